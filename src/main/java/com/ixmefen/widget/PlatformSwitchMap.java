package com.ixmefen.widget;

import com.ixmefen.moment.SnsPlatform;

/**
 * Maps SnsPlatform ordinals to case numbers 1 to 4, and 0 means no case. A missing constant only
 * leaves its slot at 0.
 */
class PlatformSwitchMap {

	static final int[] SNS_PLATFORM_CASES = new int[SnsPlatform.values().length];

	static {
		try {
			SNS_PLATFORM_CASES[SnsPlatform.SNS_SINA.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			SNS_PLATFORM_CASES[SnsPlatform.SNS_TENCENT.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
		try {
			SNS_PLATFORM_CASES[SnsPlatform.SNS_KAIXIN.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
		try {
			SNS_PLATFORM_CASES[SnsPlatform.SNS_RENREN.ordinal()] = 4;
		} catch (NoSuchFieldError ex) {
		}
	}
}
