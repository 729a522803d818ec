package com.ixmefen.state;

import android.content.Context;
import android.text.TextUtils;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.UserSession;

/**
 * Where the user stands in the app. Each state resolves the next one (StateHolder.resolveState);
 * null leaves the state as it is.
 */
public enum UserState implements StateResolver {
    /** Not resolved yet: the stored preferences decide. */
    UNKNOWN {
        public UserState resolveState(Context context) { return fromPreferences(context); }
    },
    /** Nobody signed in and nothing to resume: the welcome screen. */
    WELCOME {
        public UserState resolveState(Context context) { return fromPreferences(context); }
    },
    /** A sign-up was left unfinished. */
    SIGN_UP {
        public UserState resolveState(Context context) { return fromPreferences(context); }
    },
    /** The last sign-in was by mobile. */
    SIGN_IN_MOBILE {
        public UserState resolveState(Context context) { return fromPreferences(context); }
    },
    /** The last sign-in was by email. */
    SIGN_IN_EMAIL {
        public UserState resolveState(Context context) { return fromPreferences(context); }
    },
    /** Signing in: once the session is active, the guide or the normal mode follows. */
    SIGN_IN {
        public UserState resolveState(Context context) { return afterSignIn(context); }
    },
    /** The beginner's guide runs until its flag for the user is cleared. */
    GUIDE {
        public UserState resolveState(Context context) {
            UserState next = afterSignIn(context);
            return next == NORMAL ? NORMAL : null;
        }
    },
    NORMAL {
        public UserState resolveState(Context context) { return null; }
    };

    /**
     * SIGN_IN with an active session or stored credentials, SIGN_UP with a sign-up under way, then
     * the last way of signing in, else WELCOME.
     */
    static UserState fromPreferences(Context context) {
        if (AppComponents.getInstance().getUserCache().getActiveUser() != null) {
            return SIGN_IN;
        }
        long userId = AppPreferences.getUserId(context);
        if (0 != userId && !TextUtils.isEmpty(AppPreferences.getLoginToken(context, userId))
                && !TextUtils.isEmpty(AppPreferences.getLoginTokenSecret(context, userId))) {
            return SIGN_IN;
        }
        if (0 != AppPreferences.getSignUpStep(context)) {
            return SIGN_UP;
        }
        if (!TextUtils.isEmpty(AppPreferences.getLastSignInMobile(context))) {
            return SIGN_IN_MOBILE;
        }
        if (!TextUtils.isEmpty(AppPreferences.getLastSignInEmail(context))) {
            return SIGN_IN_EMAIL;
        }
        return WELCOME;
    }

    /**
     * GUIDE while the user's guide flag is set, else NORMAL; null while no session is active.
     */
    static UserState afterSignIn(Context context) {
        UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
        if (session == null) {
            return null;
        }
        return 0 != AppPreferences.getBeginnersGuideStep(context, session.getUser().getUserId()) ? GUIDE : NORMAL;
    }
}
