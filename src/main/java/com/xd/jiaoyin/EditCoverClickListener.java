/*
 * On the user's own profile, a cover tap asks for confirmation and then starts a cover upload
 * through RequestCoverClickListener; taps on other users' profiles do nothing.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.view.View;

import com.ixmefen.moment.RelationType;

class EditCoverClickListener implements View.OnClickListener
{

    final JiaoyinActivity activity;

    EditCoverClickListener(JiaoyinActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (activity.user.getRelationship() == RelationType.SELF)
        {
            // No dialog appears when pictureUploader is null, since the confirm action calls it.
            if (activity.pictureUploader != null)
            {
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.action_modify_cover_pic)
                        .setPositiveButton(R.string.ok,
                                new RequestCoverClickListener(this))
                        .setNeutralButton(R.string.cancel, null)
                        .show();
            }
        }
    }

}
