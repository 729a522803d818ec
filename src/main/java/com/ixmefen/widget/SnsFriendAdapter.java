/*
 * List adapter for a social platform's friends, with an alphabet index. Rows come in sections. A
 * non-empty special list adds a header and its rows first. A non-null friend list adds its header
 * and rows, or, when it is empty, a single invite divider. setSpecialFriends regroups its list in
 * place. setFriends sorts its list in place and builds the section letters, which it pushes to the
 * activity's indexer view. convertContactPosition and getSectionTitle map between friend indexes
 * and list positions using the same offsets as getView.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.TextView;

import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.User;
import com.ixmefen.utility.SnsFriendInfoData;
import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.R;
import com.xd.jiaoyin.SnsFriendsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class SnsFriendAdapter extends com.ixmefen.widget.AlphabetIndexAdapter  {
	/**
	 * Built by setFriends and null until then; getIndexer returns it as is.
	 */
	private AlphabetIndexer alphaIndexer = null;
	private ArrayList friends = null;
	/**
	 * Shown above the regular friends under their own header; setSpecialFriends reorders this list
	 * in place.
	 */
	private ArrayList specialFriends = null;
	/**
	 * Scratch lists reused by sortAndGroup; each is created the first time it is needed and
	 * cleared at every call.
	 */
	private ArrayList selfAndFriendList = null;
	private ArrayList otherFriendList = null;
	/**
	 * Section letter for rows that are not friends; it is also always the first section of the
	 * index.
	 */
	private String noIndexAlpha = "+";
	private LayoutInflater inflater;
	/**
	 * Used only to name the platform in the invite divider text.
	 */
	private SnsPlatform platform_ = SnsPlatform.SNS_SINA;
	private String[] platformNames = null;
	
	/**
	 * Given to each cell as its click action; running it makes the adapter refresh its rows.
	 */
	private Runnable refreshTask;


	private void sortAndGroup(ArrayList friends) {
		// Null or empty input returns early and leaves the scratch lists with their earlier
		// contents.
		if (friends == null || friends.isEmpty()) {
			return;
		}
		if (null!=selfAndFriendList)
			selfAndFriendList.clear();
		if (null!=otherFriendList)
			otherFriendList.clear();
		for (Iterator it = friends.iterator(); it.hasNext();) {
			final SnsFriendInfoData data = (SnsFriendInfoData) it.next();
			final User user = data.getUser();
			// Every item needs a non-null user. SELF, FRIEND and SHARED_TO go to one group, and
			// every other relationship goes to the other.
			switch(user.getRelationship()) {
			case SELF:
			case FRIEND:
			case SHARED_TO:
				if (null==selfAndFriendList)
					selfAndFriendList = new ArrayList();
				selfAndFriendList.add(data);
				break;
			default:
				if (null==otherFriendList)
					otherFriendList = new ArrayList();
				otherFriendList.add(data);
				break;
			}
		}
		// The input list is rebuilt in place, with other relations first and then self and
		// friends, each group sorted by alpha name; for example, [self A, stranger C, friend B]
		// becomes [C, A, B].
		friends.clear();
		if (otherFriendList!=null && !otherFriendList.isEmpty()) {
			this.sortByAlpha(otherFriendList);
			friends.addAll(otherFriendList);
		}
		if (selfAndFriendList!=null && !selfAndFriendList.isEmpty()) {
			this.sortByAlpha(selfAndFriendList);
			friends.addAll(selfAndFriendList);
		}

	}
	
	private void buildAlphaIndex(ArrayList friends, Context context) {
		if(friends == null) return;
		
		// Sorting first makes the section letters appear in the order of the sorted list.
		sortByAlpha(friends);

		//alpha must be upper case character
		Set<String> unique_alphas = new TreeSet<String>();
		StringBuffer foundAlphas = new StringBuffer();

		foundAlphas.append(noIndexAlpha);
		unique_alphas.add(noIndexAlpha);
		// Each friend adds the upper-cased first character of its alpha name the first time that
		// letter is seen, so every name needs at least one character. The alpha names Al, Ann and
		// bob give "+AB". The TreeSet only answers whether a letter has been seen.
		for( Iterator iterator=friends.iterator(); iterator.hasNext(); ){
			SnsFriendInfoData friend=(SnsFriendInfoData)iterator.next();
			String alpha;
			User user = friend.getUser();
			if(user!=null)
				alpha = user.getAlphaName().substring(0, 1).toUpperCase();
			else
				alpha = friend.getFriend().displayName.getAlphas().substring(0, 1).toUpperCase();
			if( unique_alphas.contains(alpha) ==false ) {
				unique_alphas.add(alpha);
				foundAlphas.append(alpha);
			}
		}

		// The indexer reads the list through SectionIndexerAdapter, with the section string just
		// built.
		alphaIndexer =  new AlphabetIndexer(new SectionIndexerAdapter(this), 0, foundAlphas.toString());
		// The letter bar is updated only when the context is SnsFriendsActivity and has that view;
		// any other context is skipped through the caught cast failure.
		try {
			SnsFriendsActivity snsFriendsActivity = (SnsFriendsActivity)context;
			AlphabetIndexerView alphaIndexerView = (AlphabetIndexerView) snsFriendsActivity.findViewById(R.id.sns_friend_indexer);
			if (null!=alphaIndexerView)
				alphaIndexerView.setSections(foundAlphas.toString());
		} catch (ClassCastException e) {
			//do nothing
		}
	}

	private String platformName(SnsPlatform platform) {
		String name;
		// The four known platforms map to the first four entries of the platform_names array, and
		// any other value falls back to the first entry.
		switch (platform) {
		case SNS_SINA:
			name = platformNames[0];
			break;
		case SNS_TENCENT:
			name = platformNames[1];
			break;
		case SNS_KAIXIN:
			name = platformNames[2];
			break;
		case SNS_RENREN:
			name = platformNames[3];
			break;
		default:
			name = platformNames[0];
			break;
		}
		return name;
	}
	
	protected void sortByAlpha(ArrayList friends) {
		FriendNameComparator nameComparator = new FriendNameComparator(this);
		Collections.sort(friends, nameComparator);
	}


	/**
	 * Turns a friend index into a list position. With special friends it skips the special header,
	 * the special rows and the friends header, so 3 special friends put friend 0 at position 5.
	 * Without them it skips only the friends header, giving position 1. If both lists are empty,
	 * the position comes back unchanged.
	 */
	public int convertContactPosition( int position ){
		if (specialFriends!=null && !specialFriends.isEmpty()) {
			position+= specialFriends.size()+2;
		}else if(  friends!=null && friends.isEmpty()==false ) {
			position+= 1;
		}
		IxmeFenLog.i("ContactAdapter","convertContactPosition  is :"+position);
		return position;
	}
	
	public void setSpecialFriends(ArrayList friends) {
		specialFriends = friends;
		// The list is grouped and reordered in place before any rows are built from it.
		sortAndGroup(specialFriends);
	}

	@Override 
	public String getSectionTitle( int position ){
		String alpha = noIndexAlpha;
		// Reverses convertContactPosition. A position that lands outside friends, such as a
		// header, a special row or the divider, keeps the "+" title.
		int index = position;
		if (specialFriends!=null && !specialFriends.isEmpty()) {
			index-= specialFriends.size()+2;
		}else if(  friends!=null && friends.isEmpty()==false ) {
			index-= 1;
		}
		if( friends!=null
				&& index>=0 
				&& friends.size()> index ){
			SnsFriendInfoData friend=(SnsFriendInfoData)friends.get(index);
			User user = friend.getUser();
			if(user!=null)
				alpha = user.getAlphaName().substring(0, 1).toUpperCase();
			else
				alpha = friend.getFriend().displayName.getAlphas().substring(0, 1).toUpperCase();
			IxmeFenLog.i("position is :"+position+"\talpha is :"+alpha);
		}
		else
		{
			IxmeFenLog.i("position is :"+position+"\tnoIndexAlpha_ is :"+noIndexAlpha);
		}
		
		return  alpha;
	}
	
	public void setFriends(ArrayList friendList,Context context) {
		friends = friendList;
		// The list is stored as given and then sorted in place, so the caller's list is reordered
		// too.
		buildAlphaIndex(friends, context);
	}


	public SnsFriendAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.refreshTask = new AdapterRefreshTask(this);
		this.platformNames = context.getResources().getStringArray(R.array.platform_names);
	}

	@Override
	public int getCount() {
		// A non-empty special list counts its rows plus one header, and a non-null friend list
		// counts its rows plus one more row. When friends is empty, that extra row is the invite
		// divider; when it is null, no friend or divider rows are counted. For example, 2 special
		// and 4 friends give 3 + 5 = 8.
		int count = 0;
		if (specialFriends!=null && specialFriends.size()!=0) {
			count+=specialFriends.size()+1;
		}
		if (friends!=null) {
			count+=friends.size()+1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Items are identified by position alone: the Integer position is returned, not the friend
		// data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Positions are walked through the special section and then the friends section, shifting
		// down past each one; whatever is left after both is the invite divider.
		if (specialFriends!=null && !specialFriends.isEmpty()) {
			//special friends
			if (position==0) {
				TextView sectionHeader = null;
				try {
					// A recycled view is reused only if it casts to TextView; a failed cast leaves
					// sectionHeader null, so a fresh header is inflated.
					if (convertView!=null) {
						sectionHeader = (TextView)convertView;
					}
				} catch (ClassCastException e) {
					
					e.printStackTrace();
				}
				if (null==sectionHeader) {
					view = inflater.inflate(R.layout.contact_friend_list_header, null);
				}else {
					view = sectionHeader;
				}
				TextView textView = (TextView)view.findViewById(R.id.contact_friend_list_header_head_name);
				textView.setText(R.string.sns_accessible_friend_list_header);
				view.setClickable(true);
				return view;
			}
			// Positions 1 to size are special friends, read at position - 1.
			if (specialFriends.size()>position-1) {
				SnsFriendsCell cell = null;
				try{
					if(convertView!=null){
						cell = (SnsFriendsCell)convertView;			
					}
				}catch(ClassCastException e){
					e.printStackTrace();
					IxmeFenLog.i("TAG", "snsFriends adapter class cast exception!");
				}

				if(cell==null){
					cell = new SnsFriendsCell(parent.getContext());
					view = cell;
				}else{
					view = cell;
				} 
				// Special rows bind only the user, while regular rows further down bind the full
				// friend data.
				cell.setUser(((SnsFriendInfoData)specialFriends.get(position-1)).getUser());
				if (refreshTask!=null) {
					cell.setClickAction(refreshTask);
				}
				return view;
			}
			// Shifts so the friends header becomes position 0; with 3 special friends, position 4
			// becomes 0.
			position=position-1-specialFriends.size();
		}
		if (friends!=null && !friends.isEmpty()) {
			//normal friend
			if (position==0) {
				TextView sectionHeader = null;
				try {
					if (convertView!=null) {
						sectionHeader = (TextView)convertView;
					}
				} catch (ClassCastException e) {
					
					e.printStackTrace();
				}
				if (null==sectionHeader) {
					view = inflater.inflate(R.layout.contact_friend_list_header, null);
				}else {
					view = sectionHeader;
				}
				TextView textView = (TextView)view.findViewById(R.id.contact_friend_list_header_head_name);
				textView.setText(R.string.sns_friend_list_header);
				view.setClickable(true);
				return view;
			}
			// Positions 1 to size are friends; with a non-empty list getCount ends here, so the
			// divider is never reached.
			if (friends.size()>position-1) {
				SnsFriendsCell cell = null;
				try{
					if(convertView!=null){
						cell = (SnsFriendsCell)convertView;			
					}
				}catch(ClassCastException e){
					e.printStackTrace();
				}

				if(cell==null){
					cell = new SnsFriendsCell(parent.getContext());
					view = cell;
				}else{
					view = cell;
				} 

				SnsFriendInfoData data = (SnsFriendInfoData)friends.get(position-1);
				cell.bind(data);
				if (refreshTask!=null) {
					cell.setClickAction(refreshTask);
				}
				return view;
			}
			position=position-1-friends.size();
		}
		// The divider is inflated fresh each time and never reuses convertView.
		view = inflater.inflate(R.layout.sns_friend_invite_divider, null);
		TextView textView = (TextView)view.findViewById(R.id.contact_friend_list_header_head_name);
		// Every X in the invite string is replaced with the current platform's name.
		textView.setText(parent.getContext().getResources().getString(R.string.inviteByOther).replace("X", platformName(platform_)));
		view.setClickable(true);
		return view;
	}

	public int getFriendCount() {
		// Zero when no friend list has been set.
		return friends==null ? 0 : friends.size();
	}

	@Override
	protected AlphabetIndexer getIndexer() {
		return alphaIndexer;
	}

	public ArrayList getSpecialFriends() {
		return specialFriends;
	}
	
	public void setPlatform(SnsPlatform platform) {
		this.platform_ = platform;
	}

}
