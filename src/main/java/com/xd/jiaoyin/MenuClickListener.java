/*
 * Menu button on a JiaoyinActivity profile. When the shown user is the active session's own user,
 * it opens ListMenuActivity with no_path set and the menu_in animation; otherwise the shared
 * helper opens the list menu.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;

import com.ixmefen.app.Activity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.UserSession;

class MenuClickListener implements View.OnClickListener
{

    final JiaoyinActivity activity;

    MenuClickListener(JiaoyinActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
        // The comparison is by reference, so a different User object for the same account takes
        // the else branch.
        if (session != null && session.getUser() == activity.user)
        {
            Intent intent = new Intent(activity.getApplicationContext(), ListMenuActivity.class);
            intent.putExtra("no_path", true);
            Activity.navigateTo(activity, intent);
            // Must follow the navigateTo call so the transition applies to that launch.
            activity.overridePendingTransition(R.anim.menu_in, R.anim.fade_out);
        }
        else
        {
            Activity.openListMenuCurrent();
        }
    }

}
