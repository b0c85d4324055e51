// Stand-in for the Flurry analytics SDK, which no registry serves: it sends nothing.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    public static void setLogEnabled(boolean enabled) {
    }

    /**
     * Empty in this stub, unlike Flurry, whose init sets up its agent with this API key.
     */
    public static void init(Context context, String key) {
    }

    public static void setReportLocation(boolean reportLocation) {
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
    }
}
