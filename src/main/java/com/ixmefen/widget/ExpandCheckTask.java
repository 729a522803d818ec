package com.ixmefen.widget;

import android.view.View;
import android.widget.TextView;

import com.xd.jiaoyin.R;

class ExpandCheckTask implements Runnable {
	final TextMomentCommentView view;
	ExpandCheckTask(TextMomentCommentView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		// The text view must already be laid out, because getLayout() is null before that. Line
		// index 10 below is the eleventh line.
		final TextView t = (TextView)view.findViewById(R.id.text_content);
		// show the "more" view only when the text fills 11 lines and is cut off after the last one
		if (11==t.getLineCount() && 
				t.getLayout().getLineVisibleEnd(10)<t.getText().toString().trim().length() ) {
				view.findViewById(R.id.text_moment_comment_view_more).setVisibility(View.VISIBLE);
		}
		else {
			view.findViewById(R.id.text_moment_comment_view_more).setVisibility(View.GONE);
		}
	}
}
