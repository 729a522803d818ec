/*
 * Handles taps on the picture of JiaoyinActivity's shown user. For another user with a picture, it
 * lays a full-screen OrignalImageView over root_view, and a tap on that view removes it again
 * through RemoveViewClickListener. On the user's own profile, it asks for confirmation and then
 * starts a picture upload through RequestPictureClickListener.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixmefen.moment.RelationType;
import com.ixmefen.widget.OrignalImageView;

class CoverViewClickListener implements View.OnClickListener
{

    final JiaoyinActivity activity;

    CoverViewClickListener(JiaoyinActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Any relationship other than SELF opens the viewer. user must be non-null here.
        if (activity.user.getRelationship() != RelationType.SELF)
        {
            // A user without a picture gets no overlay, and the tap does nothing.
            if (activity.user.getPicture() != null)
            {
                OrignalImageView imageView = new OrignalImageView(activity);
                imageView.setId(R.id.original_image);
                imageView.setBackgroundColor(activity
                        .getResources().getColor(R.color.black));
                imageView.setImageSource(activity.user.getPicture(), null);
                RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT);
                // The overlay fills root_view, found from the tapped view's root, and covers the
                // screen until it is tapped.
                ViewGroup root = (ViewGroup)v.getRootView().findViewById(R.id.root_view);
                root.addView(imageView, layout);
                imageView.setOnClickListener(new RemoveViewClickListener(this));
            }
        }
        else
        {
            // Without a pictureUploader, a tap on the own profile shows nothing.
            if (activity.pictureUploader != null)
            {
                new AlertDialog.Builder(activity)
                        .setMessage(
                                R.string.action_modify_picture)
                        .setPositiveButton(
                                R.string.ok,
                                new RequestPictureClickListener(
                                        this))
                        .setNeutralButton(
                                R.string.cancel, null)
                        .show();
            }
        }
    }

}
