package com.ixmefen.state;

import android.content.Context;

/**
 * Yields a UserState for the given context.
 */
public interface StateResolver {
    UserState resolveState(Context context);
}
