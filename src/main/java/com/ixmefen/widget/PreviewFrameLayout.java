package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.R;

public class PreviewFrameLayout extends RelativeLayout {

	// The width/height ratio of the frame.
	private double aspectRatio = 4.0 / 3.0;

	public PreviewFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The ratio must be positive. An equal value skips the relayout.
	 */
	public void setAspectRatio(double ratio) {
		if (ratio <= 0.0) {
			throw new IllegalArgumentException();
		}

		if (aspectRatio != ratio) {
			aspectRatio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {

		int previewWidth = MeasureSpec.getSize(widthSpec);
		int previewHeight = MeasureSpec.getSize(heightSpec);

		int padding = getContext().getResources().getDimensionPixelSize(
				R.dimen.preview_frame_margin) * 2;

		// Margins on both sides of the frame.
		int hPadding = padding;
		int vPadding = padding;

		// Fit the ratio into the space left inside the margins.
		previewWidth -= hPadding;
		previewHeight -= vPadding;

		// If the frame is too wide, shrink the width; otherwise shrink the
		// height, keeping the aspect ratio.
		boolean spanned = (previewWidth > previewHeight * aspectRatio);
		if (spanned) {
			previewWidth = (int) ((double) previewHeight * aspectRatio + 0.5);

		} else {
			previewHeight = (int) ((double) previewWidth / aspectRatio + 0.5);

		}

		IxmeFenLog.i(this.toString(), (previewHeight + vPadding) + "");
		IxmeFenLog.i(this.toString(), (previewWidth + hPadding) + "");
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(previewWidth + padding,
						MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(previewHeight + padding,
						MeasureSpec.EXACTLY));

	}
	
    public void setActivatedState(boolean active){
        setActivated(active);
    }
    
}
