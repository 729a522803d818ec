/*
 * Opens the moment details screen for the popup's moment, passing its id, its owner's user id and
 * an edit flag, then fires the popup group's own click listener.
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

class MoodViewClickListener implements View.OnClickListener {
	
	final MomentMoodPopupClickListener owner;
	final Moment moment;
	final ViewGroup moodViewGroup;

	MoodViewClickListener(MomentMoodPopupClickListener momentmoodpopupclicklistener, Moment moment_, ViewGroup viewgroup) {
		owner = momentmoodpopupclicklistener;
		moment = moment_;
		moodViewGroup = viewgroup;
	}

	@Override
	public void onClick(View view) {
		IxmeFenLog.i("moodViewGroup click");
		
		Class mapActivityClass;
		// JYApplication.mapsAvailable picks which details activity class to open.
		if (JYApplication.mapsAvailable) {
			mapActivityClass = MomentDetailsActivity.class;
		} else
			mapActivityClass = MomentDetailAGaoActivity.class;
		Intent intent = new Intent(view.getContext().getApplicationContext(), mapActivityClass);
		intent.putExtra("moment_id", moment.getMomentID());
		intent.putExtra("moment_owner_user_id", this.moment.getUser().getUserId());
		intent.putExtra("edit", true);
		// The cell's context must be a com.ixmefen.app.Activity. The result comes back under
		// request code 100.
		Activity.navigateForResult((Activity) owner.cell.getContext(), intent, 100);
		moodViewGroup.performClick();
	}
}
