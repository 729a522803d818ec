/*
 * Shows the followers or friends of one user, chosen by id, as a selectable, alphabet-indexed
 * list. If the user is not cached, or its relationship is UNKNOWN, a spinner replaces the content
 * while the user loads, and a successful load re-enters bindUserState. bindUserState picks the
 * layout parts for SELF or other relations and observes the user's FollowList. Its success notices
 * feed updateFriendList, which builds or refreshes the adapter and footers. Edit mode swaps the
 * row click listener and shows the edit bar; the menu turns it on and back turns it off, and
 * deletion goes through a context menu confirmation dialog.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.FollowList;
import com.ixmefen.moment.RelationType;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.widget.AlphabetIndexerView;
import com.ixmefen.widget.SelectableFriendListAdapter;

import java.util.ArrayList;

public class FriendListActivity extends Activity implements ActivityHost {
    /**
     * Bundle key for the viewed user's id; a missing or zero id makes onCreate go back.
     */
    public static final String USER_ID_KEY = "user_id";
    private static final String EDIT_STATE_KEY = "edit_state";
    private User currentUser = null;
    
    /**
     * Ids for the context and options menus: MENU_EDIT turns on selection mode, MENU_DELETE asks
     * before deleting the pressed row.
     */
    public static final int MENU_EDIT = Menu.FIRST + 1;
    public static final int MENU_DELETE = Menu.FIRST + 2;

    SelectableFriendListAdapter friendAdapter;
    
    /**
     * Spacer added below the list while it has users; kept so it is added only once and can be
     * removed when the list empties.
     */
    private View footerView;
    
    /**
     * Sets the header title and footers for the viewed user's relationship, then builds the
     * adapter on the first call or swaps in the new items on later calls. The hint footer is added
     * only while friendAdapter is still null, before setAdapter.
     */
    private void updateFriendList(ArrayList<User> users) {
        TextView tv = (TextView) findViewById(R.id.page_header_title);
        ListView listView = (ListView) findViewById(R.id.contacts_list);
        // A null list counts as size 0; for SELF that gives the no-followers title and removes the
        // spacer.
        int userListSize = (users != null ? users.size() : 0);

        // SELF and the default case put a count in the title and add a hint footer once; FRIEND
        // shows the user's name in the title and adds no hint.
        switch (currentUser.getRelationship()) {
        case SELF:
            if (userListSize > 0) {
                tv.setText(String.format(getString(R.string.many_friend_format), userListSize));
                
                if (footerView == null) {
                    footerView = new View(this);
                    footerView.setBackgroundResource(R.drawable.ic_theme2_black_solid_bg_shape);
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
                            getResources().getDimensionPixelSize(R.dimen.add_friend_height));
                    footerView.setLayoutParams(lp);
                    listView.addFooterView(footerView, null, false); // 必须在setAdapter之前调用
                } 
            } else {            
                tv.setText(R.string.no_followers);
                
                if (footerView != null) {
                    listView.removeFooterView(footerView);
                    footerView = null;
                }
            }
            
            if (friendAdapter == null) {
                TextView tipView = createFooterView();
                tipView.setText(R.string.meet_friends_hints);
                listView.addFooterView(tipView, null, false); // 必须在setAdapter之前调用
            }
            break;
        case FRIEND:
            tv.setText(String.format(getString(R.string.user_follows_format), currentUser.getName()));

            if (userListSize > 0) {
                //添加
                if (footerView == null) {
                    footerView = new View(this);
                    footerView.setBackgroundResource(R.drawable.ic_theme2_black_solid_bg_shape);
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, 
                            getResources().getDimensionPixelSize(R.dimen.add_friend_height));
                    footerView.setLayoutParams(lp);
                    listView.addFooterView(footerView, null, false);
                } 
            } else {
                if (footerView != null) {
                    listView.removeFooterView(footerView);
                    footerView = null;
                } 
            }
            break;
        default:
            if (userListSize > 0) {
                new View(this);
                //添加
                if (footerView == null) {
                    footerView = new View(this);
                    footerView.setBackgroundResource(R.drawable.ic_theme2_black_solid_bg_shape);
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, 
                            getResources().getDimensionPixelSize(R.dimen.add_friend_height));
                    footerView.setLayoutParams(lp);
                    listView.addFooterView(footerView, null, false);
                } 
            } else {
                if (footerView != null) {
                    listView.removeFooterView(footerView);
                    footerView = null;
                } 
            }
            
            tv.setText(String.format(getString(R.string.follows_format), userListSize));
            if (friendAdapter == null) {
                TextView tipView = createFooterView();
                tipView.setText(String.format(getString(R.string.meet_friends_hints_format), currentUser.getName()));
                listView.addFooterView(tipView, null, false); // 必须在setAdapter之前调用
            }            
            break;
        }
        
        // The first call creates the adapter with the cancel and delete buttons and binds the
        // alphabet index. The row context menu is enabled only when the viewed user is the
        // signed-in user.
        if (friendAdapter == null) {
            Button cancelButton = (Button) findViewById(R.id.friend_list_cancel_selection);
            Button deleteButton = (Button) findViewById(R.id.friend_list_delete_selection);
            friendAdapter = new SelectableFriendListAdapter(users, cancelButton, deleteButton, this);
            listView.setAdapter(friendAdapter);
            
            AlphabetIndexerView abv = (AlphabetIndexerView) findViewById(R.id.alphabet_index);
            
            abv.bindListView(listView, friendAdapter);
            
            com.ixmefen.moment.UserSession session = com.ixmefen.app2.AppComponents.getInstance().getUserCache().getActiveUser();
            if (session != null && session.getUser() == currentUser) {
                listView.setOnCreateContextMenuListener(new com.xd.jiaoyin.FriendContextMenuListener(this));
            }
            listView.setOnItemClickListener(new com.xd.jiaoyin.OpenFriendItemListener(this));
        } else {
            // Later calls keep the adapter and its index binding and only replace the items.
            friendAdapter.setItems(users);
            friendAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Registers before loadFriendsOf so the load result reaches onNotify.
     */
    private void observeFriendList(FollowList fl) {
        fl.addObserver(this);
        fl.loadFriendsOf(currentUser);
    }
    
    
    /**
     * Gets the pressed row's user for the dialog text; OK hands the position to
     * FriendCountUpdateListener, and Cancel does nothing. Returns at once if no adapter exists
     * yet.
     */
    private void confirmDeleteFriend(int position) {
        if (friendAdapter == null) {
            return;
        }
        User u = (User) friendAdapter.getItem(position);
        new AlertDialog.Builder(this)
                .setMessage(String.format(getString(R.string.notice_delete_friend), u.getName()))
                .setPositiveButton(getString(R.string.ok), new com.xd.jiaoyin.FriendCountUpdateListener(this, position))
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }
    
    /**
     * UNKNOWN means the relation is not known yet, so the user is loaded and this runs again from
     * onNotify after success; any known value sets the friend list layout.
     */
    private void bindUserState(RelationType relationship) {
        if (RelationType.UNKNOWN == relationship) {
            loadUser();
        } else {
            setContentView(R.layout.page_friend_list);
            View addFriendBar = findViewById(R.id.add_friend_bar);
            View footer_list_title_bar = findViewById(R.id.footer_list_title_bar);
            TextView tv = (TextView) findViewById(R.id.page_header_title);
            // Only SELF shows the add-friend bar and the footer title bar; FRIEND and every other
            // value hide both.
            switch (relationship) {
            case SELF:
                addFriendBar.setVisibility(View.VISIBLE);
                addFriendBar.setOnClickListener(new AddFriendClickListener(this));
                footer_list_title_bar.setVisibility(View.VISIBLE);
                break;
            case FRIEND:
            default:
                addFriendBar.setVisibility(View.GONE);
                footer_list_title_bar.setVisibility(View.GONE);
                break;
            }
           
            AlphabetIndexerView abv = (AlphabetIndexerView) findViewById(R.id.alphabet_index);
            abv.setTextSize(getResources().getDimensionPixelSize(R.dimen.index_alphabet_text_size));
            
            abv.setTextColor(getResources().getColor(R.color.alphabet_indexer_text_color));
                       
            FollowList fl = currentUser.getRelations();
            ArrayList<User> items = fl.getUsers();

            // Users already held by the FollowList are shown at once. In both branches the title
            // is set to the temporary text and the list is reloaded, so the count title appears
            // when the fresh list arrives.
            if (items != null && !items.isEmpty()) {
                // 采用已有数据初始化界面
                updateFriendList(items);
                tv.setText(R.string.follows_temp);
                // 刷新fl
                observeFriendList(fl);
            } else {
                tv.setText(R.string.follows_temp);
            	observeFriendList(fl);
            }
        }    
    }
    
    /**
     * Replaces the content with a centred spinner and observes the user so the load result reaches
     * onNotify; bindUserState later puts the real layout back.
     */
    private void loadUser() {            
        showProgressBar();
        
        currentUser.addObserver(this);
        currentUser.load();
    }

    private TextView createFooterView() {
        TextView tipView = new TextView(this);
        tipView.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.friend_list_footer_text_padding);
        tipView.setPadding(padding, padding, padding, padding);
        tipView.setTextColor(getResources().getColor(R.color.friend_list_footer_text_color));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.friend_list_footer_text_size));
        return tipView;
    }
    
    
    
    /**
     * Returns false and changes nothing if the adapter refuses the mode change, or if the list
     * view is not in the current content, for example while the spinner is showing.
     */
    private boolean setEditMode(boolean editable) {
        if (friendAdapter != null && !friendAdapter.setSelectionMode(editable)) {
            return false;
        }
        
        ListView listView = (ListView) findViewById(R.id.contacts_list);
        if (null == listView) {
            return false;
        }
        
        // Edit mode sends row taps to the check listener and shows the edit bar; leaving it
        // restores the row listener and hides the bar.
        if (editable) {
            listView.setOnItemClickListener(new FriendCheckItemClickListener(this));
            View v = findViewById(R.id.friend_list_editbar);
            v.setVisibility(View.VISIBLE);
        } else {
            listView.setOnItemClickListener(new com.xd.jiaoyin.FriendRowClickListener(this));
            View v = findViewById(R.id.friend_list_editbar);
            v.setVisibility(View.GONE);
        }
        
        return true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is preferred over intent extras; with neither, or with an id of 0 (what
        // getLong returns for a missing key), the screen goes back.
        Bundle bundle = (savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
        if (bundle != null) {
            long userId = bundle.getLong(USER_ID_KEY);
            boolean editMode = bundle.getBoolean(EDIT_STATE_KEY);
            if (0 == userId) {
                toPrev();
                return;
            }
            currentUser = com.ixmefen.app2.AppComponents.getInstance().getUserCache().getUser(Long.valueOf(userId));
            // An uncached user is created from the id alone and loaded; a cached one is bound at
            // once using its known relationship.
            if (currentUser == null) {
                currentUser = new User(userId);
                loadUser();
            } else {
                bindUserState(currentUser.getRelationship());
            }
            // While the spinner is showing, the list view is absent, so setEditMode returns false;
            // the saved edit state takes effect only when the layout is already set.
            setEditMode(editMode);
            super.ensureSignedIn(new com.xd.jiaoyin.EmptyRunnable(this));
        } else {
            toPrev();
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_DELETE:
            try {
                // The position comes from the list's context menu info; menu info of another type
                // is logged and the item falls through to the superclass.
                confirmDeleteFriend(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            break;
        case MENU_EDIT:
            // Edit chosen from the context menu returns the mode change result instead of passing
            // the item on.
            return setEditMode(true);
        default:
            break;
        }           
        return super.onContextItemSelected(item);  
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, R.string.manage);
        return true;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentUser = null;
        friendAdapter = null;
    }
    
    @Override
    public boolean onNotify(UpdatableObservable observable, Object data) {
        // User notices come from loadUser and FollowList notices from observeFriendList; data that
        // is not a ProtocolCallback is logged and skipped, and only SUCCESS leads to any change.
        super.onNotify(observable, data);
        if (observable instanceof User) {
            try {
                ProtocolCallback cb = (ProtocolCallback) data;
                if (ResultState.SUCCESS == cb.getResultState()) {
                    bindUserState(currentUser.getRelationship());
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
       } else if (observable instanceof FollowList) {
           FollowList fl = (FollowList) observable;
            try {
                ProtocolCallback cb = (ProtocolCallback) data;
                if (ResultState.SUCCESS == cb.getResultState()) {
                    updateFriendList(fl.getUsers());
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } 
        return false;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_EDIT:
            setEditMode(true);
            break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The edit menu is offered only on the signed-in user's own list, once the adapter exists
        // and while it is not already in selection mode.
        UserSession session = com.ixmefen.app2.AppComponents.getInstance().getUserCache().getActiveUser();
        if (session == null) {
            return false;
        }
        User u = session.getUser();
        if (u == currentUser) {
            if (friendAdapter == null || friendAdapter.isSelectionMode()) {
                return false;
            }
            super.onPrepareOptionsMenu(menu);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
    	super.onResume();
        if (friendAdapter != null) {
            friendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id is saved so onCreate can rebuild from state; with no adapter the edit flag is
        // left out and reads back as false.
        if (currentUser != null) {
            outState.putLong(USER_ID_KEY, currentUser.getUserId());
        }
        if (friendAdapter != null) {
            outState.putBoolean(EDIT_STATE_KEY, friendAdapter.isSelectionMode());
        }
    }
    
    private void showProgressBar() {
        // The spinner becomes the whole content, so the friend list views are gone until
        // bindUserState sets the layout again.
        ProgressBar pb = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setContentView(pb, params);
    }

    @Override
    public Activity attachActivity() {
        return this;
    }

    @Override
    public MapActivity attachMapActivity() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode; only a second press leaves the screen.
        if (friendAdapter != null && friendAdapter.isSelectionMode()) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    public void toPrev() {
        // Every way out through toPrev, including the early exits in onCreate, uses the same open
        // and close animation pair.
        super.toPrev();
        overridePendingTransition(R.anim.default_open_enter, R.anim.default_close_exit);            
    }
    
}
