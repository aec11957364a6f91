/*
 * Checks the event list on the start screen. The rows appear in date order, and each row shows its
 * place, date, flag and image. Database changes reach the list only until the screen is destroyed.
 * When the screen opens it loads the user's saved calendar dates and deletes those already past.
 * All data comes from Anfitrion's seeded database and is read back through leer.
 */
package com.evvarex.konga;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvarex.konga.Initial_flow.Initial_flow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

import static com.evvarex.konga.Anfitrion.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListaEventosTest {

    @Test
    public void muestraLosEventosProximosPorFecha() throws Exception {
        sembrarEventos();
        Initial_flow inicio = abrirInicio();

        assertEquals("[Fiesta de Mar, Cerro Rock, Noche Porteña]", titulos(inicio).toString());

        // The row for the event 40 days ahead shows "place, city", the date in dd/MM/yyyy and the
        // uy flag drawable.
        android.view.View fila = fila(inicio, "Noche Porteña");
        assertEquals("Teatro Sur, Buenos Aires", ((TextView) fila.findViewById(R.id.listEventPlace)).getText().toString());
        assertEquals(fecha(40, "dd/MM/yyyy"), ((TextView) fila.findViewById(R.id.listEventDate)).getText().toString());
        assertEquals(R.drawable.uy, shadowOf(((ImageView) fila.findViewById(R.id.listEventFlag)).getDrawable()).getCreatedFromResId());
        final ImageView imagen = (ImageView) fila.findViewById(R.id.listEventImg);
        // The image arrives later than the text, so the test polls until a drawable is set.
        esperarA(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return imagen.getDrawable() != null;
            }
        });
        assertNotNull(imagen.getDrawable());
    }

    @Test
    public void muestraLosCambiosDeLaBaseHastaQueSeCierraLaPantalla() {
        sembrarEventos();
        Initial_flow inicio = abrirInicio();
        ListView lista = lista(inicio);

        // Writing a name under a new key EventosRev/c adds a fourth row at the end. The 100 ms
        // wait lets the change reach the list.
        raiz().child("EventosRev/c/Nombre").setValue("Cerro Rock 2");
        esperar(100);
        assertEquals("[Fiesta de Mar, Cerro Rock, Noche Porteña, Cerro Rock 2]", titulos(inicio).toString());

        int filas = lista.getAdapter().getCount();
        // After the screen is destroyed, a new event and a top change are written. The row count
        // recorded earlier must stay the same, which shows the list no longer follows the
        // database.
        pantalla.destroy();
        raiz().child("EventosRev/e").setValue(evento("Peña", "Salta", "Plaza", 3, "", "pena.com", "", "ar"));
        raiz().child("Eventos_Top_Aux/t1/Info").setValue("Otra");
        esperar(100);
        assertEquals(filas, lista.getAdapter().getCount());
    }

    @Test
    public void cargaLasFechasGuardadasYBorraLasPasadas() {
        sembrarEventos();
        // Saved dates are stored per user under keys of the form "name @ city", with the value in
        // dd/MM/yyyy. Here one entry is today and one is yesterday.
        raiz().child("Calendarios/usuario-local/Fiesta de Mar @ Mar del Plata").setValue(fecha(0, "dd/MM/yyyy"));
        raiz().child("Calendarios/usuario-local/Ayer @ Mar del Plata").setValue(fecha(-1, "dd/MM/yyyy"));
        Initial_flow inicio = abrirInicio();

        // Only today's entry remains after the screen opens, so dates before today are deleted
        // when they are loaded.
        assertEquals("{Fiesta de Mar @ Mar del Plata=" + fecha(0, "dd/MM/yyyy") + "}",
                String.valueOf((Map<?, ?>) leer("Calendarios/usuario-local")));
        android.view.View fila = fila(inicio, "Fiesta de Mar");
        tocar(fila);
        // Once the row is tapped, its add-date button shows okvioleta for the event whose date is
        // saved.
        assertEquals(R.drawable.okvioleta, shadowOf(fila.findViewById(R.id.boton_add_fecha).getBackground()).getCreatedFromResId());
        assertNull(leer("Calendarios/usuario-local/Ayer @ Mar del Plata"));
    }
}
