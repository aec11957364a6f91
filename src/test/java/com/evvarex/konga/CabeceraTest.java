/*
 * Tests the main screen's header actions: logging out from the settings dialog, and sending an
 * event suggestion from the list's "+" entry. Each test seeds the events and opens the main screen
 * through Anfitrion before tapping.
 */
package com.evvarex.konga;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evvarex.konga.Initial_flow.Initial_flow;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import static com.evvarex.konga.Anfitrion.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CabeceraTest {

    @Test
    public void cerrarSesionSaleDeFirebaseYVuelveALogin() {
        sembrarEventos();
        Initial_flow inicio = abrirInicio();

        tocar(inicio.findViewById(R.id.top_settings));
        // The logout button lives inside the dialog that the settings tap opened, so it is looked
        // up in the latest dialog.
        tocar(ShadowDialog.getLatestDialog().findViewById(R.id.config_logout));

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent login = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // The "Out" extra makes Login show its form instead of forwarding, and the two flags
        // replace the task so back does not return to the main screen.
        assertEquals("Out", login.getStringExtra("Login"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }

    @Test
    public void sugerirUnEventoLoMandaAMensajes() {
        sembrarEventos();
        Initial_flow inicio = abrirInicio();
        ArrayList<View> mas = new ArrayList<>();
        // The "+" view is found among the list's descendants by its text, and the first match is
        // tapped.
        lista(inicio).findViewsWithText(mas, "+", View.FIND_VIEWS_WITH_TEXT);

        tocar(mas.get(0));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.event_msg_nombre)).setText("Feria");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.event_msg_lugar)).setText("Plaza");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.event_msg_link)).setText("feria.com");
        tocar(ShadowDialog.getLatestDialog().findViewById(R.id.send_event_button));

        Map<?, ?> mensajes = (Map<?, ?>) leer("Mensajes");
        Map<?, ?> mensaje = (Map<?, ?>) mensajes.values().iterator().next();
        Calendar c = Calendar.getInstance();
        // The expected date joins year, month + 1 and day without zero padding: 5 March 2026 gives
        // "202635".
        assertEquals("" + c.get(Calendar.YEAR) + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.DAY_OF_MONTH), mensaje.get("fecha_mensaje"));
        assertEquals("Feria", mensaje.get("nombre_evento"));
        assertEquals("Plaza", mensaje.get("lugar_evento"));
        assertEquals("feria.com", mensaje.get("link_evento"));
        assertEquals("Usuario local", mensaje.get("user"));
        assertEquals("usuario@localhost", mensaje.get("mail"));
        assertEquals("Mensaje enviado!", ShadowToast.getTextOfLatestToast());
    }
}
