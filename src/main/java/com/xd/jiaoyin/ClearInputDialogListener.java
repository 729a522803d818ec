package com.xd.jiaoyin;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 
 * <p>Dialog listener that clears the password editor and focuses it again.</p>
 */
class ClearInputDialogListener implements DialogInterface.OnClickListener{
	
	final EmailSignInResultTask resultTask;
	
	ClearInputDialogListener(EmailSignInResultTask resultTask){
		
		this.resultTask = resultTask;
	}
	
	/**
	 * Uses the same lookup as the email cell but on the password cell. The text is cleared before
	 * focusing so a fresh password is typed.
	 */
	public void onClick(DialogInterface dialog, int which) {
		
		View dest;
		EditText editText;
		InputMethodManager inputMethodManager;
		
		// clear on password input
		dest = resultTask.activity.findViewById(
				R.id.password_container);
		editText = (EditText)((ViewGroup)dest)
				.findViewById(R.id.listitem_editable_text_editview);
		editText.setText("");
		
		// focusable on editor
		editText.requestFocus();
		
		// show input method on screen
		inputMethodManager = (InputMethodManager)
				resultTask.activity.getSystemService(
						Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(editText, 0);
	}
}
