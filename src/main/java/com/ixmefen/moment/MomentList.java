package com.ixmefen.moment;

import android.text.TextUtils;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.data.UserCache;
import com.ixmefen.protocol.Comment;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;

import java.util.ArrayList;

/**
 * MomentList is the base class of all moment list classes
 *
 */
public class MomentList extends UpdatableObservable implements ActivityHost
{
    /**
     * Null until something is loaded or added; clearItems sets it back to null.
     */
    protected ArrayList items = null;

    // The task for receiving user name list
    private UserListUpdate pendingUpdate = null;

    /**
     * Remove given items from item list.
     *
     * @param deleted  the list of items that is going to delete from our list.
     */
    public void removeItems(MomentItem[] deleted)
    {
        if (null != deleted && null != items)
        {
            for(int i = 0; i < deleted.length; i++)
            {
                // Each entry removes only the first equal item; items not in the list are ignored.
                items.remove(deleted[i]);
            }
        }
    }

    /**
     * Find the user from the input comments and add new users into
     * the user list.
     *
     * @param comments A list of comments
     */
    public void updateUsers(Comment[] comments)
    {
        // A null or empty input leaves an empty list, not null.
        if (comments != null && comments.length > 0)
        {
            UserCache cached = AppComponents.getInstance().getUserCache();
            ArrayList userIds = new ArrayList();

            for (Comment comment : comments)
            {
                User user = cached.getUser(Long.valueOf(comment.userId));

                // Users not yet cached, or cached without a name, must be fetched before the items
                // are built.
                if (user == null)
                {
                    userIds.add( new User(comment.userId));
                }
                else if (TextUtils.isEmpty(user.getName()))
                {
                    userIds.add(user);
                }
            }

            if (!userIds.isEmpty())
            {
                // This list stops observing the old update, so only the newest one can finish it.
                if (pendingUpdate != null)
                {
                    pendingUpdate.removeObserver(this);
                }

                pendingUpdate = new UserListUpdate(comments);
                pendingUpdate.addObserver(this);

                User[] users = new User[userIds.size()];
                for (int i = 0; i < userIds.size(); i++)
                {
                    users[i] = (User) userIds.get(i);
                }
                
                pendingUpdate.updateFlaggedUsers(users);
            }
            else
            {
                // When every user is already known, the items are built now without a request.
                loadItems(comments);
            }
        }
        else
        {
            this.items = new ArrayList();
        }
    }

	@Override
	public AMapActivity attachAMapActivity()
	{
		return null;
	}

	@Override
	public Activity attachActivity()
	{
		return null;
	}

	@Override
	public MapActivity attachMapActivity()
	{
		return null;
	}

    public void addItem(MomentItem item)
    {
        if (null != item)
        {
            if (null == items)
            {
                items = new ArrayList();
            }

            items.add(item);
        }
    }

    /**
     * Extension point for loading items from given comments
     */
    protected void loadItems(Comment[] comments)
    {
        if (comments != null && comments.length > 0)
        {
            // Replaces the whole list. Null or empty input leaves the current list as it is.
            this.items = new ArrayList(comments.length);
            for (int i = 0; i < comments.length; i++)
            {
                Comment comment = comments[i];
                MomentItem item = (MomentItem) AppComponents.getInstance()
                        .getMomentItemCache().get(Long.valueOf(comment.targetId));
                if (item == null)
                {
                    // An item registered with the moment item cache under the same id is reused;
                    // otherwise a new TextPoster is made.
                    item = new TextPoster(comment);
                }

                // Inserting at the front reverses the order: comments [a, b, c] give items [c, b,
                // a].
                items.add(0, item);
            }
        }
    }

    /**
     * @return the list of moments
     */
    public ArrayList getItems()
    {
        return this.items;
    }

    /**
     * Remove all items in this list.
     */
    public void clearItems()
    {
        if (null != items)
        {
            items.clear();
            items = null;
        }
    }

    /**
     * Override the method to handle the unbalance issue.
     */
    @Override
    public void endUpdate()
    {
        // While a user update is pending, this call and the notice below are held back. onNotify
        // releases both when the update ends.
        if (null == pendingUpdate)
        {
            super.endUpdate();
        }
    }

    /**
     * Hide the actual notify if pending user list task is running.
     */
    @Override
    public void notifyAllObservers(Object flag)
    {
        if (null == pendingUpdate)
        {
            super.notifyAllObservers(flag);
        }
    }

    /**
     * Called when the pending user list update is done.
     */
    public boolean onNotify(UpdatableObservable observerable, Object arg)
    {
        try
        {
            UserListUpdate updater = (UserListUpdate) observerable;

            ProtocolCallback response = (ProtocolCallback) arg;

            // Items are rebuilt only on success; otherwise the old list stays, but observers are
            // still notified.
            if (response.getResultState() == ResultState.SUCCESS)
            {
                loadItems(updater.getUsers());
            }

        }
        catch (ClassCastException e)
        {
            e.printStackTrace();
        }

        // The pending update must be cleared first, or the two calls below would still be held
        // back.
        pendingUpdate = null;
        endUpdate();
        notifyAllObservers(arg);
        return false;
    }
}
