/*
 * Turns a message entry into a social account row. The entry's status picks one of four share
 * sites and its preview becomes the account name. getTitle formats both into a localized string.
 */
package com.ixmefen.moment;

import android.content.Context;

import com.ixmefen.protocol.MessageInfo;
import com.ixmefen.protocol.ShareSite;
import com.xd.jiaoyin.R;

/**
 * This is the class representing a social account item
 */
public class SocialAccountItem extends UserEntry
{
    private String account;
    private ShareSite socialType;
    /**
     * Construct a new social account with an open data entry
     */
    public SocialAccountItem(MessageInfo entry)
    {
        super(entry);
        
        // Statuses 2 to 5 each map to one site; any other status leaves socialType null, so
        // getTitle matches no branch.
        switch(entry.status)
        {
        case 2:
        	socialType = ShareSite.SINA;
        	break;
        case 3:
        	socialType = ShareSite.TENCENT;
        	break;
        case 4:
        	socialType = ShareSite.KAIXIN;
        	break;
        case 5:
        	socialType = ShareSite.RENREN;
        	break;
        default:
        }
        
        account = entry.preview;
    }

    @Override
    public String getTitle(Context context)
    {
        // An unmatched site gives an empty title, so the formatted string still holds the account
        // name.
        String title = "";
        if (ShareSite.SINA == socialType)
        {
            title = context.getResources().getString(R.string.sina_microblog);
            
        }
        else if (ShareSite.TENCENT == socialType)
        {
            title = context.getResources().getString(R.string.tencent_microblog);
        }
        else if (ShareSite.KAIXIN == socialType)
        {
            title = context.getResources().getString(R.string.kaixin);
        }
        else if (ShareSite.RENREN == socialType)
        {
            title = context.getResources().getString(R.string.renren);
        }

        return String.format(context.getString(R.string.social_item), title, account);
    }

}
