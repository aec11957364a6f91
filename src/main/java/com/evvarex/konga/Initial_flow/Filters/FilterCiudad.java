package com.evvarex.konga.Initial_flow.Filters;

import com.evvarex.konga.Event_Info;

import java.util.ArrayList;

/**
 * Keeps events whose city equals the given one. In both forms, the value "Int" instead selects
 * every city other than Mar del Plata and Buenos Aires.
 */
public class FilterCiudad extends  CustomFilter{

    private String ciudad;
    private ArrayList<Event_Info> eventos_filtrados;

    public FilterCiudad(String ciudad)
    {
        this.ciudad = ciudad;
        eventos_filtrados = new ArrayList<Event_Info>();
    }

    @Override
    public ArrayList<Event_Info> filter(ArrayList<Event_Info> events_info) {
        eventos_filtrados = new ArrayList<Event_Info>();
        if (!ciudad.equals("Int"))
        {
            for (Event_Info e : events_info)
            {
                if (e.getCiudad().equals(ciudad))
                {
                    eventos_filtrados.add(e);
                }
            }
        }
        else { // Filtro Interior (Como interior es todo aquello que no es Mar del Plata y Buenos Aires) hago un comparativo inverso filtrando ciudades que de MDP y BA.
            for (Event_Info e : events_info)
            {
                if (!e.getCiudad().equals("Mar del Plata") && !e.getCiudad().equals("Buenos Aires"))
                {
                    eventos_filtrados.add(e);
                }
            }

        }

        return eventos_filtrados;
    }

    @Override
    public boolean filter(Event_Info event_info) {
        // Exact, case-sensitive match, or Interior as in the list form. A null city on the event throws.
        if (ciudad.equals("Int"))
        {
            return !event_info.getCiudad().equals("Mar del Plata") && !event_info.getCiudad().equals("Buenos Aires");
        }
        return event_info.getCiudad().equals(ciudad);
    }


}
