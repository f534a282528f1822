package com.application.oxygen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import standin.Recuperator;

/**
 * Test helper: starts the unit stand-in on the host given by the setting unit.host (127.0.0.1
 * by default) and drives the app's own MainActivity against it.
 */
final class UnitDriver {

    private UnitDriver() {
    }

    static String host() {
        return System.getProperty("unit.host", "127.0.0.1");
    }

    static Recuperator startUnit(String... settings) throws Exception {
        String[] all = new String[settings.length + 1];
        all[0] = "host=" + host();
        System.arraycopy(settings, 0, all, 1, settings.length);
        Recuperator unit = new Recuperator(all);
        unit.start();
        return unit;
    }

    /**
     * Stops the unit once the app has sent it nothing for 300 ms (at most 6 s): a request that
     * fails because the unit is gone is retried by the app, again and again, into the next test.
     */
    static void stop(Recuperator unit) throws InterruptedException {
        int seen = -1;
        for (int i = 0; i < 20 && seen != unit.received().size(); i++) {
            seen = unit.received().size();
            Thread.sleep(300);
        }
        unit.stop();
    }

    /** MainActivity started with the unit's address saved, once the home screen is up. */
    static MainActivity connectedMain() {
        // A new start of the app: the forget-network flag lives in a static of the last test.
        HomeFragment.setReset(false);
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(ManualActivity.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(ManualActivity.IP, host()).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown(main) instanceof HomeFragment);
        return main;
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Moves a slider as a user does and lets go of it. */
    static void release(SeekBar slider, int progress) {
        slider.setProgress(progress);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
    }

    /** The latest platform dialog once the main looper has run. */
    static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 10 s");
    }
}
