/*
 * Lookup table for switching on UserState, indexed by ordinal. WELCOME to NORMAL map to 1 to 7, so
 * SIGN_IN gives 5, and any other constant gives 0.
 */
package com.xd.jiaoyin;

import com.ixmefen.state.UserState;

/* package private */class UserStateSwitchMap {
  /**
   * Sized from the runtime enum, so every ordinal has a slot.
   */
  static
  final int[] userStateMap = new int[
      UserState.values().length];

  static {
    // Each store has its own try, so a constant missing at run time (NoSuchFieldError) leaves its
    // slot at 0 instead of failing class loading.
    try {
      userStateMap[UserState.WELCOME.ordinal()] = 1;
    } catch (final NoSuchFieldError ignoredError) {
    }

    try {
      userStateMap[UserState.SIGN_UP.ordinal()] = 2;
    } catch (final NoSuchFieldError ignoredError) {
    }

    try {
      userStateMap[UserState.SIGN_IN_MOBILE.ordinal()] = 3;
    } catch (final NoSuchFieldError ignoredError) {
    }

    try {
      userStateMap[UserState.SIGN_IN_EMAIL.ordinal()] = 4;
    } catch (final NoSuchFieldError ignoredError) {
    }

    try {
      userStateMap[UserState.SIGN_IN.ordinal()] = 5;
    } catch (final NoSuchFieldError ignoredError) {
    }

    try {
      userStateMap[UserState.GUIDE.ordinal()] = 6;
    } catch (final NoSuchFieldError ignoredError) {
    }

    try {
      userStateMap[UserState.NORMAL.ordinal()] = 7;
    } catch (final NoSuchFieldError ignoredError) {
    }
  }
}
