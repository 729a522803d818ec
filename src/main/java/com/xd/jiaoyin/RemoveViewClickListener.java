/*
 * Removes the tapped view from its parent, which closes the full-screen picture overlay that
 * CoverViewClickListener adds.
 */
package com.xd.jiaoyin;

import android.view.View;
import android.view.ViewGroup;

class RemoveViewClickListener implements View.OnClickListener
{

    final CoverViewClickListener owner;

    RemoveViewClickListener(CoverViewClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        ViewGroup root = (ViewGroup) v.getParent();
        root.removeView(v);
    }

}
