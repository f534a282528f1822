package com.application.oxygen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Hosts every screen: reaches the unit saved by the manual connection screen, learns its dongle
 * version and MAC, then shows the home screen with the bottom navigation and the drawer.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Statics let the screens read the unit's address, version and MAC through the getters below
     * without a reference to this activity. They keep their values for the life of the process.
     */
    private static String[] myData;
    private static String version = "";
    /**
     * Only slot 0 is written here. The array object itself is never replaced, so callers of
     * macAddress() all share it.
     */
    private static final String[] macAddress = new String[3];
    /**
     * Static so the calendar badge methods can be called without an instance. Those calls need
     * onCreate to have run first, or navigation is null.
     */
    private static BottomNavigationView navigation;
    private final OkHttpClient client = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        navigation = findViewById(R.id.nav_view);
        navigation.setOnNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            // Home is left only once it has filled in: Away and the calendar send the target
            // temperature that it learns then.
            if (id != R.id.navigation_home && HomeFragment.getTemperatura() == null) return false;
            if (id == R.id.navigation_home) {
                showFragment(new HomeFragment());
            } else if (id == R.id.navigation_boost) {
                showFragment(new BoostFragment());
            } else if (id == R.id.navigation_away) {
                showFragment(new AwayFragment());
            } else if (id == R.id.navigation_calendar) {
                showFragment(new calendarFragment1());
            } else if (id == R.id.navigation_filters) {
                showFragment(new FilterFragment());
            }
            // Returning true marks the tapped item as selected. Returning false, as above, leaves
            // the old item highlighted.
            return true;
        });
        String ip = getSharedPreferences(ManualActivity.PREFERENCES, Context.MODE_PRIVATE)
                .getString(ManualActivity.IP, null);
        // A missing address means the manual screen has never saved one.
        if (ip == null || HomeFragment.reset()) {
            // The bar stays hidden until connect's reply shows it again.
            navigation.setVisibility(View.GONE);
            showFragment(new ManualActivity());
        } else {
            connect(ip);
        }
    }

    /**
     * Asks the unit at ip for its MAC and dongle version ("<MAC>,<version>"); the home screen
     * opens once they are known, and an unreachable unit opens SplScreanNoInternet.
     */
    void connect(String ip) {
        String base = "http://" + ip + "/";
        Request request = new Request.Builder().url(base + "cmd?ID").build();
        // OkHttp runs these callbacks on a background thread, so every view or fragment change
        // goes through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                runOnUiThread(() -> {
                    // Finishing here means Back cannot return to an empty activity. Try again on
                    // the next screen starts a fresh MainActivity, which reads the saved address
                    // again.
                    startActivity(new Intent(MainActivity.this, SplScreanNoInternet.class));
                    finish();
                });
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // The body is read before the status is checked. trim drops a trailing newline, so
                // "<MAC>,0.3\n" splits into [MAC, "0.3"].
                String[] id = Objects.requireNonNull(response.body()).string().trim().split(",");
                if (!response.isSuccessful() || id.length < 2) {
                    // A non-2xx status or a reply without a comma ends on the same Try again
                    // screen as a network failure.
                    onFailure(call, new IOException("Unexpected reply to ID"));
                    return;
                }
                macAddress[0] = id[0];
                version = id[1];
                myData = new String[]{base, "http://"};
                runOnUiThread(() -> {
                    navigation.setVisibility(View.VISIBLE);
                    showFragment(new HomeFragment());
                });
            }
        });
    }

    private void showFragment(Fragment fragment) {
        // replace keeps only one screen in the container. commit is carried out on a later pass of
        // the main loop, not at once.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    /**
     * [0] is the unit's base URL; [1] is the bare prefix "http://", which tells the screens to
     * use [0]. Null until the unit has been reached.
     */
    public static String[] getMyData() {
        return myData;
    }

    public static String getVersion() {
        return version;
    }

    public static String[] macAddress() {
        return macAddress;
    }

    /**
     * Fire and forget: failures are only printed and the reply body is never read. Closing the
     * response frees its connection.
     */
    public void webSiuntimas(String url) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                response.close();
            }
        });
    }

    public void webSiuntimasSuParametru(String url, String value) {
        // The value is appended with no separator, so url must already end where the value
        // belongs.
        webSiuntimas(url + value);
    }

    /**
     * The text without its last n characters; the unit reports tenths, so "215" shows as "21".
     */
    public String removeChars(String text, int n) {
        // n must not exceed the text's length, or substring throws
        // StringIndexOutOfBoundsException.
        return text.substring(0, text.length() - n);
    }

    public static void calenderBadegUp() {
        BottomNavigationItemView item = navigation.findViewById(R.id.navigation_calendar);
        // This check keeps repeated calls to one badge, so a flag seen on every refresh never
        // stacks badges.
        if (item.findViewById(R.id.badge_text_view) == null) {
            BottomMenuHelper.showBadge(navigation.getContext(), navigation, R.id.navigation_calendar, "ON");
        }
    }

    public static void calenderBadegDown() {
        BottomNavigationItemView item = navigation.findViewById(R.id.navigation_calendar);
        View badge = item.findViewById(R.id.badge_text_view);
        // Without a badge this does nothing, so it may be called freely.
        if (badge != null) {
            item.removeView(badge);
        }
    }
}
