/*
 * Bottom tip bar that inflates a fixed layout once and is switched between display modes by three
 * setters: a platform invite or share prompt built from a list, an announcement with a link, and a
 * user tip with a count. Each setter sets the avatar, tip text, count and more-arrow visibility
 * and records a PromotionKind. Callers can read the mode back through getTipType, alongside
 * getUrl, getText and getSnsTypes.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmefen.moment.ContentMoment;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.User;
import com.xd.jiaoyin.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BottomTipView extends RelativeLayout {
    public BottomTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BottomTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomTipView(Context context) {
        super(context);
        init();
    }

    /**
     * url and text are set only by showAnnouncement; the other modes leave earlier values in
     * place.
     */
    private String url;
    public String getUrl(){
    	return url;
    }
    private String text;
    public String getText(){
    	return text;
    }
    
    //绑定SNS类型列表
    private List snsTypes;
    /**
     * Null until a setter that changes the view has run.
     */
    private PromotionKind tipType;
    
    public PromotionKind getTipType(){
    	return tipType;
    }
    
    /**
     * Builds a new list of only the SnsPlatform entries, empty when no list was set, so callers
     * never get the stored list itself.
     */
    public List getSnsTypes(){
    	List list = new ArrayList();
    	if (snsTypes != null){
    		Iterator itr = this.snsTypes.iterator();
    		while(itr.hasNext()){
    			Object aType = itr.next();
    			if (aType instanceof SnsPlatform){
    				list.add(aType);
    			}
    		}
    	}
    	return list;
    }
    
    /**
     * A null or empty list is ignored. The first element picks the mode: a platform starts an
     * invite prompt and a content moment a share prompt, while any other type stores the list
     * without changing the view.
     */
    public void setSnsList(List aSnsTypes){
		Drawable d = null;
    	if (aSnsTypes == null || aSnsTypes.isEmpty())return;
    	this.snsTypes = aSnsTypes;
    	Object firstType = aSnsTypes.get(0);
    	if (firstType instanceof SnsPlatform){
	    	SnsPlatform _firstType = (SnsPlatform)firstType;
	    	List list = new ArrayList();
	    	Iterator itr = this.snsTypes.iterator();
	    	while(itr.hasNext()){
	    		Object aType = itr.next();
	    		if (aType instanceof SnsPlatform){
	    			list.add(aType);
	    		}
	    	}
	
			String content = "";
			// The count covers platform entries only: one gives that platform's button and name,
			// two or more the generic button. A single platform outside the four checked keeps a
			// null drawable and empty text.
			if (1 == list.size()){
				if (SnsPlatform.SNS_SINA == _firstType){
					d = getResources().getDrawable(R.drawable.sina_invite_btn);
					content = String.format(getResources().getString(R.string.string_invite_others), getResources().getString(R.string.sina));
				}else if (SnsPlatform.SNS_TENCENT == _firstType){
					d = getResources().getDrawable(R.drawable.tencent_invite_btn);
					content = String.format(getResources().getString(R.string.string_invite_others), getResources().getString(R.string.tencent));
				}else if (SnsPlatform.SNS_KAIXIN == _firstType){
					d = getResources().getDrawable(R.drawable.kaixin_invite_btn);
					content = String.format(getResources().getString(R.string.string_invite_others), getResources().getString(R.string.kaixin));
				}else if (SnsPlatform.SNS_RENREN == _firstType){
					d = getResources().getDrawable(R.drawable.renren_invite_btn);
					content = String.format(getResources().getString(R.string.string_invite_others), getResources().getString(R.string.renren));
				}
			} else {
				d = getResources().getDrawable(R.drawable.invite_btn);
				content = String.format(getResources().getString(R.string.string_invite_others), getResources().getString(R.string.more_sns));
			}
			
			// The avatar shows no user, only the chosen drawable as its frame background.
			AvatarButtonView avatar = (AvatarButtonView)this.findViewById(R.id.moment_cell_avatar);
			avatar.setUser(null);
			avatar.setFrameBackground(d);
	        TextView tipView = (TextView) findViewById(R.id.textview_tip);
	        tipView.setText(content);
	        // Invite prompts hide the count and show the more arrow.
	        findViewById(R.id.textview_personal_message).setVisibility(View.GONE);
	        findViewById(R.id.imageview_more).setVisibility(View.VISIBLE);
	        
	        findViewById(R.id.moment_cell_avatar).setVisibility(View.VISIBLE);
	        tipType = PromotionKind.GUIDE;
    	} else if (firstType instanceof ContentMoment){
			// Share prompts use a fixed text and background and hide the more arrow.
			String content = getResources().getString(R.string.tip_share_left_comp);
			d = getResources().getDrawable(R.drawable.bg_content_comp);
			
			AvatarButtonView avatar = (AvatarButtonView)this.findViewById(R.id.moment_cell_avatar);
			avatar.setUser(null);
			avatar.setFrameBackground(d);
	        TextView tipView = (TextView) findViewById(R.id.textview_tip);
	        tipView.setText(content);
	        findViewById(R.id.textview_personal_message).setVisibility(View.GONE);
	        findViewById(R.id.imageview_more).setVisibility(View.GONE);
	        
	        findViewById(R.id.moment_cell_avatar).setVisibility(View.VISIBLE);
	        tipType = PromotionKind.WEIXIN_SHARE;
    	}
    }
    
    //绑定通知内容
    public void showAnnouncement(String aText, String aUrl){
    	// Announcements hide the avatar and count but show the more arrow, keeping text and url
    	// for later reads.
    	text = aText;
    	url = aUrl;
    	TextView tipView = (TextView) findViewById(R.id.textview_tip);
        tipView.setText(text);
        findViewById(R.id.moment_cell_avatar).setVisibility(View.GONE);
        findViewById(R.id.textview_personal_message).setVisibility(View.GONE);
        findViewById(R.id.imageview_more).setVisibility(View.VISIBLE);
        tipType = PromotionKind.ANNOUNCEMENT;
    }

	/**
	 * Shows the user's avatar, the tip and lefCount as a number, as given, even zero, and hides
	 * the more arrow.
	 */
	public void setUserTip(User curUser, String curTip, int lefCount) {
		AvatarButtonView avatar = (AvatarButtonView)this.findViewById(R.id.moment_cell_avatar);
		avatar.setUser(curUser);
        TextView tipView = (TextView) findViewById(R.id.textview_tip);
        tipView.setText(curTip);
        TextView mesView = (TextView) findViewById(R.id.textview_personal_message);
        mesView.setText(String.valueOf(lefCount));
        findViewById(R.id.imageview_more).setVisibility(View.GONE);
        findViewById(R.id.textview_personal_message).setVisibility(View.VISIBLE);
        findViewById(R.id.moment_cell_avatar).setVisibility(View.VISIBLE);
        tipType = PromotionKind.ACTIVITY;
    }
    
    /**
     * Inflates into this view and makes the whole bar clickable with a selector background, with
     * bottom_tip_padding on the left and right only.
     */
    private void init() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.bottom_tip, this);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.list_selector_background));
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.bottom_tip_padding);
        setPadding(padding, 0, padding, 0);
        setClickable(true);
    }
}
