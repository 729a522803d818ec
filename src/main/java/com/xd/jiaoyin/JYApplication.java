/*
 * Builds and tears down the process-wide AppComponents registry. onCreate calls init, which runs
 * once per process because of a static flag. init registers the context and handler first, then
 * storage, database, server config, dispatcher and task manager, whose consumers start at once. It
 * then creates the state holder, router and caches, sets the self user's state, adds the SNS and
 * place helpers, starts a version check and a config update, and sizes the bitmap cache from the
 * heap. uninit, called from onTerminate, releases these objects, closing listeners, consumers, the
 * router and the database before dropping their references, and ends with the handler and context.
 */
package com.xd.jiaoyin;

import android.app.Application;
import android.os.Build;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;
import com.ixmefen.api.TaskManager;
import com.ixmefen.api.TaskRouter;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.UserDatabase;
import com.ixmefen.data.MomentItemCache;
import com.ixmefen.data.ByteKeyCache;
import com.ixmefen.data.LocationTracker;
import com.ixmefen.data.LongKeyCache;
import com.ixmefen.data.MomentCache;
import com.ixmefen.data.UserCache;
import com.ixmefen.moment.BumpManager;
import com.ixmefen.moment.ContactInfoData;
import com.ixmefen.moment.DefaultUserTask;
import com.ixmefen.moment.LocationCache;
import com.ixmefen.moment.NotificationDispatcher;
import com.ixmefen.moment.PlaceCategoryLoader;
import com.ixmefen.moment.SnsContactLists;
import com.ixmefen.moment.SnsInfoCache;
import com.ixmefen.moment.SnsPublishManager;
import com.ixmefen.moment.User;
import com.ixmefen.moment.VersionChecker;
import com.ixmefen.moment.WeatherTask;
import com.ixmefen.state.StateHolder;
import com.ixmefen.filter.ServerConfig;
import com.ixmefen.utility.BitmapCache;
import com.ixmefen.utility.CrashReporter;
import com.ixmefen.utility.ExternalStorage;
import com.ixmefen.utility.LocalPlaceList;
import com.ixmefen.utility.IxmeFenLog;

public class JYApplication extends Application {

	public static final String LOG_TAG = "my_application";

	/**
	 * Static, so the guard holds for the whole process. init sets it and uninit clears it, which
	 * makes repeated calls to either a no-op.
	 */
	private static boolean initialized = false;

	/**
	 * Cleared by init when the maps classes cannot be loaded.
	 */
	public static boolean mapsAvailable = true;

	public void init() {
		if (!initialized) {
			IxmeFenLog.d(LOG_TAG, "init");

			MobclickAgent.updateOnlineConfig(this);

			// Turns on the analytics library's logging only on API 14 and above.
			if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT) {
				Log.LOG = true;
			}

			// 60000 ms, so a session resumed within 60 seconds counts as the same session.
			MobclickAgent.setSessionContinueMillis(60000L);

			final CrashReporter crashReporter = CrashReporter.getInstance();

			crashReporter.init();

			AppComponents.getInstance().setContext(this);

			// new Handler() binds to the looper of the calling thread. Application.onCreate runs
			// on the main thread, so handler posts run there.
			AppComponents.getInstance().setHandler(new Handler());

			final ExternalStorage externalStorage = new ExternalStorage(this);

			AppComponents.getInstance().setExternalStorage(externalStorage);

			AppComponents.getInstance().setUserDatabase(new UserDatabase(this));

			AppComponents.getInstance().setServerConfig(ServerConfig.getInstance());

			AppComponents.getInstance().setNotificationDispatcher(
					new NotificationDispatcher());

			AppComponents.getInstance().setTaskManager(new TaskManager());

			// Consumption starts as soon as the task manager is registered, before the other
			// components exist.
			AppComponents.getInstance().getTaskManager().startAllConsume();

			AppComponents.getInstance().setStateHolder(new StateHolder());

			AppComponents.getInstance().setRequestManager(new TaskRouter());

			AppComponents.getInstance().setUserCache(new UserCache());

			AppComponents.getInstance().setMomentCache(new MomentCache());

			AppComponents.getInstance().setMomentItemCache(new MomentItemCache());

			AppComponents.getInstance().setLongKeyCache(new LongKeyCache());

			AppComponents.getInstance().setByteKeyCache(new ByteKeyCache());

			AppComponents.getInstance().setContactInfoData(new ContactInfoData());

			AppComponents.getInstance().setWeatherTask(new WeatherTask());

			AppComponents.getInstance().setLocationCache(new LocationCache());

			AppComponents.getInstance().setLocationTracker(
					new LocationTracker(this));

			// Looks up the self user in the new cache by the configured welcome user id. If none
			// is cached, a new User with that id is created, and DefaultUserTask wraps it as the
			// cache's user state.
			User selfUser = AppComponents.getInstance().getUserCache()
					.getUser(
							Long.valueOf(AppComponents.getInstance()
									.getServerConfig().getWelcomeUserId()));

			if (selfUser == null) {
				selfUser = new User(AppComponents.getInstance().getServerConfig()
						.getWelcomeUserId());
			}

			final DefaultUserTask userState = new DefaultUserTask(selfUser);

			AppComponents.getInstance().getUserCache()
					.setUserState(userState);

			AppComponents.getInstance().setSnsInfoCache(new SnsInfoCache());

			AppComponents.getInstance().setPlaceCategoryLoader(
					new PlaceCategoryLoader());

			AppComponents.getInstance().setSnsContactLists(
					new SnsContactLists());

			AppComponents.getInstance().setLocalPlaces(
					new LocalPlaceList());

			AppComponents.getInstance().setVersionChecker(new VersionChecker());

			// The version check and the config update start only after all earlier components are
			// registered.
			AppComponents.getInstance().getVersionChecker().checkVersion();

			AppComponents.getInstance().getServerConfig().update();

			AppComponents.getInstance().setBumpManager(
					new BumpManager());

			AppComponents.getInstance().setSnsPublishManager(
					new SnsPublishManager(getString(R.string.oauth_clientid)));

			// One tenth of the maximum heap, with a floor of 4 MiB. A 64 MiB heap gives 6710886
			// bytes; a 32 MiB heap gives 3355443, which is raised to 4194304.
			int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 10);

			if (cacheSize < 1024 * 1024 * 4) {
				cacheSize = 1024 * 1024 * 4;
			}

			AppComponents.getInstance().setBitmapCache(new BitmapCache(cacheSize));

			// Set before the maps probe, so a missing maps library cannot make a later init call
			// run again.
			initialized = true;

			try {
				// Loading the class by name checks whether the maps library is on the device. If
				// it is absent, mapsAvailable becomes false and startup continues.
				Class.forName("com.google.android.maps.MapActivity");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();

				mapsAvailable = false;
			}
		}
	}

	public void uninit() {
		// Teardown runs roughly in reverse of init. The user state is cleared before the user
		// cache is dropped, and the location listeners are closed before the tracker is dropped.
		if (initialized) {
			IxmeFenLog.d(LOG_TAG, "uninit");

			AppComponents.getInstance().setBitmapCache(null);

			AppComponents.getInstance().setLocalPlaces(null);

			AppComponents.getInstance().setSnsContactLists(null);

			AppComponents.getInstance().setSnsPublishManager(null);

			AppComponents.getInstance().setBumpManager(null);

			AppComponents.getInstance().setVersionChecker(null);

			AppComponents.getInstance().setPlaceCategoryLoader(null);

			AppComponents.getInstance().setSnsInfoCache(null);

			AppComponents.getInstance().getUserCache()
					.setUserState(null);

			// Both GPS and network listeners are closed, so no location callbacks arrive after the
			// tracker reference is gone.
			AppComponents.getInstance().getLocationTracker()
					.closeGpsListener();

			AppComponents.getInstance().getLocationTracker()
					.closeNetworkListener();

			AppComponents.getInstance().setLocationTracker(null);

			AppComponents.getInstance().setLocationCache(null);

			AppComponents.getInstance().setWeatherTask(null);

			AppComponents.getInstance().setUserCache(null);

			AppComponents.getInstance().setMomentCache(null);

			AppComponents.getInstance().setMomentItemCache(null);

			AppComponents.getInstance().setLongKeyCache(null);

			AppComponents.getInstance().setContactInfoData(null);

			AppComponents.getInstance().setByteKeyCache(null);

			AppComponents.getInstance().setStateHolder(null);

			// The consumers are stopped and the router released before their references are
			// dropped, since the getters assert non-null.
			AppComponents.getInstance().getTaskManager().stopAllConsume();

			AppComponents.getInstance().getTaskManager().clearAll();

			AppComponents.getInstance().getRequestManager().release();

			AppComponents.getInstance().setTaskManager(null);

			AppComponents.getInstance().setRequestManager(null);

			AppComponents.getInstance().setNotificationDispatcher(null);

			AppComponents.getInstance().setServerConfig(null);

			// The database is closed while it can still be reached through the registry, then its
			// reference is dropped.
			AppComponents.getInstance().getUserDatabase().close();

			AppComponents.getInstance().setUserDatabase(null);

			AppComponents.getInstance().setExternalStorage(null);

			// Handler and context were registered first in init, so they are cleared last.
			AppComponents.getInstance().setHandler(null);

			AppComponents.getInstance().setContext(null);

			initialized = false;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		IxmeFenLog.d(LOG_TAG, "onCreate");

		init();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		uninit();
	}
}
