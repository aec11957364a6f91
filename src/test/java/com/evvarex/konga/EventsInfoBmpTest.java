/*
 * Tests Events_Info_Bmp. It reads images from the storage directory named by konga.storage.dir,
 * keeps a copy in the app's cache directory and scales them to 200 by 200 pixels. A missing or
 * undecodable image gives null. The bitmap is null right after construction and appears once the
 * looper has run.
 */
package com.evvarex.konga;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static com.evvarex.konga.Anfitrion.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventsInfoBmpTest {

    @Rule
    public TemporaryFolder almacen = new TemporaryFolder();

    @Test
    public void bajaLasImagenesDeStorageLasGuardaEnCacheYLasEscala() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File eventos = almacen.newFolder("Eventos");
        Files.copy(new File("stubs/soundcloud/tapa.png").toPath(), new File(eventos, "tapa.png").toPath());
        // The property points storage at the temporary folder, which holds the Eventos subfolder
        // the images are read from.
        System.setProperty("konga.storage.dir", almacen.getRoot().getPath());

        Events_Info_Bmp bajadas = new Events_Info_Bmp(new ArrayList<>(Arrays.asList("tapa.png", "no_esta.png")), context);
        // Nothing is loaded right after construction; the 10 ms wait lets the load finish.
        assertNull(bajadas.get(0));
        esperar(10);
        assertEquals(200, bajadas.get(0).getWidth());
        assertEquals(200, bajadas.get(0).getHeight());
        assertNull(bajadas.get(1));
        assertTrue(new File(context.getCacheDir(), "tapa.png").exists());

        // With the source file deleted, the second instance can only load the image from the cache
        // copy, and it has the bitmap without any wait.
        new File(eventos, "tapa.png").delete();
        Events_Info_Bmp de_cache = new Events_Info_Bmp(new ArrayList<>(Arrays.asList("tapa.png")), context);
        assertEquals(200, de_cache.get(0).getHeight());

        // Robolectric otherwise accepts any bytes as an image; disabling that makes the text file
        // fail to decode, so the result stays null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Files.write(new File(eventos, "rota.png").toPath(), "no es una imagen".getBytes());
        Events_Info_Bmp rota = new Events_Info_Bmp(new ArrayList<>(Arrays.asList("rota.png")), context);
        esperar(10);
        assertNull(rota.get(0));
    }
}
