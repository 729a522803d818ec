/*
 * Editor action handler that turns the keyboard's Done action into a click on the view given at
 * construction, so finishing input acts like tapping that view.
 */
package com.xd.jiaoyin;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PasswordEditorActionListener implements TextView.OnEditorActionListener {

	final ModifyPasswordActivity activity;

	final View view;

	PasswordEditorActionListener(final ModifyPasswordActivity activity, final View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			view.performClick();
			// Returning true consumes Done; any other action returns false and keeps its default
			// handling.
			return true;
		} else {
			return false;
		}
	}
}
