/*
 * Handles a finished request observed by Welcome2Activity. A TradeSubmitter result is read as an
 * AbstractAuthTask. On success with a signature it saves the login, builds a UserSession with a
 * new TradeConfirmGate and sends it home; on success without a signature it opens sign-up with the
 * saved SNS fields; on failure it shows an error dialog. A UserSession result clears the session
 * state. Every path except the one that starts the session cancels the progress dialog.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.ixmefen.api.AbstractAuthTask;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.state.TradeConfirmGate;
import com.ixmefen.state.TradeSubmitter;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.utility.StringHelper;

/* package private */class SignUpResultRunnable implements Runnable {
  final Welcome2Activity activity;

  final UpdatableObservable request;

  final Object response;

  SignUpResultRunnable(final Welcome2Activity activity,
                       final UpdatableObservable request, final Object response) {
    super();

    this.activity = activity;

    this.request = request;

    this.response = response;
  }

  @Override
  public void run() {
    // Only login and SNS submissions reach this branch; a UserSession result is handled further
    // down.
    if (request instanceof TradeSubmitter) {
      try {
        // A response that is not an AbstractAuthTask throws here; the catch logs it and the dialog
        // is still cancelled at the end.
        final AbstractAuthTask task = (AbstractAuthTask) response;
        if (ResultState.SUCCESS == task.getResultState()) {
          // The finished request is dropped so that a later login creates a new one.
          activity.pendingRequest = null;

          final TradeSubmitter origin = (TradeSubmitter) request;

          // A signature means the account already exists, so the user is signed in; without one,
          // the user goes on to sign-up.
          if (null != origin.getSignature()) {
            SetPasswordActivity.clearAppData(activity);
            final String accountStr = ((EditText) activity
                .findViewById(R.id.signin_name))
                .getText().toString();
            // Numeric accounts are saved as mobile logins with the country_code_china prefix, and
            // valid emails as email logins. Any other text saves no login but still continues to
            // the session.
            if (StringHelper.isNumeric(accountStr)) {
              Welcome2Activity.loginWithMobile(
                  activity.getApplicationContext(),
                  accountStr,
                  activity.getResources().getString(
                      R.string.country_code_china
                  )
              );
            } else {
              if (StringHelper.isValidEmailAddress(accountStr)) {
                Welcome2Activity.loginWithEmail(
                    activity.getApplicationContext(),
                    accountStr
                );
              }
            }

            // The same gate object is held by the activity and passed to the new session.
            activity.pendingCallback =
                new TradeConfirmGate();

            final long residentUid = origin.getRequestId();
            // The user comes from the cache when it is present; otherwise a bare User is built
            // from the request id.
            User residentUser = AppComponents.getInstance()
                .getUserCache().getUser(residentUid);
            if (null == residentUser) {
              residentUser = new User(residentUid);
            }

            // The previous session is detached first, so only the new session notifies the
            // activity.
            if (null != activity.session) {
              activity.session.removeObserver(activity);
            }

            activity.session = new UserSession(
                residentUser,
                origin,
                activity.pendingCallback
            );
            // A target class is optional; when set, it and its params are passed on to the
            // session.
            if (null != activity.targetClass) {
              activity.session.setTarget(activity.targetClass,
                  activity.targetParams);
            }
            // The activity observes the session before goHome is called, so it does not miss the
            // result.
            activity.session.addObserver(activity);
            activity.session.goHome();
            // The return skips cancelProgressDialog, so the dialog stays open; it is cancelled in
            // the UserSession branch below.
            return;
          } else {
            final Intent signUpInfoIntent = new Intent(
                activity.getApplicationContext(),
                SignUpInfoActivity.class
            );
            // Carries the saved SNS fields into sign-up under these keys. The avatar extra is
            // added only when snsAvatarUrl is non-empty.
            signUpInfoIntent.putExtra("sns_sign", true);
            signUpInfoIntent.putExtra("sns_platform",
                activity.platform_);
            signUpInfoIntent.putExtra("sns_name",
                activity.pendingUrl);
            signUpInfoIntent.putExtra("sns_user_id",
                activity.snsUserId);
            signUpInfoIntent.putExtra(
                "sns_token_param_1",
                activity.snsToken
            );
            signUpInfoIntent.putExtra(
                "sns_token_param_2",
                activity.snsTokenSecret
            );
            if (!TextUtils.isEmpty(activity.snsAvatarUrl)) {
              signUpInfoIntent.putExtra(
                  "sns_avatar_url",
                  activity.snsAvatarUrl
              );
            }
            // The SNS fields were stored on the activity by SnsUserInfoResultRunnable before the
            // TradeSubmitter was sent.
            activity.toNext(signUpInfoIntent);
          }
        } else {
          if (ResultState.PROTOCOL_ERROR == task.getResultState()) {
            // Error 13 offers sign-up through Welcome2SignUpDialogListener. Error 12 and every other
            // failure show a message whose button only dismisses it.
            if (13 == task.getVersion()) {
              new AlertDialog.Builder(activity)
                  .setMessage(activity.getString(R.string.welcome_sign_up_mobile_vacant_message))
                  .setPositiveButton(activity.getString(R.string.sign_up_title),
                      new Welcome2SignUpDialogListener(SignUpResultRunnable.this))
                  .setNegativeButton(
                      activity.getString(R.string.cancel_button_title),
                      null
                  ).show();
            } else {
              if (12 == task.getVersion()) {
                new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.welcome_sign_up_mobile_conflict_message))
                    .setPositiveButton(
                        activity.getString(R.string.sign_up_to_bind_title),
                        null
                    ).show();
              } else {
                new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.welcome_login_error_message))
                    .setPositiveButton(
                        activity.getString(R.string.try_again_button_title),
                        null
                    ).show();
              }
            }
          } else {
            // Failures other than PROTOCOL_ERROR get the same retry message as an unknown protocol
            // error.
            new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.welcome_login_error_message))
                .setPositiveButton(
                    activity.getString(R.string.try_again_button_title),
                    null
                ).show();
          }
        }
      } catch (final ClassCastException e) {
        e.printStackTrace();
      }
    } else {
      // Clears the session and its gate, then cancels the dialog; any other request type only
      // reaches the final cancel.
      if (request instanceof UserSession) {
        activity.session = null;
        activity.pendingCallback = null;

        activity.cancelProgressDialog();
        return;
      }
    }

    // Reached after the sign-up navigation, after any error dialog, after a ClassCastException,
    // and for requests of any other type.
    activity.cancelProgressDialog();
  }
}
