/*
 * First page of mobile sign-up, a SignUpPage shown by an InputMobileActivity. resume resets the
 * user state to SIGN_IN. On success, onVerified goes on to password entry with the typed region
 * and number; when unverified, its dialog offers to continue to SignUpInfoActivity or return to
 * the field. onHide switches to email sign-in, prefilled with the last email used, and goBack
 * returns to Welcome2Activity.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.state.UserState;

public class SignUpMobileStep implements SignUpPage
{
    private static final long serialVersionUID = -2631198156980966859L;

    @Override
    public String getTitle(Context context)
    {
        return context.getResources().getString(R.string.title_sign_up);
    }

    @Override
    public String getSummary(Context context)
    {
        return context.getString(R.string.tip_input_mobile_signup);
    }

    @Override
    public String getHint(Context context)
    {
        // The hint is the SMS hint text followed directly by the go_back text, with no separator.
        return context.getResources().getString(R.string.first_send_sms_hint) + context.getString(R.string.go_back);
    }

    /**
     * Nothing to bind, since this step keeps no activity reference.
     */
    @Override
    public void bindActivity(Activity activity)
    {
    }

    /**
     * Every resume resets the shared state holder's user state to SIGN_IN.
     */
    @Override
    public void resume()
    {
        AppComponents components = AppComponents.getInstance();
        components.getStateHolder().setState(UserState.SIGN_IN);
    }

    @Override
    public void onVerified(Activity activity, boolean verified)
    {
        // The cast fails with ClassCastException unless the host is an InputMobileActivity; the
        // progress dialog is dismissed on both paths.
        InputMobileActivity mobileActivity = (InputMobileActivity)activity;
        mobileActivity.dismissProgressDialog();

        TextView countryCode = (TextView)activity.findViewById(R.id.btn_location);
        EditText mobile = (EditText)activity.findViewById(R.id.edit_text);

        if (verified)
        {
            Intent intent = new Intent(activity.getApplicationContext(), InputMobilePasswdActivity.class);
            // Region and number travel as separate extras, mobile_region_num and mobile_num.
            intent.putExtra("mobile_region_num", countryCode.getText().toString());
            intent.putExtra("mobile_num", mobile.getText().toString());
            activity.toNext(intent);
        }
        else
        {
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.msg_sms_wrong) + activity.getString(R.string.sms_input_hint))
                    .setPositiveButton(activity.getString(R.string.later_maybe), new SignUpInfoClickListener(this, mobile, countryCode, activity))
                    .setNegativeButton(activity.getString(R.string.cancel), new FocusInputClickListener(this, activity))
                    .show();
        }
    }

    @Override
    public void onHide(Activity activity)
    {
        Intent intent = new Intent(activity.getApplicationContext(), EmailSignInActivity.class);

        String lastEmail = AppPreferences.getLastSignInEmail(activity.getApplicationContext());
        // An empty or null last email leaves the extra unset, so the email screen gets no email
        // value.
        if (!TextUtils.isEmpty(lastEmail))
        {
            intent.putExtra("email", lastEmail);
        }
        activity.toNext(intent);
    }

    @Override
    public void goBack(Activity activity)
    {
        activity.navigateTo(Welcome2Activity.class);
    }
}
