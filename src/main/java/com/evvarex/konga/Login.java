/*
 * Sends a user who is already signed in straight to LoginDelay. Otherwise the button signs in
 * anonymously with Firebase and forwards on success. The "Out" extra keeps a logged-out user on
 * this screen instead of forwarding at once.
 */
package com.evvarex.konga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * The sign-in screen. A signed-in user goes straight on to LoginDelay, unless the screen was
 * opened with "Login" = "Out" by a log out.
 */
public class Login extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // Comparing from the literal makes a missing extra, read as null, count as "not Out", so a
        // normal launch with a signed-in user forwards.
        if (FirebaseAuth.getInstance().getCurrentUser() != null && !"Out".equals(getIntent().getStringExtra("Login")))
        {
            entrar();
        }

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only a success listener is attached; a failed sign-in starts nothing and leaves
                // the screen as it is.
                FirebaseAuth.getInstance().signInAnonymously().addOnSuccessListener(new OnSuccessListener<AuthResult>()
                {
                    @Override
                    public void onSuccess(AuthResult authResult)
                    {
                        entrar();
                    }
                });
            }
        });
    }

    private void entrar()
    {
        startActivity(new Intent(this, LoginDelay.class));
    }
}
