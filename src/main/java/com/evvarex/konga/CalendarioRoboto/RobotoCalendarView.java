/*
 * Builds a month calendar entirely in code: a header row (left arrow, title, right arrow), a row
 * of seven week-day names, and six rows of seven day cells. mes_mostrado holds the month shown.
 * updateView fills the 42 cells from it and records inicio, which dia and markCircleImage1 use to
 * map between a cell and a day. The arrows move the month, redraw it and then notify the listener.
 * A day tap turns the cell's tag into a Calendar. The handlers call robotoCalendarListener
 * directly, so setRobotoCalendarListener must be called before the user can tap.
 */
package com.evvarex.konga.CalendarioRoboto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvarex.konga.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Month view of the calendar dialog: a title between two arrows, the week-day names and the days
 * of the month shown, in six weeks from Sunday. Marked days show a circle.
 */
public class RobotoCalendarView extends LinearLayout {

    /**
     * The arrow callbacks fire after the month has already moved and been redrawn, so a listener
     * can mark days of the new month there.
     */
    public interface RobotoCalendarListener {
        void onDayClick(Calendar daySelectedCalendar);

        void onDayLongClick(Calendar daySelectedCalendar);

        void onRightButtonClick();

        void onLeftButtonClick();
    }

    private RobotoCalendarListener robotoCalendarListener;
    private final Calendar mes_mostrado = Calendar.getInstance();
    private final TextView titulo;
    private final TextView[] dias_semana = new TextView[7];
    /**
     * Six weeks of seven cells fit any month whatever its first weekday; a 31-day month starting
     * on Saturday needs 6 + 31 = 37 cells.
     */
    private final TextView[] dias = new TextView[42];
    /**
     * Cells before day 1 of the month shown.
     */
    private int inicio;

    public RobotoCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout cabecera = fila();
        Button izquierda = new Button(context);
        izquierda.setText("<");
        titulo = celda(cabecera);
        Button derecha = new Button(context);
        derecha.setText(">");
        // The left button is added at index 0 after the title, so the header reads left arrow,
        // title, right arrow; tests rely on children 0 and 2 being the arrows.
        cabecera.addView(izquierda, 0);
        cabecera.addView(derecha);

        izquierda.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // mover redraws before the listener runs; marks the listener sets in the callback
                // land on the new month instead of being cleared by a later redraw.
                mover(-1);
                robotoCalendarListener.onLeftButtonClick();
            }
        });
        derecha.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mover(1);
                robotoCalendarListener.onRightButtonClick();
            }
        });

        LinearLayout semana = fila();
        for (int i = 0; i < 7; i++) {
            dias_semana[i] = celda(semana);
        }

        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View view) {
                robotoCalendarListener.onDayClick(dia(view));
            }
        };
        OnLongClickListener long_click = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                robotoCalendarListener.onDayLongClick(dia(view));
                return true;
            }
        };
        for (int i = 0; i < dias.length; i++) {
            // Every seventh cell starts a new row, so cells 0 to 6 form the first week, 7 to 13
            // the second, and so on.
            if (i % 7 == 0) {
                semana = fila();
            }
            dias[i] = celda(semana);
            dias[i].setOnClickListener(click);
            dias[i].setOnLongClickListener(long_click);
        }

        setShortWeekDays(true);
        updateView();
    }

    private LinearLayout fila() {
        LinearLayout fila = new LinearLayout(getContext());
        fila.setGravity(Gravity.CENTER_VERTICAL);
        addView(fila, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return fila;
    }

    private TextView celda(LinearLayout fila) {
        TextView celda = new TextView(getContext());
        celda.setGravity(Gravity.CENTER);
        celda.setPadding(0, 12, 0, 12);
        // A width of 0 with weight 1 splits the row equally among its cells.
        fila.addView(celda, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return celda;
    }

    /**
     * The tag is the day number written by updateView; cells outside the month are disabled there
     * and carry 0, negative or too-large numbers.
     */
    private Calendar dia(View celda) {
        Calendar dia = (Calendar) mes_mostrado.clone();
        dia.set(Calendar.DAY_OF_MONTH, (Integer) celda.getTag());
        return dia;
    }

    private void mover(int meses) {
        // Calendar.add carries into the year, so moving -1 from January shows December of the
        // previous year.
        mes_mostrado.add(Calendar.MONTH, meses);
        updateView();
    }

    public void setRobotoCalendarListener(RobotoCalendarListener robotoCalendarListener) {
        this.robotoCalendarListener = robotoCalendarListener;
    }

    public void setShortWeekDays(boolean cortos) {
        DateFormatSymbols simbolos = DateFormatSymbols.getInstance();
        String[] nombres = cortos ? simbolos.getShortWeekdays() : simbolos.getWeekdays();
        for (int i = 0; i < 7; i++) {
            // The symbol arrays are indexed by the Calendar weekday constants with index 0 unused,
            // so starting at SUNDAY makes Sunday the first column, matching updateView.
            dias_semana[i].setText(nombres[Calendar.SUNDAY + i]);
        }
    }

    public void showDateTitle(boolean mostrar) {
        titulo.setVisibility(mostrar ? VISIBLE : GONE);
    }

    /**
     * Draws the month shown, with no day marked.
     */
    public void updateView() {
        // The month name and pattern use the default locale.
        titulo.setText(new SimpleDateFormat("MMMM yyyy").format(mes_mostrado.getTime()));

        Calendar primero = (Calendar) mes_mostrado.clone();
        primero.set(Calendar.DAY_OF_MONTH, 1);
        // inicio is the column of day 1, from 0 to 6; a month starting on Wednesday gives 4 - 1 =
        // 3.
        inicio = primero.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int ultimo = primero.getActualMaximum(Calendar.DAY_OF_MONTH);

        for (int i = 0; i < dias.length; i++) {
            // With inicio 3, cell 0 gets -2 and cell 3 gets 1; in a 30-day month cell 32 gets 30
            // and cell 33 gets 31, which is outside the month and stays blank and disabled.
            int dia = i - inicio + 1;
            boolean del_mes = dia >= 1 && dia <= ultimo;
            dias[i].setText(del_mes ? String.valueOf(dia) : "");
            dias[i].setTag(dia);
            dias[i].setEnabled(del_mes);
            // Clearing every background drops the marks of the month shown before, so callers
            // re-mark after each redraw.
            dias[i].setBackground(null);
        }
    }

    /**
     * Marks the given day, when it is in the month shown.
     */
    public void markCircleImage1(Calendar dia) {
        if (dia.get(Calendar.YEAR) == mes_mostrado.get(Calendar.YEAR)
                && dia.get(Calendar.MONTH) == mes_mostrado.get(Calendar.MONTH)) {
            // The cell index is inicio + day - 1, so day 15 with inicio 3 is cell 17; the year and
            // month check keeps the index inside the 42 cells.
            dias[inicio + dia.get(Calendar.DAY_OF_MONTH) - 1].setBackgroundResource(R.drawable.okvioleta);
        }
    }
}
