/*
 * Stacks a MapView beneath a "choose location" icon inside a frame view. clearBackground shows the
 * icon and hides the map; showPlace hides the icon and has a LocationMapController mark a place.
 * init builds the icon, the map and the controller, so it must run before the other methods. clear
 * releases the controller and nulls both references, so showPlaceLocation and clearBackground must
 * not be called after it. Drawables passed to setFrameBackground are ignored.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.maps.MapView;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.Place;
import com.xd.jiaoyin.R;

public class PlacePreviewView extends FramePhotoView implements OverlayLocationListener {

    private ImageView imageView;
	/**
	 * Wraps the MapView created in init; null after clear, which every map call checks for.
	 */
	private LocationMapController placeMap;
	
    public PlacePreviewView(Context context) {
        super(context);

    }

    public PlacePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlacePreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setFrameBackground(Drawable drawable) {
    }
    
    public void showPlace(Place place)
    {
    	if(place != null)
    	{
	    	GlobalLocation location = place.getLocation();
	    	// A missing or invalid location leaves the view unchanged.
	    	if(location != null && location.isValid())
	    	{
	    		imageView.setVisibility(View.GONE);
	    		if(placeMap != null)
	    		{
	    			placeMap.hideMyLocation();
		    		placeMap.showPlace(location, place.getName(), place.getAddress());
	    		}
	    	}
    	}
    	
    }
    
    public void clear()
    {
    	if(placeMap != null)
    	{
    		placeMap.clear();
    	}
    	imageView = null;
    	placeMap = null;
    }
    
    public void showMyLocation()
    {
    	if(placeMap != null)
    	{
    		placeMap.showLocation();
    	}
    }
    
    public void showPlaceLocation()
    {
    	// The opposite of showPlace: it hides the place marker and shows the user's own location
    	// instead.
    	imageView.setVisibility(View.GONE);
    	if(placeMap != null)
    	{
    		placeMap.hidePlaceLocation();
    		placeMap.showMyLocation(true);
    	}
    }
    
    @Override
    public void clearBackground() {
        imageView.setVisibility(View.VISIBLE);
        if(placeMap != null)
        {
        	View mapView = placeMap.getMapView();
        	mapView.setVisibility(View.GONE);
        }
    }
    
	@Override
	protected void init(Context context) {
		super.init(context);
	    imageView = new ImageView(context);
	    imageView.setScaleType(ImageView.ScaleType.CENTER);
	    imageView.setImageResource(R.drawable.choose_location_icon);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // Both children go in at index 0, so the map added later ends up behind the icon.
        addView(imageView, 0, layoutParams);		
    	
        MapView mapView = new MapView(this.getContext(), getResources().getString(R.string.new_gps_map_api_key));
        mapView.setBuiltInZoomControls(false);
        mapView.setTraffic(true);
        mapView.setSatellite(false);
        // Opens at zoom 17, with traffic shown, the satellite layer off and built-in zoom controls
        // hidden.
        mapView.getController().setZoom(17);
        
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        addView(mapView, 0, layoutParams);
        
        placeMap = new LocationMapController(mapView);
        
        // The view starts with the icon visible and the map hidden.
        clearBackground();
	}

	@Override
	public void onOffsetLocation(GlobalLocation location) {
		
	}

	@Override
	public Location getCustomLocation(Location loc) {
		// Returns the location unchanged.
		return loc;
	}
	
}
