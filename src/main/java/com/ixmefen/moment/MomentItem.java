package com.ixmefen.moment;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.Comment;
import com.ixmefen.h.request.RangeRequest;
import com.ixmefen.utility.City;
import com.ixmefen.utility.Date;

import junit.framework.Assert;

/**
 * Moments are ordered by time in seconds.
 */
public class MomentItem extends UpdatableObservable implements Comparable
{
    private long momentId = 0; // the item id of this comment
    private User user_ = null;
    private Date time = null;
    private City city = null;

    /**
     * Creates an item of the active user at the current time.
     */
    public MomentItem()
    {
        // Needs an active user; a null session throws here.
        this.user_ = AppComponents.getInstance().getUserCache().getActiveUser().getUser();

        this.time = new Date();
    }

    /**
     * Construct myself with provided Comment.
     * 
     * @param comment the comment that need to be covert into actual moment type
     */
    public MomentItem(Comment comment)
    {
        Assert.assertNotNull(comment);

        this.momentId = comment.targetId;

        // The cached session user is reused when there is one; otherwise a User holding only the
        // id stands in.
        this.user_ = AppComponents.getInstance().getUserCache()
                .getUser(Long.valueOf(comment.userId));

        if (this.user_ == null)
        {
            this.user_ = new User(comment.userId);
        }

        this.time = new Date(comment.count);
        
        // An empty or missing attachment leaves the city null.
        if (comment.attachment != null && comment.attachment.length > 0)
        {
            this.city = new City(comment.attachment);
        }
        
        // Registered with the moment item cache, which loadItems searches by targetId before
        // building a new item.
        AppComponents.getInstance().getMomentItemCache().putRecord(this);
    }

    public int compareTimeTo(MomentItem another)
    {
        // The result is negative when this item is earlier. For example, 100 - 160 gives -60.
        return time.getTimeSeconds() - another.getTime().getTimeSeconds();
    }

    protected void setIdAndTime(long momentId, int timeSeconds)
    {
        this.momentId = momentId;
        this.time = new Date(timeSeconds);
    }

    public long getMomentId()
    {
        return momentId;
    }

    public City getCity()
    {
        return city;
    }

    public Date getTime()
    {
        return time;
    }

    /**
     * Take the city from the user's current approximate location.
     */
    protected void loadCity()
    {
        city = AppComponents.getInstance().getLocationCache().getCity();
    }

    /*
     * Orders the items by time.
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object another)
    {
        // A non-MomentItem argument throws ClassCastException.
        return compareTimeTo((MomentItem) another);
    }

    /**
     * Sends the request for this item on the given moment; once done the item is
     * removed from the moment's list.
     * 
     * @return false if the request could not be sent
     */
    public boolean shareTo(Moment other)
    {
        Assert.assertNotNull(other);

        // While a share request is running, true is returned and nothing is sent.
        if (isUpdating())
        {
            return true;
        }
                
        UserSession active = AppComponents.getInstance().getUserCache().getActiveUser();
        if (null == active)
        {
            return false;
        }

        // The request carries the other moment's user id and this item's id.
        RangeRequest request = new RangeRequest(active, other.getUser()
                .getUserId(), getMomentId());
        MomentShareTask task = new MomentShareTask(this, request, other);
        // The item is marked as updating before queuing, and endUpdate undoes that if the queue
        // refuses the task.
        beginUpdate();
        if (!AppComponents.getInstance().getRequestManager()
                .submitTask(TaskType.PARALLEL_TASK, "queue_global", task))
        {
            endUpdate();
            return false;
        }

        return true;
    }

    public String getCityName()
    {
        return city != null ? city.getCityName() : null;
    }

    /**
     * Get the user of the moment.
     */
	public User getUser()
    {
        return user_;
    }
}
