/*
 * Carries a finished index build from buildIndex to the handler, then passes its indexer, zoom
 * level, media places and boxes unchanged to MapPlaceLoader.applyIndex.
 */
package com.ixmefen.moment;

import com.ixmefen.utility.MapIndexer;

import java.util.Set;

class MapPlaceUpdater implements Runnable {
  final MapPlaceLoader owner;
  final MapIndexer indexer;
  final int zoomLevel;
  final Set places;
  final Set boxes;

  MapPlaceUpdater(MapPlaceLoader owner, MapIndexer indexer, int zoomLevel, Set places,
      Set boxes) {
    super();
    this.owner = owner;
    this.indexer = indexer;
    this.zoomLevel = zoomLevel;
    this.places = places;
    this.boxes = boxes;
  }

  @Override
  public void run() {
    owner.applyIndex(indexer, zoomLevel, places, boxes);
  }
}
