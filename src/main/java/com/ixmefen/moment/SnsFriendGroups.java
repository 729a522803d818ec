/*
 * Holds two lists that the constructor creates empty. The getters return those same live lists, so
 * changes a caller makes show up here.
 */
package com.ixmefen.moment;

import java.util.ArrayList;

/**
 * 好友列表
 *
 */
class SnsFriendGroups {
	ArrayList friendList ; //全部的好友list
	ArrayList selectedList ; //选中的好友list
	final SnsContactLists owner;
	public SnsFriendGroups(SnsContactLists owner) {
		this.owner = owner ;
		friendList = new ArrayList() ;
		selectedList = new ArrayList() ;
	}

	public ArrayList getFriendList() {
		return friendList;
	}

	public ArrayList getSelectedList() {
		return selectedList;
	}
}
