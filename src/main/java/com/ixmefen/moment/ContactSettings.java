/*
 * Holds three per-user preferences (notify, share, privacy level) and copies them to and from
 * AppPreferences for a given user id, using the Context from the AppComponents singleton; the
 * values stay at their defaults until loadSettings runs.
 */
package com.ixmefen.moment;

import android.content.Context;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;

public class ContactSettings {
	public boolean notifyEnabled;
	public boolean shareEnabled;
	public int privacyLevel;
	
	public ContactSettings() {
		//default settings until they are loaded
		notifyEnabled = true;
		shareEnabled = true;
		privacyLevel = 0;
	}

	public void loadSettings(long userId) {
		AppComponents comps = AppComponents.getInstance();
		Context context = comps.getContext();
		notifyEnabled = AppPreferences.getNotifyEnabled(context, userId);
		shareEnabled = AppPreferences.getShareEnabled(context, userId);
		privacyLevel = AppPreferences.getPrivacyLevel(context, userId);
	}
	
	/**
	 * Writes every field back, so without an earlier loadSettings the constructor defaults
	 * overwrite stored values.
	 */
	public void saveSettings(long userId) {
		AppComponents comps = AppComponents.getInstance();
		Context context = comps.getContext();
		AppPreferences.setNotifyEnabled(context, notifyEnabled, userId);
		AppPreferences.setShareEnabled(context, shareEnabled, userId);
		AppPreferences.setPrivacyLevel(context, privacyLevel, userId);
	}
}
