/*
 * Shows the "top" events in a ViewPager that advances on its own. onCreateView attaches a value
 * listener on Eventos_Top_Aux. Each data change rebuilds top_events_info from children that have
 * exactly three string fields and calls activar_top, which attaches a fresh CustomPageAdapter to
 * the activity's viewPager. On its first run only, activar_top starts a Handler that moves to the
 * next page every 6 seconds, wrapping to 0. pausar holds the rotation for 10 seconds, click opens
 * the current page's link in a browser, and onDestroy stops the rotation and the listener.
 */
package com.evvarex.konga.Initial_flow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.evvarex.konga.Initial_flow.TopPager.CustomPageAdapter;
import com.evvarex.konga.R;
import com.evvarex.konga.TopEventInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class Initial_flow_top_pager extends Fragment{

    /**
     * The pager adapter and the rotation runnable both read this list, so its size bounds the page
     * index.
     */
    ArrayList<TopEventInfo> top_events_info = new ArrayList<> ();

    private DatabaseReference mDatabase;
    /**
     * Kept so onDestroy can detach this exact listener.
     */
    private ValueEventListener escucha_top;

    ViewPager mPager;

    /**
     * Stays null until activar_top first runs, which also marks that the rotation has started;
     * pausar needs it to be non-null.
     */
    private Handler myHandler = null;

    int pag_actual = 0;

    /**
     * Advances one page and wraps at the end, so with 3 items the index goes 0→1→2→0. With an
     * empty list it stays at 0. It reposts itself every 6000 ms until its callbacks are removed.
     */
    private Runnable UpdateTopImage = new Runnable() {
        public void run() {
            pag_actual++;
            if(pag_actual >= top_events_info.size())
                pag_actual = 0;
            mPager.setCurrentItem(pag_actual);
            myHandler.postDelayed(this, 6000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        FirebaseDatabase fb = FirebaseDatabase.getInstance();
        mDatabase = fb.getReference();
        obtenerEventosTop_bd();

        // The listener is attached before the layout is inflated. activar_top finds viewPager
        // through the activity, so the view must already be in the activity's hierarchy when data
        // arrives.
        return (inflater.inflate(R.layout.top_pager_initial_flow, container, false));

    }

    //Configura el pager y arranca la rotacion automatica de imagenes
    private void activar_top(){
        // The pager is looked up on the activity, not on this fragment's own view.
        mPager = (ViewPager) getActivity().findViewById(R.id.viewPager);
        CustomPageAdapter mPagerAdapter = new CustomPageAdapter(getActivity().getSupportFragmentManager(), top_events_info);
        mPager.setAdapter(mPagerAdapter);
        // Called on every data change, but the handler is created and first posted only once, so
        // repeated calls replace the adapter without stacking extra runnables.
        if(myHandler == null) {
            myHandler = new Handler();
            myHandler.postDelayed(UpdateTopImage, 6000);
        }
    }

    /**
     * Cancels the pending advance and schedules the next one 10 s later, after which the runnable
     * returns to its 6 s cycle.
     */
    public void pausar(){
        myHandler.removeCallbacks(UpdateTopImage);
        myHandler.postDelayed(UpdateTopImage,10000);
    }

    //Saca una url de un evento del top para pasarlo al Intent que hace la navegacion a esa pagina web
    public void click(){
        String url = top_events_info.get(mPager.getCurrentItem()).getLink();
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getContext().startActivity(browserIntent);
    }

    /**
     * Three positional string fields are needed for a TopEventInfo; any other count gives null.
     */
    private TopEventInfo obtenerEventoTop(Iterator<DataSnapshot> i){

        ArrayList<String> atributos = new ArrayList<>();

        while (i.hasNext()) {
            atributos.add((String) i.next().getValue());
        }

        return ( (atributos.size() == 3) ? new TopEventInfo(atributos.get(0),atributos.get(1),atributos.get(2)) : null );
    }

    private void obtenerEventosTop_bd(){

        // A value listener, so it fires once with all children and again on every change under
        // Eventos_Top_Aux, each time with the whole list.
        escucha_top = mDatabase.child("Eventos_Top_Aux").addValueEventListener(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Each snapshot carries the whole list, so clearing first replaces the
                        // items instead of appending duplicates.
                        top_events_info.clear();
                        for (DataSnapshot dss: dataSnapshot.getChildren()) {
                            Iterator<DataSnapshot> j = dss.getChildren().iterator();

                            Log.v("EntroTop","Entro");

                            TopEventInfo temp_event = obtenerEventoTop(j);

                            if(temp_event != null)
                                top_events_info.add(temp_event);
                            // Runs once per child inside the loop, so the pager adapter is rebuilt
                            // as the list fills.
                            activar_top();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the rotation and the listener so nothing touches mPager or the activity after the
        // fragment is destroyed.
        if(myHandler != null) {
            myHandler.removeCallbacks(UpdateTopImage);
        }
        // Detaches the listener saved in escucha_top from the same path it was added on.
        mDatabase.child("Eventos_Top_Aux").removeEventListener(escucha_top);

    }
}
