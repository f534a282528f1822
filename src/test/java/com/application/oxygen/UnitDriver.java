package com.application.oxygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.Recuperator;

/**
 * Test helper: starts the unit stand-in on the host given by the setting unit.host (127.0.0.1
 * by default) and drives the app's own MainActivity against it.
 */
final class UnitDriver {

    /** What the app's threads threw and nothing caught, since the last unit was started. */
    private static final List<Throwable> CRASHES = Collections.synchronizedList(new ArrayList<>());

    static {
        // Process-wide: catches what any app thread throws, so openLate can check that nothing
        // crashed.
        Thread.setDefaultUncaughtExceptionHandler((thread, thrown) -> CRASHES.add(thrown));
    }

    private UnitDriver() {
    }

    static List<Throwable> crashes() {
        // A copy, so callers can iterate it without holding the list's lock.
        return new ArrayList<>(CRASHES);
    }

    /**
     * A unit whose replies to chosen commands a test can replace, cut short or hold back, as a
     * slow or faulty dongle does.
     */
    static final class ScriptedUnit extends Recuperator {
        private final Map<String, String> answers = new HashMap<>();
        private final Set<String> late = new HashSet<>();
        /**
         * A count of zero makes await return at once until answerLate sets a new gate.
         */
        private volatile CountDownLatch gate = new CountDownLatch(0);
        private volatile long lateMillis;
        /**
         * Read and written only under this object's lock.
         */
        private int shortReplies;

        ScriptedUnit(String... settings) throws Exception {
            super(withHost(settings));
            // Crashes from earlier tests must not count against this unit.
            CRASHES.clear();
            start();
        }

        synchronized void answer(String command, String reply) {
            answers.put(command, reply);
        }

        /** The next replies to GA hold only three fields. */
        synchronized void answerShort(int times) {
            shortReplies = times;
        }

        /** Holds every reply to these commands for millis, or until letGo. */
        synchronized void answerLate(long millis, String... commands) {
            Collections.addAll(late, commands);
            lateMillis = millis;
            gate = new CountDownLatch(1);
        }

        void letGo() {
            gate.countDown();
        }

        @Override
        public String reply(String command) {
            String fixed;
            boolean held;
            synchronized (this) {
                // Decided under the lock, while the wait below stays outside it so other commands
                // are still answered.
                if (command.equals("GA") && shortReplies > 0) {
                    shortReplies--;
                    // Only three lines, shorter than a full GA reply.
                    return "1\n50\n21";
                }
                fixed = answers.get(command);
                held = late.contains(command);
            }
            if (held) {
                try {
                    // Returns after lateMillis even without letGo; an interrupt keeps its flag
                    // set.
                    gate.await(lateMillis, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // The unit's own handling still runs when a fixed answer replaces its reply.
            String reply = super.reply(command);
            return fixed != null ? fixed : reply;
        }
    }

    private static String[] withHost(String... settings) {
        String[] all = new String[settings.length + 1];
        // The host setting comes first, the test's settings after it.
        all[0] = "host=" + host();
        System.arraycopy(settings, 0, all, 1, settings.length);
        return all;
    }

    static String host() {
        return System.getProperty("unit.host", "127.0.0.1");
    }

    static Recuperator startUnit(String... settings) throws Exception {
        Recuperator unit = new Recuperator(withHost(settings));
        CRASHES.clear();
        unit.start();
        return unit;
    }

    /**
     * Stops the unit once the app has sent it nothing for 300 ms (at most 6 s): a request that
     * fails because the unit is gone is retried by the app, again and again, into the next test.
     */
    static void stop(Recuperator unit) throws InterruptedException {
        if (unit instanceof ScriptedUnit) {
            ((ScriptedUnit) unit).letGo();
        }
        int seen = -1;
        // Stops when two counts 300 ms apart agree, or after 20 rounds (6 s).
        for (int i = 0; i < 20 && seen != unit.received().size(); i++) {
            seen = unit.received().size();
            Thread.sleep(300);
        }
        unit.stop();
    }

    /** MainActivity started with the unit's address saved, once the home screen is shown. */
    static MainActivity startMain() {
        // A new start of the app: the forget-network flag lives in a static of the last test.
        HomeFragment.setReset(false);
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(ManualActivity.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(ManualActivity.IP, host()).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown(main) instanceof HomeFragment);
        return main;
    }

    /** MainActivity started as above, once the home screen is filled in. */
    static MainActivity connectedMain() {
        MainActivity main = startMain();
        ready(main, HomeFragment.class, R.id.imageButton);
        return main;
    }

    /** Waits until the screen is shown and filled in: its control then has its click listener. */
    static void ready(MainActivity main, Class<?> screen, int control) {
        waitFor(() -> screen.isInstance(shown(main)) && main.findViewById(control) != null
                && main.findViewById(control).hasOnClickListeners());
    }

    /**
     * Opens a screen while the unit holds its replies to command back for 1.5 s: the screen shows
     * before they come and is filled in once they do.
     */
    static MainActivity openLate(ScriptedUnit unit, Consumer<MainActivity> open, Class<?> screen, int control,
            String command) {
        MainActivity main = connectedMain();
        long before = answered(unit, command);
        unit.answerLate(1500, command);
        open.accept(main);
        waitFor(() -> screen.isInstance(shown(main)));
        // The screen has shown while no new reply has come: it must not wait for the reply to
        // show.
        assertEquals(before, answered(unit, command));
        ready(main, screen, control);
        // No other screen, such as Try again, was started.
        assertNull(started(main));
        assertEquals(List.of(), crashes());
        return main;
    }

    /** Opens a screen while the unit answers GA short, times times, then not at all: Try again shows. */
    static void openShortThenSilent(ScriptedUnit unit, Consumer<MainActivity> open, int times, int seconds) {
        MainActivity main = connectedMain();
        unit.answerShort(times);
        // Longer than the test's wait, so GA seems silent after the short replies.
        unit.answerLate(30000, "GA");
        open.accept(main);
        waitFor(() -> SplScreanNoInternet.class.getName().equals(started(main)), seconds);
    }

    /**
     * Waits, without running the main looper, until no thread runs the screen's code: its wait
     * thread has then queued the screen's fill-in.
     */
    static void waitForThreadsOf(Class<?> screen) throws InterruptedException {
        // 200 rounds of 50 ms, at most 10 s.
        for (int i = 0; i < 200; i++) {
            if (Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                    .noneMatch(frame -> frame.getClassName().startsWith(screen.getName()))) {
                return;
            }
            Thread.sleep(50);
        }
        fail("a thread still runs " + screen.getSimpleName() + " after 10 s");
    }

    /** How many requests for command the unit has answered. */
    static long answered(Recuperator unit, String command) {
        return unit.received().stream().filter(line -> line.equals("HTTP " + command)).count();
    }

    /** The screen the app started last, without taking it off the list. */
    static String started(MainActivity main) {
        // peek leaves the intent for later checks.
        Intent next = shadowOf(main).peekNextStartedActivity();
        // An intent without a component names no screen.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Moves a slider as a user does and lets go of it. */
    static void release(SeekBar slider, int progress) {
        slider.setProgress(progress);
        // setProgress alone does not report letting go.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
    }

    /** The latest platform dialog once the main looper has run. */
    static AlertDialog dialog() {
        // The dialog is shown only once the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 10);
    }

    static void waitFor(BooleanSupplier condition, int seconds) {
        // 20 rounds a second of 50 ms each; the looper runs before each check so posted work is
        // seen.
        for (int i = 0; i < seconds * 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure.
                throw new AssertionError(e);
            }
        }
        fail("condition not met in " + seconds + " s");
    }
}
