/*
 * Holds the text, mentioned users and place of a moment, and shares the moment to outside
 * platforms. A moment built from a Feed reads these from the feed's stats, and toMessage and
 * toCache write them back into a StatusPacket or a MomentDraft. Platforms added with
 * addPendingOption go out together in one request after publishing, through MomentSetTask.
 * submitOption sends a single platform on its own through MomentOptionTask. Each platform moves
 * through three collections: pending before publishing, in flight while its own request runs, and
 * confirmed once a request succeeds.
 */
package com.ixmefen.moment;

import android.text.TextUtils;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.FileUploadRequest;
import com.ixmefen.net.response.CountedResponse;
import com.ixmefen.protocol.Feed;
import com.ixmefen.protocol.StatusPacket;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.Place;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class ContentMoment extends Moment {

    private String text = null;
    private ArrayList<User> withUsers = null;
    private Place place = null;
    /**
     * Platforms whose MomentOptionTask is queued or running. The set is created on first use, so
     * null means none.
     */
    private Set<SnsPlatform> inFlightOptions = null;
    /**
     * Platforms whose share request succeeded. This field is package-visible because
     * MomentOptionTask and SetResultSync add to it directly.
     */
    Set<SnsPlatform> confirmedOptions = null;
    /**
     * Platforms chosen before publishing, which onPublished sends together. It is a list, so a
     * duplicate is kept, but ORing its code a second time changes nothing.
     */
    ArrayList<SnsPlatform> pendingOptions = null;

    public ContentMoment(Feed item) {
        super(item);
        text = item.stats.content;

        // withUsers stays null, not an empty list, when the feed lists no ids.
        if (item.stats.ids != null && item.stats.ids.length > 0) {
            withUsers = new ArrayList<User>();
            for (int i = 0; i < item.stats.ids.length; ++i) {
                // Users known to the user cache are reused; for unknown ids a new User is
                // built from the id.
                User u = AppComponents.getInstance().getUserCache().getUser(Long.valueOf(item.stats.ids[i]));
                if (null == u) {
                    u = new User(item.stats.ids[i]);
                }
                withUsers.add(u);
            }
        }

        if (item.stats.attachment != null && item.stats.attachment.length > 0) {
            place = new Place(item.stats.attachment);
        }
    }

    public ContentMoment() {
        super();
    }

    @Override
    protected void onPublished(UserSession session, CountedResponse response) {
        super.onPublished(session, response);
        // The base handling above has already run; there is nothing more to send when no platform
        // was queued before publishing.
        if (null == pendingOptions || pendingOptions.isEmpty()) {
            return;
        }

        byte[] vicinityBytes = null;
        // Integer.MAX_VALUE in both coordinates marks a request with no location.
        int latitude = Integer.MAX_VALUE;
        int longitude = Integer.MAX_VALUE;
        if (null != place) {
            final GlobalLocation location = place.getLocation();
            if (null != location) {
                // Degrees are scaled to millionths and truncated, so 12.5 becomes 12500000.
                latitude = (int) (location.getLatitude() * 1E6);
                longitude = (int) (location.getLongitude() * 1E6);
            }

            final String vicinity = place.getString();
            if (!TextUtils.isEmpty(vicinity)) {
                try {
                    // If UTF-8 is rejected, the platform default charset is used instead.
                    vicinityBytes = vicinity.getBytes("UTF-8");
                } catch (final UnsupportedEncodingException e) {
                    vicinityBytes = vicinity.getBytes();
                }
            }
        }

        byte[] bytes = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                bytes = text.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                bytes = text.getBytes();
            }
        }

        // Each queued platform's share-site code is ORed into one mask so a single request covers
        // all of them; codes 1 and 4 would give 5.
        short flag = 0;
        for (SnsPlatform option : pendingOptions) {
            flag |= option.getShareSite().getCode();
        }

        // getExtraBytes supplies subclass media bytes, such as PhotoMoment's frame bytes; here it
        // is null by default.
        FileUploadRequest request = new FileUploadRequest(session, getMomentID(),
                getMomentType().getValue(), latitude, longitude, getExtraBytes(), bytes, vicinityBytes, flag);
        MomentSetTask task = new MomentSetTask(this, request);
        // When this task succeeds, SetResultSync moves every pending platform into
        // confirmedOptions.
        AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", task);
    }

    public boolean isInFlight(SnsPlatform option) {
        return null != inFlightOptions && inFlightOptions.contains(option);
    }

    public void markInFlight(SnsPlatform option) {
        if (null == inFlightOptions) {
            inFlightOptions = new HashSet<SnsPlatform>();
        }
        inFlightOptions.add(option);
    }

    /*
      * clear the inflight flag.
      */
    public void clearInFlight(SnsPlatform option) {
        if (null != inFlightOptions) {
            inFlightOptions.remove(option);
        }
    }

    @Override
    protected void refreshContext() {
        super.refreshContext();
        UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
        if (session != null) {
            session.addObject(this);
        }
    }

    @Override
    public StatusPacket toMessage() {
        StatusPacket message = super.toMessage();
        if (!TextUtils.isEmpty(this.text)) {
            message.content = new String(this.text);
        }
        if (null != withUsers && !withUsers.isEmpty()) {
            // The ids are copied in the same order as withUsers.
            message.idCount = (byte) withUsers.size();
            message.ids = new long[message.idCount];
            for (byte i = 0; i < message.idCount; ++i) {
                message.ids[i] = withUsers.get(i).getUserId();
            }
        }

        if (null != place) {
            // The attachment and its length are set only when the place yields non-empty bytes.
            byte[] attachBytes = place.getStringBytes();
            if (null != attachBytes && attachBytes.length > 0) {
                message.attachLength = (short) attachBytes.length;
                message.attachment = attachBytes;
            }
        }
        return message;
    }

    public ArrayList<User> getWithUsers() {
        return withUsers;
    }

    /**
     * Subclasses override this to add media bytes to both kinds of share request.
     */
    protected byte[] getExtraBytes() {
        return null;
    }

    @Override
    public MomentDraft toCache() {
        // A null draft from the base class is returned unchanged.
        MomentDraft draft = super.toCache();
        if (null != draft) {
            draft.text = text;
            if (null != withUsers && !withUsers.isEmpty()) {
                draft.mentionedUserIds = new long[withUsers.size()];
                for (int i = 0; i < draft.mentionedUserIds.length; ++i) {
                    draft.mentionedUserIds[i] = withUsers.get(i).getUserId();
                }
            }
            // mentionedUsers gets the same list reference even when it is null or empty, while
            // mentionedUserIds is filled only for a non-empty list.
            draft.mentionedUsers = withUsers;
            if (place != null) {
                draft.placeData = place.getStringBytes();
            }
        }
        return draft;
    }

    /**
     * @param option 待分享的平台
     * @return 是否成功
     */
    public boolean submitOption(SnsPlatform option) {
        // A platform that is already in flight counts as success, so repeated calls do not queue
        // duplicate requests.
        if (isInFlight(option)) {
            return true;
        }

        // The method fails without queuing anything when no user is active.
        UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
        if (null == session) {
            return false;
        }

        byte[] vicinityBytes = null;
        int latitude = Integer.MAX_VALUE;
        int longitude = Integer.MAX_VALUE;
        if (null != place) {
            GlobalLocation location = place.getLocation();
            if (null != location) {
                latitude = (int) (location.getLatitude() * 1E6);
                longitude = (int) (location.getLongitude() * 1E6);
            }

            String vicinity = place.getString();
            if (!TextUtils.isEmpty(vicinity)) {
                try {
                    vicinityBytes = vicinity.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    vicinityBytes = vicinity.getBytes();
                }
            }
        }

        byte[] bytes = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                bytes = text.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                bytes = text.getBytes();
            }
        }

        // Unlike onPublished, this flag holds only this one platform's code.
        short flag = option.getShareSite().getCode();
        FileUploadRequest httpRequest = new FileUploadRequest(session, getMomentID(),
                getMomentType().getValue(), latitude, longitude, getExtraBytes(), bytes, vicinityBytes, flag);

        MomentOptionTask task = new MomentOptionTask(this, httpRequest, option);
        // The platform is marked before submitting, so isInFlight already holds while the queue
        // takes the task. MomentOptionTask clears the mark when the task finishes or is canceled,
        // and the branch below clears it if the queue refuses the task.
        markInFlight(option);
        boolean queued = AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", task);
        if (queued) {
            return true;
        } else {
            clearInFlight(option);
            return false;
        }
    }

    public Place getPlace() {
        return place;
    }

    public String getText() {
        return text;
    }

    public void setWithUsers(final ArrayList<User> us) {
        withUsers = us;
    }

    public void setPlace(final Place place) {
        this.place = place;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public void addPendingOption(SnsPlatform option) {
        if (null == option) {
            return;
        }

        if (null == pendingOptions) {
            pendingOptions = new ArrayList<SnsPlatform>();
        }
        pendingOptions.add(option);
    }

    public boolean isConfirmed(SnsPlatform option) {
        return null != confirmedOptions && confirmedOptions.contains(option);
    }

    public void markConfirmed(SnsPlatform option) {
        if (null == confirmedOptions) {
            confirmedOptions = new HashSet<SnsPlatform>();
        }
        confirmedOptions.add(option);
    }
}
