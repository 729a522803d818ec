package com.ixmefen.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button of a SingleLineEditText while its field holds text, and hides it when
 * the field is empty.
 */
class ClearVisibilityWatcher implements TextWatcher {

	final SingleLineEditText editView;
	final View clearButton;

	ClearVisibilityWatcher(SingleLineEditText singleLineEditText, View clearText) {
		editView = singleLineEditText;
		clearButton = clearText;
	}

	@Override
	public void afterTextChanged(Editable s) {
		clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
