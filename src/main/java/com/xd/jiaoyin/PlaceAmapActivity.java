/*
 * Lets the user choose a place on an AMap-based screen, with PlaceWrapper doing all the place
 * work. The activity only forwards clicks, key presses and lifecycle events to it.
 */
package com.xd.jiaoyin;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.utility.PlaceWrapper;

public class PlaceAmapActivity extends AMapActivity implements View.OnClickListener {

	PlaceWrapper placeWrapper = null;

	/**
	 * Maps each clickable view id to a wrapper action. Clicks on other ids are ignored.
	 */
	private void handleClick(View view) {
		switch (view.getId()) {
		case R.id.ab_search:
			placeWrapper.setSearchView();
			break;
		case R.id.ab_place_set_search_menu:
			placeWrapper.showSearchMenu();
			break;
		case R.id.failedGroup:
			placeWrapper.retry();
			break;
		case R.id.page_approve_place_list:
			placeWrapper.toPostMomentNoResult(null);
			break;
		case R.id.place_getmore:
			placeWrapper.morePlace();
			break;
		}

	}

	@Override
	public void onClick(View v) {
		handleClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_place_choose);

		// On a fresh start the launch extras are handed to the wrapper in place of saved state.
		if (savedInstanceState == null) {
			savedInstanceState = getIntent().getExtras();
		}

		// The context is set before the bundle and views are initialized. This activity is
		// registered as the click listener only after the views exist.
		placeWrapper = new PlaceWrapper();
		placeWrapper.setContext(this);
		placeWrapper.initBundle(savedInstanceState);
		placeWrapper.initView();
		placeWrapper.setOnClickListener(this);
		findViewById(R.id.ab_search).setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		placeWrapper.onDestroy();
		placeWrapper = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The wrapper gets first claim on each key press. Only unclaimed keys reach the base
		// class.
		return placeWrapper.onKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		placeWrapper.checkIsOpenNetWork();
	}

	@Override
	public void toPrev() {
	    super.toPrev();
	    overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}
}
