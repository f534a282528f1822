/*
 * Lets a user read and change nine device settings over HTTP. It reads the whole status with a
 * "cmd?GA" request, splits the comma-separated reply into fields, positions nine sliders from them
 * and sends each value the user picks back as a "cmd?srNN=" request. onCreateView fires the first
 * read and starts a worker thread running antiCrash, which polls the shared volatile
 * visaInformacija and asks again until the reply holds enough commas for the version from
 * MainActivity.getVersion(); if it gives up, SplScreanNoInternet opens. Back on the main thread,
 * preparingData must fill visosReiksmes before settingSlidersOnStartUp reads it by index, and only
 * then are the listeners attached. The save button sends one more command and returns to
 * HomeFragment after 5 s.
 */
package com.application.oxygen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ServiceMenuFragment extends Fragment {
    BottomNavigationView bottomNavigationView;
    private Button save;
    /**
     * Each slider gets its max in the startup callback. Its listener maps progress in bands of ten
     * to one discrete device value, so the max sets how many values the slider offers.
     */
    private SeekBar toDiffS, efficiencyS, defrostTimeS, drCritS, eafLevelS,ceTimeS,ceIntervalS,dceEafDiffS,dceIntervalS;
    /**
     * Replaced in onCreateView by MainActivity.getMyData(), so the five-slot array built here is
     * discarded. Element 0 is the base URL that every "cmd?" request is appended to. Element 1
     * decides whether that base comes from ManualActivity.getLastIp().
     */
    private String[] link = new String[5];
    private TextView toDiff,efficiency,defrostTime,drCrit,eafLevel,ceTime,ceInterval,dceEafDiff,dceInterval;
    /**
     * Each holds the value string that the matching slider's onProgressChanged picked last, and
     * its onStopTrackingTouch appends that string to the request. Labels are built separately, so
     * toDiffStr is ten times the degrees shown.
     */
    private String toDiffStr,efficiencyStr,defrostTimeStr,drCritStr,eafLevelStr,ceTimeStr,ceIntervalStr,dceEafDiffStr,dceIntervalStr;
    /**
     * The 40 slots are filled by preparingData from the comma-separated reply.
     * settingSlidersOnStartUp reads slots 8 through 22, depending on the version. Slots past the
     * last field keep whatever they held before.
     */
    private final String [] visosReiksmes = new String[40];
    /**
     * Volatile because OkHttp callback threads write it while the antiCrash worker and the main
     * thread read it. It starts as "", not null. antiCrash sets it to null to mark a request as
     * pending, and each successful reply replaces it with the body, newlines turned into commas.
     */
    private volatile String visaInformacija = "";
    /**
     * Version text from MainActivity.getVersion(), parsed with Double.parseDouble wherever it is
     * compared, so any text other than "" or a number throws NumberFormatException. It picks both
     * the comma count antiCrash waits for and the field layout settingSlidersOnStartUp reads.
     */
    private String dongleVersion= "";
    /**
     * Static, so one value is shared by every instance; in this class it is read and written only
     * through resetFlag and flgEdit.
     */
    private static boolean flag;
    /**
     * Returns the inflated view at once; the network wait and all slider setup happen later. Until
     * the worker thread's posted callback runs, the sliders have no max, position or listener.
     * Each call fires a new GA request and starts a new worker thread.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_service_menu, container, false);
        // This client serves only the first status request; later requests build their own
        // clients.
        OkHttpClient client = new OkHttpClient();
        dongleVersion = MainActivity.getVersion();
        // Handle null
        link = MainActivity.getMyData();
        // With no data there is no base URL to build requests from, so the no-internet screen
        // opens and the view is returned without listeners.
        if (link == null){
            startActivity(new Intent(getActivity(), SplScreanNoInternet.class));
            return view;
        }
        if (!link[1].equals("http://")){
            link[0] = ManualActivity.getLastIp();
        }


        bottomNavigationView = view.findViewById(R.id.nav_view);
        //Fragment horizontal buttonai
        save = view.findViewById(R.id.sav);
        //Balansavimo sekcija
        toDiff = view.findViewById(R.id.toDiff);
        efficiency = view.findViewById(R.id.efficiency);
        defrostTime = view.findViewById(R.id.defrostTime);
        //Kompresoriaus sekcija
        drCrit = view.findViewById(R.id.drCrit);
        eafLevel = view.findViewById(R.id.eafLevel);
        //Recirkuliacijos sekcija
        ceTime = view.findViewById(R.id.ceTime);
        ceInterval = view.findViewById(R.id.ceInterval);
        dceEafDiff = view.findViewById(R.id.dceEafDiff);
        dceInterval = view.findViewById(R.id.dceInterval);

        // SeekBar field assign
        toDiffS = view.findViewById(R.id.toDiffSlider);
        efficiencyS = view.findViewById(R.id.efficiencySlider);
        defrostTimeS = view.findViewById(R.id.defrostTimeSlider);
        drCritS = view.findViewById(R.id.drCritSlider);
        eafLevelS = view.findViewById(R.id.eafLevelSlider);
        ceTimeS = view.findViewById(R.id.ceTimeSlider);
        ceIntervalS = view.findViewById(R.id.ceIntervalSlider);
        dceEafDiffS = view.findViewById(R.id.dceEafDiffSlider);
        dceIntervalS = view.findViewById(R.id.dceIntervalSlider);


        // The first status read; antiCrash may send more. Turning newlines into commas makes a
        // reply like "12\n34\n" read as "12,34,": two commas and an empty last field.
        Request request = new Request.Builder().url(link[0] + "cmd?GA").build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged; antiCrash then finds the buffer short or still
                // pending and asks again.
                e.printStackTrace();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The callback runs on an OkHttp worker thread and writes the shared field that
                // antiCrash polls from its worker thread. An unsuccessful reply leaves the field
                // unchanged.
                if(response.isSuccessful()){
                    visaInformacija = response.body().string();
                    visaInformacija = visaInformacija.replace("\n",",");
                }
            }
        });

        // Antro nuskaitymo metodas
        // The wait runs off the main thread; the sliders are set up once it ends, if the user is
        // still on the screen.
        new Thread(() -> {
            // Blocks this worker for up to tens of seconds: about 0.7 s waiting for a base URL,
            // 0.3 s fixed, up to about 6.3 s for a null buffer, then up to ten rounds of 2 s.
            boolean reached = antiCrash();
            // view.post moves the result to the main thread, where views may be touched. The
            // isAdded check drops the work if the fragment was detached while the worker waited,
            // since getActivity would then return null.
            view.post(() -> {
                if (!isAdded()) return;
                if (!reached){ // Jei nepavyksta nuskaityti info tada atsidaro bitmapas
                    startActivity(new Intent(getActivity(), SplScreanNoInternet.class));
                    return;
                }
                else if (visaInformacija != null){
                    preparingData();
                }
                else {
                    startActivity(new Intent(getActivity(), SplScreanNoInternet.class));
                    return;
                }

                // SeekBar max value
                toDiffS.setMax(60);
                efficiencyS.setMax(50);
                defrostTimeS.setMax(70);
                drCritS.setMax(70);
                eafLevelS.setMax(40);
                ceTimeS.setMax(50);
                ceIntervalS.setMax(100);
                dceEafDiffS.setMax(60);
                dceIntervalS.setMax(40);
                // Runs before any listener is attached, so its setProgress calls fire no
                // onProgressChanged. It therefore writes the labels itself, sends nothing, and
                // leaves the ...Str fields unset until the user moves a slider.
                settingSlidersOnStartUp();

                // Sends tenths of a degree: progress 25 falls in the 20–29 band, so toDiffStr
                // becomes "20" and the label shows "2°C". settingSlidersOnStartUp divides the
                // stored field by ten the same way.
                toDiffS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                        if (i < 10) {
                            toDiffStr = "0";
                            toDiff.setText(toDiffStr + "°C");
                        }
                        else if (i < 20){
                            toDiffStr = "10";
                            toDiff.setText("1" + "°C");
                        }
                        else if (i < 30){
                            toDiffStr = "20";
                            toDiff.setText("2" + "°C");
                        }
                        else if (i < 40){
                            toDiffStr = "30";
                            toDiff.setText("3" + "°C");
                        }
                        else if (i < 50){
                            toDiffStr = "40";
                            toDiff.setText("4" + "°C");
                        }
                        else {
                            toDiffStr = "50";
                            toDiff.setText("5" + "°C");
                        }

                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The request goes out only when the finger lifts, so a drag across
                        // several bands sends one request with the last band's value.
                        webSiuntimas(link[0] + "cmd?sr28=" + toDiffStr);
                    }
                });

                // Five steps of 5 % from 60: progress 37 is in the 30–39 band and gives "75", and
                // 40 up to the max of 50 gives "80".
                efficiencyS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                        if (i < 10) {
                            efficiencyStr = "60";
                            efficiency.setText(efficiencyStr + "%");
                        }
                        else if (i < 20){
                            efficiencyStr = "65";
                            efficiency.setText(efficiencyStr + "%");
                        }
                        else if (i < 30){
                            efficiencyStr = "70";
                            efficiency.setText(efficiencyStr + "%");
                        }
                        else if (i < 40){
                            efficiencyStr = "75";
                            efficiency.setText(efficiencyStr + "%");
                        }
                        else {
                            efficiencyStr = "80";
                            efficiency.setText(efficiencyStr + "%");
                        }

                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        webSiuntimas(link[0] + "cmd?sr29=" + efficiencyStr);
                    }
                });

                // Seven steps of 5 min from 30; progress 65 is in the top band (60 up to the max
                // of 70) and gives "60".
                defrostTimeS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                        if (i < 10) {
                            defrostTimeStr = "30";
                            defrostTime.setText(defrostTimeStr + "min");
                        }
                        else if (i < 20){
                            defrostTimeStr = "35";
                            defrostTime.setText(defrostTimeStr + "min");
                        }
                        else if (i < 30){
                            defrostTimeStr = "40";
                            defrostTime.setText(defrostTimeStr + "min");
                        }
                        else if (i < 40){
                            defrostTimeStr = "45";
                            defrostTime.setText(defrostTimeStr + "min");
                        }
                        else if (i < 50){
                            defrostTimeStr = "50";
                            defrostTime.setText(defrostTimeStr + "min");
                        }
                        else if (i < 60){
                            defrostTimeStr = "55";
                            defrostTime.setText(defrostTimeStr + "min");
                        }
                        else {
                            defrostTimeStr = "60";
                            defrostTime.setText(defrostTimeStr + "min");
                        }

                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        webSiuntimas(link[0] + "cmd?sr30=" + defrostTimeStr);
                    }
                });

                // The same seven bands as the defrost slider, 30 to 60 in steps of 5, shown as a
                // percentage and sent as sr48.
                drCritS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                        if (i < 10) {
                            drCritStr = "30";
                            drCrit.setText(drCritStr + "%");
                        }
                        else if (i < 20){
                            drCritStr = "35";
                            drCrit.setText(drCritStr + "%");
                        }
                        else if (i < 30){
                            drCritStr = "40";
                            drCrit.setText(drCritStr + "%");
                        }
                        else if (i < 40){
                            drCritStr = "45";
                            drCrit.setText(drCritStr + "%");
                        }
                        else if (i < 50){
                            drCritStr = "50";
                            drCrit.setText(drCritStr + "%");
                        }
                        else if (i < 60){
                            drCritStr = "55";
                            drCrit.setText(drCritStr + "%");
                        }
                        else {
                            drCritStr = "60";
                            drCrit.setText(drCritStr + "%");
                        }
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        webSiuntimas(link[0] + "cmd?sr48=" + drCritStr);
                    }
                });

                // Four steps of 10 % from 70; progress 30 up to the max of 40 gives "100".
                eafLevelS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                        if (i < 10) {
                            eafLevelStr = "70";
                            eafLevel.setText(eafLevelStr + "%");
                        }
                        else if (i < 20){
                            eafLevelStr = "80";
                            eafLevel.setText(eafLevelStr + "%");
                        }
                        else if (i < 30){
                            eafLevelStr = "90";
                            eafLevel.setText(eafLevelStr + "%");
                        }
                        else {
                            eafLevelStr = "100";
                            eafLevel.setText(eafLevelStr + "%");
                        }
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        webSiuntimas(link[0] + "cmd?sr49=" + eafLevelStr);
                    }
                });

                // One minute per band, 1 to 5; progress 12 gives "2".
                ceTimeS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                        if (i < 10) {
                            ceTimeStr = "1";
                            ceTime.setText(ceTimeStr + "min");
                        }
                        else if (i < 20){
                            ceTimeStr = "2";
                            ceTime.setText(ceTimeStr + "min");
                        }
                        else if (i < 30){
                            ceTimeStr = "3";
                            ceTime.setText(ceTimeStr + "min");
                        }
                        else if (i < 40){
                            ceTimeStr = "4";
                            ceTime.setText(ceTimeStr + "min");
                        }
                        else {
                            ceTimeStr = "5";
                            ceTime.setText(ceTimeStr + "min");
                        }

                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        webSiuntimas(link[0] + "cmd?sr50=" + ceTimeStr);
                    }
                });

                // Ten steps of 10 min from 30 over the 0–100 range; progress 95 gives "120".
                ceIntervalS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                        if (i < 10) {
                            ceIntervalStr = "30";
                            ceInterval.setText(ceIntervalStr + "min");
                        }
                        else if (i < 20){
                            ceIntervalStr = "40";
                            ceInterval.setText(ceIntervalStr + "min");
                        }
                        else if (i < 30){
                            ceIntervalStr = "50";
                            ceInterval.setText(ceIntervalStr + "min");
                        }
                        else if (i < 40){
                            ceIntervalStr = "60";
                            ceInterval.setText(ceIntervalStr + "min");
                        }
                        else if (i < 50){
                            ceIntervalStr = "70";
                            ceInterval.setText(ceIntervalStr + "min");
                        }
                        else if (i < 60){
                            ceIntervalStr = "80";
                            ceInterval.setText(ceIntervalStr + "min");
                        }
                        else if (i < 70){
                            ceIntervalStr = "90";
                            ceInterval.setText(ceIntervalStr + "min");
                        }
                        else if (i < 80){
                            ceIntervalStr = "100";
                            ceInterval.setText(ceIntervalStr + "min");
                        }
                        else if (i < 90){
                            ceIntervalStr = "110";
                            ceInterval.setText(ceIntervalStr + "min");
                        }
                        else {
                            ceIntervalStr = "120";
                            ceInterval.setText(ceIntervalStr + "min");
                        }
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        webSiuntimas(link[0] + "cmd?sr51=" + ceIntervalStr);
                    }
                });

                // Six steps of 5 % from 5 over the 0–60 range; progress 47 gives "25".
                dceEafDiffS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                        if (i < 10) {
                            dceEafDiffStr = "5";
                            dceEafDiff.setText(dceEafDiffStr + "%");
                        }
                        else if (i < 20){
                            dceEafDiffStr = "10";
                            dceEafDiff.setText(dceEafDiffStr + "%");
                        }
                        else if (i < 30){
                            dceEafDiffStr = "15";
                            dceEafDiff.setText(dceEafDiffStr + "%");
                        }
                        else if (i < 40){
                            dceEafDiffStr = "20";
                            dceEafDiff.setText(dceEafDiffStr + "%");
                        }
                        else if (i < 50){
                            dceEafDiffStr = "25";
                            dceEafDiff.setText(dceEafDiffStr + "%");
                        }
                        else {
                            dceEafDiffStr = "30";
                            dceEafDiff.setText(dceEafDiffStr + "%");
                        }

                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        webSiuntimas(link[0] + "cmd?sr52=" + dceEafDiffStr);
                    }
                });

                // Four steps of 5 min from 5 over the 0–40 range; progress 30 or more gives "20".
                dceIntervalS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                        if (i < 10) {
                            dceIntervalStr = "5";
                            dceInterval.setText(dceIntervalStr + "min");
                        }
                        else if (i < 20){
                            dceIntervalStr = "10";
                            dceInterval.setText(dceIntervalStr + "min");
                        }
                        else if (i < 30){
                            dceIntervalStr = "15";
                            dceInterval.setText(dceIntervalStr + "min");
                        }
                        else {
                            dceIntervalStr = "20";
                            dceInterval.setText(dceIntervalStr + "min");
                        }

                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        webSiuntimas(link[0] + "cmd?sr53=" + dceIntervalStr);
                    }
                });

                // The button is restyled and the command sent on the first tap. The non-cancelable
                // dialog then blocks further taps until the timed return.
                save.setOnClickListener((v)->{
                    save.setBackgroundResource(R.drawable.enalbed_button_background);
                    save.setTextColor(getResources().getColor(R.color.black));
                    // Sent like the slider values: the reply is not checked, and the 5 s wait
                    // below runs whatever the outcome.
                    webSiuntimas(link[0] + "cmd?SC72=1");

                    // Reload Progress
                    final ProgressDialog dialog = new ProgressDialog(getContext());
                    dialog.setMessage("Please wait!");
                    dialog.setCancelable(false);
                    dialog.show();

                    // The callback runs 5 s later whether or not the request succeeded. It does nothing
                    // if the fragment has left its activity by then.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // The user may have left the screen within the 5 s.
                            if (!isAdded()) return;
                            Fragment fragment = new HomeFragment();
                            // commitAllowingStateLoss lets the delayed replace go through even if
                            // the activity state was already saved, where commit would throw
                            // IllegalStateException. The back-stack entry lets Back return here,
                            // which rebuilds the view and sends a new GA read.
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.replace(R.id.fragment_container, fragment);
                            ft.addToBackStack(null);
                            ft.commitAllowingStateLoss();
                        }
                    }, 5000);

                });

                //---------------- Dialog window ----------------------------
                AlertDialog warningDialog = new AlertDialog.Builder(getContext())
                        .create();
                warningDialog.setTitle("IMPORTANT!");
                warningDialog.setMessage("Balancing of the system can only be entrusted to qualified professional possessing all the necessary properly calibrated technical equipment. Refer to Installation and operation manual!");
                warningDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "I understand the risk",
                        (dialog, which) -> {
                            dialog.dismiss();
                        });
                warningDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close",
                        (dialog, which) -> {
                            dialog.dismiss();
                            // Close leaves the screen the same way the save timer does, and its
                            // back-stack entry also lets Back return here.
                            Fragment fragment = new HomeFragment();
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.replace(R.id.fragment_container, fragment);
                            ft.addToBackStack(null);
                            ft.commit();
                        });
                warningDialog.show();

            });
        }).start();

return view;}
//---------------------------------------------------------------------------------------------
// ------------------------------- Cia metodai -------------------------------------------------
    public void webSiuntimas(String link){
        // Each call builds its own OkHttpClient and enqueues the GET, so it returns at once on the
        // calling main thread. The body is ignored and failures are only logged, so the screen
        // never learns whether a setting was accepted.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(link).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) { e.printStackTrace();
            }
            @Override
            public void onResponse(Call call, Response response){
            }});}

    /**
     * This blocks the calling thread with sleeps while the async GA requests fill visaInformacija.
     * onCreateView calls it on a worker thread, so its waits (up to several seconds) keep the
     * main thread free. It returns false when the waits give up without a complete reply.
     */
    public Boolean antiCrash(){
        // Jei po 15 bandymu nepavyksta uzreikalauti visu duomenu tada atidarys benetinio interneto bitmapa
        for (int i = 0; i < 15; i++) {
            if (!link[0].equals("http://")){
                break;
            }
            else if (i == 14) {
                return false;
            }
            try {
                // Interrupts are only logged, so the loop keeps counting its passes.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        try {
            // A fixed pause before the buffer is first checked, giving the request from
            // onCreateView time to answer.
            Thread.sleep(299);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Waits in 333 ms steps while the buffer is null. n reaches 20 on the twentieth pass, so
        // the wait gives up after 19 sleeps, about 6.3 s.
        int n = 0;
        while (true) {
            if (visaInformacija != null){
                break;
            }

            n++;
            if (visaInformacija != null){
                break;
            }
            else if (n == 20) {
                return false;
            }
            try {
                Thread.sleep(333);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        int limitForAll = 0;
        int i, a = 0;
        int bandymai = 0;
        int laikasBandymu = 10;

        // Minimum comma count by version: "" or up to 0.2 needs 18, above 0.2 and below 0.3 (e.g.
        // "0.25") needs 31, and 0.3 and up needs 37. Fields are one more than commas, so 37 commas
        // yield 38 fields, which fit the 40 slots and cover index 22, the highest slot read for
        // that version.
        if (!dongleVersion.equals("") && !(Double.parseDouble(dongleVersion) <= 0.2 )){
            limitForAll = 0;
            if ((Double.parseDouble(dongleVersion)) < 0.3 && (Double.parseDouble(dongleVersion) >= 0.2)){
                limitForAll = 31;
            }
            if ((Double.parseDouble(dongleVersion)) >= 0.3){
                limitForAll = 37;
            }
        }else {
            limitForAll = 18;
        }


        // This gives at most laikasBandymu (10) rounds, each sleeping 2 s. The method returns
        // false if the loop ends without enough fields.
        for ( a = 0; a < laikasBandymu; a++) {
            // Example with version "0.3": the starting "" has no commas, so the first round sets
            // it to null, sends GA and sleeps 2 s. If a 40-line reply arrives meanwhile, the next
            // round counts 40 commas, which is at least 37, and returns true.
            if (visaInformacija != null){
                int kableliai = 0;
                for (i = 0; i < visaInformacija.length(); i++) {
                    if (visaInformacija.charAt(i) == ',') {
                        kableliai++;
                    }
                }
                if (kableliai >= limitForAll) { // Gauname visus duomenis ir iseiname i parengimo reiksmiu faila
                    return true; // Nutraukiam for ciklo vykdyma
                } else {
                    // Null marks the request as in flight, so a round that still finds null takes
                    // the else branch instead of counting an old reply.
                    visaInformacija = null;
                    Request request = new Request.Builder().url(link[0] + "cmd?GA").build();
                    new OkHttpClient().newCall(request).enqueue(new Callback() {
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
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    bandymai = 0;
                }
            }else{
                // bandymai keeps a null buffer from sending a new request on every pass. After one
                // request it stays 1 until a short reply resets it to 0; every null pass waits 2 s.
                if (bandymai == 0){
                    visaInformacija = null;
                    // The same request and handler as in onCreateView; a successful reply is the
                    // only way the buffer becomes non-null again.
                    Request request = new Request.Builder().url(link[0] + "cmd?GA").build();
                    new OkHttpClient().newCall(request).enqueue(new Callback() {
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
                    bandymai = 1;
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when ten rounds pass without a long enough reply; onCreateView then opens the
        // no-internet screen.
        return false;
    }

    /**
     * This splits a copy of visaInformacija on commas into visosReiksmes, first field at index 0;
     * the field keeps the whole reply. The array holds 40 entries, so a
     * reply with 40 or more commas overflows it. An empty string yields a single empty field.
     */
    public void preparingData() {
        // A copy, so a late reply that replaces the field cannot change it mid-split.
        String visaInformacija = this.visaInformacija;
        int indeksas = 0;
        int idx = 0;
        int commaCount = 0;

        // Counts the commas first so the split loop knows how many fields to take.
        for (indeksas = 0; indeksas < visaInformacija.length(); indeksas++) {
            if (visaInformacija.charAt(indeksas) == ',') {
                commaCount++;
            }
        }
        // With commaCount commas there are commaCount+1 fields. The last pass stores the remaining
        // tail unchanged, so "a,b,c" gives "a", "b", "c".
        for (idx = 0; idx <= commaCount; ++idx) {
            if (idx == commaCount) {
                // The last field is whatever follows the final comma, "" when the reply ends with
                // a comma.
                visosReiksmes[idx] = visaInformacija;
                break;
            }
            // Takes the text before the next comma, then drops that field and its comma: "a,,b"
            // gives "a", then "" for the empty middle field, then "b".
            visosReiksmes[idx] = visaInformacija.substring(0, visaInformacija.indexOf(","));
            visaInformacija = visaInformacija.substring(visosReiksmes[idx].length() + 1);
        }
    }

    //Status logic for start up data
    public void settingSlidersOnStartUp() {
        // Fields are parsed with Integer.parseInt, so a missing or non-numeric field throws. An
        // empty version leaves the sliders as they are.
        if (!dongleVersion.equals("") && (Double.parseDouble(dongleVersion)) < 0.3 && (Double.parseDouble(dongleVersion) >= 0.2)){

            // In the version 0.2 layout the field is tenths of a degree. "30" gives 30/10 = 3,
            // below 5, so progress 30 and the label "3°C"; "50" gives 5, so progress 60, the max.
            // Values from 60 up leave the position unchanged but still set the label, and "45"
            // gives progress 45 and "4°C" by integer division.
            if (Integer.parseInt(visosReiksmes[8])/10 < 5) {
                toDiffS.setProgress(Integer.parseInt(visosReiksmes[8]));
            }else if (Integer.parseInt(visosReiksmes[8])/10 == 5) {
                toDiffS.setProgress(Integer.parseInt(visosReiksmes[8]) + 10); //gamina skirtumo nuokrypi
            }
            toDiff.setText(String.valueOf(Integer.parseInt(visosReiksmes[8])/10) + "°C");

            //----------------------
            switch (Integer.parseInt(visosReiksmes[9])) {
                // Each listed value moves the slider to the start of its listener band (step index
                // × 10), except the top listed value, which goes to the slider's max: 75 gives 30
                // and 80 gives 50. A value not listed leaves the position unchanged.
                case 60: efficiencyS.setProgress(0); break;
                case 65: efficiencyS.setProgress(10); break;
                case 70: efficiencyS.setProgress(20); break;
                case 75: efficiencyS.setProgress(30); break;
                case 80: efficiencyS.setProgress(50); break;
            }
            // The label is the raw field text plus the unit, so it shows the device's number even
            // when no case matched.
            efficiency.setText(visosReiksmes[9]+"%");

            //---------------------------
            switch (Integer.parseInt(visosReiksmes[10])) {
                case 30: defrostTimeS.setProgress(0); break;
                case 35: defrostTimeS.setProgress(10); break;
                case 40: defrostTimeS.setProgress(20); break;
                case 45: defrostTimeS.setProgress(30); break;
                case 50: defrostTimeS.setProgress(40); break;
                case 55: defrostTimeS.setProgress(50); break;
                case 60: defrostTimeS.setProgress(70); break;
            }
            defrostTime.setText(visosReiksmes[10]+"min");
            //---------------------------
            switch (Integer.parseInt(visosReiksmes[16])) {
                case 30: drCritS.setProgress(0); break;
                case 35: drCritS.setProgress(10); break;
                case 40: drCritS.setProgress(20); break;
                case 45: drCritS.setProgress(30); break;
                case 50: drCritS.setProgress(40); break;
                case 55: drCritS.setProgress(50); break;
                case 60: drCritS.setProgress(70); break;
            }
            drCrit.setText(visosReiksmes[16]+"%");

            //---------------------------
            switch (Integer.parseInt(visosReiksmes[17])) {
                case 70: eafLevelS.setProgress(0); break;
                case 80: eafLevelS.setProgress(10); break;
                case 90: eafLevelS.setProgress(20); break;
                case 100: eafLevelS.setProgress(40); break;
            }
            eafLevel.setText(visosReiksmes[17]+"%");

            //---------------------------
            switch (Integer.parseInt(visosReiksmes[18])) {
                case 1: ceTimeS.setProgress(0); break;
                case 2: ceTimeS.setProgress(10); break;
                case 3: ceTimeS.setProgress(20); break;
                case 4: ceTimeS.setProgress(30); break;
                case 5: ceTimeS.setProgress(50); break;
            }
            ceTime.setText(visosReiksmes[18]+"min");

            //---------------------------
            switch (Integer.parseInt(visosReiksmes[19])) {
                case 30: ceIntervalS.setProgress(0); break;
                case 40: ceIntervalS.setProgress(10); break;
                case 50: ceIntervalS.setProgress(20); break;
                case 60: ceIntervalS.setProgress(30); break;
                case 70: ceIntervalS.setProgress(40); break;
                case 80: ceIntervalS.setProgress(50); break;
                case 90: ceIntervalS.setProgress(60); break;
                case 100: ceIntervalS.setProgress(70); break;
                case 110: ceIntervalS.setProgress(80); break;
                case 120: ceIntervalS.setProgress(90); break;
                case 130: ceIntervalS.setProgress(100); break;
            }
            ceInterval.setText(visosReiksmes[19]+"min");

            //---------------------------
            switch (Integer.parseInt(visosReiksmes[20])) {
                case 5: dceEafDiffS.setProgress(0); break;
                case 10: dceEafDiffS.setProgress(10); break;
                case 15: dceEafDiffS.setProgress(20); break;
                case 20: dceEafDiffS.setProgress(30); break;
                case 25: dceEafDiffS.setProgress(40); break;
                case 30: dceEafDiffS.setProgress(60); break;
            }
            dceEafDiff.setText(visosReiksmes[20]+"%");

            //---------------------------
            switch (Integer.parseInt(visosReiksmes[21])) {
                case 5: dceIntervalS.setProgress(0); break;
                case 10: dceIntervalS.setProgress(10); break;
                case 15: dceIntervalS.setProgress(20); break;
                case 20: dceIntervalS.setProgress(40); break;
            }
            dceInterval.setText(visosReiksmes[21]+"min");
        }
        else if (!dongleVersion.equals("") && (Double.parseDouble(dongleVersion)) >= 0.3) {
            // Version 0.3 and later: the same nine settings, each read one slot later (9–11 and
            // 17–22 instead of 8–10 and 16–21), with the same value-to-position tables.
            if (Integer.parseInt(visosReiksmes[9])/10 < 5) {
                toDiffS.setProgress(Integer.parseInt(visosReiksmes[9]));
            }else if (Integer.parseInt(visosReiksmes[9])/10 == 5) {
                toDiffS.setProgress(Integer.parseInt(visosReiksmes[9]) + 10); //gamina skirtumo nuokrypi
            }
            toDiff.setText(String.valueOf(Integer.parseInt(visosReiksmes[9])/10) + "°C");

            switch (Integer.parseInt(visosReiksmes[10])) {
                case 60: efficiencyS.setProgress(0); break;
                case 65: efficiencyS.setProgress(10); break;
                case 70: efficiencyS.setProgress(20); break;
                case 75: efficiencyS.setProgress(30); break;
                case 80: efficiencyS.setProgress(50); break;
            }
            efficiency.setText(visosReiksmes[10]+"%");

            switch (Integer.parseInt(visosReiksmes[11])) {
                case 30: defrostTimeS.setProgress(0); break;
                case 35: defrostTimeS.setProgress(10); break;
                case 40: defrostTimeS.setProgress(20); break;
                case 45: defrostTimeS.setProgress(30); break;
                case 50: defrostTimeS.setProgress(40); break;
                case 55: defrostTimeS.setProgress(50); break;
                case 60: defrostTimeS.setProgress(70); break;
            }
            defrostTime.setText(visosReiksmes[11]+"min");

            switch (Integer.parseInt(visosReiksmes[17])) {
                case 30: drCritS.setProgress(0); break;
                case 35: drCritS.setProgress(10); break;
                case 40: drCritS.setProgress(20); break;
                case 45: drCritS.setProgress(30); break;
                case 50: drCritS.setProgress(40); break;
                case 55: drCritS.setProgress(50); break;
                case 60: drCritS.setProgress(70); break;
            }
            drCrit.setText(visosReiksmes[17]+"%");

            switch (Integer.parseInt(visosReiksmes[18])) {
                case 70: eafLevelS.setProgress(0); break;
                case 80: eafLevelS.setProgress(10); break;
                case 90: eafLevelS.setProgress(20); break;
                case 100: eafLevelS.setProgress(40); break;
            }
            eafLevel.setText(visosReiksmes[18]+"%");
            switch (Integer.parseInt(visosReiksmes[19])) {
                case 1: ceTimeS.setProgress(0); break;
                case 2: ceTimeS.setProgress(10); break;
                case 3: ceTimeS.setProgress(20); break;
                case 4: ceTimeS.setProgress(30); break;
                case 5: ceTimeS.setProgress(50); break;
            }
            ceTime.setText(visosReiksmes[19]+"min");
            switch (Integer.parseInt(visosReiksmes[20])) {
                case 30: ceIntervalS.setProgress(0); break;
                case 40: ceIntervalS.setProgress(10); break;
                case 50: ceIntervalS.setProgress(20); break;
                case 60: ceIntervalS.setProgress(30); break;
                case 70: ceIntervalS.setProgress(40); break;
                case 80: ceIntervalS.setProgress(50); break;
                case 90: ceIntervalS.setProgress(60); break;
                case 100: ceIntervalS.setProgress(70); break;
                case 110: ceIntervalS.setProgress(80); break;
                case 120: ceIntervalS.setProgress(90); break;
                case 130: ceIntervalS.setProgress(100); break;
            }
            ceInterval.setText(visosReiksmes[20]+"min");
            switch (Integer.parseInt(visosReiksmes[21])) {
                case 5: dceEafDiffS.setProgress(0); break;
                case 10: dceEafDiffS.setProgress(10); break;
                case 15: dceEafDiffS.setProgress(20); break;
                case 20: dceEafDiffS.setProgress(30); break;
                case 25: dceEafDiffS.setProgress(40); break;
                case 30: dceEafDiffS.setProgress(60); break;
            }
            dceEafDiff.setText(visosReiksmes[21]+"%");
            switch (Integer.parseInt(visosReiksmes[22])) {
                case 5: dceIntervalS.setProgress(0); break;
                case 10: dceIntervalS.setProgress(10); break;
                case 15: dceIntervalS.setProgress(20); break;
                case 20: dceIntervalS.setProgress(40); break;
            }
            dceInterval.setText(visosReiksmes[22]+"min");
        }
    }

    /**
     * Returns the static flag; the primitive is autoboxed, so this never returns null.
     */
    public static Boolean resetFlag(){
        return flag;
    }
    /**
     * Unboxes the argument, so passing null throws NullPointerException; because the field is
     * static, every instance sees the change.
     */
    public static void flgEdit(Boolean value){
        flag = value;
    }


}
