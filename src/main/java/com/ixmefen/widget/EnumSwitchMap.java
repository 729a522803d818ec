package com.ixmefen.widget;

import com.ixmefen.data.foreground.AvatarSource;
import com.ixmefen.data.foreground.FriendRelation;

/**
 * Each table maps an enum ordinal to a case number from 1 upward, and 0 means no case. Arrays are
 * sized from values(), so every ordinal fits. NoSuchFieldError is caught so a missing constant
 * only leaves its slot at 0.
 */
class EnumSwitchMap {

	static final int[] $SwitchMap$com$ixmefen$data$foreground$FriendRelation = new int[FriendRelation.values().length];
	static final int[] $SwitchMap$com$ixmefen$data$foreground$SNSAccounts$Platform;

	static {
		try {
			$SwitchMap$com$ixmefen$data$foreground$FriendRelation[FriendRelation.SELF.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$ixmefen$data$foreground$FriendRelation[FriendRelation.FRIEND.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$ixmefen$data$foreground$FriendRelation[FriendRelation.SHARED_TO.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		$SwitchMap$com$ixmefen$data$foreground$SNSAccounts$Platform = new int[AvatarSource.values().length];
		try {
			$SwitchMap$com$ixmefen$data$foreground$SNSAccounts$Platform[AvatarSource.SNS_SINA.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$ixmefen$data$foreground$SNSAccounts$Platform[AvatarSource.SNS_TENCENT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$ixmefen$data$foreground$SNSAccounts$Platform[AvatarSource.SNS_KAIXIN.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$ixmefen$data$foreground$SNSAccounts$Platform[AvatarSource.SNS_RENREN.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
	}
}
