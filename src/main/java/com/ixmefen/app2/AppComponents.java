/*
 * Holds one process-wide registry of shared app services, such as the handler, storage, database,
 * caches, trackers and camera. Startup code fills it through setters and the rest of the app reads
 * it through getters. getInstance creates the single instance lazily. Every slot starts null and
 * stays null until its setter runs, so setters must run before the asserted getters are used.
 * Getters fall into two groups: the asserted ones throw when their slot is empty, and the others
 * return null. Only instance creation is synchronized; setters and getters are plain field reads
 * and writes.
 */
package com.ixmefen.app2;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;

import com.ixmefen.api.TaskManager;
import com.ixmefen.api.TaskRouter;
import com.ixmefen.data.ByteKeyCache;
import com.ixmefen.data.LocationTracker;
import com.ixmefen.data.LongKeyCache;
import com.ixmefen.data.MomentCache;
import com.ixmefen.data.MomentItemCache;
import com.ixmefen.data.UserCache;
import com.ixmefen.filter.ServerConfig;
import com.ixmefen.moment.BumpManager;
import com.ixmefen.moment.ContactInfoData;
import com.ixmefen.moment.LocationCache;
import com.ixmefen.moment.NotificationDispatcher;
import com.ixmefen.moment.PlaceCategoryLoader;
import com.ixmefen.moment.SnsContactLists;
import com.ixmefen.moment.SnsInfoCache;
import com.ixmefen.moment.SnsPublishManager;
import com.ixmefen.moment.VersionChecker;
import com.ixmefen.moment.WeatherTask;
import com.ixmefen.state.StateHolder;
import com.ixmefen.utility.BitmapCache;
import com.ixmefen.utility.ExternalStorage;
import com.ixmefen.utility.LocalPlaceList;

import junit.framework.Assert;

public class AppComponents {

	/**
	 * The lazily created singleton. It is null until the first getInstance call and is never reset
	 * by this class, so the registry lives as long as the class stays loaded.
	 */
	private static AppComponents instance = null;

	/**
	 * Each slot below starts null and changes only through its setter. This class builds none of
	 * the components itself, so whatever startup code installs them decides when the asserted
	 * getters become usable.
	 */
	private Context context = null;
	private Handler handler = null;
	private ExternalStorage externalStorage = null;
	private UserDatabase userDatabase = null;
	private ServerConfig serverConfig = null;
	private NotificationDispatcher notificationDispatcher = null;
	private TaskManager taskManager = null;
	private StateHolder stateHolder = null;
	/**
	 * Holds a TaskRouter, although the field and its accessors use the requestManager name.
	 * setRequestManager and getRequestManager are the only way in and out.
	 */
	private TaskRouter requestManager = null;
	private UserCache userCache = null;
	private MomentCache momentCache = null;
	private MomentItemCache momentItemCache = null;
	private LongKeyCache longKeyCache = null;
	private WeatherTask weatherTask = null;
	private LocationCache locationCache = null;
	private LocationTracker locationTracker = null;
	private ByteKeyCache byteKeyCache = null;
	private ContactInfoData contactInfoData = null;
	private SnsInfoCache snsInfoCache = null;
	private PlaceCategoryLoader placeCategoryLoader = null;
	private VersionChecker versionChecker = null;
	/**
	 * The camera slot has no assertion on read, so getCamera returns null until setCamera runs,
	 * and again after setCamera(null).
	 */
	private Camera camera = null;
	private SnsPublishManager snsPublishManager = null;
	private BumpManager bumpManager = null;
	private SnsContactLists snsContactLists = null;
	private LocalPlaceList localPlaces = null;
	private BitmapCache bitmapCache = null;
	

	/**
	 * Private, so getInstance is the only way to obtain the registry.
	 */
	private AppComponents() {
	}

	/**
	 * Returns the one shared registry, creating it on first use.
	 */
	public static AppComponents getInstance() {
		if (instance == null) {
			// The outer null check skips the lock once the instance exists. The lock plus the
			// second check make two threads that both saw null end with a single object, because
			// the second one finds it already assigned.
			synchronized (AppComponents.class) {
				if (instance == null) {
					instance = new AppComponents();
				}
			}
		}
		return instance;
	}

	/**
	 * Setters replace the current value without checks. A later call overwrites an earlier one,
	 * and passing null empties the slot. setUserCache is the only exception.
	 */
	public final void setCamera(Camera camera) {
		this.camera = camera; 
	}

	public final void setHandler(Handler handler) {
		this.handler = handler; 
	}

	public final void setUserDatabase(UserDatabase userDatabase) {
		this.userDatabase = userDatabase; 
	}

	public final void setTaskManager(TaskManager taskManager) {
		this.taskManager = taskManager; 
	}

	public final void setRequestManager(TaskRouter requestManager) {
		this.requestManager = requestManager; 
	}

	public final void setStateHolder(StateHolder stateHolder) {
		this.stateHolder = stateHolder; 
	}

	public final void setLocationCache(LocationCache locationCache) {
		this.locationCache = locationCache; 
	}

	public final void setContactInfoData(ContactInfoData contactInfoData) {
		this.contactInfoData = contactInfoData; 
	}

	public final void setPlaceCategoryLoader(PlaceCategoryLoader placeCategoryLoader) {
		this.placeCategoryLoader = placeCategoryLoader; 
	}

	public final void setNotificationDispatcher(NotificationDispatcher notificationDispatcher) {
		this.notificationDispatcher = notificationDispatcher; 
	}

	public final void setSnsInfoCache(SnsInfoCache snsInfoCache) {
		this.snsInfoCache = snsInfoCache; 
	}

	public final void setSnsContactLists(SnsContactLists snsContactLists) {
		this.snsContactLists = snsContactLists; 
	}

	public final void setVersionChecker(VersionChecker versionChecker) {
		this.versionChecker = versionChecker; 
	}

	public final void setWeatherTask(WeatherTask weatherTask) {
		this.weatherTask = weatherTask; 
	}

	public final void setServerConfig(ServerConfig serverConfig) {
		this.serverConfig = serverConfig; 
	}

	public final void setMomentItemCache(MomentItemCache momentItemCache) {
		this.momentItemCache = momentItemCache; 
	}

	public final void setLocationTracker(LocationTracker locationTracker) {
		this.locationTracker = locationTracker; 
	}

	public final void setMomentCache(MomentCache momentCache) {
		this.momentCache = momentCache; 
	}

	public final void setByteKeyCache(ByteKeyCache byteKeyCache) {
		this.byteKeyCache = byteKeyCache; 
	}

	public final void setLongKeyCache(LongKeyCache longKeyCache) {
		this.longKeyCache = longKeyCache; 
	}

	// Only the first value set is kept.
	public final void setUserCache(UserCache userCache) {
		// A null argument while the slot is empty changes nothing, so a later non-null call can
		// still fill it. Once a non-null cache is stored, no call here can clear or replace it,
		// and getUserCache keeps returning that same object.
		if (this.userCache == null)
			this.userCache = userCache; 
	}

	public final void setBitmapCache(BitmapCache bitmapCache) {
		this.bitmapCache = bitmapCache; 
	}

	public final void setExternalStorage(ExternalStorage externalStorage) {
		this.externalStorage = externalStorage; 
	}
	
	public final void setLocalPlaces(LocalPlaceList localPlaces) {
		this.localPlaces = localPlaces; 
	}
	
	public final void setBumpManager(BumpManager bumpManager) {
		this.bumpManager = bumpManager; 
	}

	public final void setSnsPublishManager(SnsPublishManager snsPublishManager) {
		this.snsPublishManager = snsPublishManager; 
	}


	/**
	 * This getter, the ones through getByteKeyCache, and getContext fail fast with junit's
	 * AssertionFailedError when their slot is null. They never return null.
	 */
	public final Handler getHandler() {
		Assert.assertNotNull(handler);
		return handler; 
	}

	public final ExternalStorage getExternalStorage() {
		Assert.assertNotNull(externalStorage);
		return externalStorage; 
	}

	public final UserDatabase getUserDatabase() {
		Assert.assertNotNull(userDatabase);
		return userDatabase; 
	}

	public final ServerConfig getServerConfig() {
		Assert.assertNotNull(serverConfig);
		return serverConfig; 
	}

	public final NotificationDispatcher getNotificationDispatcher() {
		Assert.assertNotNull(notificationDispatcher);
		return notificationDispatcher; 
	}

	public final TaskManager getTaskManager() {
		Assert.assertNotNull(taskManager);
		return taskManager; 
	}

	public final StateHolder getStateHolder() {
		Assert.assertNotNull(stateHolder);
		return stateHolder; 
	}

	public final TaskRouter getRequestManager() {
		Assert.assertNotNull(requestManager);
		return requestManager; 
	}

	public final UserCache getUserCache() {
		Assert.assertNotNull(userCache);
		return userCache; 
	}

	public final MomentCache getMomentCache() {
		Assert.assertNotNull(momentCache);
		return momentCache; 
	}

	public final MomentItemCache getMomentItemCache() {
		Assert.assertNotNull(momentItemCache);
		return momentItemCache; 
	}

	public final LongKeyCache getLongKeyCache() {
		Assert.assertNotNull(longKeyCache);
		return longKeyCache; 
	}

	public final WeatherTask getWeatherTask() {
		Assert.assertNotNull(weatherTask);
		return weatherTask; 
	}

	public final LocationCache getLocationCache() {
		Assert.assertNotNull(locationCache);
		return locationCache; 
	}

	public final LocationTracker getLocationTracker() {
		Assert.assertNotNull(locationTracker);
		return locationTracker; 
	}

	public final ByteKeyCache getByteKeyCache() {
		Assert.assertNotNull(byteKeyCache);
		return byteKeyCache; 
	}

	/**
	 * From here through getBitmapCache the getters have no assertion. Each returns the stored
	 * reference, or null when the setter has not run or was given null, so callers must handle
	 * null themselves.
	 */
	public final ContactInfoData getContactInfoData() {
		return contactInfoData; 
	}

	public final SnsInfoCache getSnsInfoCache() {
		return snsInfoCache; 
	}

	public final PlaceCategoryLoader getPlaceCategoryLoader() {
		return placeCategoryLoader; 
	}

	public final VersionChecker getVersionChecker() {
		return versionChecker; 
	}

	public final Camera getCamera() {
		return camera; 
	}

	public final BumpManager getBumpManager() {
		return bumpManager; 
	}

	public final SnsPublishManager getSnsPublishManager() {
		return snsPublishManager; 
	}

	public final SnsContactLists getSnsContactLists() {
		return snsContactLists; 
	}

	public final LocalPlaceList getLocalPlaces() {
		return localPlaces; 
	}

	public final BitmapCache getBitmapCache() {
		return bitmapCache; 
	}

	/**
	 * Asserts like the earlier group, even though it sits after the unchecked getters.
	 */
	public final Context getContext() {
		Assert.assertNotNull(context);
		return context; 
	}

	/**
	 * The context is stored as given and held by the static instance until replaced. Unlike
	 * setUserCache, a later call overwrites it, and null empties it, after which getContext
	 * throws.
	 */
	public final void setContext(Context context) {
		this.context = context; 
	}

}
