package com.xd.jiaoyin;

import com.ixmefen.moment.BumpEventType;

/* package private */class BumpResultSwitchMap {
  /**
   * Indexed by BumpEventType ordinal. The listed constants map to 1 to 4, and any other constant
   * stays 0.
   */
  static
  final int[] bumpEventTypeMap =
      new int[BumpEventType.values().length];

  static {
    // Each constant has its own try, so a constant missing from the runtime enum leaves only its
    // slot at 0.
    try {
      bumpEventTypeMap[
          BumpEventType.OPEN_FAILED.ordinal()
          ] = 1;
    } catch (NoSuchFieldError ignoredError) {
    }

    try {
      bumpEventTypeMap[
          BumpEventType.BUMP_FAILED.ordinal()
          ] = 2;
    } catch (NoSuchFieldError ignoredError) {
    }

    try {
      bumpEventTypeMap[
          BumpEventType.MATCHED.ordinal()
          ] = 3;
    } catch (NoSuchFieldError ignoredError) {
    }

    try {
      bumpEventTypeMap[
          BumpEventType.TIMEOUT.ordinal()
          ] = 4;
    } catch (NoSuchFieldError ignoredError) {
    }
  }
}
