/*
 * Feed item for a contact event whose describe picks its sentence by the event's contact type and,
 * for social platform contacts, names the platform and the contact.
 */
package com.ixmefen.moment;

import android.content.Context;

import com.xd.jiaoyin.R;
import com.ixmefen.net.response.ContactType;
import com.ixmefen.net.response.FeedEvent;

public class MomentContactItem extends UserBasedItem {
    private static final long serialVersionUID = 6362599391881854006L;
    private ContactType contactType;
    private String contactName;
    
    
    public MomentContactItem(FeedEvent event) {
        super(event);
        this.contactType = event.contactType;
        this.contactName = event.contactName;
    }

    @Override
    public String describe(Context context) {
        // The four platform types share moment_contact_sns_format, filled with the platform's
        // display string then contactName; e.g. SINA_CONTACT passes sns_sina_weibo and the contact
        // name.
        if(ContactType.SINA_CONTACT == contactType){
            return String.format(context.getString(R.string.moment_contact_sns_format), 
                    context.getResources().getString(R.string.sns_sina_weibo) ,contactName);
        }
        else if(ContactType.TENCENT_CONTACT == contactType){
            return String.format(context.getString(R.string.moment_contact_sns_format), 
                    context.getResources().getString(R.string.sns_tencent_weibo) ,contactName);
        }
        else if(ContactType.KAIXIN_CONTACT == contactType){
            return String.format(context.getString(R.string.moment_contact_sns_format), 
                    context.getResources().getString(R.string.sns_kaixin) ,contactName);
        }
        else if(ContactType.RENREN_CONTACT == contactType){
            return String.format(context.getString(R.string.moment_contact_sns_format), 
                    context.getResources().getString(R.string.sns_renren) ,contactName);
        }
        // Any other type, including a null contactType, falls through to
        // moment_contact_item_format filled with the item user's name.
        String title = context.getResources().getString(
                R.string.moment_contact_item_format);
        return String.format(title, getUser().getName());
    }
}
