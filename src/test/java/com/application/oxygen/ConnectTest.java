/*
 * Drives the start-up path under Robolectric against a Recuperator started through UnitDriver. The
 * splash hands over to MainActivity, which shows the manual screen, and typing the unit's host
 * there leads to a filled home screen. The other tests check that a blank entry sends the unit
 * nothing, and that a saved but unreachable address leads to SplScreanNoInternet, whose Try again
 * reopens MainActivity.
 */
package com.application.oxygen;

import static com.application.oxygen.UnitDriver.shown;
import static com.application.oxygen.UnitDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Recuperator;

/** Job 1: from the splash, the manual connection screen reaches the unit and opens home. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    private Recuperator unit;

    /**
     * The unreachable case never starts a unit, so unit can still be null here.
     */
    @After
    public void stopUnit() throws Exception {
        if (unit != null) {
            UnitDriver.stop(unit);
        }
    }

    /**
     * The splash starts MainActivity by itself, so the test polls for that intent, builds
     * MainActivity from it and expects the manual screen rather than a connection attempt.
     */
    private MainActivity mainFromSplash() {
        SplStartUp splash = Robolectric.buildActivity(SplStartUp.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        assertTrue(shown(main) instanceof ManualActivity);
        return main;
    }

    @Test
    public void enteredAddressConnectsAndShowsTheUnitOnHome() throws Exception {
        unit = UnitDriver.startUnit();
        MainActivity main = mainFromSplash();
        ((EditText) main.findViewById(R.id.ipAddress)).setText(UnitDriver.host());
        main.findViewById(R.id.connect).performClick();
        UnitDriver.ready(main, HomeFragment.class, R.id.imageButton);
        assertEquals("21°", ((TextView) main.findViewById(R.id.temperatura)).getText().toString());
        assertEquals("45", ((TextView) main.findViewById(R.id.dregnumas)).getText().toString());
        assertEquals("50%", ((TextView) main.findViewById(R.id.pajegumas)).getText().toString());
        // Version and MAC are the two comma-separated parts of the unit's reply to cmd?ID, which
        // MainActivity.connect stores.
        assertEquals("0.3", MainActivity.getVersion());
        assertEquals("5C:CF:7F:A1:B2:C3", MainActivity.macAddress()[0]);
    }

    @Test
    public void emptyAddressStaysOnTheManualScreen() throws Exception {
        unit = UnitDriver.startUnit();
        MainActivity main = mainFromSplash();
        main.findViewById(R.id.connect).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(shown(main) instanceof ManualActivity);
        // The log stays empty because the blank-address branch returns before connect builds any
        // request.
        assertTrue(unit.received().isEmpty());
    }

    @Test
    public void unreachableUnitLeadsToTryAgain() {
        // commit() writes synchronously, so the saved host is in place before
        // MainActivity.onCreate reads it; no unit is started in this test, so the ID request is
        // expected to fail.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(ManualActivity.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(ManualActivity.IP, UnitDriver.host()).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(SplScreanNoInternet.class.getName(), next[0].getComponent().getClassName());
        // onFailure starts the try-again screen and then finishes MainActivity.
        assertTrue(main.isFinishing());
        SplScreanNoInternet noInternet = Robolectric.buildActivity(SplScreanNoInternet.class, next[0]).setup().get();
        noInternet.findViewById(R.id.tryAgain).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(noInternet).getNextStartedActivity().getComponent().getClassName());
    }
}
