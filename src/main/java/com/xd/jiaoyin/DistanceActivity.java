/*
 * Runs a distance screen on MapActivity by handing each lifecycle step to a DistanceWrapper.
 * onCreate feeds the wrapper saved state or, on first launch, the intent extras, and finishes if
 * it rejects them; otherwise the wrapper is set up and a DistanceRunnable is passed to
 * runWhenSignedIn. Restart, save and destroy are forwarded to the same wrapper.
 */
package com.xd.jiaoyin;

import android.os.Bundle;

import com.ixmefen.app.MapActivity;
import com.ixmefen.utility.DistanceWrapper;

public class DistanceActivity extends MapActivity {
    DistanceWrapper distanceWrapper = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		distanceWrapper = new DistanceWrapper();
		Bundle bundle = (savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
		boolean success = distanceWrapper.onCreate(bundle);
		if (!success) {
		    finish();
		} else {
	        distanceWrapper.setContext(this);
	        distanceWrapper.init();        
			super.runWhenSignedIn(new DistanceRunnable(this));
		}
	}
    
	@Override
    protected void onDestroy() {
	    if (distanceWrapper != null) {
	        distanceWrapper.clear();
	    }
		distanceWrapper = null;
		super.onDestroy();
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
        distanceWrapper.onRestart();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
        distanceWrapper.onSaveInstanceState(outState);
    }
}
