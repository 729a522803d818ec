/*
 * Place-picking screen that passes nearly all its work to a PlaceWrapper. onCreate gives the
 * wrapper this context, the saved state or intent extras, and the click listener; clicks, key
 * presses, resume and destroy are then forwarded to it.
 */
package com.xd.jiaoyin;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ixmefen.app.MapActivity;
import com.ixmefen.utility.PlaceWrapper;

public class LocationActivity extends MapActivity implements View.OnClickListener{
	
	
	PlaceWrapper placeWrapper = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locattion_activity_layout);
		Bundle bundle = savedInstanceState;
		if (bundle == null) {
			bundle = getIntent().getExtras();
		}
		placeWrapper = new PlaceWrapper();
		placeWrapper.setContext(this);
		placeWrapper.initBundle(bundle);
		placeWrapper.initView();
	
		placeWrapper.setOnClickListener(this);
		findViewById(R.id.search_panel_container).setOnClickListener(this);
	
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume rechecks the network state through the wrapper.
		placeWrapper.checkIsOpenNetWork();


	}
	/**
	 * Routes clicks to the wrapper by view id; unmatched ids are ignored.
	 */
	private void dispatchClick(View v){
	switch (v.getId()) {	
	case R.id.location_item_button:
		placeWrapper.toPostMomentNoResult(null);		
		break;
	case R.id.retry_button:
		placeWrapper.retry();
		break;		
	case R.id.boy_or_girl_button:
		placeWrapper.showSearchMenu();
		break;		
	case R.id.to_more_button:
		placeWrapper.morePlace();
		break;
	case R.id.search_panel_container:
		placeWrapper.setSearchView();
		break;
	}

}
	@Override
	public void onClick(View v) {
		dispatchClick(v);
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		boolean result = true;
		if(!placeWrapper.onKeyDown(keyCode, event)){
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The wrapper is released after super.onDestroy and then dropped.
		placeWrapper.onDestroy();
		placeWrapper = null;
		
	}
	@Override
	public void toPrev() {
		super.toPrev();
		overridePendingTransition(R.anim.push_to_left,
				R.anim.push_from_left);
	}

	


}
