/*
 * Tests the top slider on the start screen, whose pages come from the Eventos_Top_Aux entries in
 * the database. It checks that the slider advances on its own every 6 s and wraps at the end, and
 * that a touch delays the next move. A tap opens the page's link, and a database change refreshes
 * the pages without adding any. Time moves only through esperar, so the page positions are exact.
 */
package com.evvarex.konga;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evvarex.konga.Initial_flow.Initial_flow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static com.evvarex.konga.Anfitrion.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopPagerTest {

    /**
     * Builds one top entry with the keys Info and Link and an empty Link_img.
     */
    private static Map<String, Object> top(String info, String link) {
        Map<String, Object> top = new HashMap<>();
        top.put("Info", info);
        top.put("Link", link);
        top.put("Link_img", "");
        return top;
    }

    /** The slider page whose title is shown as titulo. */
    private static View pagina(ViewPager pager, String titulo) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView nombre = (TextView) pager.getChildAt(i).findViewById(R.id.nombre_ev_slider);
            if (nombre.getText().toString().equals(titulo)) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void elSliderAvanzaCadaSeisSegundosSeDetieneAlTocarYAbreElLink() {
        raiz().child("Eventos_Top_Aux/t1").setValue(top("Gran Fiesta", "granfiesta.com"));
        raiz().child("Eventos_Top_Aux/t2").setValue(top("Festival Sur", "https://festivalsur.com"));
        sembrarEventos();
        Initial_flow inicio = abrirInicio();
        ViewPager pager = (ViewPager) inicio.findViewById(R.id.viewPager);

        assertEquals(2, pager.getAdapter().getCount());
        // With two pages, 6 s moves to page 1 and another 6 s wraps back to page 0.
        esperar(6000);
        assertEquals(1, pager.getCurrentItem());
        esperar(6000);
        assertEquals(0, pager.getCurrentItem());

        long ahora = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent. The page stays put 6 s after the touch and has moved 10 s
        // after it.
        pagina(pager, "Gran Fiesta").dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, MotionEvent.ACTION_DOWN, 5, 5, 0));
        esperar(6000);
        assertEquals(0, pager.getCurrentItem());
        esperar(4000);
        assertEquals(1, pager.getCurrentItem());

        tocar(pagina(pager, "Festival Sur"));
        // The link is opened as given: the start intent's data is the stored string itself.
        assertEquals("https://festivalsur.com", shadowOf(inicio).getNextStartedActivity().getDataString());

        raiz().child("Eventos_Top_Aux/t1/Info").setValue("Gran Fiesta 2");
        esperar(100);
        // Renaming t1 changes its title but keeps two pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertNotNull(pagina(pager, "Gran Fiesta 2"));
    }
}
