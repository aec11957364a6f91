/*
 * Drives a row of filter buttons for the event list. Each click toggles the button's tag,
 * recolours it, builds a filter from the city and date selections still active, and hands it to
 * the adapter. Buttons at positions 0 to 2 filter by city and those at 3 to 5 by date. At most one
 * of each kind is tracked in ciudad_activada and fecha_activada with their tags. Today's date is
 * computed once in the constructor as an integer for the date filters.
 */
package com.evvarex.konga;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.evvarex.konga.Initial_flow.Filters.CustomFilter;
import com.evvarex.konga.Initial_flow.Filters.FilterCiudad;
import com.evvarex.konga.Initial_flow.Filters.FilterCompuesto;
import com.evvarex.konga.Initial_flow.Filters.FilterFecha;
import com.evvarex.konga.Initial_flow.InitialListArrayAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class Filter_Master
{
    boolean usando = false;
    /**
     * Text colour for inactive buttons, from R.color.white50; white70 holds the active colour from
     * R.color.white.
     */
    int grisOpaco;
    int white70;

    Button ciudad_activada;
    Button fecha_activada;
    TagBotones_filtro ciudad_act_tag;
    TagBotones_filtro fecha_act_tag;
    int cday;
    int cmonth;
    int cyear;
    String fecha_concatenada;
    /**
     * Today as a yyyyMMdd integer, fixed at construction, so it does not change if this object
     * outlives the day.
     */
    int fecha_concat_int;
    Calendar c;
    private final Handler handler;
    final View.OnClickListener boton_listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            CustomFilter filter = null;
            TagBotones_filtro tag;
            Button boton;
            int posicion;

            tag = (TagBotones_filtro) v.getTag();
            posicion = tag.getPosicion();
            boton = (Button)v;

            if (!tag.activado())
            {
                tag.setActivado(true);
                boton.setTextColor(white70);

                //Si pedo aprentó un filtro de ciudad, resetear fecha y aplicarlo.
                if (posicion <= 2)
                {
                    filter = new FilterCiudad(tag.getFiltro());

                    if (ciudad_activada != null)
                    {
                        ciudad_activada.setTextColor(grisOpaco);
                        ciudad_act_tag.setActivado(false);
                    }

                    if (fecha_activada != null)
                    {
                        fecha_activada.setTextColor(grisOpaco);
                        fecha_act_tag.setActivado(false);
                        // Only the button reference is cleared; fecha_act_tag keeps the old tag,
                        // and every later read of it is guarded by a fecha_activada check.
                        fecha_activada = null;
                    }

                    ciudad_activada = boton;
                    ciudad_act_tag = tag;
                }
                else
                {
                    //Si apreató un filtro de fecha, resetear el anterior de fecha si es que hay y aplicar
                    //nuevo filtro.
                    CustomFilter filtro_aux = null;
                    CustomFilter filterCiudad = null;

                    if (ciudad_activada != null)
                    {
                        Log.v("Entro", ciudad_act_tag.getFiltro());
                        filterCiudad = new FilterCiudad(ciudad_act_tag.getFiltro());
                    }

                    // The second FilterFecha argument is a span in days from today: 0, 7 or 30 for
                    // positions 3, 4 and 5.
                    if (posicion == 3)
                    {
                        filtro_aux = new FilterFecha(fecha_concat_int, 0);
                    }
                    else if (posicion == 4)
                    {
                        filtro_aux = new FilterFecha(fecha_concat_int, 7);
                    }
                    else if (posicion == 5)
                    {
                        filtro_aux = new FilterFecha(fecha_concat_int, 30);
                    }

                    // With a city active, the date filter is combined with it in a FilterCompuesto
                    // so both apply together.
                    if (filterCiudad != null)
                    {
                        filter = new FilterCompuesto(filterCiudad,filtro_aux);
                        Log.v("FilterMaster","FilterCompuesto");
                    }
                    else
                    {
                        filter = filtro_aux;
                    }

                    if (fecha_activada != null)
                    {
                        fecha_activada.setTextColor(grisOpaco);
                        fecha_act_tag.setActivado(false);
                    }

                    //Setea el actual como nuevo y aplica el filtro obviamente.
                    fecha_activada = boton;
                    fecha_act_tag = tag;
                }
            }
            else
            {
                tag.setActivado(false);
                boton.setTextColor(grisOpaco);

                //Si apretó un botón activado, lo borra de su activado
                if (posicion <= 2)
                {
                    ciudad_activada = null;

                    //Si hay un botón de fecha activado, aplicar ese filtro.
                    if (fecha_activada != null)
                    {
                        int posicion_fecha_act;

                        // Reads the posicion field directly and rebuilds the same 0/7/30 mapping
                        // used on selection.
                        posicion_fecha_act = fecha_act_tag.posicion;

                        if (posicion_fecha_act == 3)
                        {
                            filter = new FilterFecha(fecha_concat_int, 0);
                        }
                        else if (posicion_fecha_act == 4)
                        {
                            filter = new FilterFecha(fecha_concat_int, 7);
                        }
                        else if (posicion_fecha_act == 5)
                        {
                            filter = new FilterFecha(fecha_concat_int, 30);
                        }
                    }
                }
                else
                {
                    fecha_activada = null;

                    //Si hay un botón de ciudad activado, aplicar ese filtro.
                    if (ciudad_activada != null)
                    {
                        filter = new FilterCiudad(ciudad_act_tag.getFiltro());
                    }
                }
            }

            //Aplica el filtro pedido
            adapter.aplicarFiltro(filter);
        }
    };
    ArrayList<Button> botones_filtros;
    ArrayList<Button> activados;
    InitialListArrayAdapter adapter;
    /**
     * Static, so all instances share it, and each new Filter_Master overwrites it.
     */
    static Context context;

    public Filter_Master(ArrayList<View> botones_filtros, InitialListArrayAdapter adapter, Context context)
    {
        c = Calendar.getInstance();
        this.handler = new Handler();
        this.botones_filtros = new ArrayList<>();
        this.activados = new ArrayList<>();
        this.ciudad_activada = null;
        this.fecha_activada = null;
        this.ciudad_act_tag = null;
        this.fecha_act_tag = null;
        grisOpaco = ContextCompat.getColor(context, R.color.white50);
        white70 = ContextCompat.getColor(context, R.color.white);

        // Each view is cast to Button, so a non-Button view makes the constructor throw
        // ClassCastException; the click listener casts the same way and also expects a
        // TagBotones_filtro tag.
        for (View v: botones_filtros)
        {
            this.botones_filtros.add((Button)v);
        }

        this.adapter = adapter;
        Filter_Master.context = context;

        for (View v: botones_filtros)
        {
            v.setOnClickListener(boton_listener);
        }

        cday = c.get(Calendar.DAY_OF_MONTH);
        cmonth = c.get(Calendar.MONTH);
        cyear = c.get(Calendar.YEAR);

        // Calendar.MONTH is zero-based, so one is added, and a leading zero is padded below index
        // 9; days below 10 are padded too. Month index 2 and day 5 give the digits 0305 after the
        // year, so the integer is year*10000 + 305.
        if (cmonth < 9)
        {
            fecha_concatenada = String.valueOf(cyear) +  "0" + String.valueOf(cmonth + 1);

        }
        else
        {
            fecha_concatenada = String.valueOf(cyear) + String.valueOf(cmonth + 1);
        }

        if (cday < 10)
        {
            fecha_concatenada = fecha_concatenada +  "0" + String.valueOf(cday);
        }
        else
        {
            fecha_concatenada = fecha_concatenada +  String.valueOf(cday);
        }

        fecha_concat_int = Integer.parseInt(fecha_concatenada);
    }

}
