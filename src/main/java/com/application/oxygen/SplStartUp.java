/*
 * Shows a splash screen whose logo fades in and out while a Timer opens MainActivity after two
 * seconds. onCreate starts the animation and schedules the task. The task finishes this activity
 * and starts MainActivity from the Timer's own thread. onDestroy cancels the timer, so a splash
 * closed early does not launch it.
 */
package com.application.oxygen;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SplStartUp extends AppCompatActivity {

    private ImageView logo;

    /**
     * Wait before MainActivity opens, in milliseconds.
     */
    private static final long DELAY = 2000L;
    private Timer splashTimer;
    private boolean scheduled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup);
        scheduled = false;
        logo = findViewById(R.id.imageView8);
        // Alpha rises from 0 to 1 over 2000 ms, then REVERSE with INFINITE repeats brings it back
        // down, so one full fade in and out takes 4 seconds.
        Animation animAlpha = new AlphaAnimation(0.0f,1.0f);
        animAlpha.setDuration(2000);
        animAlpha.setInterpolator(new LinearInterpolator());
        animAlpha.setRepeatCount(Animation.INFINITE);
        animAlpha.setRepeatMode(Animation.REVERSE);

        //Iskviecia animacijos metoda
        Animacija(animAlpha);

        //Atidaro MainActivity po 2 sekundziu
        splashTimer = new Timer();
        splashTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                finish();
                startActivity(new Intent(SplStartUp.this, MainActivity.class));
            }
        }, DELAY);

        scheduled = true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel drops a task that has not run yet. A task whose run has already started is not
        // interrupted.
        if (scheduled) {
            splashTimer.cancel();
        }
        splashTimer.purge();
    }

    private void Animacija(Animation animation) {
        logo.startAnimation(animation);
    }
}
