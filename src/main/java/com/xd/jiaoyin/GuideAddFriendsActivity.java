/*
 * Runs the add-friends step of the setup guide. It wires the buttons and asks a
 * LocationListSession for recommended users: contacts, friends of friends and third-party site
 * friends, plus nearby people when a valid location is known. It also loads contacts and, if the
 * active user has an avatar source, starts an SnsFriendManager fetch. Results come back through
 * onNotify, where each response is merged into recommendedList without repeating a user. The
 * loading footer is swapped for the list or an empty footer only when no location request is
 * pending, location was available and the SNS fetch is done. Search intents switch the screen to a
 * search list, and back returns to the friend list.
 */
package com.xd.jiaoyin;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmefen.api.AbstractApiRequest;
import com.ixmefen.app.Activity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.data.LocationCallback;
import com.ixmefen.data.LocationTracker;
import com.ixmefen.moment.ContactInfoData;
import com.ixmefen.moment.FollowList;
import com.ixmefen.moment.JoinUpdate;
import com.ixmefen.moment.UserLocationInfo;
import com.ixmefen.moment.LocationListSession;
import com.ixmefen.moment.SnsFriendManager;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.protocol.ShareSite;
import com.ixmefen.h.request.GetUserProfilesRequest;
import com.ixmefen.h.request.StringRequest;
import com.ixmefen.utility.ContactsInfo;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.SnsFriendInfoData;
import com.ixmefen.utility.StringHelper;
import com.ixmefen.utility.IxmeFenLog;
import com.ixmefen.widget.FlatTextView;
import com.ixmefen.widget.GuideAddFriendAdapter;
import com.ixmefen.widget.GuideFriendEntry;
import com.ixmefen.widget.SearchFriendsListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class GuideAddFriendsActivity extends Activity implements LocationCallback{

    boolean isSearching = false;
    private SearchFriendsListView searchListView;
    private String lastQuery;
    private SnsFriendManager snsFriendRequest;
    /**
     * Set by requestNearby: false when the latest request went out without a valid location, and
     * while false the list is never finalised.
     */
    boolean locationAvailable = true;
	/**
	 * True from the start of the SNS friend fetch until its result reaches onNotify; while true,
	 * responses from location sessions do not finalise the list.
	 */
	boolean snsFetching = false;
    /**
     * Accumulates entries across all responses; mergeNewItems appends into this same list and
     * returns it, so recommendList in onNotify aliases it, and SNS results are prepended here.
     */
    ArrayList recommendedList = new ArrayList(); 
    /**
     * Location sessions sent but not yet answered; onNotify removes each session before testing
     * isEmpty to decide whether the list can be finalised.
     */
    ArrayList pendingRequests = new ArrayList();
    
	GuideAddFriendAdapter friendAdapter;
	LinearLayout loadingFooter;
	private ListView friendListView;
	
	/**
	 * Sub-kilometre distances are rounded up to the next multiple of this many metres in
	 * buildFriendLabel.
	 */
	private static final int DISTANCE_STEP = 50;

    /**
     * Opens HomeActivity with the back stack cleared; animate false also adds the no-animation
     * flag. This activity then finishes itself.
     */
    final void goHome(boolean animate) {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        if(animate){
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        navigateTo(this, intent);

        finish();
	}
	
    /**
     * Returns only the entries whose user is not SELF, FRIEND or SHARED_TO, in input order;
     * returns null for null or empty input and also when every entry is filtered out, so callers
     * must check for null.
     */
    private ArrayList filterStrangers(ArrayList list) {
        if(null == list || list.isEmpty()){
            return null;
        }
        
        ArrayList relatedUsers = null;
        ArrayList ret = null;
        for(Iterator i = list.iterator(); i.hasNext();) {
            SnsFriendInfoData snsInfo = (SnsFriendInfoData)i.next();
            //如果这个好友已经是密友、关注或者共享给对方，则过滤掉
            switch(snsInfo.getUser().getRelationship()){
            case SELF:
            case FRIEND:
            case SHARED_TO:
                if(null == relatedUsers){
                    relatedUsers = new ArrayList();
                }
                relatedUsers.add(snsInfo);
                break;
            default:
                if(null == ret){
                    ret = new ArrayList();
                }
                ret.add(snsInfo);
                break;
            }
        }
        return ret;
    }
    
    /**
     * Returns the formatted Sina or Tencent prompt with the nickname filled in; any other
     * platform, including null, yields null.
     */
    public static String buildSnsLabel(Context context, SnsPlatform platform, String nickName) {
        String ret = null;
        if (SnsPlatform.SNS_SINA == platform) {
            ret = String.format(
                    context.getResources().getString(R.string.prompt_sina_friend_might_know_format),
                    nickName);
        } else if (SnsPlatform.SNS_TENCENT == platform) {
            ret = String.format(
                    context.getResources().getString(R.string.prompt_tencent_friend_might_know_format),
                    nickName);
        }
        return ret;
    }
    
    /**
     * Picks the label by exact equality on item.type, not by bits, so an item whose type combines
     * several bits gets null. Type 32 picks a site prompt from item.count compared with ShareSite
     * codes; 1 gives the contacts hint only when a user is set; 2 the friend-of-friend prompt; 8 a
     * distance; 16 the popular prompt with count.
     */
    public static String buildFriendLabel(Context context, UserLocationInfo item) {
        String ret = null;
        if(null == item){
            return ret;
        }
        if( 32 == item.type ){
            String name = item.name;
            if(!TextUtils.isEmpty(name)){
                if(item.count == ShareSite.SINA.getCode()){
                    ret = String.format(
                            context.getResources().getString(R.string.prompt_sina_friend_might_know_format),
                            name);
                }else if(item.count == ShareSite.TENCENT.getCode()){
                    ret = String.format(
                            context.getResources().getString(R.string.prompt_tencent_friend_might_know_format),
                            name);
                }else if(item.count == ShareSite.KAIXIN.getCode()){
                    ret = String.format(
                            context.getResources().getString(R.string.prompt_kaixin_friend_might_know_format),
                            name);
                }else if(item.count == ShareSite.RENREN.getCode()){
                    ret = String.format(
                            context.getResources().getString(R.string.prompt_renren_friend_might_know_format),
                            name);
                }
            }
        }else if( 1 == item.type ) {
            if( null != item.user ) {
                ret = context.getResources().getString(R.string.contract_friend_might_know_hint);
            }
        }else if (2 == item.type) {
            ret = context.getResources().getString(R.string.prompt_friend_of_friend_might_know);
        }else if (8 == item.type) {
            AppComponents comps = AppComponents.getInstance();
            LocationTracker manager = comps.getLocationTracker();
            GlobalLocation lastLocation = manager.getGlobalLocation();
            GlobalLocation location = item.location;
            // Both the device's last location and the item's location must be valid, otherwise a
            // nearby item gets no label.
            if(null != lastLocation && lastLocation.isValid() && 
                null != location && location.isValid()){
                float[] results = new float[1];
                Location.distanceBetween(lastLocation.getLatitude(), 
                    lastLocation.getLongitude(), location.getLatitude(), 
                    location.getLongitude(), results);
                float distance = results[0];
                // Float.compare(1000, d) <= 0 means d is at least 1000 m, shown in kilometres with
                // one decimal; for example 1234 m becomes 1.2.
                if(Float.compare(1000, distance) <= 0){
                    DecimalFormat df = new DecimalFormat("0.0");  
                    ret = String.format(
                            context.getResources().getString(R.string.prompt_nearby_friend_might_know_format2),
                            df.format(distance / 1000));
                }else{
                    IxmeFenLog.i("distance", "before distance = " + distance);
                    // The cast applies to distance before dividing, so 120.7 m becomes 120 / 50 =
                    // 2, then 2 * 50 + 50 = 150; an exact 100 m also rises to 150, so the shown
                    // value is always above the true distance.
                    int roundedDistance = (int)distance / DISTANCE_STEP * DISTANCE_STEP +
                        DISTANCE_STEP;
                    IxmeFenLog.i("distance", "after distance = " + roundedDistance);
                    ret = String.format(
                            context.getResources().getString(R.string.prompt_nearby_friend_might_know_format),
                            roundedDistance);
                }
            }
        }else if( 16 == item.type ) {
            ret = String.format(
                    context.getResources().getString(R.string.prompt_popular_friend_might_know_format),
                    item.count);
        }
        return ret;
    }
    
    /**
     * A null list is ignored; hiding sets the divider drawable to null, and showing restores both
     * drawable and height from resources.
     */
    public static void setDividerVisible(ListView lv, boolean visible){
        if( null != lv){
            if( visible ){
                Resources res = lv.getResources();
                lv.setDivider(res.getDrawable(R.drawable.divider_bg));
                lv.setDividerHeight(res.getDimensionPixelSize(R.dimen.list_divider_height));
            } else {
                lv.setDivider(null);
            }
        }
    }
    
    private void setTitle2(String strTitle){
        TextView tv = (TextView)this.findViewById(R.id.title2);
        tv.setText(strTitle);
    }
    
    /**
     * The contacts that are app users, as guide entries under the contacts hint; the others are
     * left out. Null stays null.
     */
    static ArrayList buildContactEntries(Context context, ArrayList contacts) {
        if (null == contacts) {
            return null;
        }
        ArrayList entries = new ArrayList();
        for (Object item : contacts) {
            ContactsInfo contact = (ContactsInfo) item;
            if (null != contact.getUser()) {
                GuideFriendEntry entry = new GuideFriendEntry();
                entry.user = contact.getUser();
                entry.title = context.getResources().getString(R.string.contract_friend_might_know_hint);
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * merge two list with no duplicated item
     */
    public static ArrayList mergeNewItems(ArrayList dest, ArrayList src){
        ArrayList retArray = null;
        if( null == dest || null == src ){
            return retArray;
        }
        retArray = dest;
        ArrayList appendedArray = new ArrayList();
        Iterator ite = src.iterator();
        while(ite.hasNext()){
            GuideFriendEntry other = (GuideFriendEntry)ite.next();
            boolean bFound = false;
            Iterator iteSelf = dest.iterator();
            while(iteSelf.hasNext()){
                GuideFriendEntry self = (GuideFriendEntry)iteSelf.next();
                if( other.user == self.user){
                    bFound = true;
                    break;
                }
            }
            if( !bFound ){
                appendedArray.add(other);
            }
        }
        
        if(!appendedArray.isEmpty()){
            retArray.addAll(appendedArray);
        }
        return retArray;        
    }
    
	/**
	 * Both branches register the session in pendingRequests and as observed by this activity
	 * before sending, so onNotify can remove it on reply; without a valid location the request
	 * still goes out with a null location.
	 */
	private void requestNearby(short nType){
	    AppComponents comps = AppComponents.getInstance();
	    LocationTracker manager = comps.getLocationTracker();
	    GlobalLocation location = manager.getGlobalLocation();
        LocationListSession session;
        if(null != location && location.isValid()){
            locationAvailable = true;
            session = new LocationListSession();
            pendingRequests.add(session);
            session.addObserver(this);
            session.requestNearby(nType, location);
        } else {
            locationAvailable = false;
            session = new LocationListSession();
            pendingRequests.add(session);
            session.addObserver(this);
            session.requestNearby(nType, null);
        }
	}
	
    /**
     * Runs after sign-in. It builds the UI, sends the first location-based request, then sets up
     * the adapter, contacts and the SNS fetch before queuing the join update.
     */
    final void initViews() {
        findViewById(R.id.back_layout).setOnClickListener(new GuideAddFriendsButtonListener(this));
        findViewById(R.id.guide_search_bn).setOnClickListener(new GuideSearchClickListener(this));
        FlatTextView tv = (FlatTextView)findViewById(R.id.invite);
		updateInviteButton();
		tv.setOnClickListener(new GuideInviteClickListener(this));

    	skipIfAlreadyBound();
    	
        friendListView = (ListView)findViewById(R.id.friend_list);
        friendListView.setOnItemClickListener(new GuideFriendItemClickListener(this));
        
        // 增加loading
        addLoadingFooter();

        // 查找附近的好友并显示
        AppComponents comps = AppComponents.getInstance();
        LocationTracker manager = comps.getLocationTracker();
        GlobalLocation location = manager.getGlobalLocation();
        if (null != location && location.isValid()) {
            // The type mask 32 + 8 + 2 + 1 = 43 asks for site friends, nearby people, friends of
            // friends and contacts.
            requestNearby((short) (32+8 + 2 + 1));
        } else {
            // 显示联系人、could not retrieve your loc，waitting for...
            requestNearby((short) (32+2 + 1));
            
            // 显示一页，然后开始定位
            LocationTracker syncManager = AppComponents.getInstance().getLocationTracker();
            // Registers this activity for location callbacks and posts a GuideLoadTask on a new
            // Handler to run after 10 * 1000 = 10000 ms.
            if(null != syncManager){
                syncManager.addListener(this);// 开始接收定位
                syncManager.openCustomLocationListener();
                
                new Handler().postDelayed(new GuideLoadTask(this), 10 * 1000);
            }
        }
        
        // 初始化列表
        friendAdapter = new GuideAddFriendAdapter(this);
        friendAdapter.setRefreshCallback(new GuideTextUpdateTask(this, tv));
        friendListView.setAdapter(friendAdapter);

		// 联系人
        AppComponents components = AppComponents.getInstance();
        ContactInfoData contractorManager = components.getContactInfoData();
		// With no cached contacts, requestContacts is asked and the entries are set later in the
		// ContactInfoData branch of onNotify; otherwise they are shown at once.
		if(null == contractorManager.getContacts() || contractorManager.getContacts().isEmpty()){
		    contractorManager.requestContacts(this);
		}else{
		    friendAdapter.setPrimaryItems(buildContactEntries(this, contractorManager.getContacts()));
		}
		
		// 第三方网站的好友
		UserSession session = comps.getUserCache().getActiveUser();
		if(null != session) {
            SnsPlatform platform = session.getAvatarSource();
		    if(null != platform){
	            // Set before the fetch starts so that location replies arriving first do not
	            // finalise the list without the site friends.
	            snsFetching = true;
        		snsFriendRequest = new SnsFriendManager();
        		snsFriendRequest.addObserver(this);
        		snsFriendRequest.startFriendFetch(platform, session.getAvatarBytes(),
        				session.getCoverBytes());
		    }
		}

        loadFriendRecommendations();
    }
    
    /**
     * Nulls loadingFooter after removal, so a second call does nothing; list dividers are turned
     * back on.
     */
    final void removeLoadingFooter(){
        if(null != loadingFooter && null != friendListView){
            if (loadingFooter.getVisibility() == View.VISIBLE) {
                // hide loading
                loadingFooter.setVisibility(View.GONE);
            }
            friendListView.removeFooterView(loadingFooter);
            loadingFooter = null;
            setDividerVisible(friendListView, true);
        }
    }
    
    /**
     * Drops the loading footer first, then shows the no-content footer with dividers hidden.
     */
    final void addEmptyFooter(){
        removeLoadingFooter();
        
        if(null != friendListView){
            LinearLayout emptyFooter = (LinearLayout)View.inflate(friendListView.getContext(), R.layout.global_no_body_footer,
                    null);
            friendListView.addFooterView(emptyFooter);
            setDividerVisible(friendListView, false);
        }
    }
    
    final void stopLocationListening(){
        LocationTracker syncManager = AppComponents.getInstance().getLocationTracker();
        if(null != syncManager){
            syncManager.removeListener(this);// 停止接收定位
            syncManager.closeGpsListener();
        }
    }
    
    /**
     * Restores the guide title and invite button and hides the search list.
     */
    final void showFriendList() {
        findViewById(R.id.back_layout).setVisibility(View.GONE);
        findViewById(R.id.invite).setVisibility(View.VISIBLE);
        setTitle2(getResources().getString(R.string.setup_guide_title));
        findViewById(R.id.friend_search_list).setVisibility(View.GONE);
        findViewById(R.id.friend_list).setVisibility(View.VISIBLE);
        updateInviteButton();
    }

    private void showSearchResults() {
        findViewById(R.id.back_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.invite).setVisibility(View.GONE);
        findViewById(R.id.friend_list).setVisibility(View.GONE);
        findViewById(R.id.friend_search_list).setVisibility(View.VISIBLE);
        initSearchList();
    }

    /**
     * Looks up the search list and sets its click listener only once, but calls init on every
     * switch to search.
     */
    private void initSearchList() {
        if (null == searchListView) {
            searchListView = (SearchFriendsListView)findViewById(R.id.friend_search_list);
            searchListView.setOnItemClickListener(new GuideSearchResultItemClickListener(
                    this));
        }
        searchListView.init();
    }

    /**
     * True only when there is an active session with a user whose relations list is non-null and
     * non-empty.
     */
    private boolean hasFriends(){
        AppComponents components = AppComponents.getInstance();
        UserSession session = components.getUserCache().getActiveUser();
        if (null == session) {
            return false;
        }
        User self = session.getUser();
        if (null == self) {
            return false;
        }
        FollowList relations = self.getRelations();
        if (null == relations) {
            return false;
        }
        ArrayList followers = relations.getUsers();
        if (null == followers || followers.isEmpty()) {
            return false;
        }
        return true;
    }
    
    /**
     * Uses the plain invite label when the user already has relations, otherwise the
     * invite-contacts label.
     */
    private void updateInviteButton() {
        FlatTextView tv = (FlatTextView)findViewById(R.id.invite);
        
        if(hasFriends()){
            tv.setText(getResources().getString(R.string.invite));    
        }else{
            tv.setText(getResources().getString(R.string.invite_contacts_btn_label));
        }
	}

    /**
	 * 引导状态为2时直接进入首页
	 */
    private void skipIfAlreadyBound() {
		AppComponents compt = AppComponents.getInstance();
		UserSession session = compt.getUserCache().getActiveUser();
		if (null != session) {
			User user = session.getUser();
			if(null != user){
			    boolean guideFinished = AppPreferences.getBeginnersGuideStep(
	                    this, user.getUserId()) == 2;
			    
			    // Leaves with no transition animation.
			    if(guideFinished){
			        goHome(false);
			    }
			}
		}
	}
    
    /**
     * Queues a newly initialised JoinUpdate on the active session; with no session nothing is
     * queued.
     */
    private void loadFriendRecommendations() {
		JoinUpdate job = new JoinUpdate();
		job.init();

		AppComponents compt = AppComponents.getInstance();
		UserSession session = compt.getUserCache().getActiveUser();
		if (null != session) {
            session.addUpdate(job);
		}
	}
    
    /**
     * Reuses the footer view if it was inflated before, and hides dividers while loading.
     */
    private void addLoadingFooter(){
        if(null == loadingFooter ){
            loadingFooter = (LinearLayout)View.inflate(this, R.layout.global_fetching_more_footer, 
                    null);
        }
        
        if(null != friendListView){
            friendListView.addFooterView(loadingFooter);
            setDividerVisible(friendListView, false);
            
        }
    }
	@Override
	public boolean onLocation(LocationTracker tracker, Location location) {
	    // 刷新附近的联系人
	    requestNearby((short) 8);
        stopLocationListening();
        return false;
	}

    @Override
    public void onBackPressed() {
        if (findViewById(R.id.friend_search_list).getVisibility() == View.VISIBLE) {
            showFriendList();
        }
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_add_friends_activity);
        
        // The guide-step check runs before sign-in is ensured, so a finished guide goes home
        // without waiting.
        skipIfAlreadyBound();
        super.ensureSignedIn(new GuideAddFriendsRefreshTask(this));
	}

    /**
     * 搜索
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 显示结果
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // True when the search list is not yet shown; the search then runs even for an empty
            // or repeated query.
            boolean isSearchAll = searchListView == null || searchListView.getVisibility() != View.VISIBLE;
            
            // && binds tighter than ||, so this reads (non-empty and new query) or isSearchAll.
            if (!TextUtils.isEmpty(query) && !query.equals(lastQuery)
                || isSearchAll) {
                showSearchResults();
                // The second element of the validity pair is used as a hint: when it is non-empty
                // the query is not searched and the no-result footer is shown instead.
                String nickNameHint = (String) StringHelper.isValidNickName(this, query).second;
                setTitle2(query);
                lastQuery = query;
                if (null != searchListView) {
                    if (TextUtils.isEmpty(nickNameHint)) {
                        searchListView.setKeyword(query);
                        searchListView.search(query, isSearchAll);
                    }else {
                        searchListView.showNoResultFooter();
                    }
                }
                IxmeFenLog.i("search", "query = " + query);
            }
        }
    }

	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		super.onNotify(observable, data);
		
		IxmeFenLog.i("GuideAddFriendsActivity", "onNotify");
		if(observable instanceof LocationListSession ){
            LocationListSession session = (LocationListSession)observable;
            pendingRequests.remove(session);
            ProtocolCallback callback = (ProtocolCallback) data;
            if (callback.getResultState() == ResultState.SUCCESS) {
                ArrayList items = session.getItems();
                if ( null != items) {
                    ArrayList snsEntries = new ArrayList();// 第三方网站的好友
                    ArrayList contactEntries = new ArrayList();// 联系人
                    ArrayList friendOfFriendEntries = new ArrayList();// 好友的好友
                    ArrayList nearbyEntries = new ArrayList();// 附近的人
                    ArrayList recommendList = recommendedList;
                    // Walks the items from last to first. Nearby entries are inserted at index 0,
                    // so they keep the server order while the other groups end up reversed.
                    // Example: items [n1, c1, n2] are visited as n2, c1, n1, giving nearby [n1,
                    // n2] and contacts [c1].
                    for (int i = items.size() - 1; i >= 0; --i) {
                        UserLocationInfo item = (UserLocationInfo)items.get(i);
                        
                        GuideFriendEntry others = new GuideFriendEntry();
                        others.user = item.user;
                        others.title = buildFriendLabel(this, item);
                        
                        // An item goes only into the first group whose bit it has, tested in the
                        // order 0x20, 1, 2, 8; items with only the 16 bit, or none of these bits,
                        // are dropped.
                        if( (item.type & 0x20) != 0 ){
                            snsEntries.add(others);
                        }else if( (item.type & 1) != 0 ){
                            contactEntries.add(others);
                        }
                        else if( (item.type & 2) != 0 ){
                            friendOfFriendEntries.add(others);
                        }
                        else if( (item.type & 8) != 0 ){
                            nearbyEntries.add(0, others);
                        }
                    }
                    // Groups are merged in the order site friends, contacts, friends of friends,
                    // nearby; a user already present keeps its earlier place.
                    if(!snsEntries.isEmpty()){
                        recommendList = mergeNewItems(recommendList, snsEntries);
                    }
                    if(!contactEntries.isEmpty()){
                        recommendList = mergeNewItems(recommendList, contactEntries);
                    }
                    if(!friendOfFriendEntries.isEmpty()){
                        recommendList = mergeNewItems(recommendList, friendOfFriendEntries);
                    }
                    if(!nearbyEntries.isEmpty()){
                        recommendList = mergeNewItems(recommendList, nearbyEntries);
                    }
                    
                    if(null != friendAdapter){
                        // The list is finalised only when this was the last pending session, the
                        // last request had a location and the SNS fetch is done; otherwise entries
                        // just accumulate.
                        if( pendingRequests.isEmpty() && 
                            locationAvailable && !snsFetching){
                            this.removeLoadingFooter();
                            if(recommendList.isEmpty()){
                                addEmptyFooter();
                            }else{
                                // A false return from appendSecondaryItems also ends in the empty
                                // footer.
                                if(!friendAdapter.appendSecondaryItems(recommendList)){
                                    addEmptyFooter();
                                }
                            }
                        }
                    }
                }
            } else if (null != friendAdapter && pendingRequests.isEmpty() &&
                locationAvailable && !snsFetching) {
                // A failed reply still finalises the list from what has accumulated if it was the
                // last outstanding piece.
                this.removeLoadingFooter();
                if(recommendedList.isEmpty() || !friendAdapter.appendSecondaryItems(recommendedList)){
                    addEmptyFooter();
                }
            }
		}
        else if(observable instanceof ContactInfoData){
            // Only replies to GetUserProfilesRequest or StringRequest refresh the contact entries
            // and return false; any other data returns true.
            if(data instanceof ProtocolCallback){
                ProtocolCallback callback = (ProtocolCallback)data;
                if(callback.getRequest() instanceof GetUserProfilesRequest
                  || callback.getRequest() instanceof StringRequest){
                    if(null != friendAdapter){
                        AppComponents components = AppComponents.getInstance();
                        ContactInfoData manager = components.getContactInfoData();
                        friendAdapter.setPrimaryItems(buildContactEntries(this, manager.getContacts()));
                    }
                    return false;
                }
			}
			return true;
		}else if(observable instanceof SnsFriendManager){
		    // Cleared whatever the outcome, so the gates below can finalise the list.
		    snsFetching = false;
            AppComponents comps = AppComponents.getInstance();
            UserSession session = comps.getUserCache().getActiveUser();
		    if(data instanceof AbstractApiRequest){
                AbstractApiRequest callback = (AbstractApiRequest)data;
                if (callback.getResultState() == ResultState.SUCCESS) {
    		        if(null != session){
    		            ArrayList userList = ((SnsFriendManager)observable).getMatchedFriends(session.getAvatarSource());
    		            ArrayList tmpLists = new ArrayList();
    		            if (null != userList && !userList.isEmpty()) {
                            //需要过滤掉已经关注达人的列表
    		                userList = filterStrangers(userList);
    		                if (null != userList) {
    	                        for (int i = 0; i < userList.size(); i++) {
    	                            SnsFriendInfoData snsData = (SnsFriendInfoData)userList.get(i);
    	                            String nickName = snsData.getFriend().displayName.getName();
    	                        
    		                        GuideFriendEntry others = new GuideFriendEntry();
    		                        others.user = snsData.getUser();
    		                        // The label follows the session's avatar source, so platforms
    		                        // other than Sina and Tencent get a null title.
    		                        others.title = buildSnsLabel(this, session.getAvatarSource(), nickName);
    	                            tmpLists.add(others);
    	                        }
    		                }
    		            }
    		            if(null != friendAdapter){
    		                if( !tmpLists.isEmpty() ){
    		                    // Site friends go to the front of recommendedList without a
    		                    // duplicate check against entries already there.
    		                    recommendedList.addAll(0, tmpLists);
    	                    }
	                        if( pendingRequests.isEmpty() && 
	                                locationAvailable && !snsFetching){
	                            this.removeLoadingFooter();
	                            if(recommendedList.isEmpty()){
	                                addEmptyFooter();
	                            }else{
	                                if(!friendAdapter.appendSecondaryItems(recommendedList)){
	                                    addEmptyFooter();
	                                }
	                            }
	                        }
    		            }
    		        }
                }else{
                    // On a failed fetch the list is finalised the same way if nothing else is
                    // pending.
                    if( pendingRequests.isEmpty() && 
                            locationAvailable && !snsFetching){
                        this.removeLoadingFooter();
                        if(recommendedList.isEmpty()){
                            addEmptyFooter();
                        }else{
                            if(!friendAdapter.appendSecondaryItems(recommendedList)){
                                addEmptyFooter();
                            }
                        }
                    }
                    if(null != session){
                        // The platform becomes a pending item of the session, which Home shows as an SNS tip.
                        session.addPendingItem(session.getAvatarSource());
                    }
                    return true;
                }					
			}else {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateInviteButton();
	    if(null != friendAdapter){
            friendAdapter.refreshItems();
	    }
	    if(null != searchListView){
	        searchListView.refreshAdapter();
	    }
	}
	
    @Override
    public boolean onSearchRequested() {
        if(!TextUtils.isEmpty(lastQuery)){
            startSearch(lastQuery, 
                    true /* Select query */, null /* appData */, false /* globalSearch */);
        }else{
            startSearch(null , false , null , false  /*globalSearch*/);
        }
        return true;
    }
}
