/*
 * Shows one slide of the top pager: the event name and an image loaded by URL, both read from its
 * arguments Bundle. Touching the slide first tells the pager fragment at R.id.top_fragment to
 * pause, and a completed tap then reports a click to it. The image loader is a shared singleton,
 * initialised here with default settings the first time any slide needs it.
 */
package com.evvarex.konga.Initial_flow.TopPager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvarex.konga.Initial_flow.Initial_flow_top_pager;
import com.evvarex.konga.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CustomFragment extends Fragment {

    String nombre;
    String img_URL;
    /**
     * Caches in memory and on disk, so a slide the pager recreates can show its image without
     * fetching it again.
     */
    DisplayImageOptions displayImageOptions  = new DisplayImageOptions.Builder().
            cacheInMemory(true).cacheOnDisk(true).build();
    ImageLoader imageLoader = ImageLoader.getInstance();
    // Crea un fragment con los argumentos del Bundle
    public static CustomFragment newInstance(Bundle bundle, FragmentManager fm) {
        CustomFragment customFragment = new CustomFragment();
        customFragment.setArguments(bundle);
        return customFragment;
    }
    // Listener para cuando se toca la imagen pausar el slider
    View.OnTouchListener listener_pausa_img = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The pager is looked up by container id on every touch and cast; if that fragment is
            // not in the same FragmentManager, the call throws.
            Initial_flow_top_pager pager = (Initial_flow_top_pager) getFragmentManager().findFragmentById(R.id.top_fragment);
            pager.pausar();
            // Returning false leaves the touch unconsumed, so the view still goes on to fire
            // listener_click_img after the pause.
            return false;
        }
    };

    // Listener para avisar al pager que se pulso la imagen
    View.OnClickListener listener_click_img = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Initial_flow_top_pager pager = (Initial_flow_top_pager) getFragmentManager().findFragmentById(R.id.top_fragment);
            pager.click();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.custom_fragment, container, false);
        // Without arguments no listeners are attached and no image loads; the layout shows as
        // inflated.
        if (getArguments() != null)
        {
            nombre = getArguments().getString("Data");
            img_URL = getArguments().getString("img_URL");
            v.setOnTouchListener(listener_pausa_img);
            v.setOnClickListener(listener_click_img);

            // The loader is a process-wide singleton, so only the first slide to reach this line
            // initialises it.
            if (!imageLoader.isInited())
            {
                imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
            }
            imageLoader.displayImage(img_URL,((ImageView) v.findViewById(R.id.imageView_slider)),displayImageOptions);
        }

        // The text comes only from the Data key; the adapter's fallback page sets Nombre instead,
        // so its text stays as it is in the layout.
        if (nombre != null)
        {
            ((TextView)  v.findViewById(R.id.nombre_ev_slider)).setText(nombre);
        }

        return v;
    }
}
