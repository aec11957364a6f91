/*
 * Stand-in for ExoPlayer r2.0, which is not served here.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {

    /**
     * Ignores both arguments, while ExoPlayer's builds data sources that send userAgent.
     */
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
