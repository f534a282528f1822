/*
 * Shows how much of the supply and exhaust air filters' service life has been used, lets the user
 * pick each filter type and confirm a filter change, and sends these choices to a device over
 * HTTP. onCreateView requests the device's state with cmd?GA. A background thread then waits in
 * antiCrash until a reply with enough comma-separated fields has arrived. On the main thread,
 * duomenuIsskaidymas splits that reply into visosReiksmes, and one of the three gettingReady
 * methods reads limits, used hours and filter types from index positions chosen by the device
 * version. Those fields drive the percentage labels, the warning icons, the spinner listeners and
 * the change dialogs. visaInformacija is the only field written off the main thread, and the split
 * must run after antiCrash returns true and before any gettingReady method reads the array.
 */
package com.application.oxygen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FilterFragment extends Fragment {
    /**
     * Results of used hours times 100 divided by a filter limit; they are computed as doubles and
     * only shown after being cast into procentas and capped at 100.
     */
    private double IFIltroProcentai,OFIltroProcentai;
    private TextView procIe,procIs;
    private Spinner spinnerInput, spinnerOutput;
    private Button filter1, filter2;
    private View supplyFormView, exhaustFormView;
    AlertDialog.Builder builderS, builderE;
    private ImageButton supplyCancel, supplyAccept, exhaustCancel, exhaustAccept, market;
    /**
     * Limit hours for the three filter classes, each with a ProcHours twin set to 90 % of it,
     * which is the point where the warning icon appears.
     */
    private double filterClass7Hours,filterClass5Hours,filterClass3Hours,filterClass3HoursProc,filterClass5HoursProc,filterClass7HoursProc;
    /**
     * Used hours and the currently selected type index for the supply (Inp) and exhaust (Sal)
     * filters, parsed from the device reply; the type indexes also match the spinner positions.
     */
    private int InputFiltroLaikas, outputFilterLaikas, esamonoFiltroTipasInp, esamonoFiltroTipasSal;
    AlertDialog dialog;
    private String kalendoriausFunkcija;
    /**
     * Written by OkHttp callback threads and polled by the thread running antiCrash; volatile
     * makes each new reply visible to that thread without locking.
     */
    private volatile String visaInformacija;
    private ImageView sauktukas;
    /**
     * Shared by both spinner listeners and settingUpFiltersOnStartUp as a scratch value; it always
     * holds the last percentage shown, capped at 100.
     */
    int procentas = 0;
    private MainActivity activity;
    /**
     * Replaced as a whole in onCreateView by MainActivity.getMyData(); index 0 is the base URL
     * that every command string is appended to.
     */
    private String[] link = new String[5];
    /**
     * Filled by uzpildymas with 28 schedule commands that ClientSend1 sends one per datagram.
     */
    private final String[] perrasauBlogasReiksmes = new String[28];
    /**
     * Holds the fields of the device reply; 40 slots allow replies with up to 39 commas.
     */
    private final String[] visosReiksmes = new String[40];
    /**
     * Host part of link[0], cut out in onCreateView and used by ClientSend1 as the UDP
     * destination.
     */
    private String linkUdp = "";
    private String dongleVersion = "";


    /**
     * Counts selection callbacks from both spinners together; the listeners send a type change
     * only once it has passed a threshold, so the first callbacks send nothing.
     */
    private Integer counter=0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_filter, container, false);
        activity = (MainActivity) getActivity();
        procIe = v.findViewById(R.id.procAteinancio);
        procIs = v.findViewById(R.id.procIseinancio);
        // A null result skips all network work and opens SplScreanNoInternet instead (the else
        // branch at the end).
        link = MainActivity.getMyData();
        dongleVersion = MainActivity.getVersion();
        if (link != null) {
            if (!link[1].equals("http://")) {
                link[0] = ManualActivity.getLastIp();
            }

        // The reply arrives on an OkHttp worker thread. Only visaInformacija carries it to the
        // thread that waits for it in antiCrash.
        OkHttpClient client = new OkHttpClient();///atidaromas rysys
        // Every request in this class uses this same URL; a successful reply body has its newlines
        // turned into commas, so all values can be split on commas alone.
        Request request = new Request.Builder().url(link[0] + "cmd?GA").build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // A failed or unsuccessful response leaves visaInformacija null, and antiCrash
                // then requests it again.
                if (response.isSuccessful()) {
                    visaInformacija = response.body().string();
                    visaInformacija = visaInformacija.replace("\n", ",");//nuskaitoma visa informacija is esp
                }
            }
        });
        //------------------------------------///////
        // The wait runs off the main thread; the screen is filled in once it ends, if the user is
        // still on it.
        new Thread(() -> {
            // Blocks for several seconds in the worst case (sleeps of 50, 299, 333 and 1000–2000
            // ms), which is why it runs on its own thread and not inside onCreateView.
            boolean reached = antiCrash();
            // Everything that touches views runs inside v.post on the main thread, and isAdded()
            // drops the work if the fragment has been detached during the wait.
            v.post(() -> {
                   if (!isAdded()) return;
                   if(reached==false){
                       startActivity(new Intent(getActivity(), SplScreanNoInternet.class));
                   }else{
                       // Must come before the gettingReady call, because those methods parse fixed
                       // indexes of visosReiksmes that this split fills.
                       duomenuIsskaidymas();

                       linkUdp = link[0].substring(link[0].indexOf("//") + 2);// isskaidom varda ir porta
                       linkUdp = linkUdp.substring(0, linkUdp.indexOf("/"));


                       ///////// tikrinamas firmwareVersija /////////
                       if(!dongleVersion.equals("")) {
                           // Chooses the reply layout by version: "0.2" or lower uses the old
                           // layout, "0.25" the middle one, "0.3" or higher the newest. An empty
                           // version falls back to the old layout. A non-numeric version makes
                           // parseDouble throw NumberFormatException.
                           if (Double.parseDouble(dongleVersion)<=0.2){

                               gettingReadyOldVersion(); //sena versija
                           } else if (Double.parseDouble(dongleVersion)<0.3 && Double.parseDouble(dongleVersion)>=0.2) {

                               gettingReadyNewVersion(); // nauja versija

                           } else if (Double.parseDouble(dongleVersion)>=0.3) {

                               gettingReadyNewVersion1();//nauja versija

                           }
                       }else{

                           gettingReadyOldVersion();
                       }

                       // Each gettingReady method sets kalendoriausFunkcija, so it is non-null
                       // here; "0" and "1" change the calendar badge, "255" writes default
                       // schedules, and any other value does nothing.
                       if (kalendoriausFunkcija.equals("0")) {
                           MainActivity.calenderBadegDown();
                       } else if (kalendoriausFunkcija.equals("1")) {
                           MainActivity.calenderBadegUp();
                       } else if (kalendoriausFunkcija.equals("255")) {
                           // Fills the 28 commands before ClientSend1 starts, because that thread
                           // reads the array right away.
                           uzpildymas(perrasauBlogasReiksmes);
                           // Sends automodeset=0 over HTTP, and then the 28 schedule commands go
                           // out over UDP on a separate thread.
                           activity.webSiuntimasSuParametru(link[0], "cmd?automodeset=0");
                           new Thread(new ClientSend1()).start();
                       }
                //------------------------------------///////


                        spinnerInput = v.findViewById(R.id.filter_spinner2);
                        spinnerOutput = v.findViewById(R.id.filter_spinner);

                    /////// spinneriu numatymai
                    CustomSpinnerAdapter inputAdapter;
                    CustomSpinnerAdapter outputAdapter;
                    // Both branches build the same three input images and one output image; only
                    // the drawable set differs with the tablet resource flag.
                    if (!getResources().getBoolean(R.bool.tablet)) {


                        // Image order defines the type codes: position 0, 1 and 2 are the values
                        // sent as sr45 and compared with esamonoFiltroTipasInp.
                        inputAdapter = new CustomSpinnerAdapter(activity, new Integer[]{R.drawable.ic_filterf7tablet, R.drawable.ic_filtercabontablet, R.drawable.ic_filterm5tablet});
                        outputAdapter = new CustomSpinnerAdapter(activity, new Integer[]{R.drawable.ic_apsuktasm55tablet});

                    } else {



                        ////setting up spinneriu images
                        inputAdapter = new CustomSpinnerAdapter(activity, new Integer[]{R.drawable.ic_filterf7, R.drawable.ic_filtercabon, R.drawable.ic_filterm5});
                        outputAdapter = new CustomSpinnerAdapter(activity, new Integer[]{R.drawable.ic_apsuktasm55});

                    }
                    // Input spinner positions map to type codes 0, 1 and 2.
                    spinnerInput.setAdapter(inputAdapter);

                    //////// jeigu yra tik vienas elementas, spinneris bus disablintas
                    if (outputAdapter.getHowManyElements() <= 1) {

                        spinnerOutput.setEnabled(false);
                        spinnerOutput.setClickable(false);

                    }

                    spinnerOutput.setAdapter(outputAdapter);



                    filter1 = v.findViewById(R.id.filer1);
                    filter2 = v.findViewById(R.id.filer2);

                    ///// forma uzpopupinant info apie filtra pakeitima
                    supplyFormView = inflater.inflate(R.layout.form_elements, null, false);
                    exhaustFormView = inflater.inflate(R.layout.form_elements1, null, false);

                    // Two builders are kept, one per dialog form, and reused on each button press.
                    builderE = new AlertDialog.Builder(getContext());
                    builderS = new AlertDialog.Builder(getContext());


                    //// sauktuko ikona su animacija
                    sauktukas = v.findViewById(R.id.saukt);

                    ////marketo ikona su animacija
                    market = v.findViewById(R.id.market);

                    ///// mirksejimo efektas ikonoms
                    Animation animation = new AlphaAnimation(1.00f, 0.00f);

                    animation.setDuration(1000); // vieno mirktelejimo laikas (1000 ms = 1 s)

                    animation.setInterpolator(new LinearInterpolator());

                    animation.setRepeatCount(Animation.INFINITE); // kiek kartu (-1- begalybe)

                    animation.setRepeatMode(Animation.REVERSE); // atgal

                    /// paspaudus ant spinnerio issaukiama info
                    spinnerInput.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                            // Computes the percentage for the chosen type, e.g. 450 used hours
                            // against a 500-hour limit gives 450*100/500.0 = 90.0, shown as "90%".
                            // With a zero limit the double division gives Infinity, whose int cast
                            // is clamped to 100, or NaN, which casts to 0.
                            switch (position) {

                                case 0:
                                    IFIltroProcentai = InputFiltroLaikas * 100 / filterClass7Hours;
                                    procentas = (int) IFIltroProcentai;
                                    if (procentas > 100)
                                        procentas = 100;
                                    procIe.setText(procentas + "%");
                                    //// tikrinam ar nelygu
                                    if (esamonoFiltroTipasInp != position) {
                                        // Sends sr45 only when the position differs from the
                                        // stored type and counter is already at least 1, so the
                                        // first callback from either spinner never sends.
                                        if(counter>=1) {
                                            esamonoFiltroTipasInp = position;
                                            activity.webSiuntimasSuParametru(link[0], "cmd?sr45=" + position);
                                        }
                                    }
                                    // Incremented on every input callback, whether or not a
                                    // command was sent.
                                    counter++;

                                    break;

                                case 1:
                                    IFIltroProcentai = InputFiltroLaikas * 100 / filterClass5Hours;
                                    procentas = (int) IFIltroProcentai;
                                    if (procentas > 100)
                                        procentas = 100;
                                    procIe.setText(procentas + "%");
                                    if (esamonoFiltroTipasInp != position) {
                                        if(counter>=1) {
                                            esamonoFiltroTipasInp = position;
                                            activity.webSiuntimasSuParametru(link[0], "cmd?sr45=" + position);
                                        }
                                    }
                                    counter++;

                                    break;

                                // Uses filterClass5Hours as the limit for position 2, the same
                                // limit as position 1.
                                case 2:
                                    IFIltroProcentai = InputFiltroLaikas * 100 / filterClass5Hours;
                                    procentas = (int) IFIltroProcentai;

                                    if (procentas > 100)
                                        procentas = 100;
                                    procIe.setText(procentas + "%");

                                    if (esamonoFiltroTipasInp != position) {
                                        if(counter>=1) {
                                            esamonoFiltroTipasInp = position;
                                            activity.webSiuntimasSuParametru(link[0], "cmd?sr45=" + position);
                                        }
                                    }
                                    counter++;

                                    break;
                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    spinnerOutput.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                            switch (position) {

                                // Position 0 stores the new exhaust type without sending sr46 and
                                // without advancing counter.
                                case 0:
                                    IFIltroProcentai = outputFilterLaikas * 100 / filterClass3Hours;
                                    procentas = (int) IFIltroProcentai;
                                    if (procentas > 100)
                                        procentas = 100;
                                    procIs.setText(procentas + "%");
                                    esamonoFiltroTipasSal = position;

                                    break;

                                case 1:
                                    IFIltroProcentai = outputFilterLaikas * 100 / filterClass5Hours;
                                    procentas = (int) IFIltroProcentai;
                                    if (procentas > 100)
                                        procentas = 100;
                                    procIs.setText(procentas + "%");
                                    if (esamonoFiltroTipasSal != position) {
                                        // Needs counter of 2 or more, a higher threshold than the
                                        // input listener, because both listeners share the
                                        // counter.
                                        if(counter>=2) {
                                            esamonoFiltroTipasSal = position;
                                            activity.webSiuntimasSuParametru(link[0], "cmd?sr46=" + position);
                                        }
                                    }
                                    counter++;

                                    break;
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // Each button opens a first confirmation form; the reset command is sent only
                    // after the second Yes in alertForm.
                    filter1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            FormosSukurimasTiekiamo("Have you really changed the input air filter?");//atidaro tiekiamo filtro pakeitimo dialoga
                        }
                    });

                    filter2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            FormosSukurimasSalinimo("Have you really changed the exhaust air filter?");//atidaro salinamo filtro pakeitimo dialoga
                        }
                    });

                    market.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://shop.example/produkto-kategorija/filtru-komplektai/")));
                        }
                    });



                    // Decides the supply warning state from the device values: the icon shows once
                    // used hours reach 90 % of the limit, and blinking starts only past the full
                    // limit. For example, with a 1000-hour limit, 950 hours shows the icon, and
                    // 1001 also blinks.
                    switch (esamonoFiltroTipasInp) {
                        case 0:
                            IFIltroProcentai = InputFiltroLaikas * 100 / filterClass7Hours;
                            if (filterClass7HoursProc <= InputFiltroLaikas)
                                sauktukas.setVisibility(View.VISIBLE);

                            if (filterClass7Hours < InputFiltroLaikas)
                                Animacija(animation);
                            break;

                        case 1:
                            IFIltroProcentai = InputFiltroLaikas * 100 / filterClass5Hours;
                            if (filterClass5HoursProc <= InputFiltroLaikas)
                                sauktukas.setVisibility(View.VISIBLE);

                            if (filterClass5Hours < InputFiltroLaikas)
                                Animacija(animation);

                            break;

                        case 2:
                            IFIltroProcentai = InputFiltroLaikas * 100 / filterClass5Hours;
                            if (filterClass5HoursProc <= InputFiltroLaikas)
                                sauktukas.setVisibility(View.VISIBLE);

                            if (filterClass5Hours < InputFiltroLaikas)
                                Animacija(animation);
                            break;
                    }

                    // The exhaust checks use a strict < on the 90 % threshold, so reaching exactly
                    // 90 % does not show the icon here, unlike the supply checks.
                    switch (esamonoFiltroTipasSal) {
                        case 0:
                            OFIltroProcentai = outputFilterLaikas * 100 / filterClass3Hours;
                            if (filterClass3HoursProc < outputFilterLaikas)
                                sauktukas.setVisibility(View.VISIBLE);

                            if (filterClass3Hours < outputFilterLaikas)
                                Animacija(animation);
                            break;

                        case 1:
                            OFIltroProcentai = outputFilterLaikas * 100 / filterClass5Hours;
                            if (filterClass5HoursProc < outputFilterLaikas)
                                sauktukas.setVisibility(View.VISIBLE);

                            if (filterClass5Hours < outputFilterLaikas)
                                Animacija(animation);

                            break;


                    }
                }
                // Posted from inside v.post, so the Handler is bound to the main looper and
                // settingUpFiltersOnStartUp runs about 100 ms later on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       settingUpFiltersOnStartUp();
                    }
                },100);
            });
        }).start();
        }else{
            // Without link data there is nothing to request, so the user is sent to the
            // no-connection screen.
            startActivity(new Intent(getActivity() ,SplScreanNoInternet.class));
        }

        return v;
    }

    /**
     * Shows both percentages for the types read from the device and moves each spinner to the
     * matching position; type values outside the switch cases leave the label and the selection
     * unchanged.
     */
    private void settingUpFiltersOnStartUp(){
        switch (esamonoFiltroTipasInp) {
            case 0:
                // Same formula and 100 % cap as the input listener, e.g. 600 used hours against a
                // 400-hour limit gives 150, shown as 100%.
                IFIltroProcentai = InputFiltroLaikas * 100 / filterClass7Hours;
                procentas = (int) IFIltroProcentai;
                if (procentas > 100)
                    procentas=100;
                procIe.setText(procentas + "%");
                spinnerInput.setSelection(0);
                break;

            case 1:
                IFIltroProcentai = InputFiltroLaikas * 100 / filterClass5Hours;

                procentas = (int) IFIltroProcentai;
                if (procentas > 100)
                    procentas=100;
                procIe.setText(procentas + "%");
                spinnerInput.setSelection(1);
                break;

            case 2:
                IFIltroProcentai = InputFiltroLaikas * 100 / filterClass5Hours;

                procentas = (int) IFIltroProcentai;
                if (procentas > 100)
                    procentas=100;
                procIe.setText(procentas + "%");
                spinnerInput.setSelection(2);
                break;
        }
        switch (esamonoFiltroTipasSal) {
            case 0:
                // The result goes into IFIltroProcentai even on the exhaust side; only procentas
                // reaches the label.
                IFIltroProcentai = outputFilterLaikas * 100 / filterClass3Hours;
                procentas = (int) IFIltroProcentai;
                if (procentas > 100)
                    procentas=100;
                procIs.setText(procentas + "%");
                spinnerOutput.setSelection(0);
                break;

            case 1:
                IFIltroProcentai = outputFilterLaikas * 100 / filterClass5Hours;
                procentas = (int) IFIltroProcentai;
                if (procentas > 100)
                    procentas=100;
                procIs.setText(procentas + "%");

                spinnerOutput.setSelection(1);
                break;
        }

    }

    /**
     * Layout for versions up to 0.2 or an unknown version: limits at indexes 6–8, types at 9–10,
     * used hours at 16–17 and the calendar value at 18, so the reply needs at least 19 fields,
     * which matches the 18 commas antiCrash waits for.
     */
    private void gettingReadyOldVersion() {


        // parseInt throws NumberFormatException if a field is not a plain integer, e.g. an empty
        // field between two commas.
        filterClass3Hours = Integer.parseInt(visosReiksmes[6]);
        // The integer product is divided by 100.0, so the threshold keeps fractions, e.g. 1005 *
        // 90 / 100.0 = 904.5.
        filterClass3HoursProc = filterClass3Hours * 90 / 100.0; // 90 % riba ispejimui
        filterClass5Hours = Integer.parseInt(visosReiksmes[7]);
        filterClass5HoursProc = filterClass5Hours * 90 / 100.0; // 90 % riba ispejimui
        filterClass7Hours = Integer.parseInt(visosReiksmes[8]);
        filterClass7HoursProc = filterClass7Hours * 90 / 100.0; // 90 % riba ispejimui
        outputFilterLaikas = Integer.parseInt(visosReiksmes[17]); //kiek sunaudotas salinamo filtro laikas
        esamonoFiltroTipasSal = Integer.parseInt(visosReiksmes[10]); // esamas salinamo filtro tipas
        esamonoFiltroTipasInp = Integer.parseInt(visosReiksmes[9]); // esamas tiekiamo filtro tipas( 0 - F7, 1 - anglies, 2 - M5 )
        InputFiltroLaikas = Integer.parseInt(visosReiksmes[16]); //kiek sunaudotas tiekiamo filtro laikas
        kalendoriausFunkcija = visosReiksmes[18];

    }
    /**
     * Layout for versions between 0.2 and 0.3: limits at 11–13, types at 14–15, used hours at
     * 29–30 and the calendar value at 31, matching the 31 commas required in antiCrash.
     */
    private void gettingReadyNewVersion() {


        filterClass3Hours = Integer.parseInt(visosReiksmes[11]); // max filtro laikas
        filterClass3HoursProc = filterClass3Hours*90/100.0; // 90 % riba ispejimui
        filterClass5Hours = Integer.parseInt(visosReiksmes[12]); // max filtro laikas
        filterClass5HoursProc = filterClass5Hours*90/100.0; // 90 % riba ispejimui
        filterClass7Hours = Integer.parseInt(visosReiksmes[13]); // max filtro laikas
        filterClass7HoursProc = filterClass7Hours*90/100.0; // 90 % riba ispejimui
        outputFilterLaikas = Integer.parseInt(visosReiksmes[30]);//kiek sunaudotas salinamo filtro laikas
        esamonoFiltroTipasSal = Integer.parseInt(visosReiksmes[15]);// esamas salinamo filtro tipas
        esamonoFiltroTipasInp = Integer.parseInt(visosReiksmes[14]);// esamas tiekiamo filtro tipas( 0 - F7, 1 - anglies, 2 - M5 )
        InputFiltroLaikas = Integer.parseInt(visosReiksmes[29]);//kiek sunaudotas tiekiamo filtro laikas
        kalendoriausFunkcija = visosReiksmes[31];

    }
    /**
     * Layout for version 0.3 and above: limits at 12–14, types at 15–16, used hours at 34–35 and
     * the calendar value at 37, matching the 37 commas required in antiCrash.
     */
    private void gettingReadyNewVersion1() {


        filterClass3Hours = Integer.parseInt(visosReiksmes[12]); // max filtro laikas
        filterClass3HoursProc = filterClass3Hours*90/100.0; // 90 % riba ispejimui
        filterClass5Hours = Integer.parseInt(visosReiksmes[13]); // max filtro laikas
        filterClass5HoursProc = filterClass5Hours*90/100.0; // 90 % riba ispejimui
        filterClass7Hours = Integer.parseInt(visosReiksmes[14]); // max filtro laikas
        filterClass7HoursProc = filterClass7Hours*90/100.0; // 90 % riba ispejimui
        outputFilterLaikas = Integer.parseInt(visosReiksmes[35]);//kiek sunaudotas salinamo filtro laikas
        esamonoFiltroTipasSal = Integer.parseInt(visosReiksmes[16]);// esamas salinamo filtro tipas
        esamonoFiltroTipasInp = Integer.parseInt(visosReiksmes[15]);// esamas tiekiamo filtro tipas( 0 - F7, 1 - anglies, 2 - M5 )
        InputFiltroLaikas = Integer.parseInt(visosReiksmes[34]);//kiek sunaudotas tiekiamo filtro laikas
        kalendoriausFunkcija = visosReiksmes[37];

    }
    /**
     * Second confirmation; flag 1 resets the supply filter and any other flag resets the exhaust
     * filter. On Yes it sends the reset command, hides the warning icon, stops the blinking, shows
     * 0% and zeroes the local used hours.
     */
    private void alertForm(String message, final int flag) {
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialogInterface, int id) {

                        if (flag == 1) {

                            // Only type codes 0–2 reset anything; another value skips the command
                            // and the label update, but the file clear and toast below still
                            // happen.
                            switch (esamonoFiltroTipasInp) {
                                case 0:
                                case 1:
                                case 2:
                                    sauktukas.setVisibility(View.INVISIBLE);

                                    // The label and the local hours are zeroed right away; the
                                    // device is not read again to confirm the reset.
                                    activity.webSiuntimasSuParametru(link[0], "cmd?sc69=1");
                                    market.clearAnimation();
                                    sauktukas.clearAnimation();
                                    procIe.setText("0%");
                                    InputFiltroLaikas =0;
                                    dialog.cancel();

                                    break;
                            }

                            // Empties config.txt only for the supply reset; the exhaust branch
                            // leaves the file as it is.
                            writeToFile("", getContext());
                            Toast.makeText(getContext(), "Supply filter lifetime updated", Toast.LENGTH_LONG).show();
                        } else {
                            // Exhaust resets apply only for type codes 0 and 1, the two positions
                            // the output spinner can hold.
                            switch (esamonoFiltroTipasSal) {
                                case 0:
                                case 1:
                                    activity.webSiuntimasSuParametru(link[0], "cmd?sc70=1");
                                    sauktukas.setVisibility(View.INVISIBLE);
                                    market.clearAnimation();
                                    sauktukas.clearAnimation();
                                    procIs.setText("0%");
                                    outputFilterLaikas =0;
                                    dialog.cancel();

                                    break;
                            }

                            Toast.makeText(getContext(), "Exhaust filter lifetime updated", Toast.LENGTH_LONG).show();


                        }
                        // dialog is the field holding the first form's dialog, so this closes that
                        // form after the reset or skip; the confirmation dialog closes on its own
                        // after the button press.
                        dialog.cancel();


                    }

                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int id) {

                        Toast.makeText(getContext(), "Canceled", Toast.LENGTH_SHORT).show();

                        // Closes the underlying form as well, so No cancels the whole change.
                        dialog.cancel();

                    }

                })
                .show();
    }
    /**
     * openFileOutput with MODE_PRIVATE replaces the file's contents, so writing "" leaves
     * config.txt empty; a write failure is only logged.
     */
    private void writeToFile(String data, Context context) { // informacijos rasymas i aplikacija
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("config.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }
    private void FormosSukurimasSalinimo(String message) {
        // A View can have only one parent, and the previous dialog still holds this one, so it is
        // detached before setView.
        if (exhaustFormView.getParent() != null) { //sukuriamas dialogo langas su 2 mygtukais
            ((ViewGroup) exhaustFormView.getParent()).removeView(exhaustFormView);
        }

        builderE.setView(exhaustFormView);

        // Listeners are set again on each call so that they capture this call's message and
        // dialog.
        exhaustAccept = exhaustFormView.findViewById(R.id.accept1);
        exhaustCancel = exhaustFormView.findViewById(R.id.cancel1);
        // Yes opens a second confirmation; the actual reset happens only in alertForm.
        exhaustAccept.setOnClickListener(new View.OnClickListener() {// jeigu atsakoma taip
            @Override
            public void onClick(View view) {
                alertForm(message, 0);////atvaizduoti isspaukis
            }
        });
        exhaustCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), "Canceled", Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }
        });
        // A new dialog is created each time and stored in dialog, which the cancel handlers and
        // alertForm close later.
        dialog = builderE.create();
        dialog.show();
    }



    private void FormosSukurimasTiekiamo(String message) {

        // Same detach-and-reuse steps as the exhaust form, but with the supply view and builder.
        if (supplyFormView.getParent() != null) { //sukuriamas dialogo langas su 2 mygtukais
            ((ViewGroup) supplyFormView.getParent()).removeView(supplyFormView);
        }

        builderS.setView(supplyFormView);

        supplyAccept = supplyFormView.findViewById(R.id.accept);
        supplyCancel = supplyFormView.findViewById(R.id.cancel);
        supplyAccept.setOnClickListener(new View.OnClickListener() {// jeigu atsakoma taip
            @Override
            public void onClick(View view) {
                // Passes flag 1, which alertForm treats as the supply filter.
                alertForm(message, 1);////atvaizduoti isspaukis
            }
        });
        supplyCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), "Canceled", Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }
        });
        dialog = builderS.create();
        dialog.show();
    }

    /**
     * Sharing one Animation object keeps both icons blinking in step.
     */
    private void Animacija(Animation animation){
        market.startAnimation(animation);
        sauktukas.startAnimation(animation);

    }
    /**
     * Returns true only when visaInformacija holds a reply with at least as many commas as the
     * version's layout needs; false means the link was not ready or no full reply came in time. It
     * runs on a background thread and may replace visaInformacija by sending new requests.
     */
    public Boolean antiCrash(){

        for(int i = 0; i < 15; i++){
          if(link[0].equals("http://")){
              if(i==14) {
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
        try {
            // Gives the request from onCreateView a head start before polling.
            Thread.sleep(299);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
      // Polls every 333 ms while no reply has arrived and returns false when i reaches 20, i.e.
      // after 19 sleeps, about 6.3 s.
      for(int i = 1;visaInformacija == null;i++){

          if(visaInformacija!=null){
              break;
          }else if(i==20){
              return false;
          }

          try {
              Thread.sleep(333);
          } catch (InterruptedException e) {
              e.printStackTrace();
          }
      }

        /////////// tikrinamas firmwareVersija /////////
        int requiredCommas = 0;
            // Same version ranges as in onCreateView; each count equals the highest index the
            // matching gettingReady method reads, e.g. version "0.25" needs 31 commas for index
            // 31.
            if(!dongleVersion.equals("")) {
                if (Double.parseDouble(dongleVersion)<=0.2){
                    requiredCommas = 18;  //sena versija firmware

                } else if (Double.parseDouble(dongleVersion)<0.3 && Double.parseDouble(dongleVersion)>=0.2) {
                    requiredCommas = 31;  //nauja versija firmware

                } else if (Double.parseDouble(dongleVersion)>=0.3) {
                    requiredCommas = 37; //nauja versija firmware

                }
            }else{

                requiredCommas = 18;

            }

        // requestPending marks that a refetch was already started while the reply was null, so a
        // second null pass waits instead of firing another request.
        boolean requestPending = false;

         // Up to 10 rounds of checking and refetching. A short reply is discarded and requested
         // again with a 2 s wait, and a missing one with a 1 s wait. The method returns false after
         // the 10th round if no reply reached the required count.
         for(int i = 0;i<10;i++) {
             // Counts commas; newlines have already become commas, so a reply split over 32 lines
             // has 31 separators.
             if (visaInformacija != null) {
                 int commaCount = 0;
                 for (int e = 0; e < visaInformacija.length(); e++) {
                     char c = visaInformacija.charAt(e);
                     if (c == ',') {
                         commaCount++;
                     }
                 }
                 if (commaCount >= requiredCommas) { /// kableliu turi buti ne maziau nei reikia versijai
                     return true;
                 } else {
                     // Clears the short reply before requesting again, so a later pass sees either
                     // the new reply or null.
                     visaInformacija = null;

                     Request request = new Request.Builder().url(link[0] + "cmd?GA").build();
                     OkHttpClient client = new OkHttpClient();
                     client.newCall(request).enqueue(new Callback() {
                         @Override
                         public void onFailure(@NonNull Call call, @NonNull IOException e) {
                             e.printStackTrace();
                         }

                         @Override
                         public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                             if (response.isSuccessful()) {
                                 visaInformacija = response.body().string();
                                 visaInformacija = visaInformacija.replace("\n", ",");

                             }
                         }
                     });

                     try {
                         // Waits 2 s for the new reply, then clears requestPending so the next
                         // null pass may send another request.
                         Thread.sleep(2000);
                     } catch (InterruptedException e) {
                         e.printStackTrace();
                     }
                     requestPending = false;


                 }

             }else{
                // The first null pass sends one request and waits 1 s; later null passes do
                // nothing until a reply appears or the rounds run out.
                if(requestPending==false) {
                    visaInformacija = null;

                    Request request = new Request.Builder().url(link[0] + "cmd?GA").build();
                    OkHttpClient client = new OkHttpClient();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                            if (response.isSuccessful()) {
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
                    requestPending = true;
                }

             }

         }


        // Reached when none of the 10 rounds saw a reply with enough commas.
        return false;


    }

    /**
     * Sends each of the 28 schedule commands as its own UDP datagram to linkUdp on port 9000, 100
     * ms apart, so a full run takes about 2.8 s. An exception stops the sending, is logged and
     * leaves the socket unclosed.
     */
    public class ClientSend1 implements Runnable {
        @Override
        public void run() {
            try {
                DatagramSocket socket = new DatagramSocket();
                InetAddress serverAddr = InetAddress.getByName(linkUdp);
                for (int m = 0; m < perrasauBlogasReiksmes.length; m++) {
                    // getBytes() uses the platform default charset; the commands are ASCII, so
                    // each byte is one character.
                    byte[] buf = perrasauBlogasReiksmes[m].getBytes();
                    DatagramPacket packet = new DatagramPacket(buf, buf.length, serverAddr, 9000);
                    socket.send(packet);
                    Thread.sleep(100);
                }
                socket.close(); // socketo uzdarymas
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
     * Fills the given array (here the field it shadows) with 28 commands in 7 groups of 4:
     * SS11..SS14, SS21..SS24 up to SS71..SS74, all ending in "=00:00,21,50,1". For example, m = 5
     * is the second entry of group 2, giving "SS22=00:00,21,50,1".
     */
    public void uzpildymas(String[] perrasauBlogasReiksmes){
        // h is reset to 1 at the first index of each group and counts up to 4 within it.
        int h = 0;
        for (int m = 0; m < 28; m++) { // ciklas kuris sugeneruoja numatytas SS1..SS7 komandas (po 4 kiekvienai)
            if (m >= 0 && m < 4) {
                if (m == 0) {
                    h = 1;
                }
                perrasauBlogasReiksmes[m] = "SS1" + (h) + "=00:00,21,50,1";
                h++;
            }
            if (m >= 4 && m < 8) {
                if (m == 4) {
                    h = 1;
                }
                perrasauBlogasReiksmes[m] = "SS2" + (h) + "=00:00,21,50,1";
                h++;
            }
            if (m >= 8 && m < 12) {
                if (m == 8) {
                    h = 1;
                }
                perrasauBlogasReiksmes[m] = "SS3" + (h) + "=00:00,21,50,1";
                h++;
            }
            if (m >= 12 && m < 16) {
                if (m == 12) {
                    h = 1;
                }
                perrasauBlogasReiksmes[m] = "SS4" + (h) + "=00:00,21,50,1";
                h++;
            }
            if (m >= 16 && m < 20) {
                if (m == 16) {
                    h = 1;
                }
                perrasauBlogasReiksmes[m] = "SS5" + (h) + "=00:00,21,50,1";
                h++;
            }
            if (m >= 20 && m < 24) {
                if (m == 20) {
                    h = 1;
                }
                perrasauBlogasReiksmes[m] = "SS6" + (h) + "=00:00,21,50,1";
                h++;
            }
            if (m >= 24 && m < 28) {
                if (m == 24) {
                    h = 1;
                }
                perrasauBlogasReiksmes[m] = "SS7" + (h) + "=00:00,21,50,1";
                h++;
            }

        }
    }
    /**
     * Splits visaInformacija on commas into visosReiksmes. Example: "a,b,c" has 2 commas and gives
     * [a, b, c]. A copy of the string is consumed as it goes; the field keeps the whole reply.
     * More than 39 commas would not fit the 40-slot array. A null reply throws here,
     * so antiCrash must have returned true first.
     */
    public void duomenuIsskaidymas(){
        // A copy, so a late reply that replaces the field cannot change it mid-split.
        String visaInformacija = this.visaInformacija;
        // The comma count sets how many slots are filled: commaCount + 1 in total.
        int commaCount = 0;

        for (int e = 0; e < visaInformacija.length(); e++) {//ciklas suskaiciuoja kiek buvo kableliu tarp duomenu
            char c = visaInformacija.charAt(e);
            if (c == ',') {
                commaCount++;
            }
        }

        for (int indeksas = 0; indeksas <= commaCount; indeksas++) {//ciklas kuris supildo duomenis i masyva iskirstydamas kableliais ir palieka paskutini elementa
            // The last field has no comma after it, so the rest of the string is stored as is.
            if (indeksas == commaCount){
                visosReiksmes[indeksas] = visaInformacija;

                break;}
            // Takes the text before the first comma and then drops it together with that comma,
            // e.g. "12,7" stores "12", dydis is 3, and "7" remains.
            visosReiksmes[indeksas] = visaInformacija.substring(0, visaInformacija.indexOf(","));

            int dydis = visosReiksmes[indeksas].length() + 1;

            visaInformacija = visaInformacija.substring(dydis);

        }
    }

}
