/*
 * Orders SnsFriendInfoData by alpha name, using the linked User's name when one exists and
 * otherwise the friend's display name alphas. Names are compared with String.compareTo, so the
 * order is case-sensitive: for example "Zed" sorts before "amy".
 */
package com.ixmefen.widget;

import com.ixmefen.moment.User;
import com.ixmefen.utility.SnsFriendInfoData;

import java.util.Comparator;

class FriendNameComparator implements Comparator {
	final SnsFriendAdapter adapter;
	FriendNameComparator(SnsFriendAdapter snsFriendAdapter) {
		this.adapter = snsFriendAdapter;
	}
	
	public int compareByAlpha( SnsFriendInfoData obj1, SnsFriendInfoData obj2 ){

		final User user1 = obj1.getUser();
		// Each side must yield a non-null name string, or compareTo fails.
		final String n1 = null!=user1 ? user1.getAlphaName() : obj1.getFriend().displayName.getAlphas();
		final User user2 = obj2.getUser();
		final String n2 = null!=user2 ? user2.getAlphaName() : obj2.getFriend().displayName.getAlphas();

		return n1.compareTo( n2 );
	}
	
	@Override
	public int compare( Object a, Object b ){
		return  compareByAlpha( (SnsFriendInfoData)a, (SnsFriendInfoData)b );
	}
}
