/*
 * Google Maps item overlay that shows a popup bubble over the focused marker and can turn the
 * tapped place into a post. onTap records the item index, onFocusChanged fills and positions the
 * popup, and a click on the popup goes to FirstOverlayClickListener, which looks up the place at
 * that index and calls toPost. toPost saves the place locally, then either returns it as the
 * activity result or opens PostMomentActivity, depending on forResult_. Any touch on the map hides
 * the popup.
 */
package com.ixmefen.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.xd.jiaoyin.PostMomentActivity;
import com.xd.jiaoyin.R;

import java.util.ArrayList;

public class FirstOverlay extends ItemizedOverlay implements
		View.OnClickListener, ItemizedOverlay.OnFocusChangeListener {

	private ArrayList overlayItems = new ArrayList();
	private int layout_x = 0;
	private int layout_y = -30;
	private GeoPoint point = null;
	private String desc = "";
	GeoPoint geopoint = null;
	float radius = 0;
	private boolean forResult_ = false;
	ArrayList locatPlaces = null;
	ArrayList places_ = null;
	/**
	 * Index of the last tapped item; FirstOverlayClickListener uses it to index places_ or
	 * locatPlaces, so those lists must follow the order of the overlay items.
	 */
	int onTapPosition = 0;
	boolean toPost=true;

	private Drawable itemDrawable;
	View mPopView;
	private MapView mMapView;

	public FirstOverlay(Drawable mapMarker, View popView, MapView mapView) {
		super(mapMarker);
		itemDrawable = mapMarker;
		this.mMapView = mapView;

		// 地图触屏
		setOnFocusChangeListener(this);
		// The popup is offset from the item point by the marker's horizontal centre and by minus
		// its height, which places it above the marker.
		layout_x = itemDrawable.getBounds().centerX();
		layout_y = -itemDrawable.getBounds().height();
		this.mPopView = popView;
		// This constructor disables posting. Only the constructor taking forResult enables it.
		toPost=false;
	}
	
	public FirstOverlay(Drawable mapMarker) {
		super(mapMarker);
		toPost=false;
	}
	
	public FirstOverlay(Drawable mapMarker, View popView, MapView mapView, boolean forResult) {
		super(mapMarker);
		itemDrawable = mapMarker;
		this.mMapView = mapView;

		// 地图触屏
		setOnFocusChangeListener(this);
		layout_x = itemDrawable.getBounds().centerX();
		layout_y = -itemDrawable.getBounds().height();
		this.mPopView = popView;
		forResult_ = forResult;
		toPost=true;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView,
			boolean shadow) {
		super.draw(canvas, mapView, shadow);
	}
	
	final void toPost(Place place){
		ArrayList local = AppComponents.getInstance().getLocalPlaces().getLocalPlaceList();
		if(null == local || local.isEmpty()){
			
			// When the stored list is null or empty, a list from initLocalPlaceList is used before
			// the place is saved into it.
			local= AppComponents.getInstance().getLocalPlaces().initLocalPlaceList();
		}
		PlaceWrapper.saveLocalPlace(local, place);
		
		// For a result the place goes back to the caller as "result_place"; otherwise
		// PostMomentActivity starts with it as "place".
		if (forResult_) {
			toPostMomentForResult(place);
		}else{
			toPostMomentNoResult(place);
		}
	}

	@Override
	public void onClick(View v) {
		mPopView.setVisibility(View.GONE);
	}

	/**
	 * A null item means focus was cleared, and the popup is left as it is.
	 */
	public void onFocusChanged(ItemizedOverlay overlay, OverlayItem item) {
		if (item != null) {

			com.google.android.maps.MapView.LayoutParams geoLP = (com.google.android.maps.MapView.LayoutParams) mPopView
					.getLayoutParams();
			geoLP.x = layout_x;
			geoLP.y = layout_y;
			point = item.getPoint();
			if (point != null) {
				geoLP.point = point;
				TextView TXV_title = (TextView) mPopView
						.findViewById(R.id.bubbleitem_title);
				// A missing title falls back to the locallbs string, and a null or empty snippet
				// hides the description view.
				if (item.getTitle() == null) {
					TXV_title.setText(R.string.locallbs);
				} else {
					TXV_title.setText(item.getTitle());
				}
				TextView TXV_snippet = (TextView) mPopView
						.findViewById(R.id.bubbleitem_description);
				if (item.getSnippet() == null || "".equals(item.getSnippet())) {
					TXV_snippet.setVisibility(View.GONE);
				} else {
					desc = item.getSnippet();
					TXV_snippet.setText(desc);
					TXV_snippet.setVisibility(View.VISIBLE);
				}
				LinearLayout button = (LinearLayout) mPopView
						.findViewById(R.id.map_item_view);
				// The inner map_item_view only hides the popup through onClick, while a click on
				// the popup itself goes to FirstOverlayClickListener.
				button.setOnClickListener(this);
				mMapView.updateViewLayout(mPopView, geoLP);
				mPopView.setVisibility(View.VISIBLE);
				mPopView.setOnClickListener(new FirstOverlayClickListener(this));
			}
		}
	}

	@Override
	public boolean onTap(int index) {
		onTapPosition = index;
		return super.onTap(index);
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		return super.onTap(p, mapView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me, MapView mv) {
		// Any touch hides the popup; returning false leaves the event for the map and other
		// overlays.
		if (mPopView != null) {
			mPopView.setVisibility(View.GONE);
		}
		return false;
	}

	/**
	 * populate() makes ItemizedOverlay re-read size() and createItem(), so it must follow every
	 * change to overlayItems.
	 */
	public void addOverlay(OverlayItem overlay) {
		overlayItems.add(overlay);
		populate();
	}

	public int size() {
		return overlayItems.size();
	}

	public void clear() {
		if (overlayItems != null)
			overlayItems.clear();
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return (OverlayItem) overlayItems.get(i);
	}

	public void setNowLocation(GeoPoint point, float radius) {
		this.geopoint = point;
		this.radius = radius;
	}

	public GeoPoint getNowLocation() {
		return geopoint;
	}

	/**
	 * Both navigation helpers cast the map view's context to MapActivity, so the map must be
	 * hosted by one.
	 */
	private void toPostMomentForResult(Place place) {
		Intent intentForResult = new Intent();
		intentForResult.putExtra("result_place", place);
		((MapActivity) mMapView.getContext()).setResult(
				Activity.RESULT_OK, intentForResult);
		((MapActivity) mMapView.getContext()).toPrev();
		((MapActivity) mMapView.getContext()).overridePendingTransition(
				R.anim.push_right_in, R.anim.push_right_out);
	}

	public void toPostMomentNoResult(Place place) {
		Context context = mMapView.getContext().getApplicationContext();
		Intent intent = new Intent(context, PostMomentActivity.class);
		intent.putExtra("place", place);
		((MapActivity) mMapView.getContext()).toNext(intent);
		((MapActivity) mMapView.getContext()).overridePendingTransition(
				R.anim.push_left_in, R.anim.push_left_out);
	}

	public void setForResult(boolean forResult) {
		forResult_ = forResult;
	}

	public void setLocalPlaces(ArrayList locatPlaces) {
		this.locatPlaces = locatPlaces;
	}

	public void setPlaces(ArrayList places) {
		this.places_ = places;
	}
}
