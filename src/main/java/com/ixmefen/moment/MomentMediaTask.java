/*
 * Loads media for a set of map places. requestMedia sends one flag request carrying every place's
 * moment id. When the reply reaches the UI thread, MomentMediaRequest calls loadMedia, which turns
 * each entry into an image or video object stored on the matching place and then refreshes every
 * overlay icon. Reply entries are paired with places by position, so the i-th entry belongs to the
 * i-th place.
 */
package com.ixmefen.moment;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.UserFlagRequest;
import com.ixmefen.net.response.ExtraDataEntry;
import com.ixmefen.utility.MapPlace;
import com.ixmefen.widget.PhotoMapOverlayItem;
import com.ixmefen.widget.PhotoMapGoogleOverlayItem;
import com.xd.jiaoyin.JYApplication;

import java.util.Set;

class MomentMediaTask extends UpdatableObservable
{
    private MapPlace[] places;
    private Set boxes;
    private long userId;
    
    public MomentMediaTask(MapPlace[] places, Set boxes, long userId)
    {
        this.places = places;
        this.boxes = boxes;
        this.userId = userId;
    }
    
    /**
     * Sets the media of the places and refreshes the icons.
     */
    final void loadMedia(ExtraDataEntry[] extras)
    {
        // A reply whose length differs from places is skipped entirely, but the overlay icons
        // below are still refreshed.
        if (null != extras && extras.length == places.length)
        {
            for(int i = 0; i < extras.length; i++)
            {
                byte[] extra = extras[i].extraData;
                if (null != extra && 0 < extra.length)
                {
                    // the last byte tells the kind of media
                    byte typeCode = extra[extra.length -1];
                    FileSpec spec = FileSpec.NONE;
                    FileSpec[] types = FileSpec.values();
                    // The loop does not stop at a match, so if several FileSpec values shared a
                    // code the last one would win. An unknown code stays NONE and falls to the
                    // default case, which leaves the place's media untouched.
                    for(FileSpec type : types)
                    {
                        if (type.code == typeCode)
                        {
                            spec = type;
                        }
                    }

                    switch(spec)
                    {
                    case IMAGE_SQUARE:
                    case IMAGE_WIDTH_BIGGER:
                    case IMAGE_WIDTH_SMALLER:
                    case GIF_SQUARE:
                    case GIF_WIDTH_BIGGER:
                    case GIF_WIDTH_SMALLER:
                    {
                        // A media object the byte-key cache already holds is reused; a new one is
                        // built from the raw bytes only when none is found.
                        PushFrame push = AppComponents.getInstance().getByteKeyCache().getItem(extra);
                        if (null == push)
                        {
                            push = new CachedImage(extra);
                        }
                        places[i].media = push;
                        break;
                    }

                    // Video kinds use the same cache-first lookup but build a VideoMedia instead.
                    case VIDEO_SQUARE:
                    case VIDEO_WIDTH_BIGGER:
                    case VIDEO_WIDTH_SMALLER:
                    {
                        PushFrame push = AppComponents.getInstance().getByteKeyCache().getItem(extra);
                        if (null == push)
                        {
                            push = new VideoMedia(extra);
                        }
                        places[i].media = push;
                        break;
                    }

                    default:
                    }
                }
            }
        }

        if (null != boxes)
        {
            for(Object overlay : boxes)
            {
                // The application's maps flag decides the overlay class; each element of boxes
                // must be of that class or the cast throws.
                if (JYApplication.mapsAvailable)
                {
                    ((PhotoMapGoogleOverlayItem) overlay).updateIcon();
                }
                else
                {
                    ((PhotoMapOverlayItem) overlay).refreshIcon();
                }
            }
        }        
    }
    
    /**
     * @return true if the request is sent or already running.
     */
    public boolean requestMedia()
    {
        // A call while a request is running sends nothing and returns true.
        if (!isUpdating())
        {
            UserSession account = AppComponents.getInstance().getUserCache().getActiveUser();
            if (null == account)
            {
                return false;
            }

        	// Ids are gathered in the order of places, which loadMedia relies on when it pairs
        	// reply entries with places.
        	long[] momentIds = new long[places.length];
            for(int i = 0; i < momentIds.length; i++)
            {
                momentIds[i] = places[i].momentID;
            }
            
            UserFlagRequest flags = new UserFlagRequest(account, userId, (short) 1, momentIds);
            MomentMediaRequest request = new MomentMediaRequest(this, flags);

            // The update begins before submitting so that a rejected submit can end it and report
            // false.
            beginUpdate();
            if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK,
                    "queue_global", request))
            {
                endUpdate();
                return false;
            }
        }

        return true;
    }
}
