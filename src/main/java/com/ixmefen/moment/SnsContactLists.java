/*
 * Keeps, for each of four social networks, an optional SnsFriendGroups holding a friend list and a
 * selected group list. Each holder starts null and is created, with this object passed in, by the
 * first setter call for its network; getters return null for a network never set. clearAll drops
 * all four holders, while clearSns empties one network's lists but keeps its holder.
 */
package com.ixmefen.moment;

import java.util.ArrayList;

public class SnsContactLists {

	private SnsFriendGroups sinaContacts = null;
	private SnsFriendGroups tencentContacts = null;
	private SnsFriendGroups kaixinContacts = null;
	private SnsFriendGroups renrenContacts = null;
	
	public SnsFriendGroups getSinaContacts() {
		return sinaContacts;
	}
	public SnsFriendGroups getTencentContacts() {
		return tencentContacts;
	}
	public SnsFriendGroups getKaixinContacts() {
		return kaixinContacts;
	}
	public SnsFriendGroups getRenrenContacts() {
		return renrenContacts;
	}
	/**
	 * Returns null when no setter has run for this network, otherwise whatever friend list the
	 * holder has.
	 */
	public ArrayList getSinaFriends(){
		return sinaContacts==null?(null):(sinaContacts.friendList);
	}
	public ArrayList getTencentFriends(){
		return tencentContacts==null?(null):(tencentContacts.friendList);
	}
	public ArrayList getKaixinFriends(){
		return kaixinContacts==null?(null):(kaixinContacts.friendList);
	}
	public ArrayList getRenrenFriends(){
		return renrenContacts==null?(null):(renrenContacts.friendList);
	}
	/**
	 * Group getters read selectedList, so a list stored by a setXxxGroups call comes back here.
	 */
	public ArrayList getSinaGroups(){
		return sinaContacts==null?(null):(sinaContacts.selectedList);
	}
	public ArrayList getTencentGroups(){
		return tencentContacts==null?(null):(tencentContacts.selectedList);
	}
	public ArrayList getKaixinGroups(){
		return kaixinContacts==null?(null):(kaixinContacts.selectedList);
	}
	public ArrayList getRenrenGroups(){
		return renrenContacts==null?(null):(renrenContacts.selectedList);
	}
	
	/**
	 * Drops the holders rather than emptying them, so lists handed to the setters keep their
	 * contents.
	 */
	public void clearAll(){
		sinaContacts=null;
		tencentContacts=null;
		kaixinContacts=null;
		renrenContacts=null;
	}
	
	/**
	 * Creating the holder on demand lets a group list be set before or without a friend list; the
	 * list is stored by reference.
	 */
	public void setSinaGroups(ArrayList sl){
		if(sinaContacts==null)sinaContacts=new SnsFriendGroups(this);
		sinaContacts.selectedList=sl;
	}
	
	public void setTencentGroups(ArrayList tl){
		if(tencentContacts==null)tencentContacts=new SnsFriendGroups(this);
		tencentContacts.selectedList=tl;
	}

	public void setKaixinGroups(ArrayList kl){
		if(kaixinContacts==null)kaixinContacts=new SnsFriendGroups(this);
		kaixinContacts.selectedList=kl;
	}

	public void setRenrenGroups(ArrayList rl){
		if(renrenContacts==null)renrenContacts=new SnsFriendGroups(this);
		renrenContacts.selectedList=rl;
	}
	
	public void setSinaFriends(ArrayList sl){
		if(sinaContacts==null)sinaContacts=new SnsFriendGroups(this);
		sinaContacts.friendList=sl;
	}
	
	public void setTencentFriends(ArrayList tl){
		if(tencentContacts==null)tencentContacts=new SnsFriendGroups(this);
		tencentContacts.friendList=tl;
	}
	/**
	 * Empties both lists in place, so anyone still holding those list references sees them empty;
	 * a network without a holder is skipped.
	 */
	public void clearSns(SnsPlatform sns){
		switch(sns){
		case SNS_SINA:
			if(sinaContacts!=null){
				sinaContacts.friendList.clear();
				sinaContacts.selectedList.clear();
			}
			break;
		case SNS_TENCENT:
			if(tencentContacts!=null){
				tencentContacts.friendList.clear();
				tencentContacts.selectedList.clear();
			}
			break;
		case SNS_KAIXIN:
			if(kaixinContacts!=null){
				kaixinContacts.friendList.clear();
				kaixinContacts.selectedList.clear();
			}
			break;
		case SNS_RENREN:
			if(renrenContacts!=null){
				renrenContacts.friendList.clear();
				renrenContacts.selectedList.clear();
			}
			break;
		}
	}

	public void setKaixinFriends(ArrayList kl){
		if(kaixinContacts==null)kaixinContacts=new SnsFriendGroups(this);
		kaixinContacts.friendList=kl;
	}
	public void setRenrenFriends(ArrayList rl){
		if(renrenContacts==null)renrenContacts=new SnsFriendGroups(this);
		renrenContacts.friendList=rl;
	}
}
