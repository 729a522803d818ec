package com.ixmefen.moment;

import junit.framework.Assert;

/**
 * MomentSettingsManager
 */
public class MomentSettingsManager extends UpdatableObservable {
	
	public ContactSettings contactSettings;
	public PushSettings notificationSettings;
	/** Whether the city and place of the user are looked up and kept. */
	public SettingOption locationOptions = new SettingOption();
	/** Whether the weather of the user's place is fetched. */
	public SettingOption weather = new SettingOption();
	
	public MomentSettingsManager() {
		contactSettings = new ContactSettings();
		notificationSettings = new PushSettings();
	}
	
	/**
	 * Loads both settings for the session's user, which must not be null; always returns true.
	 */
	public boolean loadSettings(UserSession session) {
		Assert.assertNotNull(session);
		//load the settings of the session's user
		contactSettings.loadSettings(session.getUser().getUserId());
		notificationSettings.loadPushSettings(session);
		return true;
	}

	/**
	 * Saves both settings under the same user id; always returns true.
	 */
	public boolean saveSettings(UserSession session) {
		Assert.assertNotNull(session);
		//save the settings of the session's user
		contactSettings.saveSettings(session.getUser().getUserId());
		notificationSettings.savePushSettings(session);
		return true;
	}
	
}
