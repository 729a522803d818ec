/*
 * Settings page with all of ChangeMobileVerifyStep's behaviour, titled only with the mobile
 * settings string.
 */
package com.xd.jiaoyin;

import android.content.Context;

public class AccountPage extends ChangeMobileVerifyStep
{
	private static final long serialVersionUID = -8931173019033852139L;

	@Override
	public String getTitle(Context context)
	{
		return context.getResources().getString(R.string.mobile_setting);
	}
}
