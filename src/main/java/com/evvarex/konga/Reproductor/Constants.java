/*
 * Decodes the bundled album drawable into a new Bitmap on each call, used as placeholder artwork.
 */
package com.evvarex.konga.Reproductor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvarex.konga.R;

public class Constants {
    /**
     * The artwork shown until a track's own arrives.
     */
    public static Bitmap getDefaultAlbumArt(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_album_white_24dp);
    }
}
