/*
 * Runs a timed away mode on a networked device. When the view opens, it asks the device at link[0]
 * for its clock (cmd?time) and its away state (cmd?away). A background thread uses antiCrash() to
 * wait until both replies are stored in volatile fields, and resends both requests once if they
 * are late. Then, on the main thread, it restores any running countdown and wires the button. The
 * button either sends a new away end time with the picked fan level or sends a stop, and keeps
 * check and waitTimer in step with the button's look. If no address or reply arrives,
 * SplScreanNoInternet opens.
 */
package com.application.oxygen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleObserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class AwayFragment extends Fragment implements LifecycleObserver
{

    private Button set;
    private MainActivity activity;
    private NumberPicker number;
    private TimePicker picker;
    /**
     * Set from the DatePicker on each start click. menuo is zero-based, as both DatePicker and
     * Calendar use it.
     */
    int menuo, metai, diena;
    /**
     * Holds the countdown that is running, restored or started. onDetach and the stop branch
     * cancel it.
     */
    CountDownTimer waitTimer;
    /**
     * Must match the string built in onClick: "MM dd yyyy" from SimpleDateFormat, a space, then
     * hour:minute.
     */
    private final String DATE_FORMAT = "MM dd yyyy HH:mm";
    private DatePicker datePicker;
    /**
     * Phone time in whole seconds, taken when the screen is set up and again on each start click.
     */
    private long epochTimeDabar;
    private String nowSeconds;
    /**
     * Stays null until a cmd?time reply is parsed. antiCrash's third loop waits on it.
     */
    private volatile Long aparatoEsamaslaikas;
    /**
     * -1 means no cmd?away reply yet. antiCrash's second loop waits for any other value.
     */
    private volatile long epochTimeIsAparato = -1;
    private String temperatura;
    /**
     * True while a countdown shows on the button, so the next click means stop instead of start.
     */
    private Boolean check = false;
    private String[] link = new String[5];
    /**
     * Fan level text from the device's cmd?away reply. It is sent back unchanged on stop and when
     * the restored countdown finishes.
     */
    private String putimas;
    private volatile boolean noAddress = false;


    /**
     * The countdown is cancelled here because its onTick and onFinish call getResources(), which
     * needs the fragment attached.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();

        if (waitTimer != null) {
            waitTimer.cancel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_away, container, false);
        activity = (MainActivity) getActivity();

        OkHttpClient client = new OkHttpClient();

        link = MainActivity.getMyData();

        // With no data from MainActivity, none of the pickers are set up and only the no-internet
        // screen is opened.
        if(link != null) {

        if(!link[1].equals("http://"))
        {
            link[0] = ManualActivity.getLastIp();
        }

        temperatura = HomeFragment.getTemperatura();

        number = view.findViewById(R.id.numPicker);
        picker = view.findViewById(R.id.picker);
        // FOCUS_BLOCK_DESCENDANTS keeps the pickers' inner text fields from taking focus, so
        // values change only by scrolling and no keyboard appears.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        number.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        datePicker = view.findViewById(R.id.datePicker);
        datePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setIs24HourView(true);
        set = view.findViewById(R.id.set);

        // Positions 1..15 show the 15 labels 30..100 in steps of 5. NumberPicker needs the
        // displayed array to have at least max − min + 1 entries.
        number.setMinValue(1 );
        number.setMaxValue(15);
        String[] setter = new String[]{"30", "35", "40", "45", "50", "55", "60", "65", "70", "75", "80", "85", "90", "95", "100"};
        number.setDisplayedValues( setter );


            // Both requests are queued at once and may finish in either order. Each one only fills
            // its own field.
            Request request = new Request.Builder()
                    .url(link[0] + "cmd?time")
                    .build();

            // These replies arrive on OkHttp threads. They only store into fields, and antiCrash()
            // waits on those fields; the picker is set on the main thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        final String myResponse = response.body().string();

                        // Device clock in seconds. It is later compared with phone seconds to work
                        // out their offset.
                        aparatoEsamaslaikas = Long.parseLong(myResponse);

                    }
                }
            });

            Request request2 = new Request.Builder()
                    .url(link[0] + "cmd?away")
                    .build();

            client.newCall(request2).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {

                        final String myResponse = response.body().string();

                        // awayEnd is the text before the first comma, parsed below as the device's
                        // away end time in seconds.
                        final String awayEnd = myResponse.substring(0, myResponse.indexOf(","));
                        final int replyLength = myResponse.length();
                        final int awayEndLength = awayEnd.length();

                        if (myResponse.endsWith("255")){
                            // The level starts four characters past the end of awayEnd, or five
                            // when the reply ends in 255. Example: "100,25,60" has awayEnd "100"
                            // of length 3, so substring(7) gives "60".
                            putimas = myResponse.substring(awayEndLength+5, replyLength);

                        } else {
                            putimas = myResponse.substring(awayEndLength+4, replyLength);
                        }

                        // A level of exactly "255" is shown and stored as 30, the picker's lowest
                        // value.
                        if(putimas.equals("255")){
                            putimas = "30";
                        }

                        int putimo = Integer.parseInt(putimas);
                        epochTimeIsAparato = Long.parseLong(awayEnd);

                        // Only multiples of 5 from 30 to 100 move the picker, on the main thread.
                        // Any other value leaves it where it is.
                        number.post(() -> pickerSetValue(number, putimo));

                    }
                }
            });



            // The waits run off the main thread; the screen is set up once they end, if the user is
            // still on it.
            new Thread(() -> {
                // A first wait that fails sends both requests once more, unless there was no
                // address at all. The second antiCrash() call below then waits for the new
                // replies. When the first wait succeeded, that second call returns at once because
                // both fields are already set.
                if(!antiCrash()){
                    if(noAddress){
                        view.post(() -> {
                            if (!isAdded()) return;
                            startActivity(new Intent(getActivity(), SplScreanNoInternet.class));
                        });
                    } else {
                        Request requestAgain = new Request.Builder()
                                .url(link[0] + "cmd?time")
                                .build();

                        client.newCall(requestAgain).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    final String myResponse = response.body().string();

                                    aparatoEsamaslaikas = Long.parseLong(myResponse);


                                }
                            }
                        });

                        Request request2Again = new Request.Builder()
                                .url(link[0] + "cmd?away")
                                .build();

                        client.newCall(request2Again).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {

                                    final String myResponse = response.body().string();

                                    final String awayEnd = myResponse.substring(0, myResponse.indexOf(","));
                                    final int replyLength = myResponse.length();
                                    final int awayEndLength = awayEnd.length();

                                    if (myResponse.endsWith("255")) {
                                        putimas = myResponse.substring(awayEndLength + 5, replyLength);

                                    } else {
                                        putimas = myResponse.substring(awayEndLength + 4, replyLength);
                                    }

                                    if (putimas.equals("255")) {
                                        putimas = "30";
                                    }

                                    int putimo = Integer.parseInt(putimas);
                                    epochTimeIsAparato = Long.parseLong(awayEnd);

                                    number.post(() -> pickerSetValue(number, putimo));

                                }
                            }
                        });
                    }
                }

                // The result is taken on this worker thread because antiCrash() sleeps. Only the
                // finished flag is handed to the main thread.
                boolean reached = antiCrash();
                view.post(() -> {
                    // The user may have left during the waits, which can last about 4.6 seconds in
                    // total. Then nothing is started or touched.
                    if (!isAdded()) return;
                    if(!reached){
                        // With no address the first wait has already opened the screen.
                        if(!noAddress) startActivity(new Intent(getActivity(), SplScreanNoInternet.class));
                    }else{
                        epochTimeDabar = System.currentTimeMillis()/1000;
                        nowSeconds = Long.toString(epochTimeDabar);
                        long esamaslaikas = aparatoEsamaslaikas;

                        // The away period is treated as still running when the device's end time
                        // is later than phone time. Its length comes from the device's own clock.
                        if(epochTimeIsAparato > epochTimeDabar) {
                            // Milliseconds left on the device clock. Example: end 1000 and device
                            // time 400 give (1000 − 400) × 1000 = 600000 ms, a 10-minute
                            // countdown.
                            long laikastarp = (epochTimeIsAparato * 1000) - (aparatoEsamaslaikas * 1000);
                            waitTimer = new CountDownTimer(laikastarp, 1000) {
                                @SuppressLint("SetTextI18n")
                                public void onTick(long millisUntilFinished) {
                                    // Splits the remaining milliseconds into day, hour, minute and
                                    // second fields. Example: 90061000 ms gives days 1, hours 25 %
                                    // 24 = 1, minutes 1501 % 60 = 1, seconds 90061 % 60 = 1, shown
                                    // as "01 01:01:01".
                                    final int days = (int) (millisUntilFinished / 86400000);
                                    final int minutes = (int) (millisUntilFinished / 60000 % 60);
                                    final int hours = (int) (millisUntilFinished / 3600000 % 24);
                                    int seconds = (int) (millisUntilFinished / 1000) % 60;
                                    String timeleft = String.format("%02d %02d:%02d:%02d", days, hours, minutes, seconds);
                                    set.setBackgroundResource(R.drawable.enalbed_button_background);
                                    set.setTextColor(getResources().getColor(R.color.black));
                                    set.setText("STOP  " + timeleft);
                                    check = true;
                                }

                                public void onFinish() {
                                    // When the restored countdown ends, the device gets an away
                                    // command whose time field is nowSeconds and whose level is
                                    // the stored putimas.
                                    webSiuntimasSuParametru(link[0] + "cmd?away=", nowSeconds + ",", temperatura + ",", putimas);

                                    set.setBackgroundResource(R.drawable.calendar_button_color);
                                    set.setTextColor(getResources().getColor(R.color.white));
                                    set.setText("START");
                                    check = false;
                                }
                            }.start();
                        }

                        set.setOnClickListener(new View.OnClickListener()
                        {
                           @Override
                           public void onClick(View v)
                           {
                               // check picks the branch: false starts away mode, true stops it.
                               if(check == false)
                               {
                               // Turns the picker position into the real level, for example
                               // position 4 → 45.
                               int fanLevel = pickerValues(number);
                               long currentTime = System.currentTimeMillis();
                               epochTimeDabar = currentTime/1000;
                               nowSeconds = Long.toString(epochTimeDabar);

                               String fan = Integer.toString(fanLevel);

                               diena = datePicker.getDayOfMonth();
                               menuo = datePicker.getMonth();
                               metai = datePicker.getYear();
                                Calendar currentCal = Calendar.getInstance();
                                currentCal.set(metai,menuo,diena);
                                // The date part is formatted separately so it can be joined with
                                // the picker's time and parsed as one DATE_FORMAT string.
                                String currentDateString = new SimpleDateFormat("MM dd yyyy").format(currentCal.getTime());

                                long minuteL;
                                minuteL = picker.getMinute();
                                String minutes = minuteL + "";

                                // Hour and minute are joined without zero padding.
                                String time = picker.getHour() + ":" + minutes;
                                // The string is parsed by Joda in the phone's default time zone,
                                // giving the chosen end as epoch milliseconds.
                                final DateTime dateTime = DateTime.parse(String.format("%s %s", currentDateString, time), DateTimeFormat.forPattern(DATE_FORMAT));
                                long endMillis = dateTime.getMillis();
                                long nowMillis = (epochTimeDabar * 1000);

                                // A zero or negative difference means the chosen moment is not in
                                // the future, and only the past-date toast is shown.
                                long countdownMillis = endMillis - nowMillis;
                                long endSeconds = (endMillis/1000);

                                if(countdownMillis > 0) {
                                    Toast.makeText(getContext(), "Vacation mode activated", Toast.LENGTH_LONG).show();
                                    // Moves the phone end time onto the device clock by adding the
                                    // device−phone offset measured on open. Example: end 5000,
                                    // device 1200, phone 1000 gives 5000 + 200 = 5200.
                                    String deviceEnd = Long.toString(endSeconds + (aparatoEsamaslaikas - epochTimeDabar));
                                    // Argument order is time, temperatura, then the picked fan level. The
                                    // device reads them positionally.
                                    webSiuntimasSuParametru(link[0] + "cmd?away=", deviceEnd + ",", temperatura + ",", fan);
                                    set.setBackgroundResource(R.drawable.enalbed_button_background);
                                    set.setTextColor(getResources().getColor(R.color.black));
                                    check = true;
                                    // This countdown uses phone time (countdownMillis), unlike the one restored
                                    // on open, which uses device time.
                                    waitTimer = new CountDownTimer(countdownMillis, 1000) {
                                        public void onTick(long millisUntilFinished) {
                                            final int days = (int) (millisUntilFinished / 86400000);
                                            final int minutes = (int) (millisUntilFinished / 60000 % 60);
                                            final int hours = (int) (millisUntilFinished / 3600000 % 24);
                                            int seconds = (int) (millisUntilFinished / 1000) % 60;
                                            String timeleft = String.format("%02d %02d:%02d:%02d", days, hours, minutes, seconds);
                                            set.setText("STOP  " + timeleft);
                                        }

                                        public void onFinish() {
                                            set.setBackgroundResource(R.drawable.calendar_button_color);
                                            set.setTextColor(getResources().getColor(R.color.white));
                                            set.setText("START");
                                            check = false;
                                        }
                                    }.start();
                                } else {
                                    Toast.makeText(getContext(),"Date / time in the past",Toast.LENGTH_SHORT).show();
                                }
                           } else {
                                   // Stop resets the look and check at once and sends an away
                                   // command timed at nowSeconds with the device's stored level
                                   // putimas. It does not use the picker.
                                   set.setBackgroundResource(R.drawable.calendar_button_color);
                                   set.setTextColor(getResources().getColor(R.color.white));
                                   check = false;
                                   Toast.makeText(getContext(), "Vacation mode deactivated", Toast.LENGTH_LONG).show();
                                   webSiuntimasSuParametru(link[0] + "cmd?away=", nowSeconds + ",", temperatura + ",", putimas);
                                   // The timer is cancelled and cleared so its onFinish never
                                   // runs. The label is reset here, because cancel() does not call
                                   // onFinish.
                                   if (waitTimer != null) {
                                       waitTimer.cancel();
                                       waitTimer = null;
                                       set.setText("START");
                                   }
                               }

                           }
                       });

                    }
                });
            }).start();
        } else {
            startActivity(new Intent(getActivity(), SplScreanNoInternet.class));
        }

        return view;
    }

    /**
     * Maps picker position to fan level: 30 + 5·(position − 1), e.g. 4 → 45. Any position
     * outside 1..15 returns 0.
     */
    public int pickerValues(NumberPicker picker){

        int fanLevel = 0;
        switch (picker.getValue()){
            case 1:
                fanLevel = 30;
                break;
            case 2:
                fanLevel = 35;
                break;
            case 3:
                fanLevel = 40;
                break;
            case 4:
                fanLevel = 45;
                break;
            case 5:
                fanLevel = 50;
                break;
            case 6:
                fanLevel = 55;
                break;
            case 7:
                fanLevel = 60;
                break;
            case 8:
                fanLevel = 65;
                break;
            case 9:
                fanLevel = 70;
                break;
            case 10:
                fanLevel = 75;
                break;
            case 11:
                fanLevel = 80;
                break;
            case 12:
                fanLevel = 85;
                break;
            case 13:
                fanLevel = 90;
                break;
            case 14:
                fanLevel = 95;
                break;
            case 15:
                fanLevel = 100;
                break;
        }

        return fanLevel;
    }

    /**
     * Inverse of pickerValues: position = (value − 30) / 5 + 1. Example: 45 → 4, and 100 → 15.
     */
    public void pickerSetValue(NumberPicker picker,int value){
        switch (value){
            case 30:
                picker.setValue(1);
                break;
            case 35:
                picker.setValue(2);
                break;
            case 40:
                picker.setValue(3);
                break;
            case 45:
                picker.setValue(4);
                break;
            case 50:
                picker.setValue(5);
                break;
            case 55:
                picker.setValue(6);
                break;
            case 60:
                picker.setValue(7);
                break;
            case 65:
                picker.setValue(8);
                break;
            case 70:
                picker.setValue(9);
                break;
            case 75:
                picker.setValue(10);
                break;
            case 80:
                picker.setValue(11);
                break;
            case 85:
                picker.setValue(12);
                break;
            case 90:
                picker.setValue(13);
                break;
            case 95:
                picker.setValue(14);
                break;
            case 100:
                picker.setValue(15);
                break;
        }
    }

    /**
     * The URL is the plain concatenation link+laikas+temp+fan, so callers supply the commas. The
     * call is queued, and the reply is not read.
     */
    public void webSiuntimasSuParametru(String link,String laikas,String temp,String fan){
        // A new client is built for each command. Example URL: link[0] + "cmd?away=" + "5200," +
        // temperatura + "," + "60".
        OkHttpClient client;
        client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(link+laikas+temp+fan)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            }
        });
    }

    public boolean antiCrash() {

        for(int i = 0; i<15; i++){
            if(link[0].equals("http://")){
                try {
                    // On the fifteenth check, after 14 sleeps or about 0.7 s, the address is given
                    // up on. Only this failure sets noAddress.
                    if(i == 14){
                        noAddress = true;
                        return false;
                    }
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // An interrupt is only printed. The loop goes on counting checks, so the wait
                    // stays bounded.
                    e.printStackTrace();
                }
            }else{
                break;
            }
        }

        for(int i = 0; i<40; i++){
            if(epochTimeIsAparato == -1){
                // The fortieth check returns without sleeping, so each reply wait lasts at most 39
                // × 50 ms = 1.95 s.
                if(i == 39){
                    return false;
                }else{
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                break;
            }
        }

        for(int i = 0; i<40; i++){
            if(aparatoEsamaslaikas == null){
                if(i == 39){
                    return false;
                }else{
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                break;
            }
        }

        return true;
    }

}
