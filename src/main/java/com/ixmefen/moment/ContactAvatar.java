package com.ixmefen.moment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;

import java.lang.ref.SoftReference;

/**
 * ContactAvatar is the avatar of one of the user's contacts. It loads the thumbnail
 * on request and keeps it in a soft reference.
 */
public class ContactAvatar extends UpdatableObservable
{
    private String contactId;
    /**
     * The soft reference lets the bitmap be reclaimed under memory pressure, so getBitmap may
     * return null even after setBitmap.
     */
    private transient SoftReference bitmapRef = null;
    /**
     * Set when a load fails, and nothing here resets it, so isLoadable stays false for this
     * object.
     */
    boolean loadFailed = false;

    /**
     * @param contactId contact ID is used to index the user's contact and avatar
     */
    public ContactAvatar(String contactId)
    {
        this.contactId = contactId;
    }

    public ContactAvatar(String contactId, Bitmap avatar)
    {
        this.contactId = contactId;
        bitmapRef = new SoftReference(avatar);
    }

    public void setBitmap(Bitmap avatar)
    {
        bitmapRef = new SoftReference(avatar);
    }

    public boolean isLoadable()
    {
        return !loadFailed;
    }

    public Bitmap getBitmap()
    {
        Bitmap bitmap = null;

        if (bitmapRef != null)
        {
            bitmap = (Bitmap) bitmapRef.get();
        }

        return bitmap;
    }

    public boolean loadAvatar(Context context)
    {
        // A running load returns true and nothing is queued. An empty contact id returns false.
        if (!isUpdating())
        {
            if (TextUtils.isEmpty(contactId))
            {
                return false;
            }

            ContactAvatarTask task = new ContactAvatarTask(this, context, contactId);
            // The object is marked as updating before queuing, and endUpdate undoes that if the
            // queue refuses the task.
            beginUpdate();

            if (!AppComponents.getInstance().getRequestManager()
                    .submitTask(TaskType.PARALLEL_TASK, "queue_global", task))
            {
                endUpdate();
                return false;
            }
        }

        return true;
    }

    public String getContactID()
    {
        return this.contactId;
    }
}
