/*
 * Click handler for a moment cell. It reads the row position from the clicked view's tag and
 * fetches that moment from the adapter. A moment that has a state passes the click on to the
 * cell's content, and only while it is not updating. A moment with no state opens a detail screen
 * for result with request code 100, picking the maps-based screen only when maps are available.
 */
package com.ixmefen.widget;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ixmefen.app.Activity;
import com.ixmefen.moment.Moment;
import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.MomentDetailAGaoActivity;
import com.xd.jiaoyin.MomentDetailsActivity;
import com.xd.jiaoyin.R;

class MomentItemClickListener implements View.OnClickListener {

    final MomentListAdapter adapter;
    final MomentCellContainer cell;
    final ViewGroup parent;
    
    MomentItemClickListener(MomentListAdapter adapter, MomentCellContainer cell, ViewGroup parent) {
        this.adapter = adapter;
        this.cell = cell;
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        try {
            // The tag must hold an Integer position. Any other tag type throws ClassCastException,
            // which the catch below only logs.
            Integer position = (Integer)v.getTag();
            Moment item = (Moment)adapter.getItem(position.intValue());
            if (null != item) {
                if (null != item.getState()) {
                    // forward the click to the cell's content while no update is running
                    if (false == item.isUpdating()) {
                        View contentContainer = cell.findViewById(R.id.moment_content_container);
                        // The content container may be missing from the cell, and then the click
                        // is dropped.
                        if (null != contentContainer) {
                            contentContainer.performClick();
                        }
                    }                       
                } else {
                	 Activity act = (Activity)parent.getContext();		
                	 
                	    Class<?> clazz = null;
            			if (JYApplication.mapsAvailable) {
            				clazz = MomentDetailsActivity.class;
            			}
            			else {
            				clazz = MomentDetailAGaoActivity.class;
            			}
                	 Intent intent = new Intent(act.getApplicationContext(), clazz);
                        // The detail screen receives the moment id and the owner's user id as
                        // extras.
                        intent.putExtra("moment_id", item.getMomentID());
                        intent.putExtra("moment_owner_user_id", item.getUser().getUserId());
                        IxmeFenLog.i("for result !");
                        Activity.navigateForResult(act, intent, 100);
                    
                }
            }
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }
    }      
}
