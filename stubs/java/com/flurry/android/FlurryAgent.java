// Stand-in for the Flurry analytics SDK, which no registry serves: it sends nothing, and keeps the key.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private static String apiKey = null;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static void setReportLocation(boolean reportLocation) {
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
    }
}
