package com.application.oxygen;

import static com.application.oxygen.UnitDriver.shown;
import static com.application.oxygen.UnitDriver.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.Recuperator;

/**
 * Not a test: the README's start command. Starts the unit stand-in, then the app from SplStartUp
 * in Robolectric, types the unit's address (setting unit.host) into the manual connection
 * screen, prints the home screen's values and saves a screenshot of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Recuperator unit = UnitDriver.startUnit();
        try {
            SplStartUp splash = Robolectric.buildActivity(SplStartUp.class).setup().get();
            screenshot(splash.getWindow().getDecorView(), "splash");
            // A one-element array, since the lambda below may only capture effectively final
            // locals; the condition stores the intent as it checks it.
            Intent[] next = new Intent[1];
            waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
            // Built from the splash's own intent, so MainActivity starts as the splash asked.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
            ((EditText) main.findViewById(R.id.ipAddress)).setText(UnitDriver.host());
            screenshot(main.getWindow().getDecorView(), "manual");
            main.findViewById(R.id.connect).performClick();
            // Waits until Home is filled in, so the printed values come from the unit.
            UnitDriver.ready(main, HomeFragment.class, R.id.imageButton);
            System.out.println("Home screen of the unit at " + UnitDriver.host() + ":");
            print(main, "temperature", R.id.temperatura);
            print(main, "humidity", R.id.dregnumas);
            print(main, "fan power", R.id.pajegumas);
            print(main, "target temperature", R.id.TemperaturosReiksme);
            screenshot(main.getWindow().getDecorView(), "home");
        } finally {
            unit.stop();
        }
    }

    private static void print(MainActivity main, String name, int id) {
        System.out.println("  " + name + ": " + ((TextView) main.findViewById(id)).getText());
    }

    private static void screenshot(View view, String name) throws Exception {
        // Runs pending layout and drawing first, so the view has its size and current content.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws if target does not exist.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }
}
