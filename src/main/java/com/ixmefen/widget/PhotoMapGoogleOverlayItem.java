/*
 * Draws one map marker for a box of grouped geo places and handles taps on it. The constructor,
 * increasePlaceCount and setPlace call updateIcon, which picks the frame drawable from whether the
 * place has media and how many places the box holds. On each draw, drawItem moves iconBounds to
 * the screen point and draws the frame, a cached square thumbnail when one exists, and a count
 * badge. The badge is painted into a freshly decoded bitmap that is recycled afterwards through
 * the handler. A single tap zooms in to the first level where the box splits; otherwise it opens
 * the moment list for the ids collected from the box.
 */
package com.ixmefen.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.ixmefen.R;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.CachedImage;
import com.ixmefen.moment.MomentIdPager;
import com.ixmefen.utility.ImageHelper;
import com.ixmefen.utility.MapIndexer;
import com.ixmefen.utility.MapIndexerHelper;
import com.ixmefen.utility.MapPlace;
import com.ixmefen.utility.PhotoMapWrapper;
import com.ixmefen.utility.IxmeFenLog;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PhotoMapGoogleOverlayItem extends AnimatedGeoBox
{
    MomentIdPager currentMedia = null;
    /**
     * Number of distinct media ids from the last countMedia call; in this class it is only logged.
     */
    private int mediaCount;
    private final String plusSign = "+";
    private final String TAG = "PhotoMapOverlayItem";
    private int textSize = 0;

    /**
     * Canvas over the badge bitmap being painted; drawCountBadge and drawPlaceBadge set it just
     * before drawCountText draws on it, and their own canvas parameters, which shadow it, are the
     * map canvas.
     */
    Canvas canvas = null;
    private TextPaint textPaint;
    /**
     * Pixel offsets that init reads once from dimension resources, placing the photo, the badge
     * and the count text relative to the marker or badge bitmap.
     */
    private int photoOffsetX = 0;
    private int photoOffsetY = 0;
    private int bitmapOffsetY = 0;
    private int twoDigitX = 0;
    private int oneDigitX = 0;
    private int baselineY = 0;
    private int plusY = 0;
    private int plusGapX = 0;
    private int plusWidth = 0;
    private int threeDigitX = 0;
    private int singleDigitX = 0;
    private int iconPadding = 0;

    /**
     * Frame drawable chosen by updateIcon; iconBounds matches its intrinsic size and is moved to
     * the marker's screen position on each draw, and hitTest reads it there.
     */
    private Drawable icon;
    private Rect iconBounds;



    /**
     * init and updateIcon run here so that the offsets, icon and iconBounds exist before the first
     * drawAt or hitTest, which both read them.
     */
    public PhotoMapGoogleOverlayItem(MapIndexer.GeoPlace place, int level) {
        super(place, level);
        textSize = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photowall_marker_text_size);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Fully opaque white in Android's ARGB colour form.
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(textSize);
        init();
        updateIcon();
    }

    /**
     * Picks the x position from the string length and its second character, and draws at baselineY
     * on this.canvas. For a three-character string whose second character is K or W, such as
     * "9K+", the text is drawn without the plus, and the plus is then drawn on its own at plusY,
     * further right. Strings longer than three characters draw nothing.
     */
    private void drawCountText(Drawable d, String str) {
        if (str.length() == 1) {
            canvas.drawText(str, singleDigitX, baselineY, textPaint);
        } else if (str.length() == 2 && 'W' == str.charAt(1)) {
            canvas.drawText(str, twoDigitX, baselineY, textPaint);
        } else if (str.length() == 2) {
            canvas.drawText(str, oneDigitX, baselineY, textPaint);
        } else if (str.length() == 3 && 'K' == str.charAt(1)) {
            canvas.drawText(str.replace(plusSign, ""), oneDigitX, baselineY, textPaint);
            canvas.drawText(plusSign, oneDigitX + plusGapX, plusY, textPaint);
        } else if (str.length() == 3 && 'W' == str.charAt(1)) {
            canvas.drawText(str.replace(plusSign, ""), threeDigitX, baselineY, textPaint);
            canvas.drawText(plusSign, threeDigitX + plusWidth, plusY, textPaint);
        } else if (str.length() == 3) {
            canvas.drawText(str, oneDigitX, baselineY, textPaint);
        }
    }

    /**
     * Draws the badge only when the box holds more than one place; a count string longer than two
     * characters picks the wide image. The badge is decoded on every draw and made mutable,
     * because a Canvas can only draw into a mutable bitmap. It is then painted with the count and
     * placed right of the frame, at icon width plus x and bitmapOffsetY below y.
     */
    private void drawCountBadge(MapView mapView, Canvas canvas, int x, int y,
            int shadowSize, String str) {
        int countTipResourceId = R.drawable.btn_photomap_photo_small;
        if (1 < getPlaceCount()) {
            if (2 < str.length()) {
                countTipResourceId = R.drawable.btn_photomap_photo_wide_small;
            }
            Bitmap countTipBitmap = BitmapFactory.decodeResource(AppComponents.getInstance().getContext().getResources(), countTipResourceId);
            if (!countTipBitmap.isMutable()) {
                countTipBitmap = ImageHelper.createMutableBitmap(countTipBitmap);
            }
            // This must be set before drawCountText, which draws on this field and not on the map
            // canvas parameter.
            this.canvas = new Canvas(countTipBitmap);
            drawCountText(null, str);
            canvas.drawBitmap(countTipBitmap, icon.getIntrinsicWidth() + x, bitmapOffsetY + y, null);
            // Handing the bitmap to a posted BitmapRecycleTask defers recycling instead of doing
            // it inside this draw call.
            AppComponents.getInstance().getHandler().post(new BitmapRecycleTask(this, countTipBitmap));
        }
    }

    private void sendMediaIds(JiaoYinMap jiaoYinMap, long[] mediaIds) {
        jiaoYinMap.openMomentList(mediaIds);
    }

    /**
     * Places the marker so its bottom centre sits on the projected point: with iconBounds 40 by 50
     * and the point at (100, 200), x is 80 and y is 150. A place with media draws its frame, then
     * the cached thumbnail if there is one, then the count badge. A place without media draws
     * either the place badge or the plain icon. The alpha argument applies to the frame icon.
     */
    private void drawItem(Canvas canvas, MapView mapView, boolean drawShadow, GeoPoint squareGeoPoint, int alpha) {
        Point screenPoint = new Point();
        mapView.getProjection().toPixels(squareGeoPoint, screenPoint);
        int x = screenPoint.x - iconBounds.width() / 2;
        int y = screenPoint.y - iconBounds.height();
        String str = MapIndexerHelper.getShowCountString(getPlaceCount());
        MapPlace mp = (MapPlace) getPlace();
        if (mp.media != null) {
            // Media frames are inset by iconPadding, and hitTest uses these same moved bounds.
            iconBounds.offsetTo(iconPadding + x, iconPadding + y);
            Bitmap thumbnail = null;
            if (mp.media instanceof CachedImage) {
                // The cache key is the frame type's hex key of the frame bytes with "_t" appended;
                // a miss takes the loading branch below.
                thumbnail = AppComponents.getInstance().getBitmapCache()
                        .get(((CachedImage) mp.media).getFrameType().getHexKey(((CachedImage) mp.media).getFrameBytes()) + "_t");
            }
            if (thumbnail != null) {
                icon.setAlpha(alpha);
                icon.setBounds(iconBounds);
                icon.draw(canvas);
                // The photo is scaled into a photoSize square, offset inside the frame by
                // photoOffsetX and photoOffsetY.
                int photoSize = mapView.getContext().getResources().getDimensionPixelSize(R.dimen.photo_map_size);
                Rect dst = new Rect(0, 0, photoSize, photoSize);
                dst.offsetTo(photoOffsetX + x, photoOffsetY + y);
                int width = thumbnail.getWidth();
                int height = thumbnail.getHeight();
                // crop the thumbnail to a centred square
                Rect src = new Rect(0, 0, width, height);
                // Crops the longer side evenly: a 121 by 80 thumbnail gives cut 20, so src runs
                // from 20 to 100, which is 80 pixels, and the odd extra pixel comes off the right.
                if (width > height) {
                    int cut = (width - height) / 2;
                    src.left += cut;
                    src.right -= width - height - cut;
                } else if (width < height) {
                    int cut = (height - width) / 2;
                    src.top += cut;
                    src.bottom -= height - width - cut;
                }
                canvas.drawBitmap(thumbnail, src, dst, null);
                drawCountBadge(mapView, canvas, x, y, alpha, str);
            } else {
                iconBounds.offsetTo(iconPadding + x, iconPadding + y);
                // The map view, which must be a JiaoYinMap, is registered as an observer before
                // loading starts; until the thumbnail is cached, only the frame and badge are
                // drawn.
                if (mp.media instanceof CachedImage) {
                    ((CachedImage) mp.media).addObserver((JiaoYinMap) mapView);
                    ((CachedImage) mp.media).loadTiny(mapView.getContext());
                }
                icon.setAlpha(alpha);
                icon.setBounds(iconBounds);
                icon.draw(canvas);
                drawCountBadge(mapView, canvas, x, y, alpha, str);
            }
        } else {
            // Place markers without media are not inset by iconPadding.
            iconBounds.offsetTo(x, y);
            // For a multi-place box the place badge is drawn in place of the icon, unless the icon
            // is still the single place drawable.
            if (getPlaceCount() > 1 && icon != PhotoMapWrapper.s_iconPlaceDrawable) {
                drawPlaceBadge(mapView, canvas, x, y, alpha, str);
            } else {
                icon.setAlpha(alpha);
                icon.setBounds(iconBounds);
                icon.draw(canvas);
            }
        }
    }

    /**
     * Uses the same decode, paint and deferred recycle steps as drawCountBadge. Here the badge is
     * drawn at the marker's own x and y in place of the icon, with the wide tip image for count
     * strings longer than two characters.
     */
    private void drawPlaceBadge(MapView mapView, Canvas canvas, int x, int y,
            int shadowSize, String str) {
        int arrowResourceId = R.drawable.place_tip;
        Drawable wideDrawable = null;
        if (2 < str.length()) {
            arrowResourceId = R.drawable.place_tip_wide;
            wideDrawable = PhotoMapWrapper.s_placeWideDrawable;
        }
        Bitmap placeTipBitmap = BitmapFactory.decodeResource(AppComponents.getInstance().getContext().getResources(), arrowResourceId);
        if (!placeTipBitmap.isMutable()) {
            placeTipBitmap = ImageHelper.createMutableBitmap(placeTipBitmap);
        }
        this.canvas = new Canvas(placeTipBitmap);
        drawCountText(wideDrawable, str);
        canvas.drawBitmap(placeTipBitmap, x, y, textPaint);
        AppComponents.getInstance().getHandler().post(new BitmapRecycleTask(this, placeTipBitmap));
    }

    /**
     * Collects the moment ids for this box alone at the map's maximum zoom index and copies them
     * into a long array in list order. A null list opens nothing, while an empty list opens the
     * moment list with no ids.
     */
    private void loadMediaIds(MapView mapView) {
        LinkedList<MapIndexer.Box> boxList = new LinkedList<MapIndexer.Box>();
        boxList.add(this);
        JiaoYinMap jiaoYinMap = ((JiaoYinMap) mapView);
        List<Long> listIds = MapIndexerHelper.collectMomentIds(jiaoYinMap.getMaxZoomIndex(), boxList);
        if (listIds != null) {
            long[] mediaIds = new long[listIds.size()];
            int index = 0;
            for (long mediaId : listIds) {
                mediaIds[index++] = mediaId;
            }
            IxmeFenLog.i("ids List is length is :" + mediaIds.length);
            sendMediaIds(jiaoYinMap, mediaIds);
        }
    }

    /**
     * Reads each offset once as whole pixels, truncated, so drawing does no resource lookups for
     * these values.
     */
    private void init() {
        iconPadding = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photomap_overlay_base);
        bitmapOffsetY = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photomap_count_tip_offset_y);
        photoOffsetX = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photo_common_size_26);
        photoOffsetY = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photo_common_size_4);
        twoDigitX = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photo_common_place_2x);
        oneDigitX = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photo_common_place_1x);
        baselineY = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photo_common_text_y);
        plusY = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photo_common_plus_y);
        plusGapX = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photo_common_size_22);
        plusWidth = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photo_common_size_9);
        threeDigitX = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photo_common_place_3x);
        singleDigitX = AppComponents.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.photo_common_place_x);
    }

    @Override
    public void drawAt(Canvas canvas, MapView mapView, boolean drawShadow, GeoPoint squareGeoPoint, int shadowSize) {
        // The last argument is passed on as the alpha of the frame icon.
        drawItem(canvas, mapView, drawShadow, squareGeoPoint, shadowSize);

    }

    /**
     * With several places, searches downward from the low zoom index for the first level where
     * some box splits into more than one child. It then zooms there, centred on this marker.
     * Otherwise, or when no level splits, the moment list opens through onDoubleTapped.
     */
    @Override
    public void onSingleTapped(MapView mapView) {
        IxmeFenLog.i("onTab ponit is latitude is :" + this.getGeo().getLatitudeE6());
        IxmeFenLog.i("onTab ponit is latitude is :" + this.getGeo().getLongitudeE6());
        IxmeFenLog.i("onTab ponit is latitude is :" + getLevel());
        IxmeFenLog.i("onTab :" + mediaCount);
        if (1 < getPlaceCount()) {
            JiaoYinMap jiaoYinMap = ((JiaoYinMap) mapView);
            // The level search starts from the map's low zoom index.
            int currentLevel = jiaoYinMap.getLowZoomIndex();
            boolean expandFlag = false;
            int expandLevel = currentLevel;
            List<MapIndexer.Box> boxList = new LinkedList<MapIndexer.Box>();
            boxList.add(this);
            // descend level by level until a box splits into several boxes
            while (!boxList.isEmpty() && !expandFlag) {
                List<MapIndexer.Box> nextBoxList = new LinkedList<MapIndexer.Box>();
                for (MapIndexer.Box b : boxList) {
                    List<MapIndexer.Box> levelList = b.getNextLevelBox();
                    if (levelList != null && !levelList.isEmpty()) {
                        if (1 < levelList.size()) {
                            expandFlag = true;
                            // Only the inner loop ends here; the while test then stops on
                            // expandFlag.
                            break;
                        }
                        nextBoxList.addAll(levelList);
                    }
                }
                // Boxes with no children add nothing, so when every branch ends, boxList is empty
                // and the search gives up without expanding.
                boxList = nextBoxList;
                // This rises on every pass, including the one that finds a split: if this box
                // itself has two children, the target is the current level plus one.
                expandLevel++;
            }

            if (expandFlag) {
                Log.i(TAG, "expand level is :" + expandLevel);
                Log.i(TAG, "current level is :" + currentLevel);
                // getHighZoomIndex turns the found level into a zoom; the map then animates to a
                // copy of this marker's point, redraws and schedules a map change check.
                jiaoYinMap.getController().setZoom(jiaoYinMap.getHighZoomIndex(expandLevel));
                GeoPoint p = new GeoPoint(getGeo().getLatitudeE6(), getGeo().getLongitudeE6());
                jiaoYinMap.getController().animateTo(p);
                jiaoYinMap.invalidate();
                jiaoYinMap.scheduleMapChangeCheck();
                return;
            }
        }
        // Reached with a single place, or when no level splits.
        onDoubleTapped(mapView);
    }

    @Override
    public boolean hitTest(int x, int y, MapView mapView) {
        // Uses iconBounds where drawItem last placed it; before the first draw, or after
        // updateIcon rebuilds it, the bounds sit at the screen origin.
        return iconBounds.contains(x, y);
    }

    @Override
    public void addPlace(MapIndexer.GeoPlace place) {
        super.addPlace(place);
    }

    @Override
    public void onDoubleTapped(MapView mapView) {
        loadMediaIds(mapView);
    }

    @Override
    public void increasePlaceCount() {
        super.increasePlaceCount();
        // The icon depends on the place count, so it is picked again after each increase.
        updateIcon();
    }

    /**
     * Without media, more than one place picks the place drawable, or its wide form for count
     * strings longer than two characters; one place or fewer picks the single place icon. In that
     * case iconBounds is rebuilt only when the icon changes. With media, one, two or three or more
     * places pick the single, double or triple photo frame, and the method returns early if that
     * frame is already set. A count below one keeps the current icon.
     */
    public void updateIcon() {
        IxmeFenLog.i("mediaCount is :" + mediaCount);
        int pCount = getPlaceCount();
        MapPlace mp = (MapPlace) getPlace();
        String str = MapIndexerHelper.getShowCountString(getPlaceCount());
        if (mp.media == null) {
            if (pCount > 1) {
                if ( str.length() > 2) {
                    if (icon != PhotoMapWrapper.s_placeWideDrawable) {
                        icon = PhotoMapWrapper.s_placeWideDrawable;
                        iconBounds = new Rect(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                    }
                } else {
                    if (icon != PhotoMapWrapper.s_placeDrawable) {
                        icon = PhotoMapWrapper.s_placeDrawable;
                        iconBounds = new Rect(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                    }
                }
            } else {
                if (icon != PhotoMapWrapper.s_iconPlaceDrawable) {
                    icon = PhotoMapWrapper.s_iconPlaceDrawable;
                    iconBounds = new Rect(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                }
            }
        } else {
            if (pCount == 1) {
                if (icon == PhotoMapWrapper.s_photoSingleDrawable) {
                    return;
                }
                icon = PhotoMapWrapper.s_photoSingleDrawable;
            } else if (pCount == 2) {
                if (icon == PhotoMapWrapper.s_photoDoubleDrawable) {
                    return;
                }
                icon = PhotoMapWrapper.s_photoDoubleDrawable;
            } else if (pCount >= 3) {
                if (icon == PhotoMapWrapper.s_photoTribleDrawable) {
                    return;
                }
                icon = PhotoMapWrapper.s_photoTribleDrawable;
            }
            iconBounds = new Rect(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
    }

    /**
     * Collects the media ids of this box into a set, so an id added more than once counts once;
     * the size is stored in mediaCount and returned.
     */
    public int countMedia() {
        LinkedList<MapIndexer.Box> boxList = new LinkedList<MapIndexer.Box>();
        boxList.add(this);
        Set<Long> mediaIds = new HashSet<Long>();
        MapIndexerHelper.calcBoxMediaCount(boxList, mediaIds);
        mediaCount = mediaIds.size();
        return mediaCount;
    }

    /**
     * Replaces this box's place with the first photo place found under it, and setPlace then
     * refreshes the icon; if none is found, the place is left unchanged.
     */
    public void resolveSpecialBox() {
        LinkedList<MapIndexer.Box> boxList = new LinkedList<MapIndexer.Box>();
        boxList.add(this);
        MapIndexer.GeoPlace place = MapIndexerHelper.findFirstPhotoPlace(boxList);
        IxmeFenLog.i("findFirstPhotoPlace place is:" + place);
        if (place !=null) {
            setPlace(place);
        }
    }

    @Override
    public void setPlace(MapIndexer.GeoPlace place) {
        // The icon depends on the new place's media, so it is refreshed after the swap.
        super.setPlace(place);
        updateIcon();
    }
}
