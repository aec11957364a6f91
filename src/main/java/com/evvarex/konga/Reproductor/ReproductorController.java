/*
 * A MediaController whose hide does nothing, so the controls stay on screen once shown.
 */
package com.evvarex.konga.Reproductor;

import android.content.Context;
import android.widget.MediaController;

public class ReproductorController extends MediaController {
    public ReproductorController(Context c){
        super(c);
    }
    @Override
    public void hide(){}
}
