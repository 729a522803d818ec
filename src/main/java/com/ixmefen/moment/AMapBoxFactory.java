/*
 * MapPlaceLoader uses this factory when JYApplication.mapsAvailable is false; each box it hands to
 * MapIndexer is a PhotoMapOverlayItem built from the place and box size.
 */
package com.ixmefen.moment;

import com.ixmefen.utility.MapIndexer;
import com.ixmefen.widget.PhotoMapOverlayItem;

class AMapBoxFactory implements MapIndexer.BoxFactory {
  final MapPlaceLoader owner;

  AMapBoxFactory(MapPlaceLoader owner) {
    this.owner = owner;
  }

  @Override
  public MapIndexer.Box createBox(MapIndexer.GeoPlace place, int boxSize) {
    return new PhotoMapOverlayItem(place, boxSize);
  }

}
