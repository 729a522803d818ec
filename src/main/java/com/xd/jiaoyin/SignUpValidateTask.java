/*
 * Runnable that checks the nickname field of SignUpInfoActivity. When validateNickName accepts it,
 * the name error and tip are hidden and SignUpFocusRunnable moves focus 100 ms later. A rejected
 * name leaves everything unchanged here.
 */
package com.xd.jiaoyin;

import android.os.Handler;
import android.widget.EditText;

class SignUpValidateTask implements Runnable
{
	final SignUpInfoActivity activity;
	
	SignUpValidateTask( SignUpInfoActivity activity_ )
	{
		activity = activity_;
	}
	
	@Override
	public void run() 
	{
		EditText editText = (EditText) activity.findViewById( R.id.nickname );
		String nickName = editText.getText( ).toString( );
		
		if( activity.validateNickName( nickName ) )
		{
			activity.hideNameError( );
			activity.hideNameTip( );
			new Handler( ).postDelayed( new SignUpFocusRunnable( this ), 100 );
		}
	}
}
