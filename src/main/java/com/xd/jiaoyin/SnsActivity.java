/*
 * Lists social platforms and opens a friends screen for the chosen one once it has an access
 * token. onCreate reads the platform flags and defers list setup to SnsPlatformRunnable through
 * ensureSignedIn; list clicks go to SnsItemClickListener. Sina is authorized through
 * SinaSSOHelper, whose result arrives in onSSOComplete, and other platforms through
 * SNSAuthorizeActivity under request code 7. Both paths end in handleSNSResult, which opens
 * SnsFriendsActivity for a non-empty token or starts authorization again.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmefen.api.AbstractApiRequest;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.utility.SinaSSOHelper;
import com.ixmefen.utility.StringHelper;
import com.ixmefen.widget.ShareIconAdapter;

public class SnsActivity extends Activity implements ActivityHost,SinaSSOHelper.ISinaSSOHelperObserver {

    /**
     * Filled in setupPlatformList; handleSNSResult reads indexes 0 to 3 for Sina, Tencent, Kaixin
     * and Renren.
     */
    String[] platformNames = null;

    /**
     * Bitmask that chooses which platforms the adapter lists; it defaults to 0.
     */
    public static final String PLATFORMS_EXTRA = "platforms";

    
    final void initWithPlatform(int platformFlags) {
    	if(null == AppComponents.getInstance().getUserCache().getActiveUser()) {
    		toPrev() ;
    	}
    	setupPlatformList(platformFlags);
    }

    private void setupPlatformList(int platformFlags) {
    	platformNames = getResources().getStringArray(R.array.add_sns_account_names);
		
    	((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.ahout));
		
    	View back = findViewById(R.id.back_button);
		back.setOnClickListener(new SnsBackClickListener(this));
		

        ListView list = (ListView) findViewById(R.id.mainlist);
        ShareIconAdapter adapter = new ShareIconAdapter(this);
        adapter.setFlags(platformFlags);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new SnsItemClickListener(this));
    }

    /**
     * Set from the authorization result; onNotify uses it to look up the cached token.
     */
    SnsPlatform selectedPlatform = null;

    final void openSnsFriends(String snsName){
    	
    	Intent intent = new Intent() ;
		Bundle params = new Bundle() ;
		
		// The chosen platform's display name goes to SnsFriendsActivity under "sns_name".
		params.putString("sns_name", snsName);
		
		intent.putExtras(params);
		intent.setClass(this.getApplicationContext(), SnsFriendsActivity.class) ;
		startActivity(intent) ;
    	
    }

    private SinaSSOHelper sinaSSOHelper ;
    
    /**
     * 处理授权后的回调事件，打开对应平台的好友页
     */
    private void handleSNSResult(SnsPlatform platform, byte[] token) {
        // A null or empty token counts as failure: a one-byte token opens the friends screen,
        // while a zero-length one restarts authorization.
        boolean succ = token != null && token.length > 0;
        if (succ) {
            switch (platform) {
                case SNS_SINA: {
            		openSnsFriends(platformNames[0]) ;
                }
                    break;
                case SNS_TENCENT: {
                	openSnsFriends(platformNames[1]) ;
                }
                    break;
                case SNS_KAIXIN:
                	openSnsFriends(platformNames[2]) ;
                    break;
                case SNS_RENREN:
                	openSnsFriends(platformNames[3]) ;
                    break;
                default:
                    break;
            }
        } else {
        	// token无效，重新认证
            toSNSAuthorizeActivity(platform);
        }
    }

    final void toSNSAuthorizeActivity(SnsPlatform platform) {
    	if(SnsPlatform.SNS_SINA==platform){
        	// The Sina helper is created once and reused on later requests.
        	if(null==sinaSSOHelper){
        		sinaSSOHelper = new SinaSSOHelper(this, false, false) ;
        	}
        	sinaSSOHelper.addObserver(this);
            sinaSSOHelper.request(); 
    	} else {
            Intent intent = new Intent(this.getApplicationContext(), SNSAuthorizeActivity.class);
            intent.putExtra("platform", platform);
            intent.putExtra("show_tip", false);	
            // The result comes back to onActivityResult under code 7.
            navigateForResult(intent, 7);	
    	}
    }

	@Override
	public Activity attachActivity() {
		return null;
	}

	@Override
	public MapActivity attachMapActivity() {
    	return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        switch (requestCode) {
            case 7:
                if (Activity.RESULT_OK == resultCode) {
                    // The token is read from the SNS info cache, not from the result intent.
                    selectedPlatform = (SnsPlatform) result.getSerializableExtra("platform");
                    final byte[] token = AppComponents.getInstance().getSnsInfoCache()
                            .getAccessToken(selectedPlatform);
                    handleSNSResult(selectedPlatform, token);
                }
                break;
            default:{
            	// Other request codes go to the Sina helper, which handles its own SSO results.
            	if(null!=sinaSSOHelper)sinaSSOHelper.onActivityResult(requestCode, resultCode, result);
            }
            break;
        }

        super.onActivityResult(requestCode, resultCode, result);

		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.sns);
        
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        // Without extras no platform flag is set.
        int flags = 0;

        if (savedInstanceState != null) {
            flags = savedInstanceState.getInt(PLATFORMS_EXTRA, 0);
        }

		super.ensureSignedIn(new SnsPlatformRunnable(this, flags));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Detaches this activity from the SNS info cache.
		 AppComponents.getInstance().getSnsInfoCache().removeObserver(this); 
	}

	@Override
	public boolean onNotify(UpdatableObservable source, Object data) {
        super.onNotify(source, data);
		// When an API request notifies and no token is cached for selectedPlatform, all user info
		// is refreshed and true is returned.
		if (data instanceof AbstractApiRequest) {
            final byte[] token = AppComponents.getInstance().getSnsInfoCache()
                    .getAccessToken(selectedPlatform);
            if (token == null || token.length <= 0) {
                AppComponents.getInstance().getSnsInfoCache().refreshAllUserInfo();
                return true;
            }
        }
        return false;
	}
	
	@Override
	public boolean onSSOComplete(String uid, String token) {
		// Combines uid and token and passes the default-charset bytes, so any non-empty formatted
		// string counts as success.
		final String formatToken = StringHelper.getFormatSNSUploadToken(uid, token);
    	byte[] tokenByte = formatToken.getBytes();
    	handleSNSResult(SnsPlatform.SNS_SINA, tokenByte);
		return false;
	}
	
	@Override
	public boolean onSSOError() {
		return false;
	}
}
