/*
 * Draws one clustered marker on a map view and reacts to taps on it. The constructor reads pixel
 * dimensions and picks the marker drawable through refreshIcon. drawAt projects the geo point,
 * draws either a place pin or a photo frame with a cropped cached thumbnail, and overlays a count
 * badge built on a freshly decoded bitmap. The drawn position is written back into iconBounds,
 * which hitTest reads, so taps hit only where the marker was last drawn. A single tap zooms in to
 * the first level where this cluster splits, or else opens the moment list; a double tap always
 * opens the list.
 */
package com.ixmefen.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.Log;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Projection;
import com.ixmefen.R;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.CachedImage;
import com.ixmefen.moment.MomentIdPager;
import com.ixmefen.utility.ImageHelper;
import com.ixmefen.utility.MapIndexer.Box;
import com.ixmefen.utility.MapIndexer.GeoPlace;
import com.ixmefen.utility.MapIndexerHelper;
import com.ixmefen.utility.MapPlace;
import com.ixmefen.utility.PhotoMapWrapper;
import com.ixmefen.utility.IxmeFenLog;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PhotoMapOverlayItem extends AnimatedMapMarker {
	private final String plusSign = "+";
	private final String TAG = "PhotoMapOverlayItem";
	private int textSize = 0;
	/**
	 * Scratch canvas over the current badge bitmap. drawCountBadge and drawPlaceBadge set it just
	 * before drawCountText writes into it, so drawCountText depends on that order.
	 */
	Canvas canvas = null;
	private int mediaCount;
	MomentIdPager mediaHolder = null;
	private int thumbOffsetX = 0;
	private int thumbOffsetY = 0;
	private int badgeOffsetY = 0;
	private int textXWide2 = 0;
	private int textX = 0;
	private int textY = 0;
	private int plusY = 0;
	private int plusOffsetX = 0;
	private int plusOffsetWideX = 0;
	private int textXWide3 = 0;
	private int textXSingle = 0;
	private int markerOffset = 0;
	private TextPaint textPaint;
	private Drawable iconDrawable;
	private Rect iconBounds;

	public PhotoMapOverlayItem(GeoPlace place, int level) {
		super(place, level);
		textSize = AppComponents.getInstance().getContext().getResources()
				.getDimensionPixelOffset(R.dimen.photomap_font_size);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setFakeBoldText(true);
		textPaint.setTextSize(textSize);
		// init fills the pixel offsets used while drawing, and refreshIcon creates iconDrawable
		// and iconBounds, which drawAt and hitTest both need.
		init();
		refreshIcon();
	}

	/**
	 * Draws the count text onto the badge canvas.
	 * 
	 * @param rect
	 * @param countDrawable
	 */
	private void drawCountText(Rect rect, Drawable countDrawable, String showCount) {
		// The x position depends on the string's shape. One char uses textXSingle, two chars
		// ending in 'W' use textXWide2, and other two-char strings use textX. Strings longer than
		// three chars draw nothing.
		if (showCount.length() == 1) {
			canvas.drawText(showCount, textXSingle, textY, textPaint);
		} else if (showCount.length() == 2 && 'W' == showCount.charAt(1)) {
			canvas.drawText(showCount, textXWide2, textY, this.textPaint);
		} else if (showCount.length() == 2) {
			canvas.drawText(showCount, textX, textY, this.textPaint);
		} else if (showCount.length() == 3 && 'K' == showCount.charAt(1)) {
			// A three-char string with 'K' in the middle has its '+' removed, and the '+' is
			// redrawn on its own at plusY, plusOffsetX right of textX.
			canvas.drawText(showCount.replace("+", ""), textX, textY, textPaint);
			canvas.drawText("+", textX + plusOffsetX, plusY, textPaint);
		} else if (showCount.length() == 3 && 'W' == showCount.charAt(1)) {
			// Same split for 'W' in the middle, using the wide badge's offsets.
			canvas.drawText(showCount.replace("+", ""), textXWide3, textY, textPaint);
			canvas.drawText("+", textXWide3 + plusOffsetWideX, plusY, textPaint);
		} else if (showCount.length() == 3) {
			canvas.drawText(showCount, textX, textY, this.textPaint);
		}
	}

	private void drawCountBadge(MapView mapView, Canvas canvas, int curLeft, int curTop, int transparency, String showCount) {
		// Markers for a single place get no badge.
		if (1 < getPlaceCount()) {
			Drawable countDrawable = PhotoMapWrapper.s_photoCountDrawable;
			int bitmapId = R.drawable.photomap_num_icon;
			// Count strings over two chars need the wide badge image.
			if (showCount.length() > 2) {
				bitmapId = R.drawable.photomap_num_icon_wide;
				countDrawable = PhotoMapWrapper.s_photoCountWideDrawable;
			}

			Rect bounds = new Rect(0, 0, countDrawable.getIntrinsicWidth(), countDrawable.getIntrinsicHeight());
			countDrawable.setAlpha(transparency);
			countDrawable.setBounds(bounds);

			Bitmap bt = BitmapFactory.decodeResource(AppComponents.getInstance().getContext().getResources(), bitmapId);
			// A Canvas can only wrap a mutable bitmap, so an immutable decoded resource is copied
			// first.
			if (!bt.isMutable()) {
				bt = ImageHelper.createMutableBitmap(bt);
			}
			// Points the shared field at this bitmap so drawCountText writes into the badge, while
			// the canvas parameter below is still the map canvas.
			this.canvas = new Canvas(bt);

			drawCountText(bounds, countDrawable, showCount);
			// The badge is placed right of curLeft by the icon's intrinsic width and badgeOffsetY
			// below the marker top.
			canvas.drawBitmap(bt, iconDrawable.getIntrinsicWidth() + curLeft, badgeOffsetY + curTop, null);
			// A new bitmap is decoded on every draw. Recycling is posted to the handler, so it
			// runs after this draw call has returned.
			AppComponents.getInstance().getHandler().post(new RecycleBitmapTask(this, bt));
		}
	}

	private void notifyMapIds(JiaoYinAutoNaviMap mapview, long[] ids) {
		mapview.openMomentList(ids);
	}

	private void drawMarker(Canvas canvas, MapView mapView, boolean shadow, GeoPoint gp, int transparency) {
		// project the geo point to screen pixels
		Point to = new Point();
		Projection p = mapView.getProjection();
		p.toPixels(gp, to);
		// Anchors the icon bottom-centred on the point. For pixel point (200, 300) and a 40x50
		// icon, curLeft is 180 and curTop is 250.
		int curLeft = to.x - iconBounds.width() / 2;
		int curTop = to.y - iconBounds.height();
		String showCount = MapIndexerHelper.getShowCountString(this.getPlaceCount());
		MapPlace mapPlace = (MapPlace) this.getPlace();
		if (mapPlace.media == null) {
			// iconBounds is moved to the drawn position because hitTest checks against it. Before
			// the first draw it sits at the origin.
			iconBounds.offsetTo(curLeft, curTop);
			// A multi-place pin draws its badge image in place of the icon. The plain icon is
			// drawn otherwise, including while iconDrawable is still the single-place pin.
			if (getPlaceCount() > 1 && iconDrawable != PhotoMapWrapper.s_iconPlaceDrawable) {
				drawPlaceBadge(mapView, canvas, curLeft, curTop, transparency, showCount);
			} else {
				iconDrawable.setAlpha(transparency);
				iconDrawable.setBounds(iconBounds);
				iconDrawable.draw(canvas);
			}
		} else {
			iconBounds.offsetTo(markerOffset + curLeft, markerOffset + curTop);
			Bitmap bitmap = null;
			if (mapPlace.media instanceof CachedImage) {
				// Thumbnails are looked up under the getHexKey result plus "_t". A miss leaves
				// bitmap null.
				bitmap = AppComponents.getInstance().getBitmapCache()
						.get(((CachedImage) mapPlace.media).getFrameType().getHexKey(((CachedImage) mapPlace.media).getFrameBytes()) + "_t");
			}

			if (bitmap != null) {
				iconDrawable.setAlpha(transparency);
				iconDrawable.setBounds(iconBounds);
				iconDrawable.draw(canvas);

				int size = mapView.getContext().getResources().getDimensionPixelSize(R.dimen.map_thumb);
				Rect imageBounds = new Rect(0, 0, size, size);
				// The square thumbnail, sized by map_thumb, is placed thumbOffsetX and
				// thumbOffsetY inside the frame.
				imageBounds.offsetTo(thumbOffsetX + curLeft, thumbOffsetY + curTop);

				// crop the thumbnail to a centered square
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				Rect srcRect = new Rect(0, 0, width, height);
				// Trims the longer side on both ends. A 301x200 bitmap gets delta 50, left 50 and
				// right 301 - 51 = 250, leaving a 200x200 centre; an odd excess takes the extra
				// pixel from the right or bottom.
				if (width > height) {
					int delta = (width - height) / 2;
					srcRect.left += delta;
					srcRect.right -= (width - height) - delta;
				} else if (width < height) {
					int delta = (height - width) / 2;
					srcRect.top += delta;
					srcRect.bottom -= (height - width) - delta;
				}
				canvas.drawBitmap(bitmap, srcRect, imageBounds, null);

				drawCountBadge(mapView, canvas, curLeft, curTop, transparency, showCount);
			} else {
				iconBounds.offsetTo(markerOffset + curLeft, markerOffset + curTop);
				// Without a cached thumbnail, the map view is added as an observer and a tiny load
				// is requested. The empty frame and the badge are drawn in the meantime.
				if (mapPlace.media instanceof CachedImage) {
					(((CachedImage) (mapPlace.media))).addObserver((JiaoYinAutoNaviMap) mapView);
					(((CachedImage) (mapPlace.media))).loadTiny(mapView.getContext());
				}
				iconDrawable.setAlpha(transparency);
				iconDrawable.setBounds(iconBounds);
				iconDrawable.draw(canvas);

				drawCountBadge(mapView, canvas, curLeft, curTop, transparency, showCount);
			}
		}
	}

	private void drawPlaceBadge(MapView mapView, Canvas canvas, int curLeft, int curTop, int transparency, String showCount) {
		Drawable countDrawable = PhotoMapWrapper.s_placeDrawable;
		// Builds the badge the same way as drawCountBadge, but for place-only markers, drawing it
		// at the marker's own top-left so it replaces the icon.
		int bitmapId = R.drawable.photomap_icon;
		if (showCount.length() > 2) {
			bitmapId = R.drawable.photomap_icon_wide;
			countDrawable = PhotoMapWrapper.s_placeWideDrawable;
		}
		Rect bounds = new Rect(0, 0, countDrawable.getIntrinsicWidth(), countDrawable.getIntrinsicHeight());
		countDrawable.setAlpha(transparency);
		countDrawable.setBounds(bounds);

		Bitmap bt = BitmapFactory.decodeResource(AppComponents.getInstance().getContext().getResources(), bitmapId);
		if (!bt.isMutable()) {
			bt = ImageHelper.createMutableBitmap(bt);
		}
		this.canvas = new Canvas(bt);

		drawCountText(bounds, countDrawable, showCount);
		canvas.drawBitmap(bt, curLeft, curTop, this.textPaint);
		AppComponents.getInstance().getHandler().post(new RecycleBitmapTask(this, bt));
	}

	private void collectMediaIds(MapView view) {
		List<Box> list = new LinkedList<Box>();
		list.add(this);
		// Collects the moment ids of this box at the map's max zoom index. A null result opens
		// nothing.
		List<Long> ids = MapIndexerHelper.collectMomentIds(((JiaoYinAutoNaviMap) view).getMaxZoomIndex(), list);
		if (ids != null) {
			long[] momentIds = new long[ids.size()];
			int i = 0;
			// Unboxes into a primitive array, so ids [7, 9] become {7, 9}.
			for (Long id : ids) {
				momentIds[i] = id;
				i++;
			}
			IxmeFenLog.i("ids List is length is :" + momentIds.length);
			notifyMapIds(((JiaoYinAutoNaviMap) view), momentIds);
		}

	}

	private void init() {
		// Reads every layout offset once, in pixels.
		markerOffset = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photomap_icon_offset);
		badgeOffsetY = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photomap_badge_offset_bottom);
		thumbOffsetX = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photomap_thumb_offset_left);
		thumbOffsetY = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photomap_thumb_offset_top);
		textXWide2 = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photomap_text_offset_wide_two);
		textX = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photomap_text_offset_two);
		textY = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photomap_text_offset_top);
		plusY = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photomap_plus_offset_top);
		plusOffsetX = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photomap_plus_offset_left);
		plusOffsetWideX = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photomap_plus_offset_wide_left);
		textXWide3 = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photomap_text_offset_wide_left);
		textXSingle = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photomap_text_offset_one);
	}

	@Override
	public void drawAt(Canvas canvas, MapView mapView, boolean shadow, GeoPoint gp, int transparency) {
		drawMarker(canvas, mapView, shadow, gp, transparency);
	}

	@Override
	public void onSingleTapped(MapView mapView) {
		IxmeFenLog.i("onTab ponit is latitude is :" + getGeoPoint().getLatitudeE6());
		IxmeFenLog.i("onTab ponit is latitude is :" + getGeoPoint().getLongitudeE6());
		IxmeFenLog.i("onTab ponit is latitude is :" + getLevel());
		IxmeFenLog.i("onTab media count is :" + mediaCount);

		// Only clusters of several places try to zoom. A single place goes straight to the moment
		// list.
		if (getPlaceCount() > 1) {
			JiaoYinAutoNaviMap mapview = (JiaoYinAutoNaviMap) mapView;
			int current = mapview.getMappedZoomIndex();
			List<Box> list = new LinkedList<Box>();
			list.add(this);
			boolean hasMulitBox = false;
			int expandLevel = current;
			// descend level by level until some box splits into several boxes
			while (!list.isEmpty() && !hasMulitBox) {
				List<Box> next = new LinkedList<Box>();
				for (Box box : list) {
					List<Box> nextSub = box.getNextLevelBox();
					if (nextSub == null || nextSub.isEmpty())
						continue;
					// The break leaves only the for loop, so expandLevel is still incremented once
					// more. Starting from current 10, one child in the first pass and three
					// grandchildren in the second give expandLevel 12.
					if (1 < nextSub.size()) {
						hasMulitBox = true;
						break;
					}
					next.addAll(nextSub);
				}
				expandLevel++;
				list = next;
			}
			// Zooms to the split level, centres on the marker and returns without opening the
			// list. If the descent runs out of boxes first, the list opens instead.
			if (hasMulitBox) {
				Log.i(TAG, "expand level is :" + expandLevel);
				Log.i(TAG, "current level is :" + current);
				mapview.getController().setZoom(mapview.getZoomSpan(expandLevel));
				GeoPoint gp = new GeoPoint(getGeoPoint().getLatitudeE6(), getGeoPoint().getLongitudeE6());
				mapview.getController().animateTo(gp);
				mapview.invalidate();
				mapview.scheduleMapChangeCheck();
				return;
			}
		}
		collectMediaIds(mapView);
	}

	@Override
	public boolean hitTest(int x, int y, MapView mapview) {
		// Only the icon rectangle from the last draw counts as a hit.
		return iconBounds.contains(x, y);
	}

	@Override
	public void addPlace(GeoPlace gp) {
		super.addPlace(gp);
	}

	@Override
	public void onDoubleTapped(MapView mapview) {
		// Opens the moment list without the zoom step a single tap tries.
		collectMediaIds(mapview);
	}

	@Override
	public void increasePlaceCount() {
		super.increasePlaceCount();
		// The new count can change the drawable. Going from one to two places switches frames, and
		// a longer count string switches to the wide badge.
		refreshIcon();
	}

	public void refreshIcon() {
		IxmeFenLog.i("mediaCount is :" + mediaCount);
		int showPlaceCount = getPlaceCount();
		MapPlace mp = (MapPlace) this.getPlace();
		String showCount = MapIndexerHelper.getShowCountString(this.getPlaceCount());
		// Markers without media use place pins: the single pin for one place, otherwise a badge
		// pin, wide when the count string is over two chars.
		if (mp.media == null) {
			if (showPlaceCount > 1) {
				if (showCount.length() > 2) {
					if (iconDrawable != PhotoMapWrapper.s_placeWideDrawable) {
						iconDrawable = PhotoMapWrapper.s_placeWideDrawable;
						// iconBounds is rebuilt at the origin only when the drawable changes;
						// otherwise its last drawn position is kept.
						iconBounds = new Rect(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
					}

				} else {
					if (iconDrawable != PhotoMapWrapper.s_placeDrawable) {
						iconDrawable = PhotoMapWrapper.s_placeDrawable;
						iconBounds = new Rect(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
					}
				}
			} else {
				if (iconDrawable != PhotoMapWrapper.s_iconPlaceDrawable) {
					iconDrawable = PhotoMapWrapper.s_iconPlaceDrawable;
					iconBounds = new Rect(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
				}
			}
		} else {
			// Photo markers pick a single, double or triple frame by count. Returning early keeps
			// iconBounds when the frame is unchanged.
			if (showPlaceCount == 1) {
				if (iconDrawable == PhotoMapWrapper.s_photoSingleDrawable) {
					return;
				}
				iconDrawable = PhotoMapWrapper.s_photoSingleDrawable;
			} else if (showPlaceCount == 2) {
				if (iconDrawable == PhotoMapWrapper.s_photoDoubleDrawable) {
					return;
				}
				iconDrawable = PhotoMapWrapper.s_photoDoubleDrawable;
			} else if (showPlaceCount >= 3) {
				if (iconDrawable == PhotoMapWrapper.s_photoTribleDrawable) {
					return;
				}
				iconDrawable = PhotoMapWrapper.s_photoTribleDrawable;
			}
			iconBounds = new Rect(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
		}
	}

	public int countMedia() {
		List<Box> list = new LinkedList<Box>();
		list.add(this);
		// The set drops duplicates, so media reached through several places count once. The result
		// goes into mediaCount, which refreshIcon and onSingleTapped log.
		Set<Object> s = new HashSet<Object>();
		MapIndexerHelper.calcBoxMediaCount(list, s);
		mediaCount = s.size();
		return mediaCount;
	}

	public void applySpecialBox() {
		List<Box> list = new LinkedList<Box>();
		list.add(this);
		// Switches the representative place to the first photo place found under this box. If none
		// is found, the place stays.
		GeoPlace gp = MapIndexerHelper.findFirstPhotoPlace(list);
		IxmeFenLog.i("findFirstPhotoPlace place is:" + gp);
		if (gp != null) {
			this.setPlace(gp);
		}
	}

	@Override
	public void setPlace(GeoPlace gp) {
		super.setPlace(gp);
		// Whether the new place has media decides between pin and photo-frame drawables, so the
		// icon is refreshed.
		refreshIcon();
	}

}
