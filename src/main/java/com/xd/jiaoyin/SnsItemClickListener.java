/*
 * Item handler for the SNS platform list. It takes the platform from the row's tag, stores it as
 * the activity's selectedPlatform, and looks up the access token in SnsInfoCache. A non-empty
 * token opens the friends list named by the row label; a null or empty token starts authorization
 * for that platform. A ClassCastException from the label or tag cast is printed and the tap is
 * ignored.
 */
package com.xd.jiaoyin;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.SnsInfoCache;
import com.ixmefen.moment.SnsPlatform;

class SnsItemClickListener implements AdapterView.OnItemClickListener 
{
	final SnsActivity activity;
	
	SnsItemClickListener( SnsActivity activity_ )
	{
		activity = activity_;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) 
	{
		try
		{
			TextView nameView = (TextView) view.findViewById( R.id.label );
			String platformName = nameView.getText( ).toString( );
			
			if( platformName != null )
			{
				activity.selectedPlatform = (SnsPlatform) view.getTag( );
		        SnsInfoCache snsAccounts = AppComponents.getInstance().getSnsInfoCache( );
		        byte[] token = snsAccounts.getAccessToken( activity.selectedPlatform );
	        	
	        	// Example: a zero-length token array counts the same as no token and leads to
	        	// authorization.
	        	if( token != null && token.length > 0 )
	        	{
		        	activity.openSnsFriends( platformName );
	        	}
	        	else
	        		activity.toSNSAuthorizeActivity( activity.selectedPlatform );
			}
		}
		catch( ClassCastException e )
		{
			e.printStackTrace( );
		}
	}
}
