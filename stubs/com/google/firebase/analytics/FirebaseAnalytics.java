// Stand-in for the analytics service, which is not served here: it records nothing.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /**
     * The context is ignored, and the shared instance has no methods, unlike the real class with
     * logEvent.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}
