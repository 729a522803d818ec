/*
 * Lookup tables from RelationType and SnsPlatform ordinals to case numbers starting at 1, with 0
 * for any constant not listed. Each store is guarded by its own catch of NoSuchFieldError, so a
 * constant missing at run time leaves only its slot at 0 and does not stop the class from loading.
 */
package com.ixmefen.widget;

import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.RelationType;

class EnumSwitchMap {

	static final int[] RELATION_TYPE_CASES = new int[RelationType.values().length];
	static final int[] SNS_PLATFORM_CASES;

	static {
		try {
			RELATION_TYPE_CASES[RelationType.SELF.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			RELATION_TYPE_CASES[RelationType.FRIEND.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			RELATION_TYPE_CASES[RelationType.SHARED_TO.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		// This blank final table is created in the static block, after the relation table has been
		// filled.
		SNS_PLATFORM_CASES = new int[SnsPlatform.values().length];
		try {
			SNS_PLATFORM_CASES[SnsPlatform.SNS_SINA.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			SNS_PLATFORM_CASES[SnsPlatform.SNS_TENCENT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			SNS_PLATFORM_CASES[SnsPlatform.SNS_KAIXIN.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			SNS_PLATFORM_CASES[SnsPlatform.SNS_RENREN.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
	}
}
