/*
 * Runs the verify step of changing a bound mobile account, as a SignUpPage shown by an
 * InputMobileActivity. bindActivity keeps the activity and hides the title and step indicator.
 * onVerified(false) builds the old and new accounts and sends a bind-code request through a
 * StringRequestManager that reports back to onNotify. onNotify closes the progress dialog and then
 * either opens SettingsVerifivationCodeActivity via goToVerifyCode or shows an error dialog.
 * bindActivity has to run before a result arrives, since onNotify takes its activity from the
 * stored field.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.MomentListLoader;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.ContactActionType;
import com.ixmefen.moment.ShareRecord;
import com.ixmefen.moment.StringRequestManager;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.utility.StringHelper;

public class ChangeMobileVerifyStep implements ActivityHost, SignUpPage
{
    private static final long serialVersionUID = -5554530939124143857L;
    /**
     * Transient keeps the activity out of any serialized form of this step; bindActivity sets it
     * and onNotify reads it through attachActivity.
     */
    private transient Activity activity = null;

    @Override
    public String getTitle(Context context)
    {
        return context.getResources().getString(R.string.verify);
    }

    @Override
    public String getSummary(Context context)
    {
        // This step shows no summary and no hint.
        return "";
    }

    @Override
    public String getHint(Context context)
    {
        return "";
    }

    @Override
    public void bindActivity(Activity activity)
    {
        this.activity = activity;
        // Title and indicator may be absent from the layout, so each is null-checked before it is
        // hidden.
        View title = activity.findViewById(R.id.sign_up_title);
        if (title != null)
        {
            title.setVisibility(View.GONE);
        }
        View indicator = activity.findViewById(R.id.sign_step_indicator);
        if (indicator != null)
        {
            // INVISIBLE keeps the indicator's space in the layout, while GONE removes the title's
            // space.
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void resume()
    {
    }

    /**
     * verified=true only confirms that the SMS was sent. false sends a request built from the
     * typed number. Both paths need an InputMobileActivity with R.id.edit_text, or the cast or lookup
     * throws.
     */
    @Override
    public void onVerified(Activity activity, boolean verified)
    {
        EditText mobile = (EditText)activity.findViewById(R.id.edit_text);
        String mobileValue = mobile.getText().toString();

        if (verified)
        {
            InputMobileActivity mobileActivity = (InputMobileActivity)activity;
            mobileActivity.dismissProgressDialog();

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // msg_sms_be_sent is a format string that receives the typed number.
            builder.setMessage(String.format(activity.getString(R.string.msg_sms_be_sent),mobileValue))
                    .setPositiveButton(activity.getString(R.string.ok),null)
                    .show();
        }
        else
        {
            TextView countryCode = (TextView)activity.findViewById(R.id.btn_location);

            // The new account is built from the country-code button text and the typed number;
            // onNotify rebuilds it the same way.
            String account = StringHelper.getFormatMobileAccount(activity, countryCode.getText().toString(),mobileValue);

            StringRequestManager stringRequestManager = new StringRequestManager();
            // Registering this step as observer routes the request result to onNotify.
            stringRequestManager.addObserver(this);

            InputMobileActivity mobileActivity = (InputMobileActivity)activity;

            ShareRecord infoShareRecord = mobileActivity.getAccountSettingsInfo();

            String oldAccount;
            // For Add_Email and Modify_Mobile records, url and name go into the country-code and
            // number positions and are formatted like the new account; for any other type, name is
            // used as the old account as it stands.
            if (infoShareRecord.item == ContactActionType.Add_Email || infoShareRecord.item == ContactActionType.Modify_Mobile)
                oldAccount = StringHelper.getFormatMobileAccount(activity, infoShareRecord.url, infoShareRecord.name);
            else
                oldAccount = infoShareRecord.name;

            AppComponents components = AppComponents.getInstance();
            MomentListLoader loader = components.getUserCache().getActiveUser().getObserverHub();
            // A request is sent only while the active user's loader is loaded: a complete loader
            // sends the old account, an incomplete one sends the record's timestamp. When the
            // loader is not loaded, no request is made here.
            if(loader.isLoaded())
            {
                if(loader.isComplete() == true)
                {
                    stringRequestManager.requestBindCode(oldAccount, account);
                }
                else
                    stringRequestManager.requestBindCodeForUser(infoShareRecord.timestamp, account);
            }
        }
    }

    @Override
    public void onHide(Activity activity)
    {
    }

    @Override
    public boolean onNotify(UpdatableObservable observable, Object data)
    {
        // The progress dialog closes on any notification, before the observable's type is checked.
        InputMobileActivity mobileActivity = (InputMobileActivity)attachActivity();
        mobileActivity.dismissProgressDialog();
        // A ClassCastException inside, such as data that is not a ProtocolCallback, is caught and
        // ignored, and false is still returned.
        try
        {
            if (observable instanceof StringRequestManager)
            {
                Activity activity = attachActivity();
                EditText mobile = (EditText)activity.findViewById(R.id.edit_text);
                TextView countryCode = (TextView)activity.findViewById(R.id.btn_location);
                // This account has to match the one onVerified built, because it keys the no-try
                // flag in AppPreferences.
                String account = StringHelper.getFormatMobileAccount(activity, countryCode.getText().toString(),mobile.getText().toString());

                ProtocolCallback result = (ProtocolCallback)data;
                if(result.getResultState() == ResultState.SUCCESS)
                {
                    // Success clears the account's no-try flag and then opens code entry.
                    AppPreferences.removeVerificationCodeNoTry(activity, account);
                    goToVerifyCode(activity);
                }
                else if(result.getResultState() == ResultState.PROTOCOL_ERROR)
                {
                    // For a version 21 protocol error, the stored no-try flag picks the dialog. If
                    // it is set, the user is told to wait for the code to expire; if not, pressing
                    // OK sets the flag and still opens code entry through
                    // ConfirmMobileClickListener.
                    if (result.getVersion() == 21)
                    {
                        if (AppPreferences.getVerificationCodeNoTry(activity, account))
                        {
                            new AlertDialog.Builder(activity)
                                    .setMessage(activity.getResources().getString(R.string.tip_wait_verifycode_expire))
                                    .setPositiveButton(
                                            activity.getResources().getString(R.string.ok), null)
                                    .show();
                        }
                        else
                        {
                            new AlertDialog.Builder(activity)
                                    .setMessage(
                                            activity.getResources().getString(R.string.tip_hit_limit))
                                    .setPositiveButton(
                                            activity.getResources().getString(R.string.ok),
                                            new ConfirmMobileClickListener(this, activity, account))
                                    .show();
                        }
                    }
                    else
                    {
                        // Any other protocol error shows the generic sign_in_error dialog.
                        new AlertDialog.Builder(activity)
                                .setMessage(
                                        activity.getResources().getString(R.string.sign_in_error))
                                .setPositiveButton(
                                        activity.getResources().getString(R.string.ok), null)
                                .show();
                    }
                }
                else
                {
                    // Every remaining result state shows the same generic dialog.
                    new AlertDialog.Builder(activity)
                            .setMessage(
                                    activity.getResources().getString(R.string.sign_in_error))
                            .setPositiveButton(
                                    activity.getResources().getString(R.string.ok), null)
                            .show();
                }
            }
        }
        catch (ClassCastException e)
        {
        }

        // Returns false on every path.
        return false;
    }

    @Override
    public Activity attachActivity()
    {
        try
        {
            return activity;
        }
        catch (ClassCastException e)
        {
            e.printStackTrace();

            return null;
        }
    }

    @Override
    public void goBack(Activity activity)
    {
        activity.toPrev();
    }

    @Override
    public AMapActivity attachAMapActivity()
    {
        // This step uses no map; both map accessors return null.
        return null;
    }

    @Override
    public MapActivity attachMapActivity()
    {
        return null;
    }

    /**
     * Also called from ConfirmMobileClickListener. Writes the country code into the
     * account-settings record's imageUrl and the typed number into its text, then sends that
     * record to SettingsVerifivationCodeActivity under account_settings_info.
     */
    final void goToVerifyCode(Activity activity)
    {
        EditText mobile = (EditText)activity.findViewById(R.id.edit_text);

        TextView countryCode = (TextView)activity.findViewById(R.id.btn_location);

        // If the host is not an InputMobileActivity, the cast fails and no navigation happens.
        try
        {
            InputMobileActivity mobileActivity = (InputMobileActivity)activity;

            ShareRecord infoShareRecord = mobileActivity.getAccountSettingsInfo();
            infoShareRecord.imageUrl = countryCode.getText().toString();
            infoShareRecord.text = mobile.getText().toString();

            Intent intent = new Intent(activity.getApplicationContext(), SettingsVerifivationCodeActivity.class);
            intent.putExtra("account_settings_info", infoShareRecord);
            mobileActivity.toNext(intent);
        }
        catch (ClassCastException e)
        {
        }
    }
}
