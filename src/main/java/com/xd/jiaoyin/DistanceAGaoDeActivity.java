/*
 * Runs a distance screen on a map base class by forwarding its lifecycle to a DistanceWrapper. The
 * wrapper is built in onCreate and must accept its bundle, or the screen finishes; otherwise it
 * gets this context and is initialised before a DistanceAGaoDeRunnable is queued through
 * signInThen. Restart, save and destroy calls go to the same wrapper.
 */
package com.xd.jiaoyin;

import android.os.Bundle;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.utility.DistanceWrapper;
import com.ixmefen.utility.IxmeFenLog;

public class DistanceAGaoDeActivity extends AMapActivity {
    DistanceWrapper distanceWrapper = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		distanceWrapper = new DistanceWrapper();
		// Saved state wins over intent extras, so a recreated screen restores the wrapper's saved
		// values instead of the launch arguments.
		Bundle bundle = (savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
		boolean success = distanceWrapper.onCreate(bundle);
		if (!success) {
		    finish();
		} else {
	        distanceWrapper.setContext(this);
	        distanceWrapper.init();        
			super.signInThen(new DistanceAGaoDeRunnable(this));
		}
	}
    
	@Override
    protected void onDestroy() {
	    IxmeFenLog.i("onDestroy");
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
