/*
 * Drives the location preview on the post screen. Every method looks up its views by id through a
 * cast to PostMomentActivity, so the context passed in has to be that activity. setPlace switches
 * between two states: a chosen place, where the label names the place, the close button shows and
 * a click asks for places again, and an empty default, where the button hides and a click opens a
 * context menu. setMyLocation sets up the chosen state for the device's own location.
 */
package com.ixmefen.utility;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixmefen.widget.PlacePreviewView;
import com.xd.jiaoyin.PostMomentActivity;
import com.xd.jiaoyin.R;

public class GoogleMapPost {
	public void clear(Context context) {
		PlacePreviewView placePreviewView = (PlacePreviewView) ((PostMomentActivity) context).findViewById(R.id.location_preview);
		// Resets the preview view on the post screen.
		placePreviewView.clear();
	}
	
	/**
	 * enable地図上的地图定位功能
	 */
	public void enableLocation(Context context) {
		PlacePreviewView placePreviewView = (PlacePreviewView) ((PostMomentActivity) context).findViewById(R.id.location_preview);
		placePreviewView.showMyLocation();
		
	}
	
	//在发表上设置定位信息
	public void setMyLocation(final Context context) {
		//发表界面上的定位预览View
		PlacePreviewView placePreviewView = (PlacePreviewView) ((PostMomentActivity) context).findViewById(R.id.location_preview);
		//发表界面上的“x”按钮
		ImageButton exitButton = (ImageButton) ((PostMomentActivity) context).findViewById(R.id.location_exit);
		// Ends in the same state as the place branch of setPlace, but shows the device location
		// and leaves the label text unchanged.
		placePreviewView.showPlaceLocation();
		//显示发表界面上的“x”按钮
		exitButton.setVisibility(View.VISIBLE);
		//解除上下文菜单的注册
		((PostMomentActivity) context).unregisterForContextMenu(placePreviewView);
		//点击预览则重新请求地点
		placePreviewView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// request places when the user clicks the preview
					PostMomentWrapper.requestPlace(context);
				}
		});
	}

	
	public boolean setPlace(Place place,final Context context) {
		TextView txt = (TextView) ((PostMomentActivity)context ).findViewById(R.id.text_location);
		boolean isNoSelected = false;
		PlacePreviewView placePreviewView = (PlacePreviewView) ((PostMomentActivity) context).findViewById(R.id.location_preview);
		ImageButton exitButton = (ImageButton) ((PostMomentActivity) context).findViewById(R.id.location_exit);

		// A place counts only when its location exists and is valid; a place with an invalid
		// location falls to the default branch and makes the method return true.
		if (place != null && place.getLocation() != null && place.getLocation().isValid()) {
			// show place
			String text = context.getString(R.string.post_moment_location_at);
			String placeName = place.getName();
			// The resource string is a format pattern with the place name filled in.
			txt.setText(String.format(text, placeName));
			placePreviewView.showPlace(place);
			exitButton.setVisibility(View.VISIBLE);
			((PostMomentActivity) context).unregisterForContextMenu(placePreviewView);
			// Each call replaces the click listener, so whichever branch ran last decides what a
			// click does.
			placePreviewView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// request places when the user clicks the preview
					PostMomentWrapper.requestPlace(context);
				}
			});
		} else {
			// show default string
			isNoSelected = true;
			txt.setText(R.string.post_moment_location_default);
			placePreviewView.clearBackground();
			exitButton.setVisibility(View.INVISIBLE);
			((PostMomentActivity) context).registerForContextMenu(placePreviewView);
			placePreviewView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((PostMomentActivity) context).openContextMenu(v);
				}
			});

		}

		// True means no usable place was shown.
		return isNoSelected;
	}


}
