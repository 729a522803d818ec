/*
 * Shows a list of place markers on an AMap map. Items added through addOverlayItem are returned to
 * the base overlay by createItem and size, and populate runs again after every change. Focusing an
 * item moves a shared popup to it with the item's title and snippet. When posting is on, clicking
 * the popup takes the Place at the last tapped index, saves it to the local place list, and then
 * either returns it to the calling activity or opens the post screen.
 */
package com.ixmefen.utility;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.ItemizedOverlay.OnFocusChangeListener;
import com.amap.mapapi.map.MapView;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app2.AppComponents;
import com.xd.jiaoyin.AGaoDePostMoment;
import com.xd.jiaoyin.R;

import java.util.ArrayList;

public class GaoDePlaceOverlay extends ItemizedOverlay implements
		OnClickListener, OnFocusChangeListener {

	ArrayList overlayItems = new ArrayList();

	/** 每个位置对应的坐标 **/
	private int layout_x = 0;
	private int layout_y = -30;
	private GeoPoint point = null;
	private String desc = "";
	GeoPoint geopoint = null;
	float radius = 0;

	private Drawable itemDrawable;
	private MapView mMapView;
	View mPopView;

	/**
	 * Makes toPost choose between returning a result and starting the post screen.
	 */
	private boolean forResult_ = false;
	
	
	/**
	 * Places for the popup click, looked up by onTapPosition; places_ is checked before this list.
	 */
	ArrayList locatPlaces = null;
	ArrayList places_ = null;
	/**
	 * The index of the last tapped item, recorded in onTap and read when the popup is clicked.
	 */
	int onTapPosition = 0;
	/**
	 * The three-argument constructor turns posting off and the four-argument one turns it on; the
	 * drawable-only constructor leaves it true but sets no popup or map view.
	 */
	boolean toPost = true;
	

	public GaoDePlaceOverlay(Drawable drawable) {
		super(drawable);
	}

	public void addOverlayItem(OverlayItem item) {
		if (overlayItems != null) {
			overlayItems.add(item);
		}
		// populate makes the base overlay read size and createItem again; it runs even when the
		// list is null.
		populate();
	}

	@Override
	protected OverlayItem createItem(int index) {
		return (OverlayItem) overlayItems.get(index);
	}

	public void clear() {
		if (overlayItems != null) {
			overlayItems.clear();
		}
		populate();
	}

	public GaoDePlaceOverlay(Drawable drawable, View popView, MapView mMapView) {
		super(drawable);
		itemDrawable = drawable;
		this.mMapView = mMapView;
		setOnFocusChangeListener(this);
		layout_x = itemDrawable.getBounds().centerX();
		layout_y = -itemDrawable.getBounds().height();
		mPopView = popView;
		
		  toPost = false;
	
	}
	
	public GaoDePlaceOverlay(Drawable drawable,  View popView, MapView mMapView, boolean flag) {
		super(drawable);
		itemDrawable = drawable;
		this.mMapView = mMapView;
		setOnFocusChangeListener(this);
		layout_x = itemDrawable.getBounds().centerX();
		layout_y = -itemDrawable.getBounds().height();
		mPopView = popView;
		this.forResult_ = flag;
		
		  toPost = true;
	
	}

	@Override
	public void onClick(View view) {
		mPopView.setVisibility(View.GONE);
	}

	@Override
	public void onFocusChanged(ItemizedOverlay overlay, OverlayItem item) {
		if (item == null) {
		} else {
			IxmeFenLog.i("---- onFocusChanged");
			MapView.LayoutParams geoLP = (MapView.LayoutParams) mPopView
					.getLayoutParams();
			geoLP.x = layout_x;
			geoLP.y = layout_y;
			point = item.getPoint();
			if (point == null) {
				IxmeFenLog.i("newFocus point is null ！~");
			} else {
				geoLP.point = point;

				TextView popTitle = (TextView) mPopView
						.findViewById(R.id.map_poi_title);
				if (item.getTitle() == null) {
					popTitle.setText(R.string.my_position_title);
				} else {
					popTitle.setText(item.getTitle());
				}

				TextView popDescription = (TextView) mPopView
						.findViewById(R.id.map_poi_description);
				if (item.getSnippet() != null
						&& !"".equals(item.getSnippet())) {
					desc = item.getSnippet();
					popDescription.setText(desc);
					popDescription.setVisibility(View.VISIBLE);
				} else {
					popDescription.setVisibility(View.GONE);
				}
				LinearLayout layout = (LinearLayout) mPopView
						.findViewById(R.id.map_poi_popolayout);
				layout.setOnClickListener(this);
				mMapView.updateViewLayout(mPopView, geoLP);
				mPopView.setVisibility(View.VISIBLE);
	
				// A fresh listener replaces the popup's click handler on each focus change.
				mPopView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(toPost){
							IxmeFenLog.i("setOnClickListener");
							// Both lists are indexed by overlay item position, so the list in use
							// must hold an entry at the tapped index.
							if(places_!=null&& places_.get(onTapPosition)!=null){
								toPost((Place)places_.get(onTapPosition));
							}else if(locatPlaces!=null&&((LocalPlace)locatPlaces.get(onTapPosition)).getPlace()!=null){
								toPost(((LocalPlace)locatPlaces.get(onTapPosition)).getPlace());
							}
							
							mPopView.setVisibility(View.GONE);
							
						}
			
					}
				});
				
			}
		}

	}

	@Override
	protected boolean onTap(int position) {
		super.onTap(position);
		IxmeFenLog.i("onTap----");
		onTapPosition = position;
		if (mPopView != null) {
			mPopView.setVisibility(View.VISIBLE);
		}
		return true;
	}

	@Override
	public boolean onTap(GeoPoint tapPoint, MapView mapView) {
		return super.onTap(tapPoint, mapView);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		if (mPopView != null) {
			mPopView.setVisibility(View.GONE);
		}
		return false;
	}

	@Override
	public int size() {
		return overlayItems.size();
	}
	
	public void toPostMomentNoResult(Place place_) {
		// Opens the post screen with the place under the "place" extra, using the left-slide
		// animation.
		Intent intent = new Intent(mMapView.getContext().getApplicationContext(), AGaoDePostMoment.class);
		intent.putExtra("place", place_);
		((AMapActivity)mMapView.getContext()).toNext(intent);
		((AMapActivity)mMapView.getContext()).overridePendingTransition(R.anim.slide_in_left,
		R.anim.slide_out_left);		
	}
	/**
	 * Hands the place back to the caller under "result_place" with RESULT_OK, then goes back.
	 */
	private void toPostMomentForResult(Place place){	
		Intent intent = new Intent();
		intent.putExtra("result_place", place);
		((AMapActivity)mMapView.getContext()).setResult(Activity.RESULT_OK, intent);
		((AMapActivity)mMapView.getContext()).toPrev();
		((AMapActivity)mMapView.getContext()).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}
	
	
	/**
	 * Saves the place to the local list first, building that list when it is missing or empty,
	 * then navigates according to forResult_.
	 */
	final void toPost(Place place){
		ArrayList<LocalPlace> list = AppComponents.getInstance()
                .getLocalPlaces().getLocalPlaceList();
        if (list == null || list.isEmpty())
            list = AppComponents.getInstance().getLocalPlaces()
                    .initLocalPlaceList();
        PlaceWrapper.saveLocalPlace(list, place);
		if(forResult_==true){
			toPostMomentForResult(place);
		}else{
			toPostMomentNoResult(place);
		}
	}

	public void setLocalPlaces(ArrayList places){
		locatPlaces = places;
	}
	
	public void setPlaces(ArrayList places){
		places_ = places;
	}
	
	public void setForResult(boolean flag){
		forResult_ = flag;
	}
}
