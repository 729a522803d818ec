/*
 * Loads one contact's avatar bitmap on a background thread and hands it to the owning avatar on
 * the UI thread. A failure marks the avatar so that isLoadable reports false.
 */
package com.ixmefen.moment;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixmefen.utility.ImageHelper;

class ContactAvatarTask extends ProgressTaskListener
{
	final ContactAvatar owner;
	final Context context;
	final String contactId;
	ContactAvatarTask(ContactAvatar owner, Context context, String contactId)
	{
		super(owner);
		this.owner = owner;
		this.context = context;
		this.contactId = contactId;
	}

    @Override
    public Object doOnBackground()
    {
        return ImageHelper.getContactAvatar(context, contactId);
    }

    @Override
    public void doOnResultAtUIThread(Object result)
    {
        try
        {
            // A result that is not a Bitmap is logged and the old bitmap kept; the superclass
            // callback still runs.
            owner.setBitmap((Bitmap) result);
        }
        catch (ClassCastException ex)
        {
            ex.printStackTrace();
        }

        super.doOnResultAtUIThread(result);
    }

    @Override
    public void doOnFailedAtUIThread()
    {
        owner.loadFailed = true;
    }
}
