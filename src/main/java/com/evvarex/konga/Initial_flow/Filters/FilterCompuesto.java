/*
 * Combines two filters as a logical AND, so an event passes only when both accept it. The list
 * form tests each event with the single-event form of both filters, logs how many passed, and
 * returns a new list without changing the input.
 */
package com.evvarex.konga.Initial_flow.Filters;

import android.util.Log;

import com.evvarex.konga.Event_Info;

import java.util.ArrayList;

public class FilterCompuesto extends CustomFilter {

        private CustomFilter filtro;
        private CustomFilter filtroAux;
        private ArrayList<Event_Info> eventos_filtrados;

        public FilterCompuesto(CustomFilter filtro_1, CustomFilter filtro_2)
        {
            filtro = filtro_1;
            filtroAux = filtro_2;
            eventos_filtrados = new ArrayList<>();
        }
        @Override
        public ArrayList<Event_Info> filter(ArrayList<Event_Info> events_info) {
                eventos_filtrados = new ArrayList<>();
                for (Event_Info e : events_info)
                {
                    // && short-circuits, so the second filter only sees events the first accepted;
                    // a filter that throws on some events, such as FilterFecha on non-numeric
                    // dates, is then reached only for those.
                    if (filtro.filter(e) && filtroAux.filter(e))
                    {
                        eventos_filtrados.add(e);
                    }
                }

            Log.v("Eventosfiltrados",String.valueOf(eventos_filtrados.size()));
            return  eventos_filtrados;
        }

    @Override
    public boolean filter(Event_Info event_info) {
            return filtro.filter(event_info) && filtroAux.filter(event_info);
    }
}
