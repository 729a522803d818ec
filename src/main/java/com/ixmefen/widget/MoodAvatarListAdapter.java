/*
 * Supplies avatar button views for a list-like linear layout from a raw list of pairs, each
 * pairing a User with a BadgeType. A null list counts as empty.
 */
package com.ixmefen.widget;

import android.util.Pair;
import android.view.View;

import com.ixmefen.moment.BadgeType;
import com.ixmefen.moment.User;

import java.util.ArrayList;

class MoodAvatarListAdapter extends ListItemProvider {

    public ArrayList items = null;
    @Override
    public int getCount() {        
        return items != null ? items.size() : 0;
    }

    @Override
    public View getItemView(int position, View convertView, ListLikeLinearLayout containerTab) {
        MoodAvatarButtonView avatarView = null;
        try {
            // A recycled view of another type is logged and discarded, and a fresh avatar button
            // is built below.
            if (null != convertView)  {
                avatarView = (MoodAvatarButtonView)convertView;
            }                
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }
        
        if (null == avatarView) {
            avatarView = new MoodAvatarButtonView(containerTab.getContext());
        }
        
        // Every element must be a Pair whose first value is a User and whose second is a
        // BadgeType, or these casts throw.
        avatarView.setUserWithBadge((User)((Pair)items.get(position)).first, (BadgeType)((Pair)items.get(position)).second);
        return avatarView;
    }

}
