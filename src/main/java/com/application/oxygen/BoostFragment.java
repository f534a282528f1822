/*
 * Fetches a device's full status over HTTP, waits on a worker thread until the reply has enough
 * comma-separated fields for the reported version, and splits it into visosReiksmes. It then sets
 * the galia and laikas sliders, their labels and a START/STOP countdown button from those fields.
 * START sends changed slider values as UDP datagrams to port 9000 on the host taken from link[0],
 * calls activity.webSiuntimas, and runs a CountDownTimer whose end time sits in the static millis,
 * so a later view can resume the countdown. Static fields (link, linkUdp, timeText, powerText,
 * sliderioLaikas, galiaSliderio, millis) are shared between views and the static UDP sender. Setup
 * runs in a fixed order: request in onCreateView, antiCrash, duomenuIsskaidymas, one gettingReady
 * method, then the rounding of power and time.
 */
package com.application.oxygen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleObserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Because onCreateView calls setRetainInstance(true), this instance is kept across configuration
 * changes, so instance fields such as check, waitTimer and the split values stay with it.
 */
public class BoostFragment extends Fragment implements LifecycleObserver {
    //fragmento komponentai ir nustatymai
    private Button boost;
    /**
     * SeekBar R.id.seekbarlaikas, range 0..120, whose progress maps to minutes in the listener set
     * up in onCreateView.
     */
    private SeekBar laikas;
    /**
     * SeekBar R.id.seekbarGalingumas, range 0..30; the shown percent is progress + 70.
     */
    private SeekBar galia;
    private TextView timeLabel, powerLabel;
    /**
     * Minutes read from the server after rounding down to a step of 5 and capping at 30.
     */
    private int laikasInt;
    /**
     * Server power minus 70, so it can be used directly as galia progress; for example 85 becomes
     * 15.
     */
    private int putimoGaliaInt;
    /**
     * Last "mm : ss " string shown on the button by either countdown's onTick.
     */
    private String text;
    /**
     * Latest minutes and percent picked on the sliders, as strings; slideriuSave compares them
     * with sliderioLaikas and galiaSliderio, and StartContinueTimer parses timeText.
     */
    private static String timeText, powerText;
    /**
     * True while a countdown runs; StartContinueTimer uses it to choose between starting and
     * stopping.
     */
    private boolean check=false;

    //tare duomenu string masyvo kuriame bus patalpina visa is serverio gauta informacija
    private final String[]visosReiksmes = new String[40];

   //objektas i mainActivity klase
    private static MainActivity activity;

    //tarine kuria patalpinu mano nustatimu interneto adresa
    private static String[]link = new String[5];

    //tarine kuria patalpinu visus is serverio ateinancius duomenis string pavidalu
    private volatile String visaInformacija;

    //tarine kuria patalpinu serverio versija
    private String dongleVersion ="";

    //tarine kurioje saugomas boost pabaigos laikas milisekundemis
    private static long millis;

    //tareinai galiaSliderio, sliderioLaikas kuriuose patalpinau pasirinkta galia ir laika
    private static String galiaSliderio, sliderioLaikas, kalendoriausFunkcija;

    //tarine kuria naudosiu su laikmacio aplinkybem kad ivykdyciau konkretu veiksma
    private CountDownTimer waitTimer;

    //taine kurioje bus saugoma planuojanio cikla, informacija kuri siusciu i serveri
    private final String[] perrasauBlogasReiksmes = new String[28];

    //tarine kuria naudosiu udp paketu siuntimui
    private static final String[]slideriuIrasymas = new String[3];

    //tarine kuriaa hostin ip
    private static String linkUdp = "";

    //f-ja laukianti kol is serverio bus gauti visi duomenys
    public Boolean antiCrash() {
        // Blocks its thread with sleeps, which is why onCreateView runs it on a worker thread. It
        // returns true only once the reply holds at least requiredCommas commas, and false on any
        // of its three timeouts.
        boolean pavyko = false;
        for (int i = 0; i < 15; i++) {
            if (link[0].equals("http://")) {
                if (i == 14) {
                    return pavyko;
                }
                try {
                    Thread.sleep(50);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }else{
                break;
            }
        }
        try {
            // Fixed pause that gives the request sent in onCreateView time to answer before
            // polling starts.
            Thread.sleep(299);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        // Second stage: polls every 333 ms. On the 20th pass with no reply it returns false, after
        // 19 sleeps, about 6.3 s.
        int count = 0;
        while (visaInformacija==null) {
            count++;
            if (visaInformacija!=null){
                break;
            }
            if (count==20){
                return pavyko;
            }
            try {
                Thread.sleep(333);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }
        int requiredCommas=0;
        // Minimum comma count for a complete reply depends on the version: 18 up to 0.2, 31 below
        // 0.3, 37 from 0.3. An empty version counts as the oldest, and any non-numeric version
        // makes parseDouble throw.
        if (dongleVersion.equals("") || Double.parseDouble(dongleVersion)<=0.2){
            requiredCommas = 18;
        }else if (Double.parseDouble(dongleVersion)<0.3 && Double.parseDouble(dongleVersion)>=0.2){
            requiredCommas = 31;
        }else if (Double.parseDouble(dongleVersion)>=0.3 ){
            requiredCommas = 37;
        }
        // This local flag only tracks whether a retry request is already pending inside this loop.
        // Only a reply with enough fields returns true.
        boolean requestPending = false;
        // Third stage, at most 10 rounds. A short reply is cleared, re-requested and followed by a
        // 2 s wait, so the longest run is about 20 s.
        for (int i = 0; i < 10; i++) {
            if (visaInformacija!=null){
                int commaCount=0;
                // A null check above is needed because the callback may set or clear the field
                // between rounds.
                for (int j = 0; j < visaInformacija.length(); j++) {
                    // Counts fields: a reply with commaCount commas holds commaCount + 1 values once
                    // newlines have been turned into commas.
                    if (visaInformacija.charAt(j)==','){
                        commaCount++;
                    }
                }
                if (commaCount>=requiredCommas) {
                    return true;
                }else{
                    // Clearing before the new request lets the next round tell a fresh reply from
                    // the stale one.
                    visaInformacija=null;
                    Request request = new Request.Builder()
                            .url(link[0]+"cmd?GA")
                            .build();
                    OkHttpClient client = new OkHttpClient();
                    // The callback runs on an OkHttp thread and writes the field only on a
                    // successful status. A failure leaves it null, so the next round takes the
                    // empty branch.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                        }
                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            if (response.isSuccessful()) {
                                visaInformacija=response.body().string();
                                // Newlines become commas so that counting and splitting use one
                                // separator; "a\nb,c" becomes "a,b,c".
                                visaInformacija=visaInformacija.replace("\n",",");
                            }
                        }
                    });
                    requestPending = false;
                    try {
                        Thread.sleep(2000);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
            } else {
                // When the field is empty, only one new request is sent until a short reply resets
                // the flag. The method returns false after 10 rounds if the reply never got long
                // enough.
                if (!requestPending) {
                    visaInformacija=null;
                    Request request = new Request.Builder()
                            .url(link[0]+"cmd?GA")
                            .build();
                    OkHttpClient client = new OkHttpClient();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                        }
                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            if (response.isSuccessful()) {
                                visaInformacija=response.body().string();
                                visaInformacija=visaInformacija.replace("\n",",");
                            }
                        }
                    });
                    requestPending = true;
                    try {
                        Thread.sleep(1000);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached only when none of the 10 rounds saw a long enough reply.
        return false;
    }
    //dalinimas gauto string duomenu masyvo
    public void duomenuIsskaidymas(){
        // A copy, so a late reply that replaces the field cannot change it mid-split.
        String visaInformacija = this.visaInformacija;
        // Counts commas so the loop below knows there are pazymejimas + 1 fields.
        int pazymejimas=0;
        for (int i = 0; i < visaInformacija.length(); i++) {
            if (visaInformacija.charAt(i)==','){
                pazymejimas++;
            }
        }
        // Each pass stores the text before the first comma in slot i and drops it together with
        // the comma; the last pass stores the remainder. For "1,,3": slot 0 "1", slot 1 "", slot 2
        // "3", so empty fields keep their place. Slots past the last field are not cleared and
        // keep values from an earlier split.
        for (int i = 0; i <= pazymejimas; i++) {
            if (i == pazymejimas) {
                visosReiksmes[i] = visaInformacija;
            } else {
                visosReiksmes[i] = visaInformacija.substring(0, visaInformacija.indexOf(","));
                visaInformacija = visaInformacija.substring(visosReiksmes[i].length() + 1);
            }
        }
    }
    //jei naudotojas pakeices nustatymus slieriuose tada siunciu i serveri slieriu nauja info
    public static void slideriuSave(){
        // A value that is sent becomes the one compared with, so a later START in the same visit
        // sends only what changed since.
        if (sliderioLaikas != null) {
            // Nothing is sent while sliderioLaikas is still null, which is the case until a
            // gettingReady method has run.
            if (!sliderioLaikas.equals(timeText)) {
                sliderioLaikas = timeText;
                // Each message is sent as built here; a null slot means no change, and ClientSend
                // skips it.
                slideriuIrasymas[0] = "sr13=" + timeText;
            } else {
                slideriuIrasymas[0] = null;
            }
            // galiaSliderio is set together with sliderioLaikas in the gettingReady methods, so it
            // is not null once this branch is reached.
            if (!galiaSliderio.equals(powerText)) {
                galiaSliderio = powerText;
                slideriuIrasymas[1] = "SR12=" + powerText;
            } else {
                slideriuIrasymas[1] = null;
            }
            // ClientSend reads slideriuIrasymas and linkUdp on its own thread, so both are set
            // before it starts.
            new Thread(new ClientSend()).start();
        }
    }
    //metodas kuris sugeneruoja blogas reiksmes pagal planuokle kad perrasytu gerasias reiksmes
    public void uzpildymas(String[] blogos){
        // Fills the caller's array in place: 28 slots in seven blocks of four, named "SS" + block
        // 1..7 + slot 1..4, and skaitliukas restarts at 1 at each block start. Example: i=4 gives
        // "SS21=00:00,21,50,1", i=5 gives "SS22=...". The array needs at least 28 slots.
        int skaitliukas = 0;
        for (int i = 0; i < 28; i++) {
            if (i >= 0 && i<4) {
                if (i==0){
                    skaitliukas=1;
                }
                blogos[i] = "SS1"+skaitliukas+"=00:00,21,50,1";
                skaitliukas++;
            }
            if (i >= 4 && i<8) {
                if (i==4){
                    skaitliukas=1;
                }
                blogos[i] = "SS2"+skaitliukas+"=00:00,21,50,1";
                skaitliukas++;
            }
            if (i >= 8 && i<12) {
                if (i==8){
                    skaitliukas=1;
                }
                blogos[i] = "SS3"+skaitliukas+"=00:00,21,50,1";
                skaitliukas++;
            }
            if (i >= 12 && i<16) {
                if (i==12){
                    skaitliukas=1;
                }
                blogos[i] = "SS4"+skaitliukas+"=00:00,21,50,1";
                skaitliukas++;
            }
            if (i >= 16 && i<20) {
                if (i==16){
                    skaitliukas=1;
                }
                blogos[i] = "SS5"+skaitliukas+"=00:00,21,50,1";
                skaitliukas++;
            }
            if (i >= 20 && i<24) {
                if (i==20){
                    skaitliukas=1;
                }
                blogos[i] = "SS6"+skaitliukas+"=00:00,21,50,1";
                skaitliukas++;
            }
            if (i >= 24 && i<28) {
                if (i==24){
                    skaitliukas=1;
                }
                blogos[i] = "SS7"+skaitliukas+"=00:00,21,50,1";
                skaitliukas++;
            }
        }
    }

    /**
     * An inner class, because it reads the instance field perrasauBlogasReiksmes. It sends every
     * slot as its own datagram to linkUdp on port 9000, 100 ms apart (about 2.8 s for 28 slots),
     * so every slot must be filled first.
     */
    public class ClientSend1 implements Runnable{
        public void run() {
            try{
                DatagramSocket clientSocket = new DatagramSocket();
                // linkUdp holds only the host part of link[0], as cut out in onCreateView.
                InetAddress ip =  InetAddress.getByName(linkUdp);
                byte[] sendData;
                for (int i = 0; i < perrasauBlogasReiksmes.length; i++) {
                    sendData = perrasauBlogasReiksmes[i].getBytes();
                    DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, ip, 9000);
                    clientSocket.send(sendPacket);
                    Thread.sleep(100);
                }
                clientSocket.close();
            } catch (SocketException e) {
                // Any exception ends the run after logging; the slots already sent stay sent.
                Log.e("Udp:", "Socket Error:", e);
            } catch (IOException e) {
                Log.e("Udp Send:", "IO Error:", e);
            }catch (InterruptedException e){
                e.printStackTrace();}
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the countdown so its onTick and onFinish no longer touch the button once the
        // fragment has left its activity.
        if (waitTimer!=null) {
            waitTimer.cancel();
        }
    }
    //uzklause atvaizduoja reikiama fragmenta
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_boost, container, false);
        setRetainInstance(true);
        if (millis == 0) {
            millis = getBoostTime();
        }
        //nuoroda i pagrindine klase
        activity = (MainActivity) getActivity();
        //griztamos reiksmes is pagrindines klases
        link = MainActivity.getMyData();
        //pasetina dongls version is mainactivity
        dongleVersion = MainActivity.getVersion();
        // With no link there is nothing to ask, so the no-internet screen is shown instead.
        if (link != null) {
            //jei link[1] nera tuscias adresas, link[0] nustatau i paskutini ip
            if (!link[1].equals("http://")){
                // When link[1] holds more than the bare prefix, the base URL is taken from
                // ManualActivity.getLastIp() instead.
                link[0] = ManualActivity.getLastIp();
            }
            //siunciu uzklausa i serveri apie visas serverio reiksmes
            Request request = new Request.Builder()
                    .url(link[0] + "cmd?GA")
                    .build();
            OkHttpClient client = new OkHttpClient();
            // This first request fills visaInformacija, which antiCrash waits for; it is enqueued,
            // so this method does not block.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }
                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    if (response.isSuccessful()) {
                        visaInformacija=response.body().string();
                        visaInformacija=visaInformacija.replace("\n",",");
                    }
                }
            });
            boost = view.findViewById(R.id.boost);
            laikas = view.findViewById(R.id.seekbarlaikas);
            galia = view.findViewById(R.id.seekbarGalingumas);
            timeLabel = view.findViewById(R.id.laikoReiksmes);
            powerLabel = view.findViewById(R.id.flowReiksme);
            timeLabel.setTextColor(Color.parseColor("#000000"));
            powerLabel.setTextColor(Color.parseColor("#000000"));

        //padaro kad galia slideriukas turetu atskirus statusus, kad keistusi po 5 reiksmes
        galia.setMax(30);
        // With max 30, progress 0..30 is shown as 70..100 %.
        galia.incrementProgressBy(5);
        //seekbar issiaiskinti pasirinkta galia
        galia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                //i powerLabel reiksme nustatoma nuo 70%
                int power;
                // Rounds down to a multiple of 5: progress 13 gives 83 / 5 * 5 = 80.
                power = (progress + 70) /5*5;
                powerText = Integer.toString(power);
                powerLabel.setText(power+"%");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //laikas iki 5 min keiciasi po 1 min, paskui po 5 min
        laikas.setMax(120);
        // 120 steps leave room for the fine 1..5 min range and the coarse 5-minute range described
        // below.
        laikas.incrementProgressBy(5);
        //seekbar issiaiskiniti pasirinkta laika
        laikas.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                //i timeLabel reiksme nustatoma nuo 1min
                int minutes;
                // Progress 0..40 maps to 1..5 min (progress * 0.1 + 1; 25 → 3). Progress 55..120
                // maps to (progress / 20) * 5 with integer division (60 → 15, 120 → 30). Progress
                // 41..54 leaves the previous text unchanged.
                if (progress <= 40) {
                    minutes = (int) (progress*0.1 + 1);
                    timeText = Integer.toString(minutes);
                    timeLabel.setText(minutes + "min");
                }else {
                    if (progress >= 55 && progress <=125) {
                        minutes = progress / 20 * 5;
                        timeText = Integer.toString(minutes);
                        timeLabel.setText(minutes + "min");
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //laukia kol gaus duomenis is serverio
        // The wait runs off the main thread; the screen is filled in once it ends, if the user is
        // still on it.
        new Thread(() -> {
            boolean reached = antiCrash();
            // Moves back to the main thread, where the views may be changed.
            view.post(() -> {
                if (!isAdded()) return;
                if (!reached){
                    startActivity(new Intent(getActivity(), SplScreanNoInternet.class)); //nepavyko gauti duomenu is serverio
                }else {
                    //isskaiciuoja serverio duomenis
                    duomenuIsskaidymas();
                    //issikaiciuoja hosto ip
                    linkUdp = link[0].substring(link[0].indexOf("//") + 2);
                    linkUdp = linkUdp.substring(0, linkUdp.indexOf("/"));
                    //pagal versija nustato kur ko ieskoti is gautu duomenu
                    //jei versija lygi 0.2 ar mazesne
                    if (dongleVersion.equals("") || Double.parseDouble(dongleVersion) <= 0.2) {
                        gettingReadyOldVersion();
                    } else if (Double.parseDouble(dongleVersion) < 0.3 && Double.parseDouble(dongleVersion) >= 0.2) {
                        gettingReadyNewVersion();
                    } else if (Double.parseDouble(dongleVersion) >= 0.3) {
                        gettingReadyNewVersion1();
                    }
                    //kad slierius neturetu rado reiksmiu >=1 tai darau kintamaji kuris per if sakinius patikrina serverio reiksmiu koki yra intervala ir padaro ji apvalu
                    if (putimoGaliaInt > 30) {
                        putimoGaliaInt = 30;
                        galia.setProgress(30);
                        galiaSliderio = String.valueOf(putimoGaliaInt + 70);
                        powerLabel.setText(galiaSliderio + "%");
                        activity.webSiuntimasSuParametru(link[0] + "cmd?" + "sr12=", galiaSliderio);
                    } else {
                        if (putimoGaliaInt > 25 && putimoGaliaInt < 30) {
                            putimoGaliaInt = 25;
                            galia.setProgress(25);
                            galiaSliderio = String.valueOf(putimoGaliaInt + 70);
                            powerLabel.setText(galiaSliderio + "%");
                            activity.webSiuntimasSuParametru(link[0] + "cmd?" + "sr12=", galiaSliderio);
                        } else {
                            if (putimoGaliaInt > 20 && putimoGaliaInt < 25) {
                                putimoGaliaInt = 20;
                                galia.setProgress(20);
                                galiaSliderio = String.valueOf(putimoGaliaInt + 70);
                                powerLabel.setText(galiaSliderio + "%");
                                activity.webSiuntimasSuParametru(link[0] + "cmd?" + "sr12=", galiaSliderio);
                            } else {
                                if (putimoGaliaInt > 15 && putimoGaliaInt < 20) {
                                    putimoGaliaInt = 15;
                                    galia.setProgress(15);
                                    galiaSliderio = String.valueOf(putimoGaliaInt + 70);
                                    powerLabel.setText(galiaSliderio + "%");
                                    activity.webSiuntimasSuParametru(link[0] + "cmd?" + "sr12=", galiaSliderio);
                                } else {
                                    if (putimoGaliaInt > 10 && putimoGaliaInt < 15) {
                                        putimoGaliaInt = 10;
                                        galia.setProgress(10);
                                        galiaSliderio = String.valueOf(putimoGaliaInt + 70);
                                        powerLabel.setText(galiaSliderio + "%");
                                        activity.webSiuntimasSuParametru(link[0] + "cmd?" + "sr12=", galiaSliderio);
                                    } else {
                                        if (putimoGaliaInt > 5 && putimoGaliaInt < 10) {
                                            putimoGaliaInt = 5;
                                            galia.setProgress(5);
                                            galiaSliderio = String.valueOf(putimoGaliaInt + 70);
                                            powerLabel.setText(galiaSliderio + "%");
                                            activity.webSiuntimasSuParametru(link[0] + "cmd?" + "sr12=", galiaSliderio);
                                        } else {
                                            // Values below 5 and negative values both become 0,
                                            // shown as "70%".
                                            if (putimoGaliaInt > 0 && putimoGaliaInt < 5 || putimoGaliaInt <0) {
                                                putimoGaliaInt = 0;
                                                galia.setProgress(0);
                                                galiaSliderio = String.valueOf(putimoGaliaInt + 70);
                                                powerLabel.setText(galiaSliderio + "%");
                                                activity.webSiuntimasSuParametru(link[0] + "cmd?" + "sr12=", galiaSliderio);
                                            }else{
                                                // Exact multiples of 5 in 0..30 need no correction.
                                                // powerText is set equal to galiaSliderio here, so
                                                // slideriuSave sends no power change until the
                                                // slider moves.
                                                galia.setProgress(putimoGaliaInt);
                                                galiaSliderio = String.valueOf(putimoGaliaInt + 70);
                                                powerText = galiaSliderio;
                                                powerLabel.setText(galiaSliderio + "%");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    //ta pati daroma ir laikui
                    laikasInt = Integer.parseInt(sliderioLaikas);
                    if (laikasInt > 30) {
                        laikasInt = 30;
                        sliderioLaikas = Integer.toString(laikasInt);
                    } else {
                        if (laikasInt > 25 && laikasInt < 30) {
                            laikasInt = 25;
                            sliderioLaikas = Integer.toString(laikasInt);
                        } else {
                            if (laikasInt > 20 && laikasInt < 25) {
                                laikasInt = 20;
                                sliderioLaikas = Integer.toString(laikasInt);
                            } else {
                                if (laikasInt > 15 && laikasInt < 20) {
                                    laikasInt = 15;
                                    sliderioLaikas = Integer.toString(laikasInt);
                                } else {
                                    if (laikasInt > 10 && laikasInt < 15) {
                                        laikasInt = 10;
                                        sliderioLaikas = Integer.toString(laikasInt);
                                    } else {
                                        if (laikasInt > 5 && laikasInt < 10) {
                                            laikasInt = 5;
                                            sliderioLaikas = Integer.toString(laikasInt);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    //susitvarkau jei laikas yra maziau 6, kitu atveju dar kitiems
                    if (laikasInt < 6) {
                        // Inverse of the slider mapping: 1..5 min gives (min - 1) / 0.1, for example 3 →
                        // 20; larger values give min * 4 but at least 55, for example 10 → 55, 15 → 60.
                        laikas.setProgress((int) ((laikasInt-1)/0.1));
                        timeLabel.setText(sliderioLaikas + "min");
                    } else {
                        laikas.setProgress(Math.max(laikasInt * 4, 55));
                        timeLabel.setText(sliderioLaikas + "min");
                    }
                    if (kalendoriausFunkcija.equals("0")){ //0 - nuimu planuokles zenkliuka
                        MainActivity.calenderBadegDown();
                    } else if (kalendoriausFunkcija.equals("1")){ //1 - rodau planuokles zenkliuka
                        MainActivity.calenderBadegUp();
                    } else if (kalendoriausFunkcija.equals("255")){ //255 - perrasau planuokles reiksmes ir isjungiu automatini rezima
                        // The 28 entries are filled before ClientSend1 starts, since its loop
                        // reads every slot.
                        uzpildymas(perrasauBlogasReiksmes);
                        activity.webSiuntimasSuParametru(link[0], "cmd?automodeset=0");
                        // The UDP send runs on its own thread because it sleeps between datagrams.
                        new Thread(new ClientSend1()).start();
                    }

                    // Resumes a boost started on an earlier view. If the stored end time is still
                    // ahead, the remainder drives a new timer: 90 000 ms left gives a first tick
                    // of "STOP  01 : 30 ". A past or zero millis leaves the button at START with
                    // check false.
                    long millis3 = new Date().getTime();
                    if (millis > millis3) {
                        long millis2 = millis - millis3;
                        boost.setBackgroundResource(R.drawable.enalbed_button_background);
                        boost.setTextColor(getResources().getColor(R.color.black));
                        check = true;
                        waitTimer = new CountDownTimer(millis2, 1000) {
                            //kas sekunde atnaujina likusi laika mygtuke
                            public void onTick(long millisUntilFinished) {
                                // Minutes wrap at 60 because of % 60; the slider allows at most 30
                                // minutes.
                                int sek = (int) (millisUntilFinished / 1000) % 60;
                                int min = (int) ((millisUntilFinished / (60 * 1000)) % 60);
                                text = String.format("%02d : %02d ", min, sek);
                                boost.setText("STOP  " + text);
                            }
                            //pasibaigus laikui isjungia boost
                            public void onFinish() {
                                check = false;
                                boost.setBackgroundResource(R.drawable.calendar_button_color);
                                boost.setTextColor(getResources().getColor(R.color.white));
                                // A countdown that ends on its own sends the same stop command as
                                // a manual stop.
                                activity.webSiuntimas(link[0] + "cmd?sc74=1");
                                boost.setText("START");
                            }
                        }.start();
                    }
                    // The click listener is attached only after the data has loaded, so the button
                    // does nothing before that.
                    boost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StartContinueTimer();
                        }
                    });
                }
            });
        }).start();
        } else {
            startActivity(new Intent(getActivity(), SplScreanNoInternet.class)); //nepavyko gauti duomenu is serverio
        }
        return view;
    }

    //metodas paleidziantis arba sustabdantis boost laikmati
    private void StartContinueTimer() {
        // When idle, it sends the changed slider values by UDP, then sc73=1, and starts a
        // countdown below. When running, it stops: it sends sc74=1, resets the button, clears
        // millis and cancels the timer.
        if (!check) {
            slideriuSave();
            activity.webSiuntimas(link[0]+"cmd?sc73=1");
        } else {
            activity.webSiuntimas(link[0]+"cmd?sc74=1");
            boost.setBackgroundResource(R.drawable.calendar_button_color);//mygtukai nusistato default kokie buvo duomenys is atmintines
            boost.setTextColor(getResources().getColor(R.color.white));
            check = false;
            // Zero marks that no boost is pending, so a later onCreateView does not resume one.
            millis=0;
            Toast.makeText(getContext(), "Ventilation boost deactivated",Toast.LENGTH_LONG).show(); //pranesimas
            boost.setText("START"); //mygtukai nusistato default kokie buvo duomenys is atmintines
            if (waitTimer != null) {
                waitTimer.cancel();
                waitTimer = null;
            }
            // Returning here keeps the start code below from running right after a stop.
            return;
        }
        //konvertuoja int is minutes i milliseconds
        int collectTime = Integer.valueOf(timeText);
        // Minutes to milliseconds: 15 becomes 900 000, well inside int range for the 30-minute
        // maximum.
        int endTime2 = collectTime * 1000 * 60;
        boost.setBackgroundResource(R.drawable.enalbed_button_background);
        boost.setTextColor(getResources().getColor(R.color.black));
        check = true;
        // The absolute end time lets onCreateView work out the time left when the view is rebuilt.
        millis = new Date().getTime() + endTime2;
        Toast.makeText(getContext(), "Ventilation boost activated",Toast.LENGTH_LONG).show();//pranesmims

        // Ticks every 1000 ms; each tick rewrites the button label with the time left.
        waitTimer = new CountDownTimer(endTime2, 1000) {
            //kas sekunde atnaujina likusi laika mygtuke
            public void onTick(long millisUntilFinished) {
                int sek = (int) (millisUntilFinished / 1000) % 60;
                int min = (int) ((millisUntilFinished / (60 * 1000)) % 60);
                text = String.format("%02d : %02d ", min, sek);
                boost.setText("STOP  " + text);
            }

            //pasibaigus laikui isjungia boost
            public void onFinish() {
                // millis is not reset here, but it is already in the past, so the resume check in
                // onCreateView skips it.
                check = false;
                boost.setBackgroundResource(R.drawable.calendar_button_color);
                boost.setTextColor(getResources().getColor(R.color.white));
                activity.webSiuntimas(link[0]+"cmd?sc74=1");
                boost.setText("START");
            }
        }.start();
    }


    /**
     * A static nested class so the static slideriuSave can start it; it reads only static fields.
     * Non-null slots go to linkUdp on port 9000, 10 ms apart. Slot 2 is never assigned in this
     * class, so it stays null and is skipped.
     */
    public static class ClientSend implements Runnable{
        public void run() {
            try{
                DatagramSocket clientSocket = new DatagramSocket();
                InetAddress ip =  InetAddress.getByName(linkUdp);
                byte[] sendData;
                for (int i = 0; i < slideriuIrasymas.length; i++) {
                    if (slideriuIrasymas[i]!=null) {
                        sendData = slideriuIrasymas[i].getBytes();
                        DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, ip, 9000);
                        clientSocket.send(sendPacket);
                        Thread.sleep(10);
                    }
                }
                clientSocket.close();
            } catch (SocketException e) {
                Log.e("Udp:", "Socket Error:", e);
            } catch (IOException e) {
                Log.e("Udp Send:", "IO Error:", e);
            }catch (InterruptedException e){
                e.printStackTrace();}
        }
    }

    //grazina boost pabaigos laika milisekundemis
    public static long getBoostTime() {
        // 0 when no boost end time is recorded.
        return millis;
    }

    //nuskaito galia, laika ir planuokles busena pagal senos versijos duomenu isdestyma
    private void gettingReadyOldVersion(){
        // Field layout for versions up to 0.2 (or empty): slot 3 equal to "0" triggers cmd?sr11=1,
        // slot 4 is the power percent, slot 5 the minutes, slot 18 the calendar state. antiCrash
        // required 18 commas, so slot 18 exists. Integer.parseInt throws on a non-numeric power.
        if(visosReiksmes[3].equals("0")){
            activity.webSiuntimas(link[0]+"cmd?sr11=1");
        }
        galiaSliderio = visosReiksmes[4];
        putimoGaliaInt = Integer.parseInt(galiaSliderio);
        putimoGaliaInt = putimoGaliaInt - 70;
        sliderioLaikas = visosReiksmes[5];
        kalendoriausFunkcija = visosReiksmes[18];
    }
    private void gettingReadyNewVersion(){
        // Layout for versions from 0.2 up to below 0.3: check at slot 5, power at 6, minutes at 7,
        // calendar at 31. The 31 commas required give 32 fields, so slot 31 exists.
        if(visosReiksmes[5].equals("0")){
            activity.webSiuntimas(link[0]+"cmd?sr11=1");
        }
        galiaSliderio = visosReiksmes[6];
        putimoGaliaInt = Integer.parseInt(galiaSliderio);
        putimoGaliaInt = putimoGaliaInt - 70;
        sliderioLaikas = visosReiksmes[7];
        kalendoriausFunkcija = visosReiksmes[31];
    }
    private void gettingReadyNewVersion1(){
        // Layout from 0.3 on: same slots as the previous method, except the calendar state at 37,
        // which the 37 required commas make sure is present.
        if(visosReiksmes[5].equals("0")){
            activity.webSiuntimas(link[0]+"cmd?sr11=1");
        }
        galiaSliderio = visosReiksmes[6];
        putimoGaliaInt = Integer.parseInt(galiaSliderio);
        putimoGaliaInt = putimoGaliaInt - 70;
        sliderioLaikas = visosReiksmes[7];
        kalendoriausFunkcija = visosReiksmes[37];
    }
}
