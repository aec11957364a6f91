/*
 * Declares the two operations a concrete event filter must implement: filtering a whole list of
 * events, or accepting or rejecting a single event.
 */
package com.evvarex.konga.Initial_flow.Filters;

import com.evvarex.konga.Event_Info;

import java.util.ArrayList;

public abstract class CustomFilter {

    public CustomFilter()
    {

    }

    public abstract ArrayList<Event_Info> filter(ArrayList<Event_Info> events_info);
    public abstract boolean filter(Event_Info event_info);

}
