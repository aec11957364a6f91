/*
 * Keeps events dated no more than a given number of days after a reference date, with both dates
 * given as yyyyMMdd integers. Each date is turned into a count of days since the epoch in UTC, and
 * the difference is compared with the limit, so month and year boundaries count correctly.
 */
package com.evvarex.konga.Initial_flow.Filters;

import android.util.Log;

import com.evvarex.konga.Event_Info;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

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
     * Days from the reference to the event, both yyyyMMdd, counted on the calendar across months
     * and years: 20261031 to 20261101 is 1. Non-numeric text throws NumberFormatException.
     */
    private int diferencia_dias (Event_Info event_info)
    {
        return (int) (dia(Integer.parseInt(event_info.get_fechas_sin_tocar())) - dia(fecha_concat_int));
    }

    /**
     * Days since 1 January 1970 of a yyyyMMdd value.
     */
    private static long dia(int fecha)
    {
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        // Calendar months are zero-based, hence the minus one: 20261101 sets year 2026, month
        // index 10, day 1.
        c.set(fecha / 10000, fecha / 100 % 100 - 1, fecha % 100);
        // The calendar is cleared and set in UTC, so the value is an exact midnight and integer
        // division gives whole days with no daylight-saving drift.
        return c.getTimeInMillis() / 86400000L;
    }

    @Override
    public ArrayList<Event_Info> filter(ArrayList<Event_Info> events_info) {
            eventos_filtrados = new ArrayList<Event_Info>();
            for (Event_Info e : events_info)
            {
                // Events before the reference give a negative count and are kept whenever cantidad
                // is zero or more; with reference 20261031 and cantidad 7, 20261107 (7) passes and
                // 20261108 (8) does not.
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
