package com.ixmefen.moment;

import java.util.ArrayList;

/**
 * 用户资料加载任务
 */
public class UserLoadTask extends MomentUpdateBatch {
	
	/** 用户列表 */
	private ArrayList users;
	
	/**
	 * 构造方法
	 * @param users	用户列表
	 */
	public UserLoadTask(ArrayList users) {
		// On success the loader adopts this same list.
		this.users = users;
	}
	
	/**
	 * 取得用户列表
	 * @return	用户列表
	 */
	public ArrayList getUsers() {
		return users;
	}
}
