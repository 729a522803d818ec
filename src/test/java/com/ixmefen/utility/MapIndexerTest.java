package com.ixmefen.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.google.android.maps.GeoPoint;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The photo map's clustering: places share a box at the coarse levels and part where they lie apart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MapIndexerTest {

    private static final int LEVELS = 16;

    private static MapPlace place(double lat, double lon, long momentId, int createAt, boolean photo) {
        MapPlace p = new MapPlace(new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6)));
        p.momentID = momentId;
        p.createAt = createAt;
        p.asMedia = photo;
        return p;
    }

    @Test
    public void placesClusterUntilTheyLieApart() {
        MapIndexer indexer = new MapIndexer(LEVELS, null);
        // two spots in one city, about 1 km apart, and one in another continent
        MapPlace cafe = place(51.5074, -0.1278, 1, 100, false);
        MapPlace bridge = place(51.5055, -0.0754, 2, 200, true);
        MapPlace tower = place(51.5055, -0.0754, 3, 200, true);
        MapPlace market = place(6.5244, 3.3792, 4, 300, true);
        for (MapPlace p : List.of(cafe, bridge, tower, market)) {
            indexer.addGeoPlace(p);
        }

        // level 0 is a quarter of the world: London's three places and Lagos apart
        assertEquals(2, indexer.getPlaces(0).size());
        MapIndexer.Box london = indexer.findBox(0, cafe.getKey());
        assertEquals(3, london.getPlaceCount());
        assertEquals(1, indexer.findBox(0, market.getKey()).getPlaceCount());
        // a photo stands for the box rather than the plain place that came first
        assertSame(bridge, london.getPlace());

        // at the finest level the café has a box of its own; the two photos of one spot share one
        int leaf = LEVELS - 1;
        assertNotSame(indexer.findBox(leaf, cafe.getKey()), indexer.findBox(leaf, bridge.getKey()));
        MapIndexer.Box spot = indexer.findBox(leaf, tower.getKey());
        assertEquals(2, spot.getPlaceCount());
        assertEquals(List.of(bridge, tower), spot.getAllPlace());
        // each box leads to the boxes of the next level inside it
        assertSame(indexer.findBox(1, cafe.getKey()), london.getNextLevelBox().get(0));

        // the moments under the London box, newest first, each once
        assertEquals(List.of(3L, 2L, 1L), MapIndexerHelper.collectMomentIds(LEVELS, List.of(london)));
    }
}
