package com.evvarex.konga;

import android.widget.ImageView;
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

        android.view.View fila = fila(inicio, "Noche Porteña");
        assertEquals("Teatro Sur, Buenos Aires", ((TextView) fila.findViewById(R.id.listEventPlace)).getText().toString());
        assertEquals(fecha(40, "dd/MM/yyyy"), ((TextView) fila.findViewById(R.id.listEventDate)).getText().toString());
        assertEquals(R.drawable.uy, shadowOf(((ImageView) fila.findViewById(R.id.listEventFlag)).getDrawable()).getCreatedFromResId());
        final ImageView imagen = (ImageView) fila.findViewById(R.id.listEventImg);
        esperarA(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return imagen.getDrawable() != null;
            }
        });
        assertNotNull(imagen.getDrawable());
    }

    @Test
    public void cargaLasFechasGuardadasYBorraLasPasadas() {
        sembrarEventos();
        raiz().child("Calendarios/usuario-local/Fiesta de Mar @ Mar del Plata").setValue(fecha(0, "dd/MM/yyyy"));
        raiz().child("Calendarios/usuario-local/Ayer @ Mar del Plata").setValue(fecha(-1, "dd/MM/yyyy"));
        Initial_flow inicio = abrirInicio();

        assertEquals("{Fiesta de Mar @ Mar del Plata=" + fecha(0, "dd/MM/yyyy") + "}",
                String.valueOf((Map<?, ?>) leer("Calendarios/usuario-local")));
        android.view.View fila = fila(inicio, "Fiesta de Mar");
        tocar(fila);
        assertEquals(R.drawable.okvioleta, shadowOf(fila.findViewById(R.id.boton_add_fecha).getBackground()).getCreatedFromResId());
        assertNull(leer("Calendarios/usuario-local/Ayer @ Mar del Plata"));
    }
}
