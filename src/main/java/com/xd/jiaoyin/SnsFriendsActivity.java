/*
 * Lists a user's friends on one platform, chosen by matching the "sns_name" title against the
 * sns_platform_names array. After sign-in it shows a progress dialog and moves through a chain of
 * steps driven by onNotify. With no cached access token it refreshes all cached user info; with a
 * token but no account id it fetches that user's info; once both exist it starts
 * SnsFriendManager's friend fetch, and the fetch result fills the list through refreshFriendList.
 * An invalid-token status at several steps sends the user back to authorization, SNS_SINA through
 * SinaSSOHelper and the others through SNSAuthorizeActivity with request code 7. The static
 * showUnbindConfirm is shared with SnsBindActivity.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.FetchStatus;
import com.ixmefen.moment.ManagedFriendTask;
import com.ixmefen.moment.MomentListLoader;
import com.ixmefen.moment.SnsFriendManager;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.SnsTokenStatus;
import com.ixmefen.moment.SnsUserTaskBase;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.User;
import com.ixmefen.protocol.LocaleResult;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.h.request.EntryRequest;
import com.ixmefen.api.AbstractLocaleTask;
import com.ixmefen.utility.SinaSSOHelper;
import com.ixmefen.utility.SinaSSOHelper.ISinaSSOHelperObserver;
import com.ixmefen.utility.SnsApiHelper;
import com.ixmefen.utility.StringHelper;
import com.ixmefen.utility.IxmeFenLog;
import com.ixmefen.widget.AlphabetIndexerView;
import com.ixmefen.widget.SnsFriendAdapter;

import java.util.ArrayList;

import junit.framework.Assert;

public class SnsFriendsActivity extends Activity 
        implements ActivityHost, ISinaSSOHelperObserver {
    
	public static final String SNS_NAME_EXTRA = "sns_name";
    
	/**
	 * Created in initViews; onDestroy detaches the activity from it and sets it to null.
	 */
	SnsFriendManager friendsData = null;
	
	/**
	 * Filled in initViews; platformFromName takes indexes 0 to 3 as SNS_SINA, SNS_TENCENT,
	 * SNS_KAIXIN and SNS_RENREN.
	 */
	private String[] platformNames = null;
	ArrayList friendList = null;
	
	/**
	 * Derived from the title name in initViews, but replaced by the platform returned in a
	 * successful code-7 authorization result.
	 */
	SnsPlatform platform = null;
	
    /**
     * Shown during setup and again by handleSNSResult; dismissed when a friend fetch result or
     * locale task arrives, and set to null in onDestroy.
     */
    ProgressDialog progressDialog = null;
    
    private View placeholderView = null;
    
    /**
     * Unbind the account immediately
     */
    final void unbindPlatform(SnsPlatform snsPlatform) {
        
        // Unlike the version in SnsBindActivity, nothing is repainted; after the token is removed
        // the screen is left with toPrev.
        SnsApiHelper.removeToken(this, snsPlatform);

        toPrev();
    }
    
    /**
     * Static, so any activity can show the same prompt with its own context. The runnable is
     * handed to RunnableDialogClickListener on the confirm button, and cancel has no listener. A
     * platform outside the four fails the JUnit assertion, which throws AssertionFailedError.
     */
    public static void showUnbindConfirm(final Context context, 
            final SnsPlatform snsPlatform, final Runnable runnable) {
        Resources res = context.getResources();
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
        else
        {
            Assert.assertTrue(false);
        }
       
        String alertString = String.format(res.getString(R.string.text_unbind_confirm_dialog), snsName);
        
        new AlertDialog.Builder(context)
                .setMessage(alertString)
                .setPositiveButton(R.string.text_confirm, new RunnableDialogClickListener(runnable))
                .setNegativeButton(R.string.text_cancel, null)
                .show();
    }

    /**
     * Uses exact string equality against platformNames, which initViews must load first. For
     * example, a name equal to platformNames[2] gives SNS_KAIXIN, and a null or unmatched name
     * gives null.
     */
    private SnsPlatform platformFromName(String name) {
        SnsPlatform platform = null;
        if (name != null) {
            if (name.equals(platformNames[0])) {
                platform = SnsPlatform.SNS_SINA;
            } else if (name.equals(platformNames[1])) {
                platform = SnsPlatform.SNS_TENCENT;
            } else if (name.equals(platformNames[2])) {
                platform = SnsPlatform.SNS_KAIXIN;
            } else if (name.equals(platformNames[3])) {
                platform = SnsPlatform.SNS_RENREN;
            }
        }
        return platform;
    }
    
    private void showToast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_LONG).show();
    }

    /**
     * The progress dialog is shown before any fetch starts, and the names array is loaded before
     * platformFromName needs it. The bundle is the one chosen in onCreate: saved state or launch
     * extras.
     */
    private void initViews(Bundle savedInstanceState) {
        
        progressDialog = new ProgressDialog(this);
    	progressDialog.setCancelable(true);
    	progressDialog.setMessage(getString(R.string.friend_talkable_dialog));
    	progressDialog.show();
        
    	platformNames = getResources().getStringArray(R.array.sns_platform_names);
    	
        String snsName = savedInstanceState.getString(SNS_NAME_EXTRA);
        if (snsName != null) {
            TextView titleTextView = (TextView) findViewById(R.id.text_title);
            titleTextView.setText(snsName);
        }
        
        findViewById(R.id.text_back).setOnClickListener(new SnsFriendsBackClickListener(this));
        
        findViewById(R.id.btn_sync_sns).setOnClickListener(new SnsFriendsSyncClickListener(this)); 
        
        friendsData = new SnsFriendManager();
        
        platform = platformFromName(snsName);
        
        MomentListLoader detailLoader = AppComponents.getInstance().getUserCache().getActiveUser()
                .getObserverHub();

        // The sync button is hidden under the same conditions that make SnsBindActivity use its
        // own unbind dialog: hub loaded but not complete, and this platform bound last.
        if (detailLoader.isLoaded() && !detailLoader.isComplete()) {

            SnsPlatform lastBoundPlatform = SnsApiHelper.getLastBoundSns();

            if (lastBoundPlatform != null && lastBoundPlatform == platform) {
                findViewById(R.id.btn_sync_sns).setVisibility(View.GONE);
            }
        }
        
        // With no token, a refresh of all cached user info is requested, and onNotify continues
        // the chain when the answer arrives.
        if (AppComponents.getInstance().getSnsInfoCache().getAccessToken(platform) == null){
            AppComponents.getInstance().getSnsInfoCache().addObserver(this);
            AppComponents.getInstance().getSnsInfoCache().refreshAllUserInfo();
        }
	    else 
	    {
            // With a token but no account id, only this platform's user info is fetched; the
            // SnsUserTaskBase branch of onNotify then starts the friend fetch.
            if(AppComponents.getInstance().getSnsInfoCache().getAccountId(platform) == null ){
                AppComponents.getInstance().getSnsInfoCache().addObserver(this);
                AppComponents.getInstance().getSnsInfoCache().fetchSnsUserInfo(
                		platform, AppComponents.getInstance().getSnsInfoCache().getAccessToken(platform));
            }else{
                friendsData.addObserver(this);
                friendsData.startFriendFetch(
                		platform, AppComponents.getInstance().getSnsInfoCache().getAccessToken(platform), 
                		AppComponents.getInstance().getSnsInfoCache().getAccountId(platform));
                AlphabetIndexerView alphabetIndexerView = (AlphabetIndexerView) findViewById(R.id.sns_friend_indexer);
                alphabetIndexerView.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.moment_detail_list_index_text_size));
                ListView listView = (ListView) findViewById(R.id.sns_friend_list);
                listView.setOnItemClickListener(new SnsFriendsItemClickListener(this));
                
            }	    	
	    }

    }
    
    /**
     * The null check matters because onDestroy sets progressDialog to null.
     */
    private void dismissDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }
    
    /**
     * A null or empty token counts as not bound and restarts authorization. Otherwise the dialog
     * is shown again and this platform's user info is fetched with the cache's token; the passed
     * bytes are only tested for emptiness. Example: a null credential from a code-7 result calls
     * toSNSAuthorizeActivity again.
     */
    private void handleSNSResult(SnsPlatform snsPlatform, byte[] cachedBytes) {
        
        boolean isSnsAlreadyBind = cachedBytes != null && cachedBytes.length > 0;

        if (!isSnsAlreadyBind) {
            toSNSAuthorizeActivity(snsPlatform);
        }
        else{
            if (!progressDialog.isShowing())
                progressDialog.show();
            
            AppComponents.getInstance().getSnsInfoCache().addObserver(this);
            AppComponents.getInstance().getSnsInfoCache().fetchSnsUserInfo(
                    snsPlatform, AppComponents.getInstance().getSnsInfoCache().getAccessToken(snsPlatform));
        }
    }

    final void initOnCreate(Bundle savedInstanceState) {
        
        initViews(savedInstanceState);
    }
    
    /**
     * May run more than once. The adapter is created on the first call and reused afterwards, and
     * the indexer is bound to the list and adapter again each time. Dividers are removed when the
     * list is null or empty, and matched friends are set only when the list has entries.
     */
    private void refreshFriendList() {
        ListView listView = (ListView) findViewById(R.id.sns_friend_list);
        listView.setOnItemClickListener(new SnsFriendsItemClickListener(this));
        
        ArrayList list = friendsData.getFriendList(platform);
        if(list == null || list.isEmpty())
        {
            listView.setDivider(null);
        }
        
        SnsFriendAdapter adapter = (SnsFriendAdapter) listView.getAdapter();
        if(adapter == null) {
            adapter = new SnsFriendAdapter(this);
            listView.setAdapter(adapter);
        }
        
        ArrayList friends = friendsData.getFriendList(platform);
        if(friends != null && !friends.isEmpty())
            adapter.setSpecialFriends(friendsData.getMatchedFriends(platform));
        
        adapter.setPlatform(platform);
        adapter.setFriends(friends,this);
        
        AlphabetIndexerView indexer = (AlphabetIndexerView) findViewById(R.id.sns_friend_indexer);
        indexer.bindListView(listView, adapter);
        indexer.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.moment_detail_list_index_text_size));

        adapter.notifyDataSetChanged();
    }
    
    private SinaSSOHelper sinaSSOHelper_;
    /**
     * Differs from SnsBindActivity's version: the SinaSSOHelper is built with two false flags, and
     * the intent carries show_tip set to false. Code-7 results come back to onActivityResult.
     */
    private void toSNSAuthorizeActivity(SnsPlatform platform) {
        if(SnsPlatform.SNS_SINA == platform) {
            if(sinaSSOHelper_ == null)
                sinaSSOHelper_ = new SinaSSOHelper(this, false, false);
            sinaSSOHelper_.addObserver(this);
            sinaSSOHelper_.request();
        }
        else {
            Intent intent = new Intent(getApplicationContext(),
                    SNSAuthorizeActivity.class);
            intent.putExtra("platform", platform);
            intent.putExtra("show_tip", false);
            // request code 7: result of SNSAuthorizeActivity
            navigateForResult(intent, 7);
        }
    }
    
    /**
     * Both ActivityHost hooks return null here.
     */
    @Override
    public Activity attachActivity() {
        return null;
    }

    @Override
    public MapActivity attachMapActivity() {
        return null;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A canceled code-7 result leaves the screen. RESULT_OK overwrites platform with the
        // returned one and continues through handleSNSResult with that platform's cached token.
        // Unlike in SnsBindActivity, every request code reaches the superclass afterwards.
        switch (requestCode) {
            case 7:
                if (Activity.RESULT_OK == resultCode) {                    
                    
                    platform = (SnsPlatform)data.getSerializableExtra("platform");
                    
                    byte[] credential = 
                            AppComponents.getInstance().getSnsInfoCache().getAccessToken(platform);

                    handleSNSResult(platform, credential);

                }
                else {
                    toPrev();
                }

                break;
            default:
                if(sinaSSOHelper_ != null)
                    sinaSSOHelper_.onActivityResult(requestCode, resultCode, data);
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.friends);
        
        // A recreated activity reads the name stored by onSaveInstanceState, while a fresh launch
        // reads the intent extras.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;

        super.ensureSignedIn(new SnsFriendsInitRunnable(this, bundle));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Taken from the launch intent, so recreation keeps restoring the same title.
        outState.putString(SNS_NAME_EXTRA, getIntent().getStringExtra(SNS_NAME_EXTRA));
    }

    /**
     * Detaches from both observables and clears the pending publish keyed by the pair (null,
     * platform), so later notifications no longer reach this activity.
     */
    @Override
    protected void onDestroy() {
        
        super.onDestroy();
        
        dismissDialog();

        progressDialog = null;

        AppComponents.getInstance().getSnsInfoCache().removeObserver(this);
        
        AppComponents.getInstance().getSnsPublishManager().clearPending(Pair.create(null, platform));
        
        if (friendsData != null)
            friendsData.removeObserver(this);

        friendsData = null;
    }

    /**
     * Checks run in order, and the first branch that returns ends the call. A User notification
     * with a successful ProtocolCallback triggers a user-info fetch and returns false, while other
     * results return true. A payload that is not a ProtocolCallback is logged through the caught
     * ClassCastException and falls through to the checks below.
     */
    @Override
    public boolean onNotify(UpdatableObservable observable, Object data) {
        
        super.onNotify(observable, data);

        IxmeFenLog.i("onNotify snsFriends size is:");
        
        if(observable instanceof User) {
            try {
                ProtocolCallback result = (ProtocolCallback)data;
                if(result.getResultState() == ResultState.SUCCESS) {
                    AppComponents.getInstance().getSnsInfoCache().fetchSnsUserInfo(
                            platform, AppComponents.getInstance().getSnsInfoCache().getAccessToken(platform));
                    return false;
                }
                return true;
            }catch(ClassCastException e) {
                e.printStackTrace();
            }
        }
        
        if (data instanceof ManagedFriendTask) {
            // An INVALID_TOKEN friend fetch stops listening to the friend manager and restarts
            // authorization.
            FetchStatus status = ((ManagedFriendTask) data).status;
            if (status == FetchStatus.INVALID_TOKEN) {
                friendsData.removeObserver(this);
                toSNSAuthorizeActivity(platform);
                return true;
            }
        }
        
        if (data instanceof SnsUserTaskBase) {

            SnsUserTaskBase oauthTask = (SnsUserTaskBase) data;
            
            // An invalid token on the user-info task is handled like an invalid friend fetch
            // token: the friend manager is dropped and authorization restarts.
            if (oauthTask.status != null && oauthTask.status == SnsTokenStatus.INVALID_TOKEN) {

                friendsData.removeObserver(this);
                
                toSNSAuthorizeActivity(platform);
                
                return true;
            } else

            if (oauthTask.getResult() == LocaleResult.SUCCESS) {

                // Despite its name, this holds the account id. If it is still missing, the info is
                // fetched again and the activity stays a cache observer; otherwise the friend
                // fetch starts and cache observation ends.
                byte[] credential = AppComponents.getInstance().getSnsInfoCache()
                        .getAccountId(platform);

                if (credential == null) { 
                    
                    AppComponents.getInstance().getSnsInfoCache().fetchSnsUserInfo(
                            platform, AppComponents.getInstance().getSnsInfoCache().getAccessToken(platform));
                    
                    return true;
                }
                
                friendsData.addObserver(this);
                friendsData.startFriendFetch(
                        platform, AppComponents.getInstance().getSnsInfoCache().getAccessToken(platform), 
                        AppComponents.getInstance().getSnsInfoCache().getAccountId(platform));
                AppComponents.getInstance().getSnsInfoCache().removeObserver(this);

                return true;
            }
        }
        else if(data instanceof ProtocolCallback) {
            ProtocolCallback taskBase = (ProtocolCallback) data;
            if(taskBase.getRequest() instanceof EntryRequest)
            {
                //不需要处理
                return true;
            }
            // Any non-entry protocol result ends the wait. SUCCESS fills the list, TIME_OUT and
            // IO_ERROR show the no-friends toast, and other states just close the dialog.
            dismissDialog();
            if (taskBase.getResultState() == ResultState.SUCCESS) {
                this.refreshFriendList();
            }
            else if (taskBase.getResultState() == ResultState.TIME_OUT) {
                showToast(R.string.text_has_no_friends);
            }else if (taskBase.getResultState() == ResultState.IO_ERROR) {
                showToast(R.string.text_has_no_friends);
            }
        } 
        else if (data instanceof AbstractLocaleTask) {
            dismissDialog();
            // A null observable is treated like an invalid token: the friend manager is dropped
            // and authorization restarts.
            if(observable == null){
                friendsData.removeObserver(this);
                toSNSAuthorizeActivity(platform);
                return true;
            }
            AbstractLocaleTask task = (AbstractLocaleTask)data;
            // SUCCESS fills the list and PROGRESS returns true without any change. FAILED and
            // every other result show the no-friends toast.
            if (task.getResult() == task.getResult().SUCCESS) {
                IxmeFenLog.i("notify","task.getResult().SUCCESS");
                refreshFriendList();
                return false;
            }else if (task.getResult() == task.getResult().PROGRESS) {
                IxmeFenLog.i("notify","task.getResult().PROGRESS");
                return true;
            }else if (task.getResult() == task.getResult().FAILED) {
                IxmeFenLog.i("notify","task.getResult().FAILED");
                showToast(R.string.text_has_no_friends);
                return false;
            }else{
                IxmeFenLog.i("notify","task.getResult().NONE");
                showToast(R.string.text_has_no_friends);
                return false;
            }
        }

        return false;
    }

	@Override
	public boolean onSSOComplete(String accessToken, String expire) {
		// Token and expiry are joined by StringHelper, and handleSNSResult only checks the
		// resulting bytes for emptiness before fetching info with the cached token.
		byte [] token = StringHelper.getFormatSNSUploadToken(accessToken, expire).getBytes();
		handleSNSResult(SnsPlatform.SNS_SINA,token);
		return false;
	}

	@Override
	public boolean onSSOError() {
		// An SSO failure leaves the screen and its dialog as they are.
		return false;
	}
}
