package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixmefen.state.TradeSubmitter;
import com.ixmefen.utility.StringHelper;

/**
 * 
 * <p>Handles the sign in button: checks the input and submits the credentials.</p>
 */
class EmailSignInSubmitListener implements View.OnClickListener {
	
	final EmailSignInActivity activity;
	final EditText emailInput;
	final EditText passwordInput;
	
	EmailSignInSubmitListener(EmailSignInActivity activity, 
			EditText email, EditText password) {
		
		this.activity = activity;
		emailInput = email;
		passwordInput = password;
	}

	/**
	 * Checks run in this order: empty email, empty password, then email format, and the first
	 * failure stops the submit. Empty fields get focus and the keyboard, with no message.
	 */
	public void onClick(View v) {
		
		String email;
		String password;
		InputMethodManager inputMethodManager;
		
		// it is allowed to sign in by simple email address
		email = emailInput.getText().toString();
		password = passwordInput.getText().toString();
		if(TextUtils.isEmpty(email)){
			
			// request email
			emailInput.requestFocus();
			inputMethodManager = (InputMethodManager)
					activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(emailInput, 0);
		} else if(TextUtils.isEmpty(password)){
			
			// request password
			passwordInput.requestFocus();
			inputMethodManager = (InputMethodManager)
					activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(passwordInput, 0);
		} else if(StringHelper.isValidEmailAddress(email)){
			
			// remember email address for later retrieve
			activity.savedEmail = email;
			
			// start to sign in with the submitter; a pending one is detached, so its result cannot
			// reach the activity
			if(activity.emailSignInTask != null){
				activity.emailSignInTask.removeObserver(activity);
			}
			activity.emailSignInTask = new TradeSubmitter();
			// The activity observes the submitter so the sign-in result reaches it.
			activity.emailSignInTask.addObserver(activity);
			activity.emailSignInTask.submitCredentials(email, password);
			
			// show progrss dialog
			if(activity.progressDialog == null){
				
				activity.progressDialog = ProgressDialog.show(activity, 
						activity.getString(R.string.app_title_validating), 
						activity.getString(R.string.app_sign_in_message), true, 
						false, null);
			}
		} else {
			
			// show a alert message
			new AlertDialog.Builder(activity)
				.setMessage(activity.getString(R.string.app_invalid_email))
				.setPositiveButton(activity.getString(R.string.app_see_you), null)
				.show();
		}
	}
}
