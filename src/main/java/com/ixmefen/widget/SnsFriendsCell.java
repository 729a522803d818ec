/*
 * Builds a friend-list cell for social-network friends. bind shows a registered user through
 * FriendCell's setUser; otherwise it fills the avatar, name and an Add button from the friend
 * data, styled by whether the friend was already invited. invite routes a friend to the SNS
 * publish manager by platform and by the per-platform invite mode from the server config, and
 * getPlatformLabel picks the heading string. As an ActivityHost the cell supplies no activity, and
 * it keeps a click action handed to it.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.ProgressTaskListener;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.User;
import com.ixmefen.utility.SnsFriendInfoData;
import com.xd.jiaoyin.R;

public class SnsFriendsCell extends FriendCell implements ActivityHost{
	final private String LOG_TAG = "SnsFriendsCell";

	public SnsFriendsCell(Context context) {
		super(context);
		init();
	}

	public SnsFriendsCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SnsFriendsCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Gray marks an already-invited friend and red an actionable one. Padding is set after the
	 * background because a drawable with its own padding replaces the view's padding when set.
	 */
	final void setStateBackground(View v, boolean enabled) {
		if (enabled)
			v.setBackgroundResource(R.drawable.gray_inner_glow_button);
		else 
			v.setBackgroundResource(R.drawable.red_button);
		v.setPadding(
				getResources().getDimensionPixelSize(R.dimen.padding_16),
				getResources().getDimensionPixelSize(R.dimen.padding_8),
				getResources().getDimensionPixelSize(R.dimen.padding_16),
				getResources().getDimensionPixelSize(R.dimen.padding_8));
	}
	
	/**
	 * Returns false only for null info. Otherwise this cell observes the SNS publish manager, and the
	 * friend is marked invited whatever the platform or mode, even when no invite call matched.
	 */
	final boolean invite(SnsFriendInfoData info) {
		boolean ret = true;
		if (info == null) {
			ret = false;
		} else {
			AppComponents.getInstance().getSnsPublishManager().addObserver(this);
			// the invitation path depends on the mode configured for each platform
			switch (info.getPlatform()) {
			// Sina modes 0 and 1 both queue the info as pending; there is no private-message path
			// for this platform.
			case SNS_SINA:
				switch (AppComponents.getInstance().getServerConfig().getSinaInviteMode()) {
				case 0:
				case 1:
					AppComponents.getInstance().getSnsPublishManager().addPending(info);
					break;
				}
				break;
			// For this platform and the next two, mode 0 sends a private message at once and mode
			// 1 queues the info as pending; any other mode sends nothing.
			case SNS_TENCENT:
				switch (AppComponents.getInstance().getServerConfig().getTencentInviteMode()) {
				case 0:
					AppComponents.getInstance().getSnsPublishManager().sendPrivateMessage(info);
					break;
				case 1:
					AppComponents.getInstance().getSnsPublishManager().addPending(info);
					break;
				}
				break;
			case SNS_KAIXIN:
				switch (AppComponents.getInstance().getServerConfig().getKaixinInviteMode()) {
				case 0:
					AppComponents.getInstance().getSnsPublishManager().sendPrivateMessage(info);
					break;
				case 1:
					AppComponents.getInstance().getSnsPublishManager().addPending(info);
					break;
				}
				break;
			case SNS_RENREN:
				switch (AppComponents.getInstance().getServerConfig().getRenrenInviteMode()) {
				case 0:
					AppComponents.getInstance().getSnsPublishManager().sendPrivateMessage(info);
					break;
				case 1:
					AppComponents.getInstance().getSnsPublishManager().addPending(info);
					break;
				}
				break;
			}
			info.getFriend().setInvited(true);
		}
		return ret;
	}
	
	private void init() {}
	
	final String getPlatformLabel(SnsPlatform platform) {
		// Sina and Tencent share the weibo label, and so does any other platform through default.
		// A null platform throws NullPointerException at the switch.
		String lbl = "";
		switch (platform) {
			case SNS_SINA:
			case SNS_TENCENT:	
				lbl = getContext().getString(R.string.label_sns_league_friends_weibo);
				break;
			case SNS_KAIXIN:
				lbl = getContext().getString(R.string.label_sns_league_friends_kaixin);
				break;
			case SNS_RENREN:
				lbl = getContext().getString(R.string.label_sns_league_friends_renren);
				break;
			default:
				lbl = getContext().getString(R.string.label_sns_league_friends_weibo);
		}
		return lbl;
	}

	/**
	 * No activity hosts this cell, so each attach method returns null.
	 */
	@Override
	public AMapActivity attachAMapActivity() {
		return null;
	}

	@Override
	public Activity attachActivity() {
		return null;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}

	@Override
	public void setClickAction(Runnable action) {
		pendingAction = action;
	}
	
	Runnable pendingAction;
	
	/**
	 * Field initializers run only after the FriendCell constructor returns, so both listeners are
	 * still null during that constructor, including any init(Context) it calls.
	 */
	private OnClickListener inviteListener = new SnsFriendsCellClickListener(this);
	private OnClickListener addListener = new CellActionClickListener(this);

	public void bind(SnsFriendInfoData snsFriend) {
		// A null snsFriend leaves the cell unchanged, and a friend with a User is shown as a
		// registered user.
		if (snsFriend != null) {
			User user = snsFriend.getUser();
			if (user != null) {
				super.setUser(user);
			}
			else{
				((AvatarButtonView)findViewById(R.id.avatar)).setSnsInfo(snsFriend);
				((TextView)findViewById(R.id.user_name)).setText(snsFriend.getFriend().displayName.getName());
				View invited = findViewById(R.id.value);
				View actionContainer = findViewById(R.id.button);
				try {
					// If the view is not a Button, the stack trace is printed and its text and
					// listener stay as they were.
					Button bar = (Button)actionContainer;
					bar.setText(R.string.add);
					bar.setOnClickListener(getAddListener());
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
				// Both states hide the invited marker and show the button; only the background and
				// clickability differ.
				if (snsFriend.getFriend().getInvited()) {
					invited.setVisibility(View.INVISIBLE);
					actionContainer.setVisibility(View.VISIBLE);
					setStateBackground(actionContainer, true);
					// This comes after setOnClickListener, which makes the view clickable again,
					// so an invited friend's button ignores taps.
					actionContainer.setClickable(false);
				} else {
					invited.setVisibility(View.INVISIBLE);
					actionContainer.setVisibility(View.VISIBLE);
					setStateBackground(actionContainer, false);
					actionContainer.setClickable(true);
				}
				// Text and background have changed, so the cell is measured again.
				requestLayout();
			}
		}
	}
	
	@Override
	public OnClickListener getClickListener() {
		return inviteListener;
	}

	public OnClickListener getAddListener() {
		return addListener;
	}
	
	@Override
	protected void init(Context context) {
		// Runs after FriendCell's own setup, then widens the action area's right margin. If its
		// params are not MarginLayoutParams, the margin stays unchanged.
		super.init(context);
		View actionContainer = findViewById(R.id.friend_cell_action_layout);
		try {
			ViewGroup.MarginLayoutParams rlp = (MarginLayoutParams) actionContainer.getLayoutParams();
			if (rlp != null) {
				rlp.rightMargin = getResources().getDimensionPixelSize(R.dimen.padding_28);
				actionContainer.setLayoutParams(rlp);
			}
		} catch (ClassCastException e) {}
	}

	@Override
	public boolean onNotify(UpdatableObservable target, Object hint) {
		// Views are only looked up and nothing in the cell changes; false is returned for every
		// hint.
		if (hint instanceof ProgressTaskListener) {
			AvatarButtonView iconView = (AvatarButtonView)findViewById(R.id.avatar);
			iconView.getSnsInfo();
			findViewById(R.id.value);
			findViewById(R.id.button);
		}
		return false;
	}

	@Override
	public void setUser(User user) {
		super.setUser(user);
	}
}
