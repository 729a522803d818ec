/*
 * Handles one password-flow response from either a TradeSubmitter or a UserSession. A successful
 * TradeSubmitter starts a UserSession with a new TradeConfirmGate for the user with the request
 * id, taken from the user cache or newly made, and sends it home. A successful UserSession answer
 * saves the region and mobile number for the next sign-in. Failures show an alert, and every path
 * except TradeSubmitter success closes the progress dialog.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;

import com.ixmefen.api.AbstractAuthTask;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.state.TradeConfirmGate;
import com.ixmefen.state.TradeSubmitter;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.ResultState;

/**
 * 密码验证过程
 * 
 * 
 */
class PasswdResultRunnable implements Runnable {

	/**
	 * input passwd activity
	 */
	final InputMobilePasswdActivity activity;
	final Object response;
	final UpdatableObservable request;

	PasswdResultRunnable(InputMobilePasswdActivity activity, Object response,
			UpdatableObservable request) {
		this.activity = activity;
		this.response = response;
		this.request = request;
	}

	@Override
	public void run() {
		// The response must be an AbstractAuthTask, and its result state picks the branch.
		AbstractAuthTask result = (AbstractAuthTask) response;
		if (result.getResultState() == ResultState.SUCCESS) {
			if (request instanceof TradeSubmitter) {
				// 提交身份验证成功
				activity.pendingRequest = null;
				TradeSubmitter r = (TradeSubmitter) request;
				activity.pendingTask = new TradeConfirmGate();
				// 获取本地用户信息, 如果用户未登录过, 则创建一个新用户
				long userId = r.getRequestId();
				User user = AppComponents
						.getInstance().getUserCache().getUser(Long.valueOf(userId));
				// A user missing from the cache is created from the id alone.
				if (null == user)
					user = new User(userId);
				// The old session loses the activity as observer before it is replaced, so only
				// the new session reports to it.
				if (null != activity.session)
					activity.session.removeObserver(activity);
				activity.session = new UserSession(
						user, r, activity.pendingTask);
				activity.session.addObserver(activity);
				activity.session.goHome();
				return;
			} else if (request instanceof UserSession) {
				// After the session reports success, the session and pendingTask are cleared and
				// the region and number are saved.
				activity.session = null;
				// 设置国家区号
				AppPreferences.setMobileCountryId(
						activity.getApplicationContext(),
						activity.mobileRegionNum);
				// 记录用户登录手机号码, 以便下次登录时后台自动输入
				AppPreferences
						.setLastSignInMobile(activity.getApplicationContext(),
								activity.mobileNum);
				activity.pendingTask = null;
				// 安全的退出登录对话框
				activity.dismissProgressDialog();
				return;
			}
		} else if (result.getResultState() == ResultState.PROTOCOL_ERROR) {
			// 密码错误
			if (request instanceof TradeSubmitter) {
				// Code 12 gets the wrong-password message with a retry. Every other protocol error
				// is shown as a network error.
				if (result.getVersion() == 12) {
					new AlertDialog.Builder(activity)
							.setMessage(
									activity.getString(R.string.message_wrong_password))
							.setPositiveButton(
									activity.getString(R.string.label_positive_button),
									new PasswdRetryDialogListener(this))
							.show();
				} else {
					new AlertDialog.Builder(activity)
							.setMessage(
									activity.getString(R.string.message_network_error))
							.setPositiveButton(
									activity.getString(R.string.label_positive_button),
									null).show();
				}
			}
		} else {
			new AlertDialog.Builder(activity).setMessage(
					activity.getString(R.string.message_network_error))
					.setPositiveButton(
							activity.getString(R.string.label_positive_button),
							null).show();
		}
		// 安全的退出登录对话框
		activity.dismissProgressDialog();
	}

}
