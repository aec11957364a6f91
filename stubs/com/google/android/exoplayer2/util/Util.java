/*
 * Stand-in for ExoPlayer r2.0, which is not served here.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {

    private Util() {
    }

    /** The application's name with the Android release, as a User-Agent. */
    public static String getUserAgent(Context context, String applicationName) {
        // Omits the app version and the ExoPlayerLib suffix that ExoPlayer adds.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
