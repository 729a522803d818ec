/*
 * Shows a binding screen with one status row per platform (SNS_SINA, SNS_TENCENT, SNS_KAIXIN,
 * SNS_RENREN); each row shows the bound account name in light blue or a "not bound" text in gray.
 * On create the activity wires click listeners and paints every row from the shared SnsInfoCache.
 * For any row whose name is not cached, it observes the cache and asks it to fetch user info, and
 * onNotify repaints that row when a successful SnsResponseTaskBase arrives. Clicking a bound row
 * asks for unbind confirmation. Clicking an unbound row starts authorization: SNS_SINA goes
 * through SinaSSOHelper and onSSOComplete, the others through SNSAuthorizeActivity and request
 * code 7.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.MomentListLoader;
import com.ixmefen.moment.SnsInfoCache;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.SnsResponseTaskBase;
import com.ixmefen.moment.SnsUserTaskBase;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.protocol.LocaleResult;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.utility.SinaSSOHelper;
import com.ixmefen.utility.SinaSSOHelper.ISinaSSOHelperObserver;
import com.ixmefen.utility.SnsApiHelper;

public class SnsBindActivity extends Activity implements View.OnClickListener,
            ISinaSSOHelperObserver {

    /**
     * Created on the first SNS_SINA authorization and reused afterwards; onActivityResult forwards
     * non-7 results to it only once it exists.
     */
    private SinaSSOHelper sinaSSOHelper_;
    
    /**
     * Paints one row from the cached account name. The activity is added as a cache observer first
     * and removed again only when a name is already known, so it stays registered just for
     * platforms whose info still has to be fetched. The answer to that fetch is handled in
     * onNotify.
     */
    private void showBindState(SnsPlatform snsPlatform) {

        SnsInfoCache snsInfoCache = AppComponents.getInstance().getSnsInfoCache();

        // Registered before fetchSnsUserInfo below is issued, so the activity is already observing
        // when the request starts.
        snsInfoCache.addObserver(this);

        String usrName = snsInfoCache.getAccountName(snsPlatform);
        TextView statusTextView = findStatusView(snsPlatform);

        if (usrName != null) {
            statusTextView.setText(usrName);
            int color = getResources().getColor(R.color.friend_sns_activity_light_blue);
            statusTextView.setTextColor(color);
            snsInfoCache.removeObserver(this);
        }
        else {
            statusTextView.setText(R.string.text_not_bind_yet);

            int color = getResources().getColor(R.color.friend_sns_activity_gray);
            statusTextView.setTextColor(color);

            snsInfoCache.fetchSnsUserInfo(snsPlatform, AppComponents.getInstance()
                    .getSnsInfoCache().getAccessToken(snsPlatform));
        }
    }

    /**
     * Bound platforms lead to an unbind prompt and unbound ones to authorization. The activity's
     * own showUnbindDialog is used only when the active user's observer hub is loaded but not
     * complete and the clicked platform is the one SnsApiHelper reports as last bound. Every other
     * bound case uses the shared SnsFriendsActivity.showUnbindConfirm. Example: with the hub
     * loaded and incomplete and SNS_TENCENT last bound, a click on SNS_SINA takes the shared
     * confirmation.
     */
    private void handlePlatformClick(SnsPlatform snsPlatform) {

        MomentListLoader detailLoader = AppComponents.getInstance().getUserCache().getActiveUser()
                .getObserverHub();

        boolean isBind = SnsApiHelper.isSnsBound(snsPlatform);

        if (isBind) {

            if (detailLoader.isLoaded() && !detailLoader.isComplete()) {

                SnsPlatform lastBoundPlatform = SnsApiHelper.getLastBoundSns();

                if (lastBoundPlatform != null && lastBoundPlatform == snsPlatform) {

                    showUnbindDialog(snsPlatform);
                } else {
                    SnsFriendsActivity.showUnbindConfirm(SnsBindActivity.this, snsPlatform,
                            new SnsBindRunnable(this, snsPlatform));
                }
            } else {
                SnsFriendsActivity.showUnbindConfirm(SnsBindActivity.this, snsPlatform,
                        new SnsBindRunnable(this, snsPlatform));
            }
        } 
        else {
            toSNSAuthorizeActivity(snsPlatform);
        }        
    }
    
    /**
     * Returns null for any platform outside the four handled, and showBindState, unbindPlatform
     * and onNotify use the result without a null check.
     */
    private TextView findStatusView(SnsPlatform snsPlatform) {

        TextView statusTextView = null;

        if (SnsPlatform.SNS_SINA == snsPlatform) {
            statusTextView = (TextView) findViewById(R.id.status_sina);
        }
        else if (SnsPlatform.SNS_TENCENT == snsPlatform) {
            statusTextView = (TextView) findViewById(R.id.status_tencent);
        }
        else if (SnsPlatform.SNS_KAIXIN == snsPlatform) {
            statusTextView = (TextView) findViewById(R.id.status_kaixin);
        }
        else if (SnsPlatform.SNS_RENREN == snsPlatform) {
            statusTextView = (TextView) findViewById(R.id.status_renren);
        }

        return statusTextView;
    }
    
    /**
     * Removes the stored token and resets the row straight to the gray "not bound" state, without
     * going through the cache observer path. It is package-private so other classes in this
     * package can call it.
     */
    final void unbindPlatform(SnsPlatform snsPlatform) {
        
        SnsApiHelper.removeToken(this, snsPlatform);
        
        TextView statusTextView = findStatusView(snsPlatform);

        statusTextView.setText(R.string.text_not_bind_yet);

        int color = getResources().getColor(R.color.friend_sns_activity_gray);
        statusTextView.setTextColor(color);
    }
    
    private void onPlatformAuthorized(SnsPlatform snsPlatform) {

        showBindState(snsPlatform);
    }
    
    /**
     * Runs from onCreate after setContentView, because every lookup here needs the sns_bind layout
     * inflated.
     */
    private void init() {

        // set title
        TextView titleTextView = (TextView) findViewById(R.id.text_title);
        titleTextView.setText(R.string.text_sns_binding);

        // set onclick listener on views
        setViewsOnClickListeners();

        refreshAllStatus();
    }

    /**
     * Each unbound platform issues its own fetchSnsUserInfo request through showBindState.
     */
    private void refreshAllStatus() {
        
        showBindState(SnsPlatform.SNS_SINA);
        showBindState(SnsPlatform.SNS_TENCENT);
        showBindState(SnsPlatform.SNS_KAIXIN);
        showBindState(SnsPlatform.SNS_RENREN);
    }

    /**
     * The activity itself is the listener for all five views; onClick tells them apart by view id.
     */
    private void setViewsOnClickListeners() {

        findViewById(R.id.view_sina).setOnClickListener(this);
        findViewById(R.id.view_tencent).setOnClickListener(this);
        findViewById(R.id.view_kaixin).setOnClickListener(this);
        findViewById(R.id.view_renren).setOnClickListener(this);

        // set listener on back button
        findViewById(R.id.text_back).setOnClickListener(this);
    }

    /**
     * SNS_SINA is handled in-process by SinaSSOHelper, whose result comes back through
     * onSSOComplete. The other platforms launch SNSAuthorizeActivity, which is answered in
     * onActivityResult under request code 7. addObserver is called on every request, even when the
     * helper is reused.
     */
    final void toSNSAuthorizeActivity(SnsPlatform platform) {
        if(SnsPlatform.SNS_SINA == platform) {
            if(sinaSSOHelper_ == null)
                sinaSSOHelper_ = new SinaSSOHelper(this);
            sinaSSOHelper_.addObserver(this);
            sinaSSOHelper_.request();
        }
        else {
            Intent intent = new Intent(getApplicationContext(),
                    SNSAuthorizeActivity.class);
            // onActivityResult reads the result's platform back under this same "platform" key.
            intent.putExtra("platform", platform);
            // request code 7: result of SNSAuthorizeActivity
            navigateForResult(intent, 7);
        }
    }

    /**
     * Looks up the display name of the platform and passes it as both format arguments of
     * text_unbind_dialog. For a platform outside the four, snsName stays null, and String.format
     * renders it as "null".
     */
    protected void showUnbindDialog(SnsPlatform snsPlatform) {

        Resources res = this.getResources();

        String snsName = null;

        if (SnsPlatform.SNS_SINA == snsPlatform) {

            snsName = res.getString(R.string.sns_name_sina);
        }
        else if (SnsPlatform.SNS_TENCENT == snsPlatform) {

            snsName = res.getString(R.string.sns_name_tencent);
        }
        else if (SnsPlatform.SNS_KAIXIN == snsPlatform) {

            snsName = res.getString(R.string.sns_name_kaixin);
        }
        else if (SnsPlatform.SNS_RENREN == snsPlatform) {

            snsName = res.getString(R.string.sns_name_renren);
        }

        String alertString = String.format(res.getString(R.string.text_unbind_dialog), snsName,
                snsName);

        // The confirm button gets a listener bound to this platform. The cancel button has no
        // listener and only dismisses the dialog.
        new AlertDialog.Builder(this).setMessage(alertString)
                .setPositiveButton(R.string.text_unbind,
                        new SnsAuthorizeClickListener(this, snsPlatform))

                .setNegativeButton(R.string.text_cancel, null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 7 is the SNSAuthorizeActivity result: on RESULT_OK the platform is read from the
        // returned intent and its row repainted, while a canceled result changes nothing. Any
        // other code goes to the SSO helper, if one exists, and then to the superclass.
        switch (requestCode) {
            case 7:
                if (Activity.RESULT_OK == resultCode) {
                    SnsPlatform platform = 
                            (SnsPlatform) data.getSerializableExtra("platform");
                    onPlatformAuthorized(platform);
                }
                break;
            default:
                if(sinaSSOHelper_ != null)
                    sinaSSOHelper_.onActivityResult(requestCode, resultCode, data);
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.view_sina:

                handlePlatformClick(SnsPlatform.SNS_SINA);

                break;

            case R.id.view_tencent:

                handlePlatformClick(SnsPlatform.SNS_TENCENT);

                break;

            case R.id.view_kaixin:

                handlePlatformClick(SnsPlatform.SNS_KAIXIN);

                break;

            case R.id.view_renren:

                handlePlatformClick(SnsPlatform.SNS_RENREN);

                break;

            case R.id.text_back:

                toPrev();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.sns_bind);

        init();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Only successful SnsResponseTaskBase notifications change the UI; the task's platform row is
     * repainted from the cache, in blue with a name or gray without one. A successful
     * SnsUserTaskBase returns true, and every other path returns false.
     */
    @Override
    public boolean onNotify(UpdatableObservable observable, Object data) {

        if (data instanceof SnsUserTaskBase) {
            
            SnsUserTaskBase oauthTask = (SnsUserTaskBase) data;
            
            if (oauthTask.getResult() == LocaleResult.SUCCESS) {
                return true;
            }

        }
        else if (data instanceof SnsResponseTaskBase) {
            
            SnsResponseTaskBase responseTaskBase = (SnsResponseTaskBase) data;
            
            if (responseTaskBase.getResultState() == ResultState.SUCCESS) {

                SnsPlatform snsPlatform = responseTaskBase.getPlatform();
                
                String userName = AppComponents.getInstance().getSnsInfoCache()
                        .getAccountName(snsPlatform);
                TextView statusTextView = findStatusView(snsPlatform);

                if (userName != null) {

                    statusTextView.setText(userName);
                    int color = getResources().getColor(R.color.friend_sns_activity_light_blue);
                    statusTextView.setTextColor(color);
                }
                else {

                    statusTextView.setText(R.string.text_not_bind_yet);

                    int color = getResources().getColor(R.color.friend_sns_activity_gray);
                    statusTextView.setTextColor(color);
                }
            }
        }

        return false;
    }

    @Override
    public boolean onSSOError() {
        // An SSO failure leaves every row as it was.
        return false;
    }

	@Override
	public boolean onSSOComplete(String accessToken, String expire) {
		// SSO completion always concerns SNS_SINA. showBindState repaints that row and fetches the
		// user info if no name is cached yet.
		onPlatformAuthorized(SnsPlatform.SNS_SINA);
		return false;
	}
	
}
