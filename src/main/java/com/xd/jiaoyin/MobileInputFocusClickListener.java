/*
 * Dialog button handler that sends the user back to the mobile number field. It focuses the given
 * EditText and asks the input method service to show the soft keyboard for that field.
 */
package com.xd.jiaoyin;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixmefen.app.Activity;

class MobileInputFocusClickListener implements DialogInterface.OnClickListener
{
	final MobileSignUpStep owner;
	final EditText text;
	final Activity activity;
	
	MobileInputFocusClickListener( MobileSignUpStep owner_, EditText text_, Activity activity_ )
	{
		owner = owner_;
		text = text_;
		activity = activity_;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// The field takes focus before showSoftInput because the keyboard attaches to the focused
		// view. Flag 0 passes no show options.
		text.requestFocus( );
		InputMethodManager imm = (InputMethodManager) activity.getSystemService( Context.INPUT_METHOD_SERVICE );
		imm.showSoftInput( text, 0 );
	}
}
