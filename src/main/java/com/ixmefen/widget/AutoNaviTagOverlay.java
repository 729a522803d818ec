/*
 * Map overlay that draws a list of marker items over the base overlay, passes taps to the first
 * item whose hit test matches, and keeps the map redrawing while any item animates. addTag leaves
 * exactly one tag in the list. setTags installs the caller's list and sorts it in place with
 * OverlayLatitudeComparator, so that sort fixes both drawing order and tap priority. Each timed
 * draw calls updateAnimation on every tag, and while any tag reports activity it invalidates the
 * map to get another frame.
 */
package com.ixmefen.widget;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;
import com.ixmefen.utility.IxmeFenLog;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AutoNaviTagOverlay extends Overlay implements OnMapTouchListener, OnMapGestureListener{

	@SuppressWarnings("unchecked")
	private List tags;

	@SuppressWarnings("unchecked")
	public void addTag( AutoNaviMapMarkerItem tag ){
		// An existing list is cleared before the add, even one handed in through setTags, so only
		// the new tag remains.
		if( tags == null ){
			tags = new LinkedList();
		}
		else
		{
			tags.clear();
		}
		tags.add( tag );
	}

	/**
	 * A double tap on a tag goes to that tag and stops there. One elsewhere zooms in, so mapView
	 * must be a JiaoYinAutoNaviMap. The event is always reported as handled.
	 */
	@Override
	public boolean onMapDoubleTap(MotionEvent e, MapViewAutoNaviEx mapView) {
		IxmeFenLog.i("onDoubleTag");
		final int x = (int)e.getX();
		final int y = (int)e.getY();
		boolean marked = false;
        if( tags!=null ){
        	// Tags are tried in list order and the first one whose hitTest accepts the screen
        	// point wins.
        	for( Iterator i = tags.iterator(); i.hasNext() ; ){
            	AutoNaviMapMarkerItem tag = (AutoNaviMapMarkerItem)i.next();
            	if( tag.hitTest(x,y,mapView) ){
            		marked = true;
            		tag.onDoubleTapped(mapView);
            		break;
            	}
            }
        }
        // A tag that was hit handles the gesture by itself; only a miss falls through to zooming
        // the map.
        if( marked ){
        	return true;
        }
        JiaoYinAutoNaviMap jiaoyin = (JiaoYinAutoNaviMap)mapView;
        jiaoyin.zoomInAndUpdate();
        
		return true;
	}	
	
	/**
	 * Hands a single tap to the first tag it hits and always consumes the event.
	 */
	@Override
	public boolean onMapSingleTap(MotionEvent e, MapViewAutoNaviEx mapView) {
		IxmeFenLog.i("onTapTag");
		final int x = (int)e.getX();
		final int y = (int)e.getY();
		if( tags!=null ){
        	for( Iterator i = tags.iterator(); i.hasNext() ; ){
            	AutoNaviMapMarkerItem tag = (AutoNaviMapMarkerItem)i.next();
            	if( tag.hitTest(x,y,mapView) ){
            		tag.onSingleTapped(mapView);
            		break;
            	}
            }
        }
		return true;
	}
	 
	@Override
	public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The base overlay draws first, then each tag on top in list order, in both the shadow and
		// the normal pass.
		super.draw(canvas, mapView, shadow);
        if( tags != null ){
        	for( Iterator i = tags.iterator(); i.hasNext() ; ){
        		((AutoNaviMapMarkerItem)i.next()).draw(canvas, mapView, shadow);
        	}
        }        
	}
	
	@Override
	public final boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		if( tags!=null ){
			boolean needUpdate = false;
        	for( Iterator i = tags.iterator(); i.hasNext() ; ){
        		AutoNaviMapMarkerItem tag = (AutoNaviMapMarkerItem)i.next();
        		// Both branches call updateAnimation, so every tag advances its animation each
        		// frame, even after an earlier tag has reported activity.
        		boolean animate = !needUpdate?tag.updateAnimation(when):tag.updateAnimation(when);
        		if( animate ){
        			needUpdate = true;
        		}
            }
        	if( needUpdate ){
        		// While any tag animates, invalidate asks the map to redraw, which calls this
        		// method again on the next frame; true is returned whatever the base class
        		// returns.
        		super.draw(canvas, mapView, shadow, when);
        		mapView.invalidate(); 
        		return true;
        	}
        }
		return super.draw(canvas, mapView, shadow, when);
	}

	@SuppressWarnings("unchecked")
	public void setTags(List tags) {
		this.tags = tags;
		if( tags!=null ){
			// The passed list is sorted in place, so the caller's list is reordered as well.
			Collections.sort( tags, new OverlayLatitudeComparator(this) );
		}		
	}	
}
