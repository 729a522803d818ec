package com.xd.jiaoyin;

import android.app.AlertDialog;

import com.ixmefen.api.AbstractAuthTask;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.state.TradeConfirmGate;
import com.ixmefen.state.TradeSubmitter;

/**
 * 
 * <p>Listener will handle the sign in result code triggered from the observed 
 * trade submitter instance or user session instance.</p>
 */
class EmailSignInResultTask implements Runnable 
{
	final EmailSignInActivity activity;
	final Object result;
	final UpdatableObservable observable;
	
	EmailSignInResultTask(EmailSignInActivity activity, Object result, 
			UpdatableObservable observable) {
		
		this.activity = activity;
		this.result = result;
		this.observable = observable;
	}
	
	/**
	 * Two stages. On success, the submitter stage creates a UserSession and waits again, and the
	 * session stage finishes sign-in.
	 */
	public void run() {
		
		long userId;
		User entryUser;
		AbstractAuthTask abstractTask;
		TradeSubmitter submitter;
		
		// handle the result code based on the observable instance
		abstractTask = (AbstractAuthTask)result;
		// result must be an AbstractAuthTask; any other type throws ClassCastException here.
		if(abstractTask.getResultState() == ResultState.SUCCESS){
			
			// distinguish observable instance class
			if(this.observable instanceof TradeSubmitter){
				
				// trader submitter will issue a user session
				activity.emailSignInTask = null;
				submitter = (TradeSubmitter)this.observable;
				activity.signInRequest = new TradeConfirmGate();
				
				// locate user from the target id
				userId = submitter.getRequestId();
				entryUser = AppComponents.getInstance().getUserCache().getUser(
						Long.valueOf(userId));
				// For a user not known locally, a bare User holding only the id is used.
				if(entryUser == null){
					
					entryUser = new User(userId);
				}
				
				// remove previous user session on demand
				if(activity.user != null)
					activity.user.removeObserver(activity);
				
				// create the user session and traced on it
				activity.user = new UserSession(entryUser, submitter, activity.signInRequest);
				activity.user.addObserver(activity);
				
				// switch to be host user
				activity.user.goHome();
				// Returns early so the progress dialog stays up until the session reports.
				return;
			} else if(this.observable instanceof UserSession){
				
				// user session is ready
				activity.user = null;
				
				// keep the last user
				AppPreferences.setLastSignInEmail(activity.getApplicationContext(), activity.savedEmail);
				
				activity.signInRequest = null;
				activity.dismissProgressDialog();
				return;
			}
		} else if(abstractTask.getResultState() == ResultState.PROTOCOL_ERROR) {
			
			// Errors from the session stage show no dialog and only close the progress dialog.
			if(this.observable instanceof TradeSubmitter){
				
				// prompt application level error
				if(abstractTask.getVersion() == 13){
					
					// email address does not exists
					new AlertDialog.Builder(activity)
						.setMessage(activity.getString(R.string.app_does_not_exists) 
								+ activity.getString(R.string.app_create_a_copy))
						.setPositiveButton(activity.getString(R.string.app_continue), new SignUpInfoDialogListener(this))
						.setNegativeButton(activity.getString(R.string.app_reenter), new FocusInputListener(this))
						.show();
				} else if(abstractTask.getVersion() == 12){
					
					// password is incorrect
					new AlertDialog.Builder(activity)
						.setMessage(activity.getString(R.string.app_wrong_password))
						.setPositiveButton(activity.getString(R.string.app_see_you), new ClearInputDialogListener(this))
						.show();
				} else {
					
					// show a generic failure message
					new AlertDialog.Builder(activity)
						.setMessage(activity.getString(R.string.app_sign_in_failed))
						.setPositiveButton(activity.getString(R.string.app_see_you), null)
						.show();
				}
			}
		} else {
			
			if(this.observable instanceof TradeSubmitter){
				
				// show a generic failure message
				new AlertDialog.Builder(activity)
					.setMessage(activity.getString(R.string.app_sign_in_failed))
					.setPositiveButton(activity.getString(R.string.app_see_you), null)
					.show();
			}
		}
		
		// remove progress dialog
		activity.dismissProgressDialog();
	}
}
