/*
 * Holds one post: its id, author, creation time, timezone, visibility, location, type flags,
 * participants, likes and comments, plus draft options in state. A moment built with the
 * no-argument constructor is a local draft whose state comes from createState; one built from a
 * Feed leaves state null and is registered in the moment cache. push turns a draft into a network
 * request, onPublished clears state and stores the id from the response, and applyUpdate refreshes
 * a published moment from a later Feed. Requests are bracketed by beginUpdate and endUpdate, and
 * isUpdating stops a second request while one runs.
 */
package com.ixmefen.moment;

import android.util.Pair;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.Feed;
import com.ixmefen.protocol.Mention;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.StatusPacket;
import com.ixmefen.h.request.ChunkRequest;
import com.ixmefen.h.request.IdRequest;
import com.ixmefen.h.request.PayloadRequest;
import com.ixmefen.net.response.CountedResponse;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.StringHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import junit.framework.Assert;

public abstract class Moment extends UpdatableObservable {

    /**
     * Stays 0 for a draft until onPublished sets it.
     */
    private long momentID_ = 0;
    private User user_ = null;
    private Date createdAt = null;
    private String timezone = null;
    /**
     * New drafts start private.
     */
    private Permission permission_ = Permission.PRIVATE;
    private GlobalLocation location_ = null;
    private int flags = 0;
    
    private MomentFetcher participants = new MomentFetcher();
    /**
     * Pairs of User and BadgeType, at most one per user, with a like added locally placed at index
     * 0; null until a feed carries mentions or addLike runs.
     */
    private ArrayList likes = null;
    private int commentCount = 0;
    private MomentList comments = new MomentList();
    /**
     * Non-null only while the moment is a local draft; push, doDelete, isReady, toCache and the
     * option setters all branch on it.
     */
    private MomentOptions state = null;
    
    /**
     * The author is the active user when there is one, else null, which later makes addLike return
     * false.
     */
    public Moment() {
        UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
        if (session != null) {
            user_ = session.getUser();
        }
        state = createState();
        createdAt = new Date();
    }
    
    /**
     * Builds a published moment from a feed, so state stays null.
     */
    public Moment(Feed proto) {
        Assert.assertNotNull(proto);
        // The feed's momentId is what applyUpdate compares against.
        momentID_ = proto.momentId;
        user_ = AppComponents.getInstance().getUserCache().getUser(proto.userId);
        if (user_ == null) {
            user_ = new User(proto.userId);
        }
        createdAt = new Date(proto.createdAt);
        timezone = StringHelper.byteToTimezoneString(proto.stats.timezone);
        permission_ = proto.stats.visibility.toPermission();
        // Coordinates arrive as integer millionths of a degree, so 31230000 becomes 31.23.
        location_ = new GlobalLocation((float) (proto.stats.latitude / 1e6),
                                      (float) (proto.stats.longitude / 1e6));
        flags = proto.type;
        
        // Participants are replaced only when the author list is non-empty; ids unknown to the
        // user cache get a bare User.
        if (proto.author != null && proto.author.ids != null && proto.author.ids.length > 0) {
            ArrayList users = new ArrayList();
            for (long uid : proto.author.ids) {
                User user = AppComponents.getInstance().getUserCache().getUser(uid);
                if (user == null) {
                    user = new User(uid);
                }
                users.add(user);
            }
            participants.replaceUsers(users);
        }
        
        // Walked from the end so that only one like per user is kept
        if (proto.mentions != null && proto.mentions.length > 0) {
            Set idSet = new TreeSet();
            likes = new ArrayList();
            for (int i = proto.mentions.length - 1; i >= 0; --i) {
                Mention mention = proto.mentions[i];
                User user = AppComponents.getInstance().getUserCache().getUser(mention.userId);
                if (user == null) {
                    user = new User(mention.userId);
                }
                if (!idSet.contains(user.getUserId())) {
                    idSet.add(user.getUserId());
                    Pair pair = new Pair(user, mention.badge.getBadgeType());
                    likes.add(pair);
                }
            }
        }
        // The feed total is kept only when at least three comments are included: total 10 with 5
        // sent stays 10, total 10 with 2 sent becomes 2, and no comment array gives 0.
        commentCount = proto.commentCount;
        comments.loadItems(proto.comments);
        if (proto.comments == null) {
            commentCount = 0;
        } else if (3 > proto.comments.length) {
            commentCount = proto.comments.length; 
        }
        // Registered in the moment cache under the feed's id.
        AppComponents.getInstance().getMomentCache().putMoment(this);
    }
    
    // Takes back a like whose request failed, if it is still the user's current one
    void removeLike(User user, BadgeType type) {
        if (likes != null) {
            for (Iterator it = likes.iterator(); it.hasNext(); ) {
                Pair pair = (Pair) it.next();
                // Users are compared by reference, so this relies on the tracker handing out one
                // User instance per user.
                if (pair.first == user) {
                    // The loop stops at the user's first pair whether or not it is removed, so
                    // later pairs are never examined.
                    if (pair.second == type) {
                        it.remove();
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Re-registers the moment in the cache because its id has just changed.
     */
    private void updateIdAndTime(long id, int time) {
        momentID_ = id;
        createdAt = new Date(time);
        AppComponents.getInstance().getMomentCache().putMoment(this);
    }
    
    /**
     * state is cleared first so the moment stops counting as a draft; the session then keeps it
     * and subscribe adds the active user as a participant.
     */
    protected void onPublished(UserSession session, CountedResponse response) {
        state = null;
        updateIdAndTime(response.updatedAt, response.count);
        session.addObject(this);
        subscribe();
        AppComponents.getInstance().getMomentCache().putMoment(this);
    }
    
    /**
     * Returns true without a request when the user's like already has this type, and false with no
     * author or no active session. Otherwise the new like is shown at index 0 and a LikeTask is
     * submitted; if submission fails the new pair is removed and any replaced pair restored, e.g.
     * [A, self:y, B] liked with z becomes [self:z, A, B] and, on failure, goes back to [A, self:y,
     * B].
     */
    public boolean addLike(BadgeType type) {
        Assert.assertNotNull(type);
        boolean ret = false;
        if (user_ == null) {
            ret = false;
        } else {
            UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
            if (session == null) {
                ret = false;
            } else {
                User self = session.getUser();
                boolean ok = false;
                Pair previous = null;
                int previousIndex = 0;
                if (likes != null) {
                    for (Iterator it = likes.iterator(); it.hasNext(); ) {
                        Pair pair = (Pair) it.next();
                        if (pair.first == self) {
                            if (pair.second == type) {
                                ok = true;
                            } else {
                                previous = pair;
                                it.remove();
                            }
                            break;
                        }
                        // Counts the pairs before the user's own, giving the index at which a
                        // replaced like is restored.
                        ++previousIndex;
                    }
                } else {
                    likes = new ArrayList();
                }
                if (!ok) {
                    likes.add(0, new Pair<User, BadgeType>(self, type));
                    // The request names the author's id, this moment's id and the badge's link
                    // value.
                    ChunkRequest request = new ChunkRequest(session, user_.getUserId(), getMomentID(), type.getLinkType().getValue());
                    LikeTask task = new LikeTask(this, request, self, type);
                    ret = AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, 
                                                                                 "queue_global", task);
                    if (!ret) {
                        removeLike(self, type);
                        if (previous != null) {
                            likes.add(previousIndex, previous);
                        }
                    }
                } else {
                    ret = true;
                }
            }
        }
        return ret;
    }
    
    /**
     * Returns false and changes nothing when the feed is for another moment id.
     */
    public boolean applyUpdate(Feed proto) {
        Assert.assertNotNull(proto);
        boolean ret = true;
        if (proto.momentId != momentID_) {
            ret = false;
        } else {
            flags = proto.type;
            if (proto.author != null && proto.author.ids != null && proto.author.ids.length > 0) {
                ArrayList users = new ArrayList();
                for (long uid : proto.author.ids) {
                    User user = AppComponents.getInstance().getUserCache().getUser(uid);
                    if (user == null) {
                        user = new User(uid);
                    }
                    users.add(user);
                }
                participants.replaceUsers(users);
            }
            // An empty or missing mention list keeps the current likes.
            if (proto.mentions != null && proto.mentions.length > 0) {
                Set idSet = new TreeSet();
                likes = new ArrayList();
                for (int i = proto.mentions.length - 1; i >= 0; --i) {
                    Mention mention = proto.mentions[i];
                    User user = AppComponents.getInstance().getUserCache().getUser(mention.userId);
                    if (user == null) {
                        user = new User(mention.userId);
                    }
                    if (!idSet.contains(user.getUserId())) {
                        idSet.add(user.getUserId());
                        Pair pair = new Pair(user, mention.badge.getBadgeType());
                        likes.add(pair);
                    }
                }
            }
            // Same comment-count rule as in the feed constructor.
            commentCount = proto.commentCount;
            comments.loadItems(proto.comments);
            if (proto.comments == null) {
                commentCount = 0;
            } else if (3 > proto.comments.length) {
                commentCount = proto.comments.length; 
            }
        }
        return ret;
    }
    
    public void setLocation(GlobalLocation location) {
        location_ = location;
    }
    
    public void setAllowComments(boolean allowComments) {
        if (state != null) {
            state.allowComments = allowComments;
        }
    }
    
    public Date getCreatedAt() {
        return createdAt;
    }
    
    protected void refreshContext() {
        // Raw offset in whole hours, truncated: UTC+8 gives 28800000 / 3600000 = 8, and UTC+5:30
        // gives 5.
        timezone = StringHelper.byteToTimezoneString((byte) (TimeZone.getDefault().getRawOffset() / 3600000));
        // Location is read fresh unless a draft asked to hide it; a published moment, with null
        // state, always takes the tracker's location.
        if (state == null || !state.hideLocation) {
            location_ = AppComponents.getInstance().getLocationTracker().getGlobalLocation();
        } else {
            location_ = null;
        }
    }
    
    public ArrayList getComments() {
        return comments.getItems();
    }
    
    public void setHideLocation(boolean hideLocation) {
        if (state != null) {
            state.hideLocation = hideLocation;
        }
    }
    
    public StatusPacket toMessage() {
        StatusPacket payload = new StatusPacket();
        payload.momentType = getMomentType();
        payload.timezone = StringHelper.timezoneStringToByte(timezone);
        payload.visibility = permission_.toDevice();
        // Degrees go back to integer millionths, so 31.23 becomes about 31230000; a missing
        // location is sent as Integer.MAX_VALUE in both fields.
        if (location_ != null) {
            payload.latitude = (int) (location_.getOffsetLatitude() * 1e6);
            payload.longitude = (int) (location_.getOffsetLongitude() * 1e6);
        } else {
            payload.latitude = Integer.MAX_VALUE;
            payload.longitude = Integer.MAX_VALUE;
        }
        return payload;
    }
    
    protected boolean shouldRefreshContext() {
        return true;
    }
    
    public MomentOptions createState() {
        return new MomentOptions();
    }
    
    /**
     * A published moment is always ready; a draft is ready only when no request is in flight.
     */
    public boolean isReady() {
        return state == null || !isUpdating();
    }
    
    /**
     * Returns true without acting while an update runs. A draft is only dropped from the session's
     * lists; a published moment needs a server request keyed by its id, bracketed by beginUpdate
     * and endUpdate like push.
     */
    protected boolean doDelete() {
        boolean ret = true;
        if (!isUpdating()) {
            UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
            if (session == null) {
                ret = false;
            } else if (getState() != null) {
                session.removeObjectFromAll(this);
            } else {
                IdRequest request = new IdRequest(session, getMomentID());
                MomentPublishTask task = new MomentPublishTask(this, request, session);
                beginUpdate();
                if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, 
                                                                            "queue_global",
                                                                            task)) {
                    endUpdate();
                    ret = false;
                }
            } 
        }
        return ret;
    }
    
    public void incrementCommentCount() {
        ++commentCount;
    }
    
    public void decrementCommentCount() {
        --commentCount;
    }
    
    /**
     * Returns false only without an active session. The time slot is added and the user joins the
     * participants only when not already listed, so repeated calls add nothing.
     */
    public boolean subscribe() {
        boolean ret = true;
        UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
        if (session == null) {
            ret = false;
        } else {
            ArrayList users = getParticipants().getUsers();
            if (users == null || !users.contains(session.getUser())) {
                session.addTimeSlot(getMomentID(), getUser().getUserId());
                participants.addUser(session.getUser());
            }
        }
            
        return ret;
    }
    
    public MomentOptions getState() {
        return state;
    }

    public String getTimezone() {
        return timezone;
    }
    
    public Permission getPermission() {
        return permission_;
    }
    
    public int getFlags() {
        return flags;
    }
    
    public MomentFetcher getParticipants() {
        return participants;
    }
    
    public ArrayList getLikes() {
        return likes;
    }
    
    public int getCommentCount() {
        return commentCount;
    }

    public MomentList getCommentStore() {
        return comments;
    }
    
    /**
     * Returns true when a request is already running or one was submitted, and false for a
     * published moment, no session or a refused submission.
     */
    public boolean push() {
        boolean ret = false;
        if (isUpdating()) {
            ret = true;
        } else if (state != null) {
            UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
            if (session != null) {
                // Subclasses that return false here must refresh context themselves before the
                // packet is built.
                if (shouldRefreshContext()) {
                    refreshContext();
                }
                // The packet carries the creation time in seconds and allowComments as a single
                // byte, 1 or 0.
                PayloadRequest request = new PayloadRequest(session, toMessage(), createdAt.getTimeSeconds(),
                                                            (byte) (state.allowComments ? 1 : 0));
                MomentPushTask task = new MomentPushTask(this, request, session);
                beginUpdate();
                if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, 
                                                                            "queue_global",
                                                                            task)) {
                    endUpdate();
                } else {
                    ret = true;
                    state.allowComments = false;
                }
            }
        }
        return ret;
    }
    
    /**
     * Only drafts produce a cache record; published moments return null.
     */
    public MomentDraft toCache() {
        MomentDraft draft = null;
        if (state != null) {
            draft = new MomentDraft();
            draft.permission = permission_;
            draft.allowComments = state.allowComments;
            draft.allowShares = state.hideLocation;
        }
        return draft;
    }
    
    public abstract MomentType getMomentType();
    
    /**
     * Returns false while a draft's request runs; otherwise doDelete decides.
     */
    public boolean delete() {
        return !isReady() ? false : doDelete();
    }
    
    public void setFlags(int flags) {
        this.flags = flags;
    }
    
    public GlobalLocation getLocation() {
        return location_;
    }
    
    public long getMomentID() {
        return momentID_;
    }
    
    public User getUser() {
        return user_;
    }
    
    public void setPermission(Permission perm) {
        permission_ = perm;
    }
}
