/*
 * A framed photo view that shows one image from one of three sources: a circle avatar, a sized
 * photo loader or a scalable cached image. Each setter detaches this view from the other two
 * sources, fits the view's height to the new source's frame type, and shows a bitmap the source
 * already holds; failing that, it subscribes, starts a load and, for the avatar and scalable
 * sources, adds a progress overlay and shows a gray placeholder. Load progress and results arrive
 * through onNotify, which updates the overlay and swaps in the loaded bitmap. The hosting
 * activity's bitmap cleaner calls cleanBitmap, which releases the scalable photo and empties the
 * image.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.CachedImage;
import com.ixmefen.moment.CircleAvatarImage;
import com.ixmefen.moment.FileSpec;
import com.ixmefen.moment.ImageSize;
import com.ixmefen.moment.PhotoLoader;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UpdateRequest;
import com.ixmefen.protocol.ResultCode;
import com.ixmefen.utility.IBitmapCleanObserver;
import com.ixmefen.utility.Size;
import com.ixmefen.utility.IxmeFenLog;
import com.ixmefen.utility.WifiHelper;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.R;

public class MomentPhotoView extends FramePhotoView implements ActivityHost, IBitmapCleanObserver {

    /**
     * Inner view that actually displays the photo; it is created in init, and every other method
     * dereferences it, so they rely on init having run.
     */
    private ImageView imageView;

    /**
     * After any setter returns, at most one of photo, sizedPhoto and scalablePhoto is non-null,
     * because each setter nulls the other two.
     */
    CircleAvatarImage photo;

    PhotoLoader sizedPhoto;

    CachedImage scalablePhoto;

    public MomentPhotoView(Context context) {
        super(context);
        registerObservers(context);
    }

    public MomentPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerObservers(context);
    }

    public MomentPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerObservers(context);
    }

    // Subscribes to the hosting activity so bitmaps get released when it cleans up
    private void registerObservers(Context context) {
        // The two checks are independent, so a context that matches both can register this view
        // with two cleaners; cleanBitmap may then run twice, which releasePhoto tolerates because
        // it null-checks everything it touches.
        if (context instanceof Activity) {
            ((Activity) context).getBitmapCleaner().addObserver(this);
        }
        // The maps flag decides which map activity type's cleaner to join; the other type is
        // ignored even if the context matches it.
        if (JYApplication.mapsAvailable) {
            if (context instanceof MapActivity) {
                ((MapActivity) context).getBitmapCleanObservable().addObserver(this);
            }
        } else if (context instanceof AMapActivity) {
            ((AMapActivity) context).getBitmapCleaner().addObserver(this);
        }
    }

    @Override
    public void setFrameBackground(Drawable drawable) {
        // Draws into the inner image view rather than the frame's own background, so the
        // photo_border background set in init stays visible.
        imageView.setImageDrawable(drawable);
    }

    @Override
    protected void init(Context context) {

        super.init(context);

        setBackgroundResource(R.drawable.photo_border);

        imageView = new PhotoImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT
        );

        // These margins inset the photo inside the frame so the border drawable shows around it.
        lp.setMargins(getResources().getDimensionPixelSize(R.dimen.top_sticker_photo_margin_left),
                getResources().getDimensionPixelSize(R.dimen.top_sticker_photo_margin_top),
                getResources().getDimensionPixelSize(R.dimen.top_sticker_photo_margin_right),
                getResources().getDimensionPixelSize(R.dimen.top_sticker_photo_margin_bottom));

        // Index 0 puts the photo first in child order, so a progress overlay added later with
        // addView draws on top of it.
        addView(imageView, 0, lp);

        imageView.setOnClickListener(new ShowFullScreenImageListener(this));

        imageView.setOnLongClickListener(new PhotoLongClickListener(this));
    }

    private void adjustHeight(FileSpec fileSpec) {
        // A width of 0 means the view has not been laid out; onSizeChanged calls this again once a
        // real size is known.
        if (getWidth() == 0) {
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) return;
        // The height is the one the frame type gives for the current width, so the frame keeps the
        // photo's aspect class.
        lp.height = fileSpec.heightForWidth(getWidth());
        setLayoutParams(lp);
        // Posting defers the follow-up layout work until after the current layout pass on the UI
        // thread.
        post(new PhotoLayoutRunnable(this));
    }

    private boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing Wi-Fi NetworkInfo counts as not connected.
        return ni != null && ni.isConnected();
    }

    @Override
    public void clearBackground() {
        imageView.setImageDrawable(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        // Checks sources in the order scalable, sized, avatar, and resizes only when the height
        // differs; once the new height has been applied, the next size change matches and the
        // resizing stops.
        if (scalablePhoto != null) {
            if (h != scalablePhoto.getFrameType().heightForWidth(w)) {
                adjustHeight(scalablePhoto.getFrameType());
            }
        } else if (sizedPhoto != null) {
            Size size = sizedPhoto.getSize();
            if (h != size.height) {
                // Picks the frame type from the photo's pixel size, e.g. 800x600 gives
                // IMAGE_WIDTH_BIGGER, 600x800 gives IMAGE_WIDTH_SMALLER and 500x500 gives
                // IMAGE_SQUARE.
                FileSpec fileSpec = size.width == size.height ? FileSpec.IMAGE_SQUARE : size.width > size.height ? FileSpec.IMAGE_WIDTH_BIGGER
                        : FileSpec.IMAGE_WIDTH_SMALLER;
                adjustHeight(fileSpec);
            }
        } else if (photo != null) {
            if (h != photo.getFrameType().heightForWidth(w)) {
                adjustHeight(photo.getFrameType());
            }
        }
    }

    @Override
    public boolean onNotify(UpdatableObservable observable, Object data) {

        try {

            // Data that is not an UpdateRequest throws here and is swallowed by the outer catch,
            // so the method returns false.
            UpdateRequest request = (UpdateRequest) data;

            if (request.getResult() == ResultCode.PROGRESS) {

                // This is the progress notification
                float progress = request.getProgress();

                DeterminateProgressView progressView = (DeterminateProgressView) findViewById(R.id.progress_view);
                if (progressView != null) {
                    progressView.setProgress(progress);
                    // A progress of exactly 1.0 removes the overlay.
                    if (progress == 1.0f) {
                        removeView(progressView);
                    }
                }

                // Only progress notifications return true; every other path falls through to
                // return false.
                return true;
            } else if (request.getResult() == ResultCode.SUCCESS) {
                DeterminateProgressView progressView = (DeterminateProgressView) findViewById(R.id.progress_view);
                if (progressView != null) {
                    removeView(progressView);
                }

                Bitmap bitmap = null;
                try {
                    // The bitmap is taken from whichever source type sent the notification; the
                    // local name below shadows the photo field, which this method does not change.
                    if (observable instanceof CachedImage) {
                        CachedImage image = (CachedImage) observable;
                        bitmap = image.findBitmap();
                    } else if (observable instanceof CircleAvatarImage) {
                        CircleAvatarImage photo = (CircleAvatarImage) observable;
                        bitmap = photo.getOriginalBitmap();
                    }
                    if (bitmap != null) {
                        setFrameBackground(new BitmapDrawable(getResources(), bitmap));
                    }

                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }
            } else {
                // Any other result only removes the overlay, leaving whatever placeholder is
                // already shown.
                DeterminateProgressView progressView = (DeterminateProgressView) findViewById(R.id.progress_view);
                if (progressView != null) {
                    removeView(progressView);
                }
            }

        } catch (ClassCastException ex) {
            // not an update request; ignore
        }

        return false;
    }

    /**
     * Shows an avatar source; passing null clears the view.
     */
    public void setPhoto(CircleAvatarImage photo) {

        if (scalablePhoto != null) {
            scalablePhoto.removeObserver(this);
        }
        if (sizedPhoto != null) {
            sizedPhoto.removeObserver(this);
        }
        scalablePhoto = null;
        sizedPhoto = null;

        // Setting the same avatar again only repaints, and only when the image view has lost its
        // drawable, e.g. after releasePhoto or clearBackground, trying the original bitmap and
        // then the gray one.
        if (photo == this.photo) {
            // No change
            if (this.photo != null) {
                Drawable drawable = imageView.getDrawable();
                if (drawable == null) {
                    Bitmap bitmap = this.photo.getOriginalBitmap();
                    if (bitmap == null) {
                        bitmap = this.photo.loadGrayBitmap();
                    }
                    if (bitmap != null) {
                        setFrameBackground(new BitmapDrawable(getResources(), bitmap));
                    }
                }
            }
        } else {
            if (this.photo != null) {
                this.photo.removeObserver(this);
            }

            // A stale overlay from the previous source is removed here, but the reference is kept
            // so it can be re-added below instead of building a new one.
            DeterminateProgressView progressView = (DeterminateProgressView) findViewById(R.id.progress_view);
            if (progressView != null) {
                removeView(progressView);
            }

            this.photo = photo;

            if (this.photo != null) {

                adjustHeight(this.photo.getFrameType());

                Bitmap bitmap = this.photo.getOriginalBitmap();
                // A cached original is shown directly, with no overlay and no subscription.
                if (bitmap != null) {
                    setFrameBackground(new BitmapDrawable(getResources(), bitmap));
                    return;
                }

                // When no overlay existed, a new one is sized from the status bar height dimension
                // and offset by the album frame padding.
                if (progressView == null) {

                    progressView = createProgressView(getContext(),
                            getResources().getDimensionPixelSize(R.dimen.theme_secondary_statusbar_height));

                    android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
                            android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
                            android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT
                    );

                    int padding = getResources().getDimensionPixelSize(R.dimen.album_frame_padding);
                    lp.setMargins(padding, padding, 0, 0);

                    progressView.setLayoutParams(lp);
                }

                addView(progressView);

                progressView.setProgress(0);
                // The overlay's drawable is the loading animation that createProgressView sets;
                // the cast assumes that.
                AnimationDrawable ad = (AnimationDrawable) progressView.getDrawable();
                ad.start();

                // Subscribes before starting the fetch so that a notification sent while the fetch
                // starts reaches this view.
                this.photo.addObserver(this);
                this.photo.fetchCircleAvatar(getContext());

                // The gray bitmap stays as a placeholder until onNotify delivers the loaded one;
                // with no gray bitmap, the view is cleared.
                bitmap = this.photo.loadGrayBitmap();
                if (bitmap != null) {
                    setFrameBackground(new BitmapDrawable(getResources(), bitmap));
                    return;
                }
            }

            clearBackground();
        }
    }

    public void setSizedPhoto(PhotoLoader photo) {

        if (scalablePhoto != null) {
            scalablePhoto.removeObserver(this);
        }
        if (this.photo != null) {
            this.photo.removeObserver(this);
        }
        scalablePhoto = null;
        this.photo = null;

        // Unlike the other setters, setting the same loader again does nothing, not even a
        // repaint.
        if (photo == sizedPhoto) {
            // No change
        } else {
            if (sizedPhoto != null) {
                sizedPhoto.removeObserver(this);
            }

            DeterminateProgressView progressView = (DeterminateProgressView) findViewById(R.id.progress_view);
            if (progressView != null) {
                removeView(progressView);
            }

            this.sizedPhoto = photo;

            // The sized path shows no progress overlay and no gray placeholder: the view stays
            // empty until a load result arrives.
            if (sizedPhoto != null) {

                Size photoSize = sizedPhoto.getSize();

                // Same size-to-frame-type mapping as onSizeChanged.
                FileSpec fileSpec = photoSize.width == photoSize.height ? FileSpec.IMAGE_SQUARE : photoSize.width > photoSize.height ? FileSpec.IMAGE_WIDTH_BIGGER
                        : FileSpec.IMAGE_WIDTH_SMALLER;

                adjustHeight(fileSpec);

                Bitmap bitmap = sizedPhoto.getCachedBitmap();
                if (bitmap != null) {
                    setFrameBackground(new BitmapDrawable(getResources(), bitmap));
                    return;
                }

                this.sizedPhoto.addObserver(this);
                this.sizedPhoto.load(getContext());
            }

            clearBackground();
        }
    }

    public void setScalablePhoto(CachedImage photo) {

        if (sizedPhoto != null) {
            sizedPhoto.removeObserver(this);
        }
        if (this.photo != null) {
            this.photo.removeObserver(this);
        }
        sizedPhoto = null;
        this.photo = null;

        // Setting the same image again repaints only an empty image view, trying the found bitmap
        // and then the gray one.
        if (photo == this.scalablePhoto) {
            // No change
            if (this.scalablePhoto != null) {
                Drawable drawable = imageView.getDrawable();
                if (drawable == null) {
                    Bitmap bitmap = this.scalablePhoto.findBitmap();
                    if (bitmap == null) {
                        bitmap = this.scalablePhoto.loadGrayBitmap();
                    }
                    if (bitmap != null) {
                        setFrameBackground(new BitmapDrawable(getResources(), bitmap));
                    }
                }
            }
        } else {
            if (this.scalablePhoto != null) {
                this.scalablePhoto.removeObserver(this);
            }

            DeterminateProgressView progressView = (DeterminateProgressView) findViewById(R.id.progress_view);
            if (progressView != null) {
                removeView(progressView);
            }

            this.scalablePhoto = photo;

            if (this.scalablePhoto != null) {

                adjustHeight(scalablePhoto.getFrameType());

                Bitmap bitmap = scalablePhoto.findBitmap();
                if (bitmap != null) {
                    setFrameBackground(new BitmapDrawable(getResources(), bitmap));
                    // Decides whether to upgrade an already shown bitmap: it returns when the
                    // loaded type is LARGE or ORIGINAL, or when Wi-Fi is off. For example, SMALL
                    // loaded on Wi-Fi leads to loadLarge, and so does a null loaded type on Wi-Fi.
                    ImageSize size = scalablePhoto.getLoadedType();
                    if (size != null && (ImageSize.LARGE == size || ImageSize.ORIGINAL == size) || !isWifiConnected(getContext())) {
                        return;
                    }

                    // No overlay is added for the upgrade, so its progress notifications find
                    // none, and only the success result swaps in the larger bitmap.
                    this.scalablePhoto.addObserver(this);
                    this.scalablePhoto.loadLarge(getContext());
                    IxmeFenLog.i("photo", "Wify Connected, update Small to Large photo");
                    return;
                }

                if (progressView == null) {

                    progressView = createProgressView(getContext(),
                            getResources().getDimensionPixelSize(R.dimen.theme_secondary_statusbar_height));

                    android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
                            android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
                            android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT
                    );

                    int padding = getResources().getDimensionPixelSize(R.dimen.album_frame_padding);
                    lp.setMargins(padding, padding, 0, 0);

                    progressView.setLayoutParams(lp);
                }

                addView(progressView);

                progressView.setProgress(0);
                AnimationDrawable ad = (AnimationDrawable) progressView.getDrawable();
                ad.start();

                this.scalablePhoto.addObserver(this);
                // With no bitmap yet, the size to fetch depends on Wi-Fi: large on Wi-Fi, small
                // otherwise.
                if (WifiHelper.isWifiConnected(getContext())) {
                    this.scalablePhoto.loadLarge(getContext());
                    IxmeFenLog.i("photo", "Wify Connected, updateLarge photo");
                } else {
                    this.scalablePhoto.loadSmall(getContext());
                    IxmeFenLog.i("photo", "Wify Not Connected, updateSmall photo");
                }
                bitmap = this.scalablePhoto.loadGrayBitmap();
                if (bitmap != null) {
                    setFrameBackground(new BitmapDrawable(getResources(), bitmap));
                    return;
                }
            }
            clearBackground();
        }
    }

    /**
     * Builds the circular loading overlay that the setters add; its fixed id is how findViewById
     * finds it later to update or remove it.
     */
    public static DeterminateProgressView createProgressView(Context context, int strokeWidth) {
        // Padding is one pixel less than the stroke width on every side, e.g. a stroke of 24 gives
        // 23.
        int padding = strokeWidth - 1;

        DeterminateProgressView progressView = new DeterminateProgressView(context);
        progressView.setId(R.id.progress_view);
        progressView.setPadding(padding, padding, padding, padding);

        progressView.setImageDrawable(context.getResources().getDrawable(R.anim.loading));

        progressView.setTrackColor(context.getResources().getColor(R.color.progress_background));
        progressView.setProgressColor(context.getResources().getColor(R.color.secondary_five));
        progressView.setStrokeWidth(strokeWidth);
        progressView.setProgress(0.0f);
        return progressView;
    }

    @Override
    public MapActivity attachMapActivity() {
        MapActivity activity = null;
        // Returns null when the maps flag selects the other map activity type, or when the context
        // is not a MapActivity, in which case the cast failure is printed.
        if (JYApplication.mapsAvailable) {
            try {
                activity = (MapActivity) getContext();
            } catch (ClassCastException ex) {
                ex.printStackTrace();
            }
        }
        return activity;
    }

    @Override
    public AMapActivity attachAMapActivity() {
        AMapActivity activity = null;
        // Mirror of attachMapActivity: an AMapActivity is returned only when the maps flag is off
        // and the context is of that type.
        if (!JYApplication.mapsAvailable) {
            try {
                activity = (AMapActivity) getContext();
            } catch (ClassCastException ex) {
                ex.printStackTrace();
            }
        }
        return activity;
    }

    @Override
    public Activity attachActivity() {
        Activity activity = null;
        try {
            // Returns null, after printing the failure, when the context is not this app's
            // Activity.
            activity = (Activity) getContext();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
        return activity;
    }

    @Override
    public void cleanBitmap(Activity activity) {
        IxmeFenLog.i("MomentPhotoView", "cleanBitmap[Activity]");
        releasePhoto();
    }

    @Override
    public void cleanBitmap(MapActivity activity) {
        IxmeFenLog.i("MomentPhotoView", "cleanBitmap[MapActivity]");
        releasePhoto();
    }

    @Override
    public void cleanBitmap(AMapActivity activity) {
        IxmeFenLog.i("MomentPhotoView", "cleanBitmap[MapActivity]");
        releasePhoto();
    }

    public void releasePhoto() {
        // Only a scalable photo is cleared and has its bitmap handled here; the overlay removal
        // and clearBackground below run for any source.
        if (scalablePhoto != null) {
            scalablePhoto.removeObserver(this);
            scalablePhoto.clear();
            scalablePhoto = null;

            try {
                BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                if (drawable != null) {
                    Bitmap bitmap = drawable.getBitmap();
                    if (bitmap != null) {
                        // When a full-screen image view is in the window, the bitmap is handed to
                        // it instead of being recycled, because it is still shown there.
                        View childView = getRootView().findViewById(R.id.full_screen_image);
                        if (childView != null && childView instanceof FullScreenImageView) {
                            FullScreenImageView fullscreenImageView = (FullScreenImageView) childView;
                            fullscreenImageView.showBitmap(bitmap);
                        } else {
                            IxmeFenLog.i("MomentPhotoView", "cleanBitmap[freePhoto]");
                            // Recycling frees the pixels; clearBackground below then drops the
                            // image view's reference so it does not draw the recycled bitmap.
                            bitmap.recycle();
                        }

                    }
                }
            } catch(ClassCastException e) {
            }
        }
        DeterminateProgressView progressView = (DeterminateProgressView) findViewById(R.id.progress_view);
        if (progressView != null) {
            removeView(progressView);
        }
        scalablePhoto = null;
        // Leaves the image view empty, so a later setter call with the same source takes its
        // repaint path.
        clearBackground();
    }

}
