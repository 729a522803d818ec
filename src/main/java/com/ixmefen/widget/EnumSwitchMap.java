package com.ixmefen.widget;

import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.RelationType;

/**
 * Each table maps an enum ordinal to a case number from 1 upward, and 0 means no case. Arrays are
 * sized from values(), so every ordinal fits. NoSuchFieldError is caught so a missing constant
 * only leaves its slot at 0.
 */
class EnumSwitchMap {

	static final int[] $SwitchMap$com$ixmefen$data$foreground$FriendRelation = new int[RelationType.values().length];
	static final int[] $SwitchMap$com$ixmefen$data$foreground$SNSAccounts$Platform;

	static {
		try {
			$SwitchMap$com$ixmefen$data$foreground$FriendRelation[RelationType.SELF.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$ixmefen$data$foreground$FriendRelation[RelationType.FRIEND.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$ixmefen$data$foreground$FriendRelation[RelationType.SHARED_TO.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		$SwitchMap$com$ixmefen$data$foreground$SNSAccounts$Platform = new int[SnsPlatform.values().length];
		try {
			$SwitchMap$com$ixmefen$data$foreground$SNSAccounts$Platform[SnsPlatform.SNS_SINA.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$ixmefen$data$foreground$SNSAccounts$Platform[SnsPlatform.SNS_TENCENT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$ixmefen$data$foreground$SNSAccounts$Platform[SnsPlatform.SNS_KAIXIN.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$ixmefen$data$foreground$SNSAccounts$Platform[SnsPlatform.SNS_RENREN.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
	}
}
