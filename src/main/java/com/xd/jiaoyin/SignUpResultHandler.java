/*
 * Runnable that applies the outcome of a sign-up request to SignUpInfoActivity, choosing the
 * branch by the observable's type. A TradeSubmitter result finishes registration: it clears app
 * data, sets the SIGN_IN state, saves the picture and cover, replaces the activity's UserSession
 * with one for the new user, hands it the SNS token, caches SNS account data and sets the guide
 * target. A UserSession result releases the session fields and dismisses progress. Any other
 * result shows a failure dialog.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.moment.SnsInfoCache;
import com.ixmefen.moment.HomeTarget;
import com.ixmefen.protocol.ShareAccount;
import com.ixmefen.state.TradeConfirmGate;
import com.ixmefen.state.TradeSubmitter;
import com.ixmefen.state.UserState;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.utility.StringHelper;

class SignUpResultHandler implements Runnable
{
	final SignUpInfoActivity activity;
	final UpdatableObservable result;
	
	SignUpResultHandler( SignUpInfoActivity activity_, UpdatableObservable result_ )
	{
		activity = activity_;
		result = result_;
	}
	
	@Override
	public void run() 
	{
		if( result instanceof TradeSubmitter )
		{
			AppComponents.getInstance().getLocationTracker().openCustomLocationListener( );
			activity.snsLoginTask = null;
			
			TradeSubmitter s = (TradeSubmitter) result;
			
	        // The new gate is both kept on the activity and handed to the new UserSession below.
	        activity.snsUploadTask = new TradeConfirmGate( );
	        long uid = s.getRequestId( );
	        // Falls back to a fresh User for this id when the cache has none.
	        User u = AppComponents.getInstance( ).getUserCache( ).getUser( uid );
	        
	        if( u == null )
	        	u = new User( uid );
	        
	        // Clearing runs first; the guide step, picture and cover for uid are written after it.
	        SetPasswordActivity.clearAppData( activity );
	        AppPreferences.setBeginnersGuideStep( activity, uid, 1 );
	        AppComponents.getInstance().getStateHolder().setState( UserState.SIGN_IN );
	        
	        // school and location are stored as picture and cover only when non-empty.
	        if( ! TextUtils.isEmpty( activity.signUpInfo.school ) )
	        	AppPreferences.setPicture( activity, activity.signUpInfo.school, uid );
	    	if( ! TextUtils.isEmpty( activity.signUpInfo.location ) )
	    		AppPreferences.setCover( activity, activity.signUpInfo.location, uid );
	        
	        // The old session stops notifying the activity before it is replaced, so only the new
	        // one reports to it.
	        if( activity.signUpHandler != null )
	        	activity.signUpHandler.removeObserver( activity );
	        
	        activity.signUpHandler = new UserSession( u, s, activity.snsUploadTask );
	        activity.signUpHandler.addObserver( activity );
	        
	        // The two SNS tokens are joined and UTF-8 encoded; these same bytes are cached as the
	        // access token below.
	        byte[] bytesId = SignUpInfoActivity.toUtf8Bytes( StringHelper.getFormatSNSUploadToken( activity.snsToken1, activity.snsToken2 ) );
	        byte[] bytesAvatar = SignUpInfoActivity.toUtf8Bytes( activity.snsUserId );
	        activity.signUpHandler.setAvatar( activity.platform, bytesId, bytesAvatar );
	        
	        SnsInfoCache snsAccounts = AppComponents.getInstance().getSnsInfoCache();
	        // Without a cache, setAvatar has already run but no token or user info is stored.
	        if( snsAccounts != null )
	        {
	        	snsAccounts.saveAccessTokenFor( activity.platform, bytesId, uid );
	        	
	        	ShareAccount shareUser = new ShareAccount();
	        	// key holds the SNS user id and secret holds the SNS name.
	        	shareUser.key = SignUpInfoActivity.toUtf8Bytes( activity.snsUserId );
	        	shareUser.secret = SignUpInfoActivity.toUtf8Bytes( activity.snsName );
	            snsAccounts.saveUserInfoFor( activity.platform, shareUser, uid );
	        }
	        
	        activity.signUpHandler.setMode( HomeTarget.ToGuide );
		}
		else if( result instanceof UserSession )
		{
			// Clears both session references.
			activity.signUpHandler = null;
			activity.snsUploadTask = null;
			activity.dismissProgress( );
		}
		else
		{
			new AlertDialog.Builder( activity ).setMessage( activity.getString( R.string.sign_up_fail_message ) )
				.setPositiveButton( activity.getString( R.string.ok_button ), null )
				.show( );
			
			activity.dismissProgress( );
		}
	}
}
