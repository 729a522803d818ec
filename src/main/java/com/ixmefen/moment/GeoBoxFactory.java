/*
 * MapPlaceLoader creates one of these for each index build; every box it makes for MapIndexer
 * wraps the given place and box size.
 */
package com.ixmefen.moment;

import com.ixmefen.utility.MapIndexer;
import com.ixmefen.widget.PhotoMapGoogleOverlayItem;

/**
 * Used when JYApplication.mapsAvailable is true. Boxes are PhotoMapGoogleOverlayItem.
 */
class GeoBoxFactory implements MapIndexer.BoxFactory {
  final MapPlaceLoader owner;

  GeoBoxFactory(MapPlaceLoader owner) {
    this.owner = owner;
  }

  @Override
  public MapIndexer.Box createBox(MapIndexer.GeoPlace place, int boxSize) {
    return new PhotoMapGoogleOverlayItem(place, boxSize);
  }

}
