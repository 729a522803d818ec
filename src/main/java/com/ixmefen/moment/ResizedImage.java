/*
 * Supplies avatar sizes and cache keys for a circle bitmap loader built from raw image bytes.
 * Sizes come from the small and large avatar dimension resources. Cache keys add a size suffix to
 * the base key, and loaded bitmaps go into the shared bitmap cache under that key. The default,
 * placeholder and thumbnail bitmaps map to ORIGINAL, SMALL and LARGE, and clear removes all four
 * size entries.
 */
package com.ixmefen.moment;

import android.content.Context;
import android.graphics.Bitmap;

import com.xd.jiaoyin.R;
import com.ixmefen.app2.AppComponents;

public class ResizedImage extends CircleBitmapLoader {
    public ResizedImage(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected int getSize(Context context, ImageSize size) {
        // ORIGINAL matches no case and returns 0, while TINY uses the small dimension.
        int dim = 0;
        switch (size) {
            case LARGE:
                dim = context.getResources().getDimensionPixelSize(R.dimen.get_large_avatar_size);
                break;
            case TINY:
            case SMALL:
                dim = context.getResources().getDimensionPixelSize(R.dimen.get_small_avatar_size);
                break;
        }
        return dim;
    }

    @Override
    public String getCacheKey(byte[] bytes, ImageSize size) {
        // TINY and SMALL share the _s suffix; for example, a base key k becomes k_s, k_l or k_o.
        String key = super.getCacheKey(bytes, size);
        switch (size) {
            case TINY:
            case SMALL:
                key += "_s";
                break;
            case LARGE:
                key += "_l";
                break;
            case ORIGINAL:
                key += "_o";
                break;
        }
        return key;
    }


    @Override
    public void onBitmapLoaded(Bitmap bitmap, ImageSize size) {
        // A null bitmap is not cached.
        if (bitmap == null)
            return;

        int dim = 0;
        switch (size) {
            case TINY:
                // A TINY bitmap is stored under the SMALL key.
                size = ImageSize.SMALL;
            case SMALL: {
                Context context = AppComponents.getInstance()
                        .getContext();
                dim = context.getResources().getDimensionPixelSize(
                        R.dimen.get_small_avatar_size);
            }
            case LARGE: {
                Context context = AppComponents.getInstance()
                        .getContext();
                dim = context.getResources().getDimensionPixelSize(
                        R.dimen.get_large_avatar_size);
            }
            case ORIGINAL: {
                dim = Math.min(bitmap.getWidth(), bitmap.getHeight());
                break;
            }
        }

        // The key is rebuilt from the frame bytes, so a later lookup with the same bytes and size
        // finds this bitmap.
        AppComponents.getInstance().getBitmapCache()
                .put(getCacheKey(getFrameBytes(), size), bitmap);
    }
    
    @Override
    public Bitmap getDefaultBitmap()
    {
        return getBitmap(ImageSize.ORIGINAL); 
    }
    
    @Override
    public Bitmap getPlaceholderBitmap()
    {
        // The placeholder is the SMALL bitmap, reached through getErrorBitmap.
        return getErrorBitmap();
    }

    public Bitmap getSmallCache() {
        return loadSmallCache();
    }

    @Override
    public Bitmap getErrorBitmap() {
        return getBitmap(ImageSize.SMALL);
    }
    
    public Bitmap loadSmallCache() {
        return getCircleBitmap(ImageSize.SMALL);
    }

    @Override
    public Bitmap getThumbnailBitmap() {
        return getBitmap(ImageSize.LARGE);
    }

    public Bitmap loadLargeCache() {
        return getCircleBitmap(ImageSize.LARGE);
    }

    @Override
    public void clear() {
        // Removing all four keys drops every cached size for these bytes, whichever ones were
        // loaded.
        AppComponents.getInstance()
                .getBitmapCache()
                .remove(getCacheKey(getFrameBytes(), ImageSize.ORIGINAL));
        AppComponents.getInstance()
                .getBitmapCache()
                .remove(getCacheKey(getFrameBytes(), ImageSize.LARGE));
        AppComponents.getInstance()
                .getBitmapCache()
                .remove(getCacheKey(getFrameBytes(), ImageSize.SMALL));
        AppComponents.getInstance()
                .getBitmapCache()
                .remove(getCacheKey(getFrameBytes(), ImageSize.TINY));
    }
}
