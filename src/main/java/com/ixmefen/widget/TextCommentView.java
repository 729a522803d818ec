/*
 * Shows one text comment. bindComment fills an inflated layout with the poster's avatar, the name
 * and text merged through one format string, a relative time and an optional city line, and keeps
 * the poster as the context menu info. Subclasses can swap the layout through getLayoutId and
 * override each setter.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmefen.moment.TextPoster;
import com.ixmefen.moment.User;
import com.ixmefen.utility.Date;
import com.xd.jiaoyin.R;

import junit.framework.Assert;

public class TextCommentView extends RelativeLayout{

	public TextCommentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TextCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TextCommentView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Called from the constructor before a subclass's fields are initialized, so an override must
	 * not depend on them.
	 */
	protected int getLayoutId() {
		return R.layout.text_comment_view;
	}
	
	protected void init(Context context) {
		LayoutInflater.from(context).inflate(getLayoutId(), this);
	}
	

	
	public void bindComment(TextPoster textPoster) {
		// junit Assert throws AssertionFailedError on a null poster, user or date, so a half-bound
		// view is never drawn.
		Assert.assertNotNull(textPoster);
		
		// Created once and reused; each bind overwrites its user, so the menu reflects the latest
		// poster.
		if (contextMenuInfo == null) {
			contextMenuInfo = new ContextMenuItemInfo();
		}
		contextMenuInfo.user = textPoster;
		
		User user = textPoster.getUser();
		Assert.assertNotNull(user);
		setAvatarUser(user);
		String text = textPoster.getText();
		if(text==null)
			text="";
		setTextContent(String.format(getResources().getString(R.string.text_poster_meta_string), user.getName(),text));
		setTime(textPoster.getTime());
		setCityText(textPoster.getCityName());
	}

	protected void setCityText(String cityName) {
		TextView cityText = (TextView) findViewById(R.id.city_text);
		// A null or empty city hides the line with GONE, so it takes no space. Otherwise the two
		// labels and the city name are joined without separators.
		if(cityName!=null&&!cityName.isEmpty()){
			cityText.setVisibility(View.VISIBLE);
			cityText.setText(getResources().getString(R.string.comment_belong_to_city) 
					+ getResources().getString(R.string.at)
					+ cityName);
		}else{
			cityText.setText("");
			cityText.setVisibility(View.GONE);
		}
	}

	protected void setAvatarUser(User user) {
		AvatarButtonView avatarButton = (AvatarButtonView) findViewById(R.id.avatar_button);
		avatarButton.setUser(user);
	}

	protected void setTextContent(String text) {
		RichTextView textView = (RichTextView) findViewById(R.id.text_content);
		if(text==null||text.length()==0){
			textView.setText("");
			textView.setVisibility(View.GONE);
		}else{
			textView.setVisibility(View.VISIBLE);
			textView.setRichText(text);
		}
	}
	
	protected void setTime(Date date) {
		Assert.assertNotNull(date);

		RelativeTimeTextView timeText = (RelativeTimeTextView) findViewById(R.id.time_text);
		timeText.setDate(date);
	}
	
	private ContextMenuItemInfo contextMenuInfo;

	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return contextMenuInfo;
	}
}
