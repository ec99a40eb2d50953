/*
 * Splash screen that shows the splash layout with the window in full-screen mode, then starts a
 * SplashTimer tied to this activity.
 */
package com.ixsato.pathlabs;

import android.os.Bundle;
import android.view.WindowManager;

import helpers.SplashTimer;

import compat.CompatActivity;

public class SplashActivity
        extends CompatActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        new SplashTimer(this).start();
    }
}
