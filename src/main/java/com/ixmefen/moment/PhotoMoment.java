/*
 * A content moment with one photo and an optional city. A photo picked by local path is first
 * uploaded by PhotoUploadTask, and the bytes in the response become photoData. A later successful
 * network-task notification calls push again, and with photoData set, push goes through the base
 * publish. The per-moment state holds the PhotoLoader for the local file and a weak reference to
 * the running upload, so deleting the moment can cancel it. While the moment is updating, push and
 * uploadPhoto return true without doing anything.
 */
package com.ixmefen.moment;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixmefen.api.NetworkTask;
import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.ImageItem;
import com.ixmefen.protocol.ExtraFlag;
import com.ixmefen.protocol.Feed;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.ResultCode;
import com.ixmefen.protocol.StatusPacket;
import com.ixmefen.utility.City;
import com.ixmefen.utility.ImageHelper;
import com.ixmefen.utility.Size;

import java.lang.ref.WeakReference;

/**
 * 图文
 *
 */
public class PhotoMoment extends ContentMoment {
    /**
     * This is null until the photo is uploaded or read from a feed. push, isReady, toCache and
     * uploadPhoto each branch on it.
     */
    private CachedImage photoData = null;
    private City city = null;

    //construct moment from backend items
    public PhotoMoment(final Feed item) {
        super(item);
        if (item.stats.mediaKey != null && item.stats.mediaKey.length > 0) {
            CachedImage sk = null;
            try {
                // Reuses the image the byte-key cache already holds for this key, so its loaded
                // bitmaps are kept. A result of another type is logged, and a new CachedImage is
                // built from the key.
                sk = (CachedImage) AppComponents.getInstance().getByteKeyCache().getItem(item.stats.mediaKey);
            } catch (final ClassCastException e) {
                e.printStackTrace();
            }
            if (null == sk) {
                photoData = new CachedImage(item.stats.mediaKey);
            } else {
                photoData = sk;
            }
        }
        if (item.stats.cityId != null && item.stats.cityId.length > 0) {
            city = new City(item.stats.cityId);
        }
    }

    public PhotoMoment() {
        super();
    }

    //stores the uploaded photo data and caches the already loaded bitmap with it
    void applyPhotoBytes(final byte[] bytes) {
        photoData = new CachedImage(bytes);
        // The bitmap comes from the state's loader, so a moment with no state or no loader keeps
        // the data but caches no bitmap.
        final PhotoMomentState state = (PhotoMomentState) getState();
        if (null == state || null == state.photo) {
            return;
        }
        final Bitmap bm = state.photo.getCachedBitmap();
        if (null != bm) {
            photoData.onBitmapLoaded(bm, ImageSize.LARGE);
        }
    }

    public CachedImage getPhotoData() {
        return photoData;
    }

    public PhotoLoader getPhotoLoader() {
        final PhotoMomentState state = (PhotoMomentState) getState();
        return null == state ? null : state.photo;
    }

    public void setPhotoData(final CachedImage photoData) {
        this.photoData = photoData;
    }

    public void setCity(final City city) {
        this.city = city;
    }

    public City getCity() {
        return city;
    }

    @Override
    protected void refreshContext() {
        super.refreshContext();
        // Refreshing replaces any city set earlier with the location cache's current city.
        city = AppComponents.getInstance().getLocationCache().getCity();
    }

    @Override
    public StatusPacket toMessage() {
        final StatusPacket message = super.toMessage();
        // photoData must be set before this is called. Its frame bytes become the media key, and
        // their length is stored as a byte.
        message.keyLength = (byte) photoData.getFrameBytes().length;
        message.mediaKey = photoData.getFrameBytes();
        if (city != null) {
            message.flags |= ExtraFlag.CITY_ID.getCode();
            message.cityId = city.getCityNameBytes();
        }
        return message;
    }

    @Override
    public MomentOptions createState() {
        return new PhotoMomentState();
    }

    @Override
    protected boolean shouldRefreshContext() {
        return false;
    }

    @Override
    protected byte[] getExtraBytes() {
        if (photoData != null) {
            return photoData.getFrameBytes();
        } else {
            return null;
        }
    }

    @Override
    protected boolean doDelete() {
        final PhotoMomentState state = (PhotoMomentState) getState();
        // The upload task is held only weakly and may already be gone; a live task is canceled
        // before the moment is deleted.
        if (null != state && null != state.uploadTask) {
            final NetworkTask task = (NetworkTask) state.uploadTask.get();
            if (null != task) {
                task.cancel();
            }
        }

        // A moment that is still updating is removed from the active session's objects, which
        // refreshContext added it to when the upload started.
        if (isUpdating() && null != state) {
            final UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
            if (null != session) {
                session.removeObjectFromAll(this);
            }
        }
        return super.doDelete();
    }

    @Override
    public boolean isReady() {
        final PhotoMomentState state = (PhotoMomentState) getState();
        // With no state or no photoData, nothing is pending here, so the moment counts as ready.
        if (null == state || null == photoData) {
            return true;
        }

        if (isUpdating()) {
            return false;
        }

        return true;
    }

    @Override
    public boolean push() {
        if (isUpdating()) {
            return true;
        }

        // Without uploaded photo data, push starts uploading the local file instead of publishing.
        // A moment with neither photo data nor a loader cannot be pushed.
        if (null == photoData) {
            final PhotoMomentState state = (PhotoMomentState) getState();
            if (null == state || null == state.photo) {
                return false;
            }
            return uploadPhoto(state.photo.getPath());
        } else {
            return super.push();
        }
    }

    @Override
    public MomentDraft toCache() {
        MomentDraft draft = super.toCache();
        if (null != draft) {
            draft.type = MomentType.PHOTO;
            // A draft keeps either the uploaded frame bytes or, when those are missing, a local
            // path whose file still decodes.
            if (photoData != null) {
                draft.mediaData = photoData.getFrameBytes();
            } else {
                final PhotoMomentState state = (PhotoMomentState) getState();
                if (null == state || null == state.photo) {
                    draft = null;
                } else {
                    final String pathString = state.photo.getPath();
                    if (TextUtils.isEmpty(pathString)) {
                        draft = null;
                    } else {
                        // Decoding both checks that the file is usable and caches the bitmap on
                        // the loader. The draft is dropped when there is no path or no bitmap.
                        final Bitmap bitmap = ImageHelper.decodeFile(pathString);
                        state.photo.cacheBitmap(bitmap);
                        if (null != state.photo.getCachedBitmap()) {
                            draft.photoUrl = pathString;
                        } else {
                            draft = null;
                        }
                    }
                }
            }
        }
        return draft;
    }

    @Override
    public MomentType getMomentType() {
        return MomentType.PHOTO;
    }

    @Override
    public void notifyAllObservers(final Object data) {
        super.notifyAllObservers(data);
        // Only network-task notifications can trigger a push. A task that succeeded and was not
        // canceled, such as the photo upload, pushes again so that publishing continues.
        if (!(data instanceof NetworkTask)) {
            return;
        }

        final NetworkTask task = (NetworkTask) data;
        if (!task.isCanceled() && task.getResult() == ResultCode.SUCCESS) {
            push();
        }
    }

    public void setPhotoPath(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // An existing loader is replaced only when the path differs. When there is no state or no
        // loader yet, the path is ignored.
        PhotoMomentState state = (PhotoMomentState) getState();
        if (null == state || null == state.photo
                || path.equals(state.photo.getPath())) {
            return;
        }
        state.photo = new PhotoLoader(path);
    }

    /**
     * upload photo
     *
     * @param path path
     * @return success or failed
     */
    public boolean uploadPhoto(final String path) {
        if (isUpdating()) {
            return true;
        }

        // Photo data that is already uploaded skips straight to publishing.
        if (null != photoData) {
            return push();
        }

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        final PhotoMomentState state = (PhotoMomentState) getState();
        if (null == state) {
            return false;
        }
        // Reuses the existing loader for the same path, or creates one for a new path.
        if (null == state.photo || !path.equals(state.photo.getPath())) {
            state.photo = new PhotoLoader(path);
        }

        // A file whose size the loader cannot supply is not uploaded.
        Size size = state.photo.getSize();
        if (null == size) {
            return false;
        }

        final UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
        if (null == session) {
            return false;
        }
        // Refreshing sets the city and adds this moment to the active session before the upload is
        // queued.
        refreshContext();

        FileSpec spec;
        // The spec follows the image's shape: 1080x720 is wider, so it gets IMAGE_WIDTH_BIGGER,
        // and 720x1080 gets IMAGE_WIDTH_SMALLER.
        if (size.width == size.height) {
            //square
            spec = FileSpec.IMAGE_SQUARE;
        } else if (size.width > size.height) {
            spec = FileSpec.IMAGE_WIDTH_BIGGER;
        } else {
            spec = FileSpec.IMAGE_WIDTH_SMALLER;
        }

        final ImageItem item = new ImageItem(session.getUser().getUserId(), spec, path, size.width, size.height);
        final PhotoUploadTask task = new PhotoUploadTask(this, item);
        // The task is held weakly so that doDelete can cancel it without keeping the task alive.
        state.uploadTask = new WeakReference(task);

        // beginUpdate runs before submitting so that isUpdating already holds; if the queue
        // refuses the task, endUpdate undoes it.
        beginUpdate();
        final boolean ok = AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", task);
        if (ok) {
            return true;
        } else {
            endUpdate();
            return false;
        }
    }
}
