package com.ixmefen.moment;

import android.text.TextUtils;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.Request;
import com.ixmefen.h.request.CredentialsRequest;
import com.ixmefen.h.request.HelloPacket;
import com.ixmefen.h.request.IndexedPacket;
import com.ixmefen.h.request.LoginRequest;
import com.ixmefen.h.request.PasswordResetCodeRequest;
import com.ixmefen.h.request.NameValueRequest;
import com.ixmefen.h.request.TimestampTextRequest;
import com.ixmefen.h.request.TimestampTwoTextRequest;

import junit.framework.Assert;

/**
 * 字符类型的请求管理器
 */
public class StringRequestManager extends UpdatableObservable {
	
	/** 当前更新的键 */
	String key;
	
	/** 当前的页码 */
	int pageIndex;
	
	/**
	 * 开始更新
	 * @param request	请求
	 * @param key		键（标记）
	 * @return			是否成功
	 */
	private boolean runRequest(Request request, String key) {
		// Unlike runWithKey, the key is stored only when the callback's onReset runs.
		boolean result = true;
		
		// An empty key fails this assertion rather than returning false.
		Assert.assertTrue(!TextUtils.isEmpty(key));
		
		// Already updating: returns true and the request is dropped.
		if (!isUpdating()) {
			// 建立Request及ObserverTaskListener
			KeyRequestCallback callback = new KeyRequestCallback(this, request, key);
			
			beginUpdate();
			if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", callback)) {
				endUpdate();
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * 请求某个ID的相关记录
	 * @param timestamp	时间戳
	 * @param id		id
	 * @return			是否成功
	 */
	public boolean requestBindCodeForUser(long timestamp, String id) {
		TimestampTextRequest request = new TimestampTextRequest(timestamp, id);
		// id is both sent and used as the key.
		return runRequest(request, id);
	}
	
	public boolean checkBindCodeForUser(long timestamp, String oldAccount, String newAccount, int paging) {
		TimestampTwoTextRequest request = new TimestampTwoTextRequest(timestamp, oldAccount, newAccount, paging);
		// newAccount is the key; oldAccount is only sent with the request.
		return runWithKey(request, newAccount, paging);
	}
	
	/**
	 * 开始更新
	 * @param request	请求
	 * @param key		键（标记）
	 * @param paging	分页
	 * @return			是否成功
	 */
	public boolean runWithKey(Request request, String key, int paging) {
		boolean result = true;
		
		if (!isUpdating()) {
			// Stored before the empty check, so an empty key still overwrites it even though false
			// is returned.
			this.key = key;
			
			if (TextUtils.isEmpty(this.key)) {
				result = false;
			}
			else {
				// 建立Request及ObserverTaskListener
				PageRequestCallback callback = new PageRequestCallback(this, request, paging);
				
				beginUpdate();
				if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", callback)) {
					endUpdate();
					result = false;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 按键和分页发起请求
	 * @param name		键（标记）
	 * @param paging	分页
	 * @return			是否成功
	 */
	public boolean checkSignUpCode(String name, int paging) {
		// 建立Request及ObserverTaskListener
		IndexedPacket packet = new IndexedPacket(name, paging);
		
		return runWithKey(packet, name, paging);
	}
	
	/**
	 * 按两个字符串和分页发起请求
	 * @param oldAccount		附加文本
	 * @param name		键（标记）
	 * @param paging	分页
	 * @return			是否成功
	 */
	public boolean checkBindCode(String oldAccount, String name, int paging) {
		// 建立Request及ObserverTaskListener
		CredentialsRequest request = new CredentialsRequest(oldAccount, name, paging);
		
		return runWithKey(request, name, paging);
	}
	
	/**
	 * 取得当前的键
	 * @return	键
	 */
	public String getKey() {
		// Set at once by runWithKey, or by KeyRequestCallback.onReset for requests sent through
		// runRequest.
		return key;
	}
	
	/**
	 * 按名称和分页发起请求
	 * @param name		键（标记）
	 * @param paging	分页
	 * @return			是否成功
	 */
	public boolean checkResetCode(String name, int paging) {
		// 建立Request及ObserverTaskListener
		Request request = new NameValueRequest(name, paging);
		
		return runWithKey(request, name, paging);
	}
	
	/**
	 * 取得当前页码
	 * @return	页码
	 */
	public int getPageIndex() {
		// Set only by PageRequestCallback.onReset, not when the request is queued.
		return pageIndex;
	}

	/**
	 * 开始更新
	 * @param oldAccount	附加文本
	 * @param name	键（标记）
	 * @return		是否成功
	 */
	public boolean requestBindCode(String oldAccount, String name) {
		// 建立Request及ObserverTaskListener
		LoginRequest request = new LoginRequest(oldAccount, name);
		
		return runRequest(request, name);
	}

	public boolean requestSignUpCode(String name) {
		// 建立Request及ObserverTaskListener
		HelloPacket request = new HelloPacket(name);
		
		return runRequest(request, name);
	}
	
	public boolean requestResetCode(String name) {
		// 建立Request及ObserverTaskListener
		PasswordResetCodeRequest request = new PasswordResetCodeRequest(name);
		
		return runRequest(request, name);
	}
}
