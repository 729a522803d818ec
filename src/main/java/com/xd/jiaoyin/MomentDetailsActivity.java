/*
 * Moment detail screen on a Google Maps MapActivity base. A MomentDetailWrapper created in
 * onCreate owns the moment: it receives lifecycle, menu, activity-result and back events, is told
 * about every intent before launch, and gets the place overlay on resume. The
 * PlaceDistanceCallback side draws the moment's place in a padded MapView and, through showPlace,
 * opens DistanceActivity for it. Initialization runs through MomentDetailsInitRunnable, handed to
 * runWhenSignedIn.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.ixmefen.app.MapActivity;
import com.ixmefen.utility.DistanceWrapper;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.MomentDetailWrapper;
import com.ixmefen.widget.LocationMapController;

public class MomentDetailsActivity
                extends MapActivity
                implements PlaceDistanceCallback {

    /**
     * Created on the first bindPlaceView and reused by later binds; passed to the wrapper in
     * onResume and cleared in onDestroy.
     */
    LocationMapController placePreview_ = null;

    MomentDetailWrapper momentWrapper = null;

    /**
     * Set from the is_from_push_param extra, default false.
     */
    public boolean fromPush = false;

    /**
     * A tap on the bound place opens the distance and route screen for it.
     */
    public void showPlace(DistanceWrapper.Place place) {
        // The place travels in the intent under DistanceWrapper.PARAM_PLACE.
        Intent intent = new Intent(getApplicationContext(), DistanceActivity.class);
        intent.putExtra(DistanceWrapper.PARAM_PLACE, place);
        toNext(intent);
    }

    @Override
    public void bindPlaceView(View view, int horizontalPadding, int verticalPadding, GlobalLocation location,
                              DistanceWrapper.Place place, boolean absolute) {
        MapView mapView = (MapView) view.findViewById(R.id.moment_detail_map_view);
        mapView.setBuiltInZoomControls(false);
        mapView.setTraffic(true);
        mapView.setSatellite(false);

        MapController mapController = mapView.getController();
        // Zoom 17 with traffic on, satellite off and built-in zoom buttons hidden.
        mapController.setZoom(17);

        // The padding is symmetric: horizontalPadding is used on both sides, and verticalPadding on
        // both top and bottom.
        mapView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        // Later binds keep the first overlay, with the map view and place it was built with.
        if (this.placePreview_ == null) {
        	this.placePreview_ = new MomentDetailsLocationListener(this, mapView, place, mapController);
        }
        if (absolute) {
        	this.placePreview_.showMyLocation(false);
        	this.placePreview_.showPlace(location);
        } else {
            // Degrees times 1E6, truncated, as GeoPoint expects: a longitude of 116.25 gives
            // 116250000.
            GeoPoint point = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
            mapView.getController().setCenter(point);
            mapView.getController().animateTo(point);
        }
    }

    @Override
    public void startActivityOnce(Intent intent, int type) {
        // Lets the wrapper adjust the intent before the base class starts it.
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
        if (savedInstanceState == null) {
            // A null saved state means a fresh start, so the intent extras are used instead.
            savedInstanceState = this.getIntent().getExtras();
        }

        // On a false result the screen finishes without setting a layout.
        if (!this.momentWrapper.onCreate(savedInstanceState)) {
            this.finish();
        } else {
            this.fromPush = savedInstanceState.getBoolean("is_from_push_param", false);
            setContentView(R.layout.moment_details);
            this.momentWrapper.setContext(this);
            this.momentWrapper.addObserve(this);
            // Wrapper gets the context and this observer before the init runnable is handed to
            // runWhenSignedIn.
            super.runWhenSignedIn(new MomentDetailsInitRunnable(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Null until a place is bound.
        if (this.placePreview_ != null) {
        	this.placePreview_.clear();
        }
        // Wrapper is destroyed, unobserved and released before the base destroy.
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
        // The base pause runs before the wrapper's, and on resume the base also runs first, so the
        // wrapper acts on an already-resumed activity.
        super.onPause();
        this.momentWrapper.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Menu visibility is the wrapper's answer; the base result is dropped.
        return this.momentWrapper.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes null if no place has been bound yet.
        this.momentWrapper.onResume(this.placePreview_);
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
