/*
 * Extends a content moment with a video: payload_ holds the uploaded video's media once it exists,
 * and VideoState keeps the local file, title and cover bytes while the moment is a draft.
 * Publishing is a chain driven by push: with no payload, uploadVideo submits a CoverUploadTask
 * when no cover is known, or a VideoUploadTask when one is, and each successful task reaches
 * notifyAllObservers, which calls push again. After the VideoUploadTask response, applyCover sets
 * payload_, and the next push sends the moment packet through the base class with the payload's
 * frame bytes and city.
 */
package com.ixmefen.moment;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixmefen.api.NetworkTask;
import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.ExtraFlag;
import com.ixmefen.protocol.Feed;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.ResultCode;
import com.ixmefen.protocol.StatusPacket;
import com.ixmefen.h.request.ImageItem;
import com.ixmefen.h.request.VideoUploadRequest;
import com.ixmefen.utility.City;
import com.ixmefen.utility.ImageHelper;
import com.ixmefen.utility.Size;
import com.ixmefen.utility.StringHelper;

import java.lang.ref.WeakReference;

public class VideoMoment extends ContentMoment{
    
    private VideoMedia payload_ = null;
    private City city_ = null;
    
    public VideoMoment() {
        super();
    }
    
    /**
     * The feed's media key is looked up in the shared byte-key cache; a miss or an entry of
     * another type yields a new VideoMedia for that key.
     */
    public VideoMoment(Feed raw) {
        super(raw);
        if (raw.stats.mediaKey != null && raw.stats.mediaKey.length > 0) {
            VideoMedia media = null;
            try {
                media = (VideoMedia) AppComponents.getInstance().getByteKeyCache().getItem(raw.stats.mediaKey);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            if (media == null) {
                media = new VideoMedia(raw.stats.mediaKey);
            }
            payload_ = media;
        }
        if (raw.stats.cityId != null && raw.stats.cityId.length > 0) {
            city_ = new City(raw.stats.cityId);
        }
    }
    
    /**
     * Called with the cover bytes after the video upload; the local file's cached bitmap, if any,
     * is passed straight to the new media.
     */
    void applyCover(byte[] raw) {
        payload_ = new VideoMedia(raw);
        VideoState state = (VideoState) getState();
        if (state != null && state.media != null) {
            Bitmap bmp = state.media.getCachedBitmap();
            if (bmp != null) {
                payload_.onBitmapLoaded(bmp, null);
            }
        }
    }
    
    public void setPayload(VideoMedia payload) {
        this.payload_ = payload;
    }
    
    public void setCity(City city) {
        city_ = city;
    }
    
    /**
     * Ignored for a published moment, a draft with no media yet, or an empty title or path; a new
     * PhotoLoader is made only when the path changed, while title and cover are always
     * overwritten.
     */
    public void setVideo(String title, String path, byte[] thumbnail) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(path)) return;
        VideoState state = (VideoState) getState();
        if (state == null || state.media == null) return;
        state.title = title;
        if (!path.equals(state.media.getPath())) {
            state.media = new PhotoLoader(path);
        }
        state.cover = thumbnail;
    }
    
    public City getCity() {
        return city_;
    }
    
    @Override
    protected void refreshContext() {
        super.refreshContext();
        // City comes from the location cache, alongside the base timezone and location.
        city_ = AppComponents.getInstance().getLocationCache().getCity();
    }
    
    @Override
    public StatusPacket toMessage() {
        StatusPacket packet = super.toMessage();
        // Reads payload_ without a null check, so it must run only once payload_ is set; push only
        // reaches it in that case.
        packet.keyLength = (byte) payload_.getFrameBytes().length;
        packet.mediaKey = payload_.getFrameBytes();
        if (city_ != null) {
            packet.flags |= ExtraFlag.CITY_ID.getCode();
            packet.cityId = city_.getCityNameBytes();
        }
        return packet;
    }

    @Override
    protected boolean shouldRefreshContext() {
        // The base push therefore skips refreshContext; uploadVideo calls it instead, so the
        // location and city sent are those at upload start.
        return false;
    }

    @Override
    public MomentOptions createState() {
        return new VideoState();
    }

    @Override
    public boolean isReady() {
        VideoState state = (VideoState) getState();
        // Also ready while the video has no payload yet, so a draft can be deleted mid-upload.
        return state == null || payload_ == null || !isUpdating();
    }
    
    public PhotoLoader getMediaFile() {
        VideoState state = (VideoState) getState();
        PhotoLoader ret = null;
        if (state != null) {
            ret = state.media;
        }
        return ret;
    }

    @Override
    protected boolean doDelete() {
        // The pending task is reached through a weak reference and may already be gone. An
        // updating draft is dropped from the session here, since the base doDelete returns without
        // acting while isUpdating is true.
        VideoState state = (VideoState) getState();
        if (state != null && state.pendingTask != null) {
            NetworkTask task = (NetworkTask) state.pendingTask.get();
            if (task != null) {
                task.cancel();
            }
        }
        if (isUpdating() && state != null) {
            UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
            if (session != null) {
                session.removeObjectFromAll(this);
            }
        }
        return super.doDelete();
    }
    
    public VideoMedia getPayload() {
        return payload_;
    }
    
    public VideoState getVideoState() {
        return (VideoState) getState();
    }

    @Override
    protected byte[] getExtraBytes() {
        // Extra bytes for the base class are the payload's frame bytes, or null before upload.
        byte[] extra = null;
        if (payload_ != null) {
            extra = payload_.getFrameBytes();
        }
        return extra;
    }
    
    @Override
    public boolean push() {
        // Returns true when a request is already running. Without a payload it needs a title and
        // media in the draft, otherwise it returns false; with a payload it publishes through the
        // base push.
        boolean ret = false;
        if (isUpdating()) {
            ret = true;
        } else if (payload_ == null) {
            VideoState state = (VideoState) getState();
            if (state != null && !TextUtils.isEmpty(state.title) && state.media != null) {
                ret = uploadVideo(state.title, state.media.getPath());
            }
        } else {
            ret = super.push();
        }
        return ret;
    }

    @Override
    public MomentDraft toCache() {
        // With a payload the draft keeps only its frame bytes. Without one, the local file must
        // decode to a bitmap, which is cached on the media, and then the title goes in photoUrl,
        // the cover in mediaData and the path in videoUrl. No title, no media or an undecodable
        // file yields null.
        MomentDraft draft = super.toCache();
        if (draft != null) {
            draft.type = MomentType.VIDEO;
            if (payload_ != null) {
                draft.mediaData = payload_.getFrameBytes();
            } else {
                VideoState state = (VideoState) getState();
                if (state != null && !TextUtils.isEmpty(state.title) && state.media != null) {
                    String path = state.media.getPath();
                    boolean ok = false;
                    if (!TextUtils.isEmpty(path)) {
                        Bitmap thumb = ImageHelper.decodeFile(path);
                        state.media.cacheBitmap(thumb);
                        if (state.media.getCachedBitmap() != null) {
                            ok = true;
                        }
                    }
                    if (ok) {
                        draft.photoUrl = state.title;
                        draft.mediaData = state.cover;
                        draft.videoUrl = path;
                    } else {
                        draft = null;
                    }
                } else {
                    draft = null;
                }
            }
        }
        return draft;
    }
    
    @Override
    public MomentType getMomentType() {
        return MomentType.VIDEO;
    }
    
    public boolean uploadVideo(String title, String path) {
        // Returns true while a request runs or once a task is submitted, and with a payload it
        // just calls push. It returns false for an empty title or path, a published moment, no
        // session, or a file whose size is unknown.
        boolean ret = false;
        if (isUpdating()) {
            ret = true;
        } else if (payload_ != null) {
            ret = push();
        } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(path)) {
            VideoState state = (VideoState) getState();
            if (state != null) {
                UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
                if (session != null) {
                    refreshContext();
                    state.title = title;
                    if (state.media == null) {
                        state.media = new PhotoLoader(path);
                    } else {
                        state.media.setPath(path);
                    }
                    Size size = state.media.getSize();
                    if (size != null) {
                        FileSpec spec;
                        // The aspect picks the spec: 1280x720 is wider, 720x1280 narrower, 720x720
                        // square.
                        if (size.width == size.height) {
                            spec = FileSpec.VIDEO_SQUARE;
                        } else if (size.width > size.height) {
                            spec = FileSpec.VIDEO_WIDTH_BIGGER;
                        } else {
                            spec = FileSpec.VIDEO_WIDTH_SMALLER;
                        }
                        UpdateRequest task;
                        // With a known cover the file is uploaded directly, otherwise the cover is requested first
                        if (state.cover != null && state.cover.length > 0) {
                            ImageItem item = new ImageItem(session.getUser().getUserId(), spec, path, size.width, size.height);
                            byte[] cover = state.cover;
                            // The cover bytes, as a hex string, become the item's original file
                            // id.
                            item.setOriginalFileId(StringHelper.bytesToHexString(cover));
                            VideoUploadTask uploadTask = new VideoUploadTask(this, item, cover);
                            task = uploadTask;
                            // Held weakly so doDelete can cancel the task without this reference
                            // keeping it alive.
                            state.pendingTask = new WeakReference<UpdateRequest>(uploadTask);
                        } else {
                            VideoUploadRequest request = new VideoUploadRequest(session.getUser().getUserId(), spec, title);
                            CoverUploadTask coverTask = new CoverUploadTask(this, request);
                            task = coverTask;
                            state.pendingTask = new WeakReference<UpdateRequest>(coverTask);
                        }
                        // beginUpdate runs before submission so a second push returns early; a
                        // refused submission undoes it.
                        beginUpdate();
                        boolean submitted = AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, 
                                                                                                   "queue_global", task);
                        if (!submitted) {
                            endUpdate();
                        } else {
                            ret = true;
                        }
                    }
                }
            }
        }
        return ret;
    }

    
    @Override
    public void notifyAllObservers(Object data) {
        super.notifyAllObservers(data);
        // A successful, uncanceled task restarts push, which moves the upload chain to its next
        // step; other data and failed tasks only reach the observers.
        if (data instanceof NetworkTask) {
            NetworkTask task = (NetworkTask) data;
            if (!task.isCanceled() && task.getResult() == ResultCode.SUCCESS) {
                push();
            }
        }
    }
}
