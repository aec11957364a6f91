/*
 * Shows upcoming events, read live from the Firebase Realtime Database, in a list with a filter
 * header and a footer button. onCreate works out today's date as a yyyymmdd number and starts
 * three child listeners: the user's calendar dates, events ordered by Fecha, and places. It also
 * builds the adapter over events_info. Those listeners fill events_info, fechas_hash and the
 * adapter's date and place data, and they drop anything dated before today. The header, filter
 * buttons, calendar, settings/logout and event-suggestion dialogs are built once, when the first
 * event arrives while the view exists. onDestroy detaches every listener that was registered
 * through escuchar.
 */
package com.evvarex.konga.Initial_flow;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.evvarex.konga.CalendarioRoboto.Calendario;
import com.evvarex.konga.CalendarioRoboto.RobotoCalendarView;
import com.evvarex.konga.Event_Info;
import com.evvarex.konga.Filter_Master;
import com.evvarex.konga.Login;
import com.evvarex.konga.Lugar;
import com.evvarex.konga.R;
import com.evvarex.konga.TagBotones_filtro;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Initial_flow_list_search extends ListFragment {

    /**
     * The adapter is built over this same list, so adding to it and then calling
     * notifyDataSetChanged is how rows appear.
     */
    ArrayList<Event_Info> events_info = new ArrayList<> ();
    InitialListArrayAdapter adapter;

    /**
     * Static, so one Filter_Master is shared by all instances of this class; addSpinner replaces
     * it each time a header is built.
     */
    static Filter_Master filter_master;

    private DatabaseReference mDatabase;
    private DatabaseReference database_config_notificaciones;
    /**
     * Each database listener with the query it listens on, so that onDestroy removes them.
     */
    private HashMap<Query, ChildEventListener> escuchas = new HashMap<>();

    /**
     * Today's day, month index and year, read from c in onCreate; fecha_concatenada,
     * fecha_concat_long and mandar_Mail's timestamp are built from these.
     */
    int cday;
    int cmonth;
    int cyear;

    String fecha_concatenada;
    /**
     * Fixed-width yyyymmdd, so numeric order matches calendar order and the corroborar_fecha
     * overloads can compare dates by subtraction.
     */
    long fecha_concat_long;

    /**
     * Calendar entries of the current user, key to a dd?mm?yyyy string; only entries dated today
     * or later are kept. Calendario reads it when the calendar dialog opens.
     */
    HashMap<String,String> fechas_hash = new HashMap< String , String > ();

    Calendario calendario;

    /**
     * header_on stops addSpinner from adding a second header and footer; modificado stops the
     * events listener from calling addSpinner more than once.
     */
    Boolean header_on = false;
    Boolean modificado = false;

    /**
     * City key to string value, filled by obtenerConfiguracion.
     */
    HashMap<String,String> configuracion = new HashMap<> ();

    /**
     * Taken when the fragment is constructed, so "today" stays fixed for the fragment's lifetime.
     */
    Calendar c = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        FirebaseDatabase fb = FirebaseDatabase.getInstance();

        cday = c.get(Calendar.DAY_OF_MONTH); // Day of the month (1-31)
        cmonth = c.get(Calendar.MONTH); // Month (es 0-indexed) (0-11)
        cyear = c.get(Calendar.YEAR);   // Year

        // cmonth is 0-based, so cmonth < 9 means the month number cmonth+1 has one digit and needs
        // a leading zero: cmonth 8 gives "09" and cmonth 9 gives "10".
        if(cmonth < 9)
            fecha_concatenada = String.valueOf(cyear) + "0" + String.valueOf(cmonth+1);
        else
            fecha_concatenada = String.valueOf(cyear) + String.valueOf(cmonth+1);

        // Same padding for the day, so day 5 becomes "05" and the string is always 8 digits.
        if(cday < 10)
            fecha_concatenada = fecha_concatenada + "0" + String.valueOf(cday);
        else
            fecha_concatenada = fecha_concatenada + String.valueOf(cday);

        fecha_concat_long = Long.parseLong(fecha_concatenada);

        mDatabase = fb.getReference();
        // Every callback of these listeners calls methods on adapter, so adapter must already be
        // assigned when the first callback runs.
        obtenerFechas_bd();
        obtenerEventos_bd();
        obtenerLugares_bd();

        adapter = new InitialListArrayAdapter(getContext(), R.layout.fila_list_view_initial_flow, events_info);
        // The adapter gets the activity's fragment manager, not a child manager of this fragment.
        adapter.setSupportFragment(getActivity().getSupportFragmentManager());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A destroyed fragment no longer hears the database.
        for (Map.Entry<Query, ChildEventListener> escucha : escuchas.entrySet()) {
            escucha.getKey().removeEventListener(escucha.getValue());
        }
    }

    /**
     * addChildEventListener returns the listener it attached; keeping it keyed by its query is
     * what lets onDestroy detach it. A listener added any other way stays attached.
     */
    private void escuchar(Query query, ChildEventListener listener) {
        escuchas.put(query, query.addChildEventListener(listener));
    }

    /**
     * Needs the fragment's view to exist, because getListView is called. Header and footer are
     * added once, guarded by header_on.
     */
    public void addSpinner(){
        if(!header_on) {
            View header = getActivity().getLayoutInflater().inflate(R.layout.header_list, null);

            // A new Calendario is built on each open, so the dialog reflects fechas_hash as it
            // stands at that moment.
            header.findViewById(R.id.top_calendar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog builder = new Dialog(getActivity());

                    View calendar_view = getActivity().getLayoutInflater().inflate(R.layout.robotocalendar, null);
                    RobotoCalendarView robotoCalendarView = (RobotoCalendarView) calendar_view.findViewById(R.id.calendario_dialog);

                    calendario = new Calendario(robotoCalendarView, fechas_hash, calendar_view);

                    builder.setContentView(calendar_view);
                    builder.show();
                }
            });

            header.findViewById(R.id.top_settings).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog builder = new Dialog(getActivity());

                    View view_settings = getActivity().getLayoutInflater().inflate(R.layout.dialog_config, null);

                    TextView textView = (TextView) view_settings.findViewById(R.id.config_logout);

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Signs out of both Firebase and the Facebook SDK. The cleared task
                            // means Back cannot return to this screen, and the "Login"/"Out" extra
                            // is what Login receives.
                            FirebaseAuth.getInstance().signOut();
                            LoginManager.getInstance().logOut();

                            Intent intent = new Intent(getActivity(), Login.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("Login", "Out");
                            startActivity(intent);
                        }
                    });

                    builder.setContentView(view_settings);
                    builder.show();
                }
            });

            // Six filter buttons, each tagged with a label and an index from 0 to 5. Filter_Master
            // receives the buttons together with the adapter it filters.
            ArrayList<View> botones_filtro = new ArrayList<View>();
            botones_filtro.add(header.findViewById(R.id.boton_filtro_mdp));
            botones_filtro.get(botones_filtro.size() - 1).setTag( new TagBotones_filtro("Mar del Plata",0) );
            botones_filtro.add(header.findViewById(R.id.boton_filtro_ba));
            botones_filtro.get(botones_filtro.size() - 1).setTag(new TagBotones_filtro("Buenos Aires",1));
            botones_filtro.add(header.findViewById(R.id.boton_filtro_ro));
            botones_filtro.get(botones_filtro.size() - 1).setTag(new TagBotones_filtro("Int",2));
            botones_filtro.add(header.findViewById(R.id.boton_filtro_hoy));
            botones_filtro.get(botones_filtro.size() - 1).setTag(new TagBotones_filtro("H",3));
            botones_filtro.add(header.findViewById(R.id.boton_filtro_semana));
            botones_filtro.get(botones_filtro.size() - 1).setTag(new TagBotones_filtro("S",4));
            botones_filtro.add(header.findViewById(R.id.boton_filtro_mes));
            botones_filtro.get(botones_filtro.size() - 1).setTag(new TagBotones_filtro("M",5));
            filter_master = new Filter_Master(botones_filtro,adapter,getContext());  //manager filtros

            RelativeLayout RL = new RelativeLayout(getContext());
            // 125 dp converted to pixels for the current screen, so at a density of 2.0 the footer
            // is 250 px high.
            int px = Float.valueOf(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, getResources().getDisplayMetrics())).intValue();
            AbsListView.LayoutParams AbsLParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,  px );
            RL.setLayoutParams(AbsLParams);

            Button button = new Button(getContext());
            // A 50 dp square button, pinned to the footer's left edge.
            px = Float.valueOf(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())).intValue();
            button.setText("+");
            button.setBackground(getResources().getDrawable(R.drawable.button_add_initial_flow));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(px, px);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            button.setLayoutParams(layoutParams);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog builder = new Dialog(getActivity());

                    View event_dialog_view = getActivity().getLayoutInflater().inflate(R.layout.send_event, null);

                    // The dialog is stored as the send button's tag, so the click handler can
                    // dismiss it through v.getTag().
                    event_dialog_view.findViewById(R.id.send_event_button).setTag(builder);

                    event_dialog_view.findViewById(R.id.send_event_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String nombre = ((EditText) builder.findViewById(R.id.event_msg_nombre)).getText().toString();
                            String lugar = (((EditText) builder.findViewById(R.id.event_msg_lugar)).getText().toString());
                            String link = (((EditText) builder.findViewById(R.id.event_msg_link)).getText().toString());

                            // The three fields are sent exactly as typed; empty text is sent as an
                            // empty string.
                            mandar_Mail(nombre, lugar, link);
                            ((Dialog)v.getTag()).dismiss();
                        }
                    });

                    builder.setContentView(event_dialog_view);
                    builder.show();
                }
            });
            RL.addView(button);
            // Header and footer are added before setListAdapter, because on Android releases
            // before API 19 adding a header after the adapter is set throws.
            getListView().addHeaderView(header);
            getListView().addFooterView(RL);
            setListAdapter(adapter);

            header_on = true;

        }
    }



    //Obtiene la configuracion de notificaciones por ciudad
    private void obtenerConfiguracion(){
        // Copies each Notificaciones child into configuracion as a city key and a string value.
        // Only additions are handled, and this listener does not go through escuchar, so onDestroy
        // does not detach it.
        database_config_notificaciones.child("Notificaciones").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                String ciudad = dataSnapshot.getKey();
                String valor = (String) dataSnapshot.getValue();
                Log.v("Valores", ciudad + valor);
                configuracion.put(ciudad, valor);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Pushes a new child with a generated key under Mensajes. It needs a signed-in user, because
     * getCurrentUser() is dereferenced. The date here is not zero-padded: month index 2 and day 5
     * give the year followed by "35".
     */
    public void mandar_Mail(String nombre,String lugar,String link){

        DatabaseReference user = mDatabase.child("Mensajes");

        Map<String,String> map = new HashMap< String , String > ();

        map.put("fecha_mensaje",String.valueOf(cyear)+String.valueOf(cmonth+1)+String.valueOf(cday));
        map.put("nombre_evento",nombre);
        map.put("lugar_evento",lugar);
        map.put("link_evento",link);
        map.put("user",FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        map.put("mail",FirebaseAuth.getInstance().getCurrentUser().getEmail());


        user.push().setValue(map);

        // The toast appears right after setValue is called and does not wait for the write to
        // finish.
        Toast.makeText(getActivity(), "Mensaje enviado!", Toast.LENGTH_SHORT).show();

    }

    /**
     * Divides pixels by density (densityDpi / 160) and rounds, so 300 px at 480 dpi gives 300 / 3
     * = 100.
     */
    public int pxToDp(int px){
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        return Math.round(px / (displayMetrics.densityDpi / 160f));
    }

    /**
     * Reads the children's values in the iterator's order, each cast to String, as positional
     * fields. An event is built only when there are exactly 9 fields; otherwise the result is null
     * and the caller skips the record.
     */
    private Event_Info obtenerEvento(Iterator<DataSnapshot> i){

        ArrayList<String> atributos = new ArrayList<>();

        while (i.hasNext()) {
            atributos.add((String) i.next().getValue());
        }

        return ( (atributos.size() == 9) ? new Event_Info(atributos.get(0),atributos.get(1),atributos.get(2),atributos.get(3),atributos.get(4),atributos.get(5),atributos.get(6),atributos.get(7),atributos.get(8)) : null );

    }

    /**
     * Same positional reading as obtenerEvento, with exactly 5 fields needed for a Lugar.
     */
    private Lugar obtenerLugar(Iterator<DataSnapshot> i){

        ArrayList<String> atributos = new ArrayList<> ();

        while( i.hasNext() ){
            atributos.add( (String) i.next().getValue() );
        }

        return ((atributos.size() == 5) ? new Lugar(atributos.get(0),atributos.get(1),atributos.get(2),atributos.get(3),atributos.get(4)) : null);

    }

    /**
     * Parses the event's raw date as an int in yyyymmdd form. It returns true for today or later
     * and false only for earlier dates.
     */
    private boolean corroborar_fecha(Event_Info elemento){

        if( Integer.parseInt(elemento.get_fechas_sin_tocar()) - fecha_concat_long >= 0)
            return true;
        else
            return false;
    }

    /**
     * Same rule as the event overload, for a date that is already in yyyymmdd form.
     */
    private boolean corroborar_fecha(long elemento){

        if( elemento - fecha_concat_long >= 0)
            return true;
        else
            return false;
    }

    /**
     * Listens under Calendarios/<uid> of the signed-in user; a null current user would throw here.
     */
    private void obtenerFechas_bd(){

        escuchar(mDatabase.child("Calendarios").child(FirebaseAuth.getInstance().getCurrentUser().getUid()), new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String temp_key) {

                String Clave = dataSnapshot.getKey();
                String Valor = (String) dataSnapshot.getValue();
                if (Valor != null){
                    // Characters 6–9, 3–4 and 0–1 of a dd?mm?yyyy value are rearranged into
                    // yyyymmdd, skipping the separators at positions 2 and 5. A value shorter than
                    // 10 characters, or not numeric, throws.
                    if (corroborar_fecha(Long.parseLong(Valor.substring(6, 10) + Valor.substring(3, 5) + Valor.substring(0, 2)))) {
                        adapter.addFecha(Clave, Valor);
                        fechas_hash.put(Clave, Valor);
                    } else
                        adapter.eliminarFecha(Clave);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // The key is removed from both maps, the fragment's map and the adapter's
                // hash_fechas, so they stay in step.
                String Clave = dataSnapshot.getKey();
                fechas_hash.remove(Clave);
                adapter.hash_fechas.remove(Clave);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void obtenerLugares_bd(){

        // Places are never date-checked; each well-formed one is handed to the adapter.
        escuchar(mDatabase.child("Lugares"),
                new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        Iterator<DataSnapshot> i = dataSnapshot.getChildren().iterator();

                        Lugar temp_lugar = obtenerLugar(i);

                        if(temp_lugar != null)
                            adapter.addLugar(temp_lugar);
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }
        );
    }

    private void obtenerEventos_bd() {

        // Ordering by the Fecha child makes onChildAdded deliver existing events in that order.
        escuchar(mDatabase.child("EventosRev").orderByChild("Fecha"),
                new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        Iterator<DataSnapshot> i = dataSnapshot.getChildren().iterator();

                        Event_Info temp_event = obtenerEvento(i);
                        // An event is shown only if it has 9 fields, is dated today or later, and
                        // is not already in the list by Event_Info's equals.
                        if(temp_event != null)
                            if(corroborar_fecha(temp_event))
                                if( ! events_info.contains(temp_event))
                                {
                                    events_info.add(temp_event);
                                    adapter.notifyDataSetChanged();
                                }


                        // The header is built on the first event that arrives once the view
                        // exists. Events that arrive earlier leave modificado false, so a later
                        // event still triggers the build.
                        if(!modificado && getView() != null) {

                            modificado = true;


                                // Turns off the list's scrolling cache, cache colour hint and
                                // scroll-container behaviour before the header is added.
                                getListView().setScrollingCacheEnabled(false);
                            getListView().setCacheColorHint(0);
                            getListView().setScrollContainer(false);

                            addSpinner();
                        }

                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                        // The changed node is parsed as an event, as in onChildAdded. No date
                        // check is applied here, only the duplicate check.
                        Iterator<DataSnapshot> j = dataSnapshot.getChildren().iterator();

                        Event_Info temp_event = obtenerEvento(j);

                        if (temp_event != null)
                            if (!events_info.contains(temp_event)) {
                                events_info.add(temp_event);
                                adapter.notifyDataSetChanged();
                            }
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }
        );
    }
}
