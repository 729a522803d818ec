package com.ixmefen.moment;

import android.content.Context;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.net.response.FeedEvent;

import java.io.Serializable;

import junit.framework.Assert;

/**
 * 列表项目基类
 */
public abstract class UserBasedItem implements Serializable {
	
	/** 对象序列化版本 */
	private static final long serialVersionUID = 5439195816745087242L;
	
	/** 事件ID */
	private long id = 0;
	
	/** 用户ID */
	private long uid = 0;
	
	/** 用户信息 */
	private transient User user;
	
	/**
	 * 构造方法
	 * @param event	用户行为事件
	 */
	public UserBasedItem(FeedEvent event) {
		// 必须指定事件
		Assert.assertNotNull(event);
		
		// 首先从缓存中取得用户信息
		this.user = AppComponents.getInstance().getUserCache().getUser(Long.valueOf(event.primaryId));
		// Not cached: a placeholder holding only the id is used.
		if (this.user == null) {
			// 新建默认账号
			this.user = new User(event.primaryId);
		}
		
		// 事件ID
		this.id = event.id;
		
		// 操作者ID
		this.uid = event.primaryId;
	}
	
	/**
	 * 取得用户ID
	 * @return	用户ID
	 */
	public long getUid() {
		return uid;
	}
	
	/**
	 * 取得事件ID
	 * @return	事件ID
	 */
	public long getId() {
		return id;
	}
	
	/**
	 * 取得用户信息
	 * @return	操作者
	 */
	public User getUser() {
		// user is transient, so after deserialization this is null until setUser is called; uid
		// and id survive.
		return user;
	}
	
	/**
	 * 获取描述信息
	 * @param context	上下文
	 * @return			描述
	 */
	public abstract String describe(Context context);

	/**
	 * 更新用户信息
	 * @param user	用户信息
	 */
	public void setUser(User user) {
		this.user = user;
	}
}
