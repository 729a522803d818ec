/*
 * Backs a ListView of moments and drives its paging, footer states, new-moments banner, scroll
 * clock tag and image prefetch. Data comes from one source chosen in this order: the session's
 * home list, a DayRangeRequest set by setMomentLoader, the MomentIdPager in jiaoyin mode, or the
 * user's own moment list. The adapter registers itself as an observer before each request, and
 * onNotify routes each result into setMoments, applyMomentResult or handleFooterView. A single
 * FrameLayout footer holds at most one child (spinner, load-more, end mark or empty view), because
 * every addView follows removeAllViews or a fresh container. bindList must run first, since the
 * footer methods use the listView and footerContainer it sets.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.CachedImage;
import com.ixmefen.moment.StatusMomentListManager;
import com.ixmefen.moment.CircleAvatarImage;
import com.ixmefen.moment.CoverChangeUpdate;
import com.ixmefen.moment.DayRangeRequest;
import com.ixmefen.moment.ImageSize;
import com.ixmefen.moment.JoinUpdate;
import com.ixmefen.moment.LastLoadType;
import com.ixmefen.moment.Moment;
import com.ixmefen.moment.MomentIdPager;
import com.ixmefen.moment.MomentListManager;
import com.ixmefen.moment.PhotoMoment;
import com.ixmefen.moment.PointListUploader;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.moment.VideoMoment;
import com.ixmefen.protocol.ApiTaskApi;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultCode;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.StringHelper;
import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.PhotoMapMomentListActivity;
import com.xd.jiaoyin.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import junit.framework.Assert;

public class MomentListAdapter 
	extends BaseAdapter implements AbsListView.OnScrollListener, ActivityHost 
{
	private final int pageSize = 1000;
	/**
	 * Adapter's own copy of the rows, replaced whole by setMoments; null reads as zero rows in
	 * getCount.
	 */
	private ArrayList moments = null;
	/**
	 * Puts the session's home list first among the data sources; refreshNewMoments runs the
	 * refresh logo animation only in this mode.
	 */
	private boolean homeMode = false;
	/**
	 * When true, getView adds no click listener to new cells, and the flag is passed on to each
	 * cell.
	 */
	private boolean readOnly = false;
	private boolean useMomentLoader = false;
	/**
	 * Row index the clock tag last showed, so updateClockTag only resets the time when the row
	 * under the tag changes; -1 means no row.
	 */
	private int lastIndex = -1;
	/**
	 * Set on the first touch scroll, when the clock tag is shown, and cleared at idle, when it is
	 * hidden, so show and hide run once per gesture.
	 */
	private boolean clockTagShown = false;
    ListView listView = null;
    LinearLayout loadingView_ = null;
    LinearLayout loadMoreView = null;
    private LinearLayout emptyView = null;
    
    /**
     * While non-null, showLoadMore does nothing; onScrollStateChanged clears it before loading the
     * next page.
     */
    private ImageView endMarkView = null;
    
    private PhotoMapMomentListActivity photoListActivity = null;
    
    /**
     * Set only by handleNoMore; no method here sets it back to false. While true,
     * onScrollStateChanged does not request older pages, and the default branch of
     * handleFooterView is skipped.
     */
    private boolean noMore = false;
    
    /**
     * Set by hideEmptyText; only applyMomentResult reads it, leaving the layout's own text in
     * place. showEmptyView sets its text either way.
     */
    private boolean emptyTextHidden = false;
    
	private UserSession session = null;
	/**
	 * 当前用户
	 */
	private User user_ = null;
	
	/**
	 * Data source once setMomentLoader has switched useMomentLoader on.
	 */
	private DayRangeRequest momentLoader;
	
	
	private boolean jiaoyinMode = false;
	/**
	 * Created only by the constructor that takes ids; the refresh paths use it only after
	 * setJiaoyinMode(true).
	 */
	private MomentIdPager jiaoyinLoader = null;
	private long[] photoIds ;
	
	/**
	 * The context is not used here; the data source is picked later through setMomentLoader or
	 * setJiaoyinMode.
	 */
	public MomentListAdapter(
			Context context, 
			boolean homeMode, 
			UserSession session, 
			User user,
			boolean readOnly) 
	{
		super();
		this.homeMode = homeMode;
		this.session = session;
		this.user_ = user;
		this.readOnly = readOnly;
	}
	
	/**
	 * With non-null ids this builds a MomentIdPager over them and registers the context as its
	 * observer, so the context must then be a PhotoMapMomentListActivity or the cast throws
	 * ClassCastException. It does not turn on jiaoyin mode.
	 */
	public MomentListAdapter(
			Context context, 
			boolean homeMode, 
			UserSession session, 
			User user,
			boolean readOnly,
			long[] ids) 
	{
		super();
		this.homeMode = homeMode;
		this.session = session;
		this.user_ = user;
		this.readOnly = readOnly;
		this.photoIds = ids;
		
		if (jiaoyinLoader == null && photoIds != null) {
			jiaoyinLoader = new MomentIdPager(photoIds);
			
			PhotoMapMomentListActivity map_activity = (PhotoMapMomentListActivity)context;
			jiaoyinLoader.addObserver(map_activity);
		}
	}
	
	/**
	 * Uploaders started by prefetchImages; onNotify drops each one once it reports success or any
	 * result other than PROGRESS.
	 */
	private Set pendingTasks = new HashSet();
	
	/**
	 * Upload images points
	 * @param moments List of moment objects
	 */
	private void prefetchImages(ArrayList moments)
	{
        // Collects, as hex strings, the frame bytes of every photo, video or cover moment whose
        // image is neither in memory nor cached on disk at any of the four sizes. Other moment
        // types are skipped.
        if (moments == null) return;
        if (moments.isEmpty()) return;
        
        List pointList = new ArrayList();
        
        for (Iterator it = moments.iterator(); it.hasNext();) 
        {
			Moment moment = (Moment)it.next();
			if (moment instanceof PhotoMoment) 
			{
               PhotoMoment photoMoment = (PhotoMoment)moment;
               CachedImage cachedImage = photoMoment.getPhotoData();
               if (isImageMissing(cachedImage))
               {
            	   byte[] md5 = cachedImage.getFrameBytes();
            	   pointList.add(StringHelper.bytesToHexString(md5));
               }
			} 
			else if (moment instanceof VideoMoment) 
			{
				VideoMoment videoMoment = (VideoMoment)moment;
				CachedImage cachedImage = videoMoment.getPayload();
				if (isImageMissing(cachedImage))
				{
					byte[] md5 = cachedImage.getFrameBytes();
					pointList.add(StringHelper.bytesToHexString(md5));
				}
			}
			else if (moment instanceof CoverChangeUpdate) 
			{
				CoverChangeUpdate coverMoment = (CoverChangeUpdate)moment;
				CircleAvatarImage cachedImage = coverMoment.getCover();
				if (isImageMissing(cachedImage))
				{
					byte[] md5 = cachedImage.getFrameBytes();
					pointList.add(StringHelper.bytesToHexString(md5));
				}
			}
		}
        
		// One uploader per call covers the whole batch; when it succeeds, onNotify redraws the
		// rows. Nothing starts when no image is missing.
		if (!pointList.isEmpty()) 
		{
            PointListUploader task = new PointListUploader(pointList);
            task.addObserver(this);
            task.startUpload();
            pendingTasks.add(task);
		}
	}
	
	/**
	 * Shows in the clock tag the creation time of the row that lies under the tag's vertical
	 * midpoint, using the position getView stored as each cell's tag.
	 */
	private void updateClockTag(AbsListView view, int firstVisibleItem, ClockTagView clockTagView) 
	{
		// 1. 获取ClockTagView在屏幕上的边界
		int[] tagLocation = new int[2];
		clockTagView.getLocationOnScreen(tagLocation);
		int tagTop = tagLocation[1];
		
		// For example, a tag whose top is 300 and whose height is 40 probes screen y 320.
		int screenY = tagTop + clockTagView.getHeight() / 2;
		
		// 2. 在ListView中找到这个Y坐标上的ListItem，由于所有有数据的Item都必须要设置数据Index到Tag
		//  中去，所以直接用这个Tag的Value就可以知道所对应的数据位于哪个Index
		int listItemIndex = -1;
		// Children are laid out top to bottom, so the scan stops at the first child whose top is
		// below the probe point.
		for (int i = 0; i < view.getChildCount(); i++) {
			View listItem = view.getChildAt(i);
			int[] listItemLocation = new int[2];
			listItem.getLocationOnScreen(listItemLocation);
			
			if (listItemLocation[1] > screenY) {
				break;
			}

			// A row covers the point when top <= y < top + height; a row at 280 with height 60
			// covers 280 to 339, which includes 320.
			if (listItemLocation[1] <= screenY 
					&& (listItemLocation[1] + listItem.getHeight()) > screenY) {
				try {
					// A row without a tag gives -1, and so does a tag that is not an Integer,
					// through the catch.
					Integer listItemTag = (Integer)listItem.getTag();
					listItemIndex = listItemTag == null ? -1 : listItemTag;
				} catch (ClassCastException e) {
					listItemIndex = -1;
					e.printStackTrace();
				}
				break;
			}			
		}
		
		// 3. 使用搜索结果
		if (-1 == listItemIndex || lastIndex != listItemIndex) {
			lastIndex = listItemIndex;
			
			Date date = null;
			if (-1 == listItemIndex) {
				// With no row found, the tag is set to the current time while its areas stay
				// hidden.
				date = new Date();
				clockTagView.findViewById(R.id.clock_area).setVisibility(View.INVISIBLE);
				clockTagView.findViewById(R.id.timetag_area).setVisibility(View.INVISIBLE);
			} 
			else if (moments != null && listItemIndex < moments.size()) {
				Moment moment = (Moment)moments.get(listItemIndex);
				date = moment.getCreatedAt();
				
				clockTagView.findViewById(R.id.clock_area).setVisibility(View.VISIBLE);
				clockTagView.findViewById(R.id.timetag_area).setVisibility(View.VISIBLE);
			}
			if (null != date) {
				clockTagView.setTime(date);
			} 
			else {
				IxmeFenLog.i("test", "index: " + listItemIndex
						+ (this.moments != null ? " list size: " + this.moments.size() : ""));
				Assert.assertTrue(false);
			}
		}
	}
	
	/**
	 * Decides from a freshly loaded list whether paging has ended, and if so switches the footer
	 * to the end mark through handleNoMore. homeMode is not checked, so the home list uses the
	 * default rule.
	 */
	final void handleFooterView(
			ArrayList nextMoments,
			boolean isNewLoad)
	{
		// A null list leaves the footer as it is.
		if (nextMoments == null) return;
		
		if(useMomentLoader){
			// Loader mode ends paging when a load grew the list by less than one page. For
			// example, 40 rows before and 55 after with a page size of 20 is a growth of 15, so no
			// more pages. isNewLoad picks the new-load page size instead of the old-load
			// one. The comparison uses the previous list, so callers run this before setMoments.
			if (moments != null && nextMoments.size() - moments.size() < (isNewLoad ? AppComponents.getInstance().getServerConfig().getNewPageSize() : AppComponents.getInstance().getServerConfig().getOldPageSize())){
				handleNoMore();
			}		
		}
		else if(jiaoyinMode && jiaoyinLoader != null){
			if(jiaoyinLoader.isLastPage()){
				IxmeFenLog.i("test", "handleFooterView: last moments_");
				handleNoMore();
			}
		}else if (!noMore){
			// This local lastIndex hides the field of the same name; the field is not touched
			// here.
			int lastIndex = nextMoments.size() - 1;
			if (lastIndex >= 0) {
				Moment lastMoment = (Moment)nextMoments.get(lastIndex);
				// A list whose last moment is a JoinUpdate counts as complete.
				if (lastMoment instanceof JoinUpdate) {
					IxmeFenLog.i("test", "handleFooterView: lastMoment is MJoin");
					handleNoMore();
				}
			}
		}
	}
	
	/**
	 * Returns true only when the avatar has no in-memory bitmap and no file exists for any of the
	 * four sizes. A null image returns false, so prefetchImages skips it.
	 */
	private boolean isImageMissing(CircleAvatarImage cachedImage)
	{
        if (cachedImage != null) 
        {
             if (cachedImage.getOriginalBitmap() == null)
             {
                byte[] md5 = cachedImage.getFrameBytes();
                String originalCachePath = FileCache.getCachePath(CacheType.IMAGE, cachedImage.buildCacheKey(md5, ImageSize.ORIGINAL));
                String largeCachePath = FileCache.getCachePath(CacheType.IMAGE, cachedImage.buildCacheKey(md5, ImageSize.LARGE));
                String smallCachePath = FileCache.getCachePath(CacheType.IMAGE, cachedImage.buildCacheKey(md5, ImageSize.SMALL));
                String tinyCachePath = FileCache.getCachePath(CacheType.IMAGE, cachedImage.buildCacheKey(md5, ImageSize.TINY));

                boolean hasLocalCache = false;
                // Checks the sizes in order original, large, small, tiny and stops at the first
                // file found.
                if (new File(originalCachePath).exists()) hasLocalCache = true;
                else if (new File(largeCachePath).exists()) hasLocalCache = true;
                else if (new File(smallCachePath).exists()) hasLocalCache = true;
                else if (new File(tinyCachePath).exists()) hasLocalCache = true;
                
                if (hasLocalCache) return false;
                else return true;
             }
		}
        return false;
	}	
	
	/**
	 * Same test as the CircleAvatarImage overload, using findBitmap and getCacheKey.
	 */
	private boolean isImageMissing(CachedImage cachedImage)
	{
        if (cachedImage != null) 
        {
             if (cachedImage.findBitmap() == null)
             {
                byte[] md5 = cachedImage.getFrameBytes();
                String originalCachePath = FileCache.getCachePath(CacheType.IMAGE, cachedImage.getCacheKey(md5, ImageSize.ORIGINAL));
                String largeCachePath = FileCache.getCachePath(CacheType.IMAGE, cachedImage.getCacheKey(md5, ImageSize.LARGE));
                String smallCachePath = FileCache.getCachePath(CacheType.IMAGE, cachedImage.getCacheKey(md5, ImageSize.SMALL));
                String tinyCachePath = FileCache.getCachePath(CacheType.IMAGE, cachedImage.getCacheKey(md5, ImageSize.TINY));

                boolean hasLocalCache = false;
                if (new File(originalCachePath).exists()) hasLocalCache = true;
                else if (new File(largeCachePath).exists()) hasLocalCache = true;
                else if (new File(smallCachePath).exists()) hasLocalCache = true;
                else if (new File(tinyCachePath).exists()) hasLocalCache = true;
                
                if (hasLocalCache) return false;
                else return true;
             }
		}
        return false;
	}
	
	/**
	 * Looks up the logo from the list's root view, so listView must be set. A missing logo is
	 * skipped, and its background must be an AnimationDrawable for the cast to succeed.
	 */
	private void startLogoAnimation() {
		ViewGroup rootView = (ViewGroup) listView.getRootView();
		ImageView imageView = (ImageView) rootView.findViewById(R.id.refreshLogo);
		if (imageView != null) 
		{
			AnimationDrawable animationDrawable =  (AnimationDrawable) imageView.getBackground();
			animationDrawable.start();
			imageView.setVisibility(View.VISIBLE);
		}
	}
	
	private void stopLogoAnimation() {
		ViewGroup rootView = (ViewGroup) listView.getRootView();
		ImageView imageView = (ImageView) rootView.findViewById(R.id.refreshLogo);
		if (imageView != null) 
		{
			imageView.setVisibility(View.GONE);
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
			animationDrawable.stop();
		}
	}
	
	/**
	 * Requests the next older page from the same source order that refreshNewMoments uses,
	 * registering this adapter first so the result reaches onNotify.
	 */
	private void refreshOldMoments()
	{
		if (homeMode) {
			IxmeFenLog.i("test", "MomentListAdapter update home old moments");
			session.getHomeMoments().addObserver(this);
			session.getHomeMoments().requestOldMoments(session, user_);			
		} 
		else if (this.useMomentLoader) {
			
			momentLoader.addObserver(this);
			momentLoader.requestOldMoments(session, user_); 
		}
		else if(jiaoyinMode){
			IxmeFenLog.i("test", "MomentListAdapter update jiaoyin old moments");
			User u = user_;
			jiaoyinLoader.addObserver(this);
			jiaoyinLoader.requestOldMoments(session, u);
		}
		else {
			IxmeFenLog.i("test", "MomentListAdapter update jiaoyin old moments");
			User u = user_;
			// The default source needs a non-null user_.
			u.getMomentList().addObserver(this);
			u.getMomentList().requestOldMoments(session, u);			
		}
	}
	
	/**
	 * Shows the tap-to-load footer after a failed older load. The layout depends on loader mode,
	 * and an existing loadMoreView is reused with its listener.
	 */
	private void showLoadMore() {
		// Once the end mark is shown, no load-more footer replaces it.
		if (this.endMarkView != null)  return;
		if (this.loadingView_ != null) {
			listView.removeFooterView(loadingView_);
			loadingView_ = null;
		}
		
		if (this.loadMoreView == null) {
			if(!useMomentLoader){
				this.loadMoreView = (LinearLayout)View.inflate(listView.getContext(), R.layout.moments_loding_fail, null);
			}else{
				this.loadMoreView = (LinearLayout)View.inflate(listView.getContext(), R.layout.loading_more_layout_real_time, null);
		
			}
			this.loadMoreView.setOnClickListener(new LoadingViewClickListener(this));
		}
		
		footerContainer.removeAllViews();
		footerContainer.addView(this.loadMoreView);
		
	}	
	
	/**
	 * Stores a shallow copy, so later adds or removes in the caller's list do not reach the rows
	 * until the next call; the moments themselves are shared.
	 */
	public void setMoments(ArrayList moments) 
	{
		if (moments != null) 
		{
			this.moments = (ArrayList)moments.clone();
		} 
		else 
		{
			this.moments = null;
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Apply loaded moments, or show the new moments banner
	 */
	public void applyMomentResult(MomentListManager mLoader)
	{
		// The logo stops before the null check, so a null loader still ends the refresh animation.
		stopLogoAnimation();
		IxmeFenLog.i("test", "stopLogoAnimation" );
		
		if(mLoader == null)
			return;

		
		ArrayList tempMoments = mLoader.getMoments();
		ArrayList tempPendingMoments = mLoader.getPendingMoments();
		
		// With nothing pending, the loaded list is applied directly.
		if (tempPendingMoments == null || tempPendingMoments.isEmpty()) 
		{
			// In loader mode the spinner and load-more footers are cleared, and the first time
			// through the empty-state view takes their place.
			if(useMomentLoader){
				if(loadingView_ != null){
					footerContainer.removeAllViews();
					loadingView_ = null;
				}
				if(loadMoreView != null){
					footerContainer.removeAllViews();
					loadMoreView = null;
				}

				if (emptyView == null) {
					emptyView = (LinearLayout)View.inflate(listView.getContext(), R.layout.empty_moment_layout, null);
					if (!emptyTextHidden) {
						((TextView)emptyView.findViewById(R.id.emptyViewTxt)).setText(listView.getContext().getString(R.string.noresourcefound));
					}
					
					footerContainer.removeAllViews();
					footerContainer.addView(emptyView);
				}
			}
			// Runs before setMoments because handleFooterView compares against the list still
			// being shown.
			handleFooterView(tempMoments,true);
			this.setMoments(tempMoments);
			return;
		}
		else
		{
			//（1）第一行就可见的情况
			if (listView.getFirstVisiblePosition() == 0) 
			{
				//更新列表
				mLoader.commitPendingMoments();
				tempMoments = mLoader.getMoments();
				
				handleFooterView(tempMoments, true);
				
				this.setMoments(tempMoments);
			}
			else  //判断是否有新Moment，有的话显示新内容提示
			{
				//判断是否有新Moment
				boolean hasNewMoments = true;
				// New content counts as absent only when both lists have the same size and the
				// same first and last ids. For example, a current list 9..5 against pending 9..5
				// shows no banner, while pending 10..5 has a different size and shows it; an empty
				// current list always shows it.
				if (tempMoments != null && !tempMoments.isEmpty()) 
				{
					if (tempMoments.size() == tempPendingMoments.size()) 
					{
						if (((Moment)tempMoments.get(0)).getMomentID() == ((Moment)tempPendingMoments.get(0)).getMomentID()
								&& ((Moment)tempMoments.get(tempMoments.size()-1)).getMomentID() == ((Moment)tempPendingMoments.get(tempPendingMoments.size()-1)).getMomentID()) {
							hasNewMoments = false;
						}
					}
				}
				
				//如果有新Moment，显示新内容提示
				if (hasNewMoments)
				{
					ViewGroup rootContainer = (ViewGroup) listView.getRootView();
					ViewGroup messageView = (ViewGroup) rootContainer.findViewById(R.id.hintNewMessage);
					// The banner animates only when it is not already visible, so repeated results
					// do not restart it.
					if (messageView != null && messageView.getVisibility() != View.VISIBLE) 
					{
						messageView.setVisibility(View.VISIBLE);
						
						Animation anim = AnimationUtils.loadAnimation(listView.getContext(), R.anim.slide_fade_in);
						messageView.startAnimation(anim);
						anim.setAnimationListener(new ShowViewAnimationListener(this, messageView));
                   }
				}
			}
		}
	
	}
	
	public void setActivity(PhotoMapMomentListActivity activity) {
		photoListActivity = activity;
	}
	
	/**
	 * The first call attaches to the ListView and adds the footer container with a spinner, hidden
	 * when not connected; later calls only refresh the data.
	 */
	public void bindList(ArrayList momentsData, ListView adapterView, boolean connected) 
	{
		if (listView == null) 
		{
			this.listView = adapterView;
			this.listView.setBackgroundDrawable(adapterView.getResources().getDrawable(R.drawable.bg_no_pattern));
			
			if (loadingView_ == null) 
			{
				this.loadingView_ = (LinearLayout)View.inflate(adapterView.getContext(), R.layout.loading_more_layout, null);
				
				footerContainer = new FrameLayout(listView.getContext());
				footerContainer.addView(loadingView_);
				listView.addFooterView(footerContainer);
				
				if (!connected)
				{
					this.loadingView_.setVisibility(View.GONE);
				}
			}
		}
		
		//(1)更新最后一条信息
		handleFooterView(momentsData, true);
		
		//(2)更新列表
		setMoments(momentsData);
	}

	/**
	 * None of the ActivityHost hooks is backed here; all three return null.
	 */
	@Override
	public AMapActivity attachAMapActivity() {
		return null;
	}

	@Override
	public Activity attachActivity() {
		return null;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}
		
	/**
	 * Switches to loader mode for good. Loader mode takes priority over jiaoyin mode but not over
	 * homeMode in the refresh paths.
	 */
	public void setMomentLoader(DayRangeRequest l){
		this.useMomentLoader = true;
		this.momentLoader = l;

	}

	@Override
	public int getCount() {
		return this.moments == null ? 0 : this.moments.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside the list return null, which onScrollStateChanged relies on when it
		// checks the last item's type.
		return this.moments == null || position < 0 || this.moments.size() <= position ?
				null : this.moments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions outside the list map to id 0.
		return this.moments == null || position < 0 || this.moments.size() <= position ?
				0 : ((Moment)this.moments.get(position)).getMomentID();
	}

	/**
	 * Reuses convertView when given; a reused cell keeps the click listener from when it was
	 * created. Each cell is bound with the session's user, not user_.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Moment moment = (Moment)this.moments.get(position);
		
		Assert.assertNotNull(moment);

		MomentCellContainer cell = null;
		if (convertView == null) 
		{
			cell =  new MomentCellContainer(
					parent.getContext(),
					homeMode,
					this.readOnly);
			
			if (!readOnly) 
			{
				cell.setOnClickListener(new MomentItemClickListener(this, cell, parent));
			}
		} 
		else 
		{
			cell = (MomentCellContainer)convertView;
		}
		cell.bindMoment(moment, session.getUser());
		// updateClockTag reads this position back to find the moment under the tag.
		cell.setTag(position);
		
		Assert.assertNotNull(cell);
		return cell;
	}
	
	/**
	 * The single footer row of the list; footer states are swapped by replacing its child rather
	 * than by adding or removing ListView footers.
	 */
	FrameLayout footerContainer;
	
	/**
	 * Repeated calls are harmless: the end mark is built and added only while endMarkView is null.
	 */
	public void handleNoMore()
	{
		noMore = true;
		
		if (loadingView_ != null) 
		{
			footerContainer.removeAllViews();
			loadingView_ = null;
		}
		
		if (loadMoreView != null) 
		{
			footerContainer.removeAllViews();
			loadMoreView = null;
		}
		
		if (endMarkView == null) 
		{
			endMarkView = new ImageView(listView.getContext());
			endMarkView.setImageDrawable(listView.getResources().getDrawable(R.drawable.endmark));
			endMarkView.setBackgroundColor(Color.TRANSPARENT);
			endMarkView.setScaleType(ImageView.ScaleType.CENTER);
			endMarkView.setClickable(true);
			
			int dimension = listView.getResources().getDimensionPixelSize(R.dimen.endmark_padding);
			endMarkView.setPadding(0, dimension, 0, dimension);
			
			footerContainer.removeAllViews();
			footerContainer.addView(endMarkView);
		}

	}
	
	/**
	 * Takes effect only before applyMomentResult first builds the empty view.
	 */
	public void hideEmptyText() {
		emptyTextHidden = true;
	}

	/**
	 * Refresh new moments
	 */
	
	public void refreshNewMoments()
	{
		
		// Only home mode starts the logo; applyMomentResult or a failed new load in onNotify stops
		// it.
		if (homeMode) 
		{
			startLogoAnimation();
			
			IxmeFenLog.i("test", "MomentListAdapter update home new moments");
			session.getHomeMoments().addObserver(this);
			session.getHomeMoments().requestNewMoments(session, user_);
		} 
		else if (useMomentLoader) 
		{
			momentLoader.addObserver(this);
			momentLoader.requestNewMoments(session, user_);

		}
		else if(jiaoyinMode){
			IxmeFenLog.i("test", "moments_ update jiaoyin ");
			User u = user_;
			jiaoyinLoader.addObserver(this);
			jiaoyinLoader.requestNewMoments(session, u);
		}
		else {
			IxmeFenLog.i("test", "MomentListAdapter update jiaoyin new moments");
			User u = user_;
			u.getMomentList().addObserver(this);
			u.getMomentList().requestNewMoments(session, u);
		}
	}

	/**
	 * Always shows the photo-map tips text, whatever emptyTextHidden says.
	 */
	public void showEmptyView() {
		if (emptyView == null) {
			emptyView = (LinearLayout)View.inflate(listView.getContext(), R.layout.empty_moment_layout, null);
		}
		((TextView)emptyView.findViewById(R.id.emptyViewTxt)).setText(listView.getContext().getString(R.string.photomap_no_photo_tips));

		footerContainer.removeAllViews();
		footerContainer.addView(emptyView);
	}

	/**
	 * Fades out the banner if it is showing, then posts RefreshMomentsRunnable after 1000 ms
	 * either way. new Handler() binds to the calling thread's looper, so this must run on a looper
	 * thread such as the UI thread.
	 */
	public void hideNewMomentsBanner() {
		ViewGroup rootContainer = (ViewGroup) listView.getRootView();
		ViewGroup messageView = (ViewGroup) rootContainer.findViewById(R.id.hintNewMessage);
		if (messageView.getVisibility() == View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(listView.getContext(), R.anim.slide_fade_out);
			messageView.startAnimation(anim);
			anim.setAnimationListener(new HideViewAnimationListener(this, messageView));
		}
		new Handler().postDelayed(new RefreshMomentsRunnable(this), 1000);
	}

	/**
	 * Branch order matters: an ArrayList payload from a MomentListManager replaces the rows
	 * directly, and StatusMomentListManager is tested before the general MomentListManager.
	 * Returns true in every case.
	 */
	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) 
	{
		IxmeFenLog.i("test", this.getClass().getName() + ": onNotify");
		// 如果是MomentListManager，说明它在刷新数据，直接更新界面显示的数据
		if (observable instanceof MomentListManager
				&& data instanceof ArrayList) 
		{
			this.setMoments((ArrayList)data);
		} 
		else if (observable instanceof StatusMomentListManager) 
		{
			try 
			{
				StatusMomentListManager modelObservable = (StatusMomentListManager)observable;
				// A payload that is not a ProtocolCallback throws here; the catch logs it and the
				// rows stay as they are.
				ProtocolCallback callbackInfo = (ProtocolCallback)data;
				if (callbackInfo.getResultState() == ResultState.SUCCESS) 
				{
					IxmeFenLog.i("test", "MomentListAdapter onNotify success");
					// New loads go through applyMomentResult, which handles commit or banner; old
					// loads apply straight away with the old-load page size.
					if (modelObservable.getLastLoadType() == LastLoadType.FOR_NEW) 
					{
						IxmeFenLog.i("test", "MomentListAdapter onNotify success for new");
						applyMomentResult(modelObservable);
					}
					else if (modelObservable.getLastLoadType() == LastLoadType.FOR_OLD)
					{
						IxmeFenLog.i("test", "MomentListAdapter onNotify success for old");
						ArrayList nextMoments = modelObservable.getMoments();
						handleFooterView(nextMoments, false);
						this.setMoments(nextMoments);
					}
					
					// Prefetch runs after every successful load, new or old, over the whole list.
					ArrayList moments = modelObservable.getMoments();
					if (moments != null && !moments.isEmpty())
					{
						prefetchImages(moments);
					}
				} 
				else 
				{
					IxmeFenLog.i("test", "MomentListAdapter onNotify fail");
					// On failure, a new load only stops the logo and an old load shows the retry
					// footer; the rows are reset to the manager's list either way.
					if (modelObservable.getLastLoadType() == LastLoadType.FOR_NEW) 
					{
						stopLogoAnimation();
					} 
					else if (modelObservable.getLastLoadType() == LastLoadType.FOR_OLD) 
					{
						this.showLoadMore();
					}
					this.setMoments(modelObservable.getMoments());
				}
			} 
			catch (ClassCastException e)
			{
				e.printStackTrace();
			}
		}
		else if (observable instanceof MomentListManager)
		{
			try 
			{
				MomentListManager model = (MomentListManager)observable;
				ProtocolCallback callbackInfo = (ProtocolCallback)data;
				if (callbackInfo.getResultState() == ResultState.SUCCESS) 
				{
					if(jiaoyinMode){
						applyMomentResult(model);
						
						// Reads the field after applyMomentResult, which updates it unless only
						// the banner was shown.
						ArrayList moments_ = moments;
						if(moments_ == null || moments_.isEmpty()){
							if(photoListActivity != null)
							{
								photoListActivity.updateMomentCount(0);
							}
							showEmptyView();
							
						}else{
							ArrayList momentlist = model.getMoments();
							// Calling handleFooterView after setMoments is harmless here, since in
							// jiaoyin mode it checks the pager's last page rather than list sizes,
							// unless a moment loader is also set.
							handleFooterView(momentlist, false);					
						}
					}
					
					else
					{
						if (model.getLastLoadType() == LastLoadType.FOR_NEW) 
						{
							applyMomentResult(model);
						}
						else if (model.getLastLoadType() == LastLoadType.FOR_OLD)
						{
							ArrayList nextMoments = model.getMoments();
							handleFooterView(nextMoments, false);			
							this.setMoments(nextMoments);
						}
						
						ArrayList moments = model.getMoments();
						if (moments != null && !moments.isEmpty())
						{
							prefetchImages(moments);
						}
					}
				} 
				else 
				{
					// Any failure from the general manager shows the retry footer, whatever the
					// load type.
					this.showLoadMore();
					this.setMoments(model.getMoments());
				}
			} 
			catch (ClassCastException e)
			{	
				e.printStackTrace();
			}
		}
		else if (observable instanceof PointListUploader)
		{
			ApiTaskApi task = (ApiTaskApi)data;
			if (task.getResult() == ResultCode.SUCCESS)
			{
				// After success the rows are redrawn so the downloaded images appear; PROGRESS
				// results keep the task pending.
				this.pendingTasks.remove(observable);
				this.notifyDataSetChanged();
			} 
			else if (task.getResult() != ResultCode.PROGRESS)
			{
				this.pendingTasks.remove(observable);
			}
		}
		return true;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
		try 
		{
			// The tag is looked up from the root view by id; with no such view nothing happens.
			ClockTagView clockTagView = (ClockTagView)view.getRootView().findViewById(R.id.clockTagView);
			if (clockTagView != null) 
			{
				updateClockTag(view, firstVisibleItem, clockTagView);
			}
		} 
		catch (ClassCastException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		switch (scrollState) 
		{
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (!clockTagShown)
			{
				clockTagShown = true;
				try
				{
					ClockTagView clockTagView = (ClockTagView)view.getRootView().findViewById(R.id.clockTagView);
					if (clockTagView != null) 
					{
						clockTagView.show();
						updateClockTag(view, view.getFirstVisiblePosition(), clockTagView);
					}
				} 
				catch (ClassCastException e)
				{
					e.printStackTrace();
				}
			}
			break;
		// At idle: hide the tag, subscribe each visible moment, and hide the banner once the top
		// row is reached.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (clockTagShown)
			{
				clockTagShown = false;
				try
				{
					ClockTagView clockTagView = (ClockTagView)view.getRootView().findViewById(R.id.clockTagView);
					if (clockTagView != null) 
					{
						clockTagView.hide();
					}
				} 
				catch (ClassCastException e) 
				{
					e.printStackTrace();
				}
			}

			//Set seen by listener
			int firstVisiblePosition = view.getFirstVisiblePosition();
			int lastVisiblePosition = view.getLastVisiblePosition();
			// When the footer row is visible, lastVisiblePosition equals moments.size(), so the
			// loop stops at the last moment. For example, with 10 moments the footer is at position 10.
			// Every visible moment is subscribed once per idle.
			if (moments != null)
			{
				for (int i = firstVisiblePosition; i <= Math.min(lastVisiblePosition, moments.size() - 1); i++)
				{
					Moment moment = (Moment)moments.get(i);
					if (moment != null)
					{
						moment.subscribe();
						IxmeFenLog.i("listView", "+++++++++++++ seenBy index = " + i);
					}
				}
			}
			
			if (listView.getFirstVisiblePosition() == 0) 
			{
				ViewGroup rootContainer = (ViewGroup) listView.getRootView();
				ViewGroup messageView = (ViewGroup) rootContainer.findViewById(R.id.hintNewMessage);
				if (messageView != null && messageView.getVisibility() == View.VISIBLE) 
				{
					this.hideNewMomentsBanner();
				}
			}
			break;
		}
		
		// Takes the list from scroll events if bindList has not run yet.
		if (this.listView == null) {
			this.listView = (ListView)view;
		}

		// With the footer added by bindList, view.getCount() includes it; for example, 10 moments
		// make a count of 11, and seeing position 10 means the footer is on screen. This check
		// runs on every scroll state change, so each change while at the bottom issues a new
		// request.
		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& !noMore) 
		{
			int lastMomentIndex = this.getCount() - 1;
			// An empty list, or one ending in a JoinUpdate, is not paged further.
			if (lastMomentIndex >= 0 && !(this.getItem(lastMomentIndex) instanceof JoinUpdate)) 
			{
				if (this.endMarkView != null) 
				{
					footerContainer.removeAllViews();
					this.endMarkView = null;
				}
				
				if (this.loadMoreView != null) 
				{
					footerContainer.removeAllViews();
					this.loadMoreView = null;
				}
				
				// Reuses the existing spinner if there is one, otherwise inflates a new one into
				// the footer.
				if (loadingView_ == null) 
				{
					this.loadingView_ = (LinearLayout)View.inflate(listView.getContext(), R.layout.loading_more_layout, null);
					footerContainer.removeAllViews();
					footerContainer.addView(loadingView_);
				} 
				else 
				{
					this.loadingView_.setVisibility(LinearLayout.VISIBLE);
				}
				refreshOldMoments();
			}
		}
	}
	
	/**
	 * Removes the first moment with the given id. When none matches, remove(null) leaves a list
	 * without null entries unchanged. No notifyDataSetChanged is sent here, so the row stays on
	 * screen until the next refresh or setMoments.
	 */
	public void removeMoment(long momentID)
	{
		IxmeFenLog.i("remove moment come in id is:" + momentID);
		if (this.moments != null) {
			Moment m = null;
			for (Iterator ito = this.moments.iterator(); ito.hasNext();)
			{
				Moment currentM = (Moment)ito.next();
				if (currentM.getMomentID() == momentID)
				{
					IxmeFenLog.i("remove find id is:" + momentID);
					m = currentM;
					break;
				}
			}
			this.moments.remove(m);
		}
	}

	/**
	 * The refresh paths use the pager only when no home mode or moment loader takes priority.
	 */
	public void setJiaoyinMode(boolean jiaoyinMode) {
		this.jiaoyinMode = jiaoyinMode;
	}

}
