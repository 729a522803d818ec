/*
 * Place preview that stacks a map behind a placeholder image and switches between them.
 * clearBackground shows the placeholder and hides the map, while setPlace and showMyLocation hide
 * the placeholder and hand the position to a MapLocationLayer. init builds both children and ends
 * in the placeholder state. clear releases the layer and the placeholder, after which the methods
 * guarded on mapHelper do nothing.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.mapapi.map.MapView;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.Place;
import com.xd.jiaoyin.R;

public class AGaoDePlacePreviewView extends FramePhotoView implements OverlayLocationListener {
    private ImageView placeholderView;
    private MapLocationLayer mapHelper;

    public AGaoDePlacePreviewView(Context context) {
        super(context);
    }

    public AGaoDePlacePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AGaoDePlacePreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        placeholderView = new ImageView(context);
        placeholderView.setScaleType(ImageView.ScaleType.CENTER);
        placeholderView.setImageResource(R.drawable.place_picture);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Index 0 puts the placeholder first. The map added at index 0 below pushes it to index 1,
        // so the placeholder is drawn over the map.
        addView(placeholderView, 0, params);
        
        MapView mapView = new MapView(getContext());
        mapView.setBuiltInZoomControls(false);
        mapView.setTraffic(true);
        mapView.setSatellite(false);
        mapView.getController().setZoom(17);
        addView(mapView, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // The layer wraps this map view, and clearBackground, setPlace and the location methods
        // all go through it.
        mapHelper = new MapLocationLayer(mapView);
        clearBackground();
    }

    /**
     * Empty override, so frame backgrounds set on this view are ignored.
     */
    @Override
    public void setFrameBackground(Drawable drawable) {
    }

    public void setPlace(Place place) {
        if (place == null) {
            return;
        }

        GlobalLocation loc = place.getLocation();
        // A place without a location, or with one whose isValid is false, leaves the view
        // unchanged.
        if (loc == null || !loc.isValid()) {
            return;
        }
        this.placeholderView.setVisibility(GONE);
        if (mapHelper != null) {
            // The own-location marker is hidden before the place is shown, mirroring
            // showMyLocation, which hides the place marker.
            mapHelper.hideMyLocation();
            mapHelper.showPlace(loc, place.getName(), place.getAddress());
        }
    }

    public void clear() {
        if (mapHelper != null) {
            mapHelper.clear();
        }
        // After this, getPlaceholderView returns null.
        mapHelper = null;
        placeholderView = null;
    }

    public void showLocation() {
        if (mapHelper != null) {
            mapHelper.showLocation();
        }
    }

    public ImageView getPlaceholderView() {
        return placeholderView;
    }

    public void showMyLocation() {
        placeholderView.setVisibility(GONE);
        if (mapHelper != null) {
            mapHelper.hidePlaceLocation();
            mapHelper.showMyLocation(true);
        }
    }

    @Override
    public void clearBackground() {
        placeholderView.setVisibility(VISIBLE);
        if (mapHelper != null) {
            mapHelper.getMapView().setVisibility(GONE);
        }
    }

    @Override
    public void onOffsetLocation(GlobalLocation loc) {
    }

    @Override
    public Location getCustomLocation(Location location) {
        return location;
    }
}
