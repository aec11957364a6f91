/*
 * Tests the calendar dialog and the Calendario class. The first test saves two dates under
 * Calendarios/usuario-local, one today and one on the 15th of next month. It checks that the right
 * days are marked, that tapping a day lists its events, and that the arrows move between months.
 * The second test checks that Calendario looks up days by zero-padded dd/MM/yyyy keys.
 */
package com.evvarex.konga.CalendarioRoboto;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvarex.konga.Initial_flow.Initial_flow;
import com.evvarex.konga.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashMap;

import static com.evvarex.konga.Anfitrion.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CalendarioTest {

    /** The cell of day dia in the month shown. */
    private static TextView celda(View vista, int dia) {
        // Searches the tree depth-first for an enabled TextView whose text is the day number; only
        // day cells of the month shown are enabled, so week-day names, the title and blank cells
        // never match.
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                TextView celda = celda(((ViewGroup) vista).getChildAt(i), dia);
                if (celda != null) {
                    return celda;
                }
            }
        } else if (vista instanceof TextView && vista.isEnabled()
                && ((TextView) vista).getText().toString().equals(String.valueOf(dia))) {
            return (TextView) vista;
        }
        return null;
    }

    @Test
    public void marcaLosDiasGuardadosListaSusNombresYCambiaDeMes() {
        Calendar proximo = Calendar.getInstance();
        proximo.add(Calendar.MONTH, 1);
        proximo.set(Calendar.DAY_OF_MONTH, 15);
        // The month is zero-padded to match the dd/MM/yyyy format that fecha writes, e.g. month
        // index 2 gives "15/03/" followed by the year.
        String fecha_proxima = String.format("15/%02d/%d", proximo.get(Calendar.MONTH) + 1, proximo.get(Calendar.YEAR));
        raiz().child("Calendarios/usuario-local/Fiesta de Mar @ Mar del Plata").setValue(fecha(0, "dd/MM/yyyy"));
        raiz().child("Calendarios/usuario-local/Cerro Rock @ Córdoba").setValue(fecha_proxima);
        sembrarEventos();
        Initial_flow inicio = abrirInicio();

        tocar(inicio.findViewById(R.id.top_calendar));
        View dialogo = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        View calendario = dialogo.findViewById(R.id.calendario_dialog);
        TextView info = (TextView) dialogo.findViewById(R.id.info_eventos_calendario);
        int hoy = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // otro is another day of the same month with nothing saved: 1, or 2 when today is the 1st.
        int otro = hoy == 1 ? 2 : 1;

        assertNotNull(celda(calendario, hoy).getBackground());
        assertNull(celda(calendario, otro).getBackground());
        tocar(celda(calendario, hoy));
        assertEquals("Fiesta de Mar @ Mar del Plata\n", info.getText().toString());
        tocar(celda(calendario, otro));
        assertEquals("", info.getText().toString());

        // Child 0 of the calendar is its header row, whose children are left arrow, title and
        // right arrow; index 2 moves forward one month.
        tocar(((ViewGroup) ((ViewGroup) calendario).getChildAt(0)).getChildAt(2));
        assertNotNull(celda(calendario, 15).getBackground());
        tocar(celda(calendario, 15));
        assertEquals("Cerro Rock @ Córdoba\n", info.getText().toString());

        // Going back to the current month must show today's mark again, so the marks are redrawn
        // after each move.
        tocar(((ViewGroup) ((ViewGroup) calendario).getChildAt(0)).getChildAt(0));
        assertNotNull(celda(calendario, hoy).getBackground());
    }

    @Test
    public void laClaveDelDiaTieneDosCifrasDeDiaYMes() {
        // A plain activity hosts the inflated layout, so this test runs without the main screen or
        // database.
        Activity actividad = Robolectric.buildActivity(Activity.class).setup().get();
        View vista = actividad.getLayoutInflater().inflate(R.layout.robotocalendar, null);
        HashMap<String, String> fechas = new HashMap<>();
        fechas.put("Temprano", "05/09/2026");
        fechas.put("Tarde", "25/11/2026");
        Calendario calendario = new Calendario((RobotoCalendarView) vista.findViewById(R.id.calendario_dialog), fechas, vista);
        TextView info = (TextView) vista.findViewById(R.id.info_eventos_calendario);

        Calendar dia = Calendar.getInstance();
        dia.set(2026, Calendar.SEPTEMBER, 5);
        // 5 September has one-digit day and month, so the lookup only finds "Temprano" if its key
        // pads both to "05/09/2026".
        calendario.onDayClick(dia);
        assertEquals("Temprano\n", info.getText().toString());
        dia.set(2026, Calendar.NOVEMBER, 25);
        calendario.onDayClick(dia);
        assertEquals("Tarde\n", info.getText().toString());
    }
}
