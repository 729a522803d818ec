/*
 * Caches each SNS platform's account id, display name and access token in app preferences, keyed
 * per platform and per logged-in user. Readers check the current user key first and fall back to a
 * legacy key. When the legacy id, name and token are all present, they are re-saved through
 * setSnsUserInfo, which writes locally and uploads through SnsSetInfoTask, and that task moves the
 * data to the current key. Background fetches and uploads are tracked per platform in reading and
 * writing sets, while refreshAllUserInfo chains SnsGetInfoTask and SnsGetUserTask under the
 * inherited update state and a server-configured refresh interval.
 */
package com.ixmefen.moment;

import android.content.Context;
import android.text.TextUtils;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.protocol.ShareAccount;
import com.ixmefen.protocol.ShareBinding;
import com.ixmefen.protocol.ShareBindingExt;
import com.ixmefen.protocol.ShareSite;
import com.ixmefen.h.request.BindAccountsRequest;
import com.ixmefen.h.request.BlobsRequest;
import com.ixmefen.h.request.GetSocialBindingsRequest;
import com.ixmefen.utility.Date;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

import junit.framework.Assert;

/**
 * SNS 信息 cache, 用于读取并缓存预加载的 SNS 信息, 包括帐号 id, 用户名称, token
 * 根据当前帐号配置的 SNS 站点读取 SNS 信息并缓存, 支持站点过期更新, 缓存丢失时刷新等
 * 此外还负责响应 UI 界面设置 SNS 信息
 * @see SnsUserTaskBase
 * @see SnsResponseTaskBase
 */

public class SnsInfoCache extends UpdatableObservable{
	
	//当前正在读取信息/设置信息的
	private Set readingPlatforms;
	/**
	 * Created on the first mark call, so null means nothing is marked. A platform stays marked
	 * from just before its task is submitted until that task finishes or is cancelled, or until
	 * the submit fails.
	 */
	private Set writingPlatforms;
	
	/**
	 * Wipes the id, name and token under both the current and the legacy key for one user and
	 * platform; getAccessToken calls it once a token has expired.
	 */
	public static void clearCachedData(Context context, SnsPlatform platform, long userId){
		AppPreferences.removeSnsAccountId(context, platform.getUserKey(userId));
		AppPreferences.removeSnsAccountId(context, platform.getLegacyUserKey(userId));
		AppPreferences.removeSnsAccountName(context, platform.getUserKey(userId));
		AppPreferences.removeSnsAccountName(context, platform.getLegacyUserKey(userId));
		AppPreferences.removeValue(context, platform.getUserKey(userId));
		AppPreferences.removeValue(context, platform.getLegacyUserKey(userId));
	}
	
	/**
	 * Stores the given values under the legacy key of the active user, not the current key;
	 * SnsSetInfoTask later removes them and, on result code 0, writes the current key.
	 */
	private void saveUserInfoBytes(SnsPlatform platform, byte[] uidBytes, byte[] nameBytes, byte[] tokenBytes){
		UserSession cur_user = AppComponents.getInstance().getUserCache().getActiveUser();
		if(cur_user != null){
			// All three arrays must be non-empty, otherwise nothing is stored. Each one decodes as
			// UTF-8, falling back to the platform default charset.
			if(uidBytes != null && uidBytes.length != 0 && nameBytes != null && nameBytes.length != 0 && tokenBytes != null && tokenBytes.length != 0){
    			//写入SharedPreferences
    			String uidString;
    			try {
					uidString = new String(uidBytes, "UTF-8");
				}catch (UnsupportedEncodingException e) {
					uidString = new String(uidBytes);
				}
				
				String nameString;
    			try {
    				nameString = new String(nameBytes, "UTF-8");
				}catch (UnsupportedEncodingException e) {
					nameString = new String(nameBytes);
				}
				
				String tokenString;
    			try {
    				tokenString = new String(tokenBytes, "UTF-8");
				}catch (UnsupportedEncodingException e) {
					tokenString = new String(tokenBytes);
				}
    			Context context = AppComponents.getInstance().getContext();
    			String platformKey = platform.getLegacyUserKey(cur_user.getUser().getUserId());
    			AppPreferences.setSnsAccountId(context, platformKey, uidString);
    			AppPreferences.setSnsAccountName(context, platformKey, nameString);
    			AppPreferences.setValue(context, platformKey, tokenString);
			}
		}
	}
	
	/**
	 * Removes only the token of every platform under the user's current key, leaving ids and
	 * names, then saves the tokens in binding for the active user, which is looked up again rather
	 * than taken from user.
	 */
	void clearAndSaveBatch(UserSession user, ShareBinding binding){
		Context context = AppComponents.getInstance().getContext();
		for (SnsPlatform platform : SnsPlatform.values()) {
			AppPreferences.removeValue(context, platform.getUserKey(user.getUser().getUserId()));
		}
		saveSnsResponseBytes(binding);
	}
	
	/**
	 * A null batch changes nothing. Otherwise the ids and names of every platform are removed
	 * under the current key and those in batch are saved; tokens are kept.
	 */
	void saveBatchInfo(UserSession user, ShareBindingExt batch){
		if(batch == null)
			return;
		
		Context context = AppComponents.getInstance().getContext();
		for (SnsPlatform platform : SnsPlatform.values()) {
			AppPreferences.removeSnsAccountId(context, platform.getUserKey(user.getUser().getUserId()));
			AppPreferences.removeSnsAccountName(context, platform.getUserKey(user.getUser().getUserId()));
		}
		saveSnsResponseInfos(batch);
	}
	
	/**
	 * Accounts are packed in flag order Sina, Tencent, Kaixin, Renren, Jiepang, and index moves
	 * only on a set bit: with just the Tencent and Renren bits set, accounts[0] goes to Tencent
	 * and accounts[1] to Renren. The array must hold one entry per set flag.
	 */
	private void saveSnsResponseBytes(ShareBinding binding){
		int index = 0;
		if( (binding.flags  & ShareSite.SINA.getCode()) != 0){
			saveAccessToken(SnsPlatform.SNS_SINA, binding.accounts[index].data);
			index++;
		}
		if( (binding.flags  & ShareSite.TENCENT.getCode()) != 0){
			saveAccessToken(SnsPlatform.SNS_TENCENT, binding.accounts[index].data);
			index++;
		}
		if( (binding.flags  & ShareSite.KAIXIN.getCode()) != 0){
			saveAccessToken(SnsPlatform.SNS_KAIXIN, binding.accounts[index].data);
			index++;
		}
		if( (binding.flags  & ShareSite.RENREN.getCode()) != 0){
			saveAccessToken(SnsPlatform.SNS_RENREN, binding.accounts[index].data);
			index++;
		}
		if( (binding.flags  & ShareSite.JIEPANG.getCode()) != 0){
			saveAccessToken(SnsPlatform.SNS_JIEPANG, binding.accounts[index].data);
			index++;
		}
	}
	
	/**
	 * Same packing as saveSnsResponseBytes, but each entry's key and secret are saved as id and
	 * name.
	 */
	private void saveSnsResponseInfos(ShareBindingExt binding){
		int index = 0;
		if( (binding.flags  & ShareSite.SINA.getCode()) != 0){
			saveUserInfo(SnsPlatform.SNS_SINA, binding.accounts[index]);
			index++;
		}
		if( (binding.flags  & ShareSite.TENCENT.getCode()) != 0){
			saveUserInfo(SnsPlatform.SNS_TENCENT, binding.accounts[index]);
			index++;
		}
		if( (binding.flags  & ShareSite.KAIXIN.getCode()) != 0){
			saveUserInfo(SnsPlatform.SNS_KAIXIN, binding.accounts[index]);
			index++;
		}
		if( (binding.flags  & ShareSite.RENREN.getCode()) != 0){
			saveUserInfo(SnsPlatform.SNS_RENREN, binding.accounts[index]);
			index++;
		}
		if( (binding.flags  & ShareSite.JIEPANG.getCode()) != 0){
			saveUserInfo(SnsPlatform.SNS_JIEPANG, binding.accounts[index]);
			index++;
		}
	}
	//有关设置SNS信息
	/**
	 * 设置当前SnsUserInfo
	 * @param platform
	 * @param accounts 用户的SNS帐户名称
	 */
	public void saveUserInfo(SnsPlatform platform, ShareAccount accounts){
		// Without an active user nothing is saved.
		UserSession cur_user = AppComponents.getInstance().getUserCache().getActiveUser();
		if(cur_user != null){
			saveUserInfoFor(platform, accounts, cur_user.getUser().getUserId());
		}
	}
	
	/**
	 * The account key becomes the id and the secret becomes the name, both decoded as UTF-8 and
	 * written under the current key for userId; the token is left alone.
	 */
	public void saveUserInfoFor(SnsPlatform platform, ShareAccount account, long userId){
		String uidString;
    	try {
    		uidString = new String(account.key, "UTF-8");
    	}catch (UnsupportedEncodingException e) {
    		uidString = new String(account.key);
    	}
    	String nameString;
    	try {
    		nameString = new String(account.secret, "UTF-8");
    	}catch (UnsupportedEncodingException e) {
    		nameString = new String(account.secret);
    	}
    	
		AppPreferences.setSnsAccountId(AppComponents.getInstance().getContext(), platform.getUserKey(userId), uidString);
		AppPreferences.setSnsAccountName(AppComponents.getInstance().getContext(), platform.getUserKey(userId), nameString);
	}
	
	/**
	 * 设置token
	 * @param platform
	 * @param accessToken
	 */
	public void saveAccessToken(SnsPlatform platform, byte[] accessToken){
		UserSession cur_user = AppComponents.getInstance().getUserCache().getActiveUser();
		if(cur_user  != null){
			saveAccessTokenFor(platform, accessToken, cur_user.getUser().getUserId());
		}
	}
	
	/**
	 * A null token removes the stored value; an empty array is stored as an empty string. Tokens
	 * are decoded as US-ASCII.
	 */
	public void saveAccessTokenFor(SnsPlatform platform, byte[] accessToken, long userId){
		if(accessToken == null){
			AppPreferences.removeValue(AppComponents.getInstance().getContext(), platform.getUserKey(userId));
		}
		else {
			String tokenString;
			try {
				tokenString = new String(accessToken, "US-ASCII");
			}catch (UnsupportedEncodingException e) {
				tokenString = new String(accessToken);
			}
			AppPreferences.setValue(AppComponents.getInstance().getContext(), platform.getUserKey(userId), tokenString);
		}
	}
	
	//发起获取sns信息的任务
	/**
	 * 异步获取 uid, uname 等信息
	 * 
	 * @param platform
	 * @param accessToken UTF-8编码
	 * @return true 放入队列或已经在读取, false 放入失败
	 */
	public boolean fetchSnsUserInfo(SnsPlatform platform, byte[] accessToken){
		
		Assert.assertNotNull(platform);
		
		boolean result = true;
		
		// A read already under way counts as success, with no second task; a null or empty token
		// fails without marking.
		if(isReading(platform)){
			result = true;
		}
		else if(accessToken == null || accessToken.length == 0){
			result = false;
		}
		else {
			SnsUserInfoTask observer = new SnsUserInfoTask(this, platform, platform, accessToken);
			// Marked before submit so a repeat call sees it; SnsUserInfoTask clears the mark on
			// finish or cancel, and a rejected submit clears it here.
			markReading(platform);
			
			TaskType type = TaskType.PARALLEL_TASK;
			if(!AppComponents.getInstance().getRequestManager().submitTask(type, "queue_global",observer)){
				unmarkReading(platform);
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Returns true without writing anything when an upload for the platform is under way, and
	 * false when no user is active. Otherwise the values go to the legacy key first, then a
	 * BlobsRequest carrying the platform's share-site code and the raw bytes is submitted. The
	 * writing mark is dropped if the submit fails, and the local copy is kept.
	 */
	public boolean setSnsUserInfo(SnsPlatform platform, byte[] uidBytes, byte[] nameBytes, byte[] tokenBytes){
		Assert.assertNotNull(platform);
		
		boolean result = true;
		
		if(isWriting(platform)){
			result = true;
		}
		else {
			UserSession cur_user = AppComponents.getInstance().getUserCache().getActiveUser();
			if(cur_user == null){
				result = false;
			}
			else {
				//写入SharedPreferences
				saveUserInfoBytes(platform, uidBytes, nameBytes, tokenBytes);
				
				BlobsRequest request = new BlobsRequest(cur_user, 
						platform.getShareSite().getCode(), uidBytes, nameBytes, tokenBytes);
				SnsSetInfoTask observer = 
					new SnsSetInfoTask(
							this, platform, request, platform, cur_user, uidBytes, nameBytes, tokenBytes
					);
				markWriting(platform);
				
				TaskType type = TaskType.PARALLEL_TASK;
				if(!AppComponents.getInstance().getRequestManager().submitTask(type, "queue_global",observer)){
					unmarkWriting(platform);
					result = false;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns false, starting nothing, while another refresh is pending, when no user is active,
	 * or when the last refresh is too recent. The chain starts with the SnsGetInfoTask, which
	 * submits the SnsGetUserTask once its own result arrives.
	 */
	public boolean refreshAllUserInfo(){
		boolean result = true;
		//其它任务正在执行/用户未登录
		if(isUpdating())
			result = false;
		else {
			UserSession cur_user = AppComponents.getInstance().getUserCache().getActiveUser();
			if(cur_user == null)
				result = false;
			else { //判断是否过期
		    	int lastTime = AppPreferences.getSnsAccountsLastUpdateTime(AppComponents.getInstance().getContext(), cur_user.getUser().getUserId());
		    	Date curDate = new Date();
		    	// A last time of 0 means never refreshed. Otherwise, with an interval of 3600
		    	// seconds, a last time of 1000 and now 2000, 3600 > 1000 so the refresh is
		    	// skipped; at now 5000 the gap of 4000 allows it.
		    	if(lastTime > 0 && AppComponents.getInstance().getServerConfig().getSnsRefreshInterval() > curDate.getTimeSeconds() - lastTime){
		    		result = false;
		    	}
		    	else {
					// OR of every platform's share-site code, so both requests ask about all
					// platforms at once.
					short platforms = 0;
					for (SnsPlatform ptf : SnsPlatform.values()) {
						platforms |= ptf.getShareSite().getCode();
					}
					
					BindAccountsRequest request = new BindAccountsRequest(cur_user, platforms);
					SnsGetUserTask observer = new SnsGetUserTask(this, request, cur_user);
					GetSocialBindingsRequest sharedInfosRequest = new GetSocialBindingsRequest(cur_user, platforms);
					SnsGetInfoTask getInfo = new SnsGetInfoTask(this, sharedInfosRequest, observer, cur_user);
					// The update state begins before submit and ends immediately if the queue
					// rejects the task.
					beginUpdate();
					if(!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, 
							"queue_global", getInfo)){
						endUpdate();
						result = false;
					}
		    	}
			}
		}
		return result;
	}
	
	public boolean isWriting(SnsPlatform platform){
		return writingPlatforms != null ? writingPlatforms.contains(platform) : false;
	}
	
	public void markWriting(SnsPlatform platform){
		if(writingPlatforms == null)
			writingPlatforms = new HashSet();
		writingPlatforms.add(platform);
	}
	
	public void unmarkWriting(SnsPlatform platform){
		if(writingPlatforms != null)
			writingPlatforms.remove(platform);
	}
	
	public boolean isReading(SnsPlatform platform){
		return readingPlatforms != null ? readingPlatforms.contains(platform) : false;
	}
	
	public void markReading(SnsPlatform platform){
		if(readingPlatforms == null)
			readingPlatforms = new HashSet();
		readingPlatforms.add(platform);
	}
	
	public void unmarkReading(SnsPlatform platform){
		if(readingPlatforms != null)
			readingPlatforms.remove(platform);
	}
	//获取Sns信息
	public byte[] getAccountId(SnsPlatform platform){
		// Returns the id as UTF-8 bytes, or null without an active user. An empty current-key id
		// falls back to the legacy key.
		UserSession cur_user = AppComponents.getInstance().getUserCache().getActiveUser();
		byte[] result;
		if(cur_user == null)
			result = null;
		else {
			byte[] uid = null;
			byte[] name = null;
			byte[] token = null;
			boolean reset = false;
			
			Context context = AppComponents.getInstance().getContext();
			
			String uidString, nameString, tokenString;
			uidString = AppPreferences.getSnsAccountId(context, platform.getUserKey(cur_user.getUser().getUserId()));
			if(TextUtils.isEmpty(uidString)){
				//查看旧有用户的信息是否存在
				uidString = AppPreferences.getSnsAccountId(context, platform.getLegacyUserKey(cur_user.getUser().getUserId()));
				if(!TextUtils.isEmpty(uidString)){
					nameString = AppPreferences.getSnsAccountName(context, platform.getLegacyUserKey(cur_user.getUser().getUserId()));
					if(!TextUtils.isEmpty(nameString)){
						tokenString = AppPreferences.getStringValue(context, platform.getLegacyUserKey(cur_user.getUser().getUserId()));
						if(!TextUtils.isEmpty(tokenString)){
      						reset = true;
      						//移植到新的key中
      						try {
      							uid = uidString.getBytes("UTF-8");
			    			}catch (UnsupportedEncodingException e) {
			    				uid = uidString.getBytes();
			    			}
				    		try {
				    			name = nameString.getBytes("UTF-8");
			    			}catch (UnsupportedEncodingException e) {
			    				name = nameString.getBytes();
			    			}
				    		try {
				    			token = tokenString.getBytes("UTF-8");
			    			}catch (UnsupportedEncodingException e) {
			    				token = tokenString.getBytes();
			    			}
						}
					}
				}
			}
			
			// Migration runs only when the legacy id, name and token are all non-empty;
			// setSnsUserInfo rewrites the legacy entries and starts the upload that later moves
			// them to the current key.
			if(reset) {
				setSnsUserInfo(platform, uid, name, token);
			}
			
			// The legacy id is returned even when migration did not run; a null id gives null, and
			// an empty string gives an empty array.
			if(uidString != null){
				try {
					uid = uidString.getBytes("UTF-8");
				}catch (UnsupportedEncodingException e) {
					uid = uidString.getBytes();
				}
			}
			result = uid;
		}
		return result;
	}
	//获取Sns昵称
	public String getAccountName(SnsPlatform platform){
		// Same lookup and migration rule as getAccountId, applied to the name: the current key
		// first, then the legacy name, which is returned even if its id or token is missing.
		UserSession cur_user = AppComponents.getInstance().getUserCache().getActiveUser();
		String result;
		if(cur_user == null)
			result = null;
		else{
			Context context = AppComponents.getInstance().getContext();
			result = AppPreferences.getSnsAccountName(context, platform.getUserKey(cur_user.getUser().getUserId()));
			
			boolean reset = false;
			String uidString = "";
			String tokenString="";
			if(TextUtils.isEmpty(result)){
				result = AppPreferences.getSnsAccountName(context, platform.getLegacyUserKey(cur_user.getUser().getUserId()));
				if(!TextUtils.isEmpty(result)){
					uidString = AppPreferences.getSnsAccountId(context, platform.getLegacyUserKey(cur_user.getUser().getUserId()));
					if(!TextUtils.isEmpty(uidString)){
						tokenString = AppPreferences.getStringValue(context, platform.getLegacyUserKey(cur_user.getUser().getUserId()));
						if(!TextUtils.isEmpty(tokenString)){
      						reset = true;
				 		}
					}
				}
			}
			
			if(reset){
				byte[] uid = null;
				try {
					uid = uidString.getBytes("UTF-8");
				}catch (UnsupportedEncodingException e) {
					uid = uidString.getBytes();
				}
				
				byte[] name = null;
				try {
					name = result.getBytes("UTF-8");
				}catch (UnsupportedEncodingException e) {
					name = result.getBytes();
				}
				
				byte[] token = null;
				try {
					token = tokenString.getBytes("UTF-8");
				}catch (UnsupportedEncodingException e) {
					token = tokenString.getBytes();
				}
				
				setSnsUserInfo(platform, uid, name, token);
			}
		}
		return result;
	}
	
	/**
	 * Reads the token under the current key and falls back to the legacy key with the same
	 * migration rule as getAccountId. It then checks expiry before returning UTF-8 bytes; no
	 * active user or a null token string gives null.
	 */
	public byte[] getAccessToken(SnsPlatform platform){
		UserSession cur_user = AppComponents.getInstance().getUserCache().getActiveUser();
		
		byte[] uid = null;
		byte[] name = null;
		byte[] token = null;
		String uidString = null;
		String nameString = null;
		String tokenString = null;
		byte[] result;
		if(cur_user == null)
			result = null;
		else {
			Context context = AppComponents.getInstance().getContext();

			boolean reset = false;
			tokenString = AppPreferences.getStringValue(context, platform.getUserKey(cur_user.getUser().getUserId()));
			if(TextUtils.isEmpty(tokenString)){
				//查看旧有用户的信息是否存在
				tokenString = AppPreferences.getStringValue(context, platform.getLegacyUserKey(cur_user.getUser().getUserId()));
				if(!TextUtils.isEmpty(tokenString)){
					nameString = AppPreferences.getSnsAccountName(context, platform.getLegacyUserKey(cur_user.getUser().getUserId()));
					if(!TextUtils.isEmpty(nameString)){
						uidString = AppPreferences.getSnsAccountId(context, platform.getLegacyUserKey(cur_user.getUser().getUserId()));
						if(!TextUtils.isEmpty(uidString)){
      						reset = true;
						 }
					}
				}
			}
			if(reset) {
				try {
					uid = uidString.getBytes("UTF-8");
				}catch (UnsupportedEncodingException e) {
					uid = uidString.getBytes();
				}
				try {
					name = nameString.getBytes("UTF-8");
				}catch (UnsupportedEncodingException e) {
					name = nameString.getBytes();
				}
				try {
					token = tokenString.getBytes("UTF-8");
				}catch (UnsupportedEncodingException e) {
					token = tokenString.getBytes();
				}
				setSnsUserInfo(platform, uid, name, token);
			}
			
			//判断是否过期
			if(tokenString != null){
				// A positive expiry in the past clears all cached data for this platform and user
				// and returns null: with expiry 5000 and now 6000 the token is dropped, while an
				// expiry of 0 never expires.
				int expire_time = parseExpireTime(tokenString);
				if(expire_time > 0 && (new Date()).getTimeSeconds() > expire_time){
					//已经过期
					clearCachedData(context, platform, cur_user.getUser().getUserId());
					token = null;
				}
				else {
					try {
						token = tokenString.getBytes("UTF-8");
					}catch (UnsupportedEncodingException e) {
						token = tokenString.getBytes();
					}
				}
			}
			result = token;
		}
		
		return result;
	}
	
	/**
	 * Reads the digits after the last '&' as seconds, so "abc&5000" gives 5000. No '&', empty
	 * input, or a tail that is not an int, such as "abc&x", gives 0.
	 */
	public int parseExpireTime(String  accessToken){
		int result = 0;
		if(!TextUtils.isEmpty(accessToken)){
			int ampIndex = accessToken.lastIndexOf('&');
			if(-1 != ampIndex){
				try {
					result = Integer.parseInt(accessToken.substring(ampIndex + 1));
				}
				catch (NumberFormatException e){
					result = 0;
				}
			}
		}
		return result;
	}
}
