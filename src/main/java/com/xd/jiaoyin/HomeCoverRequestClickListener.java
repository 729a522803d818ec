/*
 * On a click, asks whether to take a new cover photo and passes the positive button to
 * HomeCoverDialogListener.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 提示更换封面的监听器
 * 
 * 
 */
class HomeCoverRequestClickListener implements OnClickListener {

	HomeCoverRequestClickListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	final HomeActivity homeActivity;

	@Override
	public void onClick(View v) {
		// With no upload helper the click does nothing, so the positive button never reaches a
		// null helper.
		if (null != homeActivity.pictureUploadHelper) {
			new AlertDialog.Builder(homeActivity)
					.setMessage(R.string.label_message_take_a_snapshot)
					.setPositiveButton(R.string.label_positive_button,
							new HomeCoverDialogListener(this))

					.setNeutralButton(R.string.label_normal_ignore_button, null)
					.show();
		}
	}

}
