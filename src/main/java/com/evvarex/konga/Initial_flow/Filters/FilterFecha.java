package com.evvarex.konga.Initial_flow.Filters;

import android.util.Log;

import com.evvarex.konga.Event_Info;

import java.util.ArrayList;

public class FilterFecha extends CustomFilter {

    private int fecha_concat_int;
    private ArrayList<Event_Info> eventos_filtrados;
    int cantidad;

    public FilterFecha(int fecha, int cantidad)
    {
       this.fecha_concat_int = fecha;
        eventos_filtrados = new ArrayList<Event_Info>();
        this.cantidad = cantidad;
    }

    /**
     * Parses the event's value as an integer and subtracts the reference value. A difference above
     * 70 is reduced by 70, e.g. 1105 - 1001 = 104 becomes 34. Non-numeric text throws
     * NumberFormatException.
     */
    private int diferencia_dias (Event_Info event_info)
    {
        int diferencia = Integer.parseInt(event_info.get_fechas_sin_tocar()) - fecha_concat_int;

        if (diferencia > 70)
        {
            diferencia = diferencia - 70;
        }
        return diferencia;
    }

    @Override
    public ArrayList<Event_Info> filter(ArrayList<Event_Info> events_info) {
            for (Event_Info e : events_info)
            {
                // Events earlier than the reference give a negative difference, so they always
                // pass when cantidad is non-negative.
                if (diferencia_dias(e) <= cantidad)
                {
                    eventos_filtrados.add(e);
                }
            }
        return eventos_filtrados;
    }

    @Override
    public boolean filter(Event_Info event_info) {
        Log.v("FiltroFecha","Dif"+String.valueOf(diferencia_dias(event_info)));
        return  diferencia_dias(event_info) <= cantidad;
    }
}
