/*
 * Bundles an original event list, a current list and a constraint string; the constructor stores
 * the given list references, so changes made through either holder or caller are visible to both.
 */
package com.evvarex.konga;

import java.util.ArrayList;

public class TaskHolder
{
    ArrayList<Event_Info> original;
    ArrayList<Event_Info> actual;
    String constraint;

    public TaskHolder(ArrayList<Event_Info> original, ArrayList<Event_Info> actual, String constraint)
    {
        this.original = original;
        this.actual = actual;
        this.constraint = constraint;
    }

    public ArrayList<Event_Info> getOriginal() {
        return original;
    }

    public ArrayList<Event_Info> getActual() {
        return actual;
    }

    public String getConstraint()
    {
        return constraint;
    }
}
