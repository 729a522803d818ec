/*
 * Moment detail screen on an AMapActivity base that hands nearly all of its work to a
 * MomentDetailWrapper: lifecycle, menu, result and back events are forwarded to it, and any
 * activity it starts is first passed through toNextSameMoment. The wrapper is built in onCreate,
 * observes this activity, and MomentDetailInitRunnable is handed to signInThen. As a
 * PlaceDistanceCallback it binds a moment's place into an AMap MapView and opens the distance
 * screen when the place is chosen.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.utility.DistanceWrapper;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.MomentDetailWrapper;
import com.ixmefen.widget.MapLocationLayer;

public class MomentDetailAGaoActivity
                extends AMapActivity
                implements PlaceDistanceCallback {

    /**
     * Location overlay for the bound map; cleared in onDestroy.
     */
    MapLocationLayer placePreview_ = null;

    MomentDetailWrapper momentWrapper = null;

    /**
     * Read from the is_from_push_param extra in onCreate; false when absent.
     */
    public boolean fromPush = false;

    /**
     * A tap on the bound place opens the distance and route screen for it.
     */
    public void showPlace(DistanceWrapper.Place place) {
        Intent intent = new Intent(getApplicationContext(), DistanceAGaoDeActivity.class);
        intent.putExtra(DistanceWrapper.PARAM_PLACE, place);
        toNext(intent);
    }

    @Override
    public void bindPlaceView(View view, int horizontalPadding, int verticalPadding, GlobalLocation location,
                              DistanceWrapper.Place place, boolean absolute) {
        MapView mapView = (MapView) view.findViewById(R.id.moment_detail_map_view);
        // Map shows traffic, standard tiles and no zoom buttons, at zoom level 17.
        mapView.setBuiltInZoomControls(false);
        mapView.setTraffic(true);
        mapView.setSatellite(false);

        MapController mapController = mapView.getController();
        mapController.setZoom(17);

        placePreview_ = new MomentDetailLocationListener(this, mapView, place, mapController);
        // When absolute, the overlay hides the user's own position and shows the given location;
        // otherwise the map is just centred on it.
        if (absolute) {
            placePreview_.showMyLocation(false);
            placePreview_.showPlace(location);
        } else {
            // GeoPoint takes microdegrees, so degrees are scaled by 1E6 and truncated: a latitude
            // of 31.5 becomes 31500000.
            GeoPoint point = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
            mapView.getController().setCenter(point);
            mapView.getController().animateTo(point);
        }
    }

    @Override
    public void startActivityOnce(Intent intent, int type) {
        // The wrapper sees the intent before it is launched, here and in toNext.
        this.momentWrapper.toNextSameMoment(intent);
        super.startActivityOnce(intent, type);
    }

    public long getMomentID() {
        return this.momentWrapper.getMomentID();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        this.momentWrapper.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        this.momentWrapper.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return this.momentWrapper.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.momentWrapper = new MomentDetailWrapper();
        // Falls back to the intent extras on a first launch.
        if (savedInstanceState == null) {
            savedInstanceState = this.getIntent().getExtras();
        }

        // A false result from the wrapper ends the screen before any layout is set or observer
        // added.
        if (!this.momentWrapper.onCreate(savedInstanceState)) {
            this.finish();
        } else {
            this.fromPush = savedInstanceState.getBoolean("is_from_push_param", false);
            // Content view is set before the wrapper is attached and the init runnable is queued.
            setContentView(R.layout.moment_details);
            this.momentWrapper.addObserve(this);
            this.momentWrapper.setContext(this);
            super.signInThen(new MomentDetailInitRunnable(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The overlay is null until a place has been bound.
        if (this.placePreview_ != null) {
            this.placePreview_.clear();
        }
        // Wrapper is torn down and unregistered, then dropped.
        if (this.momentWrapper != null) {
            this.momentWrapper.onDestroy();
            this.momentWrapper.removeObserve();
        }
        this.momentWrapper = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return this.momentWrapper.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        this.momentWrapper.onPause();
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The base result is ignored; the wrapper decides whether the menu is shown.
        return this.momentWrapper.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        this.momentWrapper.onResume();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.momentWrapper.onSaveInstanceState(outState);
    }

    @Override
    public void toNext(Intent intent) {
        this.momentWrapper.toNextSameMoment(intent);
        super.toNext(intent);
    }

    public boolean updateMoment() {
        return this.momentWrapper.updateMoment();
    }

}
