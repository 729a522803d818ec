/*
 * Runnable that handles one server response in the reset-and-login chain, and the runtime type of
 * the answering task picks the next step. A UserMomentList success submits the new password
 * through a TradeSubmitter. A TradeSubmitter success opens a UserSession and calls goHome, and a
 * UserSession success logs in through Welcome2Activity. The activity holds the pending steps in
 * registerTask, sessionTask and accountInfo, and each finished step's field is cleared as the next
 * step takes over.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;

import com.ixmefen.api.AbstractAuthTask;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.LoginAccountType;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserMomentList;
import com.ixmefen.moment.UserSession;
import com.ixmefen.state.TradeConfirmGate;
import com.ixmefen.state.TradeSubmitter;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.utility.StringHelper;

class ResetPasswordResponseTask implements Runnable {

	final ResetPasswordActivity activity;

	/**
	 * This is the task that produced the response; its runtime type selects the branch below.
	 */
	final UpdatableObservable task;

	final Object response;

	ResetPasswordResponseTask(final ResetPasswordActivity activity, final Object response,
			final UpdatableObservable task) {
		this.activity = activity;
		this.response = response;
		this.task = task;
	}

	@Override
	public void run() {
		try {
			AbstractAuthTask rsp = (AbstractAuthTask) response;
			if (rsp.getResultState() == ResultState.SUCCESS) {
				if (task instanceof UserMomentList) {
					activity.registerTask = new TradeSubmitter();
					activity.registerTask.addObserver(activity);
					// A mobile account is the country code and the number, as the reset used it.
					if (LoginAccountType.Account_Mobile == activity.signUpInfo.user) {
						activity.registerTask.submitCredentials(StringHelper.getFormatMobileAccount(activity,
								activity.signUpInfo.signature, activity.signUpInfo.avatarUrl), activity.newPassword);
					} else {
						activity.registerTask.submitCredentials(activity.signUpInfo.avatarUrl,
								activity.newPassword);
					}
					// Returning here skips dismissProgressDialog, so the progress dialog stays up
					// while the credentials request runs.
					return;
				} else if (task instanceof TradeSubmitter) {
					activity.registerTask = null;
					TradeSubmitter rspTask = (TradeSubmitter) task;
					activity.sessionTask = new TradeConfirmGate();
					long userId = rspTask.getRequestId();
					User user = AppComponents.getInstance().getUserCache().getUser(userId);
					if (user == null) {
						// A user missing from the cache is built from the request id alone.
						user = new User(userId);
					}
					// The earlier session stops being observed, so only the new one reports to the
					// activity.
					if (activity.accountInfo != null) {
						activity.accountInfo.removeObserver(activity);
					}
					activity.accountInfo = new UserSession(user, rspTask, activity.sessionTask);
					activity.accountInfo.addObserver(activity);
					activity.accountInfo.goHome();
					return;
				} else if (task instanceof UserSession) {
					activity.accountInfo = null;
					if (LoginAccountType.Account_Mobile == activity.signUpInfo.user) {
						Welcome2Activity.loginWithMobile(activity.getApplicationContext(),
								activity.signUpInfo.avatarUrl, activity.signUpInfo.signature);
					} else {
						Welcome2Activity.loginWithEmail(activity.getApplicationContext(),
								activity.signUpInfo.avatarUrl);
					}
					// This last step falls through to dismiss the progress dialog, which ends the
					// chain.
					activity.sessionTask = null;
				}
			} else if (rsp.getResultState() == ResultState.PROTOCOL_ERROR) {
				// A protocol error shows a dialog only for the credentials step; for any other
				// task it just dismisses the progress dialog.
				if (task instanceof TradeSubmitter) {
					if (rsp.getVersion() == 12) {
						// When the reported version is 12, the signup error is shown, and its OK
						// button refocuses the password input through
						// ResetPasswordKeyboardDialogListener.
						new AlertDialog.Builder(activity)
								.setMessage(activity.getString(R.string.toast_error_signup))
								.setPositiveButton(activity.getString(R.string.btn_ok),
										new ResetPasswordKeyboardDialogListener(this)).show();
					} else {
						new AlertDialog.Builder(activity)
								.setMessage(activity.getString(R.string.toast_error_auth))
								.setPositiveButton(activity.getString(R.string.btn_ok),
										null).show();
					}
				}
			} else {
				new AlertDialog.Builder(activity)
						.setMessage(activity.getString(R.string.toast_error_auth))
						.setPositiveButton(activity.getString(R.string.btn_ok), null).show();
			}
			// This is reached by each path that neither returns early nor throws.
			activity.dismissProgressDialog();
		} catch (Exception e) {
		}
	}
}
