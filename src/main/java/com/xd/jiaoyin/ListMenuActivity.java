/*
 * Navigation menu screen. onCreate reads the no_home and no_path flags from saved state, or from
 * the intent extras when there is no saved state, sets the layout and defers the rest until
 * sign-in. bindMenuItems then shows the active user's name and binds the menu rows to their
 * listeners.
 */
package com.xd.jiaoyin;

import android.os.Bundle;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.UserSession;

public class ListMenuActivity extends Activity {
	public static final String KEY_NO_HOME = "no_home";
	public static final String KEY_NO_PATH = "no_path";
	boolean noHome = false;
	boolean noPath = false;
	/**
	 * Requires the layout to be set already; the name is written only when a session exists.
	 */
	final void bindMenuItems() {		
		UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
		if(session != null){
			TextView nameView = (TextView)findViewById(R.id.menu_button);			
			nameView.setText(session.getUser().getName());
		}
		findViewById(R.id.nav_menu_item_home).setOnClickListener(
				new MenuHomeClickListener(this));
		findViewById(R.id.nav_menu_item_self).setOnClickListener(
				new MenuSelfClickListener(this));
		findViewById(R.id.nav_menu_item_activities).setOnClickListener(
				new MenuActivitiesClickListener(this));
		findViewById(R.id.nav_menu_item_create_moment).setOnClickListener(
				new MenuCreateMomentClickListener(this));
		findViewById(R.id.nav_menu_item_options).setOnClickListener(
				new MenuOptionClickListener(this));
		findViewById(R.id.nav_menu_item_filter).setOnClickListener(
				new MenuFilterClickListener(this));		

	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any saved bundle wins over the intent, and keys missing from either read as false.
		Bundle states =  savedInstanceState;
		if (states == null) {
			states = getIntent().getExtras();
		}
		if (states != null) {
			noHome = states.getBoolean(KEY_NO_HOME, false);
			noPath = states.getBoolean(KEY_NO_PATH, false);
		}
		setContentView(R.layout.activity_list_menu);
		super.ensureSignedIn(new ListMenuLoadRunnable(this));
		
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both flags are saved so the screen keeps them when it is recreated.
		outState.putBoolean(KEY_NO_HOME, noHome);
		outState.putBoolean(KEY_NO_PATH, noPath);
	}

	@Override
	public void toPrev() {
		super.toPrev();
		overridePendingTransition(R.anim.push_to_left,
				R.anim.push_from_right);
	}
}
