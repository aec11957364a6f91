/*
 * Drives the whole app from its launcher intent. Each activity that the app starts is built in
 * turn, with 100 ms given after each one, until an intent without a component or no further start
 * ends the chain. The last screen built is drawn at 360×640 dp into target/start.png, and its
 * visible texts are printed depth first.
 */
package com.evvarex.konga;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static com.evvarex.konga.Anfitrion.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (mvn -q test -Dtest=Start), left out of the tests: it plays Android's part for the
 * app. It starts the SoundCloud replacement, points the settings at it and at stubs/ data, starts
 * the launcher activity and each activity that the app starts, delivers the binders of the
 * services that the app binds, writes a screenshot of the screen reached to target/start.png and
 * prints that screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        servidorSoundcloud();
        // The seed path must be set before any activity opens, so the first screen already reads
        // the stubs/ data.
        System.setProperty("konga.firebase.seed", "stubs/firebase/seed.json");
        Application app = RuntimeEnvironment.getApplication();
        entregarServicios();

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity pantalla = null;
        // An intent with no component is implicit, such as a web link, and cannot be built as an
        // activity, so the loop stops there.
        while (intent != null && intent.getComponent() != null) {
            pantalla = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            esperar(100);
            // Reads the next start that was recorded on the application, where the activities'
            // starts are also seen.
            intent = shadowOf(app).getNextStartedActivity();
        }

        View raiz = pantalla.getWindow().getDecorView();
        // The bitmap takes the size of the decor view after layout. NATIVE graphics mode makes the
        // draw call produce real pixels.
        Bitmap captura = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(captura));
        try (FileOutputStream png = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so Android ignores the quality value of 100.
            captura.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Pantalla: " + pantalla.getClass().getSimpleName());
        imprimirTextos(raiz);
    }

    private static void imprimirTextos(View vista) {
        // A view that is INVISIBLE or GONE is skipped together with all its children, so only what
        // is on screen is printed.
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses are printed too; empty texts are left out.
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println(((TextView) vista).getText());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimirTextos(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
