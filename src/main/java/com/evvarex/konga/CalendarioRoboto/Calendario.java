/*
 * Shows a set of dated entries on a calendar view and lists the entries of whichever day is
 * tapped. The constructor wires this object as the view's listener and calls cargarFechas, which
 * inverts the dates map into date-to-keys lists and then calls pintar to mark the days of the
 * month on screen. The arrow callbacks shift calendario_actual by one month and repaint, and
 * onDayClick looks the tapped day up in the inverted map. Date values must be "dd/MM/yyyy"
 * strings, because both pintar and onDayClick depend on that exact layout.
 */
package com.evvarex.konga.CalendarioRoboto;

import android.view.View;
import android.widget.TextView;

import com.evvarex.konga.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Calendario implements RobotoCalendarView.RobotoCalendarListener{
    private RobotoCalendarView robotoCalendarView;
    /**
     * Key to date string as received from the caller; values must follow the "dd/MM/yyyy" layout.
     */
    private HashMap<String, String> dates;
    /**
     * Date string to every key of dates that carries that date, filled by cargarFechas and read by
     * onDayClick.
     */
    private HashMap<String, ArrayList<String>> fechas_eventos;
    private View v;
    /**
     * Month currently on screen; only its MONTH and YEAR fields are read, to choose which dates
     * pintar marks.
     */
    private Calendar calendario_actual = Calendar.getInstance();

    public Calendario(RobotoCalendarView robotoCalendarView, HashMap<String, String> d, View view){
        this.robotoCalendarView = robotoCalendarView;
        this.dates = d;
        this.fechas_eventos = new HashMap<String, ArrayList<String>>();
        v = view;

        // Set listener, in this case, this object
        this.robotoCalendarView.setRobotoCalendarListener(this);

        this.robotoCalendarView.setShortWeekDays(false);

        //shows the title which holds the name of the month
        this.robotoCalendarView.showDateTitle(true);

        this.robotoCalendarView.updateView();

        // Runs after updateView so the marks land on the month just drawn.
        cargarFechas();
    }

    /**
     * Each call appends every key again without clearing fechas_eventos, so calling it twice lists
     * each key twice for its date.
     */
    public void cargarFechas(){
        // Values and keys are paired by index, which depends on values() and keySet() of the
        // unmodified HashMap iterating in the same order.
        ArrayList<String> valores = new ArrayList<>(dates.values());
        ArrayList<String> keys = new ArrayList<>(dates.keySet());

        for (int i = 0; i < keys.size(); i++) { //para cada fecha
            String v = valores.get(i);
            String k = keys.get(i);
            if(fechas_eventos.containsKey(v))
            {
                ArrayList<String>  aux = fechas_eventos.get(v);
                aux.add(k);
                fechas_eventos.put(v,aux);
            }
            else
            {
                ArrayList<String>  aux = new ArrayList<String>();
                aux.add(k);
                fechas_eventos.put(v,aux);
            }
        }
        pintar();
    }

    /**
     * Marks only dates in the displayed month and year; dates in other months are skipped until
     * the arrows bring their month on screen.
     */
    public void pintar(){
        ArrayList<String> valores = new ArrayList<>(dates.values());
        String v;
        int dia;
        int mes;
        int ano;
        Calendar aux_calendar = Calendar.getInstance();

        for (int i = 0; i < valores.size(); i++) { //para cada fecha
            v=valores.get(i);
            // Fixed positions of "dd/MM/yyyy": chars 0-1 give the day, 3-4 the month, 6-9 the
            // year; for example "05/03/..." gives dia 5 and mes 2, since Calendar months count
            // from 0.
            dia= Integer.parseInt(v.substring(0,2));
            mes= Integer.parseInt(v.substring(3,5))-1;
            ano= Integer.parseInt(v.substring(6,10));

            if(mes==calendario_actual.get(Calendar.MONTH)&&ano==calendario_actual.get(Calendar.YEAR)) {
                aux_calendar.set(ano, mes, dia);
                robotoCalendarView.markCircleImage1(aux_calendar);
            }
        }
    }

    @Override
    public void onDayClick(Calendar daySelectedCalendar) {
        int cday = daySelectedCalendar.get(Calendar.DAY_OF_MONTH);
        int cmonth = daySelectedCalendar.get(Calendar.MONTH);
        int cyear = daySelectedCalendar.get(Calendar.YEAR);

        String fecha_concatenada;

        // Rebuilds the same "dd/MM/yyyy" layout as the keys of fechas_eventos so the lookup
        // matches; day 5 becomes "05".
        if (cday < 10)
            fecha_concatenada = "0" + String.valueOf(cday);
        else
            fecha_concatenada = String.valueOf(cday);

        // cmonth is 0-based, so index 8 (the ninth month) is still below 9 and is padded to "09",
        // while index 9 gives "10".
        if (cmonth < 9)
            fecha_concatenada += "/0" + String.valueOf(cmonth + 1) + "/" + String.valueOf(cyear);
        else
            fecha_concatenada += "/" + String.valueOf(cmonth + 1) + "/" + String.valueOf(cyear);

        StringBuilder str_aux = new StringBuilder();
        if(fechas_eventos.containsKey(fecha_concatenada)){
            for( String s : fechas_eventos.get(fecha_concatenada)){
                str_aux.append(s + "\n");
            }
        }
        ((TextView) v.findViewById(R.id.info_eventos_calendario)).setText(str_aux);


    }

    @Override
    public void onDayLongClick(Calendar day) {
        // Do nothing
    }

    /**
     * After moving the month, pintar marks the dates that fall in the new month.
     */
    @Override
    public void onRightButtonClick() {
        calendario_actual.add(Calendar.MONTH, 1);
        pintar();
    }

    @Override
    public void onLeftButtonClick() {
        calendario_actual.add(Calendar.MONTH, -1);
        pintar();
    }
}
