/*
 * Keeps a photo-place overlay on an AutoNavi map in step with the map's zoom and viewport, drawing
 * places from a MapIndexer. setOnMapChangedListener wires everything together: it attaches this
 * wrapper to the map, adds the overlay, creates the two runnables and installs a change listener.
 * The listener compares the new zoom index with oldZoomLevel_ and then calls updatePlacesToMap,
 * expand or unExpand. Each of those fills the overlay and invalidates the map. Zoom button presses
 * and every listener pass go through doTouchRunnable, which schedules a TouchRunnable on the
 * shared AppComponents handler; that in turn schedules a RemoveRunnable.
 */
package com.ixmefen.utility;

import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ZoomControls;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.widget.ItemGroupAdapter;
import com.ixmefen.widget.JiaoYinAutoNaviMap;
import com.ixmefen.widget.MapChangeListener;
import com.ixmefen.widget.AutoNaviMapMarkerItem;
import com.ixmefen.widget.MapViewAutoNaviEx;
import com.ixmefen.widget.TouchRunnableCleaner;
import com.xd.jiaoyin.PhotoMapAutoNaviActivity;
import com.xd.jiaoyin.R;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PhotoMapAutoNaviWrapper implements TouchRunnableCleaner {
	/**
	 * Screen bounds from the previous getPlaces call, which getHashList compares with the new
	 * bounds. Integer.MAX_VALUE marks that no bounds have been recorded yet.
	 */
	private int oldStartLatitude_ = Integer.MAX_VALUE, oldStartLongitude_ = Integer.MAX_VALUE ;
	private int oldEndLatitude_ = Integer.MAX_VALUE, oldEndLongitude_ = Integer.MAX_VALUE ;	
	
	// Current viewed map zoom level.
	int oldZoomLevel_ = -1 ;
	
	// Overlay used to animate map places.
	private ItemGroupAdapter animationAutoNaviOverlay_ = null;
	
	// Map indexer providing the places shown on the map.
	MapIndexer mapIndexer_ = null ;
	
	/**
	 * Pixel height of the map area, used as the bottom y coordinate when turning the screen's
	 * lower-left corner into a GeoPoint.
	 */
	private int heightPixels_ = -1 ;

	
	public static final int EXPAND_SPAN_FACTOR = 1 ;
	
	
	
	/**
	 * Created once in setOnMapChangedListener, cleared by clearData, and read by RemoveRunnable
	 * and TouchRunnable through the package-private field.
	 */
	TouchRunnable touchRunnable_ = null;
	
	RemoveRunnable removeRunnable = null;
	
    public PhotoMapAutoNaviWrapper(MapIndexer mapIndexer,int heightPixels){
    	mapIndexer_ = mapIndexer;
    	heightPixels_ = heightPixels;
    }
    
	public PhotoMapAutoNaviWrapper(int heightPixels) {
		heightPixels_ = heightPixels;	
	}
	

	/**
	 * Debounces: any pending run is removed before a new one is posted, so a burst of calls leaves
	 * a single run 500 ms after the last call.
	 */
	final void doTouchRunnable() {
		AppComponents.getInstance().getHandler().removeCallbacks(touchRunnable_);
		AppComponents.getInstance().getHandler().postDelayed(touchRunnable_, 500);	// 0.5 second.
	}
	
	/**
	 * Zoom-in path. It uses the oldZoomLevel_ field, not the parameter, once the gap is capped.
	 * For example, old 2 and current 7 gives oldZoomLevel_ 4, so places are read at level 4 and
	 * expanded by 3 levels.
	 */
	final void expand( int mapCurrentLevel , int oldZoomLevel , JiaoYinAutoNaviMap mapView ){
	
		
	
		// Caps the expansion depth at 3 levels. A smaller gap leaves the field equal to the value
		// the listener passed in.
		if (mapCurrentLevel - oldZoomLevel > 3) {
			oldZoomLevel_ = mapCurrentLevel - 3;
		}
		
		try {
			Collection<MapIndexer.Box> loadedBoxes = mapIndexer_.getPlaces(oldZoomLevel_);
			// Above the limit, the full level is replaced by only the boxes around the current
			// screen.
			if (loadedBoxes.size() > PLACE_COUNT_LIMIT) {
				loadedBoxes = getPlaces(heightPixels_, mapView, oldZoomLevel_);
			}

			IxmeFenLog.i("oldZoomLevel is :" + oldZoomLevel_);
			IxmeFenLog.i("mapCurrentLevel is :" + mapCurrentLevel);

			List<AutoNaviMapMarkerItem> overlayItems = null;
			if ((loadedBoxes != null) && (!loadedBoxes.isEmpty())) {
				overlayItems = new LinkedList<AutoNaviMapMarkerItem>();
				MapIndexerHelper.expandBoxes(loadedBoxes, mapCurrentLevel
						- oldZoomLevel_, overlayItems, mapView);
			}

			// The overlay gets null when nothing was loaded. A CanceledException skips this line,
			// leaving the overlay as it was.
			animationAutoNaviOverlay_.replaceAll(overlayItems);

			mapView.invalidate();

		} catch (PendingIntent.CanceledException e) {

		}
		
	 }
	
	/**
	 * Box count above which places are filtered to the visible region.
	 */
	private final int PLACE_COUNT_LIMIT = 20;
	

	/**
	 * Always overwrites the stored previous bounds with the current ones, even when it returns
	 * null. Callers treat that null like an empty result.
	 */
	private List getPlaces(int heightPixels, JiaoYinAutoNaviMap mapView,
			int oldZoomLevel_) throws PendingIntent.CanceledException {
		Pair<GeoPoint, GeoPoint> pair = getScreenGeoPoint(heightPixels, mapView);
		int startLatitude = 0;
		int startLongitude = 0;
		int endLatitude = 0;
		int endLongitude = 0;
		startLatitude = pair.first.getLatitudeE6();
		startLongitude = pair.first.getLongitudeE6();
		endLatitude = pair.second.getLatitudeE6();
		endLongitude = pair.second.getLongitudeE6();

		Set result = MapIndexerHelper.getHashList(oldStartLatitude_,
				oldStartLongitude_, oldEndLatitude_, oldEndLongitude_,
				startLatitude, startLongitude, endLatitude, endLongitude,
				oldZoomLevel_);
		oldStartLatitude_ = startLatitude;
		oldStartLongitude_ = startLongitude;
		oldEndLatitude_ = endLatitude;
		oldEndLongitude_ = endLongitude;
		if (result != null && !result.isEmpty() && mapIndexer_ != null) {
			return MapIndexerHelper.getPlacesLists(mapIndexer_, oldZoomLevel_,
					result);
		} else {
			return null;
		}

	}

	/**
	 * Takes the lower-left screen corner, builds the upper-right corner by adding one max span,
	 * then widens each side by another span. For example, with a latitude span of 2000000 and a
	 * bottom latitude of 30000000, the box runs from 28000000 to 34000000.
	 */
	private Pair<GeoPoint, GeoPoint> getScreenGeoPoint(int heightPixels,
			JiaoYinAutoNaviMap mapView) {
		int latitudeSpan = mapView.getMaxLatSpan();
		int longitudeSpan = mapView.getMaxLonSpan();
		double latitudeSpanExpand = latitudeSpan * 1;
		double longitudeSpanExpand = longitudeSpan * 1;

		
		com.amap.mapapi.core.GeoPoint leftBottomGeoPoint = mapView
				.getProjection().fromPixels(0, heightPixels);
		com.amap.mapapi.core.GeoPoint rightTopGeoPoint = mapView.getProjection()
				.fromPixels(mapView.getWidth(), 0);

		Log.i("TEST",
				"LeftBottomGeoPoint geo Latitude is:"
						+ leftBottomGeoPoint.getLatitudeE6());
		Log.i("TEST",
				"LeftBottomPoint geo Longitude is:"
						+ leftBottomGeoPoint.getLongitudeE6());
		Log.i("TEST",
				"rightTopGeoPoint geo Latitude is:"
						+ rightTopGeoPoint.getLatitudeE6());
		Log.i("TEST",
				"rightTopGeoPoint geo Longitude is:"
						+ rightTopGeoPoint.getLongitudeE6());

		int startLatitude = leftBottomGeoPoint.getLatitudeE6();
		int startLongitude = leftBottomGeoPoint.getLongitudeE6();
		int endLatitude = startLatitude + latitudeSpan;
		int endLongitude = startLongitude + longitudeSpan;
		Log.i("TEST", "latitudeSpan is:" + latitudeSpan);
		Log.i("TEST", "longitudeSpan is:" + longitudeSpan);

		Log.i("TEST", "leftBottom geo Latitude is:" + startLatitude);	
		Log.i("TEST", "leftBottom geo Longitude is:" + startLongitude);
		Log.i("TEST", "rightTop geo Latitude is:" + endLatitude);
		Log.i("TEST", "rightTop geo Longitude is:" + endLongitude);

		startLatitude -= latitudeSpanExpand;
		startLongitude -= longitudeSpanExpand;

		endLatitude += latitudeSpanExpand;
		endLongitude += longitudeSpanExpand;

		// Latitude is clamped to ±90000000 (microdegrees). Longitude wraps around instead: a start
		// of -190000000 becomes 170000000, and an end of 190000000 becomes -170000000.
		while (-90000000 > startLatitude) {
			startLatitude = -90000000;
		}

		while (-180000000 > startLongitude) {
			startLongitude = (180000000 - (-180000000 - startLongitude));
		}

		while (90000000 < endLatitude) {
			endLatitude = 90000000;

		}

		while (180000000 < endLongitude) {
			endLongitude = endLongitude - 180000000 - 180000000;
		}

		Log.i("TEST", "leftBottom geo Latitude expanded is:" + startLatitude);
		Log.i("TEST", "leftBottom geo Longitude expanded is:" + startLongitude);
		Log.i("TEST", "rightTop geo Latitude expanded is:" + endLatitude);
		Log.i("TEST", "rightTop geo Longitude expanded is:" + endLongitude);

		return new Pair<GeoPoint, GeoPoint>(
				new GeoPoint(startLatitude, startLongitude), new GeoPoint(
						endLatitude, endLongitude));
	}

	
	/**
	 * Requires the context to be a PhotoMapAutoNaviActivity. Each button zooms through the
	 * controller and then schedules the touch runnable.
	 */
	private void initZoomControls(final Context context,final JiaoYinAutoNaviMap map) {
		ZoomControls zoomControls = (ZoomControls) ((PhotoMapAutoNaviActivity) context)
				.findViewById(R.id.zoom);
		zoomControls.setOnZoomInClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				map.getController().zoomIn();
				doTouchRunnable();

			}
		});
		zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				map.getController().zoomOut();
				doTouchRunnable();

			}
		});
	}
	
	
	/**
	 * Zoom-out path. Places are read at the new, lower level and un-expanded by the capped gap.
	 * For example, old 9 and current 4 gives oldZoomLevel_ 7 and a depth of 3.
	 */
	final void unExpand( int mapCurrentLevel ,int oldZoomLevel ,JiaoYinAutoNaviMap mapView) {

		if ( oldZoomLevel - mapCurrentLevel > 3) {
			oldZoomLevel_ = mapCurrentLevel + 3;
		}

		try {

			Collection<MapIndexer.Box> loadedBoxes = mapIndexer_
					.getPlaces(mapCurrentLevel);
			if (loadedBoxes.size() > PLACE_COUNT_LIMIT) {
				loadedBoxes = getPlaces(heightPixels_, mapView, mapCurrentLevel);
			}

			IxmeFenLog.i("oldZoomLevel is :" + oldZoomLevel_);
			IxmeFenLog.i("mapCurrentLevel is :" + mapCurrentLevel);
			List<AutoNaviMapMarkerItem> overlayItems = null;
			if ((loadedBoxes != null) && (!loadedBoxes.isEmpty())) {
				overlayItems = new LinkedList<AutoNaviMapMarkerItem>();

				MapIndexerHelper.unexpandBoxes(loadedBoxes, oldZoomLevel_
						- mapCurrentLevel, overlayItems, mapView);
			}

			animationAutoNaviOverlay_.replaceAll(overlayItems);

			mapView.invalidate();

		} catch (PendingIntent.CanceledException e) {

		}
	}

	
	/**
	 * Used when the zoom is unchanged. Every loaded box is added directly as a marker, so boxes
	 * must be AutoNaviMapMarkerItem instances or the cast throws.
	 */
	final void updatePlacesToMap(JiaoYinAutoNaviMap map, int oldZoomLevel) {
		try {
			Collection<MapIndexer.Box> loadedBoxes = mapIndexer_
					.getPlaces(oldZoomLevel);
			if (loadedBoxes.size() > PLACE_COUNT_LIMIT) {
				loadedBoxes = getPlaces(heightPixels_, map, oldZoomLevel);
			}
			List<AutoNaviMapMarkerItem> maker = null;
			if ((loadedBoxes != null) && (!loadedBoxes.isEmpty())) {
				maker = new LinkedList<AutoNaviMapMarkerItem>();
				for (MapIndexer.Box box : loadedBoxes) {
					IxmeFenLog.i("updatePlacesToMap places latitude is :"
							+ box.getPlace().getAutoGeo().getLatitudeE6());
					IxmeFenLog.i("updatePlacesToMap places latitude is :"
							+ box.getPlace().getAutoGeo().getLongitudeE6());
					maker.add((AutoNaviMapMarkerItem) box);
				}
			}
			animationAutoNaviOverlay_.replaceAll(maker);
			map.invalidate();

		} catch (PendingIntent.CanceledException e) {

		}
	}
	
	
	
	
	
	
	

	

	/**
	 * Detaches the wrapper and context from the map and drops the indexer, which turns the change
	 * listener into a no-op. It also cancels any pending touch run.
	 */
	public void clearData(Context context) {

		JiaoYinAutoNaviMap map = (JiaoYinAutoNaviMap) ((PhotoMapAutoNaviActivity) context)
				.findViewById(R.id.mapView);
		map.setAutoNaviWrapper(null);
		map.setContext(null);
		mapIndexer_ = null;

		if (touchRunnable_ != null) {
			AppComponents.getInstance().getHandler().removeCallbacks(touchRunnable_);
		}
		touchRunnable_ = null;
	}

	public int getMapLevelsCount(Context context) {
		JiaoYinAutoNaviMap map = (JiaoYinAutoNaviMap) ((PhotoMapAutoNaviActivity) context)
				.findViewById(R.id.mapView);
		int levels = 0;
		levels = map.getMaxZoomIndex();
		return levels;

	}

	/**
	 * Sets traffic and user id on the map and hooks up the zoom buttons. Without this call the
	 * buttons have no listeners.
	 */
	public void initMap(Context context, long id) {
		JiaoYinAutoNaviMap map = (JiaoYinAutoNaviMap) ((PhotoMapAutoNaviActivity) context)
				.findViewById(R.id.mapView);
		map.setTraffic(true);
		map.setSatellite(false);
		map.setUserId(id);
		map.setContext(context);
		initZoomControls(context, map);

	}

	/**
	 * Cancels both scheduled runnables without discarding them, so they can be posted again later.
	 */
	@Override
	public void removeTouchRunnable() {
		if (touchRunnable_ != null) {
			AppComponents.getInstance().getHandler().removeCallbacks(touchRunnable_);
		}

		if (removeRunnable != null) {
			AppComponents.getInstance().getHandler().removeCallbacks(removeRunnable);
		}
	}

	public void setMapIndexer(MapIndexer mapIndexer) {
		mapIndexer_ = mapIndexer;
	}

	/**
	 * Order matters here. The zoom is forced to 1 before its mapped index is recorded as
	 * oldZoomLevel_. The overlay must exist before any listener pass calls replaceAll. The
	 * runnables must exist before setZoomButtons posts touchRunnable_.
	 */
	public void setOnMapChangedListener(final Context context) {
		final JiaoYinAutoNaviMap map = (JiaoYinAutoNaviMap) ((PhotoMapAutoNaviActivity) context)
				.findViewById(R.id.mapView);

		// 把wrapper设置到地图上
		map.setAutoNaviWrapper(this);

		map.getController().setZoom(1);

		oldZoomLevel_ = map.getMappedZoomIndex();

		animationAutoNaviOverlay_ = new ItemGroupAdapter();

		map.getOverlays().add(animationAutoNaviOverlay_);

		if (touchRunnable_ == null) {
			touchRunnable_ = new TouchRunnable(this, map, context);
		}

		if (removeRunnable == null) {
			removeRunnable = new RemoveRunnable(this, map);
		}

		final ZoomControls controls = (ZoomControls) ((PhotoMapAutoNaviActivity) context)
				.findViewById(R.id.zoom);

		setZoomButtons(map, controls);

		map.setMapChangeListener(new MapChangeListener() {

			@Override
			public void onMapChangingStoped(MapViewAutoNaviEx mapView) {
				// Nothing happens after clearData, because mapIndexer_ is null. Otherwise the new
				// level is stored as the baseline for the next comparison.
				int mapCurrentLevel = map.getMappedZoomIndex();

				if (mapIndexer_ != null) {
					if (mapCurrentLevel == oldZoomLevel_) {
						updatePlacesToMap(map, mapCurrentLevel);
					} else if (mapCurrentLevel > oldZoomLevel_) {
						expand(mapCurrentLevel, oldZoomLevel_,map);
					} else if (mapCurrentLevel < oldZoomLevel_) {
						unExpand(mapCurrentLevel, oldZoomLevel_,map);
					}

					oldZoomLevel_ = mapCurrentLevel;
					setZoomButtons(map, controls);
				}
			}

		});
	}

	/**
	 * At the minimum level this only disables zoom-out, and at the maximum only zoom-in. The other
	 * button is left as it was until a level between the two re-enables both.
	 */
	public void setZoomButtonIsEnabled(MapViewAutoNaviEx mapView,
			ZoomControls controls) {
		int maxLevel = mapView.getMaxZoomLevel();
		int minLevel = mapView.getMinZoomLevel();
		int currentLevel = mapView.getZoomLevel();

		if (minLevel == currentLevel) {
			controls.setIsZoomOutEnabled(false);
		} else if (maxLevel == currentLevel) {
			controls.setIsZoomInEnabled(false);
		} else {
			controls.setIsZoomOutEnabled(true);
			controls.setIsZoomInEnabled(true);
		}
	}

	/**
	 * Schedules the delayed synthetic touch and refreshes the button states at once.
	 */
	public void setZoomButtons(JiaoYinAutoNaviMap map, ZoomControls controls) {
		doTouchRunnable();
		setZoomButtonIsEnabled(map, controls);
	}

}
