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

/**
 * Builds the shared components into the AppComponents singleton once per process, and tears them
 * down again in uninit.
 */
public class JYApplication extends Application {

	public static final String LOG_TAG = "my_application";

	/**
	 * Static, so a second init call, even from another instance, does nothing until uninit resets
	 * it.
	 */
	private static boolean initialized = false;

	public static boolean mapsAvailable = true;

	public void init() {
		if (!initialized) {
			IxmeFenLog.d(LOG_TAG, "init");

			MobclickAgent.updateOnlineConfig(this);

			// The analytics library's logging is switched on only from API 14 (Ice Cream Sandwich)
			// upward.
			if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT) {
				Log.LOG = true;
			}

			// 60000 ms means a return within one minute continues the same analytics session.
			MobclickAgent.setSessionContinueMillis(60000L);

			final CrashReporter crashReporter = CrashReporter.getInstance();

			crashReporter.init();

			AppComponents.getInstance().setContext(this);

			// A no-argument Handler binds to the calling thread's looper. Called from onCreate,
			// that is the main thread.
			AppComponents.getInstance().setHandler(new Handler());

			final ExternalStorage externalStorage = new ExternalStorage(this);

			AppComponents.getInstance().setExternalStorage(externalStorage);

			AppComponents.getInstance().setCache(new UserDatabase(this));

			AppComponents.getInstance().setAppSession(ServerConfig.getInstance());

			AppComponents.getInstance().setSessionStore(
					new NotificationDispatcher());

			AppComponents.getInstance().setApiClient(new TaskManager());

			// Consumption starts as soon as the API client is registered, before the other
			// components exist.
			AppComponents.getInstance().getApiClient().startAllConsume();

			AppComponents.getInstance().setDataStore(new StateHolder());

			AppComponents.getInstance().setRequestManager(new TaskRouter());

			AppComponents.getInstance().setLocationTracker(new UserCache());

			AppComponents.getInstance().setMediaScanner(new MomentCache());

			AppComponents.getInstance().setDownloadManager(new MomentItemCache());

			AppComponents.getInstance().setFileManager(new LongKeyCache());

			AppComponents.getInstance().setShareManager(new ByteKeyCache());

			AppComponents.getInstance().setChatManager(new ContactInfoData());

			AppComponents.getInstance().setPhotoStore(new WeatherTask());

			AppComponents.getInstance().setPushManager(new LocationCache());

			AppComponents.getInstance().setSyncManager(
					new LocationTracker(this));

			// The self user is looked up by the welcome user id. If none is stored, a new User is
			// created with that same id.
			User selfUser = AppComponents.getInstance().getLocationTracker()
					.getSession(
							Long.valueOf(AppComponents.getInstance()
									.getAppSession().getWelcomeUserId()));

			if (selfUser == null) {
				selfUser = new User(AppComponents.getInstance().getAppSession()
						.getWelcomeUserId());
			}

			final DefaultUserTask userState = new DefaultUserTask(selfUser);

			AppComponents.getInstance().getLocationTracker()
					.setUserState(userState);

			AppComponents.getInstance().setSnsAccounts(new SnsInfoCache());

			AppComponents.getInstance().setContactsProvider(
					new PlaceCategoryLoader());

			AppComponents.getInstance().setSettingsStore(
					new SnsContactLists());

			AppComponents.getInstance().setLocalPlaces(
					new LocalPlaceList());

			AppComponents.getInstance().setFeedManager(new VersionChecker());

			AppComponents.getInstance().getFeedManager().checkVersion();

			// The version check and the session update are both issued during startup, after their
			// components are registered.
			AppComponents.getInstance().getAppSession().update();

			AppComponents.getInstance().setAccountManager(
					new BumpManager());

			AppComponents.getInstance().setConfigStore(
					new SnsPublishManager(getString(R.string.oauth_clientid)));

			// One tenth of the maximum heap, with a 4 MB floor. A 64 MB heap gives 6710886 bytes;
			// a 32 MB heap gives 3355443, which is raised to 4194304.
			int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 10);

			if (cacheSize < 1024 * 1024 * 4) {
				cacheSize = 1024 * 1024 * 4;
			}

			AppComponents.getInstance().setBitmapCache(new BitmapCache(cacheSize));

			// Set before the maps probe, so a missing maps library does not block initialization.
			initialized = true;

			try {
				// Probes for the Google Maps add-on; mapsAvailable stays true only if the class
				// loads.
				Class.forName("com.google.android.maps.MapActivity");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();

				mapsAvailable = false;
			}
		}
	}

	/**
	 * Runs only after a completed init, releasing components roughly in reverse order.
	 */
	public void uninit() {
		if (initialized) {
			IxmeFenLog.d(LOG_TAG, "uninit");

			AppComponents.getInstance().setBitmapCache(null);

			AppComponents.getInstance().setLocalPlaces(null);

			AppComponents.getInstance().setSettingsStore(null);

			AppComponents.getInstance().setConfigStore(null);

			AppComponents.getInstance().setAccountManager(null);

			AppComponents.getInstance().setFeedManager(null);

			AppComponents.getInstance().setContactsProvider(null);

			AppComponents.getInstance().setSnsAccounts(null);

			// The user state is cleared through the tracker before the tracker itself is removed.
			AppComponents.getInstance().getLocationTracker()
					.setUserState(null);

			AppComponents.getInstance().getSyncManager()
					.closeGpsListener();

			AppComponents.getInstance().getSyncManager()
					.closeNetworkListener();

			AppComponents.getInstance().setSyncManager(null);

			AppComponents.getInstance().setPushManager(null);

			AppComponents.getInstance().setPhotoStore(null);

			AppComponents.getInstance().setLocationTracker(null);

			AppComponents.getInstance().setMediaScanner(null);

			AppComponents.getInstance().setDownloadManager(null);

			AppComponents.getInstance().setFileManager(null);

			AppComponents.getInstance().setChatManager(null);

			AppComponents.getInstance().setShareManager(null);

			AppComponents.getInstance().setDataStore(null);

			// The consumers are stopped and the router released before their references are
			// dropped, since the getters assert non-null.
			AppComponents.getInstance().getApiClient().stopAllConsume();

			AppComponents.getInstance().getApiClient().clearAll();

			AppComponents.getInstance().getRequestManager().release();

			AppComponents.getInstance().setApiClient(null);

			AppComponents.getInstance().setRequestManager(null);

			AppComponents.getInstance().setSessionStore(null);

			AppComponents.getInstance().setAppSession(null);

			// The database is closed before its reference is dropped.
			AppComponents.getInstance().getCache().close();

			AppComponents.getInstance().setCache(null);

			AppComponents.getInstance().setExternalStorage(null);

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

	/**
	 * Android does not call onTerminate on production devices, so uninit normally runs only where
	 * the platform calls it.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();

		uninit();
	}
}
