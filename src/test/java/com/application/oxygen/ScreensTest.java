package com.application.oxygen;

import static com.application.oxygen.UnitDriver.connectedMain;
import static com.application.oxygen.UnitDriver.ready;
import static com.application.oxygen.UnitDriver.shown;
import static com.application.oxygen.UnitDriver.text;
import static com.application.oxygen.UnitDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.application.oxygen.UnitDriver.ScriptedUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import standin.Recuperator;

/** The bottom navigation's screens: boost, away, calendar and filters (jobs 12-15, 17). */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Assigned before the activity starts in every test, so stopUnit can release and stop it after
     * the test.
     */
    private Recuperator unit;

    @After
    public void stopUnit() throws Exception {
        // Lets go of any held ScriptedUnit replies, then waits until the log stops growing for 300
        // ms (at most 20 rounds). This keeps the app's retries from reaching the next test's unit.
        UnitDriver.stop(unit);
    }

    /** The screen opened from the bottom navigation, once its control is set up. */
    private static MainActivity open(int item, Class<?> screen, int control) {
        // Starts with Home already filled in, so the tap below switches from a settled screen
        // rather than racing Home's own requests.
        MainActivity main = connectedMain();
        main.findViewById(item).performClick();
        ready(main, screen, control);
        return main;
    }

    /** The screen opened from the bottom navigation while the unit answers command 1.5 s late. */
    private MainActivity openLate(int item, Class<?> screen, int control, String command) throws Exception {
        ScriptedUnit late = new ScriptedUnit();
        // Set before openLate so that, if an assertion inside it fails, stopUnit still releases
        // the held replies.
        unit = late;
        // Fed to the unit as a request would be, so its away state ends in 45 before any screen
        // asks; awayFillsInWhenTheUnitAnswersLate expects the picker to show 4 from it.
        unit.reply("away=0,21,45");
        // openLate itself asserts that no request for command was answered before the screen
        // showed, that no activity was started and that no app thread crashed.
        return UnitDriver.openLate(late, main -> main.findViewById(item).performClick(), screen, control, command);
    }

    private void openShortThenSilent(int item) throws Exception {
        ScriptedUnit faulty = new ScriptedUnit();
        unit = faulty;
        // One GA reply with only three fields, then every later GA held 30 s: the screen must
        // start SplScreanNoInternet within 10 s, or waitFor fails the test.
        UnitDriver.openShortThenSilent(faulty, main -> main.findViewById(item).performClick(), 1, 10);
    }

    /** Once the unit has all slots datagrams, SLOTSSAVE is found after every one of them. */
    private static void assertSavedAfterTheSlots(Recuperator unit, int slots) {
        // Waits first, so the index search below sees all slot datagrams; SLOTSSAVE may still
        // arrive after this returns.
        waitFor(() -> unit.received().stream().filter(line -> line.startsWith("UDP SS")).count() == slots);
        List<String> got = unit.received();
        // Stays -1 only if no slot line exists, which the wait above rules out.
        int lastSlot = -1;
        for (int i = 0; i < got.size(); i++) {
            if (got.get(i).startsWith("UDP SS")) {
                lastSlot = i;
            }
        }
        // lastIndexOf gives -1 when SLOTSSAVE is absent, which fails here. For [UDP SS, UDP SS,
        // HTTP SLOTSSAVE], lastSlot is 1 and the save sits at 2, so it passes.
        assertTrue(got.lastIndexOf("HTTP SLOTSSAVE") > lastSlot);
    }

    private static void idleFor(long millis) {
        // Advances Robolectric's main-looper clock, running delayed tasks such as the buttons'
        // countdown updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void choose(NumberPicker picker, int value) {
        // NumberPicker.setValue does not call the value-change listener, so the listener is called
        // by hand with the old value, as a user's scroll would.
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /**
     * Calendar and DatePicker both count months from 0, so the month passes through unchanged.
     */
    private static void pickDate(MainActivity main, Calendar day) {
        ((DatePicker) main.findViewById(R.id.datePicker))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    /** End of the away period the unit reports, epoch seconds. */
    private static long awayEnd(Recuperator unit) {
        // Text before the first comma: "0,21,30" gives 0.
        return Long.parseLong(unit.away().substring(0, unit.away().indexOf(',')));
    }

    /** Row of today's first slot in GS, Monday first. */
    private static int todayRow() {
        // DAY_OF_WEEK runs Sunday=1 to Saturday=7, and +5 mod 7 turns it into Monday=0 to
        // Sunday=6; times 4 slots per day gives the row. Monday: (2+5)%7*4 = 0; Sunday: (1+5)%7*4
        // = 24.
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 * 4;
    }

    @Test
    public void boostSendsPowerAndTimeThenStartsAndStops() throws Exception {
        unit = UnitDriver.startUnit();
        MainActivity main = open(R.id.navigation_boost, BoostFragment.class, R.id.boost);
        // Values the screen shows before any slider moves.
        assertEquals("85%", text(main, R.id.flowReiksme));
        assertEquals("15min", text(main, R.id.laikoReiksmes));
        ((SeekBar) main.findViewById(R.id.seekbarGalingumas)).setProgress(30);
        ((SeekBar) main.findViewById(R.id.seekbarlaikas)).setProgress(120);
        // Both asserted pairs fit power = progress + 70 and minutes = progress / 4: 30→100 and
        // 120→30 here, 20→90 and 100→25 below.
        Button boost = main.findViewById(R.id.boost);
        boost.performClick();
        waitFor(() -> unit.field(26) == 1 && unit.field(6) == 100 && unit.field(7) == 30);
        // One second into a 30-minute boost the countdown reads 29:5x; only the prefix is checked,
        // to allow tick jitter.
        idleFor(1000);
        assertTrue(boost.getText().toString().startsWith("STOP  29 : 5"));
        boost.performClick();
        waitFor(() -> unit.field(26) == 0);
        assertEquals("START", boost.getText().toString());
        ((SeekBar) main.findViewById(R.id.seekbarGalingumas)).setProgress(20);
        ((SeekBar) main.findViewById(R.id.seekbarlaikas)).setProgress(100);
        // A second start with other slider values shows that the new values are sent, not the
        // first run's.
        boost.performClick();
        waitFor(() -> unit.field(26) == 1 && unit.field(6) == 90 && unit.field(7) == 25);
        boost.performClick(); // STOP: the end time is kept in a static
        waitFor(() -> unit.field(26) == 0);
    }

    @Test
    public void boostStartSendsNoValueTheUnitHolds() throws Exception {
        unit = UnitDriver.startUnit();
        // Values given to the unit before the screen opens; the screen must show them as read from
        // the unit.
        unit.reply("sr12=75");
        unit.reply("sr13=10");
        MainActivity main = open(R.id.navigation_boost, BoostFragment.class, R.id.boost);
        assertEquals("75%", text(main, R.id.flowReiksme));
        assertEquals("10min", text(main, R.id.laikoReiksmes));
        main.findViewById(R.id.boost).performClick();
        waitFor(() -> unit.field(26) == 1);
        // Gives any UDP setting time to arrive; none must, because the sliders still hold exactly
        // what the unit reports.
        Thread.sleep(300);
        assertFalse(unit.received().stream().anyMatch(line -> line.startsWith("UDP")));
        main.findViewById(R.id.boost).performClick(); // STOP: the end time is kept in a static
        waitFor(() -> unit.field(26) == 0);
    }

    @Test
    public void boostFillsInWhenTheUnitAnswersLate() throws Exception {
        // GA is the command held back; once it is answered, flowReiksme still reaches the unit's
        // 85%.
        MainActivity main = openLate(R.id.navigation_boost, BoostFragment.class, R.id.boost, "GA");
        assertEquals("85%", text(main, R.id.flowReiksme));
    }

    @Test
    public void boostShortReplyThenSilenceLeadsToTryAgain() throws Exception {
        // The helper asserts by itself: waitFor fails the test if Try again does not show.
        openShortThenSilent(R.id.navigation_boost);
    }

    @Test
    public void awayFillsInWhenTheUnitAnswersLate() throws Exception {
        MainActivity main = openLate(R.id.navigation_away, AwayFragment.class, R.id.set, "away");
        // 4 is the picker's value for the 45 fed to the unit in openLate.
        assertEquals(4, ((NumberPicker) main.findViewById(R.id.numPicker)).getValue());
    }

    @Test
    public void awayStartsWithEndTempAndFanThenStops() throws Exception {
        unit = UnitDriver.startUnit();
        MainActivity main = open(R.id.navigation_away, AwayFragment.class, R.id.set);
        // Tomorrow at 12:30:00.000, surely in the future and comparable to the unit's whole
        // seconds.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.set(Calendar.HOUR_OF_DAY, 12);
        end.set(Calendar.MINUTE, 30);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        pickDate(main, end);
        TimePicker time = main.findViewById(R.id.picker);
        time.setHour(12);
        time.setMinute(30);
        ((NumberPicker) main.findViewById(R.id.numPicker)).setValue(4);
        Button set = main.findViewById(R.id.set);
        set.performClick();
        // The away state must carry the picker's 45 and a nonzero end; "0," is the state before
        // any start.
        waitFor(() -> unit.away().endsWith(",21,45") && !unit.away().startsWith("0,"));
        // Allows 5 s between the chosen end and what the unit stored.
        assertTrue(Math.abs(awayEnd(unit) - end.getTimeInMillis() / 1000) <= 5);
        // After a second the button shows the running countdown.
        idleFor(1000);
        assertTrue(set.getText().toString().startsWith("STOP"));
        set.performClick();
        // Stopping moves the end to now or earlier, not back to 0, so the test compares with the
        // clock.
        waitFor(() -> awayEnd(unit) <= System.currentTimeMillis() / 1000);
        assertEquals("START", set.getText().toString());
    }

    @Test
    public void awayInThePastIsRefused() throws Exception {
        unit = UnitDriver.startUnit();
        MainActivity main = open(R.id.navigation_away, AwayFragment.class, R.id.set);
        // A date in the past must be refused on the phone, before anything reaches the unit.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(main, yesterday);
        main.findViewById(R.id.set).performClick();
        assertEquals("Date / time in the past", ShadowToast.getTextOfLatestToast());
        // Gives a stray request time to arrive; the unit must still hold its default "0,21,30".
        Thread.sleep(300);
        assertEquals("0,21,30", unit.away());
    }

    @Test
    public void awayOpenedAtOnceSendsTheTargetTemperature() throws Exception {
        unit = UnitDriver.startUnit();
        // A new start of the app: Home has not learnt the unit's target temperature yet.
        Field target = HomeFragment.class.getDeclaredField("sliderioTemperatura");
        target.setAccessible(true);
        target.set(null, null);
        // Waits only until Home is shown, not filled in, so Away is tapped while Home's request is
        // still pending.
        MainActivity main = UnitDriver.startMain();
        // Away is tapped as soon as Home shows, and again once Home's wait has ended.
        main.findViewById(R.id.navigation_away).performClick();
        // Once no thread runs HomeFragment code, Home's fill-in has been queued but not run; idle
        // then runs it before the second tap.
        UnitDriver.waitForThreadsOf(HomeFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.navigation_away).performClick();
        ready(main, AwayFragment.class, R.id.set);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 2);
        pickDate(main, end);
        main.findViewById(R.id.set).performClick();
        // The request must carry 21,30, the unit's target and fan, even though Away was first
        // tapped before Home had learnt them.
        waitFor(() -> unit.received().stream().anyMatch(line -> line.matches("HTTP away=\\d+,21,30")));
    }

    @Test
    public void endedAwayPeriodSendsNothingOnOpening() throws Exception {
        unit = UnitDriver.startUnit();
        // An away period that ended a minute ago.
        unit.reply("away=" + (System.currentTimeMillis() / 1000 - 60) + ",21,45");
        MainActivity main = open(R.id.navigation_away, AwayFragment.class, R.id.set);
        // Runs a second of screen updates and gives requests time to reach the unit.
        idleFor(1000);
        Thread.sleep(300);
        // Opening must not add away requests beyond the single one counted here, and the button
        // must offer START.
        assertEquals(1, unit.received().stream().filter(line -> line.startsWith("HTTP away=")).count());
        assertEquals("START", text(main, R.id.set));
    }

    @Test
    public void calendarShowsTodayAndSavesItsSlots() throws Exception {
        unit = UnitDriver.startUnit();
        MainActivity main = open(R.id.navigation_calendar, calendarFragment1.class, R.id.save1);
        // chec1 to chec7 are Monday to Sunday, so todayRow() / 4 picks today's button.
        int[] days = {R.id.chec1, R.id.chec2, R.id.chec3, R.id.chec4, R.id.chec5, R.id.chec6, R.id.chec7};
        assertEquals(days[todayRow() / 4], ((RadioGroup) main.findViewById(R.id.Skaiciai)).getCheckedRadioButtonId());
        // Defaults for today's first slot: 06:00 and flow 8.
        assertEquals(6, ((TimePicker) main.findViewById(R.id.laikas1)).getHour());
        NumberPicker flow = main.findViewById(R.id.flow1);
        assertEquals(8, flow.getValue());
        choose(flow, 6);
        // Reload must throw away the unsaved change and show the unit's value again.
        main.findViewById(R.id.reload1).performClick();
        assertEquals(8, flow.getValue());
        choose(flow, 6);
        // The flow values fit percent = 20 + 5 × picker: 6 gives the 50 in the first slot, 8 the
        // default 60.
        main.findViewById(R.id.save1).performClick();
        waitFor(() -> unit.slotsSaved() && "06:00,21,50,1".equals(unit.slot(todayRow()))
                && "22:00,21,30,1".equals(unit.slot(todayRow() + 3)));
        // One datagram for each of the day's 4 slots, then SLOTSSAVE.
        assertSavedAfterTheSlots(unit, 4);
    }

    @Test
    public void calendarFillsInWhenTheUnitAnswersLate() throws Exception {
        MainActivity main = openLate(R.id.navigation_calendar, calendarFragment1.class, R.id.save1, "GS");
        assertEquals(6, ((TimePicker) main.findViewById(R.id.laikas1)).getHour());
    }

    @Test
    public void slotWith255ResetsTheWeekAndShowsTheDefaults() throws Exception {
        ScriptedUnit odd = new ScriptedUnit();
        unit = odd;
        StringBuilder week = new StringBuilder();
        // 28 rows of "day,slot,time,21,60,1"; today's first slot has 255 in place of a time, e.g.
        // "1,1,255,21,60,1" on a Monday.
        for (int row = 0; row < 28; row++) {
            week.append(row / 4 + 1).append(',').append(row % 4 + 1)
                    .append(row == todayRow() ? ",255" : ",06:00").append(",21,60,1\n");
        }
        odd.answer("GS", week.toString());
        MainActivity main = open(R.id.navigation_calendar, calendarFragment1.class, R.id.save1);
        // The week was reset, so the bad slot shows 00:00.
        assertEquals(0, ((TimePicker) main.findViewById(R.id.laikas1)).getHour());
        // The reset resends all 28 slots.
        waitFor(() -> unit.received().stream().filter(line -> line.startsWith("UDP SS")).count() == 28);
        assertEquals("00:00,21,50,1", unit.slot(todayRow()));
    }

    @Test
    public void calendarSavesSlotsInTimeOrder() throws Exception {
        unit = UnitDriver.startUnit();
        MainActivity main = open(R.id.navigation_calendar, calendarFragment1.class, R.id.save1);
        ((TimePicker) main.findViewById(R.id.laikas1)).setHour(23);
        main.findViewById(R.id.save1).performClick();
        int row = todayRow();
        // The saved day is sorted by time: 09:00, 17:00, 22:00, then the moved 23:00, which keeps
        // its flow of 60.
        waitFor(() -> "23:00,21,60,1".equals(unit.slot(row + 3)));
        assertEquals("09:00,21,40,1", unit.slot(row));
        assertEquals("17:00,21,60,1", unit.slot(row + 1));
        assertEquals("22:00,21,30,1", unit.slot(row + 2));
    }

    @Test
    public void severalDaysGetTheSameSlots() throws Exception {
        unit = UnitDriver.startUnit();
        MainActivity main = open(R.id.navigation_calendar, calendarFragment1.class, R.id.save1);
        // vienas opens the several-days screen, CalenderFragment.
        main.findViewById(R.id.vienas).performClick();
        waitFor(() -> shown(main) instanceof CalenderFragment);
        int today = todayRow() / 4;
        // Two days after today, wrapping past Sunday: Saturday (5) gives Monday (0).
        int other = (today + 2) % 7;
        int[] boxes = {R.id.check1, R.id.check2, R.id.check3, R.id.check4, R.id.check5, R.id.check6, R.id.check7};
        assertTrue(((CheckBox) main.findViewById(boxes[today])).isChecked());
        // Ticks a second day before the unsaved flow change that reload is to throw away.
        main.findViewById(boxes[other]).performClick();
        NumberPicker flow = main.findViewById(R.id.flow2);
        choose(flow, 12);
        main.findViewById(R.id.reload1).performClick();
        // Reload restores the second slot's flow 4.
        assertEquals(4, flow.getValue());
        // Ticked again before the save, which must reach both days.
        main.findViewById(boxes[other]).performClick();
        choose(flow, 12);
        main.findViewById(R.id.save1).performClick();
        // Row day * 4 + 1 is each day's second slot, 09:00; a picker value of 12 gives 80.
        waitFor(() -> unit.slotsSaved() && "09:00,21,80,1".equals(unit.slot(today * 4 + 1))
                && "09:00,21,80,1".equals(unit.slot(other * 4 + 1)));
        // Two days of 4 slots each.
        assertSavedAfterTheSlots(unit, 8);
    }

    @Test
    public void severalDaysAfterASaveGetTheDayShown() throws Exception {
        unit = UnitDriver.startUnit();
        MainActivity main = open(R.id.navigation_calendar, calendarFragment1.class, R.id.save1);
        // Monday's first slot saved with flow 6, which gives 50.
        main.findViewById(R.id.chec1).performClick();
        choose(main.findViewById(R.id.flow1), 6);
        main.findViewById(R.id.save1).performClick();
        waitFor(() -> unit.slotsSaved() && "06:00,21,50,1".equals(unit.slot(0)));
        // After the save, Wednesday is chosen on the one-day screen before the several-days screen
        // opens.
        main.findViewById(R.id.chec3).performClick();
        main.findViewById(R.id.vienas).performClick();
        waitFor(() -> shown(main) instanceof CalenderFragment);
        // The several-days screen must tick the day last shown, Wednesday, not today.
        assertTrue(((CheckBox) main.findViewById(R.id.check3)).isChecked());
        choose(main.findViewById(R.id.flow4), 12);
        main.findViewById(R.id.save1).performClick();
        // Wednesday's rows are 8 to 11; its fourth slot gets flow 80 while rows 8 to 10 keep their
        // defaults.
        waitFor(() -> "22:00,21,80,1".equals(unit.slot(11)));
        assertEquals("06:00,21,60,1", unit.slot(8));
        assertEquals("09:00,21,40,1", unit.slot(9));
        assertEquals("17:00,21,60,1", unit.slot(10));
    }

    @Test
    public void filtersShowWearSetTypeAndConfirmChange() throws Exception {
        unit = UnitDriver.startUnit();
        MainActivity main = open(R.id.navigation_filters, FilterFragment.class, R.id.filer1);
        // Gives the wear bars' delayed update time to run.
        idleFor(100);
        assertEquals("48%", text(main, R.id.procAteinancio));
        assertEquals("32%", text(main, R.id.procIseinancio));
        // The warning view stays hidden while both filters are within their limits.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.saukt).getVisibility());
        ((Spinner) main.findViewById(R.id.filter_spinner2)).setSelection(1);
        // The unit's field 15 must take the spinner's position 1.
        waitFor(() -> unit.field(15) == 1);
        // The change needs the accept box ticked in the dialog before its positive button;
        // afterwards field 34 must be 0 and the supply bar must read 0%.
        main.findViewById(R.id.filer1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.accept).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> unit.field(34) == 0);
        assertEquals("0%", text(main, R.id.procAteinancio));
        // The market button must start an ACTION_VIEW intent; its target is not checked.
        main.findViewById(R.id.market).performClick();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
    }

    @Test
    public void filtersFillInWhenTheUnitAnswersLate() throws Exception {
        MainActivity main = openLate(R.id.navigation_filters, FilterFragment.class, R.id.filer1, "GA");
        // Let the delayed update run after the late GA answer.
        idleFor(100);
        assertEquals("48%", text(main, R.id.procAteinancio));
    }

    @Test
    public void filtersShortReplyThenSilenceLeadsToTryAgain() throws Exception {
        openShortThenSilent(R.id.navigation_filters);
    }

    @Test
    public void wornSupplyFilterShowsFullAndBlinks() throws Exception {
        // Set before the unit starts, so the first GA reply already carries the wear.
        unit = UnitDriver.startUnit("supplyHours=2600");
        MainActivity main = open(R.id.navigation_filters, FilterFragment.class, R.id.filer1);
        idleFor(100);
        assertEquals("100%", text(main, R.id.procAteinancio));
        // Worn through: the warning shows and has an animation running.
        assertEquals(View.VISIBLE, main.findViewById(R.id.saukt).getVisibility());
        assertNotNull(main.findViewById(R.id.saukt).getAnimation());
    }

    @Test
    public void exhaustFilterNearItsLimitWarnsWithoutBlinking() throws Exception {
        unit = UnitDriver.startUnit("exhaustHours=3700");
        MainActivity main = open(R.id.navigation_filters, FilterFragment.class, R.id.filer1);
        idleFor(100);
        // Near its limit but not worn through: the warning shows without an animation.
        assertEquals("92%", text(main, R.id.procIseinancio));
        assertEquals(View.VISIBLE, main.findViewById(R.id.saukt).getVisibility());
        assertNull(main.findViewById(R.id.saukt).getAnimation());
    }
}
