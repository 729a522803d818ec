/*
 * Three-column staggered photo wall built directly on AdapterView. Each layout pass turns the
 * scroll change into an offset, recycles children that left the viewport, fills the shortest
 * columns downward and the lowest-topped columns upward from the adapter, then restacks every
 * child and appends a status tip view at the bottom. A Scroller fed by gestures and flings drives
 * scrolling; onLayout reads it and posts scrollRunnable while it is still running. Column edges
 * and the adapter positions each column holds live in columnManager, which fillDown, fillUp,
 * recycleViews and layoutColumns all share.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.ixmefen.app.Activity;
import com.ixmefen.data.ArrayNode;
import com.ixmefen.data.MinMaxArray;
import com.ixmefen.moment.PhotoWallItem;
import com.ixmefen.utility.PhotoWallManager;
import com.ixmefen.utility.IxmeFenLog;
import com.ixmefen.utility.ViewTag;
import com.xd.jiaoyin.R;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.Queue;

public class DoubleOrientationListView extends AdapterView {
	// 存储最后的x位置  
	protected int previousScroll;
	// 当前的x位置  
	protected int currentScroll;
	// 最大的x位置，为数据列表的总高度  
	private int maxScroll = Integer.MAX_VALUE;
	// 滚动控制器
	protected Scroller scroller;
	// 监听手势事件，从而判断用户在什么时候scroll  
	private GestureDetector gestureDetector;

	/** 适配器 **/
	protected ListAdapter adapter;

	/**
	 * ListView的滑动扩展方向,用于支持左右滑动功能
	 * 
	 * @see Orientation
	 */
	Orientation orientation = Orientation.VERTICAL;

	/**
	 * Number of columns given to columnManager in init; attachView divides the width by
	 * columnManager.size().
	 */
	private static int COLUMN_COUNT = 3;

	// 已经加载过的项目的个数  
	protected int loadedCount = 0;

	/**
	 * Scrapped的组成
	 */
	protected Queue recycledViews = new LinkedList();

	/**
	 * 是否需要重置ListView
	 */
	boolean needsReset = false;

	/**
	 * As used here, each column node keeps a value for its top edge, a weight for its bottom edge,
	 * a list of adapter positions, a mark at the last position attached at the bottom and an extra
	 * count of positions recycled off the top.
	 */
	private MinMaxArray columnManager = null;

	/** 间隔空间 **/
	private int itemSpacing = 0;

	/**
	 * 照片墙的管理器
	 */
	public PhotoWallManager manager = null;
	
	private PhotoWallTipView tipView = null;
	private boolean tipSuppressed = false;
	
	/**
	 * Category position passed to clear; 0 makes the suppressed tip show MONTH_NO_DATA instead of
	 * LOADING.
	 */
	private int clearedPosition = -1;
	
	/**
	 * Set through setRequestMoreData; while true it overrides every other tip state.
	 */
	private boolean requestMoreDataFlag = false;
	
	// Tip height currently included in maxScroll.
	private int tipScrollExtent = 0;
	
	private Runnable scrollRunnable = new DoubleOrientationLayoutRunnable(this);

	private DataSetObserver dataSetObserver = new DoubleOrientationObserver(this);

	private GestureDetector.OnGestureListener gestureListener = new DoubleOrientationGestureHandler(this);

	public DoubleOrientationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DoubleOrientationListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public DoubleOrientationListView(Context context) {
		super(context);
		init(context);
	}

	void logMomentInfo(PhotoWallItem item) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String createAt = format.format(item.createdDate);
		IxmeFenLog.i("photo_wall_log_tag", "momentID[" + item.momentID + "]");
		IxmeFenLog.i("photo_wall_log_tag", "width[" + item.width + "]"); 
		IxmeFenLog.i("photo_wall_log_tag", "height[" + item.height + "]");
		IxmeFenLog.i("photo_wall_log_tag", "videoLength[" + item.ownerId + "]");
		IxmeFenLog.i("photo_wall_log_tag", "createAt[" + format.format(item.createdDate) + "]");
	}
	
	/**
	 * Returns false, which freezes scrolling in onLayout, in two cases: the tip is the first
	 * child, so no item is attached; or the tip's bottom is on screen and adapter item 0 sits at
	 * the top spacing, so all content already fits.
	 */
	private boolean shouldShowTip() {
		if (tipView != null && tipView.equals(getChildAt(0))) {
			return false;
		} else {
			if (tipView != null && tipView.getBottom() <= orientation.getLength(this)) {
				View firstChild = getChildAt(0);
				if (firstChild != null && firstChild instanceof PhotoWallImageView) {
					PhotoWallImageView imageView = (PhotoWallImageView) firstChild;
					if (imageView.getItem() == adapter.getItem(0) && imageView.getTop() == itemSpacing) {
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Chooses the tip state in priority order: a pending more-data request; then suppression by
	 * clear or a missing adapter; then an empty data source; then an empty adapter; then
	 * everything shown or no more pages; otherwise loading. The branches after the first two need
	 * manager to be set.
	 */
	private void updateTipView() {
		if (requestMoreDataFlag) {
			tipView.setState(ListState.REQUEST_MORE);
		} else {
			if (adapter == null || tipSuppressed) {
				if (clearedPosition == 0) {
					tipView.setState(ListState.MONTH_NO_DATA);
				} else {
					tipView.setState(ListState.LOADING);
				}
				
				// Suppression lasts for a single update.
				tipSuppressed = false;
			} else if (manager.getDataController().getTotalCount() == 0) {
				tipView.setState(ListState.NO_DATA);
			} else if (adapter.getCount() <= 0) {
				tipView.setState(ListState.MONTH_NO_DATA);
			} else {
				if (manager.getDataController().getCurrentMaxCount() == adapter.getCount() || !manager.getDataController().getPhotoFlow().isHasMore()) {
					tipView.setState(ListState.NO_MORE_DATA);
				} else {
					if (manager.getDataController().getCurrentMaxCount() > adapter.getCount() || manager.getDataController().getPhotoFlow().isHasMore()) {
						tipView.setState(ListState.LOADING);
					}
				}
			}
		}
	}
	
	private void layoutTipView() {
		updateTipView();
		
		// The tip is added only when it is not already the last child. recycleViews removes it at
		// the start of each pass, so it is normally added again on every layout.
		if (!(getChildAt(getChildCount() - 1) instanceof PhotoWallTipView)) {
			int tipHeight = ((Activity) manager.getContext()).getResources().getDimensionPixelSize(R.dimen.photo_wall_tip_height);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getWidth(), tipHeight);

			addViewInLayout(tipView, -1, layoutParams, true);
			tipView.measure(MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY));

			int maxWeight = columnManager.maxWeight();
			// A tallest bottom equal to itemSpacing means no item has been placed, so the tip goes
			// to the top edge.
			if (maxWeight == itemSpacing) {
				maxWeight = 0;
			}
			tipView.layout(0, maxWeight, ((View) tipView.getParent()).getWidth(), maxWeight + tipHeight);
		}
		
		// Once every adapter position is loaded and the end is known, the tip height is added to
		// maxScroll. fillViews subtracts it again first, so repeated passes do not stack it.
		if ((adapter == null || loadedCount == adapter.getCount()) && maxScroll != Integer.MAX_VALUE) {			
			maxScroll += tipView.getHeight();
			tipScrollExtent = tipView.getHeight();
		}
	}
	
	/**
	 * 自动填充View
	 * 
	 * @param offset
	 */
	protected void fillViews(int offset) {
		// Fills down from the column whose bottom edge is highest on screen, since it is the first
		// to leave a gap.
		int minLeft = columnManager.minWeight();
		int column = columnManager.indexOfMinWeight();

		if (maxScroll != Integer.MAX_VALUE) {
			maxScroll -= tipScrollExtent;
		}
		tipScrollExtent = 0;
		maxScroll = fillDown(column, minLeft, offset, maxScroll);

		// Fills up from the column whose top edge is lowest, the first to open a gap above.
		minLeft = columnManager.maxValue();
		column = columnManager.indexOfMaxValue();

		fillUp(column, minLeft, offset);
	}

	/**
	 * 增加View
	 * 
	 * @param column
	 * @param columnEnd
	 * @param offset
	 * @param maxLeft
	 * @return 新的maxLeft
	 */
	protected int fillDown(int column, int columnEnd, int offset, int maxLeft) {
		// 增加View
		while (columnEnd + offset < orientation.getLength(this)) {
			// Each iteration attaches one view to the shortest column until that column's bottom,
			// shifted by offset, reaches the viewport end. For example, bottom 700, offset -30 and
			// length 800 give 670 < 800, so another item is added.
			ArrayNode node = columnManager.getNode(column);
			int mark = node.getMark();
			View bottomView = null;
			ViewTag tag;
			int listIndex = -1;

			// A position already in this column's list past mark was recycled off the bottom
			// earlier and is rebound. Otherwise the next unloaded position, loadedCount, is
			// appended, so positions go in order to whichever column is shortest.
			if (mark < node.getListSize() - 1) {
				bottomView = adapter.getView(node.getFromList(mark + 1), (View)recycledViews.poll(), this);
				
				tag = new ViewTag(column, node.getFromList(mark + 1), node.getMark() + 1);
				bottomView.setTag(tag);
				mark++;
				node.setMark(mark);
			} else {
				// 加入下一个View
				if (adapter == null || loadedCount == adapter.getCount()) {
					// 没有数据了，是最末端了
					maxLeft = (previousScroll + columnManager.maxWeight()) - orientation.getLength(this);
					// With no unloaded positions left, the end of content is known, so the loop
					// stops after recording the limit.
					break;
				}

				bottomView = adapter.getView(loadedCount, (View)recycledViews.poll(), this);
				
				listIndex = loadedCount;

				node.addToList(listIndex);
				mark++;
				node.setMark(mark);

				tag = new ViewTag(column, listIndex, node.getMark());
				bottomView.setTag(tag);
				loadedCount++;

			}
			// Appended at the end of the child list; layoutColumns relies on child order to stack
			// each column.
			attachView(bottomView, -1);
			columnManager.getNode(column).addWeight(
					orientation.getMeasuredLength(bottomView) + itemSpacing);
			// 更新MaxLeft
			if (listIndex == adapter.getCount() - 1) {
				// The limit is the content height beyond one viewport, measured from the current
				// scroll. previousScroll 200, tallest bottom 1500 and length 800 give 900; content
				// shorter than the viewport is clamped to 0 below.
				maxLeft = (previousScroll + columnManager.maxWeight())
						- orientation.getLength(this);
			}

			if (maxLeft < 0) {
				maxLeft = 0;
			}

			// Re-picks the shortest column after every view so the columns grow evenly.
			column = columnManager.indexOfMinWeight();
			columnEnd = columnManager.minWeight();
		}
		return maxLeft;
	}

	/**
	 * 向上填充View
	 * 
	 * @param column
	 * @param columnEnd
	 * @param offset
	 */
	protected void fillUp(int column, int columnEnd, int offset) {
		// Adds views above while the lowest column top, shifted by offset, is still below the top
		// spacing and that column has items recycled off its top. Those items are rebound in
		// reverse order.
		while (columnEnd + offset > this.itemSpacing && columnManager.getNode(column).getExtra() > 0) {
			ArrayNode node = columnManager.getNode(column);
			int extra = node.getExtra();

			View topView = adapter.getView(node.getFromList(extra - 1),
					(View)recycledViews.poll(), this);
			ViewTag tag = new ViewTag(column, node.getFromList(extra - 1),
					node.getExtra() - 1);
			topView.setTag(tag);
			// Inserted at index 0 so child order still runs top to bottom within each column.
			attachView(topView, 0);
			node.setExtra(extra - 1);
			columnManager.getNode(column).subtractValue(
					orientation.getMeasuredLength(topView) + itemSpacing);

			column = columnManager.indexOfMaxValue();
			columnEnd = columnManager.maxValue();
		}
	}

	/**
	 * Columns share the width minus one spacing at each outer edge and between columns: width
	 * 1080, spacing 12 and three columns give (1080 - 48) / 3 = 344. A 600x900 photo then becomes
	 * 344x516.
	 */
	protected void attachView(View child, int index) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int width = getWidth();
		int columnCount = columnManager.size();
		int imageWidth = (width - itemSpacing * (columnCount + 1)) / columnCount;
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(imageWidth, imageWidth * 1);
		}

		int measuredWidth = lp.width;
		int measuredHeight = lp.height;

		if (child instanceof PhotoWallImageView) {
			PhotoWallItem item = ((PhotoWallImageView)child).getItem();
			int picWidth = item.width;
			int picHeight = item.height;
			// Without stored dimensions, the height comes from the media frame type, or from a 3:4
			// width-to-height box when there is no media.
			if (picWidth == 0 || picHeight == 0) {
				if (item.media == null) {
					picWidth = imageWidth;
					picHeight = (int)(imageWidth * 1.3333334f);
				} else {
					picWidth = imageWidth;
					picHeight = item.media.getFrameType().heightForWidth(imageWidth);
				}
			}
			
			lp.width = imageWidth;
			// A LayoutParams object already on a recycled view is changed in place; the integer
			// division truncates.
			lp.height = lp.width * picHeight / picWidth;
			
			// 这里对高度特殊处理下，假如图片高度大于ListView的高度则使用ListView高度
			int maxHeight = getHeight() - 2 * itemSpacing;
			
			if(lp.height>maxHeight){
				lp.height = maxHeight;
			}
		}
        addViewInLayout(child, index, lp, true);
        // Measured with EXACTLY specs so getMeasuredLength returns the computed size before
        // layout.
        child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
	}

	public void setManager(PhotoWallManager manager) {
		this.manager = manager;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	/**
	 * 回收相关的View
	 * 
	 * @param offset
	 */
	protected void recycleViews(int offset) {
		// The tip is taken out first so the last child is an item for the bottom loop;
		// layoutTipView adds it back.
		removeViewInLayout(tipView);
		
		View child;
		int columnTag;
		ArrayNode column;
		
		child = getChildAt(0);

		// Removes children from the front while they end above the viewport after the offset. Each
		// one moves its column's top down by its length plus spacing and raises extra, so fillUp
		// can restore it.
		while (child != null && orientation.getEnd(child) + offset <= 0) {
			columnTag = ((ViewTag) child.getTag()).getColumnTag();
			column = columnManager.getNode(columnTag);
			column.setValue(column.getValue() + orientation.getMeasuredLength(child) + this.itemSpacing);
			// Removed views are queued and handed back to the adapter as convertView.
			recycledViews.offer(child);
			removeViewInLayout(child);
			column.setExtra(column.getExtra() + 1);

			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);

		// Removes children from the back whose start would fall past the viewport end, lowering
		// the column mark so fillDown rebinds the same position later.
		while (child != null && orientation.getStart(child) + offset >= orientation.getLength(this)) {			
			columnTag = ((ViewTag) child.getTag()).getColumnTag();
			column = columnManager.getNode(columnTag);
			column.setMark(column.getMark() - 1);
			recycledViews.offer(child);
			removeViewInLayout(child);

			child = getChildAt(getChildCount() - 1); // 获取新的最后结点
		}

	}

	/**
	 * 更新每个View的位置
	 * 
	 * @param offset
	 */
	protected void layoutColumns(int offset) {
		// Shifts every column top by offset, then stacks children in order within their columns.
		// With offset -30 and a top of 12, the first child sits at -18 and the next at -18 plus
		// its length plus spacing. The final running positions become the column bottoms.
		if (getChildCount() > 0) {
			// 将缓存的Columns的Value加上偏移
			columnManager.addToAll(offset);
			
			// layout每个View
			int size = columnManager.size();
			int[] values = size != 0 ? new int[size] : null;
			for (int i = 0; i < size; i++) {
				values[i] = columnManager.getNode(i).getValue();
			}

			View child;

			for (int index = 0; index < getChildCount(); index++) {
				child = getChildAt(index);
				
				// The tip is skipped here and positioned by layoutTipView.
				if (!(child instanceof PhotoWallTipView)) {
					int bondingIndex = ((ViewTag)child.getTag()).getColumnTag();
					int neededWeight = orientation.getMeasuredLength(child);

					orientation.layoutChild(child, bondingIndex, values[bondingIndex], neededWeight, columnManager, itemSpacing);
					values[bondingIndex] += this.itemSpacing + neededWeight;
				}
			}
			columnManager.setWeights(values);
		}
		
		layoutTipView();
	}

	/**
	 * 通过Scroller滚动到指定位置
	 * 
	 * @param center
	 */
	public synchronized void scrollTo(int center) {
		// Animates from currentScroll to the target; the requested layout reads the scroller in
		// onLayout.
		orientation.startScroll(scroller, currentScroll, center - currentScroll);
		requestLayout();

	}

	/**
	 * Only marks the next tip update as suppressed; it removes no views.
	 */
	public void clear(int categoryPos) {
		tipSuppressed = true;
		clearedPosition = categoryPos;
	}

	@Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {  
		// Every event goes to the gesture detector before normal dispatch, so children still
		// receive touches.
		gestureDetector.onTouchEvent(ev);  
		return super.dispatchTouchEvent(ev);  
    } 

	/**
	 * 返回上面的适配器
	 */
	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 直接返回空
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * 利用Rect定位某个点击的View
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	protected View findChildAt(int x, int y) {
		// Returns the first child, in child order, whose bounds contain the point in this view's
		// coordinates, or null.
		Rect frame = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			frame.set(child.getLeft(), child.getTop(), child.getRight(),child.getBottom());
			if (frame.contains(x, y)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * 重新刷新ListView
	 */
	public void refresh() {

		// Making the end unknown lets fillDown recompute it; with offset 0 the views keep their
		// positions.
		maxScroll = Integer.MAX_VALUE;

		recycleViews(0);

		fillViews(0);

		layoutColumns(0);
	}

	public Orientation getOrientation() {
		return orientation;
	}

	public void resetAndRestoreScroll() {
		// reset zeroes previousScroll, so it is saved first, and the view then animates back to it
		// from 0.
		int oldScroll = this.previousScroll;
		reset();
		scrollTo(oldScroll);
	}

	public void clearTipSuppression() {
		tipSuppressed = false;
	}

	/**
	 * 初始化相关的状态
	 * 
	 * @param context
	 */
	protected synchronized void init(Context context) {
		// Called from every constructor and from reset, so it also replaces the scroller, gesture
		// detector, column state and tip view; a scroller set with setScroller does not survive a
		// reset.
		loadedCount = 0;
		previousScroll = 0;
		currentScroll = 0;
		maxScroll = Integer.MAX_VALUE;
		// The context must be a com.ixmefen.app.Activity, or this cast throws.
		itemSpacing = ((Activity)context).getResources().getDimensionPixelSize(R.dimen.photo_wall_image_spacing);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		columnManager = new MinMaxArray(COLUMN_COUNT, itemSpacing);
		tipView = new PhotoWallTipView(context);
	}

	// 按下时停止scroller滚屏
	protected boolean onDown(MotionEvent e) {
		// Stops any running fling as soon as a finger goes down.
		scroller.forceFinished(true);
		return true;
	}

	// Fling 操作时设置Scroller
	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		synchronized (this) {
			// Velocities are negated because an upward fling has negative velocity but must
			// increase the scroll position; the fling is bounded to 0..maxScroll.
			orientation.fling(scroller, currentScroll, (int) -velocityX, (int) -velocityY, 0, maxScroll);
		}
		requestLayout();
		return true;
	}

	// ViewGroup或AdapterView中View或ViewGroup变化时被调用
	@Override
	protected synchronized void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int dx;

		// A pending reset reinitialises state and drops every child before any scrolling is
		// computed.
		if (needsReset) {
			init(getContext());
			removeAllViewsInLayout();
			currentScroll = 0;
			needsReset = false;
		}

		// Advances the animation and takes its current position as the scroll.
		if (scroller.computeScrollOffset()) {
			currentScroll = orientation.getCurrentPosition(scroller);

		}

		if (currentScroll <= 0) {
			currentScroll = 0;
			scroller.forceFinished(true);
		}

		// maxScroll stays Integer.MAX_VALUE until the end of content is found, so until then only
		// the lower bound applies.
		if (currentScroll >= maxScroll && maxScroll >= 0) {
			currentScroll = maxScroll;
			scroller.forceFinished(true);
		}

		// Scrolling forward gives a negative dx, which moves children up: going from 200 to 230
		// gives -30.
		dx = previousScroll - currentScroll;
		
		// When all content fits, the movement is cancelled.
		if (!shouldShowTip()) {
			dx = 0;
			scroller.forceFinished(true);
		}

		// 回收相关的View
		recycleViews(dx);
		// 填充新的View
		fillViews(dx);
		// 对每个View进行Layout
		layoutColumns(dx);

		// Stored so the next pass measures its change from here.
		previousScroll = currentScroll;

		if (needsReset) {
			needsReset = false;
		}

		// While the scroller is still running, scrollRunnable is posted for another step.
		if (!scroller.isFinished()) {
			post(scrollRunnable);
		}
	}
	
	/**
	 * 底下对信息提示的方法
	 */
	public void setRequestMoreData(boolean requestMoreData) {
		// Only a true value refreshes the tip at once; false takes effect at the next layout.
		this.requestMoreDataFlag = requestMoreData;
		
		if (this.requestMoreDataFlag) {
			updateTipView();
		}
	}

	/**
	 * 清理全部的View
	 */
	public void release() {
		// 清理内存
		if (manager != null) {
			manager = null;
		}
		
		View child;
		
		// Clears the images of attached image children but leaves the children in the layout.
		for (int index = 0; index < getChildCount(); index++) {
			child = getChildAt(index);
			
			if (child instanceof PhotoWallImageView) {
				((PhotoWallImageView)child).clearImage();
			}
		}
	}

	@Override
	public void removeAllViewsInLayout() {
		View child;
		
		for (int index = 0; index < getChildCount(); index++) {
			child = getChildAt(index);
			
			if (child instanceof PhotoWallImageView) {
				((PhotoWallImageView)child).hideDuration();
				((PhotoWallImageView)child).clearImage();
			} else if (child instanceof PhotoWallTipView) {
			}
		}
		
		super.removeAllViewsInLayout();
	}

	@Override
	public void removeViewInLayout(View view) {
		// A null view is ignored.
		if (view != null) {
			// Image children lose their image and duration display before removal, so queued views
			// stay blank until the adapter rebinds them.
			if (view instanceof PhotoWallImageView) {
				((PhotoWallImageView)view).hideDuration();
				((PhotoWallImageView)view).clearImage();
			} else if (view instanceof PhotoWallTipView) {
			}
			
			super.removeViewInLayout(view);
		}
	}

	protected synchronized void reset() {
		// Reinitialises state and removes all children, then requests a layout that rebuilds from
		// position 0.
		IxmeFenLog.i("photo_wall_log_tag", "datachanged");
		init(this.getContext());
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter((ListAdapter) adapter);
	}
	
	//数据适配
	public void setAdapter(ListAdapter adapter) {
		// The observer moves from the old adapter to the new one; the new adapter must not be
		// null, because registerDataSetObserver is called on it.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataSetObserver);
		
		reset();
	}

	public void setScroller(Scroller scroller) {
		this.scroller = scroller;
	}

	/**
	 * Selection is not supported; the call does nothing.
	 */
	@Override
	public void setSelection(int position) {
	}

	public void setTipViewText(ListState state) {
		tipView.setState(state);
	}

}
