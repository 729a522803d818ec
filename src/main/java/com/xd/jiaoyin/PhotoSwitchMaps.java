/*
 * Lookup tables from enum constants to small case numbers, filled once when the class loads.
 */
package com.xd.jiaoyin;

import com.ixmefen.state.UserState;
import com.ixmefen.utility.PictureCoverUploadHelper;

// 枚举值到 switch 分支序号的映射表
class PhotoSwitchMaps {

	/**
	 * Indexed by ordinal: FOR_PICTURE gives 1 and FOR_COVER gives 2. Any other constant keeps the
	 * default 0.
	 */
	static final int[] photoForMap = new int[PictureCoverUploadHelper.PhotoFor.values().length];
	static final int[] userStateMap;

	static {
		// Each entry has its own catch, so a constant missing at run time leaves only that slot at
		// 0.
		try {
			photoForMap[PictureCoverUploadHelper.PhotoFor.FOR_PICTURE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			photoForMap[PictureCoverUploadHelper.PhotoFor.FOR_COVER.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		// The same scheme applies here: SIGN_IN gives 1, GUIDE 2 and NORMAL 3.
		userStateMap = new int[UserState.values().length];
		try {
			userStateMap[UserState.SIGN_IN.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			userStateMap[UserState.GUIDE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			userStateMap[UserState.NORMAL.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}

}
