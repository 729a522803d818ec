/*
 * Dialog button handler used by the sign-in result task. It finds the editor inside the email row
 * of the sign-in activity, focuses it and raises the soft keyboard so the user can retype the
 * address.
 */
package com.xd.jiaoyin;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 
 * <p>Dialog listener that puts the focus back to the email editor.</p>
 */
class FocusInputListener implements DialogInterface.OnClickListener{
	
	final EmailSignInResultTask resultTask;
	
	FocusInputListener(EmailSignInResultTask resultTask){
		
		this.resultTask = resultTask;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		
		View dest;
		EditText editText;
		InputMethodManager inputMethodManager;
		
		// focusable on editor
		dest = resultTask.activity.findViewById(
				R.id.email_container);
		// The lookup is scoped to the container because the password row uses the same editor id,
		// so a search over the whole activity could return the wrong field.
		editText = (EditText)((ViewGroup)dest)
				.findViewById(R.id.listitem_editable_text_editview);
		editText.requestFocus();
		
		// show input method on screen
		inputMethodManager = (InputMethodManager)
				resultTask.activity.getSystemService(
						Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(editText, 0);
	}
}
