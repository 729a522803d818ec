/*
 * Cancel button of the sign-up mobile dialog: moves focus back to the mobile field and opens the
 * soft keyboard for it.
 */
package com.xd.jiaoyin;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixmefen.app.Activity;

class FocusInputClickListener implements DialogInterface.OnClickListener
{
	final SignUpMobileStep owner;
	final Activity activity;
	
	FocusInputClickListener(SignUpMobileStep owner, Activity activity)
	{
		this.owner = owner;
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
        EditText mobile = (EditText) activity.findViewById(R.id.edit_text);
        
        mobile.requestFocus();
        
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
        
        // Focus is requested first so the keyboard opens on the focused field; flag 0 asks for no
        // implicit or forced option.
        imm.showSoftInput(mobile, 0);
	}
}
