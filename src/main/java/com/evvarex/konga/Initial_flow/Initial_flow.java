/*
 * Serves as the main activity: it initialises the universal image loader singleton once per
 * process, then inflates the layout that declares the slider, list and player fragments. The
 * isInited check lets a later onCreate, such as after a configuration change, skip a second
 * initialisation.
 */
package com.evvarex.konga.Initial_flow;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evvarex.konga.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The main screen: the top slider, the event list and the player, each a fragment of its layout.
 */
public class Initial_flow extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list shows its images through the loader, so it is initialised before the
        // fragments are created.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }

        setContentView(R.layout.initial_flow);
    }
}
