/*
 * Tests the SoundCloud player reached from an event row. Before each test, Anfitrion starts a
 * SoundCloud replacement server, seeds events and opens the start screen. A test then taps a row's
 * SoundCloud button and waits for the player's views. The checks cover track loading, the toast
 * when an artist has no tracks, and the play, pause, seek, previous and next controls with
 * automatic advance at the end. They also cover the foreground notification and its action
 * intents, MusicService's time and title formatting, and ReproductorController staying visible.
 * Times are advanced with esperar, so the positions shown follow the waits exactly.
 */
package com.evvarex.konga.Reproductor;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvarex.konga.Initial_flow.Initial_flow;
import com.evvarex.konga.Login;
import com.evvarex.konga.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import static com.evvarex.konga.Anfitrion.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReproductorTest {

    /**
     * Set again before each test by abrir, so no test sees another test's screen.
     */
    private Initial_flow inicio;

    @Before
    public void abrir() throws Exception {
        servidorSoundcloud();
        sembrarEventos();
        inicio = abrirInicio();
    }

    private String texto(int id) {
        return ((TextView) inicio.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id that the view's background was created from. The tests use it to
     * tell the play icon from the pause icon.
     */
    private int aspecto(int id) {
        return shadowOf(inicio.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Taps the row's SoundCloud button and waits for the answer. */
    private void tocarSoundcloud(String evento, Callable<Boolean> respuesta) throws Exception {
        View fila = fila(inicio, evento);
        // The row is tapped first and then its SoundCloud button. After that the test waits until
        // respuesta returns true.
        tocar(fila);
        tocar(fila.findViewById(R.id.boton_soundcloud_event_list));
        esperarA(respuesta);
    }

    private void tocarFiesta() throws Exception {
        tocarSoundcloud("Fiesta de Mar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texto(R.id.reproductor_track).equals("Sol de enero");
            }
        });
        // Lets 10 ms pass after the first title appears, so later checks see the state that
        // follows loading.
        esperar(10);
    }

    @Test
    public void soundcloudTraeLosTemasDelArtistaYTocaElPrimero() throws Exception {
        tocarFiesta();

        assertEquals("Sol de enero", texto(R.id.reproductor_track));
        // The first track lasts 3 s. The pause icon means it is playing, and the popularity count
        // for "Fiesta de Mar @ Mar del Plata" is read back as the Long 1.
        assertEquals("0:03", texto(R.id.reproductor_tiempo_final));
        assertEquals(R.drawable.ic_pause_white_24dp, aspecto(R.id.reproductor_play));
        assertEquals(1L, leer("Sc_pop/Fiesta de Mar @ Mar del Plata"));
    }

    @Test
    public void sinTemasAvisaConUnToast() throws Exception {
        tocarSoundcloud("Noche Porteña", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });

        // An artist with no tracks gives this toast and leaves the track title empty.
        assertEquals("No es posible obtener los tracks de este artista.", ShadowToast.getTextOfLatestToast());
        assertEquals("", texto(R.id.reproductor_track));
    }

    @Test
    public void losControlesMuevenPausanBuscanYAlTerminarPasaAlSiguiente() throws Exception {
        tocarFiesta();

        // Next moves to Ruta 2, which lasts 2 s. Previous twice from there goes to Sol de enero
        // and then wraps around to the last track, which lasts 4 s.
        tocar(inicio.findViewById(R.id.reproductor_sig));
        assertEquals("Ruta 2", texto(R.id.reproductor_track));
        assertEquals("0:02", texto(R.id.reproductor_tiempo_final));
        tocar(inicio.findViewById(R.id.reproductor_ant));
        tocar(inicio.findViewById(R.id.reproductor_ant));
        // A title longer than 40 characters is cut to 40 characters and "..." is added.
        assertEquals("Luna sobre la costa, version extendida e...", texto(R.id.reproductor_track));
        assertEquals("0:04", texto(R.id.reproductor_tiempo_final));

        esperar(1000);
        // After 1 s of play the time shows 0:01. The pause that follows holds it there through a 2
        // s wait.
        assertEquals("0:01", texto(R.id.reproductor_tiempo_actual));
        tocar(inicio.findViewById(R.id.reproductor_play));
        assertEquals(R.drawable.ic_play_arrow_white_24dp, aspecto(R.id.reproductor_play));
        esperar(2000);
        assertEquals("0:01", texto(R.id.reproductor_tiempo_actual));
        tocar(inicio.findViewById(R.id.reproductor_play));
        assertEquals(R.drawable.ic_pause_white_24dp, aspecto(R.id.reproductor_play));

        SeekBar barra = (SeekBar) inicio.findViewById(R.id.reproductor_seekbar);
        // The seek bar's maximum is the track length in ms, here 4000. Moving it to 3000 as a user
        // seeks to 3 s, and 900 ms later 3.9 s is shown as 0:03.
        assertEquals(4000, barra.getMax());
        shadowOf(barra).getOnSeekBarChangeListener().onProgressChanged(barra, 3000, true);
        esperar(900);
        assertEquals("0:03", texto(R.id.reproductor_tiempo_actual));

        // One more second passes the 4 s end, and the player moves on, wrapping from the last
        // track to Sol de enero.
        esperar(1000);
        assertEquals("Sol de enero", texto(R.id.reproductor_track));
    }

    @Test
    public void laNotificacionMuestraElTemaYSusBotonesActuanEnElReproductor() throws Exception {
        tocarFiesta();
        // The notification's RemoteViews are inflated into a throwaway layout so that its texts
        // can be read.
        View vista = notificacion().contentView.apply(RuntimeEnvironment.getApplication(), new LinearLayout(inicio));
        assertEquals("Sol de enero", ((TextView) vista.findViewById(R.id.status_bar_track_name)).getText().toString());
        assertEquals("Fiesta de Mar", ((TextView) vista.findViewById(R.id.status_bar_artist_name)).getText().toString());

        boton("next");
        assertEquals("Ruta 2", texto(R.id.reproductor_track));
        boton("prev");
        assertEquals("Sol de enero", texto(R.id.reproductor_track));

        boton("play");
        assertEquals(R.drawable.ic_play_arrow_white_24dp, aspecto(R.id.reproductor_play));
        vista = notificacion().contentView.apply(RuntimeEnvironment.getApplication(), new LinearLayout(inicio));
        assertEquals(R.drawable.ic_play_arrow_white_24dp,
                shadowOf(((ImageView) vista.findViewById(R.id.status_bar_play)).getDrawable()).getCreatedFromResId());

        // stopforeground pauses playback as well as ending the foreground state.
        boton("stopforeground");
        assertEquals(R.drawable.ic_play_arrow_white_24dp, aspecto(R.id.reproductor_play));
        assertTrue(shadowOf(notificacion).isForegroundStopped());

        // Closed while playing, the next play plays; a tap on the notification opens the app.
        tocar(inicio.findViewById(R.id.reproductor_play));
        boton("stopforeground");
        tocar(inicio.findViewById(R.id.reproductor_play));
        assertEquals(R.drawable.ic_pause_white_24dp, aspecto(R.id.reproductor_play));
        // A tap on the notification is an activity PendingIntent aimed at Login, not at
        // Initial_flow.
        assertTrue(shadowOf(notificacion().contentIntent).isActivityIntent());
        assertEquals(Login.class.getName(), shadowOf(notificacion().contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private Notification notificacion() {
        // Reads the newest notification that the service notificacion put in the foreground.
        return shadowOf(notificacion).getLastForegroundNotification();
    }

    private void boton(String accion) {
        // The action is the fixed prefix plus the button name. Calling onStartCommand directly,
        // with startId 1, stands in for a tap on the notification button.
        notificacion.onStartCommand(new Intent("com.marothiatechs.customnotification.action." + accion), 0, 1);
        esperar(10);
    }

    @Test
    public void elTiempoSeMuestraEnHorasMinutosYSegundos() {
        MusicService servicio = Robolectric.buildService(MusicService.class).create().get();

        // Seconds always have two digits and minutes are unpadded. An hours part appears only from
        // 3600000 ms on: 3725000 ms is 1 h 2 min 5 s and shows as "1:2:05".
        assertEquals("0:05", servicio.getTiempo(5000));
        assertEquals("1:05", servicio.getTiempo(65000));
        assertEquals("2:30", servicio.getTiempo(150000));
        assertEquals("1:2:05", servicio.getTiempo(3725000));
        assertEquals("1:2:15", servicio.getTiempo(3735000));
    }

    @Test
    public void elTituloSeCortaPasadosCuarentaCaracteres() {
        MusicService servicio = Robolectric.buildService(MusicService.class).create().get();
        String cuarenta = "0123456789012345678901234567890123456789";

        // Exactly 40 characters are left as they are. With 41, the first 40 are kept and "..." is
        // appended.
        assertEquals(cuarenta, servicio.tituloLimpio(cuarenta));
        assertEquals(cuarenta + "...", servicio.tituloLimpio(cuarenta + "X"));
    }

    @Test
    public void elControladorQuedaVisibleAlOcultarlo() {
        ReproductorController controlador = new ReproductorController(inicio);
        controlador.setMediaPlayer((MediaController.MediaPlayerControl) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MediaController.MediaPlayerControl.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // A do-nothing player: every boolean method answers false, every int
                        // method 0, and everything else null.
                        return method.getReturnType() == boolean.class ? (Object) false : method.getReturnType() == int.class ? (Object) 0 : null;
                    }
                }));
        controlador.setAnchorView(inicio.findViewById(R.id.fragment_reproductor));
        controlador.show(0);
        controlador.hide();

        // Even after hide(), the controller still reports that it is showing.
        assertTrue(controlador.isShowing());
    }
}
