package com.evvarex.konga;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.evvarex.konga.Initial_flow.Initial_flow;

public class LoginDelay extends Activity
{
    private static boolean persistent = false;
    private ProgressDialog cargando;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Shows an indeterminate dialog and starts Initial_flow. This activity is not finished, so
        // it stays on the back stack; the dialog can be cancelled, so Back leaves it on return.
        cargando = ProgressDialog.show(LoginDelay.this, "", "Cargando...", true, true);
        startActivity(new Intent(getApplicationContext(), Initial_flow.class));
    }

    @Override
    protected void onDestroy()
    {
        cargando.dismiss();
        super.onDestroy();
    }

}
