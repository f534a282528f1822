/*
 * Shows and changes two fan speeds and an input-fan on/off toggle on a device reached over HTTP at
 * link[0]. onCreateView sends asynchronous OkHttp requests for the full reply and, if needed, the
 * input fan status. A background thread then runs antiCrash to wait and retry until the reply has
 * enough comma-separated fields. Back on the UI thread, preparingData splits the reply into
 * visosReiksmes, and the widgets are set from fields 3, 4, 27 and 36. Only then are listeners
 * attached, and they send changes through MainActivity.webSiuntimasSuParametru. A warning dialog
 * opens at the same time, and its Close button swaps in HomeFragment.
 */
package com.application.oxygen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FanControlFragment extends Fragment {

    private MainActivity activity;

    private ImageButton inputFan;
    private SeekBar inputFanSlider;
    private TextView fanSpeedinp;
    private SeekBar outputFanSlider;
    private TextView fanSpeedOut;
    /**
     * True means the input fan is shown and treated as on. It picks the icon and the value sent
     * with sc88 on the next tap.
     */
    private boolean fan1 = true;
    /**
     * The start values hold the last speed sent or loaded, and the others hold the current slider
     * value in percent. A send happens only when the two differ.
     */
    private int start1FanSpeed, start2FanSpeed, fan1Speed, fan2Speed;
    /**
     * Filled by preparingData. Index 3 is the input speed, 4 the output speed, 27 the season and
     * 36 is compared with 129.
     */
    private final String[] visosReiksmes = new String[40];
    /**
     * Written from OkHttp callback threads and polled by antiCrash on another thread, so volatile
     * makes each write visible to the poller. It stays null until a successful reply arrives.
     */
    private volatile String visaInformacija = null;
    private String dongleVersion = "";
    private String currentSeason = "";
    private String inputFanStatus = "";
    private boolean fan1State;
    /**
     * Static, so the array returned by getMyData is shared by every instance of this fragment.
     * antiCrash reads link[0] from its background thread.
     */
    private static String[] link = new String[5];

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.activity_fan_control, container, false);
        activity = (MainActivity)getActivity();
        link = MainActivity.getMyData();
        OkHttpClient client = new OkHttpClient();
        dongleVersion = MainActivity.getVersion(); //Gaunam iš Main activity versiją
        // With no link data the no-internet screen opens, and the view is returned without any
        // widgets wired.
        if (link == null){
            startActivity(new Intent(getActivity(), SplScreanNoInternet.class));
        }else{
            if (!link[1].equals("http://")) {
                link[0] = ManualActivity.getLastIp();
            }
            //Initialization
            inputFan = view.findViewById(R.id.inputFan);
            inputFanSlider = view.findViewById(R.id.inputFilterSlider); //Padeda keist įvesties filtro greitį
            fanSpeedinp = view.findViewById(R.id.inputFanSpeed); //Parodo kiek procentų yra uždaręs įvesties duktas
            outputFanSlider = view.findViewById(R.id.outputFilterSlider); //Padeda keist išvesties filtro greitį
            fanSpeedOut = view.findViewById(R.id.outputFanSpeed); //Parodo kiek procentų yra uždaręs išvesties duktas

            //Collect inputFan status
            inputFanStatus = HomeFragment.inputFanStatus();
            // gc88 is fetched only when HomeFragment has no cached value. The reply is cut at its
            // first "." if it has one. This request is not awaited, so the status
            // read at the version check may still be empty.
            if(inputFanStatus.equals("")){
                Request request1 = new Request.Builder()
                        .url(link[0] + "cmd?gc88") //Input fan
                        .build();
                client.newCall(request1).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (!response.isSuccessful()) {
                            //message response not success
                        } else {
                            inputFanStatus = response.body().string().split("\\.", 2)[0];
                        }
                    }
                });
            }
            //-------------------------------------------------------------------------------------

            Request request = new Request.Builder()
                    .url(link[0] + "cmd?GA") //Surenkam visus INFO
                    .build();
            // The reply's newlines become commas, so multi-line and single-line replies are split
            // the same way by preparingData.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        //message response not success
                    } else {
                        visaInformacija = response.body().string();
                        visaInformacija = visaInformacija.replace("\n",",");
                    }
                }
            });

            // antiCrash waits with sleeps, off the main thread, while the async GA request fills
            // visaInformacija. Only once it returns true are the fields split and indexed.
            new Thread(() -> {
                // Runs on this thread because antiCrash blocks with sleeps for several seconds.
                boolean reached = antiCrash();
                // view.post moves the result to the UI thread, where the widgets may be touched.
                // The isAdded check stops it from starting activities or using the context after
                // the fragment is detached.
                view.post(() -> {
                    if (!isAdded()) return;
                    if (!reached){ //Check if we have proper info
                        startActivity(new Intent(getActivity(), SplScreanNoInternet.class));
                    }else {
                        preparingData();
                        // Fields 3 and 4 must be integer text, or parseInt throws here.
                        start1FanSpeed = Integer.parseInt(visosReiksmes[3]); //Pasiimam įvestiees duktų greitį paleidus programą
                        start2FanSpeed = Integer.parseInt(visosReiksmes[4]); //Pasiimam išvestiees duktų greitį paleidus programą
                        fan1Speed = Integer.parseInt(visosReiksmes[3]);
                        fanSpeedinp.setText(visosReiksmes[3]+"%"); //Rodom įvestiees difuzorium greitį
                        fanSpeedOut.setText(visosReiksmes[4]+"%"); //Rodom išvestiees difuzorium greitį
                        fan2Speed = Integer.parseInt(visosReiksmes[4]);
                        // The slider runs 0 to 70 and shows progress plus 30, giving 30% to 100%.
                        // For example, a loaded speed of 55 sets progress 25.
                        inputFanSlider.setMax(70);
                        inputFanSlider.setProgress(0);
                        // The listeners are attached only later, so these initial setProgress
                        // calls neither update the labels nor send anything.
                        inputFanSlider.setProgress(start1FanSpeed- 30);
                        outputFanSlider.setMax(70); //Iš 100 atimu 30 (100-30 = max speed, įvestis 70 arba toks pats kaip setinam output fan)
                        outputFanSlider.setProgress(0); //Nustatom, kad min progreso vertė būtų 0;
                        outputFanSlider.setProgress(start2FanSpeed - 30); //Nustatom progresą

                        // The season and input fan state are read only when the dongle version is at
                        // least 0.3 (an empty one is not) and field 36 is at least 129. Otherwise
                        // currentSeason stays empty and fan1 stays true.
                        if (!dongleVersion.equals("") && Double.parseDouble(dongleVersion) >= 0.3 && Double.parseDouble(visosReiksmes[36]) >= 129){
                            // The status is "1" for on. Any other value, including an empty one
                            // from a reply not yet received, counts as off.
                            if (inputFanStatus.equals("1")){
                                fan1State = true;
                            }else{
                                fan1State = false;
                            }
                            currentSeason = visosReiksmes[27];
                            if (fan1State) {
                                fan1 = true;
                                inputFan.setImageResource(R.drawable.ic_inputfilterwithhouse); //Normal state
                            }else{
                                fan1 = false;
                                inputFan.setImageResource(R.drawable.ic_inputfilterwithhouse1); //Off state
                            }
                        }
                        // In season "0", an input fan found off is switched back on at once, both
                        // on the device and in the icon.
                        if (currentSeason.equals("0")){
                            if (!fan1){ //Jei sistema išjungta, o išvestis įjungta
                                // Sends value "1" to sc88, the same command the toggle uses to
                                // switch the fan on.
                                activity.webSiuntimasSuParametru((link[0] + "cmd?sc88="), "1");
                                fan1 = true;
                                inputFan.setImageResource(R.drawable.ic_inputfilterwithhouse); //Normal state
                            }
                        }

                        // A tap is acted on only when the version and field 36 pass the same test
                        // as above and the season is "1". Each accepted tap flips fan1, swaps the
                        // icon and sends 0 or 1 to sc88.
                        inputFan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!dongleVersion.equals("") && Double.parseDouble(dongleVersion) >= 0.3 && Double.parseDouble(visosReiksmes[36]) >= 129){
                                    if (currentSeason.equals("1")) { //If working only at warm season
                                        if (fan1) {
                                            fan1 = false;
                                            inputFan.setImageResource(R.drawable.ic_inputfilterwithhouse1);
                                            activity.webSiuntimasSuParametru(link[0] + "cmd?sc88=", "0");
                                        } else {
                                            fan1 = true;
                                            inputFan.setImageResource(R.drawable.ic_inputfilterwithhouse);
                                            activity.webSiuntimasSuParametru(link[0] + "cmd?sc88=", "1");
                                        }
                                    }else{
                                        Toast.makeText(getContext(), "This function works only at warm season!", Toast.LENGTH_LONG).show();
                                    }
                                }else{
                                    Toast.makeText(getContext(), "This function is not available", Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                        inputFanSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                // The raw progress is 0 to 70, so 30 is added to get the percent
                                // that is shown and sent.
                                i = i+30;
                                fanSpeedinp.setText(i +"%"); //Rodom įvestiees difuzorium greitį
                                fan1Speed = i;
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // Sends only on release and only if the value changed, so dragging
                                // sends one request. Releasing at the starting value sends none.
                                if (start1FanSpeed != fan1Speed){
                                    activity.webSiuntimasSuParametru((link[0] + "cmd?sr9="), String.valueOf(fan1Speed));
                                    start1FanSpeed = fan1Speed;
                                }
                            }
                        });

                        outputFanSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                i = i+30;
                                fanSpeedOut.setText(i +"%"); //Rodom išvesties difuzorium greitį
                                fan2Speed = i;
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // Same rule as the input slider, but the value goes to sr10.
                                if (start2FanSpeed != fan2Speed){
                                    activity.webSiuntimasSuParametru((link[0] + "cmd?sr10="), String.valueOf(fan2Speed));
                                    start2FanSpeed = fan2Speed;
                                }
                            }
                        });
                    }
                });
            }).start();
            //Make dialog
            AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setTitle("IMPORTANT!");
            dialog.setMessage(
                    "Balancing of the system can only be entrusted to qualified professional possessing all the necessary properly calibrated technical equipment. " +
                            "Refer to Installation and operation manual!");
            // The neutral button only closes the dialog and leaves the fragment in place.
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "I understand the risk", (dialog1, which) -> dialog1.dismiss());
            // Close replaces this fragment with HomeFragment in fragment_container. The back stack
            // entry lets Back return here.
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close", (dialog12, which) -> {
                dialog12.dismiss();
                Fragment fragment = new HomeFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            });
            dialog.show();
        }
        return view;
    }

    public Boolean antiCrash(){ //Jeigu krenta parsiųstys tai load iš naujo
        int passes = 0;
        Boolean isRestart = false;
        for (int i = 0; i<15; i++){
            if (link[0].equals("http://")){
                if (i == 14){
                    return false;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }else{
                break;
            }
        }
        // Gives the first GA request sent in onCreateView a head start before polling begins.
        try {
            Thread.sleep(299);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Polls every 333 ms. On the twentieth pass it returns false, after 19 pauses of about 6.3
        // s in all.
        while(this.visaInformacija == null){ //Kol neįkelta HTTP request informacija, kitaip gali nulust duomenys visiškai.
            passes++;
            if (this.visaInformacija != null){
                break;
            }
            if (passes==20){
                return false;
            }
            try {
                Thread.sleep(333);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        int requiredCommas = 0;
        int commaCount = 0;
        // This is the minimum comma count per dongle version: 18 up to 0.2 or empty, 31 below 0.3,
        // 37 from 0.3.
        if (dongleVersion.equals("") || Double.parseDouble(dongleVersion) <= 0.2) {
            // A version of exactly 0.2 falls in this branch, so it needs 18 commas, not 31.
            requiredCommas = 18;
        }else if (Double.parseDouble(dongleVersion) < 0.3 && Double.parseDouble(dongleVersion) >= 0.2){
            // For example, version "0.25" needs 31 commas, and "0.3" or above needs 37.
            requiredCommas = 31;
        }else if (Double.parseDouble(dongleVersion) >= 0.3){
            requiredCommas = 37;
        }

        // Each round either accepts the reply, or clears it and sends GA again before sleeping.
        // After a short reply it waits 2 s. When the reply is null it waits 1 s, but only if the
        // previous round did not already resend for a null reply.
        for (int i = 0; i<10;i++){
            if (this.visaInformacija != null) {
                commaCount = 0;
                for (int j = 0; j < this.visaInformacija.length(); j++) {
                    if (visaInformacija.charAt(j) == ',') {
                        commaCount++;
                    }
                }
                if (commaCount >= requiredCommas){
                    return true;
                }else{ //fewer commas than expected
                    // Cleared before resending, so the next round sees null until the new reply
                    // lands and never re-counts the old short one.
                    visaInformacija = null;
                    Request request = new Request.Builder()
                            .url(link[0] + "cmd?GA")
                            .build();
                    OkHttpClient client = new OkHttpClient();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (!response.isSuccessful()) {
                                //message response not success
                            } else {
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
                    // A short reply resets the flag, so a later null round may resend again.
                    isRestart = false;
                }
            }else if (!isRestart){
                visaInformacija = null;
                Request request = new Request.Builder()
                        .url(link[0] + "cmd?GA")
                        .build();
                OkHttpClient client = new OkHttpClient();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (!response.isSuccessful()) {
                            //message response not success
                        } else {
                            visaInformacija = response.body().string();
                            visaInformacija = visaInformacija.replace("\n", ",");
                        }
                    }
                });

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Marks that a resend for a null reply is pending. The next null round then skips
                // sending and sleeping, and the loop moves on at once.
                isRestart = true;
            }
        }
        // Only a reply with enough fields returns true.
        return false;
    }

    /**
     * Splits a copy of visaInformacija on commas into visosReiksmes; the field itself is left as
     * it was. visosReiksmes holds 40 entries, so more than 39 commas throws.
     */
    public void preparingData(){
        // A copy, so a late reply that replaces the field cannot change it mid-split.
        String visaInformacija = this.visaInformacija;
        // Splitting uses commaCount + 1 slots. For example, "5,40,60" gives commaCount 2 and fills
        // indexes 0 to 2 with "5", "40" and "60".
        int commaCount = 0;
        int commaIndex = 0;
        for (int i = 0; i<visaInformacija.length(); i++){ //Skaičiuojam
            if (visaInformacija.charAt(i) == ','){
                commaCount++;
            }
        }
        for (int i = 0; i<=commaCount; i++){ //Skaičiuojam
            // The text after the last comma has no comma to end it, so it is stored whole as the
            // final field.
            if (i == commaCount){
                this.visosReiksmes[i] = visaInformacija;
                break;
            }
            commaIndex = visaInformacija.indexOf(",");
            this.visosReiksmes[i] = visaInformacija.substring(0, commaIndex);
            // Drops the stored field and its comma, so the next indexOf finds the following
            // separator. Empty fields from ",," are kept as empty strings.
            visaInformacija = visaInformacija.substring(this.visosReiksmes[i].length()+1);
        }
    }
}
