/*
 * Rotates the calendar's cover images in its image switcher. The rotation is driven by reposting
 * this runnable on the activity's handler. Each run shows the bitmap of the cover at pageIndex.
 * When the bitmap for the current connection is not cached, it registers the activity as observer
 * and loads a large image on Wi-Fi or a small one otherwise.
 */
package com.xd.jiaoyin;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageSwitcher;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.CachedImage;
import com.ixmefen.moment.PushFrame;
import com.ixmefen.utility.WifiHelper;

class CalendarImageSlideRunnable implements Runnable {

    final CalendarActivity activity;

    CalendarImageSlideRunnable(CalendarActivity v) {
        activity = v;
    }

    @Override
    public void run() {
        ImageSwitcher switcher = (ImageSwitcher) activity.findViewById(R.id.calendarImageSwitcher);
        if (null != activity.covers) {
            int size = activity.covers.size();
            if (activity.pageIndex < size) {
                PushFrame f = (PushFrame) activity.covers.get(activity.pageIndex);
                try {
                    CachedImage ci = (CachedImage) f;
                    final Bitmap bmp = ci.findBitmap();
                    // With no bitmap yet, this starts a load and reposts at once to retry.
                    // pageIndex stays unchanged, so the same cover is tried again.
                    if (null == bmp) {
                        // add activity as observer
                        ci.addObserver(activity);
                        if (WifiHelper.isWifiConnected(activity)) {
                            ci.loadLarge(activity);
                        } else {
                            ci.loadSmall(activity);
                        }
                        activity.handler_.post(this);
                        return;
                    }

                    // A bitmap exists, but the size for this connection may not be cached. Large
                    // entries use the frame's hex key, and small ones use that key plus "_s".
                    if (WifiHelper.isWifiConnected(activity)) {
                        Bitmap bm = AppComponents.getInstance().getBitmapCache()
                                .get(
                                        ci.getFrameType().getHexKey(
                                                ci.getFrameBytes())
                                );
                        if (null == bm) {
                            ci.addObserver(activity);
                            ci.loadLarge(activity);
                        }
                    } else {
                        String smallKey = ci.getFrameType().getHexKey(
                                ci.getFrameBytes())
                                + "_s";
                        Bitmap bm = AppComponents.getInstance().getBitmapCache()
                                .get(smallKey);
                        if (null == bm) {
                            ci.addObserver(activity);
                            ci.loadSmall(activity);
                        }
                    }

                    switcher
                            .setImageDrawable(new BitmapDrawable(activity
                                    .getResources(), bmp));
                } catch (ClassCastException e) {
                    // If the cover is not a CachedImage, the stack trace is printed and the
                    // rotation below still runs.
                    e.printStackTrace();
                }
            }
            // only rotate when there is more than one cover
            if (size > 1) {
                // The index is pre-incremented, then wrapped. With three covers, index 2 becomes 3
                // % 3 = 0, and an out-of-range index 5 becomes 6 % 3 = 0.
                activity.pageIndex = ++activity.pageIndex
                        % activity.covers.size();
                activity.handler_.postDelayed(this, 4000L);
            }
        }

    }
}
