/*
 * Contract for the traits object a sign-up screen delegates to. It is Serializable so it can
 * travel in an Intent extra, as InputMobileSignUpPage does under traits.
 */
package com.xd.jiaoyin;

import android.content.Context;

import com.ixmefen.app.Activity;

import java.io.Serializable;

public interface SignUpPage extends Serializable
{
	public void bindActivity(Activity activity); // 绑定对应的Activity对象
	
	public void onVerified(Activity activity, boolean isVerfied); // 在需要发送校验码的页面，异步的处理验证码校验后的响应函数
	
	public void resume(); // Activity 重新状态时，用于刷新Activity上面数据的函数
	
	public String getSummary(Context context); // 取出Activity上放置的数据摘要
	
	public String getHint(Context context); // 取出Activity显示的提示字符串
	
	public void goBack(Activity activity);
	
	public void onHide(Activity activity);
	
	public String getTitle(Context context);
}
