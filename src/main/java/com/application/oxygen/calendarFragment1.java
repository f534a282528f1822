/*
 * Loads, edits and stores a weekly schedule of four timed slots per day, each slot holding an
 * hour:minute and a flow percent, for a device reached at link[0]. onCreateView asks for the
 * schedule with an HTTP "cmd?GS" request. A worker thread waits in antiCrash, and then
 * isskaidymasImatrica, on the UI thread, splits the reply into the static 28-row table of seven
 * days by four rows. A day loader copies its four rows into the clocks and pickers and sets the
 * static flag, which every later store, save and reload uses to pick rows. Saving sorts the slots
 * by time, updates the table, sends four UDP messages to port 9000 and then an HTTP SLOTSSAVE.
 */
package com.application.oxygen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Edits one day at a time. Day d (flag "d") owns rows 4*(d-1) to 4*(d-1)+3 of visuDienuMasyvas,
 * one row per slot. Of the 140 columns only 0 to 5 are filled here: column 2 holds "HH:MM" and
 * column 4 the flow percent. The table and flag are static, so they outlive this fragment instance
 * and are shared with whatever reads them through the static getters.
 */
public class calendarFragment1 extends Fragment
{
   /**
    * Working remainder of the current reply line while isskaidymasImatrica cuts it into
    * comma-separated fields.
    */
   private String tarpinisStringas="";
   private TimePicker time1,time2,time3,time4;
   private RadioGroup bendra;
   private RadioButton one,two,three,four,five,six,seven;
   /**
    * Text forms of one slot while it is being stored: val is the two-digit hour, min the two-digit
    * minute, slotNumber is "1" to "4", stip is the flow percent and temp is the temperature read
    * once in onCreateView.
    */
   String min,val,slotNumber,temp,stip;
   private ImageButton vienas,daug;
   private Button save,reload;
   /**
    * Hour and minute that a day loader parses from column 2, just before it sets them on a clock.
    */
   private int valanda,minute;
   private NumberPicker flow1,flow2,flow3,flow4;
   private MainActivity activity;
   /**
    * linkUdp is the bare host taken from link[0]. Both UDP senders resolve it as the packet
    * destination.
    */
   private String linkUdp,time,flow;
   /**
    * Day currently shown, "1" to "7", or "-1" before any day loader has run. Because it is static,
    * a new instance of this fragment starts with the previous instance's day until its own loader
    * runs.
    */
   private static String flag="-1";

   /**
    * Set by arrayKonfiguravimasPoIrasimo. The save handler passes them to socketIrasymas, which
    * replaces its copies before use, so their values at click time do not matter.
    */
   int minuteValue, hourValue, pickerValue;//Klaikrodziu reiksmes

   //***************************************************************************************
   private static final String[][] visuDienuMasyvas=new String[28][140];//Sukuriamas globalus kintamasis,
   /**
    * Current day's four slots in "slot=HH:MM,temp,flow,1" form, at indices 0 to 3. Indices 4 to 9
    * are never written here. The array is static and getAllData returns it as is.
    */
   private static final String[] vienosDienosMasyvas=new String[10];//Sukuriamas globalus kintamasis,

   /**
    * Flow percent parsed from column 4 by a day loader, before pickerSetValue turns it into a
    * picker index.
    */
   private int kintamasisRasymui;//Sluoksnelis reiksmiu perkelimui tarp masyvu

   //***************************************************************************************
   private final String slot="";
   private String[] link=new String[5];
   //***************************************************************************************
   private final String[] perrasauBlogasReiksmes = new String[28];

   /**
    * Raw schedule text. The OkHttp callback thread writes it and the antiCrash worker polls it, so
    * volatile is what lets the polling thread see the write. It stays "" when the request fails.
    */
   private volatile String visaInformacija="";
   /**
    * The 28 raw reply lines, one per table row, before they are split into fields.
    */
   private final String[] visosReiksmes = new String[28];
   /**
    * Start index for every line cut in isskaidymasImatrica. It is always 0, because each cut line
    * is removed from the front of the remaining text.
    */
   private final int tarpinis=0;
    /**
     * The four UDP messages of the last save, in slot order, each shaped like
     * "SS<day><slot>=HH:MM,temp,flow,1".
     */
    public String[] slotMessages=new String[4];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Everything set up before the request runs synchronously, and the view is returned at
        // once. The schedule, button states and listeners are filled in later on the UI thread,
        // after the worker thread finishes waiting.
        View v = inflater.inflate(R.layout.activity_calender1, container, false);

        bendra = v.findViewById(R.id.Skaiciai);

        flow1 = v.findViewById(R.id.flow1);
        // The picker works on indices 1 to 16, and the labels set below only change what is drawn.
        // Index 1 shows "0" and index k from 2 shows 20+5k, so 16 shows "100". pickerValues and
        // pickerSetValue use the same mapping.
        flow1.setMinValue(1);
        flow1.setMaxValue(16);
        // Keeps the picker's inner text field from taking focus, so values change only by
        // scrolling and always stay among the 16 labels.
        flow1.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        flow1.setDisplayedValues( new String[] { "0", "30", "35", "40", "45", "50", "55", "60", "65", "70", "75", "80", "85","90","95","100" } );

        flow2 = v.findViewById(R.id.flow2);
        flow2.setMinValue(1);
        flow2.setMaxValue(16);
        flow2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        flow2.setDisplayedValues( new String[] { "0", "30", "35", "40", "45", "50", "55", "60", "65", "70", "75", "80", "85","90","95","100" } );

        flow3 = v.findViewById(R.id.flow3);
        flow3.setMinValue(1);
        flow3.setMaxValue(16);
        flow3.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        flow3.setDisplayedValues( new String[] { "0", "30", "35", "40", "45", "50", "55", "60", "65", "70", "75", "80", "85","90","95","100" } );

        flow4 = v.findViewById(R.id.flow4);
        flow4.setMinValue(1);
        flow4.setMaxValue(16);
        flow4.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        flow4.setDisplayedValues( new String[] { "0", "30", "35", "40", "45", "50", "55", "60", "65", "70", "75", "80", "85","90","95","100" } );

        time1 = v.findViewById(R.id.laikas1);
        time2 = v.findViewById(R.id.laikas2);
        time3 = v.findViewById(R.id.laikas3);
        time4 = v.findViewById(R.id.laikas4);

        // Same focus block for the clocks, so hour and minute are picked and not typed.
        time1.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        time2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        time3.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        time4.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // 24-hour display matches getHour and setHour, which use 0 to 23 throughout this class.
        time1.setIs24HourView(true);
        time2.setIs24HourView(true);
        time3.setIs24HourView(true);
        time4.setIs24HourView(true);
        // The cast needs this fragment to be hosted by MainActivity. The activity is used later
        // for the automode request and for the SLOTSSAVE request after a save.
        activity = (MainActivity) getActivity();
//----------------------------------------------Okhttp---------------------------------------------------------//
        OkHttpClient client = new OkHttpClient();
//--------------------------------------------------------------------------------------------------------//
        link=MainActivity.getMyData();
//----------------------------------Patikrinimas ar egzistuoja introne-----------------------------------------//
        if (link!=null)
        {
            if(!link[1].equals("http://"))
            {
                link[0]=ManualActivity.getLastIp();
            }

            save = v.findViewById(R.id.save1);
            reload = v.findViewById(R.id.reload1);
            vienas = v.findViewById(R.id.vienas);
            daug = v.findViewById(R.id.daug);
//--------------------------------------------------------------------------------------------------------//
            one = v.findViewById(R.id.chec1);
            two = v.findViewById(R.id.chec2);
            three = v.findViewById(R.id.chec3);
            four = v.findViewById(R.id.chec4);
            // Temperature is read only here. Every stored and sent slot string built later in this
            // instance reuses this value, even if the source changes meanwhile.
            temp=HomeFragment.getTemperatura();

            five = v.findViewById(R.id.chec5);
            six = v.findViewById(R.id.chec6);
            seven = v.findViewById(R.id.chec7);

            // Only the two icon tints are set. daug gets no click listener in this class.
            daug.setColorFilter(Color.parseColor("#000000"));
            vienas.setColorFilter(Color.parseColor("#FFFFFF"));
            //---------------------------------------------------------------------------------------//

            Request request = new Request.Builder()
                    .url(link[0]+"cmd?GS")
                    .build();

            // enqueue returns at once and runs the callback on an OkHttp thread. The UI is not
            // touched there; the worker below waits for the result instead.
            Call call = client.newCall(request);
            call.enqueue(new Callback()
            {
                // A failure is only printed. visaInformacija stays "", so antiCrash reports false
                // and the no-internet screen opens.
                @Override
                public void onFailure(Call call, IOException e) { e.printStackTrace(); }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    // A non-success status also leaves visaInformacija empty, with the same
                    // timeout outcome as a failure.
                    if (response.isSuccessful())
                    {
                        // The whole body is read into one string in a single write, so the poller
                        // sees either "" or the complete text.
                        visaInformacija=response.body().string();
                    }
                }
            });

            // antiCrash sleeps on a worker thread for up to about 0.75 s + 4.8 s, and the week is
            // shown once it ends, if the user is still on the screen. If no schedule text arrived in
            // that time, the no-internet screen is opened instead of parsing.
            new Thread(() -> {
                // antiCrash sleeps, so it runs on its own thread. v.post then moves the result
                // back to the UI thread, where views may be changed.
                boolean reached = antiCrash();
                v.post(() -> {
                    // Returns before touching any view or starting an activity once the fragment
                    // is no longer attached, for example when the user left during the wait.
                    if (!isAdded()) return;
                    if(!reached)
                    {
                       startActivity(new Intent(getActivity(),SplScreanNoInternet.class));
                    }
                    else
                    {
                        String linkString=link[0].substring(link[0].indexOf("//")+2);
                        linkUdp=linkString.substring(0, linkString.indexOf("/"));

//------------------------------------------------------------------------------------------------//
                        isskaidymasImatrica(visuDienuMasyvas);

                        //************************************************************************************************//
                        //        Patikrinimas ar exiustuoja reiksmes ka skaityti kaip masyvw pradines reiksmes          //
                        //***********************************************************************************************//

                        int conterPosicijuKiek=0;
                        //***********************************************************************************************//

                        for(int i=0; i<28;i++)
                        {
                            for (int j=0; j<6; j++)
                            {

                                // Only columns 0 to 5 are checked, because isskaidymasImatrica
                                // fills only those. One "255" field anywhere among the 168 is
                                // enough to replace the whole week with defaults; the count itself
                                // is used only as greater than zero.
                                if("255".equals(visuDienuMasyvas[i][j]))//Jeigu randama sukuriamas masyvas visiems irasymams į wifu modulį
                                {
                                    conterPosicijuKiek++;//pridedamas skaicius jeigu neranda nuo kiekvienos pozicijos

                                }
                            }
                        }


                        // This block runs before the day loader below. That way the loader parses
                        // the default "00:00" and 50, never a "255" field that has no colon.
                        if(conterPosicijuKiek>0)
                        {
                            // Builds all 28 default messages, for example "SS23=00:00,21,50,1" for
                            // day 2, slot 3.
                            uzpildymas(perrasauBlogasReiksmes);
                            // The week shown takes the same defaults: "SS<day><slot>=HH:MM,temp,flow,1".
                            for (int i = 0; i < 28; i++) {
                                String numatytas = perrasauBlogasReiksmes[i];
                                // Turns a message into table fields. For "SS23=00:00,21,50,1",
                                // charAt(2) is '2' and charAt(3) is '3', and substring(5) is
                                // "00:00,21,50,1". Together they give "2,3,00:00,21,50,1", and
                                // split yields the six columns 2, 3, 00:00, 21, 50, 1. This works
                                // because uzpildymas only makes single-digit days and slots.
                                System.arraycopy((numatytas.charAt(2) + "," + numatytas.charAt(3) + "," + numatytas.substring(5)).split(","), 0, visuDienuMasyvas[i], 0, 6);
                            }

                            // The automode request is sent before the 28 default packets are
                            // started.
                            activity.webSiuntimasSuParametru(link[0],"cmd?automodeset=0"); // padaromas pajungimas neautomatiniu režimu


                            // The 28 defaults go out on a separate thread, 100 ms apart. The
                            // screen carries on at once and does not wait for them to finish.
                            new Thread(new ClientSend1()).start();

                        }


                        // Calendar counts Sunday as 1 and Saturday as 7, so case 1 ticks and opens the
                        // chec7 day and case 2 chec1.
                        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

                        // For any day value outside 1 to 7 nothing is loaded, and flag keeps
                        // whatever value it had.
                        switch (dayOfWeek) {
                            case 1:
                                seven.setChecked(true);
                                sekmadienioPatikrinimas();
                                break;
                            case 2:
                                one.setChecked(true);
                                pirmadienioPatikrinimas();
                                break;
                            case 3:
                                two.setChecked(true);
                                antradienioPatikrinimas();
                                break;
                            case 4:
                                three.setChecked(true);
                                treciadienioPatikrinimas();
                                break;
                            case 5:
                                four.setChecked(true);
                                ketvirtadienioPatikrinimas();
                                break;
                            case 6:
                                five.setChecked(true);
                                penktadienioPatikrinimas();
                                break;
                            case 7:
                                six.setChecked(true);
                                sestadienioPatikrinimas();
                                break;
                            default:

                        }

                        // Only the newly checked day runs its loader. The loader highlights that
                        // day's text, while every other day's text is set back to black here.
                        bendra.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                        {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId)
                            {
//---------------------------------------------One------------------------------------------------------//
                                if(checkedId == R.id.chec1)
                                {
                                    // The buttons are switched off again after the loader has set
                                    // the clocks and pickers, so a freshly loaded day always
                                    // starts with no pending changes shown.
                                    pirmadienioPatikrinimas();
                                    save.setEnabled(false);
                                    disableButton();
                                    reload.setEnabled(false);
                                }
                                else
                                    {
                                    // Every unchecked day is reset to black, so only one day keeps
                                    // the highlight colour.
                                    one.setTextColor(Color.BLACK);
                                }
//---------------------------------------------two------------------------------------------------------//
                                if(checkedId == R.id.chec2)
                                {
                                    antradienioPatikrinimas();
                                    save.setEnabled(false);
                                    reload.setEnabled(false);
                                    disableButton();
                                }
                                else
                                    {
                                    two.setTextColor(Color.BLACK);
                                }

//---------------------------------------------three-----------------------------------------------------//
                                if(checkedId == R.id.chec3)
                                {
                                    treciadienioPatikrinimas();
                                    save.setEnabled(false);
                                    reload.setEnabled(false);
                                    disableButton();
                                }
                                else {three.setTextColor(Color.BLACK);}
//---------------------------------------------four-----------------------------------------------------------//
                                if(checkedId == R.id.chec4)
                                    {
                                        ketvirtadienioPatikrinimas();
                                        save.setEnabled(false);
                                        reload.setEnabled(false);
                                        disableButton();
                                    }
                                else {four.setTextColor(Color.BLACK);}

//---------------------------------------------five-----------------------------------------------------------//
                                if(checkedId == R.id.chec5)
                                    {
                                        penktadienioPatikrinimas();
                                        save.setEnabled(false);
                                        reload.setEnabled(false);
                                        disableButton();
                                    }
                                else {five.setTextColor(Color.BLACK);}
//---------------------------------------------six-----------------------------------------------------------//
                                if(checkedId == R.id.chec6)
                                    {
                                        sestadienioPatikrinimas();
                                        save.setEnabled(false);
                                        reload.setEnabled(false);
                                        disableButton();
                                    }
                                else {six.setTextColor(Color.BLACK);}
//---------------------------------------------seven-----------------------------------------------------------//
                                if(checkedId == R.id.chec7)
                                    {
                                        sekmadienioPatikrinimas();
                                        save.setEnabled(false);
                                        reload.setEnabled(false);
                                        disableButton();
                                    }
                                else {seven.setTextColor(Color.BLACK);}

                            }

                        });//Pabaiga "OnCheckedChangeListener"
//----------------------------------------------------------------------------------------------------------------//
                        vienas.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v) {

                                if(v.getId() == R.id.vienas)
                                {
                                    // Before the calendar fragment is shown, replaceFragment stores the
                                    // current pickers into the shared arrays.
                                    CalenderFragment fragment = new CalenderFragment();
                                    replaceFragment(fragment);
                                }
                            }
                        });//Pabaiga "setOnClickListener"
//----------------------------------------------------------------------------------------------------------------//
                        save.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // The arguments are overwritten inside socketIrasymas. Only the picker and
                                // clock values at the time of the click are used.
                                // The UDP thread sends SLOTSSAVE once its four packets are out.
                                socketIrasymas(slotNumber,pickerValue,stip,hourValue,val,minuteValue,min);//Iskvietiama funckija
                                // The buttons are disabled and the toast appears as soon as the
                                // send thread has started. Neither waits for the UDP packets or
                                // for SLOTSSAVE to succeed.
                                save.setEnabled(false);
                                reload.setEnabled(false);
                                disableButton();
                                Toast.makeText(getContext(), "Stored", Toast.LENGTH_LONG).show();
                            }
                        });
//----------------------------------------------------------------------------------------------------------------//

                        reload.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Reloads the current day's rows from the table. Picker edits not
                                // yet stored or saved are dropped, because the table only changes
                                // on save or on the vienas button.
                                reloadFunkcija();//Unikalioji relodo funkcija
                                save.setEnabled(false);
                                reload.setEnabled(false);
                                disableButton();
                                Toast.makeText(getContext(), "Changes not saved", Toast.LENGTH_LONG).show();
                            }
                        });
//----------------------------------------------------------------------------------------------------------------//
                        flow1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
                        {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal)
                        {

                                // Any user change to a flow picker enables both buttons and gives
                                // them the enabled colours. The same pattern follows for the other
                                // three pickers and the four clocks.
                                save.setEnabled(true);
                                reload.setEnabled(true);
                                enableButton();//Kvieciamas mygtuku pazymejimas
                        }

                        });
//----------------------------------------------------------------------------------------------------------------//
                            flow2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
                        {


                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal)
                        {
                                save.setEnabled(true);
                                reload.setEnabled(true);
                                enableButton();//Kvieciamas mygtuku pazymejimas
                        }

                        });
//----------------------------------------------------------------------------------------------------------------//
                           flow3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
                        {

                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal)
                        {
                            save.setEnabled(true);
                            reload.setEnabled(true);
                            enableButton();//Kvieciamas mygtuku pazymejimas
                        }

                        });
//----------------------------------------------------------------------------------------------------------------//
                           flow4.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
                        {

                            @Override
                            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
                            {
                                save.setEnabled(true);
                                reload.setEnabled(true);
                                enableButton();//Kvieciamas mygtuku pazymejimas
                            }

                        });
//----------------------------------------------------------------------------------------------------------------//
                        time1.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
                        {
                        @Override
                        public void onTimeChanged(TimePicker view, int hour, int minute)
                        {
                            save.setEnabled(true);
                            reload.setEnabled(true);
                            enableButton();//Kvieciamas mygtuku pazymejimas
                        }
                        });
//----------------------------------------------------------------------------------------------------------------//
                        time2.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
                        {

                        @Override
                        public void onTimeChanged(TimePicker view, int hour, int minute)
                        {
                            save.setEnabled(true);
                            reload.setEnabled(true);
                            enableButton();//Kvieciamas mygtuku pazymejimas
                        }

                        });
//----------------------------------------------------------------------------------------------------------------//
                        time3.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
                        {

                        @Override
                        public void onTimeChanged(TimePicker view, int hour, int minute)
                        {
                            save.setEnabled(true);
                            reload.setEnabled(true);
                            enableButton();//Kvieciamas mygtuku pazymejimas
                        }

                        });
//----------------------------------------------------------------------------------------------------------------//
                        time4.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
                        {

                        @Override
                        public void onTimeChanged(TimePicker view, int hour, int minute)
                        {
                            save.setEnabled(true);
                            reload.setEnabled(true);
                            enableButton();//Kvieciamas mygtuku pazymejimas
                        }
                        });

                        //Tiesiog kai idedama fragmentinė aktyvuma (// Kvieciamas OnCreateView), kad mygtukai nebutu aktyvus
                        save.setEnabled(false);
                        // Final state after the listeners are attached: nothing is pending until
                        // the user edits a picker or a clock.
                        disableButton();
                        reload.setEnabled(false);

                    }
                });
            }).start();
//**********************************************************************************************************//
        }
//**********************************************************************************************************//

        else
        { // Jeigu nera irasytas introne IP adresas
            // Without link data the listeners are never attached and save, reload and the rest
            // stay null. Only the inflated view is returned.
            startActivity(new Intent(getActivity(),SplScreanNoInternet.class));
        }
        // Returned before the schedule arrives. Its contents are filled in by the posted runnable.
        return v;

    }//OnCreateView

//-----------------------------------------------------------------------------------------------------------------//
    public class ClientSend1 implements Runnable
    {
        /**
         * Sends every entry of perrasauBlogasReiksmes, the 28 default messages, as separate UDP
         * packets in row order.
         */
        @Override
        public void run()
        {
            try
            {
                //IP address what you wanted to send the message
                DatagramSocket socket = new DatagramSocket();//Sukuriamas socketas visoms platformoms
                // getByName may look up a host name over the network, which is one reason this
                // runs on a background thread and not on the UI thread.
                InetAddress serverAddr = InetAddress.getByName(linkUdp);//Nurodomas paskirties IP adresas

                //**********************************************************************************************//
                for(int i=0; i<perrasauBlogasReiksmes.length; i++)
                {
                    //***********************************************************************************************//
                    DatagramPacket dp;
                    // Each message is sent as its own datagram, with no separator added. The
                    // device receives exactly one message per packet.
                    byte[] buf = (perrasauBlogasReiksmes[i]).getBytes();
                    dp = new DatagramPacket(buf, buf.length, serverAddr, 9000);//nurodomas ip ir portas

                    socket.send(dp);
                    // The 100 ms gap between packets means the 28 defaults take about 2.8 s to go
                    // out.
                    Thread.sleep(100);
                    //***********************************************************************************************//
                }
                //****************************Uždaromas socket*************************************************//
                socket.close();
                //**********************************************************************************************//

            } catch (SocketException e) {
                // Failures are only logged. No retry is made and the screen is not told.
                Log.e("Udp:", "Socket Error:", e);
            } catch (IOException e) {
                Log.e("Udp Send:", "IO Error:", e);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

//***********************************************************************************************//

    public static String getFlag()
    {
        // Returns "-1" until a day loader has run in this process, and afterwards the last day
        // shown.
        return flag;
    }
//***********************************************************************************************//
    public static String[]getAllData()
    {
        // The static array itself is returned, not a copy. Later stores show up in it, and changes
        // a caller makes show up here.
        return vienosDienosMasyvas;
    }

//***********************************************************************************************//
    public static String[][]getAllDayData()
    {
        // Also returns the live static table, 28 rows with columns 0 to 5 in use.
        return visuDienuMasyvas;
    }


//-----------------------------------------------------------------------------------------------------------------//
public void replaceFragment(Fragment fragment)
    {
        // Runs while this fragment's clocks and pickers still exist, before the transaction
        // replaces the fragment and its views.
        arrayKonfiguravimasPoIrasimo();
      FragmentManager manager = getFragmentManager();
      FragmentTransaction fragmentTransaction = manager.beginTransaction();
      fragmentTransaction.replace(R.id.fragment_container, fragment);
      fragmentTransaction.addToBackStack(null); //tai, kas nutinka paspaudus atgal mygtuka
      // commit schedules the replacement; it does not run it at once. The store above has already
      // finished by then.
      fragmentTransaction.commit();
   }
//**********************************************************************************************************//
//**********************************************************************************************************//
   public void enableButton()
   {
       // Changes only how the buttons look. Whether they are enabled is set by the callers, which
       // pair this with setEnabled(true).
       save.setBackgroundResource(R.drawable.enalbed_button_background);
       save.setTextColor(getResources().getColor(R.color.black));
       reload.setBackgroundResource(R.drawable.enalbed_button_background);
       reload.setTextColor(getResources().getColor(R.color.black));
   }
//**********************************************************************************************************//
   public void disableButton()
   {
       // The disabled look. Callers pair it with setEnabled(false) on both buttons.
       save.setBackgroundResource(R.drawable.calendar_button_color);
       save.setTextColor(getResources().getColor(R.color.white));
       reload.setBackgroundResource(R.drawable.calendar_button_color);
       reload.setTextColor(getResources().getColor(R.color.white));
   }

//**********************************************************************************************************//
    public void arrayKonfiguravimasPoIrasimo()
    {
        // Sorting first rewrites the four clocks and pickers into time order. Slot 1 then always
        // holds the earliest time, both in the arrays and on screen.
        sort();

        // Each pass handles one slot with its own picker and clock. The switch picks flow1/time1
        // for i=0 up to flow4/time4 for i=3.
        for(int i=0; i< 4;i++)//Sutalpiname viska į masyva, kad veliau sortintume
        {
            switch(i)
            {
                case 0:
                    // Slot numbers run from 1, so i=0 stores slot "1".
                    slotNumber=Integer.toString(i+1);
                    pickerValue=pickerValues(flow1);
                    stip=Integer.toString(pickerValue);
                    hourValue=time1.getHour(); val=Integer.toString(hourValue);
                    // Pads a single digit, so 7 becomes "07" and 12 stays "12". Minutes are padded
                    // the same way, which keeps every stored time in "HH:MM" form, as the day
                    // loaders parse it.
                    if(val.length()==1){val="0"+val;}//Pritaikoma valandoms
                    minuteValue=time1.getMinute();  min=Integer.toString(minuteValue);
                    if(min.length()==1){min="0"+min;}//Pritaikoma minutems

                    // For 06:05 at 55 percent this stores "1=06:05,21,55,1" when temp is "21".
                    // Unlike the UDP messages, there is no "SS" or day prefix.
                    vienosDienosMasyvas[i]=slotNumber+"="+val+":"+min+","+temp+","+stip+",1";

                    // The flag picks the day's row, 4*(day-1)+slot-1; for day 3, slot 1 that is
                    // row 8. Only columns 2 and 4 change, and column 3 keeps the temperature that
                    // came with the reply. With flag "-1" no row is updated.
                    switch(flag)
                    {
                        case "1":
                            visuDienuMasyvas[0][2]=val+":"+min;
                            visuDienuMasyvas[0][4]=stip;
                            break;
                        case "2":
                            visuDienuMasyvas[4][2]=val+":"+min;
                            visuDienuMasyvas[4][4]=stip;
                            break;
                        case "3":
                            visuDienuMasyvas[8][2]=val+":"+min;
                            visuDienuMasyvas[8][4]=stip;
                            break;
                        case "4":
                            visuDienuMasyvas[12][2]=val+":"+min;
                            visuDienuMasyvas[12][4]=stip;
                            break;
                        case "5":
                            visuDienuMasyvas[16][2]=val+":"+min;
                            visuDienuMasyvas[16][4]=stip;
                            break;
                        case "6":
                            visuDienuMasyvas[20][2]=val+":"+min;
                            visuDienuMasyvas[20][4]=stip;
                            break;
                        case "7":
                            visuDienuMasyvas[24][2]=val+":"+min;
                            visuDienuMasyvas[24][4]=stip;
                            break;

                    }
                    break;
                case 1:

                    slotNumber=Integer.toString(i+1);
                    pickerValue=pickerValues(flow2);
                    stip=Integer.toString(pickerValue);
                    hourValue=time2.getHour(); val=Integer.toString(hourValue);
                    if(val.length()==1){val="0"+val;}//Pritaikoma valandoms
                    minuteValue=time2.getMinute();  min=Integer.toString(minuteValue);
                    if(min.length()==1){min="0"+min;}//Pritaikoma minutems

                    vienosDienosMasyvas[i]=slotNumber+"="+val+":"+min+","+temp+","+stip+",1";

                    switch(flag)
                    {
                        case "1":
                            visuDienuMasyvas[1][2]=val+":"+min;
                            visuDienuMasyvas[1][4]=stip;
                            break;
                        case "2":
                            visuDienuMasyvas[5][2]=val+":"+min;
                            visuDienuMasyvas[5][4]=stip;
                            break;
                        case "3":
                            visuDienuMasyvas[9][2]=val+":"+min;
                            visuDienuMasyvas[9][4]=stip;
                            break;
                        case "4":
                            visuDienuMasyvas[13][2]=val+":"+min;
                            visuDienuMasyvas[13][4]=stip;
                            break;
                        case "5":
                            visuDienuMasyvas[17][2]=val+":"+min;
                            visuDienuMasyvas[17][4]=stip;
                            break;
                        case "6":
                            visuDienuMasyvas[21][2]=val+":"+min;
                            visuDienuMasyvas[21][4]=stip;
                            break;
                        case "7":
                            visuDienuMasyvas[25][2]=val+":"+min;
                            visuDienuMasyvas[25][4]=stip;
                            break;

                    }
                    break;
                case 2:

                    slotNumber=Integer.toString(i+1);
                    pickerValue=pickerValues(flow3);
                    stip=Integer.toString(pickerValue);
                    hourValue=time3.getHour(); val=Integer.toString(hourValue);
                    if(val.length()==1){val="0"+val;}//Pritaikoma valandoms
                    minuteValue=time3.getMinute();  min=Integer.toString(minuteValue);
                    if(min.length()==1){min="0"+min;}//Pritaikoma minutems

                    vienosDienosMasyvas[i]=slotNumber+"="+val+":"+min+","+temp+","+stip+",1";

                    switch(flag)
                    {
                        case "1":
                            visuDienuMasyvas[2][2]=val+":"+min;
                            visuDienuMasyvas[2][4]=stip;
                            break;
                        case "2":
                            visuDienuMasyvas[6][2]=val+":"+min;
                            visuDienuMasyvas[6][4]=stip;
                            break;
                        case "3":
                            visuDienuMasyvas[10][2]=val+":"+min;
                            visuDienuMasyvas[10][4]=stip;
                            break;
                        case "4":
                            visuDienuMasyvas[14][2]=val+":"+min;
                            visuDienuMasyvas[14][4]=stip;
                            break;
                        case "5":
                            visuDienuMasyvas[18][2]=val+":"+min;
                            visuDienuMasyvas[18][4]=stip;
                            break;
                        case "6":
                            visuDienuMasyvas[22][2]=val+":"+min;
                            visuDienuMasyvas[22][4]=stip;
                            break;
                        case "7":
                            visuDienuMasyvas[26][2]=val+":"+min;
                            visuDienuMasyvas[26][4]=stip;
                            break;

                    }
                    break;
                case 3:

                    slotNumber=Integer.toString(i+1);
                    pickerValue=pickerValues(flow4);
                    stip=Integer.toString(pickerValue);
                    hourValue=time4.getHour(); val=Integer.toString(hourValue);
                    if(val.length()==1){val="0"+val;}//Pritaikoma valandoms
                    minuteValue=time4.getMinute();  min=Integer.toString(minuteValue);
                    if(min.length()==1){min="0"+min;}//Pritaikoma minutems

                    vienosDienosMasyvas[i]=slotNumber+"="+val+":"+min+","+temp+","+stip+",1";

                    switch(flag)
                    {
                        case "1":
                            visuDienuMasyvas[3][2]=val+":"+min;
                            visuDienuMasyvas[3][4]=stip;
                            break;
                        case "2":
                            visuDienuMasyvas[7][2]=val+":"+min;
                            visuDienuMasyvas[7][4]=stip;
                            break;
                        case "3":
                            visuDienuMasyvas[11][2]=val+":"+min;
                            visuDienuMasyvas[11][4]=stip;
                            break;
                        case "4":
                            visuDienuMasyvas[15][2]=val+":"+min;
                            visuDienuMasyvas[15][4]=stip;
                            break;
                        case "5":
                            visuDienuMasyvas[19][2]=val+":"+min;
                            visuDienuMasyvas[19][4]=stip;
                            break;
                        case "6":
                            visuDienuMasyvas[23][2]=val+":"+min;
                            visuDienuMasyvas[23][4]=stip;
                            break;
                        case "7":
                            visuDienuMasyvas[27][2]=val+":"+min;
                            visuDienuMasyvas[27][4]=stip;
                            break;

                    }
                    break;
            }//Switch
    }//Loop


    }
//**********************************************************************************************************//

     public void socketIrasymas(String slotNumber,int i,String stip,int hourValue,String val,int minuteValue,String min)//Funkcija irasymui i wifi modulį
    {
        // Same storing steps as arrayKonfiguravimasPoIrasimo, and it also builds slotMessages. The
        // parameters share names with the fields, so every assignment below changes only the local
        // copies and leaves the fields as they were.
        sort();
        //***********************************************************************************************//
        for(int j=0; j<4;j++)//Masyvo ciklas
        {
            //Nuskaitomos reiksmes
            switch(j)
            {
                case 0:

                    // Case j handles slot j+1 with picker flow(j+1) and clock time(j+1), in sorted
                    // order.
                    slotNumber=Integer.toString(j+1);
                    i=pickerValues(flow1);
                    stip=Integer.toString(i);
                    hourValue=time1.getHour(); val=Integer.toString(hourValue);
                    if(val.length()==1){val="0"+val;}
                    minuteValue=time1.getMinute();  min=Integer.toString(minuteValue);
                    if(min.length()==1){min="0"+min;}

                    switch(flag)
                    {

                        case "1":
                            visuDienuMasyvas[0][2]=val+":"+min;
                            visuDienuMasyvas[0][4]=stip;
                            break;
                        case "2":
                            visuDienuMasyvas[4][2]=val+":"+min;
                            visuDienuMasyvas[4][4]=stip;
                            break;
                        case "3":
                            visuDienuMasyvas[8][2]=val+":"+min;
                            visuDienuMasyvas[8][4]=stip;
                            break;
                        case "4":
                            visuDienuMasyvas[12][2]=val+":"+min;
                            visuDienuMasyvas[12][4]=stip;
                            break;
                        case "5":
                            visuDienuMasyvas[16][2]=val+":"+min;
                            visuDienuMasyvas[16][4]=stip;
                            break;
                        case "6":
                            visuDienuMasyvas[20][2]=val+":"+min;
                            visuDienuMasyvas[20][4]=stip;
                            break;
                        case "7":
                            visuDienuMasyvas[24][2]=val+":"+min;
                            visuDienuMasyvas[24][4]=stip;
                            break;

                    }

                    // Same day-less form as in arrayKonfiguravimasPoIrasimo, so a save also
                    // refreshes what getAllData returns.
                    vienosDienosMasyvas[j]=slotNumber+"="+val+":"+min+","+temp+","+stip+",1";

                    // Adds the day, for example flag "3", slot 1, 06:05, temp "21", flow 55 gives
                    // "SS31=06:05,21,55,1".
                    slotMessages[0]="SS"+flag+slotNumber+"="+val+":"+min+","+temp+","+stip+","+"1";

                    break;
                case 1:

                    slotNumber=Integer.toString(j+1);
                    i=pickerValues(flow2);
                    stip=Integer.toString(i);
                    hourValue=time2.getHour(); val=Integer.toString(hourValue);
                    if(val.length()==1){val="0"+val;}
                    minuteValue=time2.getMinute();  min=Integer.toString(minuteValue);
                    if(min.length()==1){min="0"+min;}

                    switch(flag)
                    {

                        case "1":
                            visuDienuMasyvas[1][2]=val+":"+min;
                            visuDienuMasyvas[1][4]=stip;
                            break;
                        case "2":
                            visuDienuMasyvas[5][2]=val+":"+min;
                            visuDienuMasyvas[5][4]=stip;
                            break;
                        case "3":
                            visuDienuMasyvas[9][2]=val+":"+min;
                            visuDienuMasyvas[9][4]=stip;
                            break;
                        case "4":
                            visuDienuMasyvas[13][2]=val+":"+min;
                            visuDienuMasyvas[13][4]=stip;
                            break;
                        case "5":
                            visuDienuMasyvas[17][2]=val+":"+min;
                            visuDienuMasyvas[17][4]=stip;
                            break;
                        case "6":
                            visuDienuMasyvas[21][2]=val+":"+min;
                            visuDienuMasyvas[21][4]=stip;
                            break;
                        case "7":
                            visuDienuMasyvas[25][2]=val+":"+min;
                            visuDienuMasyvas[25][4]=stip;

                            break;

                    }

                    vienosDienosMasyvas[j]=slotNumber+"="+val+":"+min+","+temp+","+stip+",1";

                    slotMessages[1]="SS"+flag+slotNumber+"="+val+":"+min+","+temp+","+stip+","+"1";
                    break;
                case 2:
                    slotNumber=Integer.toString(j+1);
                    i=pickerValues(flow3);
                    stip=Integer.toString(i);
                    hourValue=time3.getHour(); val=Integer.toString(hourValue);
                    if(val.length()==1){val="0"+val;}
                    minuteValue=time3.getMinute();  min=Integer.toString(minuteValue);
                    if(min.length()==1){min="0"+min;}

                    switch(flag)
                    {

                        case "1":
                            visuDienuMasyvas[2][2]=val+":"+min;
                            visuDienuMasyvas[2][4]=stip;
                            break;
                        case "2":
                            visuDienuMasyvas[6][2]=val+":"+min;
                            visuDienuMasyvas[6][4]=stip;
                            break;
                        case "3":
                            visuDienuMasyvas[10][2]=val+":"+min;
                            visuDienuMasyvas[10][4]=stip;
                            break;
                        case "4":
                            visuDienuMasyvas[14][2]=val+":"+min;
                            visuDienuMasyvas[14][4]=stip;
                            break;
                        case "5":
                            visuDienuMasyvas[18][2]=val+":"+min;
                            visuDienuMasyvas[18][4]=stip;
                            break;
                        case "6":
                            visuDienuMasyvas[22][2]=val+":"+min;
                            visuDienuMasyvas[22][4]=stip;
                            break;
                        case "7":
                            visuDienuMasyvas[26][2]=val+":"+min;
                            visuDienuMasyvas[26][4]=stip;
                            break;

                    }

                    vienosDienosMasyvas[j]=slotNumber+"="+val+":"+min+","+temp+","+stip+",1";

                    slotMessages[2]="SS"+flag+slotNumber+"="+val+":"+min+","+temp+","+stip+","+"1";
                    break;
                case 3:
                    slotNumber=Integer.toString(j+1);
                    i=pickerValues(flow4);
                    stip=Integer.toString(i);
                    hourValue=time4.getHour(); val=Integer.toString(hourValue);
                    if(val.length()==1){val="0"+val;}
                    minuteValue=time4.getMinute();  min=Integer.toString(minuteValue);
                    if(min.length()==1){min="0"+min;}

                    switch(flag)
                    {

                        case "1":
                            visuDienuMasyvas[3][2]=val+":"+min;
                            visuDienuMasyvas[3][4]=stip;

                            break;
                        case "2":
                            visuDienuMasyvas[7][2]=val+":"+min;
                            visuDienuMasyvas[7][4]=stip;
                            break;
                        case "3":
                            visuDienuMasyvas[11][2]=val+":"+min;
                            visuDienuMasyvas[11][4]=stip;
                            break;
                        case "4":
                            visuDienuMasyvas[15][2]=val+":"+min;
                            visuDienuMasyvas[15][4]=stip;
                            break;
                        case "5":
                            visuDienuMasyvas[19][2]=val+":"+min;
                            visuDienuMasyvas[19][4]=stip;
                            break;
                        case "6":
                            visuDienuMasyvas[23][2]=val+":"+min;
                            visuDienuMasyvas[23][4]=stip;
                            break;
                        case "7":
                            visuDienuMasyvas[27][2]=val+":"+min;
                            visuDienuMasyvas[27][4]=stip;

                            break;

                    }

                    vienosDienosMasyvas[j]=slotNumber+"="+val+":"+min+","+temp+","+stip+",1";

                    slotMessages[3]="SS"+flag+slotNumber+"="+val+":"+min+","+temp+","+stip+","+"1";
                    break;


            }//Switch

        }//Masyvo ciklas

        // slotMessages is read on the new thread while this fragment may change it on the next
        // save. Each save rebuilds all four entries first.
        new Thread(new ClientSend()).start();

    }//socketIrasymas

//***********************************************************************************************//

    public class ClientSend implements Runnable
    {
        /**
         * Sends the four messages from the latest save, then asks the device over HTTP to save
         * them.
         */
        @Override
        public void run()
        {
            try
            {
                //IP address what you wanted to send the message
                DatagramSocket socket = new DatagramSocket();//Sukuriamas socketas visoms platformoms
                // Same destination and port, 9000, as the default sender above.
                InetAddress serverAddr = InetAddress.getByName(linkUdp);//Nurodomas paskirties IP adresas

                //**********************************************************************************************//
                for(int i=0; i<slotMessages.length; i++)
                {
                    DatagramPacket dp;
                    // Reads the four entries that socketIrasymas filled just before starting this
                    // thread.
                    byte[] buf = (slotMessages[i]).getBytes();
                    dp = new DatagramPacket(buf, buf.length, serverAddr, 9000);//nurodomas ip ir portas

                    socket.send(dp);
                    // 100 ms between packets, so the four take about 0.4 s before SLOTSSAVE.
                    Thread.sleep(100);
                }

                socket.close();
                // Reached only when all four packets went out without an exception. Any error
                // skips the SLOTSSAVE request. This call runs on this background thread.
                activity.webSiuntimas(link[0]+"cmd?SLOTSSAVE");


            } catch (SocketException e) {
                // Errors are only logged; the user has already seen the "Stored" toast.
                Log.e("Udp:", "Socket Error:", e);
            } catch (IOException e) {
                Log.e("Udp Send:", "IO Error:", e);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

//**********************************************************************************************************//
    public void pirmadienioPatikrinimas( )
    {
        // Marks Monday's text as the active day. The radio listener turns every other day black.
        one.setTextColor(Color.parseColor("#3dcec1"));
        save.setEnabled(false);
        disableButton();
        reload.setEnabled(false);
        // Set before the pickers are filled, so any store, save or reload after this targets rows
        // 0 to 3.
        flag="1";

        // Rows 0 to 3 hold Monday's slots 1 to 4, and row i feeds clock and picker i+1.
        for(int i=0; i< 4;i++)
        {

            // Only column 2 (time) and column 4 (flow) have cases. Column 3 passes through the
            // loop with no effect.
            for (int j = 2; j < 5; j++)
            {

                switch (j)
                {
                    case 2:

                        // Splits "HH:MM" at the first colon, so "07:05" gives the hour "07" and
                        // the minute text "05".
                        String pilnasLaikas=visuDienuMasyvas[i][j];
                        String valandos=pilnasLaikas.substring(0,pilnasLaikas.indexOf(":"));
                        String laikas=pilnasLaikas.substring(valandos.length()+1);
                        // parseInt accepts the leading zero, so "07" becomes 7. A field without a
                        // colon would make substring throw, which is why the "255" rows are
                        // replaced earlier.
                        valanda=Integer.parseInt(valandos);
                        minute=Integer.parseInt(laikas);

                        switch (i) {

                            case 0:
                                time1.setHour(valanda);
                                time1.setMinute(minute);
                                break;
                            case 1:
                                time2.setHour(valanda);
                                time2.setMinute(minute);
                                break;
                            case 2:
                                time3.setHour(valanda);
                                time3.setMinute(minute);
                                break;
                            case 3:
                                time4.setHour(valanda);
                                time4.setMinute(minute);
                                break;
                        }//Switch

                        break;
                    //-----------------------------------------------------------------------------------------------------------//
                    case 4:

                        // Flow percent for this slot, for example "55" becomes 55, which
                        // pickerSetValue turns into index 7.
                        kintamasisRasymui=Integer.parseInt(visuDienuMasyvas[i][j]);

                        switch (i) {

                            case 0:
                                pickerSetValue(flow1,kintamasisRasymui);
                                break;
                            case 1:
                                pickerSetValue(flow2,kintamasisRasymui);
                                break;
                            case 2:
                                pickerSetValue(flow3,kintamasisRasymui);
                                break;
                            case 3:
                                pickerSetValue(flow4, kintamasisRasymui);
                                break;
                        }
                        //Switch
                        break;
                }//Switch
            }
        }//Masyvo loop

    }
//**********************************************************************************************************//
    public void antradienioPatikrinimas()
    {
        two.setTextColor(Color.parseColor("#3dcec1"));
        save.setEnabled(false);
        reload.setEnabled(false);
        disableButton();
        flag="2";
        // Tuesday uses rows 4 to 7. The inner loop starts at column 1 here, but column 1 has no
        // case, so the effect matches the Monday loader.
        for (int i = 4; i < 8; i++)
        {
            for (int j = 1; j < 5; j++)
            {
                switch (j)
                {

                    case 2:

                        String pilnasLaikas=visuDienuMasyvas[i][j];
                        String valandos=pilnasLaikas.substring(0,pilnasLaikas.indexOf(":"));
                        String laikas=pilnasLaikas.substring(valandos.length()+1);
                        valanda=Integer.parseInt(valandos);
                        minute=Integer.parseInt(laikas);
                        switch (i)
                        {

                            case 4:
                                time1.setHour(valanda);
                                time1.setMinute(minute);
                                break;
                            case 5:
                                time2.setHour(valanda);
                                time2.setMinute(minute);
                                break;
                            case 6:
                                time3.setHour(valanda);
                                time3.setMinute(minute);
                                break;
                            case 7:
                            {
                                time4.setHour(valanda);
                                time4.setMinute(minute);
                            }
                            break;
                        }

                        break;
                    //-----------------------------------------------------------------------------------------------------------//
                    case 4:

                        kintamasisRasymui=Integer.parseInt(visuDienuMasyvas[i][j]);

                        switch (i)
                        {

                            case 4:
                                pickerSetValue(flow1,kintamasisRasymui);
                                break;
                            case 5:
                                pickerSetValue(flow2,kintamasisRasymui);
                                break;
                            case 6:
                                pickerSetValue(flow3,kintamasisRasymui);
                                break;
                            case 7:
                            {
                                pickerSetValue(flow4,kintamasisRasymui);
                            }
                            break;
                        }//Switch
                        break;
                }//Switch
            }
        }//Loop pagrindinis

    }

//**********************************************************************************************************//
    public void treciadienioPatikrinimas( )
    {
        three.setTextColor(Color.parseColor("#3dcec1"));
        save.setEnabled(false);
        reload.setEnabled(false);
        disableButton();
        flag="3";
        // Wednesday, flag "3": rows 8 to 11, mapped to clocks and pickers 1 to 4.
        for (int i = 8; i < 12; i++) {
            for (int j = 1; j < 5; j++) {
                switch (j) {
                    case 2:
                        String pilnasLaikas=visuDienuMasyvas[i][j];
                        String valandos=pilnasLaikas.substring(0,pilnasLaikas.indexOf(":"));
                        String laikas=pilnasLaikas.substring(valandos.length()+1);
                        valanda=Integer.parseInt(valandos);
                        minute=Integer.parseInt(laikas);
                        switch (i)
                        {
                            case 8:
                                time1.setHour(valanda);
                                time1.setMinute(minute);
                                break;
                            case 9:
                                time2.setHour(valanda);
                                time2.setMinute(minute);
                                break;
                            case 10:
                                time3.setHour(valanda);
                                time3.setMinute(minute);
                                break;
                            case 11:
                                time4.setHour(valanda);
                                time4.setMinute(minute);
                                break;

                        }

                        break;
                    //-----------------------------------------------------------------------------------------------------------//
                    case 4:
                        kintamasisRasymui=Integer.parseInt(visuDienuMasyvas[i][j]);

                        switch (i)
                        {

                            case 8:
                                pickerSetValue(flow1,kintamasisRasymui);
                                break;
                            case 9:
                                pickerSetValue(flow2,kintamasisRasymui);
                                break;
                            case 10:
                                pickerSetValue(flow3,kintamasisRasymui);
                                break;
                            case 11:
                                pickerSetValue(flow4,kintamasisRasymui);
                                break;
                        }
                        break;
                }
            }
        }//Masyvo loop

    }

//**********************************************************************************************************//
    public void ketvirtadienioPatikrinimas( )
    {
        four.setTextColor(Color.parseColor("#3dcec1"));
        save.setEnabled(false);
        reload.setEnabled(false);
        disableButton();
        flag="4";
        // Thursday, flag "4": rows 12 to 15.
        for (int i = 12; i < 16; i++)
        {
            for (int j = 1; j < 5; j++)
            {
                switch (j)
                {

                    case 2:
                        String pilnasLaikas=visuDienuMasyvas[i][j];
                        String valandos=pilnasLaikas.substring(0,pilnasLaikas.indexOf(":"));
                        String laikas=pilnasLaikas.substring(valandos.length()+1);
                        valanda=Integer.parseInt(valandos);
                        minute=Integer.parseInt(laikas);

                        switch (i)
                        {
                            case 12:
                                time1.setHour(valanda);
                                time1.setMinute(minute);
                                break;
                            case 13:
                                time2.setHour(valanda);
                                time2.setMinute(minute);
                                break;
                            case 14:
                                time3.setHour(valanda);
                                time3.setMinute(minute);
                                break;
                            case 15:
                            {
                                time4.setHour(valanda);
                                time4.setMinute(minute);
                            }
                            break;

                        }

                        break;
                    //-----------------------------------------------------------------------------------------------------------//
                    case 4:

                        kintamasisRasymui=Integer.parseInt(visuDienuMasyvas[i][j]);

                        switch (i) {

                            case 12:

                                pickerSetValue(flow1,kintamasisRasymui);
                                break;
                            case 13:
                                pickerSetValue(flow2,kintamasisRasymui);
                                break;
                            case 14:
                                pickerSetValue(flow3,kintamasisRasymui);
                                break;
                            case 15:
                                pickerSetValue(flow4,kintamasisRasymui);
                                break;
                        }
                        break;
                }
            }
        }//Loop

    }

//***********************************************************************************************//
    public void penktadienioPatikrinimas( )
    {
        five.setTextColor(Color.parseColor("#3dcec1"));
        save.setEnabled(false);
        reload.setEnabled(false);
        disableButton();
        flag="5";
        // Friday, flag "5": rows 16 to 19.
        for (int i = 16; i < 20; i++)
        {
            for (int j = 1; j < 5; j++)
            {
                switch (j)
                {

                    case 2:
                        String pilnasLaikas=visuDienuMasyvas[i][j];
                        String valandos=pilnasLaikas.substring(0,pilnasLaikas.indexOf(":"));
                        String laikas=pilnasLaikas.substring(valandos.length()+1);
                        valanda=Integer.parseInt(valandos);
                        minute=Integer.parseInt(laikas);
                        switch (i)
                        {
                            case 16:
                                time1.setHour(valanda);
                                time1.setMinute(minute);
                                break;
                            case 17:
                                time2.setHour(valanda);
                                time2.setMinute(minute);
                                break;
                            case 18:
                                time3.setHour(valanda);
                                time3.setMinute(minute);
                                break;
                            case 19:
                            {
                                time4.setHour(valanda);
                                time4.setMinute(minute);
                            }
                            break;


                        }
                        break;
                    //-----------------------------------------------------------------------------------------------------------//
                    case 4:

                        kintamasisRasymui=Integer.parseInt(visuDienuMasyvas[i][j]);

                        switch (i)
                        {
                            case 16:
                                pickerSetValue(flow1,kintamasisRasymui);
                                break;
                            case 17:
                                pickerSetValue(flow2,kintamasisRasymui);
                                break;
                            case 18:
                                pickerSetValue(flow3,kintamasisRasymui);
                                break;
                            case 19:
                                pickerSetValue(flow4,kintamasisRasymui);
                                break;
                        }
                        break;
                }
            }
        }//Loop

    }
//***********************************************************************************************//
    public void sestadienioPatikrinimas( )
    {
        six.setTextColor(Color.parseColor("#3dcec1"));
        save.setEnabled(false);
        reload.setEnabled(false);
        disableButton();
        flag="6";
        // Saturday, flag "6": rows 20 to 23.
        for (int i = 20; i < 24; i++)
        {
            for (int j = 1; j < 5; j++)
            {
                switch (j) {

                    case 2:
                        String pilnasLaikas=visuDienuMasyvas[i][j];
                        String valandos=pilnasLaikas.substring(0,pilnasLaikas.indexOf(":"));
                        String laikas=pilnasLaikas.substring(valandos.length()+1);
                        valanda=Integer.parseInt(valandos);
                        minute=Integer.parseInt(laikas);

                        switch (i) {
                            case 20:
                                time1.setHour(valanda);
                                time1.setMinute(minute);
                                break;
                            case 21:
                                time2.setHour(valanda);
                                time2.setMinute(minute);
                                break;
                            case 22:
                                time3.setHour(valanda);
                                time3.setMinute(minute);
                                break;
                            case 23:
                            {
                                time4.setHour(valanda);
                                time4.setMinute(minute);
                            }
                            break;

                        }

                        break;
                    //-----------------------------------------------------------------------------------------------------------//
                    case 4:

                        kintamasisRasymui=Integer.parseInt(visuDienuMasyvas[i][j]);

                        switch (i) {

                            case 20:
                                pickerSetValue(flow1,kintamasisRasymui);
                                break;
                            case 21:
                                pickerSetValue(flow2,kintamasisRasymui);
                                break;
                            case 22:
                                pickerSetValue(flow3,kintamasisRasymui);
                                break;
                            case 23:
                                pickerSetValue(flow4, kintamasisRasymui);
                                break;
                        }//Switch

                        break;
                }
            }
        }//Loop

    }
//**********************************************************************************************************//
    public void sekmadienioPatikrinimas( )
    {
        seven.setTextColor(Color.parseColor("#3dcec1"));
        save.setEnabled(false);
        reload.setEnabled(false);
        disableButton();
        flag="7";
        // Sunday, flag "7": rows 24 to 27, the last four rows of the table.
        for (int i = 24; i < 28; i++)
        {
            for (int j = 1; j < 5; j++)
            {
                switch (j)
                {

                    case 2:
                        String pilnasLaikas=visuDienuMasyvas[i][j];
                        String valandos=pilnasLaikas.substring(0,pilnasLaikas.indexOf(":"));
                        String laikas=pilnasLaikas.substring(valandos.length()+1);
                        valanda=Integer.parseInt(valandos);
                        minute=Integer.parseInt(laikas);

                        switch (i)
                        {
                            case 24:
                                time1.setHour(valanda);
                                time1.setMinute(minute);
                                break;
                            case 25:
                                time2.setHour(valanda);
                                time2.setMinute(minute);
                                break;
                            case 26:
                                time3.setHour(valanda);
                                time3.setMinute(minute);
                                break;
                            case 27:
                            {
                                time4.setHour(valanda);
                                time4.setMinute(minute);
                            }
                            break;

                        }

                        break;
                    //-----------------------------------------------------------------------------------------------------------//
                    case 4:

                        kintamasisRasymui=Integer.parseInt(visuDienuMasyvas[i][j]);

                        switch (i) {

                            case 24:
                                pickerSetValue(flow1, kintamasisRasymui);
                                break;
                            case 25:
                                pickerSetValue(flow2, kintamasisRasymui);
                                break;
                            case 26:
                                pickerSetValue(flow3, kintamasisRasymui);
                                break;
                            case 27:
                                pickerSetValue(flow4, kintamasisRasymui);
                                break;
                        }
                        //Switch
                        break;
                }
            }
        }//Masyvo loop

    }
//**********************************************************************************************************//
//************************************************************************************************************//
    public void sort()//Klaikrodziu sortinimas prieš irasant
    {
        // Row k holds slot k's time in column 0 and its flow percent in column 1, so a swap moves
        // a time and its flow together.
        double[][] arraysortNow = new double[4][2];//Sukuriamas toks masyvas, kuriame ir sortinsim.
        double timeOne, timeTwo, timeThree, timeFour;//Valandos
        double timeOneMin, timeTwoMin, timeThreeMin, timeFourMin;//Tarpiniai kintamieji, kurie saugos klaikrodziu reiksmes (minutes)
        double flow1,flow2, flow3, flow4;//Tarpiniai kintamieji, kurie saugos reiksmes (procentai)

        timeOne=time1.getHour();//Nuskaitoma reiksme is klaikrodzio vienas
        timeTwo=time2.getHour();
        timeThree=time3.getHour();
        timeFour=time4.getHour();

        // Minutes are divided by 100 below, so 6:45 becomes 6.45. Minutes stay under 60, so these
        // numbers compare in the same order as the clock times.
        timeOneMin=time1.getMinute();//Nuskaitoma reiksme is klaikrodzio minutes vienas
        timeTwoMin=time2.getMinute();
        timeThreeMin=time3.getMinute();
        timeFourMin=time4.getMinute();

        // this.flowN is needed because the locals of the same name hide the picker fields. The
        // values are percents such as 55, not picker indices.
        flow1=pickerValues(this.flow1);//Nuskaitoma reiksme is klavio vienas farme "viena"
        flow2=pickerValues(this.flow2);//Nuskaitoma reiksme is klavio du farme "viena"
        flow3=pickerValues(this.flow3);//Nuskaitoma reiksme is klavio trys farme "viena"
        flow4=pickerValues(this.flow4);//Nuskaitoma reiksme is klavio keturi farme "viena"

        //********************************************************************************************************//
        arraysortNow[0][0]=timeOne+timeOneMin/100;//Suskaiciuojama pilna reiksme valandu vienu
        arraysortNow[1][0]=timeTwo+timeTwoMin/100;
        arraysortNow[2][0]=timeThree+timeThreeMin/100;
        arraysortNow[3][0]=timeFour+timeFourMin/100;

        //********************************************************************************************************//
        arraysortNow[0][1]=flow1;//Sukeliamos procentines reiksmes į masyva vaikinants valandas
        arraysortNow[1][1]=flow2;
        arraysortNow[2][1]=flow3;
        arraysortNow[3][1]=flow4;

        //*********************************************************************************************************************************************************************************//
        for (int i = 0; i < arraysortNow.length; i++)
        {
            // Each row i is compared with every later row and swapped whenever the later one is
            // earlier, so row 0 ends with the earliest time. For example, 9.00, 6.45, 12.30, 7.00
            // becomes 6.45, 7.00, 9.00, 12.30, with each flow moving alongside its time.
            for (int j = i+1; j < arraysortNow.length; j++)
            {
                // Strict comparison: two equal times are not swapped with each other.
                if (arraysortNow[i][0]>arraysortNow[j][0])
                {
                    //Jeigu yra didesnis nei sekancia, sukeisti su didesniuoju laikrodis ir parametrais
                    double laikinas=arraysortNow[i][0];
                    double laikinasReiksme=arraysortNow[i][1];

                    arraysortNow[i][0]=arraysortNow[j][0];
                    arraysortNow[i][1]=arraysortNow[j][1];

                    arraysortNow[j][0]=laikinas;
                    arraysortNow[j][1]=laikinasReiksme;


                }
            }
        }//pabaiga cikliniu for

        // Writes the sorted rows back, so clock 1 and picker 1 receive the earliest slot.
        for(int i=0; i<arraysortNow.length; i++)
        {
            switch (i)
            {

                case 0:
                    // The cast drops the fraction, so 6.45 gives hour 6.
                    int valandos = (int) arraysortNow[i][0];//Nuskaitoma sveiko skaičiaus reiksme
                    // (6.45-6)*100 can come out slightly below 45 in floating point. Rounding
                    // gives 45, where plain truncation could give 44.
                    int minutesNuskaitymui = (int) (Math.round((arraysortNow[i][0]-valandos)*100)), floReiksme;
                    floReiksme= (int) arraysortNow[i][1];
                    time1.setHour(valandos);//Nustatoma sveiko skaičiaus kintamojo reiksme į klaikrodi
                    time1.setMinute(minutesNuskaitymui);//Nustatoma skaiciaus po kablelio kintamojo reiksme į klaikrodi
                    // Turns the percent back into a picker index, so 55 becomes index 7.
                    pickerSetValue(this.flow1, floReiksme);
                    break;

                case 1:
                    int valandos1 = (int) arraysortNow[i][0];//Nuskaitoma sveiko skaičiaus reiksme
                    int minutesNuskaitymui1 = (int) (Math.round((arraysortNow[i][0]-valandos1)*100)), floReiksme1;
                    floReiksme1= (int) arraysortNow[i][1];
                    time2.setHour(valandos1);//Nustatoma sveiko skaičiaus kintamojo reiksme į klaikrodi
                    time2.setMinute(minutesNuskaitymui1);//Nustatoma skaiciaus po kablelio kintamojo reiksme į klaikrodi
                    pickerSetValue(this.flow2, floReiksme1);
                    break;

                case 2:
                    int valandos2 = (int) arraysortNow[i][0];//Nuskaitoma sveiko skaičiaus reiksme
                    int minutesNuskaitymui2 = (int) (Math.round((arraysortNow[i][0]-valandos2)*100)), floReiksme2;
                    floReiksme2= (int) arraysortNow[i][1];
                    time3.setHour(valandos2);//Nustatoma sveiko skaičiaus kintamojo reiksme į klaikrodi
                    time3.setMinute(minutesNuskaitymui2);//Nustatoma skaiciaus po kablelio kintamojo reiksme į klaikrodi
                    pickerSetValue(this.flow3, floReiksme2);
                    break;

                case 3:

                    int valandos3 = (int) arraysortNow[i][0];//Nuskaitoma sveiko skaičiaus reiksme
                    int minutesNuskaitymui3 = (int) (Math.round((arraysortNow[i][0]-valandos3)*100)), floReiksme3;
                    floReiksme3= (int) arraysortNow[i][1];
                    time4.setHour(valandos3);//Nustatoma sveiko skaičiaus kintamojo reiksme į klaikrodi
                    time4.setMinute(minutesNuskaitymui3);//Nustatoma skaiciaus po kablelio kintamojo reiksme į klaikrodi
                    pickerSetValue(this.flow4, floReiksme3);
                    break;

            }

        }
    }//Sortinimas pabaiga

    /**
     * The parameter hides the static field of the same name, but the only caller passes that
     * field, so the static table is filled. Needs at least 27 newlines in the reply and at least
     * five commas in each line; fewer make indexOf return -1 and substring throw.
     */
    public void isskaidymasImatrica(String[][] visuDienuMasyvas)
    {
        // Reads the volatile reply once. The copy is then cut down line by line.
        String stringas = visaInformacija ;
        for(int i=0; i<28; i++)
        {
            // The last row takes all remaining text with every newline removed, so a trailing
            // newline does not end up in its final field.
            if(i==27)
            {
                stringas = stringas.replace("\n", "");
                this.tarpinisStringas =stringas;
                visosReiksmes[i]=stringas;
            }
            else {
                // Takes everything up to the next newline as row i's line.
                visosReiksmes[i] = stringas.substring(tarpinis, stringas.indexOf("\n"));
                String realiSlotoZinute = visosReiksmes[i];
                // Line length plus one skips the newline as well. For "a,b\nc", the line "a,b"
                // gives 4 and the remaining text is "c".
                int ilgis = realiSlotoZinute.length() + 1;
                this.tarpinisStringas =visosReiksmes[i];
                stringas = stringas.substring(ilgis);
            }

            // Fields 0 to 4 end at a comma, and field 5 takes whatever is left. For
            // "x,y,06:30,21,55,1" the row becomes x, y, 06:30, 21, 55, 1.
            for (int j=0; j<6; j++)
            {
                if(j!=5)
                {
                    visuDienuMasyvas[i][j] = this.tarpinisStringas.substring(0, this.tarpinisStringas.indexOf(","));//Slotinio laiko reiksme

                    String laikazymeL = visuDienuMasyvas[i][j];
                    int ilgis1 = laikazymeL.length() + 1;
                    // Skips the field and its comma, ready for the next field.
                    this.tarpinisStringas = this.tarpinisStringas.substring(ilgis1);
                }
                else {
                    // If a line has more than five commas, the extra commas and text all stay in
                    // field 5.
                    visuDienuMasyvas[i][j] = this.tarpinisStringas;

                }
            }
        }
    }
    /**
     * Reloads the rows of the day in flag through that day's loader. For "-1" or any other value
     * no case matches and nothing changes.
     */
    public void reloadFunkcija()
    {
        switch (flag) {

            case "1":
                pirmadienioPatikrinimas();

                break;
            case "2":
                antradienioPatikrinimas();
                break;
            case "3":
                treciadienioPatikrinimas();
                break;
            case "4":
                ketvirtadienioPatikrinimas();

                break;
            case "5":
                penktadienioPatikrinimas();
                break;
            case "6":
                sestadienioPatikrinimas();
                break;
            case "7":
                sekmadienioPatikrinimas();
                break;
        }
    }
    /**
     * Converts a picker index to a flow percent: index 1 is 0, and index k from 2 to 16 is 20+5k,
     * so 7 gives 55 and 16 gives 100.
     */
    public int pickerValues(NumberPicker picker)
    {
        int flowValue=0;

        // The pickers are limited to 1 to 16, so every index they can hold has a case. Any other
        // index leaves the result at 0.
        switch (picker.getValue())
        {
            case 1:
                flowValue=0;
                break;
            case 2:
                flowValue=30;
                break;
            case 3:
                flowValue=35;
                break;
            case 4:
                flowValue=40;
                break;
            case 5:
                flowValue=45;
                break;
            case 6:
                flowValue=50;
                break;
            case 7:
                flowValue=55;
                break;
            case 8:
                flowValue=60;
                break;
            case 9:
                flowValue=65;
                break;
            case 10:
                flowValue=70;
                break;
            case 11:
                flowValue=75;
                break;
            case 12:
                flowValue=80;
                break;
            case 13:
                flowValue=85;
                break;
            case 14:
                flowValue=90;
                break;
            case 15:
                flowValue=95;
                break;
            case 16:
                flowValue=100;
                break;
        }
        return flowValue;

    }

    //****************************************************************************************************//
    public void pickerSetValue(NumberPicker picker,int kintamasisRasymui)
    {


        // Reverse of pickerValues: a percent p from 30 to 100 selects index (p-20)/5, and 0
        // selects index 1. Any other value, such as 42, matches no case and leaves the picker
        // where it was.
        switch (kintamasisRasymui)
        {
            case 0:
                picker.setValue(1);
                break;
            case 30:
                picker.setValue(2);
                break;
            case 35:
                picker.setValue(3);
                break;
            case 40:
                picker.setValue(4);
                break;
            case 45:
                picker.setValue(5);
                break;
            case 50:
                picker.setValue(6);
                break;
            case 55:
                picker.setValue(7);
                break;
            case 60:
                picker.setValue(8);
                break;
            case 65:
                picker.setValue(9);
                break;
            case 70:
                picker.setValue(10);
                break;
            case 75:
                picker.setValue(11);
                break;
            case 80:
                picker.setValue(12);
                break;
            case 85:
                picker.setValue(13);
                break;
            case 90:
                picker.setValue(14);
                break;
            case 95:
                picker.setValue(15);
                break;
            case 100:
                picker.setValue(16);
                break;
        }

    }
//***********************************************************************//
    public Boolean antiCrash()
    {
        // Called from the worker thread, because it only sleeps and polls. It returns true once
        // the reply text is present.
        Boolean pavyko=false;
        for(int i=0 ; i<15; i++)
        {
            if(link[0].equals("http://"))
            {
                if(i==14){return false;}
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            else {break;}
        }

        try {
            // One wait for the reply before polling starts.
            Thread.sleep(299);//Palaukiama serverio atsakymo
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        int j=0;
        // Polls the volatile field that the OkHttp callback fills, once per 299 ms sleep.
        while(visaInformacija.equals(""))
        {
            try {
                Thread.sleep(299);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            j++;
            // Stops after 15 sleeps, about 4.5 s of polling.
            if(j==15){break;};
        }

        // Fifteen sleeps means the poll ran out. Leaving earlier means the text arrived.
        if(j==15){pavyko=false;}
        else {pavyko=true;}

        return pavyko;

    }

    //-------------------------------------------------------------------------------------------------------//
    public void uzpildymas(String[] perrasauBlogasReiksmes)
    {
        // sk is the slot number. It is reset to 1 at the first row of each group of four, so every
        // day gets slots 1 to 4.
        int sk=0;
        for(int i=0;i<28;i++)
        {
            if(i>=0 && i<4)
            {
                if(i==0){sk=1;}
                // Row i of day d, slot s becomes "SS<d><s>=00:00,21,50,1". For example, i=5 is day
                // 2, slot 2, giving "SS22=00:00,21,50,1". The default flow of 50 shows as picker
                // index 6.
                perrasauBlogasReiksmes[i]="SS1"+sk+"="+"00"+":"+"00"+","+"21"+","+"50"+","+"1";
                sk++;
            }
            if(i>=4 && i<8)
            {
                if(i==4){sk=1;}
                perrasauBlogasReiksmes[i]="SS2"+sk+"="+"00"+":"+"00"+","+"21"+","+"50"+","+"1";
                sk++;
            }
            if(i>=8 && i<12)
            {
                if(i==8){sk=1;}
                perrasauBlogasReiksmes[i]="SS3"+sk+"="+"00"+":"+"00"+","+"21"+","+"50"+","+"1";
                sk++;
            }
            if(i>=12 && i<16)
            {
                if(i==12){sk=1;}
                perrasauBlogasReiksmes[i]="SS4"+sk+"="+"00"+":"+"00"+","+"21"+","+"50"+","+"1";
                sk++;
            }
            if(i>=16 && i<20)
            {
                if(i==16){sk=1;}
                perrasauBlogasReiksmes[i]="SS5"+sk+"="+"00"+":"+"00"+","+"21"+","+"50"+","+"1";
                sk++;
            }
            if(i>=20 && i<24)
            {
                if(i==20){sk=1;}
                perrasauBlogasReiksmes[i]="SS6"+sk+"="+"00"+":"+"00"+","+"21"+","+"50"+","+"1";
                sk++;
            }
            if(i>=24 && i<28)
            {
                if(i==24){sk=1;}
                perrasauBlogasReiksmes[i]="SS7"+sk+"="+"00"+":"+"00"+","+"21"+","+"50"+","+"1";
                sk++;
            }
        }
    }
    //-------------------------------------------------------------------------------------------------------//
}
