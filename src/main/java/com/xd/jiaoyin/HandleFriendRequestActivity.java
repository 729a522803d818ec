/*
 * Lists the friend requests held in the active session's shared store, with the count in the title
 * and a footer hint. initViews leaves straight away when there is no session or the list is empty,
 * so the adapter is set only when there is something to show. Adapter changes come back through
 * onListChanged, which keeps the title and hint in step with the items left. onResume reloads the
 * list from the session, and toPrev passes the remaining users to session.shareUsers.
 */
package com.xd.jiaoyin;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.widget.AlphabetUserListAdapter;
import com.ixmefen.widget.FriendRequestListAdapter;
import com.ixmefen.widget.OnListChangedListener;

import java.util.ArrayList;

public class HandleFriendRequestActivity extends Activity implements OnListChangedListener{
    
    /**
     * 处理好友请求适配器
     */
    private FriendRequestListAdapter requestAdapter;
    
    /**
     * The hint footer kept so onListChanged can switch its text between the empty and the
     * collected wording.
     */
    private TextView emptyHintView;
    
    /**
     * 初始化界面
     */
    final void initViews(){
        // Both early exits call toPrev before requestAdapter is set, so toPrev's own sharing step
        // is skipped.
        AppComponents components = AppComponents.getInstance();
        UserSession session = components.getUserCache().getActiveUser();
        if(null == session){
            toPrev();
            return;
        }
        ArrayList requestList = session.getSharedStore().getUsers();
        if(null == requestList || requestList.isEmpty()){
            toPrev();
            return;
        }
        findViewById(R.id.back_layout).setOnClickListener(new HandleRequestBackClickListener(this));
        TextView tv = (TextView)this.findViewById(R.id.title2);
        
        tv.setText(String.format(getString(R.string.title_handle_request_num_format),requestList.size()));
        
        ListView  listView = (ListView)findViewById(R.id.request_list);
        
        TextView emptyTextView = new TextView(this);
        int padding = getResources().getDimensionPixelSize(R.dimen.setup_guide_add_friends_list_item_padding);
        int topPadding = getResources().getDimensionPixelSize(R.dimen.setup_guide_add_friends_list_item_top_padding);
        emptyTextView.setPadding(padding, topPadding, padding, topPadding);
        if(null == requestList || requestList.isEmpty()){
            emptyTextView.setText(R.string.separate_empty_desc);
        }else{
            emptyTextView.setText(R.string.separate_collected_desc);
        }
        emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.list_body_desc_text_size));
        emptyTextView.setTextColor(getResources().getColor(R.color.text_color_gray));
        emptyTextView.setGravity(Gravity.CENTER);
        View dividerView = new View(this);
        dividerView.setBackgroundResource(R.drawable.divider_bg);
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.list_divider_height);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, dividerHeight);
        dividerView.setLayoutParams(params);
        
        // Both footers are added as not selectable, so item clicks on them are ignored.
        listView.addFooterView(dividerView, null, false);
        listView.addFooterView(emptyTextView, null, false);
        this.emptyHintView = emptyTextView;
        requestAdapter = new FriendRequestListAdapter(requestList, 
                this);
        requestAdapter.setOnListChangedListener(this);
        listView.setAdapter(requestAdapter);
        listView.setOnItemClickListener(new HandleRequestItemClickListener(this));
    }

    @Override
    public void onListChanged(AlphabetUserListAdapter source) {
        TextView tv = (TextView)findViewById(R.id.title2);
        ArrayList items = source.getItems();
        if (null == items || items.isEmpty()) {
            tv.setText(R.string.title_handle_request_zero);
            if(null != emptyHintView){
                emptyHintView.setText(R.string.separate_empty_desc);
            }
        }else{
            tv.setText(String.format(getString(R.string.title_handle_request_num_format),
                    items.size()));
            if(null != emptyHintView){
                emptyHintView.setText(R.string.separate_collected_desc);
            }
        }
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.handle_friend_request_activity);
		super.ensureSignedIn(new HandleRequestRefreshTask(this));
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so a later onResume or toPrev skips the adapter work.
        requestAdapter = null;
        super.onDestroy();
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the request list from the session each time the screen returns; with no session
        // the adapter keeps its items and is only redrawn.
        if(null != requestAdapter){
            AppComponents components = AppComponents.getInstance();
            UserSession session = components.getUserCache().getActiveUser();
            if(null != session){
                ArrayList requestList = session.getSharedStore().getUsers();
                requestAdapter.setItems(requestList);
            }
            requestAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void toPrev() {
        // The parent's toPrev runs first; afterwards the adapter's remaining users are copied into
        // an array and shared, and an empty list shares nothing.
        super.toPrev();
        if(null != requestAdapter){
            AppComponents components = AppComponents.getInstance();
            UserSession session = components.getUserCache().getActiveUser();
            if(null != session){
                ArrayList userList = requestAdapter.getItems();
                if(null != userList && !userList.isEmpty()){
                    User[] users = new User[userList.size()];
                    userList.toArray(users);
                    session.shareUsers(users);
                }
                
            }
        }
    }

    
}
