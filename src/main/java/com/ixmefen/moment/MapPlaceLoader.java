/*
 * Loads a user's geotagged moments and groups them into map boxes. fetch opens an update and
 * queues a MomentPageRequest for the current zoom level. buildIndex turns returned items into a
 * MapIndexer and posts the result to the app handler, where applyIndex installs it. If any photo
 * or video place is the place of some box, applyIndex starts a MomentMediaTask for those places.
 * While that task is pending, endUpdate and notifyAllObservers do nothing, until onNotify receives
 * a result state from it.
 */
package com.ixmefen.moment;

import com.google.android.maps.GeoPoint;
import com.ixmefen.api.TaskType;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.h.request.MomentPageRequest;
import com.ixmefen.net.response.MomentItem;
import com.ixmefen.utility.MapIndexer;
import com.ixmefen.utility.MapPlace;
import com.xd.jiaoyin.JYApplication;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MapPlaceLoader extends UpdatableObservable implements ActivityHost {
  private final long userId;
  private final int boxSize;
  /**
   * Number of items in the last non-null array given to buildIndex, counting media and non-media
   * items alike.
   */
  private long count = 0;
  /**
   * Zoom level sent with each fetch; it starts at 0 and changes only when applyIndex gets a
   * non-zero level.
   */
  private int zoomLevel;
  private MapIndexer indexer;
  /**
   * Non-null while a media request is outstanding; endUpdate and notifyAllObservers check it.
   */
  private MomentMediaTask pendingTask;

  public MapPlaceLoader(long userId, int boxSize) {
    super();
    this.userId = userId;
    this.boxSize = boxSize;
  }

  /**
   * Posts the result so that applyIndex runs on the handler's thread instead of the caller's.
   */
  private void scheduleUpdate(MapIndexer indexer, int zoomLevel, Set places, Set boxes) {
    AppComponents.getInstance().getHandler().post(new MapPlaceUpdater(this, indexer, zoomLevel, places, boxes));
  }

  /**
   * A null array leaves count and the current index unchanged and schedules nothing.
   */
  final void buildIndex(MomentItem[] moments, int zoomLevel) {
    if (moments == null) {
      return;
    } else {
      this.count = moments.length;

      MapIndexer indexer;
      // Both this branch and the one in the loop test the same flag, so the box type and the
      // GeoPoint class always come from the same map library.
      if (JYApplication.mapsAvailable) {
        indexer = new MapIndexer(this.boxSize, new GeoBoxFactory(this));
      } else {
        indexer = new MapIndexer(this.boxSize, new AMapBoxFactory(this));
      }
      Set mediaPlaces = new HashSet();
      for (MomentItem m : moments) {
        final MapPlace place;
        if (JYApplication.mapsAvailable) {
          GeoPoint pt = new GeoPoint(m.latitude, m.longitude);
          place = new MapPlace(pt);
        } else {
          com.amap.mapapi.core.GeoPoint pt = new com.amap.mapapi.core.GeoPoint(m.latitude, m.longitude);
          place = new MapPlace(pt);
        }
        place.momentID = m.momentID;
        place.createAt = m.createAt;
        // Every item is indexed, but only PHOTO and VIDEO items are flagged as media and can have
        // their media requested.
        switch (m.momentType) {
          case PHOTO:
          case VIDEO:
            place.asMedia = true;
            mediaPlaces.add(place);
            break;
          default:
            break;
        }
        indexer.addGeoPlace(place);
      }
      Set boxPlaces = new HashSet();
      Set allBoxes = new HashSet();
      // Collects the place and the box from every box on every level; the sets keep a single copy
      // of any repeated entry.
      for (int i = 0; i < indexer.getLevelCount(); i++) {
        Collection boxes = indexer.getPlaces(i);
        if (boxes != null) {
          for (Iterator it = boxes.iterator(); it.hasNext();) {
            MapIndexer.Box box = (MapIndexer.Box) it.next();
            boxPlaces.add((MapPlace) box.getPlace());
            allBoxes.add(box);
          }
        }
      }
      // Keeps only the media places that some box shows; e.g. media {a, b, c} and box places {a,
      // c, d} leave {a, c}.
      mediaPlaces.retainAll(boxPlaces);

      scheduleUpdate(indexer, zoomLevel, mediaPlaces, allBoxes);
    }
  }

  /**
   * A zoom level of 0 keeps the previous one. With no media places no task is made and pendingTask
   * keeps its value.
   */
  final void applyIndex(MapIndexer indexer, int zoomLevel, Set places, Set boxes) {
    this.indexer = indexer;
    if (zoomLevel != 0) {
      this.zoomLevel = zoomLevel;
    }
    if (places != null && !places.isEmpty()) {
      final MapPlace[] newArray = (MapPlace[]) places.toArray(new MapPlace[places.size()]);
      pendingTask = new MomentMediaTask(newArray, boxes, userId);
      pendingTask.addObserver(this);
      // If the media request cannot start, pendingTask is cleared so that update and notification
      // are not held back.
      if (!pendingTask.requestMedia()) {
        pendingTask = null;
      }
    }
  }

  public long getCount() {
    return count;
  }

  public MapIndexer getIndexer() {
    return indexer;
  }

  /**
   * Returns true without a new request while an update is open. Returns false if there is no
   * session or the task is rejected, and in that case the update is closed again.
   */
  public boolean fetch() {
    if (isUpdating()) {
      return true;
    } else {
      UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
      if (session == null) {
        return false;
      } else {
        MomentPageRequest request = new MomentPageRequest(session, userId, zoomLevel);
        NotifyingRequest task = new NotifyingRequest(this, request);
        beginUpdate();
        if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", task)) {
          endUpdate();
          return false;
        } else {
          return true;
        }
      }
    }
  }

  @Override
  public void endUpdate() {
    if (pendingTask == null) {
      super.endUpdate();
    }
  }

  @Override
  public void notifyAllObservers(Object data) {
    if (pendingTask == null) {
      super.notifyAllObservers(data);
    }
  }

  @Override
  public boolean onNotify(UpdatableObservable observable, Object data) {
    // Treats the data from the observed task as a ProtocolCallback and ignores notifications that
    // have no result state yet.
    ProtocolCallback cb = (ProtocolCallback) data;
    if (cb.getResultState() != null) {
      // Cleared first because endUpdate and notifyAllObservers are both gated on it. Every result
      // state closes the update, so observers can check the result themselves.
      pendingTask = null;
      endUpdate();
      notifyAllObservers(data);
    }
    return false;
  }

  /**
   * These ActivityHost methods all return null, so no activity is attached to this loader.
   */
  @Override
  public Activity attachActivity() {
    return null;
  }

  @Override
  public AMapActivity attachAMapActivity() {
    return null;
  }

  @Override
  public MapActivity attachMapActivity() {
    return null;
  }
}
