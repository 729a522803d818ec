/*
 * Runs on the app handler with the result of SnsUserInfoTask. When the ShareAccount has a
 * non-empty key and secret, it stores them on Welcome2Activity, replaces pendingRequest with a new
 * TradeSubmitter observed by the activity, submits a signed request for Sina or Tencent, and shows
 * a progress dialog. A null result, or an empty key or secret, does nothing.
 */
package com.xd.jiaoyin;

import android.app.ProgressDialog;

import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.state.TradeSubmitter;
import com.ixmefen.protocol.ShareAccount;
import com.ixmefen.protocol.ShareSite;

import junit.framework.Assert;

class SnsUserInfoResultRunnable implements Runnable {
  final SnsUserInfoTask task;

  final Object result;

  SnsUserInfoResultRunnable(final SnsUserInfoTask task, final Object result) {
    super();

    this.task = task;

    this.result = result;
  }

  @Override
  public void run() {
    try {
      // A null result comes from SnsUserInfoTask when the token was rejected.
      if ((null != result)) {
        // A result that is not a ShareAccount throws here and is only logged.
        final ShareAccount accountInfo = (ShareAccount) result;
        if ((null != accountInfo.key) && (0 != accountInfo.key.length)
            && (null != accountInfo.secret) && (0 != accountInfo.secret.length)) {
          // Saved for later use
          task.activity.snsUserId = new String(accountInfo.key);
          // pendingUrl is sent later as the "sns_name" extra if sign-up is needed, and
          // snsAvatarUrl as "sns_avatar_url" when it is non-empty.
          task.activity.pendingUrl = new String(accountInfo.secret);
          task.activity.snsAvatarUrl = accountInfo.name;

          // Any earlier request is detached, so its result can no longer reach the activity.
          if (null != task.activity.pendingRequest) {
            task.activity.pendingRequest.removeObserver(task.activity);
            task.activity.pendingRequest = null;
          }
          task.activity.pendingRequest = new TradeSubmitter();
          task.activity.pendingRequest.addObserver(task.activity);
          // Stored so that SignUpResultRunnable can pass the platform on as "sns_platform".
          task.activity.platform_ = task.platform;
          if (SnsPlatform.SNS_SINA == task.platform) {
            // Sina takes only the access token, so the secret argument is null.
            task.activity.pendingRequest.submitSignedRequest(
                (byte) ShareSite.SINA.getCode(),
                accountInfo.key,
                task.accessToken.getBytes(),
                null,
                true,
                task.activity.pendingUrl
            );
          } else {
            if (SnsPlatform.SNS_TENCENT == task.platform) {
              // Tencent also sends the access secret bytes.
              task.activity.pendingRequest.submitSignedRequest(
                  (byte) ShareSite.TENCENT.getCode(),
                  accountInfo.key,
                  task.accessToken.getBytes(),
                  task.accessSecret.getBytes(),
                  true,
                  task.activity.pendingUrl
              );
            } else {
              // Any other platform fails here with AssertionFailedError, which the
              // ClassCastException handler does not catch.
              Assert.assertTrue(false);
            }
          }

          // The dialog cannot be cancelled by the user and has no cancel listener;
          // SignUpResultRunnable cancels it when the submission finishes.
          if (null == task.activity.progressDialog) {
            task.activity.progressDialog = ProgressDialog.show(
                task.activity,
                task.activity.getString(R.string.progress_title),
                task.activity.getString(R.string.account_checking_title),
                true,
                false,
                null
            );
          }
        }
      }
    } catch (final ClassCastException e) {
      e.printStackTrace();
    }
  }
}
