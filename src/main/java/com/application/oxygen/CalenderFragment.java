/*
 * Lets the user edit a weekly schedule on a network device, with four slots per day, each holding
 * a time and a flow value. The four TimePickers and four NumberPickers are shared by all seven day
 * checkboxes. On creation it reads a base URL from MainActivity and, from calendarFragment1, the
 * selected day flag plus the stored data. It splits the selected day's four entries into
 * isskaidytosReiksmes and shows them. Whenever exactly one day is checked, its stored values in
 * spalvosKeitimoMatrica are reloaded onto the pickers. Pickers that differ from a checked day's
 * stored values are greyed and recorded in the shared spalvinimo flags, which the change
 * listeners, the checkbox handlers and sort keep in step. Save sorts the slots by time, turns them
 * into "SS"-prefixed messages for every checked day and sends them as UDP packets on a background
 * thread, followed by an HTTP command; reload puts back the flag day's stored values.
 */
package com.application.oxygen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * All screen state lives in instance fields and every handler runs on the UI thread, except
 * ClientSend. ClientSend runs on its own thread and reads slotMessages and linkUdp from there.
 */
public class CalenderFragment extends Fragment {

    private MainActivity activityMain;
    /**
     * Reassigned to the system Resources on every set_timepicker_text_colour call. It is used
     * there to look up the framework ids of a TimePicker's inner hour, minute and amPm pickers.
     */
    Resources system;

    //Visi mygtukai kurie aktyvuojami/naudojami
    private ImageButton daug, vienas;
    /**
     * save sends the edited slots and reload restores the stored ones. Both start disabled. They
     * are enabled by any picker change, or by dvejuDienuPatikrinimasIrSpalvinimas once two or more
     * days are checked.
     */
    private Button save, reload;

    //Checkboxai pagal savaites dienas
    private CheckBox one, two, three, four, five, six, seven;

    //Flow ir laiko nustatymai
    private NumberPicker flow1, flow2, flow3, flow4;
    /**
     * flowN and timeN together form slot N-1, so flow1 and time1 are slot 0. The same four pickers
     * serve every day, which is why checking a day either loads that day's stored rows onto them
     * or compares them against those rows.
     */
    private TimePicker time1, time2, time3, time4;

    //Reiksmiu patikrinimai ar tam tikra diena yra naudojama
    private boolean pirmadienis = false, antradienis = false, treciadienis = false, ketvirtadienis = false, penktadienis = false, sestadienis = false, sekmadienis = false;
    /**
     * The seven day booleans above record which boxes are checked, and several can be true at
     * once. This array instead marks the single day last checked or unchecked.
     * dabarinesDienosPatikrinimas leaves one index true, and matriSpalv, atspalvinimasVienosDienos
     * and sort use the first true index to choose which four flag rows to touch.
     */
    private final Boolean [] dabartineDiena = new Boolean[7];

    //Masyvai skirti palyginimui ar buvo pakeistos reiksmes
    private final Boolean spalvinimo[][] = new Boolean[28][2];
    /**
     * Replaced by calendarFragment1.getFlag() when link data exists. Only "1" to "7" select a day
     * (box one to seven); "-1" or any other value leaves every box unchecked, and reload then does
     * nothing.
     */
    private String flag = "-1";

    //Laikymu masyvai skirti visoks reiksmes ir nustatymas IP:
    private String [] link = new String[5];
    /**
     * Host part of link[0], between "//" and the next "/", which ClientSend resolves and sends
     * packets to.
     */
    private String linkUdp = "";
    /**
     * Replaced by calendarFragment1.getAllData(). Only its first four entries are read here, one
     * per slot, in the head=time,second,flow,rest layout that duomenuIsskaidymas splits.
     */
    private String [] dienosMasyvas = new String [10];
    /**
     * Holds the four slot entries rebuilt by saveMygtukas from isskaidytosReiksmes; indices 4 to 9
     * are not written.
     */
    private final String[] saveMygtukoMasyvas = new String [10];
    /**
     * Working copy of the four slot strings. duomenuIsskaidymas shortens each element as it
     * parses, so the array from calendarFragment1 keeps its strings.
     */
    private final String[] dienosMasyvasSkaidymui = new String [10];
    /**
     * Split slot entries, [slot][part]: part 0 is the text before "=", 1 the time "H:M", 2 the
     * next field, 3 the flow number and 4 the remainder. Parts 1 and 3 are compared with the
     * pickers and rewritten on save; parts 0, 2 and 4 pass through to the sent message unchanged.
     */
    private final String[][] isskaidytosReiksmes = new String [4][6];
    /**
     * Replaced by calendarFragment1.getAllDayData(). Row day*4 + slot holds the stored data for
     * every day: column 2 is the time as "H:M" and column 4 the flow number. This class only reads
     * it, for reload, for single-day loading and for greying differences.
     */
    private String [][] spalvosKeitimoMatrica = new String[28][140];
    /**
     * Colour that the picker change listeners paint an edited picker with, so it stops looking
     * changed.
     */
    int blackColorValue = Color.BLACK;
    /**
     * One outgoing UDP message per day and slot, at index day*4 + slot. ClientSend skips null
     * entries. Nothing here resets the array, so an entry written by an earlier save in this
     * fragment stays non-null and is sent again on later saves.
     */
    private final String[] slotMessages = new String[28];

    //KLaidu patiktrinimai ir kitokie kintamieji:
    private final boolean ReiksmesPatikrinimas[] = new boolean[8];

    /**
     * Inflates the screen, sets picker ranges and labels, loads the selected day's data and
     * installs every listener. When getMyData() yields null, it starts SplScreanNoInternet and
     * returns the view without any listener or initial button state.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.activity_calender, container, false);

        //mygtukai:
        daug = view.findViewById(R.id.daug);
        // The ids must exist in R.layout.activity_calender; a missing id gives null, and the later
        // setup calls on these fields would throw.
        save = view.findViewById(R.id.save1);
        reload = view.findViewById(R.id.reload1);
        vienas = view.findViewById(R.id.vienas);

        //Savaites dienu nustatymai
        one = view.findViewById(R.id.check1);
        // Boxes one to seven stand for day indices 0 to 6, flag values "1" to "7" and row blocks
        // 0, 4, 8, 12, 16, 20 and 24 in spalvinimo, spalvosKeitimoMatrica and slotMessages.
        two = view.findViewById(R.id.check2);
        three = view.findViewById(R.id.check3);
        four = view.findViewById(R.id.check4);
        five = view.findViewById(R.id.check5);
        six = view.findViewById(R.id.check6);
        seven = view.findViewById(R.id.check7);

        //laiko ir flow nustatimai
        flow1 = view.findViewById(R.id.flow1);
        // The value range 1..16 indexes the 16 labels set below. pickerValues and pickerSetValue
        // translate between this index and the flow number; for example, index 2 shows and means
        // 30.
        flow1.setMinValue(1);
        flow1.setMaxValue(16);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values are chosen by scrolling through the fixed labels rather than by typing.
        flow1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Labels must stay in step with the cases in pickerValues and pickerSetValue. If one
        // changes without the others, the number shown and the number saved disagree.
        flow1.setDisplayedValues(new String[]{"0", "30", "35", "40", "45", "50", "55", "60", "65", "70", "75", "80", "85", "90", "95", "100"});

        // Same range and labels as flow1, so pickerValues and pickerSetValue work identically on
        // all four flow pickers.
        flow2 = view.findViewById(R.id.flow2);
        flow2.setMinValue(1);
        flow2.setMaxValue(16);
        flow2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        flow2.setDisplayedValues(new String[]{"0", "30", "35", "40", "45", "50", "55", "60", "65", "70", "75", "80", "85", "90", "95", "100"});

        // Same setup as flow1 for slot 2's flow.
        flow3 = view.findViewById(R.id.flow3);
        flow3.setMinValue(1);
        flow3.setMaxValue(16);
        flow3.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        flow3.setDisplayedValues(new String[]{"0", "30", "35", "40", "45", "50", "55", "60", "65", "70", "75", "80", "85", "90", "95", "100"});

        // Same setup as flow1 for slot 3's flow.
        flow4 = view.findViewById(R.id.flow4);
        flow4.setMinValue(1);
        flow4.setMaxValue(16);
        flow4.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        flow4.setDisplayedValues(new String[]{"0", "30", "35", "40", "45", "50", "55", "60", "65", "70", "75", "80", "85", "90", "95", "100"});

        // The ids laikas1 to laikas4 give slots 0 to 3, matching flow1 to flow4 by position.
        time1 = view.findViewById(R.id.laikas1);
        time2 = view.findViewById(R.id.laikas2);
        time3 = view.findViewById(R.id.laikas3);
        time4 = view.findViewById(R.id.laikas4);

        // Blocks focus on the inner hour and minute fields, as for the flow pickers, so times are
        // picked by scrolling.
        time1.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        time2.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        time3.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        time4.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        // 24-hour mode makes getHour() return 0..23 as shown. That matches the "H:M" strings that
        // are parsed and written back, which carry no AM/PM part.
        time1.setIs24HourView(true);
        time2.setIs24HourView(true);
        time3.setIs24HourView(true);
        time4.setIs24HourView(true);

        //pradines reiksmes visoms dienoms
        for(int i = 0; i < 7; i++){
            // Starts with no current day, so the else-if chains that look for the first true index
            // find none until the flag switch or a checkbox sets one; without this loop the
            // Boolean elements would be null.
            dabartineDiena[i] = false;
        }

        //gavimas duromneu is main activity
        this.activityMain = (MainActivity) getActivity();

        //masyvas gautu duomenu laikymui
        OkHttpClient okHttpClient = new OkHttpClient();
        // A null result skips all setup and opens SplScreanNoInternet in the else branch at the
        // end of this method.
        link = MainActivity.getMyData();

        //jei nera duomenu, atidaromas ekranas be interneto
        if(link != null) {
            if (!link[1].equals("http://")) {
                link[0] = ManualActivity.getLastIp();
            }

            linkUdp = (link[0].substring(link[0].indexOf("//")+2));
            linkUdp = (linkUdp.substring(0,linkUdp.indexOf("/")));

            // The flag, the slot entries and the all-day matrix come from static getters on
            // calendarFragment1. They have to be read before the split and the flag switch below,
            // which depend on them.
            flag = calendarFragment1.getFlag();
            dienosMasyvas = calendarFragment1.getAllData();
            spalvosKeitimoMatrica = calendarFragment1.getAllDayData();

            // Copies only the four element references. duomenuIsskaidymas then reassigns elements
            // of the copy, which leaves dienosMasyvas holding its original strings.
            for(int i = 0; i < 4; i++){
                dienosMasyvasSkaidymui[i] = dienosMasyvas[i];
            }

            // Tints the two navigation icons with different colours. daug's click listener below
            // swaps this fragment for calendarFragment1.
            daug.setColorFilter(Color.parseColor("#FFFFFF"));
            vienas.setColorFilter(Color.parseColor("#000000"));

            //duomemu paskirstymas i kvadratine matrica
            duomenuIsskaidymas();

            // Each flow listener enables and restyles save and reload, clears that slot's flow
            // flag (column 1) in every checked day's rows, and paints the picker black. An edited
            // value therefore no longer shows as differing from stored data. flowN uses slot index
            // N-1.
            flow1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    save.setEnabled(true);
                    reload.setEnabled(true);
                    enableButton();
                    // Example: with boxes one and three checked, (0, 1, false) clears
                    // spalvinimo[0][1] and spalvinimo[8][1].
                    spalvuBooleanoPakeitimas(0,1,false);
                    setNumberPickerTextColor(flow1,blackColorValue);
                }
            });
            // Slot 1's flow: clears column 1 of rows 1, 5, 9 and so on, for checked days only.
            flow2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    save.setEnabled(true);
                    reload.setEnabled(true);
                    enableButton();
                    spalvuBooleanoPakeitimas(1,1,false);
                    setNumberPickerTextColor(flow2,blackColorValue);
                }
            });
            // Slot 2's flow: rows 2, 6, 10 and so on, for checked days.
            flow3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    save.setEnabled(true);
                    reload.setEnabled(true);
                    enableButton();
                    spalvuBooleanoPakeitimas(2,1,false);
                    setNumberPickerTextColor(flow3,blackColorValue);
                }
            });
            // Slot 3's flow: rows 3, 7, 11 and so on, for checked days.
            flow4.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    save.setEnabled(true);
                    reload.setEnabled(true);
                    enableButton();
                    spalvuBooleanoPakeitimas(3,1,false);
                    setNumberPickerTextColor(flow4,blackColorValue);
                }
            });
            // Time listeners mirror the flow ones but clear column 0. A change to either hour or
            // minute counts as an edit of the whole time slot.
            time1.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    save.setEnabled(true);
                    reload.setEnabled(true);
                    enableButton();
                    // Example: with only box five checked, (0, 0, false) clears spalvinimo[16][0].
                    spalvuBooleanoPakeitimas(0,0,false);
                    set_timepicker_text_colour(time1,blackColorValue);

                }
            });
            // Slot 1's time, column 0 of rows 1, 5, 9 and so on.
            time2.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    save.setEnabled(true);
                    reload.setEnabled(true);
                    enableButton();
                    spalvuBooleanoPakeitimas(1,0,false);
                    set_timepicker_text_colour(time2,blackColorValue);
                }
            });
            // Slot 2's time, column 0 of rows 2, 6, 10 and so on.
            time3.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    save.setEnabled(true);
                    reload.setEnabled(true);
                    enableButton();
                    spalvuBooleanoPakeitimas(2,0,false);
                    set_timepicker_text_colour(time3,blackColorValue);
                }
            });
            // Slot 3's time, column 0 of rows 3, 7, 11 and so on.
            time4.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    save.setEnabled(true);
                    reload.setEnabled(true);
                    enableButton();
                    spalvuBooleanoPakeitimas(3,0,false);
                    set_timepicker_text_colour(time4,blackColorValue);
                }
            });

            //Pasirinktos dienos nustatymas pagal flag reiksme
            switch (flag) {

                // Each case checks and highlights only the matching box and marks that day as
                // checked. It then shows the split entries through dienosPatikrinimas, which also
                // clears every change flag, and finally makes that day current. setChecked does
                // not run the click listeners installed below, so none of the checking logic runs
                // here.
                case "1":
                    one.setChecked(true);
                    // This hex string is the checked-day text colour used by every box; unchecked
                    // boxes go back to Color.BLACK.
                    one.setTextColor(Color.parseColor("#3dcec1"));
                    pirmadienis = true;
                    dienosPatikrinimas();
                    dabartineDiena[0] = true;
                    break;

                // Flag "2" selects box two, day index 1, rows 4..7.
                case "2":
                    two.setChecked(true);
                    two.setTextColor(Color.parseColor("#3dcec1"));
                    antradienis = true;
                    dienosPatikrinimas();
                    dabartineDiena[1] = true;
                    break;

                // Flag "3" selects box three, day index 2, rows 8..11.
                case "3":
                    three.setChecked(true);
                    three.setTextColor(Color.parseColor("#3dcec1"));
                    treciadienis = true;
                    dienosPatikrinimas();
                    dabartineDiena[2] = true;
                    break;

                // Flag "4" selects box four, day index 3, rows 12..15.
                case "4":
                    four.setChecked(true);
                    four.setTextColor(Color.parseColor("#3dcec1"));
                    ketvirtadienis = true;
                    dienosPatikrinimas();
                    dabartineDiena[3] = true;
                    break;

                // Flag "5" selects box five, day index 4, rows 16..19.
                case "5":
                    five.setChecked(true);
                    five.setTextColor(Color.parseColor("#3dcec1"));
                    penktadienis = true;
                    dienosPatikrinimas();
                    dabartineDiena[4] = true;
                    break;

                // Flag "6" selects box six, day index 5, rows 20..23.
                case "6":
                    six.setChecked(true);
                    six.setTextColor(Color.parseColor("#3dcec1"));
                    sestadienis = true;
                    dienosPatikrinimas();
                    dabartineDiena[5] = true;
                    break;

                // Flag "7" selects box seven, day index 6, rows 24..27.
                case "7":
                    seven.setChecked(true);
                    seven.setTextColor(Color.parseColor("#3dcec1"));
                    sekmadienis = true;
                    dienosPatikrinimas();
                    dabartineDiena[6] = true;
                    break;

                // An unknown flag leaves every box unchecked, every day false and dabartineDiena
                // all false. The pickers keep their default values, and the spalvinimo cells stay
                // null.
                default:
                    break;
            }

        //pirmadienio nustatymai
        one.setOnClickListener(new View.OnClickListener() {
            // onClick fires after the box has toggled, so isChecked() gives the new state.
            // Checking and unchecking take the two different paths below.
            @Override
            public void onClick(View v) {
               // Checking: the day becomes checked and current, and matriSpalv(0) greys any picker
               // that differs from this day's stored rows 0..3. If this is the only checked day,
               // reiksmiuPakeitimas then loads those rows. With a single day, the last call clears
               // the flags again, so the net effect is loaded values in black. With two or more
               // days, the pickers keep their values, stay grey where they differ, and saving is
               // enabled.
               if(one.isChecked()){
                    one.setTextColor(Color.parseColor("#3dcec1"));
                    pirmadienis = true;
                    dabarinesDienosPatikrinimas(0);
                    matriSpalv(0);
                    reiksmiuPakeitimas();
                    dvejuDienuPatikrinimasIrSpalvinimas();
                }else {
                    // True unless this box was the only checked day. In that one case nothing
                    // below runs and pirmadienis stays true.
                    if(!pirmadienis || antradienis || treciadienis || ketvirtadienis || penktadienis || sestadienis || sekmadienis){
                        // Unchecking: first every picker is painted black, without clearing any
                        // flags. The day is made current only so that atspalvinimasVienosDienos
                        // clears its four rows, and then no day is current. reiksmiuPakeitimas
                        // loads stored data if exactly one day remains.
                        // matricuSpalvinimasNuzymintDiena re-greys from the other days' remaining
                        // flags, and the last call enables saving or clears everything.
                        tiesiogNuspalvintiJuodai();
                        one.setTextColor(Color.BLACK);
                        pirmadienis = false;
                        dabarinesDienosPatikrinimas(0);
                        atspalvinimasVienosDienos();
                        // Must come after atspalvinimasVienosDienos, because that method picks the
                        // rows to clear from the first true index.
                        dabartineDiena[0] = false;
                        reiksmiuPakeitimas();
                        matricuSpalvinimasNuzymintDiena();
                        dvejuDienuPatikrinimasIrSpalvinimas();
                    }
                }
            }
        });

        //antradienio nustatymai
        two.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                if(two.isChecked()){
                    two.setTextColor(Color.parseColor("#3dcec1"));
                    antradienis = true;
                    dabarinesDienosPatikrinimas(1);
                    // 4 is box two's first row (day index 1 × 4), so rows 4..7 are compared with
                    // the four slots.
                    matriSpalv(4);
                    reiksmiuPakeitimas();
                    dvejuDienuPatikrinimasIrSpalvinimas();
                }else {
                    // Same rule as box one: skipped only when box two was the sole checked day.
                    if(pirmadienis || !antradienis || treciadienis || ketvirtadienis || penktadienis || sestadienis || sekmadienis){
                        tiesiogNuspalvintiJuodai();
                        two.setTextColor(Color.BLACK);
                        antradienis = false;
                        dabarinesDienosPatikrinimas(1);
                        atspalvinimasVienosDienos();
                        dabartineDiena[1] = false;
                        reiksmiuPakeitimas();
                        matricuSpalvinimasNuzymintDiena();
                        dvejuDienuPatikrinimasIrSpalvinimas();
                    }
                }
            }
        });

        //treciadienio nustatymai
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(three.isChecked()){
                    three.setTextColor(Color.parseColor("#3dcec1"));
                    treciadienis = true;
                    dabarinesDienosPatikrinimas(2);
                    // Box three compares rows 8..11 with the pickers; row 9, for example, is
                    // checked against time2 and flow2.
                    matriSpalv(8);
                    reiksmiuPakeitimas();
                    dvejuDienuPatikrinimasIrSpalvinimas();
                }else {
                    // Skipped only when box three was the sole checked day, so treciadienis stays
                    // true.
                    if(pirmadienis || antradienis || !treciadienis || ketvirtadienis || penktadienis || sestadienis || sekmadienis){
                        tiesiogNuspalvintiJuodai();
                        three.setTextColor(Color.BLACK);
                        treciadienis = false;
                        dabarinesDienosPatikrinimas(2);
                        atspalvinimasVienosDienos();
                        dabartineDiena[2] = false;
                        reiksmiuPakeitimas();
                        matricuSpalvinimasNuzymintDiena();
                        dvejuDienuPatikrinimasIrSpalvinimas();
                    }
                }
            }
        });

        //ketvirtadienio nustatymai
        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(four.isChecked()){
                    four.setTextColor(Color.parseColor("#3dcec1"));
                    ketvirtadienis = true;
                    dabarinesDienosPatikrinimas(3);
                    // Box four compares rows 12..15; a flow mismatch on slot 3 sets
                    // spalvinimo[15][1].
                    matriSpalv(12);
                    reiksmiuPakeitimas();
                    dvejuDienuPatikrinimasIrSpalvinimas();
                }else {
                    // Skipped only when box four was the sole checked day.
                    if(pirmadienis || antradienis || treciadienis || !ketvirtadienis || penktadienis || sestadienis || sekmadienis){
                        tiesiogNuspalvintiJuodai();
                        four.setTextColor(Color.BLACK);
                        ketvirtadienis = false;
                        dabarinesDienosPatikrinimas(3);
                        atspalvinimasVienosDienos();
                        dabartineDiena[3] = false;
                        reiksmiuPakeitimas();
                        matricuSpalvinimasNuzymintDiena();
                        dvejuDienuPatikrinimasIrSpalvinimas();
                    }
                }
            }
        });

        //penktadienio nustatymai
        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(five.isChecked()){
                    five.setTextColor(Color.parseColor("#3dcec1"));
                    penktadienis = true;
                    dabarinesDienosPatikrinimas(4);
                    // Box five compares rows 16..19 with the four slots.
                    matriSpalv(16);
                    reiksmiuPakeitimas();
                    dvejuDienuPatikrinimasIrSpalvinimas();
                }else {
                    // Skipped only when box five was the sole checked day.
                    if(pirmadienis || antradienis || treciadienis || ketvirtadienis || !penktadienis || sestadienis || sekmadienis){
                        tiesiogNuspalvintiJuodai();
                        five.setTextColor(Color.BLACK);
                        penktadienis = false;
                        dabarinesDienosPatikrinimas(4);
                        atspalvinimasVienosDienos();
                        dabartineDiena[4] = false;
                        reiksmiuPakeitimas();
                        matricuSpalvinimasNuzymintDiena();
                        dvejuDienuPatikrinimasIrSpalvinimas();
                    }
                }

            }
        });

        //sestadienio nustatymai
        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(six.isChecked()){
                    six.setTextColor(Color.parseColor("#3dcec1"));
                    sestadienis = true;
                    dabarinesDienosPatikrinimas(5);
                    // Box six compares rows 20..23; a time mismatch on slot 0 sets
                    // spalvinimo[20][0].
                    matriSpalv(20);
                    reiksmiuPakeitimas();
                    dvejuDienuPatikrinimasIrSpalvinimas();
                }else {
                    // Skipped only when box six was the sole checked day.
                    if(pirmadienis || antradienis || treciadienis || ketvirtadienis || penktadienis || !sestadienis || sekmadienis){
                        tiesiogNuspalvintiJuodai();
                        six.setTextColor(Color.BLACK);
                        sestadienis = false;
                        dabarinesDienosPatikrinimas(5);
                        atspalvinimasVienosDienos();
                        dabartineDiena[5] = false;
                        reiksmiuPakeitimas();
                        matricuSpalvinimasNuzymintDiena();
                        dvejuDienuPatikrinimasIrSpalvinimas();
                    }
                }

            }
        });

        //sekmadienio pasirinkimas
        seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(seven.isChecked()){
                    seven.setTextColor(Color.parseColor("#3dcec1"));
                    sekmadienis = true;
                    dabarinesDienosPatikrinimas(6);
                    // Box seven compares rows 24..27, the last block of the 28-row arrays.
                    matriSpalv(24);
                    reiksmiuPakeitimas();
                    dvejuDienuPatikrinimasIrSpalvinimas();
                }else {
                    // Skipped only when box seven was the sole checked day.
                    if(pirmadienis || antradienis || treciadienis || ketvirtadienis || penktadienis || sestadienis || !sekmadienis){
                        tiesiogNuspalvintiJuodai();
                        seven.setTextColor(Color.BLACK);
                        sekmadienis = false;
                        dabarinesDienosPatikrinimas(6);
                        atspalvinimasVienosDienos();
                        dabartineDiena[6] = false;
                        reiksmiuPakeitimas();
                        matricuSpalvinimasNuzymintDiena();
                        dvejuDienuPatikrinimasIrSpalvinimas();
                    }
                }

            }
        });

        // Pervedimas i kita kalendoriaus fragmenta
        daug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches on the clicked view's id, so only a click coming from daug replaces
                // this fragment. replaceFragment puts the new calendarFragment1 on the back stack,
                // so Back returns here.
                switch (v.getId()) {

                    case R.id.daug:
                        Fragment fragment3 = new calendarFragment1();
                        replaceFragment(fragment3);
                        break;

                    default:
                }
            }
        });

        //Duomenu issaugojimas ir nusiuntimas
        save.setOnClickListener(new View.OnClickListener() {
            // Order matters here. spineriuPatikrinimas sorts the pickers and writes changed values
            // into isskaidytosReiksmes before saveMygtukas builds messages from that array.
            // Afterwards the flags are cleared and the buttons disabled until the next edit. The
            // "Stored" toast appears right after the sending thread starts, without waiting for
            // it.
            @Override
            public void onClick(View v) {
                spineriuPatikrinimas();
                saveMygtukas();
                juodaiNuspalinti();
                // The UDP thread sends SLOTSSAVE once its packets are out.
                save.setEnabled(false);
                reload.setEnabled(false);
                disableButton();
                Toast.makeText(getContext(), "Stored", Toast.LENGTH_LONG).show();
            }
        });

        //Atstatomos senosios reiksmes
        reload.setOnClickListener(new View.OnClickListener() {
            // Reloads the flag day's stored values and unchecks every other box. The recolouring
            // and disabling here run after that load, so the screen ends black and disabled
            // whatever the change listeners did meanwhile.
            @Override
            public void onClick(View v) {
                reiksmiuPakeitimasPaspaudusReset();
                juodaiNuspalinti();
                save.setEnabled(false);
                reload.setEnabled(false);
                disableButton();
                Toast.makeText(getContext(), "Changes not saved", Toast.LENGTH_LONG).show();
            }
        });
        // Initial state: nothing has been edited yet, so both buttons start disabled and styled as
        // disabled. They stay so until a picker change or a second checked day.
        save.setEnabled(false);
        reload.setEnabled(false);
        disableButton();

        } else {
            // Without link data, the no-internet screen is started on top. The inflated view is
            // still returned, with none of the listeners above attached.
            Intent intent = new Intent(getActivity(), SplScreanNoInternet.class);
            startActivity(intent);
        }
        return view;
    }

    /**
     * Visos dienos yra sujungiamos  ir iskyrus kolonas su busenom uzfiksuojamas kiekvieno laiko ir flow valus
     */
    public void spineriuPatikrinimas(){
        // Sorts the pickers by time, then compares the four sorted slots with isskaidytosReiksmes.
        // If any flow, hour or minute differs, all four slots' time and flow parts are rewritten
        // from the pickers. Otherwise the array stays as split from the loaded entries.
        int matW[]  = new int[4];
        int matT[]  = new int[4];
        int flowLyginimas[] = new int[4];
        int flowDabartinis[] = new int[4];
        String laikas[] = new String[4];
        String valanda[] = new String[4];
        String minute[] = new String[4];
        int lyginimasValanda[] = new int[4];
        int lyginimasMinute[] = new int[4];

        // sort() must run first, so that both the comparison and the copy below see the slots in
        // ascending time order.
        sort();

        // Stored flows are plain numbers such as "60", while the pickers hold label indices, so
        // pickerValues converts the picker side. A non-numeric stored part makes parseInt throw
        // NumberFormatException.
        flowLyginimas[0] = Integer.parseInt(isskaidytosReiksmes[0][3]);
        flowLyginimas[1] = Integer.parseInt(isskaidytosReiksmes[1][3]);
        flowLyginimas[2] = Integer.parseInt(isskaidytosReiksmes[2][3]);
        flowLyginimas[3] = Integer.parseInt(isskaidytosReiksmes[3][3]);

        flowDabartinis[0] = pickerValues(flow1);
        flowDabartinis[1] = pickerValues(flow2);
        flowDabartinis[2] = pickerValues(flow3);
        flowDabartinis[3] = pickerValues(flow4);

        // Splits each stored "H:M" at its colon; "7:30" gives hour 7 and minute 30. A stored time
        // with no colon makes substring(0, -1) throw.
        for(int i = 0; i < 4; i++) {
            laikas[i] = isskaidytosReiksmes[i][1];
            valanda[i] = laikas[i].substring(0, laikas[i].indexOf(":"));
            minute[i] = laikas[i].substring(valanda[i].length() + 1);
            lyginimasValanda[i] = Integer.parseInt(valanda[i]);
            lyginimasMinute[i] = Integer.parseInt(minute[i]);
        }

        // Hours come back in 0..23 because of 24-hour mode; minutes come back in 0..59.
        matW[0] = time1.getHour();
        matW[1] = time2.getHour();
        matW[2] = time3.getHour();
        matW[3] = time4.getHour();

        matT[0] = time1.getMinute();
        matT[1] = time2.getMinute();
        matT[2] = time3.getMinute();
        matT[3] = time4.getMinute();

        // A single mismatch among these 12 comparisons is enough to rewrite all four slots.
        if(flowDabartinis[0] != flowLyginimas[0] || flowDabartinis[1] != flowLyginimas[1] ||
                flowDabartinis[2] != flowLyginimas[2] || flowDabartinis[3] != flowLyginimas[3] ||
                lyginimasValanda[0] != matW[0] || lyginimasMinute[0] != matT[0] ||
                lyginimasValanda[1] != matW[1] || lyginimasMinute[1] != matT[1] ||
                lyginimasValanda[2] != matW[2] || lyginimasMinute[2] != matT[2] ||
                lyginimasValanda[3] != matW[3] || lyginimasMinute[3] != matT[3]){
            isskaidytosReiksmes[0][3] = Integer.toString(pickerValues(flow1));
            isskaidytosReiksmes[1][3] = Integer.toString(pickerValues(flow2));
            isskaidytosReiksmes[2][3] = Integer.toString(pickerValues(flow3));
            isskaidytosReiksmes[3][3] = Integer.toString(pickerValues(flow4));
            // Times are written without zero padding, so 7:05 becomes "7:5". The colon parsing
            // elsewhere reads that back as 7 and 5.
            isskaidytosReiksmes[0][1] = time1.getHour()+ ":" +time1.getMinute();
            isskaidytosReiksmes[1][1] = time2.getHour()+ ":" +time2.getMinute();
            isskaidytosReiksmes[2][1] = time3.getHour()+ ":" +time3.getMinute();
            isskaidytosReiksmes[3][1] = time4.getHour()+ ":" +time4.getMinute();
        }
    }

    /**
     * Surenkami visi duomenys ir siunciami UDP paketais
     */
    public void saveMygtukas(){
        //masyvas visiems duomenims
        for(int i = 0; i < 4; i++){
            // Rebuilds each slot in the same head=time,second,flow,rest layout that
            // duomenuIsskaidymas split, so the edited time and flow go out with the other three
            // parts unchanged. Example: parts K, 7:30, B, 60, C give "K=7:30,B,60,C".
            saveMygtukoMasyvas[i] = isskaidytosReiksmes[i][0] + "=" + isskaidytosReiksmes[i][1] +","+isskaidytosReiksmes[i][2]+","+isskaidytosReiksmes[i][3]+","+isskaidytosReiksmes[i][4];
        }
        // For each slot, every checked day gets its own message: "SS", then the day number 1..7,
        // then the entry, stored at index day*4 + slot. All checked days receive the same four
        // entries.
        for(int i = 0; i < 4;i++){

            if(pirmadienis){
                // This switch has no breaks, so for i = 0 it runs on into every case and writes
                // slotMessages[0..3] from slot 0. The later passes then overwrite 1..3, so each index
                // ends up with its own slot.
                switch (i){
                    case 0:
                        slotMessages[0] = "SS1"+ saveMygtukoMasyvas[i];
                    case 1:
                        slotMessages[1] = "SS1"+ saveMygtukoMasyvas[i];
                    case 2:
                        slotMessages[2] = "SS1"+ saveMygtukoMasyvas[i];
                    case 3:
                        slotMessages[3] = "SS1"+ saveMygtukoMasyvas[i];
                }
            }
            if(antradienis){
                // Case 0 runs on into case 1, so slotMessages[5] gets slot 0 first; it is overwritten
                // on the i = 1 pass.
                switch (i){
                    case 0:
                        slotMessages[4] = "SS2"+ saveMygtukoMasyvas[i];
                    case 1:
                        slotMessages[5] = "SS2"+ saveMygtukoMasyvas[i];
                        break;
                    case 2:
                        slotMessages[6] = "SS2"+ saveMygtukoMasyvas[i];
                        break;
                    case 3:
                        slotMessages[7] = "SS2"+ saveMygtukoMasyvas[i];
                        break;
                }
            }
            // Example: with box three checked, slot 2 becomes "SS3" plus entry 2, stored at
            // slotMessages[10].
            if(treciadienis){
                switch (i){
                    case 0:
                        slotMessages[8] = "SS3"+ saveMygtukoMasyvas[i];
                        break;
                    case 1:
                        slotMessages[9] = "SS3"+ saveMygtukoMasyvas[i];
                        break;
                    case 2:
                        slotMessages[10] = "SS3"+ saveMygtukoMasyvas[i];
                        break;
                    case 3:
                        slotMessages[11] = "SS3"+ saveMygtukoMasyvas[i];
                        break;

                }
            }
            // Box four writes indices 12..15 with the "SS4" prefix.
            if(ketvirtadienis){
                switch (i){
                    case 0:
                        slotMessages[12] = "SS4"+ saveMygtukoMasyvas[i];
                        break;
                    case 1:
                        slotMessages[13] = "SS4"+ saveMygtukoMasyvas[i];
                        break;
                    case 2:
                        slotMessages[14] = "SS4"+ saveMygtukoMasyvas[i];
                        break;
                    case 3:
                        slotMessages[15] = "SS4"+ saveMygtukoMasyvas[i];
                        break;

                }
            }
            // Box five writes indices 16..19 with the "SS5" prefix.
            if(penktadienis){
                switch (i){
                    case 0:
                        slotMessages[16] = "SS5"+ saveMygtukoMasyvas[i];
                        break;
                    case 1:
                        slotMessages[17] = "SS5"+ saveMygtukoMasyvas[i];
                        break;
                    case 2:
                        slotMessages[18] = "SS5"+ saveMygtukoMasyvas[i];
                        break;
                    case 3:
                        slotMessages[19] = "SS5"+ saveMygtukoMasyvas[i];
                        break;
                }
            }
            // Box six writes indices 20..23 with the "SS6" prefix.
            if(sestadienis){
                switch (i){
                    case 0:
                        slotMessages[20] = "SS6"+ saveMygtukoMasyvas[i];
                        break;
                    case 1:
                        slotMessages[21] = "SS6"+ saveMygtukoMasyvas[i];
                        break;
                    case 2:
                        slotMessages[22] = "SS6"+ saveMygtukoMasyvas[i];
                        break;
                    case 3:
                        slotMessages[23] = "SS6"+ saveMygtukoMasyvas[i];
                        break;

                }
            }
            // Box seven writes indices 24..27, the last four of the 28 entries.
            if(sekmadienis){
                switch (i){
                    case 0:
                        slotMessages[24] = "SS7"+ saveMygtukoMasyvas[i];
                        break;
                    case 1:
                        slotMessages[25] = "SS7"+ saveMygtukoMasyvas[i];
                        break;
                    case 2:
                        slotMessages[26] = "SS7"+ saveMygtukoMasyvas[i];
                        break;
                    case 3:
                        slotMessages[27] = "SS7"+ saveMygtukoMasyvas[i];
                        break;
                }
            }

        }
        // Sending runs on a new thread because Android rejects socket I/O on the main thread, and
        // the method returns at once. Every save starts a fresh thread reading the same
        // slotMessages.
        new Thread(new ClientSend()).start();

    }

    /**
     * Jei paspaudsit reiksmes netis/nesiusdimas duomenu teks juos atstatyt pagal duomenu informacija
     */
    public void reiksmiuPakeitimasPaspaudusReset() {

        // Restores the day named by flag: only that box checked and highlighted, only that day's
        // boolean true, all flags cleared, and its four stored slots loaded from
        // spalvosKeitimoMatrica rows day*4 to day*4+3. A flag outside "1".."7" changes nothing
        // here.
        switch (flag) {

            //flaggas nustakantis pirma diena ir issitraukiantis informacija atlieka visus nustatymu pakeitimus ir nuspalvina duomenis juodai
            case "1":
                // The reload handler disables both buttons again after this method returns, so the
                // final state does not depend on these lines alone.
                save.setEnabled(false);
                reload.setEnabled(false);
                disableButton();
                // Clears all 56 flags and paints the pickers black before loading, so no leftover
                // grey survives the reset.
                atspalvinimas();
                one.setTextColor(Color.parseColor("#3dcec1"));
                // setChecked does not invoke the click listeners, so the day booleans are assigned
                // by hand below rather than through the checkbox logic.
                one.setChecked(true);
                two.setTextColor(Color.BLACK);
                two.setChecked(false);
                three.setTextColor(Color.BLACK);
                three.setChecked(false);
                four.setTextColor(Color.BLACK);
                four.setChecked(false);
                five.setTextColor(Color.BLACK);
                five.setChecked(false);
                six.setTextColor(Color.BLACK);
                six.setChecked(false);
                seven.setTextColor(Color.BLACK);
                seven.setChecked(false);

                // Only the flag's day stays checked; this is the state reiksmiuPakeitimas and
                // spalvuBooleanoPakeitimas read later.
                pirmadienis = true;
                antradienis = false;
                treciadienis = false;
                ketvirtadienis = false;
                penktadienis = false;
                sestadienis = false;
                sekmadienis = false;

                // j runs from 2 to 4, but only column 2 (time) and column 4 (flow) match a case;
                // column 3 is skipped. Row i maps to slot i minus the day's base row, so here row
                // 0 goes to time1 and flow1.
                for (int i = 0; i < 4; i++)
                    for (int j = 2; j < 5; j++) {
                        switch (j) {
                            case 2:
                                String laikas = spalvosKeitimoMatrica[i][j];
                                String valanda = laikas.substring(0, laikas.indexOf(":"));
                                String minuse = laikas.substring(valanda.length() + 1);

                                // Example: "18:45" gives x = 18 and y = 45 for the slot's time
                                // picker.
                                int x = Integer.parseInt(valanda);
                                int y = Integer.parseInt(minuse);
                                switch (i) {
                                    case 0:
                                        time1.setHour(x);
                                        time1.setMinute(y);
                                        break;
                                    case 1:
                                        time2.setHour(x);
                                        time2.setMinute(y);
                                        break;
                                    case 2:
                                        time3.setHour(x);
                                        time3.setMinute(y);
                                        break;
                                    case 3:
                                        time4.setHour(x);
                                        time4.setMinute(y);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 4:
                                // pickerSetValue leaves the picker unchanged for a flow number not
                                // among its labels, for example 33.
                                int z = Integer.parseInt(spalvosKeitimoMatrica[i][j]);
                                switch (i) {
                                    case 0:
                                        pickerSetValue(flow1,z);
                                        break;
                                    case 1:
                                        pickerSetValue(flow2,z);
                                        break;
                                    case 2:
                                        pickerSetValue(flow3,z);
                                        break;
                                    case 3:
                                        pickerSetValue(flow4,z);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                        }
                    }
                // Ends the first-box case; without this break, execution would fall into case "2"
                // and overwrite the pickers with rows 4..7.
                break;

            // Box two's reset uses rows 4..7: row 4 goes to slot 0, and so on up to row 7 for slot
            // 3.
            case "2":
                save.setEnabled(false);
                reload.setEnabled(false);
                disableButton();
                atspalvinimas();
                one.setTextColor(Color.BLACK);
                one.setChecked(false);
                two.setTextColor(Color.parseColor("#3dcec1"));
                two.setChecked(true);
                three.setTextColor(Color.BLACK);
                three.setChecked(false);
                four.setTextColor(Color.BLACK);
                four.setChecked(false);
                five.setTextColor(Color.BLACK);
                five.setChecked(false);
                six.setTextColor(Color.BLACK);
                six.setChecked(false);
                seven.setTextColor(Color.BLACK);
                seven.setChecked(false);

                pirmadienis = false;
                antradienis = true;
                treciadienis = false;
                ketvirtadienis = false;
                penktadienis = false;
                sestadienis = false;
                sekmadienis = false;

                // For flag "2", i starts at 4, so the inner case labels are 4..7 rather than 0..3.
                for (int i = 4; i < 8; i++) {
                    for (int j = 2; j < 5; j++) {
                        switch (j) {
                            case 2:
                                String laikas = spalvosKeitimoMatrica[i][j];
                                String valanda = laikas.substring(0, laikas.indexOf(":"));
                                String minuse = laikas.substring(valanda.length() + 1);

                                int x = Integer.parseInt(valanda);
                                int y = Integer.parseInt(minuse);
                                switch (i) {
                                    case 4:
                                        time1.setHour(x);
                                        time1.setMinute(y);
                                        break;
                                    case 5:
                                        time2.setHour(x);
                                        time2.setMinute(y);
                                        break;
                                    case 6:
                                        time3.setHour(x);
                                        time3.setMinute(y);
                                        break;
                                    case 7:
                                        time4.setHour(x);
                                        time4.setMinute(y);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 4:
                                int z = Integer.parseInt(spalvosKeitimoMatrica[i][j]);
                                switch (i) {
                                    case 4:
                                        pickerSetValue(flow1,z);
                                        break;
                                    case 5:
                                        pickerSetValue(flow2,z);
                                        break;
                                    case 6:
                                        pickerSetValue(flow3,z);
                                        break;
                                    case 7:
                                        pickerSetValue(flow4,z);
                                        break;
                                    default:
                                        break;
                                }
                                break;

                        }
                    }
                }
                break;

            // Box three's reset, rows 8..11 onto slots 0..3.
            case "3":
                save.setEnabled(false);
                reload.setEnabled(false);
                disableButton();
                atspalvinimas();
                one.setTextColor(Color.BLACK);
                one.setChecked(false);
                two.setTextColor(Color.BLACK);
                two.setChecked(false);
                three.setTextColor(Color.parseColor("#3dcec1"));
                three.setChecked(true);
                four.setTextColor(Color.BLACK);
                four.setChecked(false);
                five.setTextColor(Color.BLACK);
                five.setChecked(false);
                six.setTextColor(Color.BLACK);
                six.setChecked(false);
                seven.setTextColor(Color.BLACK);
                seven.setChecked(false);

                pirmadienis = false;
                antradienis = false;
                treciadienis = true;
                ketvirtadienis = false;
                penktadienis = false;
                sestadienis = false;
                sekmadienis = false;

                // Row 10, for example, goes to time3 and flow3.
                for (int i = 8; i < 12; i++)
                    for (int j = 2; j < 5; j++) {
                        switch (j) {
                            case 2:
                                String laikas = spalvosKeitimoMatrica[i][j];
                                String valanda = laikas.substring(0, laikas.indexOf(":"));
                                String minuse = laikas.substring(valanda.length() + 1);

                                int x = Integer.parseInt(valanda);
                                int y = Integer.parseInt(minuse);

                                switch (i) {
                                    case 8:
                                        time1.setHour(x);
                                        time1.setMinute(y);
                                        break;
                                    case 9:
                                        time2.setHour(x);
                                        time2.setMinute(y);
                                        break;
                                    case 10:
                                        time3.setHour(x);
                                        time3.setMinute(y);
                                        break;
                                    case 11:
                                        time4.setHour(x);
                                        time4.setMinute(y);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 4:
                                int z = Integer.parseInt(spalvosKeitimoMatrica[i][j]);
                                switch (i) {
                                    case 8:
                                        pickerSetValue(flow1,z);
                                        break;
                                    case 9:
                                        pickerSetValue(flow2,z);
                                        break;
                                    case 10:
                                        pickerSetValue(flow3,z);
                                        break;
                                    case 11:
                                        pickerSetValue(flow4,z);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                        }
                    }
                break;

            // Box four's reset, rows 12..15 onto slots 0..3.
            case "4":

                save.setEnabled(false);
                reload.setEnabled(false);
                disableButton();
                atspalvinimas();
                one.setTextColor(Color.BLACK);
                one.setChecked(false);
                two.setTextColor(Color.BLACK);
                two.setChecked(false);
                three.setTextColor(Color.BLACK);
                three.setChecked(false);
                four.setTextColor(Color.parseColor("#3dcec1"));
                four.setChecked(true);
                five.setTextColor(Color.BLACK);
                five.setChecked(false);
                six.setTextColor(Color.BLACK);
                six.setChecked(false);
                seven.setTextColor(Color.BLACK);
                seven.setChecked(false);

                pirmadienis = false;
                antradienis = false;
                treciadienis = false;
                ketvirtadienis = true;
                penktadienis = false;
                sestadienis = false;
                sekmadienis = false;

                // Row 15 goes to time4 and flow4, the last slot.
                for (int i = 12; i < 16; i++)
                    for (int j = 2; j < 5; j++) {
                        switch (j) {
                            case 2:
                                String laikas = spalvosKeitimoMatrica[i][j];
                                String valanda = laikas.substring(0, laikas.indexOf(":"));
                                String minuse = laikas.substring(valanda.length() + 1);

                                int x = Integer.parseInt(valanda);
                                int y = Integer.parseInt(minuse);
                                switch (i) {
                                    case 12:
                                        time1.setHour(x);
                                        time1.setMinute(y);
                                        break;
                                    case 13:
                                        time2.setHour(x);
                                        time2.setMinute(y);
                                        break;
                                    case 14:
                                        time3.setHour(x);
                                        time3.setMinute(y);
                                        break;
                                    case 15:
                                        time4.setHour(x);
                                        time4.setMinute(y);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 4:
                                int z = Integer.parseInt(spalvosKeitimoMatrica[i][j]);
                                switch (i) {
                                    case 12:
                                        pickerSetValue(flow1,z);
                                        break;
                                    case 13:
                                        pickerSetValue(flow2,z);
                                        break;
                                    case 14:
                                        pickerSetValue(flow3,z);
                                        break;
                                    case 15:
                                        pickerSetValue(flow4,z);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                        }
                    }
                break;

            // Box five's reset, rows 16..19 onto slots 0..3.
            case "5":
                save.setEnabled(false);
                reload.setEnabled(false);
                disableButton();
                atspalvinimas();
                one.setTextColor(Color.BLACK);
                one.setChecked(false);
                two.setTextColor(Color.BLACK);
                two.setChecked(false);
                three.setTextColor(Color.BLACK);
                three.setChecked(false);
                four.setTextColor(Color.BLACK);
                four.setChecked(false);
                five.setTextColor(Color.parseColor("#3dcec1"));
                five.setChecked(true);
                six.setTextColor(Color.BLACK);
                six.setChecked(false);
                seven.setTextColor(Color.BLACK);
                seven.setChecked(false);

                pirmadienis = false;
                antradienis = false;
                treciadienis = false;
                ketvirtadienis = false;
                penktadienis = true;
                sestadienis = false;
                sekmadienis = false;

                // Row 17 goes to time2 and flow2.
                for (int i = 16; i < 20; i++)
                    for (int j = 2; j < 5; j++) {
                        switch (j) {
                            case 2:
                                String laikas = spalvosKeitimoMatrica[i][j];
                                String valanda = laikas.substring(0, laikas.indexOf(":"));
                                String minuse = laikas.substring(valanda.length() + 1);

                                int x = Integer.parseInt(valanda);
                                int y = Integer.parseInt(minuse);

                                switch (i) {
                                    case 16:
                                        time1.setHour(x);
                                        time1.setMinute(y);
                                        break;
                                    case 17:
                                        time2.setHour(x);
                                        time2.setMinute(y);
                                        break;
                                    case 18:
                                        time3.setHour(x);
                                        time3.setMinute(y);
                                        break;
                                    case 19:
                                        time4.setHour(x);
                                        time4.setMinute(y);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 4:
                                int z = Integer.parseInt(spalvosKeitimoMatrica[i][j]);
                                switch (i) {
                                    case 16:
                                        pickerSetValue(flow1,z);
                                        break;
                                    case 17:
                                        pickerSetValue(flow2,z);
                                        break;
                                    case 18:
                                        pickerSetValue(flow3,z);
                                        break;
                                    case 19:
                                        pickerSetValue(flow4,z);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                        }
                    }
                break;

            // Box six's reset, rows 20..23 onto slots 0..3.
            case "6":
                save.setEnabled(false);
                reload.setEnabled(false);
                disableButton();
                atspalvinimas();
                one.setTextColor(Color.BLACK);
                one.setChecked(false);
                two.setTextColor(Color.BLACK);
                two.setChecked(false);
                three.setTextColor(Color.BLACK);
                three.setChecked(false);
                four.setTextColor(Color.BLACK);
                four.setChecked(false);
                five.setTextColor(Color.BLACK);
                five.setChecked(false);
                six.setTextColor(Color.parseColor("#3dcec1"));
                six.setChecked(true);
                seven.setTextColor(Color.BLACK);
                seven.setChecked(false);

                pirmadienis = false;
                antradienis = false;
                treciadienis = false;
                ketvirtadienis = false;
                penktadienis = false;
                sestadienis = true;
                sekmadienis = false;

                // Row 22 goes to time3 and flow3.
                for (int i = 20; i < 24; i++)
                    for (int j = 2; j < 5; j++) {
                        switch (j) {
                            case 2:
                                String laikas = spalvosKeitimoMatrica[i][j];
                                String valanda = laikas.substring(0, laikas.indexOf(":"));
                                String minuse = laikas.substring(valanda.length() + 1);

                                int x = Integer.parseInt(valanda);
                                int y = Integer.parseInt(minuse);

                                switch (i) {
                                    case 20:
                                        time1.setHour(x);
                                        time1.setMinute(y);
                                        break;
                                    case 21:
                                        time2.setHour(x);
                                        time2.setMinute(y);
                                        break;
                                    case 22:
                                        time3.setHour(x);
                                        time3.setMinute(y);
                                        break;
                                    case 23:
                                        time4.setHour(x);
                                        time4.setMinute(y);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 4:
                                int z = Integer.parseInt(spalvosKeitimoMatrica[i][j]);
                                switch (i) {
                                    case 20:
                                        pickerSetValue(flow1,z);
                                        break;
                                    case 21:
                                        pickerSetValue(flow2,z);
                                        break;
                                    case 22:
                                        pickerSetValue(flow3,z);
                                        break;
                                    case 23:
                                        pickerSetValue(flow4,z);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                        }
                    }
                break;

            // Box seven's reset, rows 24..27 onto slots 0..3.
            case "7":
                save.setEnabled(false);
                reload.setEnabled(false);
                disableButton();
                atspalvinimas();
                one.setTextColor(Color.BLACK);
                one.setChecked(false);
                two.setTextColor(Color.BLACK);
                two.setChecked(false);
                three.setTextColor(Color.BLACK);
                three.setChecked(false);
                four.setTextColor(Color.BLACK);
                four.setChecked(false);
                five.setTextColor(Color.BLACK);
                five.setChecked(false);
                six.setTextColor(Color.BLACK);
                six.setChecked(false);
                seven.setTextColor(Color.parseColor("#3dcec1"));
                seven.setChecked(true);

                pirmadienis = false;
                antradienis = false;
                treciadienis = false;
                ketvirtadienis = false;
                penktadienis = false;
                sestadienis = false;
                sekmadienis = true;

                // Row 24 goes to time1 and flow1.
                for (int i = 24; i < 28; i++) {
                    for (int j = 2; j < 5; j++) {
                        switch (j) {
                            case 2:
                                String laikas = spalvosKeitimoMatrica[i][j];
                                String valanda = laikas.substring(0, laikas.indexOf(":"));
                                String minuse = laikas.substring(valanda.length() + 1);

                                int x = Integer.parseInt(valanda);
                                int y = Integer.parseInt(minuse);

                                switch (i) {
                                    case 24:
                                        time1.setHour(x);
                                        time1.setMinute(y);
                                        break;
                                    case 25:
                                        time2.setHour(x);
                                        time2.setMinute(y);
                                        break;
                                    case 26:
                                        time3.setHour(x);
                                        time3.setMinute(y);
                                        break;
                                    case 27:
                                        time4.setHour(x);
                                        time4.setMinute(y);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 4:
                                int z = Integer.parseInt(spalvosKeitimoMatrica[i][j]);
                                switch (i) {
                                    case 24:
                                        pickerSetValue(flow1,z);
                                        break;
                                    case 25:
                                        pickerSetValue(flow2,z);
                                        break;
                                    case 26:
                                        pickerSetValue(flow3,z);
                                        break;
                                    case 27:
                                        pickerSetValue(flow4,z);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Jeigu kazkuri is dienu atjungiam reikes atstatyt duomenis
     */
    public void reiksmiuPakeitimas() {

        // Snapshot of the day booleans. Each branch below needs exactly one of them true, so with
        // zero or several days checked nothing is loaded and the pickers keep what they show.
        boolean viena = pirmadienis;
        boolean keturios = antradienis;
        boolean astuontos = treciadienis;
        boolean dvylikos = ketvirtadienis;
        boolean ketuolika = penktadienis;
        boolean dvudesimt = sestadienis;
        boolean asrtuoniolika = sekmadienis;

        // Only box one is checked: load rows 0..3 into the pickers and disable saving, since the
        // pickers now match stored data.
        if(viena && !keturios && !astuontos && !dvylikos && !ketuolika && !dvudesimt && !asrtuoniolika){

            // Same two-column loop as the reset: column 2 goes to the time picker and column 4 to
            // the flow picker.
            for (int i = 0; i < 4; i++)
                for (int j = 2; j < 5; j++) {
                    switch (j) {
                        case 2:
                            String laikas = spalvosKeitimoMatrica[i][j];
                            String valanda = laikas.substring(0, laikas.indexOf(":"));
                            String minuse = laikas.substring(valanda.length() + 1);

                            int x = Integer.parseInt(valanda);
                            int y = Integer.parseInt(minuse);
                            switch (i) {
                                case 0:
                                    time1.setHour(x);
                                    time1.setMinute(y);
                                    break;
                                case 1:
                                    time2.setHour(x);
                                    time2.setMinute(y);
                                    break;
                                case 2:
                                    time3.setHour(x);
                                    time3.setMinute(y);
                                    break;
                                case 3:
                                    time4.setHour(x);
                                    time4.setMinute(y);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 4:
                            int z = Integer.parseInt(spalvosKeitimoMatrica[i][j]);
                            switch (i) {
                                case 0:
                                    pickerSetValue(flow1,z);
                                    break;
                                case 1:
                                    pickerSetValue(flow2,z);
                                    break;
                                case 2:
                                    pickerSetValue(flow3,z);
                                    break;
                                case 3:
                                    pickerSetValue(flow4,z);
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }
                }
            // After loading, there is nothing unsaved to send or reload, so both buttons are
            // disabled and restyled.
            save.setEnabled(false);
            reload.setEnabled(false);
            disableButton();
        }else if(!viena && keturios && !astuontos && !dvylikos && !ketuolika && !dvudesimt && !asrtuoniolika) {

            // Only box two is checked: rows 4..7 are loaded.
            for (int i = 4; i < 8; i++)
                for (int j = 2; j < 5; j++) {
                    switch (j) {
                        case 2:
                            String laikas = spalvosKeitimoMatrica[i][j];
                            String valanda = laikas.substring(0, laikas.indexOf(":"));
                            String minuse = laikas.substring(valanda.length() + 1);

                            int x = Integer.parseInt(valanda);
                            int y = Integer.parseInt(minuse);
                            switch (i) {
                                case 4:
                                    time1.setHour(x);
                                    time1.setMinute(y);
                                    break;
                                case 5:
                                    time2.setHour(x);
                                    time2.setMinute(y);
                                    break;
                                case 6:
                                    time3.setHour(x);
                                    time3.setMinute(y);
                                    break;
                                case 7:
                                    time4.setHour(x);
                                    time4.setMinute(y);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 4:
                            int z = Integer.parseInt(spalvosKeitimoMatrica[i][j]);
                            switch (i) {
                                case 4:
                                    pickerSetValue(flow1,z);
                                    break;
                                case 5:
                                    pickerSetValue(flow2,z);
                                    break;
                                case 6:
                                    pickerSetValue(flow3,z);
                                    break;
                                case 7:
                                    pickerSetValue(flow4,z);
                                    break;
                                default:
                                    break;
                            }
                            break;

                    }
                }
            save.setEnabled(false);
            reload.setEnabled(false);
            disableButton();
        }
        else if(!viena && !keturios && astuontos && !dvylikos && !ketuolika && !dvudesimt && !asrtuoniolika) {

            // Only box three is checked: rows 8..11 are loaded.
            for (int i = 8; i < 12; i++)
                for (int j = 2; j < 5; j++) {
                    switch (j) {
                        case 2:
                            String laikas = spalvosKeitimoMatrica[i][j];
                            String valanda = laikas.substring(0, laikas.indexOf(":"));
                            String minuse = laikas.substring(valanda.length() + 1);

                            int x = Integer.parseInt(valanda);
                            int y = Integer.parseInt(minuse);

                            switch (i) {
                                case 8:
                                    time1.setHour(x);
                                    time1.setMinute(y);
                                    break;
                                case 9:
                                    time2.setHour(x);
                                    time2.setMinute(y);
                                    break;
                                case 10:
                                    time3.setHour(x);
                                    time3.setMinute(y);
                                    break;
                                case 11:
                                    time4.setHour(x);
                                    time4.setMinute(y);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 4:
                            int z = Integer.parseInt(spalvosKeitimoMatrica[i][j]);
                            switch (i) {
                                case 8:
                                    pickerSetValue(flow1,z);
                                    break;
                                case 9:
                                    pickerSetValue(flow2,z);
                                    break;
                                case 10:
                                    pickerSetValue(flow3,z);
                                    break;
                                case 11:
                                    pickerSetValue(flow4,z);
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }
                }
            save.setEnabled(false);
            reload.setEnabled(false);
            disableButton();

        } else if(!viena && !keturios && !astuontos && dvylikos && !ketuolika && !dvudesimt && !asrtuoniolika) {

            // Only box four is checked: rows 12..15 are loaded.
            for (int i = 12; i < 16; i++)
                for (int j = 2; j < 5; j++) {
                    switch (j) {
                        case 2:
                            String laikas = spalvosKeitimoMatrica[i][j];
                            String valanda = laikas.substring(0, laikas.indexOf(":"));
                            String minuse = laikas.substring(valanda.length() + 1);

                            int x = Integer.parseInt(valanda);
                            int y = Integer.parseInt(minuse);
                            switch (i) {
                                case 12:
                                    time1.setHour(x);
                                    time1.setMinute(y);
                                    break;
                                case 13:
                                    time2.setHour(x);
                                    time2.setMinute(y);
                                    break;
                                case 14:
                                    time3.setHour(x);
                                    time3.setMinute(y);
                                    break;
                                case 15:
                                    time4.setHour(x);
                                    time4.setMinute(y);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 4:
                            int z = Integer.parseInt(spalvosKeitimoMatrica[i][j]);
                            switch (i) {
                                case 12:
                                    pickerSetValue(flow1,z);
                                    break;
                                case 13:
                                    pickerSetValue(flow2,z);
                                    break;
                                case 14:
                                    pickerSetValue(flow3,z);
                                    break;
                                case 15:
                                    pickerSetValue(flow4,z);
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }
                }
            save.setEnabled(false);
            reload.setEnabled(false);
            disableButton();
        }else if(!viena && !keturios && !astuontos && !dvylikos && ketuolika && !dvudesimt && !asrtuoniolika) {
            // Only box five is checked: rows 16..19 are loaded.
            for (int i = 16; i < 20; i++)
                for (int j = 2; j < 5; j++) {
                    switch (j) {
                        case 2:
                            String laikas = spalvosKeitimoMatrica[i][j];
                            String valanda = laikas.substring(0, laikas.indexOf(":"));
                            String minuse = laikas.substring(valanda.length() + 1);

                            int x = Integer.parseInt(valanda);
                            int y = Integer.parseInt(minuse);

                            switch (i) {
                                case 16:
                                    time1.setHour(x);
                                    time1.setMinute(y);
                                    break;
                                case 17:
                                    time2.setHour(x);
                                    time2.setMinute(y);
                                    break;
                                case 18:
                                    time3.setHour(x);
                                    time3.setMinute(y);
                                    break;
                                case 19:
                                    time4.setHour(x);
                                    time4.setMinute(y);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 4:
                            int z = Integer.parseInt(spalvosKeitimoMatrica[i][j]);
                            switch (i) {
                                case 16:
                                    pickerSetValue(flow1,z);
                                    break;
                                case 17:
                                    pickerSetValue(flow2,z);
                                    break;
                                case 18:
                                    pickerSetValue(flow3,z);
                                    break;
                                case 19:
                                    pickerSetValue(flow4,z);
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }
                }
            save.setEnabled(false);
            reload.setEnabled(false);
            disableButton();
        } else if(!viena && !keturios && !astuontos && !dvylikos && !ketuolika && dvudesimt && !asrtuoniolika) {

            // Only box six is checked: rows 20..23 are loaded.
            for (int i = 20; i < 24; i++)
                for (int j = 2; j < 5; j++) {
                    switch (j) {
                        case 2:
                            String laikas = spalvosKeitimoMatrica[i][j];
                            String valanda = laikas.substring(0, laikas.indexOf(":"));
                            String minuse = laikas.substring(valanda.length() + 1);

                            int x = Integer.parseInt(valanda);
                            int y = Integer.parseInt(minuse);

                            switch (i) {
                                case 20:
                                    time1.setHour(x);
                                    time1.setMinute(y);
                                    break;
                                case 21:
                                    time2.setHour(x);
                                    time2.setMinute(y);
                                    break;
                                case 22:
                                    time3.setHour(x);
                                    time3.setMinute(y);
                                    break;
                                case 23:
                                    time4.setHour(x);
                                    time4.setMinute(y);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 4:
                            int z = Integer.parseInt(spalvosKeitimoMatrica[i][j]);
                            switch (i) {
                                case 20:
                                    pickerSetValue(flow1,z);
                                    break;
                                case 21:
                                    pickerSetValue(flow2,z);
                                    break;
                                case 22:
                                    pickerSetValue(flow3,z);
                                    break;
                                case 23:
                                    pickerSetValue(flow4,z);
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }
                }
            save.setEnabled(false);
            reload.setEnabled(false);
            disableButton();
        } else if(!viena && !keturios && !astuontos && !dvylikos && !ketuolika && !dvudesimt && asrtuoniolika) {

            // Only box seven is checked: rows 24..27 are loaded.
            for (int i = 24; i < 28; i++)
                for (int j = 2; j < 5; j++) {
                    switch (j) {
                        case 2:
                            String laikas = spalvosKeitimoMatrica[i][j];
                            String valanda = laikas.substring(0, laikas.indexOf(":"));
                            String minuse = laikas.substring(valanda.length() + 1);

                            int x = Integer.parseInt(valanda);
                            int y = Integer.parseInt(minuse);
                            switch (i) {
                                case 24:
                                    time1.setHour(x);
                                    time1.setMinute(y);
                                    break;
                                case 25:
                                    time2.setHour(x);
                                    time2.setMinute(y);
                                    break;
                                case 26:
                                    time3.setHour(x);
                                    time3.setMinute(y);
                                    break;
                                case 27:
                                    time4.setHour(x);
                                    time4.setMinute(y);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 4:
                            int z = Integer.parseInt(spalvosKeitimoMatrica[i][j]);
                            switch (i) {
                                case 24:
                                    pickerSetValue(flow1,z);
                                    break;
                                case 25:
                                    pickerSetValue(flow2,z);
                                    break;
                                case 26:
                                    pickerSetValue(flow3,z);
                                    break;
                                case 27:
                                    pickerSetValue(flow4,z);
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }
                }
            save.setEnabled(false);
            reload.setEnabled(false);
            disableButton();
        }

    }

    /**
     * Pagal dienas nkonfiguruojami & atspalvinami  duomenys
     */
    public void dienosPatikrinimas() {
        // Shows the split entries. For each slot, part 1 ("H:M") goes to the time picker and part
        // 3 to the flow picker, while parts 0 and 2 are not displayed. Afterwards every change
        // flag is cleared, so nothing starts grey.
        for (int i = 0; i < 4; i++)
            for (int j = 1; j < 4; j++) {
                switch (j) {
                    case 1:
                        String laikas = isskaidytosReiksmes[i][j];
                        String valanda = laikas.substring(0, laikas.indexOf(":"));
                        String minuse = laikas.substring(valanda.length() + 1);

                        // Example: part "6:05" gives x = 6 and y = 5.
                        int x = Integer.parseInt(valanda);
                        int y = Integer.parseInt(minuse);
                        switch (i) {
                            case 0:
                                time1.setHour(x);
                                time1.setMinute(y);
                                break;
                            case 1:
                                time2.setHour(x);
                                time2.setMinute(y);
                                break;
                            case 2:
                                time3.setHour(x);
                                time3.setMinute(y);
                                break;
                            case 3:
                                time4.setHour(x);
                                time4.setMinute(y);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        // Example: part "60" selects picker index 8 through pickerSetValue.
                        int z = Integer.parseInt(isskaidytosReiksmes[i][j]);
                        switch (i) {
                            case 0:
                                pickerSetValue(flow1,z);
                                break;
                            case 1:
                                pickerSetValue(flow2,z);
                                break;
                            case 2:
                                pickerSetValue(flow3,z);
                                break;
                            case 3:
                                pickerSetValue(flow4,z);
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }
        // Fills all 28 × 2 flags with false; this is also where the Boolean cells stop being null
        // on startup.
        for(int i = 0; i < 28; i++){
            for(int j = 0; j < 2; j++){
                spalvinimo[i][j] = false;
            }
        }
    }

    /**
     * Sekmes yra nuspalvintos pilka, tai padaroma visi patikrinimai ir nustatomos spalvos
     */
    public void matricuSpalvinimasNuzymintDiena(){
        //pilka
        int spalva = getResources().getColor(R.color.gray);

        // Greys every picker that has a true flag in any day's rows. Row r addresses slot r % 4
        // whatever the day, with column 0 for a time picker and column 1 for a flow picker.
        // Example: spalvinimo[9][1] greys flow2. Pickers without a flag keep their current colour,
        // which is why callers paint black first.
        for(int i = 0; i < 28; i++){
            for(int j = 0; j < 2; j++) {
                // Each day's block of four rows is handled by its own range test, and each cell is
                // unboxed directly, so every cell must already hold true or false.
                if(i >= 0 && i <= 3) {
                    if (j == 0) {
                        if (spalvinimo[i][j]) {
                            switch (i) {
                                case 0:
                                    set_timepicker_text_colour(time1, spalva);
                                    break;
                                case 1:
                                    set_timepicker_text_colour(time2, spalva);
                                    break;
                                case 2:
                                    set_timepicker_text_colour(time3, spalva);
                                    break;
                                case 3:
                                    set_timepicker_text_colour(time4, spalva);
                                    break;
                            }
                        }
                    } else if (j == 1) {
                        if (spalvinimo[i][j]) {
                            switch (i) {
                                case 0:
                                    setNumberPickerTextColor(flow1, spalva);
                                    break;
                                case 1:
                                    setNumberPickerTextColor(flow2, spalva);
                                    break;
                                case 2:
                                    setNumberPickerTextColor(flow3, spalva);
                                    break;
                                case 3:
                                    setNumberPickerTextColor(flow4, spalva);
                                    break;

                            }
                        }
                    }
                }
                    // Rows 4..7 map to slots 0..3, the same pickers as rows 0..3.
                    if (i >= 4 && i <= 7) {
                        if (j == 0) {
                            if (spalvinimo[i][j]) {
                                switch (i) {
                                    case 4:
                                        set_timepicker_text_colour(time1, spalva);
                                        break;
                                    case 5:
                                        set_timepicker_text_colour(time2, spalva);
                                        break;
                                    case 6:
                                        set_timepicker_text_colour(time3, spalva);
                                        break;
                                    case 7:
                                        set_timepicker_text_colour(time4, spalva);
                                        break;
                                }
                            }
                        } else if (j == 1) {
                            if (spalvinimo[i][j]) {
                                switch (i) {
                                    case 4:
                                        setNumberPickerTextColor(flow1, spalva);
                                        break;
                                    case 5:
                                        setNumberPickerTextColor(flow2, spalva);
                                        break;
                                    case 6:
                                        setNumberPickerTextColor(flow3, spalva);
                                        break;
                                    case 7:
                                        setNumberPickerTextColor(flow4, spalva);
                                        break;
                                }
                            }
                        }
                    }

                // Rows 8..11 map to slots 0..3.
                if (i >= 8 && i <= 11) {
                    if (j == 0) {
                        if (spalvinimo[i][j]) {
                            switch (i) {
                                case 8:
                                    set_timepicker_text_colour(time1, spalva);
                                    break;
                                case 9:
                                    set_timepicker_text_colour(time2, spalva);
                                    break;
                                case 10:
                                    set_timepicker_text_colour(time3, spalva);
                                    break;
                                case 11:
                                    set_timepicker_text_colour(time4, spalva);
                                    break;
                            }
                        }
                    } else if (j == 1) {
                        if (spalvinimo[i][j]) {
                            switch (i) {
                                case 8:
                                    setNumberPickerTextColor(flow1, spalva);
                                    break;
                                case 9:
                                    setNumberPickerTextColor(flow2, spalva);
                                    break;
                                case 10:
                                    setNumberPickerTextColor(flow3, spalva);
                                    break;
                                case 11:
                                    setNumberPickerTextColor(flow4, spalva);
                                    break;

                            }
                        }
                    }
                }
                // Rows 12..15 map to slots 0..3.
                if (i >= 12 && i <= 15) {
                    if (j == 0) {
                        if (spalvinimo[i][j]) {
                            switch (i) {
                                case 12:
                                    set_timepicker_text_colour(time1, spalva);
                                    break;
                                case 13:
                                    set_timepicker_text_colour(time2, spalva);
                                    break;
                                case 14:
                                    set_timepicker_text_colour(time3, spalva);
                                    break;
                                case 15:
                                    set_timepicker_text_colour(time4, spalva);
                                    break;
                            }
                        }
                    } else if (j == 1) {
                        if (spalvinimo[i][j]) {
                            switch (i) {
                                case 12:
                                    setNumberPickerTextColor(flow1, spalva);
                                    break;
                                case 13:
                                    setNumberPickerTextColor(flow2, spalva);
                                    break;
                                case 14:
                                    setNumberPickerTextColor(flow3, spalva);
                                    break;
                                case 15:
                                    setNumberPickerTextColor(flow4, spalva);
                                    break;
                            }
                        }
                    }
                }
                // Rows 16..19 map to slots 0..3.
                if (i >= 16 && i <= 19) {
                    if (j == 0) {
                        if (spalvinimo[i][j]) {
                            switch (i) {
                                case 16:
                                    set_timepicker_text_colour(time1, spalva);
                                    break;
                                case 17:
                                    set_timepicker_text_colour(time2, spalva);
                                    break;
                                case 18:
                                    set_timepicker_text_colour(time3, spalva);
                                    break;
                                case 19:
                                    set_timepicker_text_colour(time4, spalva);
                                    break;
                            }
                        }
                    } else if (j == 1) {
                        if (spalvinimo[i][j]) {
                            switch (i) {
                                case 16:
                                    setNumberPickerTextColor(flow1, spalva);
                                    break;
                                case 17:
                                    setNumberPickerTextColor(flow2, spalva);
                                    break;
                                case 18:
                                    setNumberPickerTextColor(flow3, spalva);
                                    break;
                                case 19:
                                    setNumberPickerTextColor(flow4, spalva);
                                    break;
                            }
                        }
                    }
                }
                // Rows 20..23 map to slots 0..3.
                if (i >= 20 && i <= 23) {
                    if (j == 0) {
                        if (spalvinimo[i][j]) {
                            switch (i) {
                                case 20:
                                    set_timepicker_text_colour(time1, spalva);
                                    break;
                                case 21:
                                    set_timepicker_text_colour(time2, spalva);
                                    break;
                                case 22:
                                    set_timepicker_text_colour(time3, spalva);
                                    break;
                                case 23:
                                    set_timepicker_text_colour(time4, spalva);
                                    break;
                            }
                        }
                    } else if (j == 1) {
                        if (spalvinimo[i][j]) {
                            switch (i) {
                                case 20:
                                    setNumberPickerTextColor(flow1, spalva);
                                    break;
                                case 21:
                                    setNumberPickerTextColor(flow2, spalva);
                                    break;
                                case 22:
                                    setNumberPickerTextColor(flow3, spalva);
                                    break;
                                case 23:
                                    setNumberPickerTextColor(flow4, spalva);
                                    break;
                            }
                        }
                    }
                }
                // Rows 24..27 map to slots 0..3.
                if (i >= 24 && i <= 27) {
                    if (j == 0) {
                        if (spalvinimo[i][j]) {
                            switch (i) {
                                case 24:
                                    set_timepicker_text_colour(time1, spalva);
                                    break;
                                case 25:
                                    set_timepicker_text_colour(time2, spalva);
                                    break;
                                case 26:
                                    set_timepicker_text_colour(time3, spalva);
                                    break;
                                case 27:
                                    set_timepicker_text_colour(time4, spalva);
                                    break;

                            }
                        }
                    } else if (j == 1) {
                        if (spalvinimo[i][j]) {
                            switch (i) {
                                case 24:
                                    setNumberPickerTextColor(flow1, spalva);
                                    break;
                                case 25:
                                    setNumberPickerTextColor(flow2, spalva);
                                    break;
                                case 26:
                                    setNumberPickerTextColor(flow3, spalva);
                                    break;
                                case 27:
                                    setNumberPickerTextColor(flow4, spalva);
                                    break;

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Spaulpinus checkboxa vieno laukelio atspalvina juos pagal aktyvuotus reiksmes
     */
    public void matriSpalv(int r) {

        // r is the first row of the box just checked (0, 4, ..., 24). The method reads that day's
        // stored flow (column 4) and time (column 2) for slots 0..3 and compares them with the
        // pickers. Each mismatch greys that picker and sets its flag in the rows of the first
        // current day.
        int lygintF[] = new int[4];
        int matW[]  = new int[4];
        int matT[]  = new int[4];
        String laikas[] = new String[4];

        for(int i = 0; i < 4; i++){
            // Example: r = 8 reads rows 8..11. If row 9 holds "6:15", that gives matW[1] = 6 and
            // matT[1] = 15.
            lygintF[i] = Integer.parseInt(spalvosKeitimoMatrica[r+i][4]);
            laikas[i] = spalvosKeitimoMatrica[r+i][2];
            String valanda = laikas[i].substring(0, laikas[i].indexOf(":"));
            String minuse = laikas[i].substring(valanda.length() + 1);
            matW[i] = Integer.parseInt(valanda);
            matT[i] = Integer.parseInt(minuse);
        }

        // k packs the 12 current values: positions 0..3 hold the flows as numbers, 4..7 the hours
        // and 8..11 the minutes of slots 0..3.
        int k[]  = new int[12];

        k[0] = pickerValues(flow1);
        k[1] = pickerValues(flow2);
        k[2] = pickerValues(flow3);
        k[3] = pickerValues(flow4);
        k[4] = time1.getHour();
        k[5] = time2.getHour();
        k[6] = time3.getHour();
        k[7] = time4.getHour();
        k[8] = time1.getMinute();
        k[9] = time2.getMinute();
        k[10] = time3.getMinute();
        k[11] = time4.getMinute();

        // Grey comes from the app's R.color.gray resource, the same colour
        // matricuSpalvinimasNuzymintDiena uses.
        @SuppressLint("ResourceType") int grayColorValue = getResources().getColor(R.color.gray);
        int black = getResources().getColor(R.color.black);

        // Slot 0's flow mismatch. Callers make this box's day current just before the call, so the
        // chain lands on row r + 0. With no current day, only the colour changes.
        if(lygintF[0] != k[0]) {
            setNumberPickerTextColor(flow1, grayColorValue);
            if(dabartineDiena[0]){
                spalvinimo[0][1] = true;
            } else if(dabartineDiena[1]){
                spalvinimo[4][1] = true;
            } else if(dabartineDiena[2]){
                spalvinimo[8][1] = true;
            } else if(dabartineDiena[3]){
                spalvinimo[12][1] = true;
            } else if(dabartineDiena[4]){
                spalvinimo[16][1] = true;
            } else if(dabartineDiena[5]){
                spalvinimo[20][1] = true;
            } else if(dabartineDiena[6]){
                spalvinimo[24][1] = true;
            }
        }
        // Slot 1's flow mismatch sets column 1 of row 1, 5, 9 and so on, for the current day.
        if(lygintF[1] != k[1]) {
            setNumberPickerTextColor(flow2, grayColorValue);
            if(dabartineDiena[0]){
                spalvinimo[1][1] = true;
            } else if(dabartineDiena[1]){
                spalvinimo[5][1] = true;
            } else if(dabartineDiena[2]){
                spalvinimo[9][1] = true;
            } else if(dabartineDiena[3]){
                spalvinimo[13][1] = true;
            } else if(dabartineDiena[4]){
                spalvinimo[17][1] = true;
            } else if(dabartineDiena[5]){
                spalvinimo[21][1] = true;
            } else if(dabartineDiena[6]){
                spalvinimo[25][1] = true;
            }
        }

        // Slot 2's flow mismatch sets column 1 of row 2, 6, 10 and so on.
        if(lygintF[2] != k[2]) {
            setNumberPickerTextColor(flow3, grayColorValue);
            if(dabartineDiena[0]){
                spalvinimo[2][1] = true;
            } else if(dabartineDiena[1]){
                spalvinimo[6][1] = true;
            } else if(dabartineDiena[2]){
                spalvinimo[10][1] = true;
            } else if(dabartineDiena[3]){
                spalvinimo[14][1] = true;
            } else if(dabartineDiena[4]){
                spalvinimo[18][1] = true;
            } else if(dabartineDiena[5]){
                spalvinimo[22][1] = true;
            } else if(dabartineDiena[6]){
                spalvinimo[26][1] = true;
            }
        }

        // Slot 3's flow mismatch sets column 1 of row 3, 7, 11 and so on.
        if(lygintF[3] != k[3]) {
            setNumberPickerTextColor(flow4, grayColorValue);
            if(dabartineDiena[0]){
                spalvinimo[3][1] = true;
            } else if(dabartineDiena[1]){
                spalvinimo[7][1] = true;
            } else if(dabartineDiena[2]){
                spalvinimo[11][1] = true;
            } else if(dabartineDiena[3]){
                spalvinimo[15][1] = true;
            } else if(dabartineDiena[4]){
                spalvinimo[19][1] = true;
            } else if(dabartineDiena[5]){
                spalvinimo[23][1] = true;
            } else if(dabartineDiena[6]){
                spalvinimo[27][1] = true;
            }
        }

        // Slot 0's hour mismatch. The minute checks below set the same column-0 flag, so a
        // difference in either part greys the whole time picker.
        if(matW[0] != k[4]) {
            set_timepicker_text_colour(time1, grayColorValue);
            if(dabartineDiena[0]){
                spalvinimo[0][0] = true;
            } else if(dabartineDiena[1]){
                spalvinimo[4][0] = true;
            } else if(dabartineDiena[2]){
                spalvinimo[8][0] = true;
            } else if(dabartineDiena[3]){
                spalvinimo[12][0] = true;
            } else if(dabartineDiena[4]){
                spalvinimo[16][0] = true;
            } else if(dabartineDiena[5]){
                spalvinimo[20][0] = true;
            } else if(dabartineDiena[6]){
                spalvinimo[24][0] = true;
            }
        }

        // Slot 1's hour mismatch, column 0 of row 1, 5, 9 and so on.
        if(matW[1] != k[5]) {
            set_timepicker_text_colour(time2, grayColorValue);
            if(dabartineDiena[0]){
                spalvinimo[1][0] = true;
            } else if(dabartineDiena[1]){
                spalvinimo[5][0] = true;
            } else if(dabartineDiena[2]){
                spalvinimo[9][0] = true;
            } else if(dabartineDiena[3]){
                spalvinimo[13][0] = true;
            } else if(dabartineDiena[4]){
                spalvinimo[17][0] = true;
            } else if(dabartineDiena[5]){
                spalvinimo[21][0] = true;
            } else if(dabartineDiena[6]){
                spalvinimo[25][0] = true;
            }
        }

        // Slot 2's hour mismatch, column 0 of row 2, 6, 10 and so on.
        if(matW[2] != k[6]) {
            set_timepicker_text_colour(time3, grayColorValue);
            if(dabartineDiena[0]){
                spalvinimo[2][0] = true;
            } else if(dabartineDiena[1]){
                spalvinimo[6][0] = true;
            } else if(dabartineDiena[2]){
                spalvinimo[10][0] = true;
            } else if(dabartineDiena[3]){
                spalvinimo[14][0] = true;
            } else if(dabartineDiena[4]){
                spalvinimo[18][0] = true;
            } else if(dabartineDiena[5]){
                spalvinimo[22][0] = true;
            } else if(dabartineDiena[6]){
                spalvinimo[26][0] = true;
            }
        }

        // Slot 3's hour mismatch, column 0 of row 3, 7, 11 and so on.
        if(matW[3] != k[7]) {
            set_timepicker_text_colour(time4, grayColorValue);
            if(dabartineDiena[0]){
                spalvinimo[3][0] = true;
            } else if(dabartineDiena[1]){
                spalvinimo[7][0] = true;
            } else if(dabartineDiena[2]){
                spalvinimo[11][0] = true;
            } else if(dabartineDiena[3]){
                spalvinimo[15][0] = true;
            } else if(dabartineDiena[4]){
                spalvinimo[19][0] = true;
            } else if(dabartineDiena[5]){
                spalvinimo[23][0] = true;
            } else if(dabartineDiena[6]){
                spalvinimo[27][0] = true;
            }
        }

        // Slot 0's minute mismatch. Example: stored "8:00" against a picker showing 8:10 greys
        // time1, even though the hours match.
        if(matT[0] != k[8]) {
            set_timepicker_text_colour(time1, grayColorValue);
            if(dabartineDiena[0]){
                spalvinimo[0][0] = true;
            } else if(dabartineDiena[1]){
                spalvinimo[4][0] = true;
            } else if(dabartineDiena[2]){
                spalvinimo[8][0] = true;
            } else if(dabartineDiena[3]){
                spalvinimo[12][0] = true;
            } else if(dabartineDiena[4]){
                spalvinimo[16][0] = true;
            } else if(dabartineDiena[5]){
                spalvinimo[20][0] = true;
            } else if(dabartineDiena[6]){
                spalvinimo[24][0] = true;
            }
        }

        // Slot 1's minute mismatch; it sets the same flag the hour check would.
        if(matT[1] != k[9]) {
            set_timepicker_text_colour(time2, grayColorValue);
            if(dabartineDiena[0]){
                spalvinimo[1][0] = true;
            } else if(dabartineDiena[1]){
                spalvinimo[5][0] = true;
            } else if(dabartineDiena[2]){
                spalvinimo[9][0] = true;
            } else if(dabartineDiena[3]){
                spalvinimo[13][0] = true;
            } else if(dabartineDiena[4]){
                spalvinimo[17][0] = true;
            } else if(dabartineDiena[5]){
                spalvinimo[21][0] = true;
            } else if(dabartineDiena[6]){
                spalvinimo[25][0] = true;
            }
        }

        // Slot 2's minute mismatch.
        if(matT[2] != k[10]) {
            set_timepicker_text_colour(time3, grayColorValue);
            if(dabartineDiena[0]){
                spalvinimo[2][0] = true;
            } else if(dabartineDiena[1]){
                spalvinimo[6][0] = true;
            } else if(dabartineDiena[2]){
                spalvinimo[10][0] = true;
            } else if(dabartineDiena[3]){
                spalvinimo[14][0] = true;
            } else if(dabartineDiena[4]){
                spalvinimo[18][0] = true;
            } else if(dabartineDiena[5]){
                spalvinimo[22][0] = true;
            } else if(dabartineDiena[6]){
                spalvinimo[26][0] = true;
            }
        }

        // Slot 3's minute mismatch.
        if(matT[3] != k[11]) {
            set_timepicker_text_colour(time4, grayColorValue);
            if(dabartineDiena[0]){
                spalvinimo[3][0] = true;
            } else if(dabartineDiena[1]){
                spalvinimo[7][0] = true;
            } else if(dabartineDiena[2]){
                spalvinimo[11][0] = true;
            } else if(dabartineDiena[3]){
                spalvinimo[15][0] = true;
            } else if(dabartineDiena[4]){
                spalvinimo[19][0] = true;
            } else if(dabartineDiena[5]){
                spalvinimo[23][0] = true;
            } else if(dabartineDiena[6]){
                spalvinimo[27][0] = true;
            }
        }
    }

    /**
     * Nuspalvina visas dienas tik juodai
     */
    public void tiesiogNuspalvintiJuodai() {

        // Paints all eight pickers black but leaves spalvinimo untouched.
        // matricuSpalvinimasNuzymintDiena can then re-grey pickers from flags that other checked
        // days still hold.
        setNumberPickerTextColor(flow1, Color.BLACK);
        setNumberPickerTextColor(flow2, Color.BLACK);
        setNumberPickerTextColor(flow3, Color.BLACK);
        setNumberPickerTextColor(flow4, Color.BLACK);

        set_timepicker_text_colour(time1,Color.BLACK);
        set_timepicker_text_colour(time2,Color.BLACK);
        set_timepicker_text_colour(time3,Color.BLACK);
        set_timepicker_text_colour(time4,Color.BLACK);

    }

    /**
     * Nuspalvina visas dienas juodai
     */
    public void juodaiNuspalinti() {
        // Clears every flag before painting black, so later re-greying starts from nothing. Save
        // and reload call this once their own work is done.
        for(int i = 0; i < 28; i++){
            for(int j = 0; j < 2; j++){
                spalvinimo[i][j] = false;
            }
        }

        // All eight pickers are repainted because the flags no longer mark any of them.
        setNumberPickerTextColor(flow1, Color.BLACK);
        setNumberPickerTextColor(flow2, Color.BLACK);
        setNumberPickerTextColor(flow3, Color.BLACK);
        setNumberPickerTextColor(flow4, Color.BLACK);

        set_timepicker_text_colour(time1,Color.BLACK);
        set_timepicker_text_colour(time2,Color.BLACK);
        set_timepicker_text_colour(time3,Color.BLACK);
        set_timepicker_text_colour(time4,Color.BLACK);

    }

    /**
     * Atspalvinamos visos dienos juodai
     */
    public void atspalvinimas() {
        // Has the same body as juodaiNuspalinti; each reload case calls it first.
        for(int i = 0; i < 28; i++){
            for(int j = 0; j < 2; j++){
                spalvinimo[i][j] = false;
            }
        }

        setNumberPickerTextColor(flow1, Color.BLACK);
        setNumberPickerTextColor(flow2, Color.BLACK);
        setNumberPickerTextColor(flow3, Color.BLACK);
        setNumberPickerTextColor(flow4, Color.BLACK);

        set_timepicker_text_colour(time1,Color.BLACK);
        set_timepicker_text_colour(time2,Color.BLACK);
        set_timepicker_text_colour(time3,Color.BLACK);
        set_timepicker_text_colour(time4,Color.BLACK);

    }

    /**
     * Atspalvinama juodai viena diena
     */
    public void atspalvinimasVienosDienos(){
        // Clears both columns of the four rows of the first current day only; with no current day
        // nothing changes. The pickers are not repainted here; the unchecking handler repaints
        // them around this call.
        if(dabartineDiena[0]){
            spalvinimo[0][1] = false;
            spalvinimo[1][1] = false;
            spalvinimo[2][1] = false;
            spalvinimo[3][1] = false;

            spalvinimo[0][0] =false;
            spalvinimo[1][0] =false;
            spalvinimo[2][0] =false;
            spalvinimo[3][0] =false;
        }else if(dabartineDiena[1]){
            spalvinimo[4][1] = false;
            spalvinimo[5][1] = false;
            spalvinimo[6][1] = false;
            spalvinimo[7][1] = false;

            spalvinimo[4][0] =false;
            spalvinimo[5][0] =false;
            spalvinimo[6][0] =false;
            spalvinimo[7][0] =false;
        }else if(dabartineDiena[2]){
            spalvinimo[8][1] = false;
            spalvinimo[9][1] = false;
            spalvinimo[10][1] = false;
            spalvinimo[11][1] = false;

            spalvinimo[8][0] =false;
            spalvinimo[9][0] =false;
            spalvinimo[10][0] =false;
            spalvinimo[11][0] =false;
        }else if(dabartineDiena[3]){
            spalvinimo[12][1] = false;
            spalvinimo[13][1] = false;
            spalvinimo[14][1] = false;
            spalvinimo[15][1] = false;

            spalvinimo[12][0] =false;
            spalvinimo[13][0] =false;
            spalvinimo[14][0] =false;
            spalvinimo[15][0] =false;
        }else if(dabartineDiena[4]){
            spalvinimo[16][1] = false;
            spalvinimo[17][1] = false;
            spalvinimo[18][1] = false;
            spalvinimo[19][1] = false;

            spalvinimo[16][0] =false;
            spalvinimo[17][0] =false;
            spalvinimo[18][0] =false;
            spalvinimo[19][0] =false;
        }else if(dabartineDiena[5]){
            spalvinimo[20][1] = false;
            spalvinimo[21][1] = false;
            spalvinimo[22][1] = false;
            spalvinimo[23][1] = false;

            spalvinimo[20][0] =false;
            spalvinimo[21][0] =false;
            spalvinimo[22][0] =false;
            spalvinimo[23][0] =false;
        }else if(dabartineDiena[6]){
            spalvinimo[24][1] = false;
            spalvinimo[25][1] = false;
            spalvinimo[26][1] = false;
            spalvinimo[27][1] = false;

            spalvinimo[24][0] =false;
            spalvinimo[25][0] =false;
            spalvinimo[26][0] =false;
            spalvinimo[27][0] =false;
        }

    }

    /**
     * Siuncia surinktus duomenis UDP paketais
     */
    public class ClientSend implements Runnable {
        /**
         * Runs on the thread that saveMygtukas starts.
         */
        @Override
        public void run() {
            try {
                // One socket carries all the packets; its local port is chosen by the system.
                DatagramSocket socket = new DatagramSocket();
                // The host name is resolved here, off the main thread. An unresolvable linkUdp
                // throws UnknownHostException, which is an IOException and so lands in the second
                // catch below.
                InetAddress serveris = InetAddress.getByName(linkUdp);
                // Kiekvienas netuscias masyvo elementas siunciamas atskiru paketu
                for(int i = 0; i < slotMessages.length;i++){
                    // Null entries are day-slot pairs not saved since this fragment was created.
                    // Every non-null entry, old or new, is sent in index order 0..27.
                    if(slotMessages[i] != null) {

                        // getBytes() encodes with the platform default charset. The entries are
                        // built from picker numbers and the loaded strings.
                        byte[] duomenys = slotMessages[i].getBytes();
                        // Every message goes to the same fixed destination port 9000 on the
                        // resolved host.
                        DatagramPacket packet = new DatagramPacket(duomenys, duomenys.length, serveris, 9000);

                        socket.send(packet);
                        // Sleeps 100 ms after each packet, so a full week of 28 messages takes
                        // about 2.8 s before the HTTP command goes out.
                        Thread.sleep(100);
                    }
                }
                // Reached only when every packet was sent without an exception; an exception skips
                // the remaining packets.
                socket.close();
                // webSiuntimas only enqueues the request, so this thread ends right after.
                webSiuntimas("cmd?SLOTSSAVE");
            }catch (SocketException se) {
                // Socket and I/O failures are logged with their stack traces; nothing is reported
                // to the screen.
                Log.e("Udp:", "Socket Error:", se);
            }catch(IOException e){
                Log.e("Udp Send:" , "IO Error:",e);
            }catch(InterruptedException e){
                // An interrupt during the sleep ends the loop here, skipping the remaining packets
                // and the HTTP command.
                e.printStackTrace();
            }
        }
    }

    /**
     * Matricoje esanti laika skaidom i atskiras reiksmes laiko reiksmes, kurios yra susistyruojamos ir pates reiksmes
     * laikomis atskiroje matricoje
     */
    public void duomenuIsskaidymas() {

        // Consumes each slot string from the left. j = 0 takes the text before "=", j = 1..3 each
        // take the text before the next ",", and j = 4 keeps the remainder. Example:
        // "K=7:30,B,60,C" gives K, 7:30, B, 60, C.
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 5; j++) {
                // A string missing "=" makes indexOf return -1 and substring(0, -1) throw
                // StringIndexOutOfBoundsException.
                if (j == 0) {

                    // The head part may be empty; "=7:30,B,60,C" gives an empty part 0 and parses
                    // the rest normally.
                    isskaidytosReiksmes[i][j] = dienosMasyvasSkaidymui[i].substring(0, dienosMasyvasSkaidymui[i].indexOf("="));
                    // Drops the part just taken plus its separator, so the next indexOf finds the
                    // following separator.
                    dienosMasyvasSkaidymui[i] = dienosMasyvasSkaidymui[i].substring(isskaidytosReiksmes[i][j].length() + 1);

                } else if (j != 4 && j != 0) {
                    // Each of parts 1..3 needs its own comma; an entry with only two commas throws
                    // when j reaches 3.
                    isskaidytosReiksmes[i][j] = dienosMasyvasSkaidymui[i].substring(0, dienosMasyvasSkaidymui[i].indexOf(","));
                    dienosMasyvasSkaidymui[i] = dienosMasyvasSkaidymui[i].substring(isskaidytosReiksmes[i][j].length() + 1);

                } else {
                    // The remainder may itself contain commas; it is kept whole as part 4.
                    isskaidytosReiksmes[i][j] = dienosMasyvasSkaidymui[i];
                }
            }
    }

    /**
     * Maps a picker index to its flow number. Index 1 gives 0, and an index n from 2 to 16 gives
     * 30 + 5 × (n − 2); for example, 8 gives 60.
     */
    public int pickerValues(NumberPicker flow) {
        int skaicius = 0;

        // getValue() stays in 1..16 given the range set in onCreateView.
        switch (flow.getValue()) {
            case 1:
                skaicius = 0;
                break;
            case 2:
                skaicius = 30;
                break;
            case 3:
                skaicius = 35;
                break;
            case 4:
                skaicius = 40;
                break;
            case 5:
                skaicius = 45;
                break;
            case 6:
                skaicius = 50;
                break;
            case 7:
                skaicius = 55;
                break;
            case 8:
                skaicius = 60;
                break;
            case 9:
                skaicius = 65;
                break;
            case 10:
                skaicius = 70;
                break;
            case 11:
                skaicius = 75;
                break;
            case 12:
                skaicius = 80;
                break;
            case 13:
                skaicius = 85;
                break;
            case 14:
                skaicius = 90;
                break;
            case 15:
                skaicius = 95;
                break;
            case 16:
                skaicius = 100;
                break;
            // Any other index returns 0, the same result as index 1.
            default:
                break;
        }
        // The result is the number sent and compared, not the picker index.
        return skaicius;
    }

    //setinama kiekvienam numberpickeriui reiksme pagal flow reiksme
    public void pickerSetValue(NumberPicker flow, int skaicius){
        // Inverse of pickerValues: 0 selects index 1, and 30..100 in steps of 5 select 2..16; for
        // example, 75 selects 11. Any other number leaves the picker as it was.
        // NumberPicker.setValue does not call the value-change listener, so loading values this
        // way neither enables saving nor clears flags.
        switch (skaicius) {
            // A stored flow of 0 selects the first label.
            case 0:
                flow.setValue(1);
                break;
            case 30:
                flow.setValue(2);
                break;
            case 35:
                flow.setValue(3);
                break;
            case 40:
                flow.setValue(4);
                break;
            case 45:
                flow.setValue(5);
                break;
            case 50:
                flow.setValue(6);
                break;
            case 55:
                flow.setValue(7);
                break;
            case 60:
                flow.setValue(8);
                break;
            case 65:
                flow.setValue(9);
                break;
            case 70:
                flow.setValue(10);
                break;
            case 75:
                flow.setValue(11);
                break;
            case 80:
                flow.setValue(12);
                break;
            case 85:
                flow.setValue(13);
                break;
            case 90:
                flow.setValue(14);
                break;
            case 95:
                flow.setValue(15);
                break;
            case 100:
                flow.setValue(16);
                break;
        }
    }

    //perskirstoma visos dienos pagal laika nuo maziausio iki didziausio
    public void sort() {
        // Reorders the four slots by time directly on the pickers, carrying each slot's flow with
        // its time. It then moves the current day's change flags so they follow the values they
        // describe.
        double siaDiena[][] = new double[4][2];
        double dalinamas[][] = new double[4][2];

        double matW1;
        double matW2;
        double matW3;
        double matW4;

        double matT1;
        double matT2;
        double matT3;
        double matT4;

        double kk1;
        double kk2;
        double kk3;
        double kk4;

        // Hours and minutes are read before anything is written back, so the sort works on a
        // consistent snapshot.
        matW1 = time1.getHour();
        matW2 = time2.getHour();
        matW3 = time3.getHour();
        matW4 = time4.getHour();

        matT1 = time1.getMinute();
        matT2 = time2.getMinute();
        matT3 = time3.getMinute();
        matT4 = time4.getMinute();

        // Flows are held as numbers, not picker indices, so pickerSetValue can write them back
        // after sorting.
        kk1 = pickerValues(flow1);
        kk2 = pickerValues(flow2);
        kk3 = pickerValues(flow3);
        kk4 = pickerValues(flow4);

        // Encodes each time as hour + minute/100, so 7:30 becomes 7.30 and 7:05 becomes 7.05.
        // Since minutes are below 60, ordering these values gives clock order.
        matW1 = matW1 + (matT1/100);
        matW2 = matW2 + (matT2/100);
        matW3 = matW3 + (matT3/100);
        matW4 = matW4 + (matT4/100);

        // siaDiena is sorted in place: column 0 holds the encoded time and column 1 the flow.
        siaDiena[0][0] = matW1;
        siaDiena[1][0] = matW2;
        siaDiena[2][0] = matW3;
        siaDiena[3][0] = matW4;

        siaDiena[0][1] = kk1;
        siaDiena[1][1] = kk2;
        siaDiena[2][1] = kk3;
        siaDiena[3][1] = kk4;

        // dalinamas keeps the unsorted order, so the flag remapping below can find where each
        // original slot moved.
        dalinamas[0][0] = matW1;
        dalinamas[1][0] = matW2;
        dalinamas[2][0] = matW3;
        dalinamas[3][0] = matW4;

        dalinamas[0][1] = kk1;
        dalinamas[1][1] = kk2;
        dalinamas[2][1] = kk3;
        dalinamas[3][1] = kk4;

        //sort
        for (int i = 0; i < siaDiena.length; i++)
        {
            // Exchange sort: each position i is compared with every later j and swapped when it is
            // larger, so after pass i, position i holds the smallest remaining time. Equal times
            // are never swapped.
            for (int j = i + 1; j < siaDiena.length; j++)
            {
                // Both columns swap together, so a slot's flow stays paired with its time.
                if (siaDiena[i][0] > siaDiena[j][0]){

                    double tmp = siaDiena[i][0];
                    double tmpk = siaDiena[i][1];
                    siaDiena[i][0] = siaDiena[j][0];
                    siaDiena[i][1] = siaDiena[j][1];
                    siaDiena[j][0] = tmp;
                    siaDiena[j][1] = tmpk;

                }
            }
        }

        // Snapshot of the current day's flags before they are rewritten.
        // ReiksmesPatikrinimas[0..3] hold the flow flags and [4..7] the time flags, indexed by the
        // slot's position before sorting. With no current day, the previous snapshot stays and the
        // remapping below is skipped.
        if(dabartineDiena[0]) {

            ReiksmesPatikrinimas[0] = spalvinimo[0][1];
            ReiksmesPatikrinimas[1] = spalvinimo[1][1];
            ReiksmesPatikrinimas[2] = spalvinimo[2][1];
            ReiksmesPatikrinimas[3] = spalvinimo[3][1];

            ReiksmesPatikrinimas[4] = spalvinimo[0][0];
            ReiksmesPatikrinimas[5] = spalvinimo[1][0];
            ReiksmesPatikrinimas[6] = spalvinimo[2][0];
            ReiksmesPatikrinimas[7] = spalvinimo[3][0];

        } else if(dabartineDiena[1]){

            // Current day is box two: the snapshot comes from rows 4..7.
            ReiksmesPatikrinimas[0] = spalvinimo[4][1];
            ReiksmesPatikrinimas[1] = spalvinimo[5][1];
            ReiksmesPatikrinimas[2] = spalvinimo[6][1];
            ReiksmesPatikrinimas[3] = spalvinimo[7][1];

            ReiksmesPatikrinimas[4] = spalvinimo[4][0];
            ReiksmesPatikrinimas[5] = spalvinimo[5][0];
            ReiksmesPatikrinimas[6] = spalvinimo[6][0];
            ReiksmesPatikrinimas[7] = spalvinimo[7][0];

        } else if(dabartineDiena[2]){

            ReiksmesPatikrinimas[0] = spalvinimo[8][1];
            ReiksmesPatikrinimas[1] = spalvinimo[9][1];
            ReiksmesPatikrinimas[2] = spalvinimo[10][1];
            ReiksmesPatikrinimas[3] = spalvinimo[11][1];


            ReiksmesPatikrinimas[4] = spalvinimo[8][0];
            ReiksmesPatikrinimas[5] = spalvinimo[9][0];
            ReiksmesPatikrinimas[6] = spalvinimo[10][0];
            ReiksmesPatikrinimas[7] = spalvinimo[11][0];

        } else if(dabartineDiena[3]){

            ReiksmesPatikrinimas[0] = spalvinimo[12][1];
            ReiksmesPatikrinimas[1] = spalvinimo[13][1];
            ReiksmesPatikrinimas[2] = spalvinimo[14][1];
            ReiksmesPatikrinimas[3] = spalvinimo[15][1];

            ReiksmesPatikrinimas[4] = spalvinimo[12][0];
            ReiksmesPatikrinimas[5] = spalvinimo[13][0];
            ReiksmesPatikrinimas[6] = spalvinimo[14][0];
            ReiksmesPatikrinimas[7] = spalvinimo[15][0];

        } else if(dabartineDiena[4]) {

            ReiksmesPatikrinimas[0] = spalvinimo[16][1];
            ReiksmesPatikrinimas[1] = spalvinimo[17][1];
            ReiksmesPatikrinimas[2] = spalvinimo[18][1];
            ReiksmesPatikrinimas[3] = spalvinimo[19][1];

            ReiksmesPatikrinimas[4] = spalvinimo[16][0];
            ReiksmesPatikrinimas[5] = spalvinimo[17][0];
            ReiksmesPatikrinimas[6] = spalvinimo[18][0];
            ReiksmesPatikrinimas[7] = spalvinimo[19][0];

        } else if(dabartineDiena[5]){

            ReiksmesPatikrinimas[0] = spalvinimo[20][1];
            ReiksmesPatikrinimas[1] = spalvinimo[21][1];
            ReiksmesPatikrinimas[2] = spalvinimo[22][1];
            ReiksmesPatikrinimas[3] = spalvinimo[23][1];

            ReiksmesPatikrinimas[4] = spalvinimo[20][0];
            ReiksmesPatikrinimas[5] = spalvinimo[21][0];
            ReiksmesPatikrinimas[6] = spalvinimo[22][0];
            ReiksmesPatikrinimas[7] = spalvinimo[23][0];

        } else if(dabartineDiena[6]){

            ReiksmesPatikrinimas[0] = spalvinimo[24][1];
            ReiksmesPatikrinimas[1] = spalvinimo[25][1];
            ReiksmesPatikrinimas[2] = spalvinimo[26][1];
            ReiksmesPatikrinimas[3] = spalvinimo[27][1];

            ReiksmesPatikrinimas[4] = spalvinimo[24][0];
            ReiksmesPatikrinimas[5] = spalvinimo[25][0];
            ReiksmesPatikrinimas[6] = spalvinimo[26][0];
            ReiksmesPatikrinimas[7] = spalvinimo[27][0];

        }

        // Writes the sorted slots back onto pickers time1..4 and flow1..4 in ascending order.
        for(int i = 0; i < siaDiena.length; i++) {
            switch (i){

                case 0:

                    // Splits the encoded time back into parts. For 7.3, the int cast gives hour 7.
                    int x = (int) siaDiena[0][0];
                    // (7.3 − 7) × 100 comes out near 29.99 in floating point, so Math.round is
                    // needed to get minute 30 rather than 29.
                    int y = (int) (Math.round((siaDiena[0][0] - x)*100));
                    double tmpk = siaDiena[0][1];
                    time1.setHour(x);
                    time1.setMinute(y);
                    // Flows come from pickerValues, so they always match a pickerSetValue case.
                    pickerSetValue(flow1,(int)tmpk);
                    break;
                case 1:
                    x = (int) siaDiena[1][0];
                    y = (int) (Math.round((siaDiena[1][0] - x)*100));
                    tmpk = siaDiena[1][1];
                    time2.setHour(x);
                    time2.setMinute(y);
                    pickerSetValue(flow2,(int)tmpk);
                    break;
                case 2:
                    x = (int) siaDiena[2][0];
                    y = (int) (Math.round((siaDiena[2][0] - x)*100));
                    tmpk = siaDiena[2][1];
                    time3.setHour(x);
                    time3.setMinute(y);
                    pickerSetValue(flow3,(int)tmpk);
                    break;
                case 3:
                    x = (int) siaDiena[3][0];
                    y = (int) (Math.round((siaDiena[3][0] - x)*100));
                    tmpk = siaDiena[3][1];
                    time4.setHour(x);
                    time4.setMinute(y);
                    pickerSetValue(flow4,(int)tmpk);
                    break;
                }
            }

        //sorter
        if(dabartineDiena[0]) {

            // For each original slot k, the first test that finds its old time at a sorted
            // position p (tests skip position k) copies p's snapshot flags into row base + k. A
            // slot whose time did not move matches no test and keeps its flags. Example: for old
            // times 9:00 and 8:00, row 0 takes old slot 1's flags and row 1 old slot 0's. Double
            // equality works because both sides come from the same computed values.
            if (dalinamas[0][0] == siaDiena[1][0]) {
                spalvinimo[0][0] = ReiksmesPatikrinimas[5];
                spalvinimo[0][1] = ReiksmesPatikrinimas[1];
            } else if (dalinamas[0][0] == siaDiena[2][0]) {
                spalvinimo[0][0] = ReiksmesPatikrinimas[6];
                spalvinimo[0][1] = ReiksmesPatikrinimas[2];
            } else if (dalinamas[0][0] == siaDiena[3][0]) {
                spalvinimo[0][0] = ReiksmesPatikrinimas[7];
                spalvinimo[0][1] = ReiksmesPatikrinimas[3];
            }
            // Row 1 tests positions 0, 2 and 3; a duplicate time at an earlier position matches
            // first.
            if (dalinamas[1][0] == siaDiena[0][0]) {
                spalvinimo[1][0] = ReiksmesPatikrinimas[4];
                spalvinimo[1][1] = ReiksmesPatikrinimas[0];
            } else if (dalinamas[1][0] == siaDiena[2][0]) {
                spalvinimo[1][0] = ReiksmesPatikrinimas[6];
                spalvinimo[1][1] = ReiksmesPatikrinimas[2];
            } else if (dalinamas[1][0] == siaDiena[3][0]) {
                spalvinimo[1][0] = ReiksmesPatikrinimas[7];
                spalvinimo[1][1] = ReiksmesPatikrinimas[3];
            }
            // Row 2 tests positions 0, 1 and 3.
            if (dalinamas[2][0] == siaDiena[0][0]) {
                spalvinimo[2][0] = ReiksmesPatikrinimas[4];
                spalvinimo[2][1] = ReiksmesPatikrinimas[0];
            } else if (dalinamas[2][0] == siaDiena[1][0]) {
                spalvinimo[2][0] = ReiksmesPatikrinimas[5];
                spalvinimo[2][1] = ReiksmesPatikrinimas[1];
            } else if (dalinamas[2][0] == siaDiena[3][0]) {
                spalvinimo[2][0] = ReiksmesPatikrinimas[7];
                spalvinimo[2][1] = ReiksmesPatikrinimas[3];
            }
            // Row 3 tests positions 1, 2 and then 0; the order only matters when two times are
            // equal.
            if (dalinamas[3][0] == siaDiena[1][0]) {
                spalvinimo[3][0] = ReiksmesPatikrinimas[5];
                spalvinimo[3][1] = ReiksmesPatikrinimas[1];
            } else if (dalinamas[3][0] == siaDiena[2][0]) {
                spalvinimo[3][0] = ReiksmesPatikrinimas[6];
                spalvinimo[3][1] = ReiksmesPatikrinimas[2];
            } else if (dalinamas[3][0] == siaDiena[0][0]) {
                spalvinimo[3][0] = ReiksmesPatikrinimas[4];
                spalvinimo[3][1] = ReiksmesPatikrinimas[0];
            }

            }
        else if(dabartineDiena[1]) {

                // Same remapping for box two's rows 4..7, using the snapshot taken from those
                // rows.
                if (dalinamas[0][0] == siaDiena[1][0]) {
                        spalvinimo[4][0] = ReiksmesPatikrinimas[5];
                        spalvinimo[4][1] = ReiksmesPatikrinimas[1];
                    } else if (dalinamas[0][0] == siaDiena[2][0]) {
                                spalvinimo[4][0] = ReiksmesPatikrinimas[6];
                                spalvinimo[4][1] = ReiksmesPatikrinimas[2];
                            } else if (dalinamas[0][0] == siaDiena[3][0]) {
                                        spalvinimo[4][0] = ReiksmesPatikrinimas[7];
                                        spalvinimo[4][1] = ReiksmesPatikrinimas[3];
                                    }

                        if (dalinamas[1][0] == siaDiena[0][0]) {
                                spalvinimo[5][0] = ReiksmesPatikrinimas[4];
                                spalvinimo[5][1] = ReiksmesPatikrinimas[0];
                            } else if (dalinamas[1][0] == siaDiena[2][0]) {
                                       spalvinimo[5][0] = ReiksmesPatikrinimas[6];
                                       spalvinimo[5][1] = ReiksmesPatikrinimas[2];
                                    } else if (dalinamas[1][0] == siaDiena[3][0]) {
                                               spalvinimo[5][0] = ReiksmesPatikrinimas[7];
                                               spalvinimo[5][1] = ReiksmesPatikrinimas[3];
                                          }

                        if (dalinamas[2][0] == siaDiena[0][0]) {
                                spalvinimo[6][0] = ReiksmesPatikrinimas[4];
                                spalvinimo[6][1] = ReiksmesPatikrinimas[0];
                             } else if (dalinamas[2][0] == siaDiena[1][0]) {
                                      spalvinimo[6][0] = ReiksmesPatikrinimas[5];
                                      spalvinimo[6][1] = ReiksmesPatikrinimas[1];
                              } else if (dalinamas[2][0] == siaDiena[3][0]) {
                                            spalvinimo[6][0] = ReiksmesPatikrinimas[7];
                                            spalvinimo[6][1] = ReiksmesPatikrinimas[3];
                                     }

                        if (dalinamas[3][0] == siaDiena[1][0]) {
                                 spalvinimo[7][0] = ReiksmesPatikrinimas[5];
                                 spalvinimo[7][1] = ReiksmesPatikrinimas[1];
                            } else if (dalinamas[3][0] == siaDiena[2][0]) {
                                        spalvinimo[7][0] = ReiksmesPatikrinimas[6];
                                        spalvinimo[7][1] = ReiksmesPatikrinimas[2];
                                 } else if (dalinamas[3][0] == siaDiena[0][0]) {
                                            spalvinimo[7][0] = ReiksmesPatikrinimas[4];
                                            spalvinimo[7][1] = ReiksmesPatikrinimas[0];
                                       }

        } else if(dabartineDiena[2]) {
                // Same remapping for box three's rows 8..11.
                if (dalinamas[0][0] == siaDiena[1][0]) {
                        spalvinimo[8][0] = ReiksmesPatikrinimas[5];
                        spalvinimo[8][1] = ReiksmesPatikrinimas[1];
                    } else if (dalinamas[0][0] == siaDiena[2][0]) {
                                spalvinimo[8][0] = ReiksmesPatikrinimas[6];
                                spalvinimo[8][1] = ReiksmesPatikrinimas[2];
                    } else if (dalinamas[0][0] == siaDiena[3][0]) {
                               spalvinimo[8][0] = ReiksmesPatikrinimas[7];
                               spalvinimo[8][1] = ReiksmesPatikrinimas[3];
                            }

                    if (dalinamas[1][0] == siaDiena[0][0]) {
                            spalvinimo[9][0] = ReiksmesPatikrinimas[4];
                            spalvinimo[9][1] = ReiksmesPatikrinimas[0];
                    } else if (dalinamas[1][0] == siaDiena[2][0]) {
                               spalvinimo[9][0] = ReiksmesPatikrinimas[6];
                               spalvinimo[9][1] = ReiksmesPatikrinimas[2];
                    } else if (dalinamas[1][0] == siaDiena[3][0]) {
                               spalvinimo[9][0] = ReiksmesPatikrinimas[7];
                               spalvinimo[9][1] = ReiksmesPatikrinimas[3];
                        }

                    if (dalinamas[2][0] == siaDiena[0][0]) {
                        spalvinimo[10][0] = ReiksmesPatikrinimas[4];
                        spalvinimo[10][1] = ReiksmesPatikrinimas[0];
                    } else if (dalinamas[2][0] == siaDiena[1][0]) {
                               spalvinimo[10][0] = ReiksmesPatikrinimas[5];
                               spalvinimo[10][1] = ReiksmesPatikrinimas[1];
                    } else if (dalinamas[2][0] == siaDiena[3][0]) {
                                spalvinimo[10][0] = ReiksmesPatikrinimas[7];
                                spalvinimo[10][1] = ReiksmesPatikrinimas[3];
                            }

                    if (dalinamas[3][0] == siaDiena[1][0]) {
                        spalvinimo[11][0] = ReiksmesPatikrinimas[5];
                        spalvinimo[11][1] = ReiksmesPatikrinimas[1];
                    } else if (dalinamas[3][0] == siaDiena[2][0]) {
                               spalvinimo[11][0] = ReiksmesPatikrinimas[6];
                               spalvinimo[11][1] = ReiksmesPatikrinimas[2];
                    } else if (dalinamas[3][0] == siaDiena[0][0]) {
                               spalvinimo[11][0] = ReiksmesPatikrinimas[4];
                               spalvinimo[11][1] = ReiksmesPatikrinimas[0];
                        }

        } else if(dabartineDiena[3]) {
                // Same remapping for box four's rows 12..15.
                if (dalinamas[0][0] == siaDiena[1][0]) {
                        spalvinimo[12][0] = ReiksmesPatikrinimas[5];
                        spalvinimo[12][1] = ReiksmesPatikrinimas[1];
                    } else if (dalinamas[0][0] == siaDiena[2][0]) {
                               spalvinimo[12][0] = ReiksmesPatikrinimas[6];
                               spalvinimo[12][1] = ReiksmesPatikrinimas[2];
                    } else if (dalinamas[0][0] == siaDiena[3][0]) {
                               spalvinimo[12][0] = ReiksmesPatikrinimas[7];
                               spalvinimo[12][1] = ReiksmesPatikrinimas[3];
                            }

                    if (dalinamas[1][0] == siaDiena[0][0]) {
                            spalvinimo[13][0] = ReiksmesPatikrinimas[4];
                            spalvinimo[13][1] = ReiksmesPatikrinimas[0];
                    } else if (dalinamas[1][0] == siaDiena[2][0]) {
                               spalvinimo[13][0] = ReiksmesPatikrinimas[6];
                               spalvinimo[13][1] = ReiksmesPatikrinimas[2];
                    } else if (dalinamas[1][0] == siaDiena[3][0]) {
                               spalvinimo[13][0] = ReiksmesPatikrinimas[7];
                               spalvinimo[13][1] = ReiksmesPatikrinimas[3];
                        }

                    if (dalinamas[2][0] == siaDiena[0][0]) {
                        spalvinimo[14][0] = ReiksmesPatikrinimas[4];
                        spalvinimo[14][1] = ReiksmesPatikrinimas[0];
                    } else if (dalinamas[2][0] == siaDiena[1][0]) {
                               spalvinimo[14][0] = ReiksmesPatikrinimas[5];
                               spalvinimo[14][1] = ReiksmesPatikrinimas[1];
                    } else if (dalinamas[2][0] == siaDiena[3][0]) {
                               spalvinimo[14][0] = ReiksmesPatikrinimas[7];
                               spalvinimo[14][1] = ReiksmesPatikrinimas[3];
                            }

                    if (dalinamas[3][0] == siaDiena[1][0]) {
                        spalvinimo[15][0] = ReiksmesPatikrinimas[5];
                        spalvinimo[15][1] = ReiksmesPatikrinimas[1];
                    } else if (dalinamas[3][0] == siaDiena[2][0]) {
                               spalvinimo[15][0] = ReiksmesPatikrinimas[6];
                               spalvinimo[15][1] = ReiksmesPatikrinimas[2];
                    } else if (dalinamas[3][0] == siaDiena[0][0]) {
                               spalvinimo[15][0] = ReiksmesPatikrinimas[4];
                               spalvinimo[15][1] = ReiksmesPatikrinimas[0];
                        }

        } else if(dabartineDiena[4]) {
                // Same remapping for box five's rows 16..19.
                if (dalinamas[0][0] == siaDiena[1][0]) {
                        spalvinimo[16][0] = ReiksmesPatikrinimas[5];
                        spalvinimo[16][1] = ReiksmesPatikrinimas[1];
                    } else if (dalinamas[0][0] == siaDiena[2][0]) {
                               spalvinimo[16][0] = ReiksmesPatikrinimas[6];
                               spalvinimo[16][1] = ReiksmesPatikrinimas[2];
                    } else if (dalinamas[0][0] == siaDiena[3][0]) {
                               spalvinimo[16][0] = ReiksmesPatikrinimas[7];
                               spalvinimo[16][1] = ReiksmesPatikrinimas[3];
                            }

                    if (dalinamas[1][0] == siaDiena[0][0]) {
                            spalvinimo[17][0] = ReiksmesPatikrinimas[4];
                            spalvinimo[17][1] = ReiksmesPatikrinimas[0];
                    } else if (dalinamas[1][0] == siaDiena[2][0]) {
                               spalvinimo[17][0] = ReiksmesPatikrinimas[6];
                               spalvinimo[17][1] = ReiksmesPatikrinimas[2];
                    } else if (dalinamas[1][0] == siaDiena[3][0]) {
                               spalvinimo[17][0] = ReiksmesPatikrinimas[7];
                               spalvinimo[17][1] = ReiksmesPatikrinimas[3];
                        }

                    if (dalinamas[2][0] == siaDiena[0][0]) {
                        spalvinimo[18][0] = ReiksmesPatikrinimas[4];
                        spalvinimo[18][1] = ReiksmesPatikrinimas[0];
                    } else if (dalinamas[2][0] == siaDiena[1][0]) {
                               spalvinimo[18][0] = ReiksmesPatikrinimas[5];
                               spalvinimo[18][1] = ReiksmesPatikrinimas[1];
                    } else if (dalinamas[2][0] == siaDiena[3][0]) {
                               spalvinimo[18][0] = ReiksmesPatikrinimas[7];
                               spalvinimo[18][1] = ReiksmesPatikrinimas[3];
                            }

                    if (dalinamas[3][0] == siaDiena[1][0]) {
                        spalvinimo[19][0] = ReiksmesPatikrinimas[5];
                        spalvinimo[19][1] = ReiksmesPatikrinimas[1];
                    } else if (dalinamas[3][0] == siaDiena[2][0]) {
                               spalvinimo[19][0] = ReiksmesPatikrinimas[6];
                               spalvinimo[19][1] = ReiksmesPatikrinimas[2];
                            } else if (dalinamas[3][0] == siaDiena[0][0]) {
                                    spalvinimo[19][0] = ReiksmesPatikrinimas[4];
                                    spalvinimo[19][1] = ReiksmesPatikrinimas[0];
                        }

        } else if(dabartineDiena[5]) {
                    // Same remapping for box six's rows 20..23.
                    if (dalinamas[0][0] == siaDiena[1][0]) {
                            spalvinimo[20][0] = ReiksmesPatikrinimas[5];
                            spalvinimo[20][1] = ReiksmesPatikrinimas[1];
                        } else if (dalinamas[0][0] == siaDiena[2][0]) {
                                   spalvinimo[20][0] = ReiksmesPatikrinimas[6];
                                   spalvinimo[20][1] = ReiksmesPatikrinimas[2];
                        } else if (dalinamas[0][0] == siaDiena[3][0]) {
                                   spalvinimo[20][0] = ReiksmesPatikrinimas[7];
                                   spalvinimo[20][1] = ReiksmesPatikrinimas[3];
                                }

                        if (dalinamas[1][0] == siaDiena[0][0]) {
                                spalvinimo[21][0] = ReiksmesPatikrinimas[4];
                                spalvinimo[21][1] = ReiksmesPatikrinimas[0];
                        } else if (dalinamas[1][0] == siaDiena[2][0]) {
                                   spalvinimo[21][0] = ReiksmesPatikrinimas[6];
                                   spalvinimo[21][1] = ReiksmesPatikrinimas[2];
                        } else if (dalinamas[1][0] == siaDiena[3][0]) {
                                   spalvinimo[21][0] = ReiksmesPatikrinimas[7];
                                   spalvinimo[21][1] = ReiksmesPatikrinimas[3];
                            }

                        if (dalinamas[2][0] == siaDiena[0][0]) {
                            spalvinimo[22][0] = ReiksmesPatikrinimas[4];
                            spalvinimo[22][1] = ReiksmesPatikrinimas[0];
                        } else if (dalinamas[2][0] == siaDiena[1][0]) {
                                   spalvinimo[22][0] = ReiksmesPatikrinimas[5];
                                   spalvinimo[22][1] = ReiksmesPatikrinimas[1];
                        } else if (dalinamas[2][0] == siaDiena[3][0]) {
                                   spalvinimo[22][0] = ReiksmesPatikrinimas[7];
                                   spalvinimo[22][1] = ReiksmesPatikrinimas[3];
                                }

                        if (dalinamas[3][0] == siaDiena[1][0]) {
                            spalvinimo[23][0] = ReiksmesPatikrinimas[5];
                            spalvinimo[23][1] = ReiksmesPatikrinimas[1];
                        } else if (dalinamas[3][0] == siaDiena[2][0]) {
                                   spalvinimo[23][0] = ReiksmesPatikrinimas[6];
                                   spalvinimo[23][1] = ReiksmesPatikrinimas[2];
                        } else if (dalinamas[3][0] == siaDiena[0][0]) {
                                   spalvinimo[23][0] = ReiksmesPatikrinimas[4];
                                   spalvinimo[23][1] = ReiksmesPatikrinimas[0];
                            }

        } else if(dabartineDiena[6]) {
                    // Same remapping for box seven's rows 24..27.
                    if (dalinamas[0][0] == siaDiena[1][0]) {
                            spalvinimo[24][0] = ReiksmesPatikrinimas[5];
                            spalvinimo[24][1] = ReiksmesPatikrinimas[1];
                        } else if (dalinamas[0][0] == siaDiena[2][0]) {
                                   spalvinimo[24][0] = ReiksmesPatikrinimas[6];
                                   spalvinimo[24][1] = ReiksmesPatikrinimas[2];
                        } else if (dalinamas[0][0] == siaDiena[3][0]) {
                                   spalvinimo[24][0] = ReiksmesPatikrinimas[7];
                                   spalvinimo[24][1] = ReiksmesPatikrinimas[3];
                                }

                        if (dalinamas[1][0] == siaDiena[0][0]) {
                                spalvinimo[25][0] = ReiksmesPatikrinimas[4];
                                spalvinimo[25][1] = ReiksmesPatikrinimas[0];
                        } else if (dalinamas[1][0] == siaDiena[2][0]) {
                                   spalvinimo[25][0] = ReiksmesPatikrinimas[6];
                                   spalvinimo[25][1] = ReiksmesPatikrinimas[2];
                        } else if (dalinamas[1][0] == siaDiena[3][0]) {
                                   spalvinimo[25][0] = ReiksmesPatikrinimas[7];
                                   spalvinimo[25][1] = ReiksmesPatikrinimas[3];
                            }

                        if (dalinamas[2][0] == siaDiena[0][0]) {
                            spalvinimo[26][0] = ReiksmesPatikrinimas[4];
                            spalvinimo[26][1] = ReiksmesPatikrinimas[0];
                        } else if (dalinamas[2][0] == siaDiena[1][0]) {
                                   spalvinimo[26][0] = ReiksmesPatikrinimas[5];
                                   spalvinimo[26][1] = ReiksmesPatikrinimas[1];
                            } else if (dalinamas[2][0] == siaDiena[3][0]) {
                                   spalvinimo[26][0] = ReiksmesPatikrinimas[7];
                                   spalvinimo[26][1] = ReiksmesPatikrinimas[3];
                                }

                        if (dalinamas[3][0] == siaDiena[1][0]) {
                            spalvinimo[27][0] = ReiksmesPatikrinimas[5];
                            spalvinimo[27][1] = ReiksmesPatikrinimas[1];
                        } else if (dalinamas[3][0] == siaDiena[2][0]) {
                                   spalvinimo[27][0] = ReiksmesPatikrinimas[6];
                                   spalvinimo[27][1] = ReiksmesPatikrinimas[2];
                            } else if (dalinamas[3][0] == siaDiena[0][0]) {
                                    spalvinimo[27][0] = ReiksmesPatikrinimas[4];
                                    spalvinimo[27][1] = ReiksmesPatikrinimas[0];
                        }
        }

    }

    //isimenama numberpickerio reiksme, kai slinkimas sustoja
    public class MyNumberPickerScrollListener implements NumberPicker.OnScrollListener {
        /**
         * Value recorded when scrolling stops; it starts as the value passed to the constructor.
         */
        private int oldValue;
        /**
         * oldV seeds the stored value until the first scroll reaches idle.
         */
        public MyNumberPickerScrollListener(int oldV) {
            this.oldValue = oldV;
        }

        @Override
        public void onScrollStateChange(NumberPicker numberPicker, int scrollState) {
            // SCROLL_STATE_IDLE marks the end of a touch scroll or fling, when getValue() holds
            // the settled value.
            if(scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                numberPicker.getValue();
                this.oldValue = numberPicker.getValue();
            }
        }
    }

    //komanda siunciama per HTTP
    public void webSiuntimas(String komanda) {
        // Creates a new client on every call. The command is appended to link[0] as is, so a base
        // ending in "/" gives base + "cmd?SLOTSSAVE" for the save command.
        OkHttpClient okHttpClient = new OkHttpClient();
        // The URL must be valid for Request.Builder.url, which throws IllegalArgumentException
        // otherwise; with a missing scheme or host that throw happens on the calling thread.
        final Request request = new Request.Builder().url(link[0] + komanda).build();
        Call call = okHttpClient.newCall(request);
        // enqueue runs the request on OkHttp's own threads and calls back there, so no view may be
        // touched inside these callbacks.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }
            // The response is not read; any reply the device sends has no effect here.
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                }
        });
    }

    /**
     * Recolours a NumberPicker in two ways. The wheel digits are drawn with the private Paint
     * field mSelectorWheelPaint, reached by reflection, and the centre value is an EditText child.
     * Reflection errors are ignored, so the EditText part still runs when the field lookup fails.
     */
    public static void setNumberPickerTextColor(NumberPicker numberPicker, int color)
    {
        // Counts children before the reflection step; the count is used only by the EditText loop
        // below.
        final int count = numberPicker.getChildCount();

        try{
            // getDeclaredField looks only at the runtime class, so on a picker subclass the lookup
            // fails and only the EditText recolouring applies.
            Field selectorWheelPaintField = numberPicker.getClass()
                    .getDeclaredField("mSelectorWheelPaint");
            // setAccessible lets get() read the private field, which would otherwise throw
            // IllegalAccessException.
            selectorWheelPaintField.setAccessible(true);
            ((Paint)selectorWheelPaintField.get(numberPicker)).setColor(color);
        }
        catch(NoSuchFieldException e){
        }catch(IllegalAccessException e){
        }catch(IllegalArgumentException e){
        }
        // Only EditText children are recoloured; the instanceof test skips any other child.
        for(int i = 0; i < count; i++){
            View child = numberPicker.getChildAt(i);

            if(child instanceof EditText){
                ((EditText)child).setTextColor(color);
            }
        }
        // invalidate forces a redraw, so the wheel picks up the new paint colour right away.
        numberPicker.invalidate();
    }

    // nustatoma laiko pasirinkimo spalva
    private void set_timepicker_text_colour(TimePicker time_picker,int colour)
    {
        // The inner pickers of a spinner-style TimePicker carry framework ids, so they are looked
        // up by name in the "android" package.
        system = Resources.getSystem();

        // Hour
        int hour_numberpicker_id = system.getIdentifier("hour", "id", "android");
        // findViewById searches inside this TimePicker only, so each call recolours that picker's
        // own hour field.
        NumberPicker hour_numberpicker = time_picker.findViewById(hour_numberpicker_id);
        set_numberpicker_text_colour(hour_numberpicker,colour);

        // Minute
        int minute_numberpicker_id = system.getIdentifier("minute", "id", "android");
        NumberPicker minute_numberpicker = time_picker.findViewById(minute_numberpicker_id);
        set_numberpicker_text_colour(minute_numberpicker,colour);

        // AM/PM
        int ampm_numberpicker_id = system.getIdentifier("amPm", "id", "android");
        // The amPm picker is recoloured too, even though 24-hour mode is set.
        NumberPicker ampm_numberpicker = time_picker.findViewById(ampm_numberpicker_id);
        set_numberpicker_text_colour(ampm_numberpicker,colour);
    }

    private void set_numberpicker_text_colour(NumberPicker number_picker,int color)
    {
        // Unlike setNumberPickerTextColor, this sets the wheel paint inside the child loop and
        // casts every child to EditText, so it relies on each child being an EditText. A picker
        // with no children is left unchanged.
        final int count = number_picker.getChildCount();
        for(int i = 0; i < count; i++){
            View child = number_picker.getChildAt(i);
            try{
                Field selectorWheelPaintField = number_picker.getClass()
                        .getDeclaredField("mSelectorWheelPaint");
                selectorWheelPaintField.setAccessible(true);
                ((Paint)selectorWheelPaintField.get(number_picker)).setColor(color);
                ((EditText)child).setTextColor(color);
                // Invalidates once per child; with a single EditText child, that is one redraw.
                number_picker.invalidate();
            }
            catch(NoSuchFieldException e){
            }catch(IllegalAccessException e){
            }catch(IllegalArgumentException e){
            }
        }

    }

    //nustatomas laukelis i nauja fragmenta
    public void replaceFragment(Fragment someFragment)
    {
         // Uses the fragment manager this fragment belongs to, so the replacement happens in the
         // same container that holds this screen.
         FragmentTransaction transaction = getFragmentManager().beginTransaction();
         transaction.replace(R.id.fragment_container, someFragment);
         // addToBackStack(null) lets Back return to this fragment instead of leaving the activity.
         transaction.addToBackStack(null);
         // commit schedules the transaction rather than running it at once; this fragment stays on
         // screen until the manager executes it.
         transaction.commit();
    }

    //patikrinimas tam tikram atvejui jeigu buvo sujungtos dvi dienos
    public void dvejuDienuPatikrinimasIrSpalvinimas(){
        // The 21 pairs are every pair of the seven days, so the test is true exactly when at least
        // two boxes are checked; saving is then enabled. Otherwise every flag is cleared and every
        // picker painted black, without touching the buttons' enabled state.
        if((pirmadienis && antradienis) || (pirmadienis && treciadienis) || (pirmadienis && ketvirtadienis) || (pirmadienis && penktadienis) || (pirmadienis && sestadienis) || (pirmadienis && sekmadienis) ||
           (antradienis && treciadienis) || (antradienis && ketvirtadienis) || (antradienis && penktadienis) || (antradienis && sestadienis) || (antradienis && sekmadienis) ||
           (treciadienis && ketvirtadienis) || (treciadienis && penktadienis) || (treciadienis && sestadienis) || (treciadienis && sekmadienis) ||
           (ketvirtadienis && penktadienis) || (ketvirtadienis && sestadienis) || (ketvirtadienis && sekmadienis) ||
           (penktadienis && sestadienis) || (penktadienis && sekmadienis) || (sestadienis && sekmadienis)){

            // Several checked days mean the same slots will be sent for each of them, so this
            // counts as an unsaved change.
            save.setEnabled(true);
            reload.setEnabled(true);
            enableButton();
        }else{
            // With one or no day checked, all grey markings are dropped.
            juodaiNuspalinti();

        }
    }

    //spalvinimai keiciami pagal laika, matrica
    public void spalvuBooleanoPakeitimas(int i, int j, boolean x){
        // Sets column j of slot i in every checked day's rows to x; the days are separate ifs, so
        // several rows can change in one call. Example: (3, 0, false) with boxes two and seven
        // checked clears [7][0] and [27][0].
        if(pirmadienis){
            spalvinimo[0 + i][j] = x;
        }
        if (antradienis){
            spalvinimo[4 + i][j] = x;
        }
        if (treciadienis){
            spalvinimo[8 + i][j] = x;
        }
        if (ketvirtadienis){
            spalvinimo[12 + i][j] = x;
        }
        if (penktadienis){
            spalvinimo[16 + i][j] = x;
        }
        if (sestadienis) {
            spalvinimo[20 + i][j] = x;
        }
        if (sekmadienis){
            spalvinimo[24 + i][j] = x;
        }
    }

    //pazymima, kuri diena yra dabartine
    public void dabarinesDienosPatikrinimas(int x){

        // Leaves only index x true; an x outside 0..6 makes all seven false.
        for(int i = 0; i < 7; i++){
           dabartineDiena[i] = x == i;
        }

    }

    //mygtuku enable ijungiamas
    public void enableButton(){
        // Styling only: the drawable and black text make the buttons look active. Callers set the
        // enabled state separately with setEnabled.
        save.setBackgroundResource(R.drawable.enalbed_button_background);
        save.setTextColor(getResources().getColor(R.color.black));
        reload.setBackgroundResource(R.drawable.enalbed_button_background);
        reload.setTextColor(getResources().getColor(R.color.black));
    }

    //mygtuku disable isjungiamas
    public void disableButton(){
        // Styling only: the drawable and white text make the buttons look disabled, and callers
        // pair this with setEnabled(false).
        save.setBackgroundResource(R.drawable.calendar_button_color);
        save.setTextColor(getResources().getColor(R.color.white));
        reload.setBackgroundResource(R.drawable.calendar_button_color);
        reload.setTextColor(getResources().getColor(R.color.white));
    }
}
