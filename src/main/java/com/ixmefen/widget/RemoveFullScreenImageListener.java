/*
 * Click handler that closes a full-screen image by detaching the clicked view from its parent,
 * which must be a ViewGroup.
 */
package com.ixmefen.widget;

import android.view.View;
import android.view.ViewGroup;

class RemoveFullScreenImageListener implements View.OnClickListener {

    final ShowFullScreenImageListener parent;
    RemoveFullScreenImageListener(ShowFullScreenImageListener parent) {
        this.parent = parent;                            
    }
    
    @Override
    public void onClick(View vi) {
        ViewGroup vp = (ViewGroup)vi.getParent();
        // remove fullscreen image
        vp.removeView(vi);
    }        
}
