/*
 * Checks the city and period filters in two ways: by tapping the start screen's filter buttons
 * over the seeded events, and by calling FilterCiudad, FilterFecha and FilterCompuesto directly on
 * small lists built with evento. The button tests read the shown titles after each tap and each
 * button's text colour, which tells an active filter from an inactive one. The direct tests
 * identify survivors by name through nombres. The last test checks how Event_Info turns its stored
 * yyyyMMdd date into dd/MM/yyyy.
 */
package com.evvarex.konga;

import android.widget.Button;

import com.evvarex.konga.Initial_flow.Filters.FilterCiudad;
import com.evvarex.konga.Initial_flow.Filters.FilterCompuesto;
import com.evvarex.konga.Initial_flow.Filters.FilterFecha;
import com.evvarex.konga.Initial_flow.Initial_flow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static com.evvarex.konga.Anfitrion.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FiltrosTest {

    /**
     * Text colours as ARGB ints: ACTIVO is opaque white and INACTIVO is the same white with alpha
     * 0x80, about half transparent.
     */
    private static final int ACTIVO = 0xFFFFFFFF;
    private static final int INACTIVO = 0x80FFFFFF;

    private static Event_Info evento(String ciudad, String fecha) {
        // Fills only the city, the yyyyMMdd date, a name made of city and date (so "Rosario
        // 20260101"), and "ar"; every other field is an empty string.
        return new Event_Info(ciudad, "", fecha, "", "", "", ciudad + " " + fecha, "ar", "");
    }

    /**
     * Puts ';' after every name, so an empty list gives "" and two events give "a;b;". This keeps
     * the assertions exact even when nothing passes.
     */
    private static String nombres(ArrayList<Event_Info> eventos) {
        StringBuilder nombres = new StringBuilder();
        for (Event_Info e : eventos) {
            nombres.append(e.getNombre()).append(';');
        }
        return nombres.toString();
    }

    @Test
    public void losBotonesDeCiudadYPeriodoFiltranYSeCombinan() {
        sembrarEventos();
        Initial_flow inicio = abrirInicio();
        Button mdp = (Button) inicio.findViewById(R.id.boton_filtro_mdp);
        Button hoy = (Button) inicio.findViewById(R.id.boton_filtro_hoy);

        // The city filter alone keeps only Fiesta de Mar. Adding the month and then today keeps it
        // as well, so that event falls today.
        tocar(mdp);
        assertEquals("[Fiesta de Mar]", titulos(inicio).toString());
        assertEquals(ACTIVO, mdp.getCurrentTextColor());
        tocar(inicio.findViewById(R.id.boton_filtro_mes));
        assertEquals("[Fiesta de Mar]", titulos(inicio).toString());
        // Choosing today turns the month off, so only one period button is active at a time.
        tocar(hoy);
        assertEquals("[Fiesta de Mar]", titulos(inicio).toString());
        assertEquals(INACTIVO, ((Button) inicio.findViewById(R.id.boton_filtro_mes)).getCurrentTextColor());

        // Switching the city to Buenos Aires also turns today off. Noche Porteña still shows even
        // though it is not today, so a city change drops the period.
        tocar(inicio.findViewById(R.id.boton_filtro_ba));
        assertEquals("[Noche Porteña]", titulos(inicio).toString());
        assertEquals(INACTIVO, mdp.getCurrentTextColor());
        assertEquals(INACTIVO, hoy.getCurrentTextColor());

        tocar(inicio.findViewById(R.id.boton_filtro_ro));
        assertEquals("[Cerro Rock]", titulos(inicio).toString());
        tocar(inicio.findViewById(R.id.boton_filtro_semana));
        assertEquals("[Cerro Rock]", titulos(inicio).toString());
        // A second tap on the active city turns it off and leaves only the week period, which
        // Fiesta de Mar and Cerro Rock both meet.
        tocar(inicio.findViewById(R.id.boton_filtro_ro));
        assertEquals("[Fiesta de Mar, Cerro Rock]", titulos(inicio).toString());
        // Turning the week off too leaves no filter, and all three events come back in date order.
        tocar(inicio.findViewById(R.id.boton_filtro_semana));
        assertEquals("[Fiesta de Mar, Cerro Rock, Noche Porteña]", titulos(inicio).toString());
    }

    @Test
    public void alApagarElPeriodoQuedaLaCiudad() {
        sembrarEventos();
        Initial_flow inicio = abrirInicio();

        tocar(inicio.findViewById(R.id.boton_filtro_ba));
        tocar(inicio.findViewById(R.id.boton_filtro_hoy));
        // Buenos Aires with today gives an empty list. Tapping today again turns only the period
        // off, and the Buenos Aires event returns.
        assertEquals("[]", titulos(inicio).toString());
        tocar(inicio.findViewById(R.id.boton_filtro_hoy));
        assertEquals("[Noche Porteña]", titulos(inicio).toString());
    }

    @Test
    public void laCiudadInteriorEsTodaOtraQueMarDelPlataYBuenosAires() {
        ArrayList<Event_Info> eventos = new ArrayList<>(Arrays.asList(evento("Mar del Plata", "20260101"),
                evento("Buenos Aires", "20260101"), evento("Rosario", "20260101")));

        // "Int" keeps every city other than Mar del Plata and Buenos Aires; here that is only
        // Rosario.
        FilterCiudad interior = new FilterCiudad("Int");
        // The first result is thrown away. The assertion on the second call shows that filtering
        // the same list again gives the same answer.
        interior.filter(eventos);
        assertEquals("Rosario 20260101;", nombres(interior.filter(eventos)));
        assertEquals("Buenos Aires 20260101;", nombres(new FilterCiudad("Buenos Aires").filter(eventos)));
        // The one-event overload answers true or false instead of returning a list.
        assertTrue(new FilterCiudad("Rosario").filter(eventos.get(2)));
        assertFalse(new FilterCiudad("Rosario").filter(eventos.get(1)));
    }

    @Test
    public void elPeriodoCuentaLosDiasDelCalendarioEntreMesesYAnios() {
        // The arguments are a yyyyMMdd start as an int and a number of days. From 20261001 with 30
        // days the last day is 20261031, and that day passes.
        FilterFecha mes = new FilterFecha(20261001, 30);

        assertTrue(mes.filter(evento("Rosario", "20261031")));
        assertFalse(mes.filter(evento("Rosario", "20261105")));
        // A date before the start also passes, so only the end of the period excludes events here.
        assertTrue(mes.filter(evento("Rosario", "20260901")));
        ArrayList<Event_Info> eventos = new ArrayList<>(Arrays.asList(evento("Rosario", "20261031"), evento("Rosario", "20261201")));
        mes.filter(eventos);
        assertEquals("Rosario 20261031;", nombres(mes.filter(eventos)));

        // 31 October plus 7 days reaches 7 November, so 1 November passes even though the month
        // changes.
        assertTrue(new FilterFecha(20261031, 7).filter(evento("Rosario", "20261101")));
        // 28 December plus 7 days is exactly 4 January 2027, so the end day counts across a year
        // change as well.
        assertTrue(new FilterFecha(20261228, 7).filter(evento("Rosario", "20270104")));
    }

    @Test
    public void elFiltroCompuestoPideAmbos() {
        // With 0 days only 1 October is inside the period. That drops Rosario on the 2nd, while
        // Salta fails the city check.
        FilterCompuesto compuesto = new FilterCompuesto(new FilterCiudad("Rosario"), new FilterFecha(20261001, 0));
        ArrayList<Event_Info> eventos = new ArrayList<>(Arrays.asList(evento("Rosario", "20261001"),
                evento("Rosario", "20261002"), evento("Salta", "20261001")));

        compuesto.filter(eventos);
        assertEquals("Rosario 20261001;", nombres(compuesto.filter(eventos)));

        // Int with 7 days runs to 8 October. Mar del Plata fails the city check and Salta on the
        // 20th fails the date, and the survivors keep their list order.
        FilterCompuesto interior = new FilterCompuesto(new FilterCiudad("Int"), new FilterFecha(20261001, 7));
        eventos.add(evento("Mar del Plata", "20261002"));
        eventos.add(evento("Salta", "20261020"));
        assertEquals("Rosario 20261001;Rosario 20261002;Salta 20261001;", nombres(interior.filter(eventos)));
    }

    @Test
    public void elEventoMuestraLaFechaComoDiaMesAnioYSinSoundcloudGuardaNull() {
        Event_Info evento = new Event_Info("Salta", "", "20260907", "", "", "", "Peña", "ar", "");

        // The stored 20260907 is shown day first as 07/09/2026, while get_fechas_sin_tocar returns
        // the raw form. With no SoundCloud value given, getSoundcloud returns null.
        assertEquals("07/09/2026", evento.getFecha());
        assertEquals("20260907", evento.get_fechas_sin_tocar());
        assertNull(evento.getSoundcloud());
    }
}
