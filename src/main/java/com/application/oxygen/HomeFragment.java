/*
 * Builds the main control screen for a recuperator unit reached over HTTP. In onCreateView,
 * several asynchronous OkHttp requests fill fields from their callbacks. A background thread then
 * runs antiCrash until the full comma-separated status reply arrives. A block posted back to the
 * UI thread splits that reply into visosReiksmes, picks one of three field layouts by
 * dongleVersion, and fills the labels and seek bars. Seek bar and drawer actions send commands
 * back through MainActivity's web-sending methods. Static fields and getters share the parsed
 * values, serial data and error text with other screens, and errorChecker turns two register bit
 * strings into error codes.
 */
package com.application.oxygen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.jetbrains.annotations.NotNull;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Registered in onCreateView both as the drawer's item listener and as its drawer listener. The
 * four drawer callbacks do nothing, so only item selection has an effect.
 */
public class HomeFragment extends Fragment implements
        NavigationView.OnNavigationItemSelectedListener,
        DrawerLayout.DrawerListener {

    /**
     * Counts GA fetches that came back empty inside antiCrash, at most one per call. It lives on
     * the instance, so a count can carry over to a later call on the same fragment. At 2,
     * antiCrash returns false and errorChecker writes "GA error". Only a complete reply resets it
     * to 0.
     */
    private int howManyErrors = 0;
    /**
     * Scratch value: each setup method parses one flag field into it, then reuses it for the next
     * flag.
     */
    private int flagas;
    /**
     * These four strings are static and start as "". Each one is set only when its
     * gettingMenuValues reply arrives, so a reader that comes earlier gets "".
     */
    public static String snUnical = "";
    public static String snY = "";
    public static String snM = "";
    public static String build = "";
    private ImageView window;
    /**
     * Fan power in percent, read from field 1 by the setup methods. onCreateView then shows any
     * value below 30 as OFF and rounds anything between the five-percent steps down to the step
     * below.
     */
    private int putimas;
    /**
     * The filter times and their limits are static so that filtruBadgeUzdeimas can compare them
     * without an instance. They hold whatever the last setup method wrote.
     */
    private static int salinimoFiltroLaikas;
    private static int einamoFiltroLaikas;
    private static int laikasInp;
    private static int laikasOut;
    private TextView temperatureLabel;
    private TextView humidityLabel;
    private TextView powerLabel;
    private TextView seekoTemperatura;
    /**
     * Replaced by MainActivity.getMyData() in onCreateView. link[0] is the base URL that every
     * command is appended to, and link[1] decides whether link[0] is swapped for ManualActivity's
     * last IP.
     */
    private String[] link = new String[5];
    /**
     * Host part of link[0], cut out in onCreateView after the status reply is parsed. ClientSend1
     * resolves it as the UDP destination.
     */
    private String linkUdp = "";
    private MainActivity activity;
    private String salinimoFiltras;
    private String einamoFiltras;
    /**
     * Value the power seek bar sends. It is rounded down to a multiple of 5 and forced to 0 below
     * 30, so the unit only ever receives 0 or 30 to 100 in steps of 5.
     */
    private int vedinimoGreitis;
    /**
     * Temperature setpoint in whole degrees, clamped to 18 through 24 in onCreateView. Its seek
     * bar progress is (value - 18) / 0.1, so each degree spans ten steps.
     */
    private int temperaturoSeekbare;
    private static String sliderioTemperatura;
    /**
     * Boost end time from BoostFragment.getBoostTime(). It is compared with new Date().getTime(),
     * a millisecond value, so the boost counts as active while it is later than now.
     */
    private long epochTimeBoost;
    private static String errorCode = "";
    private long epochTimeDabar;
    private SeekBar seekBar;
    private SeekBar seekBarT;
    BottomNavigationView bottomNavigationView;
    private ImageView snaige;
    private DrawerLayout navDrawer;
    private ImageView snaige1;
    private ImageView trem;
    private ImageView kalendorius;
    private String minTrukme;
    private ImageButton menuButton;
    private ProgressDialog restartDialog;
    public static String kalendoriausFunkcija;
    private ImageView oras;
    /**
     * Static 40-slot array that preparingData fills from visaInformacija. Which index holds which
     * value depends on the dongleVersion layout: the same value sits at index 14 in the old
     * layout, 27 in the middle one and 32 in the newest. getAllData hands out this same array.
     */
    private final static String []visosReiksmes = new String[40];
    /**
     * The 28 schedule lines that uzpildymas writes and ClientSend1 sends, one datagram each.
     */
    private final String[] perrasauBlogasReiksmes = new String[28];
    /**
     * Volatile because OkHttp callback threads write it while the antiCrash thread polls it. It
     * stays null until a GA reply succeeds, and every newline in the reply becomes a comma.
     */
    private volatile String visaInformacija;
    private static NavigationView navigationView;
    private final boolean antiCrash = false;
    /**
     * Holds one binary string per register of the CC reply, parsed in order, up to 10 of them.
     * errorChecker rewrites entries 1 and 2 in place as reversed, zero-padded bit strings.
     */
    private final String[] ccArray = new String[10];
    private String dongleVersion = "";
    /**
     * Seconds value taken from the first field of the away reply. onResponse compares it, times
     * 1000, with the current milliseconds.
     */
    private long epochTimeIsAparato;
    /**
     * Text before the first "." of the gc92 reply, "" until it arrives. "0" makes the drawer item
     * read "Activate bypass", and the bypass toggle rewrites it.
     */
    private String bypassPosition = "";
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Set by the branches of onCreateView and by errorChecker itself. errorChecker reads its value
     * when it runs, not when it was posted.
     */
    private boolean errorFlag = false;
    /**
     * Cleared by onCreateView before any errorChecker post, then set by the first errorChecker
     * run. Later posts from the same filling-in therefore return at once.
     */
    private boolean errorsChecked;
    /**
     * One client is shared by the requests in onCreateView and gettingMenuValues. antiCrash builds
     * its own clients for its refetches.
     */
    OkHttpClient client = new OkHttpClient();
    /**
     * Replaced by MainActivity.macAddress(). Only entry 0 is shown, in the version dialog.
     */
    private String[]macAddress = new String[3];
    /**
     * Text before the first "." of the gc88 reply. "0" shows the window icon, and the
     * inputFanStatus() getter shares it.
     */
    public static String inputFanStatus = "";
    /**
     * Set true just before the forget-network path opens ManualActivity. reset() returns it and
     * setReset() changes it from outside.
     */
    static boolean flag;

    /**
     * Returns the inflated view at once, while the network replies and the wait in antiCrash are
     * still running. Every view-dependent filling-in happens later, in the block the background
     * thread posts back to the UI thread.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_home, container, false);

        // The navigation view and drawer belong to the hosting activity's layout, not to this
        // fragment's view, so they are looked up through getActivity().
        navigationView = getActivity().findViewById(R.id.nav_view_main);
        navigationView.setNavigationItemSelectedListener(this);

        navDrawer = getActivity().findViewById(R.id.drawer_layout);
        navDrawer.addDrawerListener(this);
        // Locking the drawer closed stops swipe gestures. The menu button is then the only way to
        // open it, and that button is hidden for old-layout units.
        navDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Decides the field layout: "" or at most 0.2 is the old layout, 0.2 up to but not
        // including 0.3 is the middle one, and 0.3 or more is the newest. The first test covers ""
        // and 0.2, so Double.parseDouble never sees an empty string.
        dongleVersion = MainActivity.getVersion();
        window = view.findViewById(R.id.window);
        seekBar = view.findViewById(R.id.seekbaras);
        activity = (MainActivity) getActivity();
        temperatureLabel = view.findViewById(R.id.temperatura);
        humidityLabel = view.findViewById(R.id.dregnumas);
        macAddress = MainActivity.macAddress();
        bottomNavigationView = view.findViewById(R.id.nav_view);
        powerLabel = view.findViewById(R.id.pajegumas);
        seekoTemperatura = view.findViewById(R.id.TemperaturosReiksme);
        seekBarT = view.findViewById(R.id.temp_seekbar);
        powerLabel.setTextColor(Color.parseColor("#000000"));
        seekoTemperatura.setTextColor(Color.parseColor("#000000"));
        // A null link means no connection data, and the else branch opens the no-internet screen
        // without sending any request.
        link = MainActivity.getMyData();
        menuButton = view.findViewById(R.id.imageButton);

        if (link != null) {
            if (!link[1].equals("http://")) {
                link[0] = ManualActivity.getLastIp();
            }
            snaige = view.findViewById(R.id.imageView4);
            snaige1 = view.findViewById(R.id.snaige);
            snaige.setColorFilter(Color.BLACK);
            snaige1.setColorFilter(Color.BLACK);
            trem = view.findViewById(R.id.imageThermometer1);
            trem.bringToFront();
            kalendorius = view.findViewById(R.id.kalendoriausLogotipas);
            oras = view.findViewById(R.id.imageView2);
            oras.setVisibility(View.INVISIBLE);
            kalendorius.setVisibility(View.INVISIBLE);
            // Posting to the main thread only queues gettingMenuValues. Its four requests go out
            // when it runs and answer later on OkHttp threads.
            new Handler().post(gettingMenuValues);

            // The CC reply is a comma-separated list of integers, and each one is stored as a
            // binary string in ccArray. If the reply has fewer than three commas, ccArray stays
            // all null and errorChecker finds no registers.
            Request requestui = new Request.Builder().url(link[0] + "cmd?CC").build();
            client.newCall(requestui).enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String cCreadas = Objects.requireNonNull(response.body()).string();
                        cCreadas = cCreadas.replace("\n", "");
                        Log.d("testuoju", cCreadas);
                        // Counts commas to know how many fields follow. For "5,0,3,0" the count is
                        // 3, the fields are 5, 0, 3 and 0, and ccArray becomes "101", "0", "11",
                        // "0".
                        int kablelCount =0;
                        int[] registers = new int[10];

                        char[] charArray = cCreadas.toCharArray();
                        for (char c : charArray) {
                            if (c == ',') {
                                kablelCount++;
                            }
                        }
                        // Each pass cuts off the parsed number's decimal text plus one comma. A
                        // field therefore has to read exactly as its integer value; a padded field
                        // such as "05" would shift the next cut.
                        if (kablelCount==3){
                            for (int i = 0; i <= kablelCount; i++) {
                                if (i != kablelCount) {
                                    registers[i] = Integer.parseInt(cCreadas.substring(0, cCreadas.indexOf(",")));
                                    cCreadas = cCreadas.substring((String.valueOf(registers[i])).length() + 1);
                                    ccArray[i] = toBinary(registers[i]);
                                } else {
                                    registers[i] = Integer.parseInt(cCreadas);
                                    ccArray[i] = toBinary(registers[i]);
                                }
                            }
                        }else if (kablelCount > 3) {
                            for (int i = 0; i <= kablelCount && i < ccArray.length; i++) {
                                if (i != kablelCount) {
                                    registers[i] = Integer.parseInt(cCreadas.substring(0, cCreadas.indexOf(",")));
                                    cCreadas = cCreadas.substring((String.valueOf(registers[i])).length() + 1);
                                    ccArray[i] = toBinary(registers[i]);
                                } else {
                                    registers[i] = Integer.parseInt(cCreadas);
                                    ccArray[i] = toBinary(registers[i]);
                                }
                            }
                        }
                    }
                }
            });

            // GA returns the full status. Newlines are turned into commas so that lines and fields
            // split alike in preparingData.
            Request request = new Request.Builder().url(link[0] + "cmd?GA").build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    if (response.isSuccessful()) {
                        visaInformacija = Objects.requireNonNull(response.body()).string();
                        // A failed or unsuccessful GA leaves visaInformacija null. antiCrash
                        // treats that as no data.
                        visaInformacija = visaInformacija.replace("\n", ",");
                    }
                }
            });


            // The away reply starts with a seconds value before its first comma. When that moment
            // is still in the future, the calendar icon is shown.
            Request requestas = new Request.Builder().url(link[0] + "cmd?away").build();
            client.newCall(requestas).enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String reply = Objects.requireNonNull(response.body()).string();
                        reply = reply.substring(0, reply.indexOf(","));
                        epochTimeIsAparato = Long.parseLong(reply);
                        long millis = System.currentTimeMillis();
                        epochTimeDabar = millis / 1000;
                        if ((epochTimeIsAparato * 1000) > millis) {
                            // The OkHttp callback runs off the main thread, so the icon change is
                            // posted to the view.
                            kalendorius.post(() -> {
                                kalendorius.setColorFilter(Color.BLACK);
                                kalendorius.setVisibility(View.VISIBLE);
                            });
                        }
                    }
                }
            });




            Request requestbypass = new Request.Builder().url(link[0] + "cmd?gc92").build();
            client.newCall(requestbypass).enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String reply = Objects.requireNonNull(response.body()).string();
                        // Text before the first "." if any; for example, "1.00" gives "1".
                        bypassPosition = reply.split("\\.", 2)[0];
                    }
                }
            });


            // Only the text before the first "." is kept. For example, "0.00" gives "0", which
            // later makes the window icon visible.
            Request requestWindow = new Request.Builder().url(link[0] + "cmd?gc88").build();
            client.newCall(requestWindow).enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String reply = Objects.requireNonNull(response.body()).string();
                        inputFanStatus = reply.split("\\.", 2)[0];
                    }
                }
            });

            // The temperature bar runs from 0 to 60 in 0.1-degree steps over 18 to 24 degrees.
            // Progress 30 reads as 18 + 3.0 = 21 degrees.
            seekBarT.setMax(60);
            seekBar.setProgress(0);
            // The power bar runs from 0 to 100. Its listener rounds every value to a step of 5.
            seekBar.incrementProgressBy(5);
            seekBar.setMax(100);

            // The wait for the unit runs off the main thread; the screen is filled in once it ends,
            // if the user is still on it.
            new Thread(() -> {
                // Blocks this background thread for seconds while it polls for replies. Doing this
                // on the UI thread would freeze the screen.
                boolean reached = antiCrash();
                view.post(() -> {
                    if (!isAdded()) return;
                    // Lets one errorChecker run happen for this filling-in, even if an earlier
                    // screen on the same instance already ran it.
                    errorsChecked = false;
                    // With no usable status reply, two GA failures still run errorChecker.
                    // errorFlag is false here, so only register bits can add text or open the
                    // dialog. Any other failure opens the no-internet screen.
                    if(!reached) {
                        if (howManyErrors == 2) {
                            errorFlag = false;
                            new Handler().post(errorChecker);
                        } else {
                            startActivity(new Intent(getActivity(), SplScreanNoInternet.class));
                        }
                    }else{
                        // A non-null ccArray[0] means the CC reply was parsed, so the register
                        // check can run even without other error signs.
                        if(ccArray[0] != null){
                            errorFlag = false;
                            new Handler().post(errorChecker);
                        }

                        // Must run before the setup methods below, since every one of them reads
                        // visosReiksmes.
                        preparingData();
                        linkUdp = link[0].substring(link[0].indexOf("//") + 2);
                        linkUdp = linkUdp.substring(0, linkUdp.indexOf("/"));


                        // Dispatches on the same version ranges as antiCrash. Old units also lose
                        // the menu button, so their drawer cannot be opened.
                        if (dongleVersion.equals("") || (Double.parseDouble(dongleVersion) <= 0.2)) {
                            settingUpEverytingOldVersion();
                            menuButton.setVisibility(View.INVISIBLE);
                        } else if (Double.parseDouble(dongleVersion) < 0.3 && Double.parseDouble(dongleVersion) >= 0.2) {
                           settingUpEverythingNewVersion();
                        } else if (Double.parseDouble(dongleVersion) >= 0.3) {
                           settingUpEverythingNewVersion1();
                        }

                        // The seek bar listener is attached further down, so these setProgress
                        // calls send nothing. Only an out-of-range setpoint is clamped to 24 or 18
                        // and sent to the unit as sr2, so the unit matches the screen.
                        if(temperaturoSeekbare>24){
                            temperaturoSeekbare = 24;
                            String item = String.valueOf(24);
                            seekoTemperatura.setText(temperaturoSeekbare + "°");
                            int iLast = (int) ((temperaturoSeekbare - 18) / 0.1);
                            seekBarT.setProgress(iLast);
                            seekBarT.refreshDrawableState();
                            seekoTemperatura.setText(temperaturoSeekbare + "°");
                            activity.webSiuntimasSuParametru(link[0] + "cmd?sr2=", item);
                        }else if(temperaturoSeekbare<18){
                            temperaturoSeekbare = 18;
                            seekoTemperatura.setText(temperaturoSeekbare + "°");
                            int iLast= (int) ((temperaturoSeekbare - 18) / 0.1);
                            seekBarT.setProgress(iLast);
                            seekBarT.refreshDrawableState();
                            String item = String.valueOf(temperaturoSeekbare);
                            seekoTemperatura.setText(temperaturoSeekbare + "°");
                            activity.webSiuntimasSuParametru(link[0] + "cmd?sr2=", item);
                        }else if((temperaturoSeekbare>=18) &&(temperaturoSeekbare<=24)){
                            // The in-range case only moves the bar and label. Nothing is sent,
                            // since the unit already holds this value.
                            seekBarT.setProgress(60);
                            seekBarT.refreshDrawableState();
                            int iLast= (int) ((temperaturoSeekbare - 18) / 0.1);
                            seekBarT.setProgress(iLast);
                            seekBarT.refreshDrawableState();
                            seekoTemperatura.setText(temperaturoSeekbare + "°");
                        }


                        // Power below 30 is shown as OFF and set to 0 on screen only. This block
                        // sends nothing for it.
                        if (putimas >= 30) {
                            powerLabel.setText(putimas + "%");
                            seekBar.setProgress(putimas);
                        } else {
                            putimas = 0;
                            powerLabel.setText("OFF");
                            seekBar.setProgress(putimas);
                        }

                        // Rounds power that lies between two five-percent steps down to the lower
                        // step and sends that step. For example, 47 becomes 45 and sends sr1=45.
                        // Exact multiples of 5 fall through every branch unchanged.
                        if (putimas > 30 && putimas < 35) {
                            putimas = 30;
                            String item = String.valueOf(30);
                            powerLabel.setText(putimas + "%");
                            seekBar.setProgress(putimas);
                            activity.webSiuntimasSuParametru(link[0] + "cmd?sr1=", item);
                        } else if (putimas > 35 && putimas < 40) {
                            putimas = 35;
                            String item = String.valueOf(35);
                            powerLabel.setText(putimas + "%");
                            seekBar.setProgress(putimas);
                            activity.webSiuntimasSuParametru(link[0] + "cmd?sr1=", item);
                        } else if (putimas > 40 && putimas < 45) {
                            putimas = 40;
                            String item = String.valueOf(40);
                            powerLabel.setText(putimas + "%");
                            seekBar.setProgress(putimas);
                            activity.webSiuntimasSuParametru(link[0] + "cmd?sr1=", item);
                        } else if (putimas > 45 && putimas < 50) {
                            putimas = 45;
                            String item = String.valueOf(45);
                            powerLabel.setText(putimas + "%");
                            seekBar.setProgress(putimas);
                            activity.webSiuntimasSuParametru(link[0] + "cmd?sr1=", item);
                        } else if (putimas > 50 && putimas < 55) {
                            putimas = 50;
                            String item = String.valueOf(50);
                            powerLabel.setText(putimas + "%");
                            seekBar.setProgress(putimas);
                            activity.webSiuntimasSuParametru(link[0] + "cmd?sr1=", item);
                        } else if (putimas > 55 && putimas < 60) {
                            putimas = 55;
                            String item = String.valueOf(55);
                            powerLabel.setText(putimas + "%");
                            seekBar.setProgress(putimas);
                            activity.webSiuntimasSuParametru(link[0] + "cmd?sr1=", item);
                        } else if (putimas > 60 && putimas < 65) {
                            putimas = 60;
                            String item = String.valueOf(60);
                            powerLabel.setText(putimas + "%");
                            seekBar.setProgress(putimas);
                            activity.webSiuntimasSuParametru(link[0] + "cmd?sr1=", item);
                        } else if (putimas > 65 && putimas < 70) {
                            putimas = 65;
                            String item = String.valueOf(65);
                            powerLabel.setText(putimas + "%");
                            seekBar.setProgress(putimas);
                            activity.webSiuntimasSuParametru(link[0] + "cmd?sr1=", item);
                        } else if (putimas > 70 && putimas < 75) {
                            putimas = 70;
                            String item = String.valueOf(70);
                            powerLabel.setText(putimas + "%");
                            seekBar.setProgress(putimas);
                            activity.webSiuntimasSuParametru(link[0] + "cmd?sr1=", item);
                        } else if (putimas > 75 && putimas < 80) {
                            putimas = 75;
                            String item = String.valueOf(75);
                            powerLabel.setText(putimas + "%");
                            seekBar.setProgress(putimas);
                            activity.webSiuntimasSuParametru(link[0] + "cmd?sr1=", item);
                        } else if (putimas > 80 && putimas < 85) {
                            putimas = 80;
                            String item = String.valueOf(80);
                            powerLabel.setText(putimas + "%");
                            seekBar.setProgress(putimas);
                            activity.webSiuntimasSuParametru(link[0] + "cmd?sr1=", item);
                        } else if (putimas > 85 && putimas < 90) {
                            putimas = 85;
                            String item = String.valueOf(85);
                            powerLabel.setText(putimas + "%");
                            seekBar.setProgress(putimas);
                            activity.webSiuntimasSuParametru(link[0] + "cmd?sr1=", item);
                        } else if (putimas > 90 && putimas < 95) {
                            putimas = 90;
                            String item = String.valueOf(90);
                            powerLabel.setText(putimas + "%");
                            seekBar.setProgress(putimas);
                            activity.webSiuntimasSuParametru(link[0] + "cmd?sr1=", item);
                        } else if (putimas > 95 && putimas < 100) {
                            putimas = 95;
                            String item = String.valueOf(95);
                            powerLabel.setText(putimas + "%");
                            seekBar.setProgress(putimas);
                            activity.webSiuntimasSuParametru(link[0] + "cmd?sr1=", item);
                        }
                        // When field 0 reads "0", sends sr0=1 and records "1" locally, so that
                        // later code sees the new state.
                        if (visosReiksmes[0].equals("0")) {
                            activity.webSiuntimas(link[0] + "cmd?sr0=1");
                            seekBar.setProgress(putimas);
                            powerLabel.setText(putimas + "%");
                            visosReiksmes[0] = "1";
                        }

                        // Starting from the rounded power lets onStopTrackingTouch compare like
                        // with like if the user releases the bar without moving it.
                        vedinimoGreitis = putimas;

                        // Values are sent only on release, and only when they differ from the
                        // stored field. Dragging without a net change therefore sends no request.
                        seekBarT.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBarT, int progress, boolean fromUser) {
                                // The int cast truncates: progress 25 gives 18 + 2.5 = 20.5,
                                // stored as 20. Only whole degrees are shown and sent.
                                temperaturoSeekbare = (int) (18 + 0.1 * progress);
                                seekoTemperatura.setText(temperaturoSeekbare + "°");
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBarT) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBarT) {
                                // visosReiksmes[2] holds the last known setpoint text, and it is
                                // updated after sending. Releasing twice on the same value sends
                                // only once.
                                String temp = Integer.toString(temperaturoSeekbare);
                                if (!visosReiksmes[2].equals(temp)) {
                                    activity.webSiuntimasSuParametru(link[0] + "cmd?sr2=", temp);
                                    visosReiksmes[2] = temp;
                                }
                            }
                        });
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Integer division rounds down to a step of 5: progress 47 gives
                                // 45. Anything up to 29 becomes 0 and reads OFF.
                                vedinimoGreitis = (progress / 5 * 5);
                                if (vedinimoGreitis <= 29) {
                                    vedinimoGreitis = 0;
                                    powerLabel.setText("OFF");
                                } else {
                                    powerLabel.setText((vedinimoGreitis) + "%");
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // Compares with field 1, the power the unit last reported or was
                                // sent. Sending "0" for any value below 30 keeps the unit from
                                // getting a value between 1 and 29.
                                if (vedinimoGreitis >= 30) {
                                    String rez = Integer.toString(vedinimoGreitis);
                                    if (!visosReiksmes[1].equals(rez)) {
                                        activity.webSiuntimasSuParametru(link[0] + "cmd?sr1=", rez);
                                        visosReiksmes[1] = rez;
                                    }
                                } else {
                                    if (!visosReiksmes[1].equals("0")) {
                                        activity.webSiuntimasSuParametru(link[0] + "cmd?sr1=", "0");
                                        visosReiksmes[1] = "0";
                                    }
                                }
                                // Snaps the bar to the rounded value. The resulting
                                // onProgressChanged call recomputes the same number, so the state
                                // stays consistent.
                                seekBar.setProgress(vedinimoGreitis);
                            }
                        });

                        // Looks the drawer up again on every click and opens it only when it is
                        // closed. setZ(1) draws it above the fragment's views.
                        menuButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                navDrawer = getActivity().findViewById(R.id.drawer_layout);
                                if (!navDrawer.isDrawerOpen(Gravity.START)) {
                                    navDrawer.openDrawer(Gravity.LEFT);
                                    navDrawer.setZ(1);
                                }
                            }
                        });

                        // Both errorChecker posts run only after this whole block returns, so they
                        // see errorFlag as last set here. Old layouts set the flag when field 14
                        // is above 1000; newer ones set it when field 27 is above 100 or after two
                        // GA errors.
                        if (dongleVersion.equals("") || (Double.parseDouble(dongleVersion) <= 0.2)) {
                            errorFlag = Integer.parseInt(visosReiksmes[14]) > 1000;
                            new Handler().post(errorChecker);
                        }else{
                            // Field 27 is the temperature for the 0.2 to 0.3 layout but a
                            // different value in the newest layout. This threshold is applied to
                            // the same index in both.
                            if (Integer.parseInt(visosReiksmes[27]) > 100) {
                                errorFlag = true;
                                new Handler().post(errorChecker);
                            }else if(howManyErrors == 2){
                                errorFlag = true;
                                new Handler().post(errorChecker);
                            }else if(visosReiksmes[25].equals("1")){
                                errorFlag = false;
                                new Handler().post(errorChecker);
                            }

                            // Re-attaches this fragment as the listener of the activity's drawer
                            // menu, then labels the bypass item from the gc92 reply.
                            NavigationView navigationView = navDrawer.findViewById(R.id.nav_view_main);
                            Menu nav_Menu = navigationView.getMenu();
                            MenuItem bypass = nav_Menu.findItem(R.id.nav_bypass);
                            navigationView.setNavigationItemSelectedListener(this);

                            // Any reply other than "0", including a missing one left as "", shows
                            // "Deactivate bypass".
                            if (bypassPosition.equals("0")) {
                                bypass.setTitle("Activate bypass");
                            } else {
                                bypass.setTitle("Deactivate bypass");
                            }

                            // Only an exact "0" shows the window icon. A missing reply leaves
                            // inputFanStatus "", which hides it.
                            if(inputFanStatus.equals("0")){
                                window.setVisibility(View.VISIBLE);
                            }else{
                                window.setVisibility(View.INVISIBLE);
                            }
                        }

                        // Boost is active while epochTimeBoost is later than the current
                        // milliseconds. It then shows the boost icon and the boost power field,
                        // field 4 in old layouts and field 6 in newer ones. Newer layouts also
                        // treat field 26 = "1" as active.
                        long unixTime = (new Date()).getTime();
                        if (dongleVersion.equals("") || (Double.parseDouble(dongleVersion) <= 0.2)) {
                            if (epochTimeBoost > unixTime) {
                                oras.setVisibility(View.VISIBLE);
                                oras.setColorFilter(Color.BLACK);
                                seekBar.setProgress(Integer.parseInt(visosReiksmes[4]));
                                powerLabel.setText(visosReiksmes[4] + "%");
                            }
                        } else {
                            // Reads field 26 with no null check. The status reply must have
                            // reached at least 27 fields; antiCrash's comma minimum guarantees
                            // that for newer layouts.
                            if ((epochTimeBoost > unixTime)||(visosReiksmes[26].equals("1"))) {
                                oras.setVisibility(View.VISIBLE);
                                oras.setColorFilter(Color.BLACK);
                                seekBar.setProgress(Integer.parseInt(visosReiksmes[6]));
                                powerLabel.setText(visosReiksmes[6] + "%");
                            }
                        }
                    }

                    // config.txt holds the second at which "Remind me later" was tapped. With no
                    // file it reads as "", and the alert shows only once a filter time reaches its
                    // limit. After that, the file's age decides instead.
                    String config = readFromFile(getContext());
                    if (config.equals("")) {
                        if((einamoFiltroLaikas >= laikasInp)||(salinimoFiltroLaikas >= laikasOut)){
                            showAlert();
                        }
                    }

                    // readFromFile never returns null, so only the empty test matters. 259200
                    // seconds is three days: if the reminder was stored 300000 s ago, the alert
                    // shows again whatever the filter times are.
                    if(config!=null){
                        if(!config.equals("")) {
                            if ((System.currentTimeMillis() / 1000) - Integer.parseInt(config) >= 259200) {
                                showAlert();
                            }
                        }
                    }
                });
            }).start();
        } else {
            startActivity(new Intent(getActivity(), SplScreanNoInternet.class));
        }

        return view;
    }

    /**
     * Closing the dialog any other way writes nothing, so the alert comes back on the next
     * filling-in.
     */
    public void showAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setTitle("Replace filters please");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Buy filters", (dialog, id) -> {
            dialog.dismiss();
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://filters.example/shop/")));
        });
        // Stores the current time in seconds, which moves future alerts onto the three-day rule in
        // onCreateView.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                "Remind me later", (dialog, which) -> {
                    dialog.dismiss();
                    writeToFile(Long.valueOf(System.currentTimeMillis() / 1000).toString(), getContext());
                });
        alertDialog.show();
    }

    /**
     * MODE_PRIVATE truncates the file, so only the latest reminder time is kept. A failed write is
     * only logged.
     */
    private void writeToFile(String data, Context context) {
        try {
            // The writer is closed only when write succeeds; an exception skips close and goes
            // straight to the log.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("config.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Joins all lines with no separator and returns "" when the file is missing or unreadable. The
     * caller can therefore treat "" as "never reminded".
     */
    private String readFromFile(Context context) {

        String ret = "";

        try {
            // openFileInput throws FileNotFoundException for a missing file rather than returning
            // null, so the null test below always passes.
            InputStream inputStream = context.openFileInput("config.txt");

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return ret;
    }

    /**
     * Fills the screen for dongle versions from 0.2 up to but not including 0.3. It reads power
     * from field 1, flags from 24 and 23, temperature and humidity from 27 and 28, setpoint from
     * 2, filter times from 30 and 29, filter types from 14 and 15, and the calendar flag from 31.
     */
    public void settingUpEverythingNewVersion() {
        // The fade runs from opaque to clear over one second and back again, so a visible snaige1
        // blinks for as long as the view exists.
        Animation animation = new AlphaAnimation(1.0f, 0); // Change alpha from fully visible to invisible
        animation.setDuration(1000); // duration - one second
        animation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
        animation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatMode(Animation.REVERSE);

        // Integer.valueOf throws NumberFormatException on non-numeric text, so every field used
        // here must hold a plain integer.
        putimas = Integer.valueOf(visosReiksmes[1]);
        flagas = Integer.parseInt(visosReiksmes[24]);
        if (flagas == 0) {
            snaige1.setVisibility(View.INVISIBLE);
        } else if (flagas == 1) {
            snaige1.setVisibility(View.VISIBLE);
            snaige1.startAnimation(animation);
        }

        flagas = Integer.parseInt(visosReiksmes[23]);
        if (flagas == 0) {
            snaige.setVisibility(View.INVISIBLE);
        } else if (flagas == 1) {
            snaige.setVisibility(View.VISIBLE);
        }

        epochTimeBoost = BoostFragment.getBoostTime();

        // activity.removeChars is applied with 1 before the degree sign is added. Humidity gets
        // the same call without a suffix.
        temperatureLabel.setText((activity.removeChars(visosReiksmes[27], 1)) + "°");
        humidityLabel.setText(activity.removeChars(visosReiksmes[28], 1));
        sliderioTemperatura = visosReiksmes[2];
        temperaturoSeekbare = Integer.valueOf(sliderioTemperatura);
        salinimoFiltras = visosReiksmes[30];
        salinimoFiltroLaikas = Integer.valueOf(salinimoFiltras);
        einamoFiltras = visosReiksmes[29];
        einamoFiltroLaikas = Integer.valueOf(einamoFiltras);
        String filtruTipas = visosReiksmes[14];
        // The supply filter type picks its limit field: "0" and "2" use field 12, "1" uses field
        // 13. Any other type keeps minTrukme from before, and on the first call it is still null.
        switch (filtruTipas) {
            case "0":
                minTrukme = visosReiksmes[12];
                break;
            case "1":
                minTrukme = visosReiksmes[13];
                break;
            case "2":
                minTrukme = visosReiksmes[12];
                break;
        }
        laikasInp = Integer.valueOf(minTrukme);
        // The exhaust filter type chooses between fields 11 and 12, reusing minTrukme as scratch
        // before converting it.
        String filtruTipas3 = visosReiksmes[15];
        switch (filtruTipas3) {
            case "0":
                minTrukme = visosReiksmes[11];
                break;
            case "1":
                minTrukme = visosReiksmes[12];
                break;
        }
        laikasOut = Integer.valueOf(minTrukme);


        // "0" and "1" lower or raise the calendar badge through MainActivity. "255" writes the 28
        // default schedule lines, turns auto mode off over HTTP, and starts ClientSend1 to send
        // the lines by UDP. Other values change nothing.
        kalendoriausFunkcija = visosReiksmes[31];
        if (kalendoriausFunkcija.equals("0")) {
            MainActivity.calenderBadegDown();
        } else if (kalendoriausFunkcija.equals("1")) {
            MainActivity.calenderBadegUp();
        }else if(kalendoriausFunkcija.equals("255")){
            uzpildymas(perrasauBlogasReiksmes);
            activity.webSiuntimasSuParametru(link[0], "cmd?automodeset=0");
            new Thread(new HomeFragment.ClientSend1()).start();
        }
    }

    /**
     * Fills the screen for dongle versions 0.3 and above. Most indices sit one to six places later
     * than in settingUpEverythingNewVersion: flags 25 and 24, temperature and humidity 32 and 33,
     * filter times 35 and 34, filter types 15 and 16, calendar 37.
     */
    public void settingUpEverythingNewVersion1() {
        Animation animation = new AlphaAnimation(1.0f, 0); // Change alpha from fully visible to invisible
        animation.setDuration(1000); // duration - one second
        animation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
        animation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatMode(Animation.REVERSE);

        // When field 8 is anything other than 30, it sends sr14=30. The value shown on screen is
        // not changed by this.
        if(Integer.valueOf(visosReiksmes[8])!=30){
            activity.webSiuntimasSuParametru(link[0], "cmd?sr14=30");
        }

        putimas = Integer.valueOf(visosReiksmes[1]);
        flagas = Integer.parseInt(visosReiksmes[25]);
        if (flagas == 0) {
            snaige1.setVisibility(View.INVISIBLE);
        } else if (flagas == 1) {
            snaige1.setVisibility(View.VISIBLE);
            snaige1.startAnimation(animation);
        }

        flagas = Integer.parseInt(visosReiksmes[24]);
        if (flagas == 0) {
            snaige.setVisibility(View.INVISIBLE);
        } else if (flagas == 1) {
            snaige.setVisibility(View.VISIBLE);
        }

        epochTimeBoost = BoostFragment.getBoostTime();

        // These indices are within the 38 fields that antiCrash requires (37 commas) for this
        // layout before it returns true.
        temperatureLabel.setText((activity.removeChars(visosReiksmes[32], 1)) + "°");
        humidityLabel.setText(activity.removeChars(visosReiksmes[33], 1));
        sliderioTemperatura = visosReiksmes[2];

        temperaturoSeekbare = Integer.valueOf(sliderioTemperatura);

        if(temperaturoSeekbare<=18){
            seekBarT.setProgress(40);
            seekBarT.refreshDrawableState();
            seekBarT.setProgress(0);
            seekBarT.refreshDrawableState();
        }

        // Filter times feed showAlert through onCreateView and the static filtruBadgeUzdeimas
        // check.
        salinimoFiltras = visosReiksmes[35];
        salinimoFiltroLaikas = Integer.valueOf(salinimoFiltras);
        einamoFiltras = visosReiksmes[34];
        einamoFiltroLaikas = Integer.valueOf(einamoFiltras);
        // Same mapping as the middle layout shifted by one: type "0" or "2" picks field 13, "1"
        // picks field 14. The exhaust type in field 16 picks field 12 or 13.
        String filtruTipas = visosReiksmes[15];
        switch (filtruTipas) {
            case "0":
                minTrukme = visosReiksmes[13];
                break;
            case "1":
                minTrukme = visosReiksmes[14];
                break;
            case "2":
                minTrukme = visosReiksmes[13];
                break;
        }
        laikasInp = Integer.valueOf(minTrukme);
        String filtruTipas3 = visosReiksmes[16];
        switch (filtruTipas3) {
            case "0":
                minTrukme = visosReiksmes[12];
                break;
            case "1":
                minTrukme = visosReiksmes[13];
                break;
        }
        laikasOut = Integer.valueOf(minTrukme);


        // Same calendar handling as the other layouts, read from field 37.
        kalendoriausFunkcija = visosReiksmes[37];
        if (kalendoriausFunkcija.equals("0")) {
            MainActivity.calenderBadegDown();
        } else if (kalendoriausFunkcija.equals("1")) {
            MainActivity.calenderBadegUp();
        }else if(kalendoriausFunkcija.equals("255")){
            uzpildymas(perrasauBlogasReiksmes);
            activity.webSiuntimasSuParametru(link[0], "cmd?automodeset=0");
            new Thread(new HomeFragment.ClientSend1()).start();
        }
    }

    /**
     * Fills the screen for dongle versions up to 0.2, or an empty version. Flags come from 12 and
     * 13, temperature and humidity from 14 and 15, filter times from 17 and 16, and the supply
     * limit directly from field 8 with no type choice.
     */
    public void settingUpEverytingOldVersion() {
        Animation animation = new AlphaAnimation(1.0f, 0); // Change alpha from fully visible to invisible
        animation.setDuration(1000); // duration - one second
        animation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
        animation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatMode(Animation.REVERSE);

        putimas = Integer.valueOf(visosReiksmes[1]);
        flagas = Integer.parseInt(visosReiksmes[12]);
        if (flagas == 0) {
            snaige1.setVisibility(View.INVISIBLE);
        } else if (flagas == 1) {
            snaige1.setVisibility(View.VISIBLE);
            snaige1.startAnimation(animation);
        }

        flagas = Integer.parseInt(visosReiksmes[13]);
        if (flagas == 0) {
            snaige.setVisibility(View.INVISIBLE);
        } else if (flagas == 1) {
            snaige.setVisibility(View.VISIBLE);
        }
        // Milliseconds, matching the unit of epochTimeBoost in the check at the end of this
        // method.
        long unixTime = (new Date()).getTime();

        epochTimeBoost = BoostFragment.getBoostTime();

        // Field 14 is also the value onCreateView compares with 1000 to set errorFlag for this
        // layout.
        temperatureLabel.setText((activity.removeChars(visosReiksmes[14], 1)) + "°");
        humidityLabel.setText(activity.removeChars(visosReiksmes[15], 1));
        sliderioTemperatura = visosReiksmes[2];
        temperaturoSeekbare = Integer.valueOf(sliderioTemperatura);

        if(temperaturoSeekbare<=18){
            seekBarT.setProgress(0);
            seekBarT.refreshDrawableState();
        }

        // Exhaust time comes from field 17 and supply time from 16, one before the other as in the
        // newer layouts.
        salinimoFiltras = visosReiksmes[17];
        salinimoFiltroLaikas = Integer.valueOf(salinimoFiltras);
        einamoFiltras = visosReiksmes[16];
        einamoFiltroLaikas = Integer.valueOf(einamoFiltras);
        // Old layouts have a single supply limit field, so laikasInp does not depend on a filter
        // type.
        minTrukme = visosReiksmes[8];
        laikasInp = Integer.valueOf(minTrukme);
        // The exhaust filter type (field 10) picks its limit, as in the newer layouts.
        String filtruTipas3 = visosReiksmes[10];
        switch (filtruTipas3) {
            case "0":
                minTrukme = visosReiksmes[6];
                break;
            case "1":
                minTrukme = visosReiksmes[7];
                break;
        }
        laikasOut = Integer.valueOf(minTrukme);
        kalendoriausFunkcija = visosReiksmes[18];
        if (kalendoriausFunkcija.equals("0")) {
            MainActivity.calenderBadegDown();
        } else if (kalendoriausFunkcija.equals("1")) {
            MainActivity.calenderBadegUp();
        }else if(kalendoriausFunkcija.equals("255")){
            uzpildymas(perrasauBlogasReiksmes);
            activity.webSiuntimasSuParametru(link[0], "cmd?automodeset=0");
            new Thread(new HomeFragment.ClientSend1()).start();
        }

        // The boost display is also repeated in onCreateView after this method returns, so field 4
        // is applied twice when boost is active.
        if (epochTimeBoost > unixTime) {
            oras.setVisibility(View.VISIBLE);
            oras.setColorFilter(Color.BLACK);
            seekBar.setProgress(Integer.parseInt(visosReiksmes[4]));
            powerLabel.setText(visosReiksmes[4] + "%");
        }
    }

    /**
     * Returns the text built by the latest errorChecker run, "" before any run or when no error
     * was found.
     */
    public static String getErrors() {
        return errorCode;
    }

    /**
     * Returns the live static array rather than a copy. A caller that writes to it changes the
     * values this fragment compares against before sending.
     */
    public static String[] getAllData() {
        return visosReiksmes;
    }

    /**
     * Gives no leading zeros: 5 gives "101". A negative value gives all 32 bits. errorChecker pads
     * the string itself.
     */
    public static String toBinary(int n) {
        return Integer.toBinaryString(n);
    }

    public static String getTemperatura() {
        return sliderioTemperatura;
    }

    public Boolean antiCrash() {
        for (int i = 0; i < 15; i++) {
            if (link[0].equals("http://")) {
                if (i == 14) {
                    return false;
                }
                try {
                    Thread.sleep(50); // let's wait for possible internet connection
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else break;
        }
        // A fixed pause that gives the replies queued by onCreateView time to arrive before
        // polling starts.
        try {
            Thread.sleep(299); // let's wait for possible internet connection
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        int y = 0;
        // The loop leaves as soon as visaInformacija is set, whether or not bypassPosition has
        // arrived. It returns false when y reaches 20.
        while ((visaInformacija == null) || (bypassPosition.equals(""))) {
            y++;
            if (visaInformacija != null) break;
            if (y == 20) {
                return false;
            }
            try {
                Thread.sleep(333); // let's wait for possible internet connection
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        int a = 0;
        boolean do1 = true;
        int laukelis = 0;
        // Minimum commas per layout: 18, 31 or 37, which means 19, 32 or 38 fields. For version
        // "0.25", a reply with 30 commas is too short and is fetched again.
        if (dongleVersion.equals("") || (Double.parseDouble(dongleVersion) <= 0.2)) {
            laukelis = 18;
        } else if (Double.parseDouble(dongleVersion) < 0.3 && Double.parseDouble(dongleVersion) >= 0.2) {
            laukelis = 31;
        } else if (Double.parseDouble(dongleVersion) >= 0.3) {
            laukelis = 37;
        }
        // A null reply triggers one extra GA request (do1 guards it) and counts once in
        // howManyErrors; after that the loop only counts a up to 10 and returns false with no data.
        while (a < 10) {
            // Reached only after a short reply was dropped and its refetch had not landed during
            // the 2 s sleep. After the first such pass, later null passes just count a toward 10.
            if (visaInformacija == null) {
                if (do1 == true) {
                    do1 = false;
                    howManyErrors++;
                    visaInformacija = null;
                    Request request = new Request.Builder().url(link[0] + "cmd?GA").build();
                    OkHttpClient client = new OkHttpClient();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                visaInformacija = response.body().string();
                                visaInformacija = visaInformacija.replace("\n", ",");
                            }
                        }
                    });
                    try {
                        Thread.sleep(2000); // let's wait for possible internet connection
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                a++;
            } else {
                int kablelCount = 0;
                for (int i = 0; i < visaInformacija.length(); i++) {
                    if (visaInformacija.charAt(i) == ',') {
                        kablelCount++;
                    }
                }

                // Checked before the length test, so once two GA errors are on record, even a
                // complete reply returns false.
                if(howManyErrors==2){
                    return false;
                }
                // A short reply is dropped and fetched again, and the next pass checks what lands
                // during the 2 s sleep; only a complete reply returns true.
                if (kablelCount < laukelis) {
                    visaInformacija = null;
                    Request request = new Request.Builder().url(link[0] + "cmd?GA").build();
                    OkHttpClient client = new OkHttpClient();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                visaInformacija = response.body().string();
                                visaInformacija = visaInformacija.replace("\n", ",");
                            }
                        }
                    });
                    try {
                        Thread.sleep(2000); // let's wait for possible internet connection
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    howManyErrors=0;
                    return true;
                }
                a++;
            }
        }
        // Reached after 10 passes without a complete reply. With 2 s sleeps, that is about 20 s on
        // top of the earlier waits.
        return false;
    }


    /**
     * Queues four requests whose replies fill build, snUnical, snM and snY. mHandler.post runs
     * this runnable directly and never reaches handleMessage, so retries do not trigger the
     * restart logic.
     */
    Runnable gettingMenuValues = new Runnable() {
        @Override
        public void run() {
            // Only the first failed request of a round reposts the whole runnable, so all four
            // requests are sent again, one round at a time.
            AtomicBoolean retryPosted = new AtomicBoolean(false);
            // The flag is created fresh on each run, so each retry round can repost once more.
            Request buildRequest = new Request.Builder().url(link[0]  + "cmd?GI55").build();
            client.newCall(buildRequest).enqueue(new Callback() {@Override
            public void onFailure( Call call,  IOException e) {
                if (retryPosted.compareAndSet(false, true)) mHandler.post(gettingMenuValues);
            }
                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    if (response.isSuccessful()) {
                        build = Objects.requireNonNull(response.body()).string();
                        // Keeps the integer part and divides by 100: a reply of "250.00" gives
                        // "250", then 2.5, stored as "2.5".
                        build = build.split("\\.", 2)[0];
                        double buildNumber = Double.parseDouble(build);
                        build = String.valueOf(buildNumber/100);
                    }
                }
            });
                Request serialRequest = new Request.Builder().url(link[0]  + "cmd?GR98").build();
                client.newCall(serialRequest).enqueue(new Callback() {@Override
                public void onFailure( Call call,  IOException e) {
                    if (retryPosted.compareAndSet(false, true)) mHandler.post(gettingMenuValues);
                }
                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    if (response.isSuccessful()) {
                        snUnical = Objects.requireNonNull(response.body()).string();
                        snUnical = snUnical.split("\\.", 2)[0];
                    }
                }
            });
                Request monthRequest = new Request.Builder().url(link[0]  + "cmd?GI54").build();
                client.newCall(monthRequest).enqueue(new Callback() {@Override
                public void onFailure( Call call,  IOException e) {
                    if (retryPosted.compareAndSet(false, true)) mHandler.post(gettingMenuValues);
                }
                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    if (response.isSuccessful()) {
                        HomeFragment.snM = Objects.requireNonNull(response.body()).string();
                        HomeFragment.snM = HomeFragment.snM.split("\\.", 2)[0];
                    }
                }
            });
                Request yearRequest = new Request.Builder().url(link[0]  + "cmd?GI53").build();
                client.newCall(yearRequest).enqueue(new Callback() {@Override
                public void onFailure( Call call,  IOException e) {
                    if (retryPosted.compareAndSet(false, true)) mHandler.post(gettingMenuValues);
                }
                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    if (response.isSuccessful()) {
                        HomeFragment.snY = Objects.requireNonNull(response.body()).string();
                        HomeFragment.snY = HomeFragment.snY.split("\\.", 2)[0];
                    }
                }
            });
        }
    };


    /**
     * Static badge check: true when either filter time reaches 90% of its limit in integer math.
     * With laikasInp 1000, the threshold is 900, so 950 gives true. Both times at 0 give false,
     * whatever the limits.
     */
    public static Boolean filtruBadgeUzdeimas() {
        if ((einamoFiltroLaikas == 0 && salinimoFiltroLaikas == 0)) {
            return false;
        } else if ((einamoFiltroLaikas >= (laikasInp * 90 / 100)) || (salinimoFiltroLaikas >= (laikasOut * 90 / 100))) {
            return true;
        }
        return false;
    }

    /**
     * Fills indices 0 to 27 of the given array. The array must have at least 28 slots.
     */
    public void uzpildymas(String Blog[]) {
        int mc = 0;
        int naujas = 0;
        // Seven groups of four lines, "SS" + group + slot: index 0 gives "SS11=00:00,21,50,1" and
        // index 5 gives "SS22=…". naujas always equals i, so mc restarts at 1 at each multiple of
        // 4.
        for (int i = 0; i < 28; i++) {
            if (i >= 0 && i < 4) {
                if (naujas == 0) {
                    mc = 1;
                }
                Blog[i] = "SS1" + mc + "=00:00,21,50,1";
                mc++;
                naujas++;
            } else if (i >= 4 && i < 8) {
                if (naujas == 4) {
                    mc = 1;
                }
                Blog[i] = "SS2" + mc + "=00:00,21,50,1";
                mc++;
                naujas++;
            } else if (i >= 8 && i < 12) {
                if (naujas == 8) {
                    mc = 1;
                }
                Blog[i] = "SS3" + mc + "=00:00,21,50,1";
                mc++;
                naujas++;
            } else if (i >= 12 && i < 16) {
                if (naujas == 12) {
                    mc = 1;
                }
                Blog[i] = "SS4" + mc + "=00:00,21,50,1";
                mc++;
                naujas++;
            } else if (i >= 16 && i < 20) {
                if (naujas == 16) {
                    mc = 1;
                }
                Blog[i] = "SS5" + mc + "=00:00,21,50,1";
                mc++;
                naujas++;
            } else if (i >= 20 && i < 24) {
                if (naujas == 20) {
                    mc = 1;
                }
                Blog[i] = "SS6" + mc + "=00:00,21,50,1";
                mc++;
                naujas++;
            } else if (i >= 24 && i < 28) {
                if (naujas == 24) {
                    mc = 1;
                }
                Blog[i] = "SS7" + mc + "=00:00,21,50,1";
                mc++;
                naujas++;
            }
        }
    }

    /**
     * Every branch ends by closing the drawer and returning true, so the selected item is always
     * treated as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        // The fan, graph and service items each replace fragment_container and add the change to
        // the back stack, so Back returns here.
        if (id == R.id.nav_fanControll) {
            FanControlFragment fanControlFragment = new FanControlFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fanControlFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (id == R.id.nav_graph) {
            GraphFragment graphFragment = new GraphFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, graphFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (id == R.id.nav_antifrostControll) {
            ServiceMenuFragment serviceMenuFragment = new ServiceMenuFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, serviceMenuFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (id == R.id.nav_bypass) {
            // Bypass can be toggled only when field 27 reads "1"; otherwise a three-second message
            // is shown instead. This test uses the same index for every layout.
            if(visosReiksmes[27].equals("1")) {
                if (bypassPosition.equals("1")) {
                    item.setTitle("Activate bypass");
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                    alertDialog.setTitle("IMPORTANT!");
                    alertDialog.setMessage("Please open window to assure airflow!");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            (dialog, which) -> dialog.dismiss());
                    alertDialog.show();
                    activity.webSiuntimasSuParametru(link[0] + "cmd?sc92=", "0");
                    bypassPosition = "0";
                    if (visosReiksmes[29].equals("1")) {
                        activity.webSiuntimasSuParametru(link[0] + "cmd?sc88=", "0");
                        visosReiksmes[29] = "0";
                    }
                } else {
                    item.setTitle("Deactivate bypass");
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                    alertDialog.setMessage("Bypass activated");
                    alertDialog.show();

                    activity.webSiuntimasSuParametru(link[0] + "cmd?sc92=", "1");
                    bypassPosition = "1";
                    if (visosReiksmes[29].equals("0")) {
                        activity.webSiuntimasSuParametru(link[0] + "cmd?sc88=", "1");
                        visosReiksmes[29] = "1";
                    }
                    // The "Bypass activated" message closes itself after two seconds. It is shown
                    // without a button, so this delay is its normal way out.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog.dismiss();
                        }
                    }, 2000);
                }
            }else{
                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                alertDialog.setMessage("Outside temperature too low!");
                alertDialog.show();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertDialog.dismiss();
                    }
                }, 3000);
            }
        } else if (id == R.id.action_version) {
            // Shows macAddress[0] and the serial strings from gettingMenuValues, which read "" if
            // their replies have not arrived.
            AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
            alertDialog.setMessage(macAddress[0]+"\n" +snUnical+", "+ snY+ "-" + snM);
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(true);
        } else if (id == R.id.nav_forgetNetwork) {
            // "Yes" sends the reset command, shows a progress dialog that cannot be cancelled for
            // five seconds, sets flag, then opens ManualActivity in the container.
            AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
            alertDialog.setTitle("Disconnect from current WiFi connection");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Yes",
                    (dialog, id2) -> {
                        // The reset request goes out before any waiting. The five-second delay
                        // below only paces the screen change.
                        activity.webSiuntimas(link[0] + "cmd?reset=1111");
                        dialog.dismiss();
                        final ProgressDialog dialog1 = new ProgressDialog(getContext());
                        dialog1.setMessage("Reconnect device using system settings menu!");
                        dialog1.setCancelable(false);
                        dialog1.show();
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                flag = true;
                                dialog1.dismiss();
                                ManualActivity manualActivity = new ManualActivity();
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.replace(R.id.fragment_container, manualActivity);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }, 5000);
                    });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                    "No", (dialog, which) -> dialog.dismiss());
            alertDialog.show();
        }

        // Closes the drawer even when a dialog was opened, so the dialog shows over the main
        // screen.
        navDrawer.closeDrawer(Gravity.LEFT);
        return true;
    }

    /**
     * Drawer movement needs no handling here; these four methods only satisfy
     * DrawerLayout.DrawerListener.
     */
    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * Sends each of the 28 schedule lines as its own UDP datagram to linkUdp on port 9000, 100 ms
     * apart, from a fresh socket. It must run on its own thread, because of the host lookup and
     * the sleeps.
     */
    public class ClientSend1 implements Runnable {

        @Override
        public void run() {
            try {
                DatagramSocket socket;
                socket = new DatagramSocket();
                InetAddress dest;
                // linkUdp must already be set. onCreateView derives it before calling the setup
                // methods that start this thread.
                dest = InetAddress.getByName(linkUdp);
                for (int i = 0; i < perrasauBlogasReiksmes.length; i++) {
                    byte[] buffer = perrasauBlogasReiksmes[i].getBytes();
                    // getBytes uses the platform default charset, which is UTF-8 on Android; the
                    // lines are plain ASCII either way.
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length, dest, 9000);
                    socket.send(packet);
                    Thread.sleep(100);
                }
                socket.close();
            } catch (SocketException e) {
                Log.e("Udp:", "Socket Error:", e);
            } catch (IOException e) {
                Log.e("Udp Send:", "IO Error:", e);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds errorCode from errorFlag, howManyErrors and the bits of ccArray[1] and ccArray[2]. It
     * shows a report-or-restart dialog only when a register bit is set.
     */
    Runnable errorChecker = new Runnable() {
        @Override
        public void run() {
            // Several branches of one filling-in post this check; it runs once for them, as a
            // second run would read the registers it has already reversed.
            if (errorsChecked) return;
            errorsChecked = true;
            boolean registerError = false;
            // Cleared on each run, so getErrors always reflects only the latest check.
            errorCode = "";
            // The sensor line or the GA line appears only when errorFlag was set before this run.
            // A message alone does not open the dialog, because registerError is left false.
            if(errorFlag == true&&howManyErrors<2){
                errorCode += "Temperature and humidity sensor \n";
            }else if(errorFlag == true&&howManyErrors==2){
                errorCode += "GA error \n";
            }
            // Only ccArray[1] and ccArray[2] are read as error registers. Their bits are reversed
            // so the lowest bit comes first, then padded with zeros; position counts bit positions
            // from 1.
            for(int i = 0; i<ccArray.length;i++){
                if(ccArray[i]!=null){
                    if(i==1){
                        // Example: register value 16384 is "100000000000000", 15 characters.
                        // Reversed it is "000000000000001", padded with two zeros to 17
                        // characters, and position 15 is '1', so "30, TJ" is added.
                        int bitCount = 0;
                        String reversedBits = "";
                        for (int j = 0; j < ccArray[i].length(); j++) {
                            char bit = ccArray[i].charAt(j);
                            reversedBits = bit + reversedBits;
                            bitCount++;
                        }
                        // The padding loop runs to 17, not 16, so a short string ends one
                        // character longer than 16. Only positions 15 and 16 are read, so the
                        // extra zero changes nothing.
                        if(bitCount!=16){
                            for(int k = bitCount;k<17;k++){
                                reversedBits += "0";
                                bitCount++;
                            }
                        }
                        ccArray[i] = reversedBits;
                        int position = 1;
                        for (int j = 0; j < ccArray[i].length(); j++) {
                            // Positions 15 and 16 of register 1 map to codes 30 and 31. Both set
                            // errorFlag and registerError, so the alert dialog is shown.
                            if(ccArray[i].charAt(j)=='1'&&position==15){
                                registerError = true;
                                errorFlag = true;
                                errorCode += "30, TJ \n";
                            }else if(ccArray[i].charAt(j)=='1'&&position==16){
                                errorFlag = true;
                                registerError = true;
                                errorCode += "31, TL \n";
                            }
                            position++;
                        }
                    }else if(i==2){
                        // Register 2 maps positions 1 to 9 to codes 32 to 40. For value 6, "110"
                        // reverses to "011", giving positions 2 and 3: "33, DR" and "34, TE".
                        int bitCount = 0;
                        String reversedBits = "";
                        for (int j = 0; j < ccArray[i].length(); j++) {
                            char bit = ccArray[i].charAt(j);
                            reversedBits = bit + reversedBits;
                            bitCount++;
                        }
                        if(bitCount!=16){
                            for(int k = bitCount;k<17;k++){
                                reversedBits += "0";
                            }
                        }
                        ccArray[i] = reversedBits;
                        int position = 1;
                        for (int j = 0; j < ccArray[i].length(); j++) {
                            if(ccArray[i].charAt(j)=='1'&&position==1){
                                errorFlag = true;
                                registerError = true;
                                errorCode += " 32, TA \n";
                            }else if(ccArray[i].charAt(j)=='1'&&position==2){
                                errorFlag = true;
                                registerError = true;
                                errorCode += "33, DR \n";
                            }else if(ccArray[i].charAt(j)=='1'&&position==3){
                                errorFlag = true;
                                registerError = true;
                                errorCode += "34, TE \n";
                            }else if(ccArray[i].charAt(j)=='1'&&position==4){
                                errorFlag = true;
                                registerError = true;
                                errorCode += "35, TV \n";
                            }else if(ccArray[i].charAt(j)=='1'&&position==5){
                                errorFlag = true;
                                registerError = true;
                                errorCode += "36, SAFrpm\n";
                            }else if(ccArray[i].charAt(j)=='1'&&position==6){
                                errorFlag = true;
                                errorCode += "37, EAFrpm \n";
                                registerError = true;
                            }else if(ccArray[i].charAt(j)=='1'&&position==7){
                                errorFlag = true;
                                registerError = true;
                                errorCode += "38, PreHeater \n";
                            }else if(ccArray[i].charAt(j)=='1'&&position==8){
                                errorFlag = true;
                                registerError = true;
                                errorCode += "39, FireAlarm \n";
                            }else if(ccArray[i].charAt(j)=='1'&&position==9){
                                errorFlag = true;
                                registerError = true;
                                errorCode += "40, ExternalSupplySensor \n";
                            }
                            position++;
                        }
                    }
                }
            }

            // The dialog needs at least one register bit, since only those set registerError.
            if(errorFlag == true&&registerError ==true) {
                // "Report error" opens ReportError in the container. "Restart device" sends
                // sc71=1, shows a progress dialog, and schedules an empty message to mHandler ten
                // seconds later.
                new AlertDialog.Builder(getContext())
                        .setTitle("Something is wrong with your recuperator!")
                        .setPositiveButton("Report error", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ReportError reportError = new ReportError();
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.replace(R.id.fragment_container, reportError);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        })
                        .setNegativeButton("Restart device", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The restart command is sent before the progress dialog appears,
                                // and nothing waits for its reply.
                                activity.webSiuntimas(link[0] + "cmd?sc71=1");
                                restartDialog = ProgressDialog.show(getContext(), "", "Restarting device...", true);
                                mHandler.sendMessageDelayed(new Message(), 10000);
                            }
                        }).show();
            }
        }
    };

    /**
     * Only the errorChecker restart path sends messages here. restartDialog is assigned just
     * before, so it is not null at that point.
     */
    private final Handler mHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs the fragment,
        // normally the main thread, so this runs on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the restart dialog is still showing after ten seconds, it is closed and a new
            // HomeFragment replaces this one, which repeats every request and the whole wait.
            if (restartDialog.isShowing()) {
                restartDialog.dismiss();
                HomeFragment mainFragment = new HomeFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, mainFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }
    };

    /**
     * flag is static, so its value outlives this fragment. It is false until the forget-network
     * path or setReset changes it.
     */
    static Boolean reset() {
        return flag;
    }

    static void setReset(boolean a) {
        flag = a;
    }

    /**
     * Splits a copy of visaInformacija on commas into visosReiksmes, at most 40 fields; the last
     * field keeps whatever text is left. visaInformacija must not be null here.
     * For example, "1,2,3" gives ["1","2","3"].
     */
    public void preparingData() {
        // A copy, so a late reply that replaces the field cannot change it mid-split.
        String visaInformacija = this.visaInformacija;
        // x is the comma count, so the reply has x + 1 fields. "a,,b" gives x = 2 and splits into
        // "a", "" and "b".
        int x = 0;
        for (int i = 0; i < visaInformacija.length(); i++) {
            if (visaInformacija.charAt(i) == ',') {
                x++;
            }
        }
        // Each pass cuts off the field plus one comma, so indexOf always finds the next separator.
        // With more than 40 fields the loop ends at index 39 without the break, and the fields
        // after the 40th are dropped.
        for (int i = 0; i <= x && i < visosReiksmes.length; i++) {
            if (i != x) {
                visosReiksmes[i] = visaInformacija.substring(0, visaInformacija.indexOf(","));
                visaInformacija = visaInformacija.substring(((visosReiksmes[i]).length() + 1));
            } else {
                visosReiksmes[i] = visaInformacija;
                break;
            }
        }
    }

    /**
     * These getters return the static strings that gettingMenuValues fills. Each one reads ""
     * until its reply has arrived.
     */
    public static String sny() {
        return snY;
    }

    public static String snm() {
        return snM;
    }

    public static String build() {
        return build;
    }

    public static String SnAutomatic(){
        return snUnical;
    }

    /**
     * Returns the gc88 reply's integer text, or "" if the reply has not arrived.
     */
    public static String inputFanStatus(){
        return inputFanStatus;
    }
}
