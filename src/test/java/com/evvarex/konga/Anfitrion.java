/*
 * Provides static helpers that the Robolectric tests share. They seed and read the Firebase
 * database, sign in, register the services' real binders so the app's bindService calls receive
 * them, and open the main screen. They also find list rows, tap views and advance the main looper.
 * Tests seed data, call abrirInicio, then act through tocar. Each helper idles the looper
 * afterwards, so work the app posted has run before the next assertion.
 */
package com.evvarex.konga;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvarex.konga.Initial_flow.Initial_flow;
import com.evvarex.konga.Reproductor.MusicService;
import com.evvarex.konga.Reproductor.NotificationService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import soundcloud.SoundcloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part in the tests: the data, the signed-in user, the services' binders, the
 * SoundCloud replacement, and the user's taps.
 */
public final class Anfitrion {

    /** The services whose binders the host delivered last. */
    public static MusicService musica;
    public static NotificationService notificacion;
    /** The main screen that abrirInicio opened, for the host to destroy it. */
    public static ActivityController<Initial_flow> pantalla;

    private Anfitrion() {
    }

    public static DatabaseReference raiz() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /** The value at camino, as a listener hears it. */
    public static Object leer(String camino) {
        // The one-element array lets the anonymous listener hand its value back; the listener
        // stays attached after leer returns.
        final Object[] valor = new Object[1];
        raiz().child(camino).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                valor[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling the main looper is what delivers onDataChange; leer returns null when the path
        // holds nothing or the value has not been delivered.
        ShadowLooper.idleMainLooper();
        return valor[0];
    }

    /** Today plus dias, as yyyyMMdd (formato "yyyyMMdd") or dd/MM/yyyy. */
    public static String fecha(int dias, String formato) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries into the month and year: fecha(-1, "yyyyMMdd") on the 1st gives the
        // last day of the previous month.
        c.add(Calendar.DAY_OF_MONTH, dias);
        return new SimpleDateFormat(formato).format(c.getTime());
    }

    public static Map<String, Object> evento(String nombre, String ciudad, String lugar, int dias, String entrada,
                                      String link, String soundcloud, String pais) {
        Map<String, Object> e = new HashMap<>();
        e.put("Ciudad", ciudad);
        e.put("Entrada", entrada);
        e.put("Fecha", fecha(dias, "yyyyMMdd"));
        // Events have an empty Imagen unless the caller overrides it, as sembrarEventos does for
        // "a" only.
        e.put("Imagen", "");
        e.put("Link", link);
        e.put("Lugar", lugar);
        e.put("Nombre", nombre);
        e.put("Pais", pais);
        e.put("Soundcloud", soundcloud);
        return e;
    }

    /** Three upcoming events, in key order other than their date order, and one past. */
    public static void sembrarEventos() {
        // "a" is 40 days ahead, "b" and "c" are today and "d" is yesterday. Only "b" has an
        // Entrada and a place with a Lugares entry. "c" has no Soundcloud id. The tests use these
        // differences.
        Map<String, Object> noche = evento("Noche Porteña", "Buenos Aires", "Teatro Sur", 40, "", "https://nocheportena.com", "4202", "uy");
        noche.put("Imagen", "file://" + new File("stubs/soundcloud/tapa.png").getAbsolutePath());
        raiz().child("EventosRev/a").setValue(noche);
        raiz().child("EventosRev/b").setValue(evento("Fiesta de Mar", "Mar del Plata", "La Costa", 0, "entradas.com/mar", "fiestademar.com", "4201", "ar"));
        raiz().child("EventosRev/c").setValue(evento("Cerro Rock", "Córdoba", "Estadio Kempes", 0, "", "cerrorock.com", "", "ar"));
        raiz().child("EventosRev/d").setValue(evento("Ayer", "Mar del Plata", "La Costa", -1, "", "ayer.com", "", "ar"));
        Map<String, Object> lugar = new HashMap<>();
        lugar.put("Ciudad", "Mar del Plata");
        lugar.put("Coordenada1", "-38.0055");
        lugar.put("Coordenada2", "-57.5426");
        lugar.put("Direccion", "Costanera 1");
        lugar.put("Nombre", "La Costa");
        raiz().child("Lugares/l1").setValue(lugar);
    }

    /** Signs in as the app does, delivers the services' binders and opens the main screen. */
    public static Initial_flow abrirInicio() {
        // The sign-in is not awaited; the looper idling that follows lets it complete.
        FirebaseAuth.getInstance().signInAnonymously();
        entregarServicios();
        // setup drives the activity through create, start and resume, so the layout's fragments
        // exist when it returns.
        pantalla = Robolectric.buildActivity(Initial_flow.class).setup();
        // The 100 ms of looper time let database callbacks fill the list before tests read rows.
        esperar(100);
        return pantalla.get();
    }

    /** The host's part for the two services: their own onBind results, for the app's binds. */
    public static void entregarServicios() {
        // Must run before the activity is built, because the player fragment binds MusicService
        // while the layout is inflated; each service's own onBind(null) result is registered for
        // its intent.
        Application app = RuntimeEnvironment.getApplication();
        musica = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MusicService.class),
                new ComponentName(app, MusicService.class), musica.onBind(null));
        notificacion = Robolectric.buildService(NotificationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, NotificationService.class),
                new ComponentName(app, NotificationService.class), notificacion.onBind(null));
    }

    /** Lets the main thread's clock run for ms milliseconds. */
    public static void esperar(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    public static ListView lista(Initial_flow inicio) {
        return ((ListFragment) inicio.getSupportFragmentManager().findFragmentById(R.id.list_fragment)).getListView();
    }

    /** The titles of the list's rows, as shown. */
    public static List<String> titulos(Initial_flow inicio) {
        ListView lista = lista(inicio);
        List<String> titulos = new ArrayList<>();
        // Only rows currently laid out as children are seen, and children without a title view are
        // skipped.
        for (int i = 0; i < lista.getChildCount(); i++) {
            TextView titulo = (TextView) lista.getChildAt(i).findViewById(R.id.listEventTitle);
            if (titulo != null) {
                titulos.add(titulo.getText().toString());
            }
        }
        return titulos;
    }

    /** The list's row whose title is nombre, or null. */
    public static View fila(Initial_flow inicio, String nombre) {
        ListView lista = lista(inicio);
        for (int i = 0; i < lista.getChildCount(); i++) {
            TextView titulo = (TextView) lista.getChildAt(i).findViewById(R.id.listEventTitle);
            if (titulo != null && titulo.getText().toString().equals(nombre)) {
                return lista.getChildAt(i);
            }
        }
        return null;
    }

    public static void tocar(View vista) {
        // performClick runs the listener synchronously; the wait then lets work it posted, such as
        // database callbacks, finish.
        vista.performClick();
        esperar(100);
    }

    /** Starts the SoundCloud replacement once, and points the app's setting at it. */
    public static void servidorSoundcloud() throws Exception {
        // The system property marks an already-started server within this JVM; port 0 lets the
        // system pick a free port.
        if (System.getProperty("konga.soundcloud.url") == null) {
            SoundcloudServer servidor = new SoundcloudServer(new File("stubs/soundcloud"), 0);
            System.setProperty("konga.soundcloud.url", servidor.getUrl());
        }
    }

    /** Runs the main thread until hecho holds, while other threads do their part. */
    public static void esperarA(Callable<Boolean> hecho) throws Exception {
        // The loop makes at most 200 rounds of 20 ms sleep plus 20 ms of looper time, about 4 s of
        // real time. It returns silently if hecho never holds, leaving the failure to the caller's
        // assertion.
        for (int i = 0; i < 200 && !hecho.call(); i++) {
            Thread.sleep(20);
            esperar(20);
        }
    }
}
