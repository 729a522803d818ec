/*
 * A centred horizontal row holding a small spinner and a message, used as a status tip for the
 * photo wall list. Every constructor runs init, which builds both children, so setState can be
 * called right after construction. setState maps each ListState to a message string and spinner
 * visibility, and it attaches a retry click listener for REQUEST_MORE.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xd.jiaoyin.R;

public class PhotoWallTipView extends LinearLayout {
	
	ProgressBar progressBar = null;
	TextView messageView = null;
	
	public PhotoWallTipView(Context context) {
		super(context);
		init(context);
	}	
	
	public PhotoWallTipView(Context context, AttributeSet attrs) {
		// The defStyle is passed explicitly as 0, so both XML constructors run the same init.
		super(context, attrs, 0);
		init(context);
	}
	
    public PhotoWallTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void init(Context ctx)
    {
        setBackgroundColor(Color.TRANSPARENT);
    	setGravity(Gravity.CENTER);
    	setClickable(false);
    	setOrientation(LinearLayout.HORIZONTAL);
    	
    	progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmallInverse);
    	// The right padding, from wall_list_loading_padding, keeps a gap between the spinner and
    	// the text.
    	progressBar.setPadding(0, 0, ctx.getResources().getDimensionPixelSize(R.dimen.wall_list_loading_padding), 0);
    	progressBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	
    	messageView = new TextView(getContext());
    	messageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
    	messageView.setGravity(Gravity.CENTER);
    	
    	addView(progressBar, 0);
    	// Index -1 appends, so the message always follows the spinner.
    	addView(messageView, -1);
    }
    
    public void setState(ListState state)
    {

    	// Only LOADING makes the spinner visible; every other listed state hides it with GONE.
    	switch(state)
    	{
    	case LOADING:
    		this.messageView.setText(R.string.wall_list_loading);
    		this.progressBar.setVisibility(View.VISIBLE);
    		break;
    	case MONTH_NO_DATA:
    		this.progressBar.setVisibility(View.GONE);
    		this.messageView.setText(R.string.wall_list_month_no_data);
    		break;
    	case REQUEST_MORE:
    		this.progressBar.setVisibility(View.GONE);
    		this.messageView.setText(R.string.wall_list_request_more);
            // No later state removes this listener or the clickable flag, so the message stays
            // tappable once REQUEST_MORE has been shown.
            setRetryClickListener();
    		break;
        case NO_MORE_DATA:
            this.progressBar.setVisibility(View.GONE);
            this.messageView.setText(R.string.wall_list_no_more_data);
            break;
        case NO_DATA :
        	this.progressBar.setVisibility(View.GONE);
            this.messageView.setText(R.string.wall_list_data_deleted);
    	default: break;
    	}
    }

    public void setRetryClickListener()
    {
        this.messageView.setClickable(true);
        this.messageView.setOnClickListener(new TipClickListener(this));
    }
}
