/*
 * Follows the sign-in path from Login through LoginDelay to Initial_flow. It also checks that an
 * already signed-in user goes straight on, unless Login was opened with the sign-out extra. Each
 * activity is built separately, and the next intent is read from its shadow.
 */
package com.evvarex.konga;

import android.app.Dialog;
import android.content.Intent;

import com.evvarex.konga.Initial_flow.Initial_flow;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void ingresarAbreLoginDelayQueAbreInitialFlow() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Without a user, Login starts nothing by itself and waits for the button.
        assertNull(shadowOf(login).getNextStartedActivity());

        login.findViewById(R.id.login_button).performClick();
        // Sign-in finishes on the main looper, so idling the looper is needed before checking the
        // user and the next activity.
        ShadowLooper.idleMainLooper();

        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent delay = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginDelay.class.getName(), delay.getComponent().getClassName());

        // LoginDelay is built from the very intent Login sent, and it forwards to Initial_flow.
        LoginDelay loginDelay = Robolectric.buildActivity(LoginDelay.class, delay).setup().get();
        assertEquals(Initial_flow.class.getName(), shadowOf(loginDelay).getNextStartedActivity().getComponent().getClassName());

        // Back from Initial_flow: the user's Back closes "Cargando...".
        Dialog cargando = ShadowDialog.getLatestDialog();
        cargando.onBackPressed();
        assertFalse(cargando.isShowing());
    }

    @Test
    public void conUsuarioSigueSalvoQueVengaDeCerrarSesion() {
        // With a user already signed in, Login skips the button and moves to LoginDelay during
        // setup.
        FirebaseAuth.getInstance().signInAnonymously();

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(LoginDelay.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // The extra Login=Out makes Login stay put, so the user is not signed straight back in
        // after logging out.
        Intent out = new Intent(login, Login.class).putExtra("Login", "Out");
        Login salida = Robolectric.buildActivity(Login.class, out).setup().get();
        assertNull(shadowOf(salida).getNextStartedActivity());
    }
}
