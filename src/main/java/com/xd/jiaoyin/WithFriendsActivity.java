package com.xd.jiaoyin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.FollowList;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.widget.AlphabetIndexerView;
import com.ixmefen.widget.AvatarButtonView;
import com.ixmefen.widget.CheckableFriendCell;
import com.ixmefen.widget.DividerLinearLayout;
import com.ixmefen.widget.FriendAdapter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Picker for tagging friends. It takes preselected user ids under EXTRA_USERS and returns the
 * chosen ids under RESULT_USERS. Up to 15 recent choices are listed above all friends.
 */
public class WithFriendsActivity extends Activity implements AdapterView.OnItemClickListener, ActivityHost {
	
	/**
	 * EXTRA_USERS and RESULT_USERS share the key "users", so a returned list can be passed
	 * straight back in to reopen the picker with the same selection.
	 */
	public static final String EXTRA_USERS = "users";
	public static final String RESULT_USERS = "users";
	
	/**
	 * User ids (Long), newest first. Entry i matches child i + 1 of fl_selected_list, because
	 * child 0 is the empty-selection indicator.
	 */
	private ArrayList selectedUsers;
	
	private DividerLinearLayout recentContainer;
	/**
	 * Recently chosen user ids (Long) from the file cache. After showUsers, entry i matches child
	 * i of recentContainer.
	 */
	private ArrayList recentUsers;
	private FriendAdapter adapter;
	
	/**
	 * Shows the cached friend list at once if there is one. Otherwise it registers for the
	 * FollowList update and lets onNotify draw the list.
	 */
	final void initContent() {
		
		// get the session for the current system user
		UserSession target = AppComponents.getInstance().getUserCache().getActiveUser();
		
		// no session, leave this page
		if(target == null){
			
			// Without a session there are no friends to pick, so the page closes.
			toPrev();
			return;
		}
		
		// load recent selections
		loadRecentUsers();
		
		// set page title
		((TextView)findViewById(R.id.app_bar_title)).setText(this.getResources().getString(R.string.app_with_friends));
		
		// add back button listener
		findViewById(R.id.app_bar_back).setOnClickListener(new WithFriendsPrevClickListener(this));
		
		// add done button listener
		findViewById(R.id.btn_complete).setOnClickListener(new WithFriendsCompleteClickListener(this));
		
		// init alphabet indexer
		AlphabetIndexerView indexer = (AlphabetIndexerView)findViewById(R.id.fl_indexer);
		indexer.setTextSize(this.getResources().getDimensionPixelSize(
				R.dimen.word_with_friends_indexer_selection_font));
		indexer.setTextColor(this.getResources().getColor(R.color.with_friends_indexer_selection_color));
		
		// get well-known friend list
		FollowList allFriends = target.getUser().getRelations();
		
		// try get from local saved list
		ArrayList friendList = allFriends.getUsers();
		// The observer is added only when the cache is empty; a non-empty cached list is shown
		// without asking the server.
		if(friendList == null || friendList.isEmpty()){
			
			// wait for friends coming
			allFriends.addObserver(this);
			
			// sync friends with server
			allFriends.loadFriendsOf(target.getUser());
		}else{
			
			this.showUsers(friendList);
		}
	}
	
	/**
	 * Builds the list on the first call and only swaps items afterwards. It also rebuilds the
	 * recent rows and reapplies a pending selection. A null or empty list clears the selection.
	 */
	private void showUsers(ArrayList list)
	{
		ArrayList previousSelection;
		ListView listView;
		int countHeaders;
		View recentSection;
		View allFriendsSection;
		
		if(list != null && !list.isEmpty()){
			
			listView = (ListView)findViewById(R.id.fl_list_data);
			
			// is the first update?
			if(adapter == null){
				
				// add recent selection?
				if(recentContainer == null && recentUsers != null && !recentUsers.isEmpty()){
					
					// add header for recently used
					recentSection = LayoutInflater.from(this).inflate(R.layout.appbar_section, null);
					((TextView)recentSection.findViewById(R.id.app_bar_title)).setText(R.string.with_friends_recent_user);
					// Headers are not selectable (false). Each one shifts every ListView position
					// by one against the adapter index.
					listView.addHeaderView(recentSection, null, false);
					
					// create container
					recentContainer = new DividerLinearLayout(this);
					recentContainer.setOrientation(DividerLinearLayout.VERTICAL); 
					recentContainer.setDividerDrawable(
							this.getResources().getDrawable(R.drawable.divider_top_bottom_whiteish));
					recentContainer.setDividerWidth(this.getResources().getDimensionPixelSize(R.dimen.thin_line));
					
					// add user container
					listView.addHeaderView(recentContainer, null, false);
					
					// add header for followings
					allFriendsSection = LayoutInflater.from(this).inflate(R.layout.appbar_section, null);
					((TextView)allFriendsSection.findViewById(R.id.app_bar_title)).setText(R.string.with_friends_all_user);
					listView.addHeaderView(allFriendsSection, null, false);
				}
				
				// add all followings at header bottom
				adapter = new FriendAdapter(list, this);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
				
				// bind listview to the indexer
				AlphabetIndexerView indexer = (AlphabetIndexerView)findViewById(R.id.fl_indexer);
				indexer.bindListView(listView, adapter);
			} else{
				
				adapter.setItems(list);
				adapter.notifyDataSetChanged();
			}
			
			// add recents if availabe
			if(recentUsers != null && !recentUsers.isEmpty()){
				
				// add selected rows into recents container
				// Rebuilt on every refresh so the rows follow the current friend list. Ids no
				// longer among the friends are dropped, which keeps recentUsers aligned with the
				// container children.
				recentContainer.removeAllViews();
				for(Iterator iCount = recentUsers.iterator(); iCount.hasNext();){
					
					// retrieve the target user
					Long uid = (Long)iCount.next();
					
					// search user on followings
					boolean userFound = false;
					for(int i=0; i<list.size(); i++){
						
						User one = (User)list.get(i);
						if(uid.equals(one.getUserId())){
							
							// verify this user
							userFound = true;
							
							// check this user
							CheckableFriendCell checkable = new CheckableFriendCell(this);
							checkable.findViewById(R.id.compound_button).setClickable(false);
							checkable.setBackgroundResource(R.drawable.list_cell_color_items);
							checkable.setUser(one);
							// The tag is the adapter index, without the header count.
							checkable.setTag(i);
							checkable.setOnClickListener(
									new FriendCellToggleClickListener(this, listView));
							recentContainer.addView(checkable);
							
							
							// stop searching
							break;
						}
					}
					
					// remove expire
					if(!userFound){
						
						// Removing through the iterator avoids a ConcurrentModificationException.
						// The next saveRecentUsers then stores the pruned list.
						iCount.remove();
					}
				}
			}
			
			// update selections?
			if(selectedUsers != null){
				
				// Selections are stored as ids but checked by ListView position, so the header
				// count is added. For example, with three headers the friend at index 2 becomes
				// position 5.
				countHeaders = listView.getHeaderViewsCount();
				// Cleared before toggling because toggleUserSelection adds each id again at index
				// 0. That avoids duplicates and leaves the restored order reversed.
				previousSelection = selectedUsers;
				selectedUsers = null;
				
				// check all selections
				ArrayList arrPos = new ArrayList();
				for(Iterator iPos = previousSelection.iterator(); iPos.hasNext();){
					
					// retrieve the target user
					Long uid = (Long)iPos.next();
					
					// search user on followings
					boolean userFound = false;
					for(int i=0; i<list.size(); i++){
						
						User one = (User)list.get(i);
						if(uid.equals(one.getUserId())){
							
							// verify this user
							userFound = true;
							
							// check this user
							arrPos.add(Integer.valueOf(i+ countHeaders));
							
							// stop searching
							break;
						}
					}
					
					// remove expire
					if(!userFound){
						
						iPos.remove();
					}
				}
				
				// check all items
				if(!arrPos.isEmpty()){
					
					for(Iterator iChecked = arrPos.iterator(); iChecked.hasNext();){
						
						Integer pos = (Integer)iChecked.next();
						// The row must be checked first, since toggleUserSelection reads
						// isItemChecked to choose between adding and removing.
						listView.setItemChecked(pos.intValue(), true);
						this.toggleUserSelection(pos.intValue());
					}
				}
			}
		} else {
			
			// total clean all selections
			if(selectedUsers != null){
				
				// An empty or missing friend list cannot match any selected id.
				selectedUsers.clear();
			}
		}
	}
	/**
	 * position is a ListView position, headers included. Copies that row's check state into
	 * selectedUsers, the avatar strip and the recent rows, then updates the done button.
	 */
	final void toggleUserSelection(int position)
	{
		ListView listView;
		int userPosition;
		User retrieved;
		AvatarButtonView justSelected;
		LinearLayout.LayoutParams layoutParams;
		int imageSize;
		int rightMargin;
		LinearLayout selectedList;
		HorizontalScrollView selectedHolder;
		int indexRecent;
		int selectedIndex;
		CheckableFriendCell checkableRecent;
		int userCount;
		Button btnDone;
		View selectionIndicator;
		
		// confirm there is data for processing
		if(adapter != null){
			
			listView = (ListView)findViewById(R.id.fl_list_data);
			
			// get the information about the target item position
			userPosition = position - listView.getHeaderViewsCount();
			retrieved = (User)adapter.getItem(userPosition);
			if(retrieved != null){
				
				// determine the selection status
				if(listView.isItemChecked(position)){
					
					// add user to the selection list
					if(selectedUsers == null){
						
						selectedUsers = new ArrayList();
					}
					// Inserted at the front to match the avatar placed at child index 1 below.
					selectedUsers.add(0, Long.valueOf(retrieved.getUserId()));
					
					// create view cell for this user
					justSelected = new AvatarButtonView(this);
					justSelected.setImageBackground(
							this.getResources().getDrawable(R.drawable.avatar_background));
					justSelected.setBackgroundColor(this.getResources().getColor(R.color.app_soft_black));
					justSelected.setUser(retrieved);
					justSelected.setTag(Integer.valueOf(position));
					
					// set layout params for the imagecell
					imageSize = this.getResources().getDimensionPixelSize(
							R.dimen.cell_friend_size_avatar);
					layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
					rightMargin = this.getResources().getDimensionPixelSize(
							R.dimen.cell_friend_delay_avatar);
					layoutParams.setMargins(0, 0, rightMargin, 0);
					
					// add temporary into the selection list
					selectedList = (LinearLayout)findViewById(R.id.fl_selected_list);
					// Index 1 keeps the indicator at child 0. The strip is scrolled back to 0 so
					// the new avatar is visible.
					selectedList.addView(justSelected, 1, layoutParams);
					justSelected.setOnClickListener(new FriendCellUncheckClickListener(this, listView));
					
					// scroll to the selection position
					selectedHolder = (HorizontalScrollView)selectedList.getParent();
					if(selectedHolder.getScrollX() != 0){
						
						selectedHolder.smoothScrollTo(0 , 0);
					}
					
					// check status on recent
					if(recentUsers != null && recentContainer != null){
						
						// Recent rows follow recentUsers order, so the id's index is also the
						// child index. The child count bound guards against a shorter container.
						indexRecent = recentUsers.indexOf(retrieved.getUserId());
						if(-1 != indexRecent 
								&& recentContainer.getChildCount() > indexRecent){
							
							checkableRecent = (CheckableFriendCell)recentContainer.getChildAt(indexRecent);
							checkableRecent.setChecked(true);
						}
					}
				} else{
					
					if(selectedUsers != null){
						
						// remove the user from the list
						selectedIndex = selectedUsers.indexOf(retrieved.getUserId());
						selectedUsers.remove(selectedIndex);
						
						// remove from view box for displaying
						selectedList = (LinearLayout)findViewById(R.id.fl_selected_list);
						// +1 skips the indicator at child 0.
						selectedList.removeViewAt(selectedIndex + 1);
						
						// check status on recent
						if(recentUsers != null && recentContainer != null){
							
							indexRecent = recentUsers.indexOf(retrieved.getUserId());
							if(-1 != indexRecent 
									&& recentContainer.getChildCount() > indexRecent){
								
								checkableRecent = (CheckableFriendCell)recentContainer.getChildAt(indexRecent);
								checkableRecent.setChecked(false);
							}
						}
					}
				}
				
				// count for selected users
				userCount = 0;
				if(selectedUsers != null){
					
					userCount = selectedUsers.size();
				}
				selectedList = (LinearLayout)findViewById(R.id.fl_selected_list);
				btnDone = (Button)findViewById(R.id.btn_complete);
				// The indicator is hidden while anything is selected, and the done button shows
				// the count, e.g. 3.
				if(userCount > 0){
					
					selectionIndicator = selectedList.getChildAt(0);
					selectionIndicator.setVisibility(View.GONE);
					btnDone.setText(
							String.format(this.getString(R.string.with_friends_done), 
									Integer.valueOf(userCount)));
				}
				else{
					
					selectionIndicator = selectedList.getChildAt(0);
					selectionIndicator.setVisibility(View.VISIBLE);
					btnDone.setText(R.string.first_launch_title);
				}
			}
		}
	}
	
	/**
	 * Returns the selection, which is null if nothing was ever chosen. The selection is merged
	 * into the recent list before the page closes.
	 */
	final void complete()
	{
		Intent result = new Intent();
		result.putExtra(RESULT_USERS, selectedUsers);
		setResult(RESULT_OK, result);
		
		// save recents
		saveRecentUsers();
		
		// go prev since complete
		this.toPrev();
	}
	
	/*--------------------------------------------------------------
	 * Override onCreate the first time to come.
	 *-------------------------------------------------------------*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
        
        // get restored data or data from intent
        Bundle restores;
        // Saved state is read before the intent extras and takes their place when present.
        restores = savedInstanceState;
        if(restores == null)
        	restores = this.getIntent().getExtras();
        if(restores != null){
        	
        	selectedUsers = (ArrayList)restores.getSerializable(EXTRA_USERS);
        }
        
        // load UI and its contents
        this.setContentView(R.layout.with_friends_content);
        
        // trace for the session state
        super.ensureSignedIn(new WithFriendsLoadRunnable(this));
    }
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		this.toggleUserSelection(position);
	}
	@Override
	public boolean onNotify(UpdatableObservable object, Object data) {
		
		FollowList allFriends;
		ProtocolCallback callback;
		
		// action in parent panel
		super.onNotify(object, data);
		
		// handle notification from all followings
		if(object instanceof FollowList){
			
			try{
				
				allFriends = (FollowList)object;
				callback = (ProtocolCallback)data;
				// Only a successful load redraws; a failure leaves the current list as it is.
				if(callback.getResultState() == ResultState.SUCCESS){
					
					// load user into placeholder
					showUsers(allFriends.getUsers());
				}
			}
			catch(ClassCastException ce){
				
				// never, but anyway
				ce.printStackTrace();
			}
		}
		
		return false;
	}
	@Override
	public void toPrev() {
		super.toPrev();
		
		// apply the closing transition animation
		this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(EXTRA_USERS, selectedUsers);
	}
	/*-----------------------------------------------
	 * implementation of parent contract for activity
	 *-----------------------------------------------*/
	@Override
	public Activity attachActivity() {
		
		return this;
	}
	@Override
	public MapActivity attachMapActivity() {
		
		// This page hosts no map.
		return null;
	}
	
	private void loadRecentUsers()
	{
		recentUsers = (ArrayList)FileCache.loadFromData(CacheType.OBJECT, 
				"recently_with");
	}
	/**
	 * The new selection comes first, then older recents not already in it. For example, selected
	 * [7,3] and history [3,9] give [7,3,9]. The clone keeps the trimming below from changing
	 * selectedUsers.
	 */
	private void saveRecentUsers()
	{
		ArrayList history;
		
		// check if there is any data needed to save
		history = recentUsers;
		if(selectedUsers != null){
			
			// put latest
			recentUsers = (ArrayList)selectedUsers.clone();
			if(history != null){
				for(Iterator iLong = history.iterator(); iLong.hasNext();){
					
					Long historyId = (Long)iLong.next();
					if(!recentUsers.contains(historyId))
						recentUsers.add(historyId);
				}
			}
		}
		
		// try clean data
		if(recentUsers == null){
			
			// With no history and no selection, the cache entry is removed.
			FileCache.deleteFromData(CacheType.OBJECT, "recently_with");
		} else{
			
			// limit file size
			if(recentUsers.size() > 15){
				
				// Keeps the first 15, which are the newest.
				recentUsers.subList(15, recentUsers.size()).clear();
			}
			FileCache.saveObjectToData(CacheType.OBJECT, 
					"recently_with", recentUsers);
		}
	}
}
