/*
 * Carries a user list, given at construction, as a MomentUpdateBatch and hands the same list back
 * through getUsers.
 */
package com.ixmefen.moment;

import java.util.ArrayList;

/**
 * 好友列表的更新任务
 */
public class FriendListHolder extends MomentUpdateBatch {
	
	/** 用户列表 */
	private ArrayList users;
	
	public FriendListHolder(ArrayList users) {
		this.users = users;
	}
	
	public ArrayList getUsers() {
		return users;
	}
}
