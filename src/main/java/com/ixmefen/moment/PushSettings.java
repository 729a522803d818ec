/*
 * Holds the push-notification switches as bits of one short, starting from the default mask, and
 * keeps them in step with local preferences and the server. loadPushSettings first reads the
 * account's stored flags, then submits a request whose callback passes the response to
 * applyResponse, which overwrites individual bits. savePushSettings packs each switch into one
 * byte and submits a request; the save callback writes the flags to preferences and clears the
 * pending mark. Loads are guarded by the inherited updating state and saves by pending, so a load
 * and a save can run at the same time.
 */
package com.ixmefen.moment;

import android.content.Context;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.protocol.PushFlag;
import com.ixmefen.protocol.Request;
import com.ixmefen.h.request.SetPushFlagsRequest;
import com.ixmefen.h.request.SingleItemRequest;
import com.ixmefen.net.response.ProfileResponse;

/**
 * 推送设置
 */
public class PushSettings extends UpdatableObservable {
	
	/** 默认推送控制位 */
	public static final short defaultPushFlags = (short)(PushFlag.PUSH_FRIEND_REQUEST.getValue() |
			PushFlag.PUSH_REPLY.getValue() | PushFlag.PUSH_FRIEND_MOMENT.getValue() | 
			PushFlag.PUSH_TAGGED.getValue() | PushFlag.PUSH_COMMENT.getValue() | 
			PushFlag.PUSH_MOOD.getValue() | PushFlag.PUSH_CONTRACT_JOIN.getValue() | 
			PushFlag.PUSH_SOUND.getValue());
	
	/** 推送控制位 */
	short pushFlags = defaultPushFlags;
	
	/** 是否有待保存的资料 */
	private boolean pending = false;
	
	/**
	 * 应用推送设置响应
	 * @param response	请求响应数据
	 */
	final void applyResponse(ProfileResponse response) {
		// The values array is packed: it holds one entry for each flag set in
		// response.pushSettings.flags, in the fixed order tested below, so index only advances for
		// flags that are present. Example: if flags has only REPLY and MOOD set, values[0] sets
		// reply and values[1] sets mood, and every other switch keeps its current value.
		if (response.pushSettings != null && response.pushSettings.values != null && response.pushSettings.values.length > 0) {
			int index = 0;
			
			// 加好友请求
			if ((response.pushSettings.flags & PushFlag.PUSH_FRIEND_REQUEST.getValue()) != 0) {
				// A nonzero byte turns the switch on and zero turns it off; the same rule holds
				// for each branch below.
				setFriendRequest(response.pushSettings.values[index++] != 0);
			} 
			
			// 好友请求回复
			if ((response.pushSettings.flags & PushFlag.PUSH_REPLY.getValue()) != 0) {
				setReply(response.pushSettings.values[index++] != 0);
			} 
			
			// 好友的分享
			if ((response.pushSettings.flags & PushFlag.PUSH_FRIEND_MOMENT.getValue()) != 0) {
				setFriendMoment(response.pushSettings.values[index++] != 0);
			} 
			
			// 标签分享
			if ((response.pushSettings.flags & PushFlag.PUSH_TAGGED.getValue()) != 0) {
				setTagged(response.pushSettings.values[index++] != 0);
			} 
			
			// 评论
			if ((response.pushSettings.flags & PushFlag.PUSH_COMMENT.getValue()) != 0) {
				setComment(response.pushSettings.values[index++] != 0);
			} 
			
			// 心情
			if ((response.pushSettings.flags & PushFlag.PUSH_MOOD.getValue()) != 0) {
				setMood(response.pushSettings.values[index++] != 0);
			} 
			
			// 契约加入
			if ((response.pushSettings.flags & PushFlag.PUSH_CONTRACT_JOIN.getValue()) != 0) {
				setContractJoin(response.pushSettings.values[index++] != 0);
			} 
			
			// 声音
			if ((response.pushSettings.flags & PushFlag.PUSH_SOUND.getValue()) != 0) {
				setSound(response.pushSettings.values[index++] != 0);
			} 
		}
	}
	
	/**
	 * 开始加载推送设置
	 * @param account	用户账号
	 * @return			是否成功
	 */
	public boolean loadPushSettings(UserSession account) {
		boolean result = true;
		
		// While a load is already running nothing is sent and the method still returns true.
		if (!isUpdating()) {
			// The stored flags replace the in-memory ones before the request is sent, so the
			// switches reflect this account even if no response arrives.
			Context context = AppComponents.getInstance().getContext();
			
			// 先从本地取出该账号的设置
			pushFlags = AppPreferences.getUserSettings(context, account.getUser().getUserId());
			
			// Request及回调
			Request request = new SetPushFlagsRequest(account, defaultPushFlags);
			PushSettingsLoadCallback response = new PushSettingsLoadCallback(this, request);
			
			// The update is marked as started before submitting and rolled back with endUpdate if
			// the request manager refuses the task, so a refused submit does not leave the object
			// stuck in the updating state.
			beginUpdate();

			if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", response)) {
				endUpdate();
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * 是否接收加好友请求
	 * @param enabled	是否接收
	 */
	public void setFriendRequest(boolean enabled) {
		// Each setter uses OR to set or AND-NOT to clear only its own bit, leaving the other
		// switches untouched.
		if (enabled) {
			pushFlags |= PushFlag.PUSH_FRIEND_REQUEST.getValue();
		}
		else {
			pushFlags &= ~PushFlag.PUSH_FRIEND_REQUEST.getValue();
		}
	}
	
	/**
	 * 是否接收好友请求回复
	 * @param enabled	是否接收
	 */
	public void setReply(boolean enabled) {
		if (enabled) {
			pushFlags |= PushFlag.PUSH_REPLY.getValue();
		}
		else {
			pushFlags &= ~PushFlag.PUSH_REPLY.getValue();
		}
	}
	
	/**
	 * 是否有待保存的资料
	 * @return	是否有待保存的资料
	 */
	public boolean isPending() {
		return pending;
	}
	
	/**
	 * 标记有待保存的资料
	 */
	public void markPending() {
		// Set by savePushSettings before it submits; while it is set, further savePushSettings
		// calls send nothing.
		this.pending = true;
	}
	
	/**
	 * 清除待保存的资料标记
	 */
	public void clearPending() {
		// Called when a save submission is refused, and by the save callback when the task
		// finishes or is cancelled.
		this.pending = false;
	}
	
	/**
	 * 是否接收加好友请求
	 * @return	是否接收
	 */
	public boolean isFriendRequest() {
		// Each getter tests one bit of pushFlags; with pushFlags equal to defaultPushFlags, which
		// includes all eight bits, every getter returns true.
		return (pushFlags & PushFlag.PUSH_FRIEND_REQUEST.getValue()) != 0;
	}
	
	/**
	 * 是否接收好友请求回复
	 * @return	是否接收
	 */
	public boolean isReply() {
		return (pushFlags & PushFlag.PUSH_REPLY.getValue()) != 0;
	}
	
	/**
	 * 是否接收好友的分享
	 * @return	是否接收
	 */
	public boolean isFriendMoment() {
		return (pushFlags & PushFlag.PUSH_FRIEND_MOMENT.getValue()) != 0;
	}
	
	/**
	 * 是否接收标签分享
	 * @return	是否接收
	 */
	public boolean isTagged() {
		return (pushFlags & PushFlag.PUSH_TAGGED.getValue()) != 0;
	}
	
	/**
	 * 是否接收评论提醒
	 * @return	是否接收
	 */
	public boolean isComment() {
		return (pushFlags & PushFlag.PUSH_COMMENT.getValue()) != 0;
	}
	
	/**
	 * 是否接收心情提醒
	 * @return	是否接收
	 */
	public boolean isMood() {
		return (pushFlags & PushFlag.PUSH_MOOD.getValue()) != 0;
	}
	
	/**
	 * 是否接收契约提醒
	 * @return	是否接收
	 */
	public boolean isContractJoin() {
		return (pushFlags & PushFlag.PUSH_CONTRACT_JOIN.getValue()) != 0;
	}
	
	/**
	 * 是否播放声音
	 * @return	是否播放
	 */
	public boolean isSound() {
		return (pushFlags & PushFlag.PUSH_SOUND.getValue()) != 0;
	}

	/**
	 * 是否接收好友的分享
	 * @param enabled	是否接收
	 */
	public void setFriendMoment(boolean enabled) {
		if (enabled) {
			pushFlags |= PushFlag.PUSH_FRIEND_MOMENT.getValue();
		}
		else {
			pushFlags &= ~PushFlag.PUSH_FRIEND_MOMENT.getValue();
		}
	}
	
	/**
	 * 是否接收标签分享
	 * @param enabled	是否接收
	 */
	public void setTagged(boolean enabled) {
		if (enabled) {
			pushFlags |= PushFlag.PUSH_TAGGED.getValue();
		}
		else {
			pushFlags &= ~PushFlag.PUSH_TAGGED.getValue();
		}
	}
	
	/**
	 * 是否接收评论提醒
	 * @param enabled	是否接收
	 */
	public void setComment(boolean enabled) {
		if (enabled) {
			pushFlags |= PushFlag.PUSH_COMMENT.getValue();
		}
		else {
			pushFlags &= ~PushFlag.PUSH_COMMENT.getValue();
		}
	}
	
	/**
	 * 是否接收心情提醒
	 * @param enabled	是否接收
	 */
	public void setMood(boolean enabled) {
		if (enabled) {
			pushFlags |= PushFlag.PUSH_MOOD.getValue();
		}
		else {
			pushFlags &= ~PushFlag.PUSH_MOOD.getValue();
		}
	}
	
	/**
	 * 是否接收契约提醒
	 * @param enabled	是否接收
	 */
	public void setContractJoin(boolean enabled) {
		if (enabled) {
			pushFlags |= PushFlag.PUSH_CONTRACT_JOIN.getValue();
		}
		else {
			pushFlags &= ~PushFlag.PUSH_CONTRACT_JOIN.getValue();
		}
	}
	
	/**
	 * 是否播放声音
	 * @param enabled	是否播放
	 */
	public void setSound(boolean enabled) {
		if (enabled) {
			pushFlags |= PushFlag.PUSH_SOUND.getValue();
		}
		else {
			pushFlags &= ~PushFlag.PUSH_SOUND.getValue();
		}
	}
	
	/**
	 * 保存当前推送设置
	 * @param account	用户账号
	 * @return			是否成功
	 */
	public boolean savePushSettings(UserSession account) {
		boolean result = true;
		
		// Only one save runs at a time: while a save is pending the call sends nothing and returns
		// true.
		if (!isPending()) {
			// 推送设置请求
			com.ixmefen.protocol.PushSettings settings = new com.ixmefen.protocol.PushSettings();
			// flags is set to the full default mask, so all eight values are sent, in the same
			// order applyResponse reads them: friend request, reply, friend moment, tagged,
			// comment, mood, contract join, sound.
			settings.flags = PushSettings.defaultPushFlags;
			// Each switch is sent as 1 when enabled and 0 when disabled.
			settings.values[0] = (byte)(isFriendRequest() ? 1:0);
			settings.values[1] = (byte)(isReply() ? 1:0);
			settings.values[2] = (byte)(isFriendMoment() ? 1:0);
			settings.values[3] = (byte)(isTagged() ? 1:0);
			settings.values[4] = (byte)(isComment() ? 1:0);
			settings.values[5] = (byte)(isMood() ? 1:0);
			settings.values[6] = (byte)(isContractJoin() ? 1:0);
			settings.values[7] = (byte)(isSound() ? 1:0);
			
			// Request及回调
			Request request = new SingleItemRequest(account, settings);
			// The account is handed to the callback so that on reset it can store pushFlags under
			// this user's id.
			PushSettingsSaveCallback response = new PushSettingsSaveCallback(this, request, account);
			
			// pending is set before submitting and cleared again if the task is refused, in the
			// same way loadPushSettings pairs beginUpdate with endUpdate.
			markPending();

			if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", response)) {
				clearPending();
				result = false;
			}
		}
		
		return result;
	}
}
