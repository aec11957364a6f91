/*
 * Backs an event list: each row shows an event's name, place, date, image and country flag, and
 * tapping the row slides open a panel of actions for that event. The panel opens the event's link
 * or ticket URL in a browser, starts SoundCloud tracks in a player fragment, opens the venue on a
 * map, and adds or removes the event from the user's calendar in Firebase under Calendarios/<uid>.
 * Most panel actions run a Firebase transaction that adds 1 to a per-event click counter, keyed by
 * "name @ city". aplicarFiltro swaps the shown list for a filtered one and keeps a one-time copy
 * of the full list so it can be restored. setSupportFragment must be called before a SoundCloud
 * tap succeeds, and addFecha/addLugar seed the calendar state and the map places.
 */
package com.evvarex.konga.Initial_flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.evvarex.konga.Event_Info;
import com.evvarex.konga.FxInterpolator;
import com.evvarex.konga.Initial_flow.Filters.CustomFilter;
import com.evvarex.konga.Lugar;
import com.evvarex.konga.R;
import com.evvarex.konga.Reproductor.Reproductor;
import com.evvarex.konga.Reproductor.SCService;
import com.evvarex.konga.Reproductor.SoundcloudConfig;
import com.evvarex.konga.Reproductor.Track;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InitialListArrayAdapter extends ArrayAdapter<Event_Info> implements Filterable {

    Context context;
    int layoutResourceId;
    ArrayList<Event_Info> events_info;

    FragmentManager fragmentManager;
    ImageLoader imageLoader;
    DisplayImageOptions displayImageOptions;

    /**
     * Built at construction, so a user must already be signed in when the adapter is created, or
     * getUid() is called on null.
     */
    DatabaseReference user = FirebaseDatabase.getInstance().getReference().child("Calendarios").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
    /**
     * Each of these nodes holds one counter child per event key, raised by the click_*
     * transactions.
     */
    DatabaseReference ref_click_eventos = FirebaseDatabase.getInstance().getReference().child("Eventos_pop");
    DatabaseReference ref_click_link_eventos = FirebaseDatabase.getInstance().getReference().child("Link_pop");
    DatabaseReference ref_click_link_soundcloud = FirebaseDatabase.getInstance().getReference().child("Sc_pop");
    DatabaseReference ref_click_calendario = FirebaseDatabase.getInstance().getReference().child("Calendario_pop");
    /**
     * Full list captured on the first aplicarFiltro call and used as the source for every later
     * filter or reset.
     */
    private ArrayList<Event_Info> events_info_original = null;

    /**
     * Event key to date for events in the user's calendar; drives the add button's icon and
     * whether a tap adds or removes.
     */
    HashMap<String, String> hash_fechas = new HashMap<>();

    String[] resourceList;

    Calendar c = Calendar.getInstance();
    int cday = c.get(Calendar.DAY_OF_MONTH);
    int cmonth = c.get(Calendar.MONTH);
    int cyear = c.get(Calendar.YEAR);
    String fecha_concatenada;
    int fecha_concat_int;

    /**
     * Venues by name, filled through addLugar; the map button only acts for events whose place
     * name is present here.
     */
    HashMap<String,Lugar> lugares = new HashMap<>();

    double ultimaFecha = 0;

    /**
     * Init function of the ListArrayAdapter
     *
     * @param context: context from where this Adapter is called
     * @param resource: layout resource used for each row
     * @param objects: ArrayList of all of the Event_Infos to be displayed in this list
     */
    public InitialListArrayAdapter(Context context, int resource, ArrayList<Event_Info> objects) {
        super(context, resource, objects);
        this.context = context;

        layoutResourceId = resource;
        events_info = objects;

        imageLoader = ImageLoader.getInstance();

        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();


        // Today's date as yyyyMMdd
        if (cmonth < 9)
            fecha_concatenada = String.valueOf(cyear) + "0" + String.valueOf(cmonth + 1);
        else
            fecha_concatenada = String.valueOf(cyear) + String.valueOf(cmonth + 1);

        if (cday < 10)
            fecha_concatenada += "0" + String.valueOf(cday);
        else
            fecha_concatenada += String.valueOf(cday);

        fecha_concat_int = Integer.parseInt(fecha_concatenada);

        resourceList = context.getResources().getStringArray(R.array.CountryCodes);
    }

    /**
     * Sets a reference to the current FragmentManager running in the activity
     * in which the ListArrayAdapter is being displayed
     * @param _fragmentManager
     */
    public void setSupportFragment(FragmentManager _fragmentManager) {
        // Needed by the SoundCloud success callback, which finds the player fragment through this
        // manager.
        fragmentManager = _fragmentManager;
    }


    /**
     * Counts events_info rather than the superclass list, because aplicarFiltro can replace
     * events_info with a new list.
     */
    @Override
    public int getCount() {
        return events_info.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        EventHolder holder = null;

        Event_Info event = events_info.get(position);

        // Inflates and caches the child views only for new rows; recycled rows reuse the holder
        // stored in the row's tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new EventHolder();

            holder.imgIcon = (ImageView) row.findViewById(R.id.listEventImg);
            holder.txtTitle = (TextView) row.findViewById(R.id.listEventTitle);
            holder.txtPlace = (TextView) row.findViewById(R.id.listEventPlace);
            holder.txtDate = (TextView) row.findViewById(R.id.listEventDate);
            holder.expandable_view = (RelativeLayout) row.findViewById(R.id.expandable_view_event_list);
            holder.imgIcon.setTag(event);
            holder.imgFlagLoc = (ImageView) row.findViewById(R.id.listEventFlag);

            row.setTag(holder);
        }
        else {
            holder = (EventHolder) row.getTag();
        }

        holder.txtTitle.setText(event.getNombre());
        holder.txtPlace.setText(event.getLugar() + ", " + event.getCiudad());
        holder.txtDate.setText(event.getFecha());

        holder.str_Title_Place = event.getNombre() + event.getLugar();

        // Same key is used for the Firebase counter children, the calendar child and hash_fechas,
        // so it must be a valid Firebase path segment (no '.', '#', '$', '[' or ']').
        final String key = event.getNombre() + " @ " + event.getCiudad();

        // A recycled row may have been expanded for another event, so every bind starts collapsed
        // and resets the flag the row click reads.
        holder.expandable_view.setVisibility(View.GONE);
        holder.added = false;

        imageLoader.displayImage(event.getImg_URL(), holder.imgIcon, displayImageOptions);

        // Looks up a drawable named after the country value; the resource must exist for a flag to
        // show.
        holder.imgFlagLoc.setImageResource(context.getResources().getIdentifier(
                "drawable/" + event.getPais(),
                null,
                context.getPackageName()));

        // Listeners are rebound on every bind so their captured event and key match the event now
        // in this row.
        mod_expandable(holder.expandable_view, event, key, row);

        return row;
    }

    /**
     * Attaches the click handlers for one row's panel: browser link, SoundCloud, row
     * expand/collapse, calendar toggle, ticket link and map.
     */
    public void mod_expandable(final RelativeLayout expandable_view, final Event_Info event, final String key, final View row){

        final String link = event.getLink();
        final String soundcloud_link = event.getSoundcloud();
        final String nombre = event.getNombre(); // usado para pasarlo al crear servicio al dar click en SC

        expandable_view.findViewById(R.id.boton_link_event_list).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = link;
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
                // The counter is raised before the browser opens and does not depend on the
                // activity starting.
                click_link_eventos(key);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(browserIntent);
            }
        });

        expandable_view.findViewById(R.id.boton_soundcloud_event_list).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint(SoundcloudConfig.API_URL)
                        .build();

                SCService scService = restAdapter.create(SCService.class);
                // Asynchronous request; the counter below is raised right away, whether or not
                // tracks arrive.
                scService.getRecentTracks(soundcloud_link, new Callback<List<Track>>() {
                    @Override
                    public void success(List<Track> tracks, Response response) {
                        // Only a non-empty result reaches the player; an empty list shows a
                        // message and a failure is only logged.
                        if (tracks.size() > 0) {
                            Reproductor reproductor = (Reproductor) fragmentManager.findFragmentById(R.id.fragment_reproductor);
                            reproductor.setTrackList(new ArrayList<Track>(tracks), nombre);
                            reproductor.start();
                        } else {
                            Toast.makeText(getContext(), "No es posible obtener los tracks de este artista.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.d("Track", "Error: " + error);
                    }
                });

                click_link_sc(key);
            }
        });


        row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The holder's added flag records whether this row is expanded, so a second tap
                // collapses it.
                if(((EventHolder)v.getTag()).added){
                    FxInterpolator.slide_down(context, expandable_view);
                    expandable_view.setVisibility(View.GONE);
                    ((EventHolder)v.getTag()).added = false;
                }
                else{
                    // The add button's icon is set on each expand to reflect whether the event is
                    // already in hash_fechas.
                    if(hash_fechas.containsKey(key))
                        expandable_view.findViewById(R.id.boton_add_fecha).setBackgroundResource(R.drawable.okvioleta);
                    else
                        expandable_view.findViewById(R.id.boton_add_fecha).setBackgroundResource(R.drawable.okblanco);

                    ((EventHolder) v.getTag()).added = true;
                    expandable_view.setVisibility(View.VISIBLE);
                    FxInterpolator.slide_down(context, expandable_view);

                    // Event views are counted only when the panel opens, not when it closes.
                    click_evento(key);
                }
            }
        });

        expandable_view.findViewById(R.id.boton_add_fecha).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Toggles calendar membership: local state and icon change first, then the
                // matching Firebase write or delete runs.
                if(!hash_fechas.containsKey(key)){
                    expandable_view.findViewById(R.id.boton_add_fecha).setBackgroundResource(R.drawable.okvioleta);
                    hash_fechas.put(key, event.getFecha());
                    mandarFecha(key,event.getFecha());
                }
                else{
                    expandable_view.findViewById(R.id.boton_add_fecha).setBackgroundResource(R.drawable.okblanco);
                    hash_fechas.remove(key);
                    eliminarFecha(key);
                }
            }
        });
        // An empty ticket URL hides the ticket button; otherwise it opens the URL with the same
        // scheme rule as the link button.
        if (event.getEntrada().equals("")) {
            expandable_view.findViewById(R.id.listEventEntrada).setVisibility(View.GONE);
        }
        else {
            expandable_view.findViewById(R.id.listEventEntrada).setVisibility(View.VISIBLE);
            expandable_view.findViewById(R.id.listEventEntrada).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = event.getEntrada();
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(browserIntent);
                }
            });
        }
        expandable_view.findViewById(R.id.listEventMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(lugares.containsKey(event.getLugar())) {
                    Lugar lugar = lugares.get(event.getLugar());
                    Log.v("Mapa", "Entro");
                    // Locale.ENGLISH keeps the decimal separator a dot in the geo URI; the
                    // coordinates must parse as floats or parseFloat throws.
                    String uri = String.format(Locale.ENGLISH, "geo:%f,%f", Float.parseFloat(lugar.getCoordenada1()), Float.parseFloat(lugar.getCoordenada2()));
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    context.startActivity(intent);
                }

            }
        });
    }

    /**
     * Runs a Firebase transaction that sets a missing counter to 1 and otherwise adds 1, retried
     * by Firebase if the value changes concurrently.
     */
    private void click_evento(String s){
        ref_click_eventos.child(s).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Long value = mutableData.getValue(Long.class);
                if (value == null) {
                    mutableData.setValue(1);
                } else {
                    mutableData.setValue(value + 1);
                }
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

            }
        });

    }

    /**
     * Same increment pattern as click_evento, on the link counter node.
     */
    private void click_link_eventos(String s){
        ref_click_link_eventos.child(s).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Long value = mutableData.getValue(Long.class);
                if (value == null) {
                    mutableData.setValue(1);
                } else {
                    mutableData.setValue(value + 1);
                }
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

            }
        });

    }

    /**
     * Same increment pattern, on the SoundCloud counter node.
     */
    private void click_link_sc(String s){
        ref_click_link_soundcloud.child(s).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Long value = mutableData.getValue(Long.class);
                if (value == null) {
                    mutableData.setValue(1);
                } else {
                    mutableData.setValue(value + 1);
                }
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

            }
        });

    }

    /**
     * Same increment pattern, on the calendar counter node; reached only through mandarFecha.
     */
    private void click_link_calendario(String s){
        ref_click_calendario.child(s).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Long value = mutableData.getValue(Long.class);
                if (value == null) {
                    mutableData.setValue(1);
                } else {
                    mutableData.setValue(value + 1);
                }
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

            }
        });

    }


    /**
     * updateChildren writes only this key under the user's calendar node and leaves the other
     * entries in place, then counts the addition.
     */
    public void mandarFecha(String key, String fecha)
    {
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put(key,fecha);
        user.updateChildren(childUpdates);
        click_link_calendario(key);
    }
    /**
     * Deletes the user's calendar entry; the calendar counter is not lowered.
     */
    public void eliminarFecha(String nombreChild)
    {
        user.child(nombreChild).removeValue();
    }

    /**
     * Seeds local calendar state without writing to Firebase, so the add button shows the right
     * icon for events already saved.
     */
    public void addFecha(String nombre , String fecha ) {
        hash_fechas.put(nombre, fecha);
    }

    /**
     * Passing null restores the full list; any other filter replaces events_info with its result
     * over the full copy.
     */
    public void aplicarFiltro(CustomFilter __filter) {
        // The copy is taken once, so events added to the list after the first call are not part of
        // later resets or filters.
        if (events_info_original == null) {
            events_info_original = new ArrayList<Event_Info>(events_info);
        }
        synchronized (this) {
            if(__filter != null) {
                events_info.clear();
                events_info = __filter.filter(events_info_original);
            } else {
                events_info.clear();
                events_info.addAll(events_info_original);
            }
        }
        // Redraws the rows from the new events_info, which getCount and getView read.
        notifyDataSetChanged();

    }
    //ViewHolder class to take advantage of Android listView optimizations
    static class EventHolder {
        ImageView imgIcon;
        ImageView imgFlagLoc;
        /**
         * Expanded state of the row view this holder belongs to; getView resets it on every bind.
         */
        Boolean added = false;
        String str_Title_Place;
        TextView txtTitle;
        TextView txtPlace;
        TextView txtDate;

        RelativeLayout expandable_view;
    }

    /**
     * A later venue with the same name replaces the earlier one.
     */
    public void addLugar(Lugar lugar){
        lugares.put(lugar.getNombre(),lugar);
    }

}
