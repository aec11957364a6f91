/*
 * Tests the list row "Fiesta de Mar": opening and closing its panel, and its link, ticket, map and
 * save-date buttons. The tests also check the counters written under "Fiesta de Mar @ Mar del
 * Plata" in Eventos_pop, Link_pop and Calendario_pop. Before each test the events are seeded, the
 * main screen is opened and the row is found.
 */
package com.evvarex.konga;

import android.content.Intent;
import android.view.View;

import com.evvarex.konga.Initial_flow.Initial_flow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evvarex.konga.Anfitrion.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilaTest {

    private Initial_flow inicio;
    private View fiesta;

    @Before
    public void abrir() {
        sembrarEventos();
        inicio = abrirInicio();
        // fila returns null if the row is not laid out yet; every test here depends on this row.
        fiesta = fila(inicio, "Fiesta de Mar");
    }

    @Test
    public void tocarLaFilaAbreYCierraSuPanelYLoCuenta() {
        View panel = fiesta.findViewById(R.id.expandable_view_event_list);
        tocar(fiesta);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Only opening the panel counts: the reads go 1 after opening, still 1 after closing, then
        // 2 after reopening.
        assertEquals(1L, leer("Eventos_pop/Fiesta de Mar @ Mar del Plata"));

        tocar(fiesta);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(1L, leer("Eventos_pop/Fiesta de Mar @ Mar del Plata"));
        tocar(fiesta);
        assertEquals(2L, leer("Eventos_pop/Fiesta de Mar @ Mar del Plata"));

        // A new event redraws the rows, which closes the open panel; the next tap opens it again.
        raiz().child("EventosRev/e").setValue(evento("Peña", "Salta", "Plaza", 3, "", "pena.com", "", "ar"));
        esperar(100);
        // The row is looked up again because the redraw may have produced a new view for it.
        fiesta = fila(inicio, "Fiesta de Mar");
        assertEquals(View.GONE, fiesta.findViewById(R.id.expandable_view_event_list).getVisibility());
        tocar(fiesta);
        assertEquals(View.VISIBLE, fiesta.findViewById(R.id.expandable_view_event_list).getVisibility());
        assertEquals(3L, leer("Eventos_pop/Fiesta de Mar @ Mar del Plata"));
    }

    @Test
    public void elLinkAbreElNavegadorConHttpYLoCuenta() {
        tocar(fiesta);
        tocar(fiesta.findViewById(R.id.boton_link_event_list));

        Intent navegador = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navegador.getAction());
        assertEquals("http://fiestademar.com", navegador.getDataString());
        assertEquals(1L, leer("Link_pop/Fiesta de Mar @ Mar del Plata"));
    }

    @Test
    public void laEntradaAbreSuLinkYSeOcultaSinEntrada() {
        tocar(fiesta);
        tocar(fiesta.findViewById(R.id.listEventEntrada));
        assertEquals("http://entradas.com/mar", shadowOf(inicio).getNextStartedActivity().getDataString());

        View cerro = fila(inicio, "Cerro Rock");
        tocar(cerro);
        // Cerro Rock was seeded with an empty Entrada, so its ticket button is hidden once the
        // panel opens.
        assertEquals(View.GONE, cerro.findViewById(R.id.listEventEntrada).getVisibility());
    }

    @Test
    public void elMapaAbreElLugarYNadaSiNoSeConoce() {
        tocar(fiesta);
        tocar(fiesta.findViewById(R.id.listEventMap));
        // The geo URI carries the seeded Lugares coordinates "-38.0055" and "-57.5426" as they
        // come out with six decimals.
        assertEquals("geo:-38.005501,-57.542599", shadowOf(inicio).getNextStartedActivity().getDataString());

        View cerro = fila(inicio, "Cerro Rock");
        tocar(cerro);
        tocar(cerro.findViewById(R.id.listEventMap));
        // Cerro Rock's place, Estadio Kempes, has no Lugares entry, so tapping the map starts no
        // activity.
        assertNull(shadowOf(inicio).getNextStartedActivity());
    }

    @Test
    public void guardarEnMiCalendarioAlternaLaFechaYElBoton() {
        tocar(fiesta);
        View boton = fiesta.findViewById(R.id.boton_add_fecha);
        // getCreatedFromResId tells which drawable the button shows: okblanco before saving,
        // okvioleta after.
        assertEquals(R.drawable.okblanco, shadowOf(boton.getBackground()).getCreatedFromResId());

        tocar(boton);
        // The saved value is the event's own date in dd/MM/yyyy, which for Fiesta de Mar is today.
        assertEquals(fecha(0, "dd/MM/yyyy"), leer("Calendarios/usuario-local/Fiesta de Mar @ Mar del Plata"));
        assertEquals(R.drawable.okvioleta, shadowOf(boton.getBackground()).getCreatedFromResId());
        assertEquals(1L, leer("Calendario_pop/Fiesta de Mar @ Mar del Plata"));

        tocar(boton);
        // The second tap removes the saved entry, so the read gives null and the button turns back
        // to okblanco.
        assertNull(leer("Calendarios/usuario-local/Fiesta de Mar @ Mar del Plata"));
        assertEquals(R.drawable.okblanco, shadowOf(boton.getBackground()).getCreatedFromResId());
    }
}
