/*
 * Row that inflates comment_moreview and shows a comment count. setCount puts the count into the
 * comment_count format string and passes the result to the RichTextView for rendering.
 */
package com.ixmefen.widget;

import com.xd.jiaoyin.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class CommentMoreView extends LinearLayout{
	public CommentMoreView(Context context){
		super(context);
		init(context);
	}
	
	public CommentMoreView(Context context, AttributeSet attr){
		super(context, attr);
		init(context);
	}
	
	public CommentMoreView(Context context, AttributeSet attr, int a){
		super(context, attr, a);
		init(context);
	}
	
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.comment_moreview, this);
	}
	
	public void setCount(int count){
		RichTextView text = (RichTextView) findViewById(R.id.comment_count);
		String str = getResources().getString(R.string.comment_count);
		// The format string must take an int argument, or String.format throws.
		str = String.format(str, count);
		text.setRichText(str);
	}
}
