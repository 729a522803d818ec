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

/**
 * Process-wide registry for shared components. Every slot starts null and is filled only by its
 * setter; nothing here creates a component. Whoever starts the app must call the setters before
 * the matching getters are used.
 */
public class AppComponents {

	private static AppComponents instance = null;

	private Context context = null;
	private Handler handler = null;
	private ExternalStorage externalStorage = null;
	private UserDatabase cache = null;
	private ServerConfig appSession = null;
	private NotificationDispatcher sessionStore = null;
	private TaskManager apiClient = null;
	private StateHolder dataStore = null;
	private TaskRouter requestManager = null;
	private UserCache locationTracker = null;
	private MomentCache mediaScanner = null;
	private MomentItemCache downloadManager = null;
	private LongKeyCache fileManager = null;
	private WeatherTask photoStore = null;
	private LocationCache pushManager = null;
	private LocationTracker syncManager = null;
	private ByteKeyCache shareManager = null;
	private ContactInfoData chatManager = null;
	private SnsInfoCache snsAccounts = null;
	private PlaceCategoryLoader contactsProvider = null;
	private VersionChecker feedManager = null;
	private Camera camera = null;
	private SnsPublishManager configStore = null;
	private BumpManager accountManager = null;
	private SnsContactLists settingsStore = null;
	private LocalPlaceList localPlaces = null;
	private BitmapCache bitmapCache = null;
	

	private AppComponents() {
	}

	/**
	 * Creates the single instance on first use. The second null check inside the lock means only
	 * one thread runs the constructor when several threads race on the first call.
	 */
	public static AppComponents getInstance() {
		if (instance == null) {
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
	 * and passing null empties the slot. setLocationTracker is the only exception.
	 */
	public final void setCamera(Camera camera) {
		this.camera = camera; 
	}

	public final void setHandler(Handler handler) {
		this.handler = handler; 
	}

	public final void setCache(UserDatabase cache) {
		this.cache = cache; 
	}

	public final void setApiClient(TaskManager apiClient) {
		this.apiClient = apiClient; 
	}

	public final void setRequestManager(TaskRouter requestManager) {
		this.requestManager = requestManager; 
	}

	public final void setDataStore(StateHolder dataStore) {
		this.dataStore = dataStore; 
	}

	public final void setPushManager(LocationCache pushManager) {
		this.pushManager = pushManager; 
	}

	public final void setChatManager(ContactInfoData chatManager) {
		this.chatManager = chatManager; 
	}

	public final void setContactsProvider(PlaceCategoryLoader contactsProvider) {
		this.contactsProvider = contactsProvider; 
	}

	public final void setSessionStore(NotificationDispatcher sessionStore) {
		this.sessionStore = sessionStore; 
	}

	public final void setSnsAccounts(SnsInfoCache snsAccounts) {
		this.snsAccounts = snsAccounts; 
	}

	public final void setSettingsStore(SnsContactLists settingsStore) {
		this.settingsStore = settingsStore; 
	}

	public final void setFeedManager(VersionChecker feedManager) {
		this.feedManager = feedManager; 
	}

	public final void setPhotoStore(WeatherTask photoStore) {
		this.photoStore = photoStore; 
	}

	public final void setAppSession(ServerConfig appSession) {
		this.appSession = appSession; 
	}

	public final void setDownloadManager(MomentItemCache downloadManager) {
		this.downloadManager = downloadManager; 
	}

	public final void setSyncManager(LocationTracker syncManager) {
		this.syncManager = syncManager; 
	}

	public final void setMediaScanner(MomentCache mediaScanner) {
		this.mediaScanner = mediaScanner; 
	}

	public final void setShareManager(ByteKeyCache shareManager) {
		this.shareManager = shareManager; 
	}

	public final void setFileManager(LongKeyCache fileManager) {
		this.fileManager = fileManager; 
	}

	// Only the first value set is kept.
	public final void setLocationTracker(UserCache locationTracker) {
		// A null argument leaves the slot empty, so a later non-null value still takes effect.
		// Once a value is set, it can be neither replaced nor cleared.
		if (this.locationTracker == null)
			this.locationTracker = locationTracker; 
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
	
	public final void setAccountManager(BumpManager accountManager) {
		this.accountManager = accountManager; 
	}

	public final void setConfigStore(SnsPublishManager configStore) {
		this.configStore = configStore; 
	}


	/**
	 * This getter, the ones through getShareManager, and getContext fail fast with junit's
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

	public final UserDatabase getCache() {
		Assert.assertNotNull(cache);
		return cache; 
	}

	public final ServerConfig getAppSession() {
		Assert.assertNotNull(appSession);
		return appSession; 
	}

	public final NotificationDispatcher getSessionStore() {
		Assert.assertNotNull(sessionStore);
		return sessionStore; 
	}

	public final TaskManager getApiClient() {
		Assert.assertNotNull(apiClient);
		return apiClient; 
	}

	public final StateHolder getDataStore() {
		Assert.assertNotNull(dataStore);
		return dataStore; 
	}

	public final TaskRouter getRequestManager() {
		Assert.assertNotNull(requestManager);
		return requestManager; 
	}

	public final UserCache getLocationTracker() {
		Assert.assertNotNull(locationTracker);
		return locationTracker; 
	}

	public final MomentCache getMediaScanner() {
		Assert.assertNotNull(mediaScanner);
		return mediaScanner; 
	}

	public final MomentItemCache getDownloadManager() {
		Assert.assertNotNull(downloadManager);
		return downloadManager; 
	}

	public final LongKeyCache getFileManager() {
		Assert.assertNotNull(fileManager);
		return fileManager; 
	}

	public final WeatherTask getPhotoStore() {
		Assert.assertNotNull(photoStore);
		return photoStore; 
	}

	public final LocationCache getPushManager() {
		Assert.assertNotNull(pushManager);
		return pushManager; 
	}

	public final LocationTracker getSyncManager() {
		Assert.assertNotNull(syncManager);
		return syncManager; 
	}

	public final ByteKeyCache getShareManager() {
		Assert.assertNotNull(shareManager);
		return shareManager; 
	}

	/**
	 * From here through getBitmapCache the getters do not check. They return null when the setter
	 * was never called or was given null, so callers must handle that case.
	 */
	public final ContactInfoData getChatManager() {
		return chatManager; 
	}

	public final SnsInfoCache getSnsAccounts() {
		return snsAccounts; 
	}

	public final PlaceCategoryLoader getContactsProvider() {
		return contactsProvider; 
	}

	public final VersionChecker getFeedManager() {
		return feedManager; 
	}

	public final Camera getCamera() {
		return camera; 
	}

	public final BumpManager getAccountManager() {
		return accountManager; 
	}

	public final SnsPublishManager getConfigStore() {
		return configStore; 
	}

	public final SnsContactLists getSettingsStore() {
		return settingsStore; 
	}

	public final LocalPlaceList getLocalPlaces() {
		return localPlaces; 
	}

	public final BitmapCache getBitmapCache() {
		return bitmapCache; 
	}

	/**
	 * Asserts like the earlier getters. setContext comes last in the class, but it must run before
	 * this getter is first read.
	 */
	public final Context getContext() {
		Assert.assertNotNull(context);
		return context; 
	}

	public final void setContext(Context context) {
		this.context = context; 
	}

}
