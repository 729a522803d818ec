/*
 * Holds one PhotoMapWrapper, fixed at construction, and forwards each click to it without looking
 * at the clicked view.
 */
package com.ixmefen.utility;

import android.view.View;

/**
 * Click listener that calls {@link PhotoMapWrapper#toPrev()}.
 */
class PrevClickListener implements View.OnClickListener {
    private final PhotoMapWrapper wrapper_;

    PrevClickListener(PhotoMapWrapper wrapper) {
        wrapper_ = wrapper;
    }

    @Override
    public void onClick(View v) {
        wrapper_.toPrev();
    }
}
