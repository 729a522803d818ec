/*
 * Positive-button handler of the cover prompt, which asks the home activity's picture upload
 * helper to start picking a new cover.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;

/**
 * 封面选择对话框被选择的事件监听
 */
class HomeCoverDialogListener implements DialogInterface.OnClickListener {

	final HomeCoverRequestClickListener owner;

	HomeCoverDialogListener(
			HomeCoverRequestClickListener homeCoverRequestClickListener) {
		owner = homeCoverRequestClickListener;
	}

	public void onClick(DialogInterface dialog, int id) {
		owner.homeActivity.pictureUploadHelper.requestCover();
	}
}
