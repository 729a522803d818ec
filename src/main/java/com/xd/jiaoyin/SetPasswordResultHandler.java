/*
 * Applies the outcome of a request sent from SetPasswordActivity. On success with a TradeSubmitter
 * request, it signs the new user in, stores sign-up data in preferences, logs in by mobile or
 * email, and swaps in a fresh UserSession that the activity observes. On success with a
 * UserSession request, it clears the activity's session state and finishes. Every other case shows
 * a failure dialog and finishes.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.ixmefen.api.AbstractAuthTask;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.HomeTarget;
import com.ixmefen.moment.LoginAccountType;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.state.TradeConfirmGate;
import com.ixmefen.state.TradeSubmitter;
import com.ixmefen.state.UserState;

class SetPasswordResultHandler
  implements Runnable
{
  final SetPasswordActivity activity;
  final Object response;
  final UpdatableObservable request;

  SetPasswordResultHandler(SetPasswordActivity paramSetPasswordActivity, Object paramObject, UpdatableObservable paramUpdatableObservable)
  {
    activity = paramSetPasswordActivity;
    response = paramObject;
    request = paramUpdatableObservable;
  }

  @Override
  public void run()
  {
    // The response must be an AbstractAuthTask, or the cast throws. A success with a request of
    // neither expected type also falls through to the failure dialog.
    if (((AbstractAuthTask)response).getResultState() == ResultState.SUCCESS)
    {
      if (request instanceof TradeSubmitter)
      {
        AppComponents.getInstance().getLocationTracker().openCustomLocationListener();
        // The registration task is cleared. A new TradeConfirmGate becomes the session task and is
        // handed to the UserSession built below.
        activity.registerTask = null;
        TradeSubmitter localTradeSubmitter = (TradeSubmitter)request;
        activity.sessionTask = new TradeConfirmGate();
        long l = localTradeSubmitter.getRequestId();
        User localUser = AppComponents.getInstance().getUserCache().getUser(Long.valueOf(l));
        // On a cache miss a bare User is built from the request id, so the session always gets a
        // user.
        if (localUser == null)
          localUser = new User(l);
        // This runs before the guide step and the picture and cover preferences are written for
        // user l.
        SetPasswordActivity.clearAppData(activity);
        AppPreferences.setBeginnersGuideStep(activity, l, 1);
        AppComponents.getInstance().getStateHolder().setState(UserState.SIGN_IN);
        // The sign-up school and location values are stored only when non-empty, as picture and
        // cover for user l.
        if (!TextUtils.isEmpty(activity.signUpInfo.school))
          AppPreferences.setPicture(activity, activity.signUpInfo.school, l);
        if (!TextUtils.isEmpty(activity.signUpInfo.location))
          AppPreferences.setCover(activity, activity.signUpInfo.location, l);
        // Mobile login passes avatarUrl and signature; email login passes only avatarUrl.
        if (activity.signUpInfo.user == LoginAccountType.Account_Mobile)
          Welcome2Activity.loginWithMobile(activity.getApplicationContext(), activity.signUpInfo.avatarUrl, activity.signUpInfo.signature);
        else
          Welcome2Activity.loginWithEmail(activity.getApplicationContext(), activity.signUpInfo.avatarUrl);
        // The activity is removed as observer of any old session before the replacement, so only
        // the new session reports to it.
        if (activity.accountInfo != null)
          activity.accountInfo.removeObserver(activity);
        activity.accountInfo = new UserSession(localUser, localTradeSubmitter, activity.sessionTask);
        activity.accountInfo.addObserver(activity);
        // The mode is set after addObserver, so the activity is already listening when the session
        // moves to its guide target.
        activity.accountInfo.setMode(HomeTarget.ToGuide);
        return;
      }
      if (request instanceof UserSession)
      {
        // Both fields are dropped before finishing, so nothing later reads the old session through
        // the activity.
        activity.accountInfo = null;
        activity.sessionTask = null;
        SetPasswordActivity.finishSetPassword(activity);
        return;
      }
    }
    // The OK button has no listener and only closes the dialog. finishSetPassword runs at once
    // without waiting for it.
    new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.set_password_failed)).setPositiveButton(activity.getString(R.string.dialog_ok), null).show();
    SetPasswordActivity.finishSetPassword(activity);
  }
}
