/*
 * Runs the home screen against a Recuperator through UnitDriver and checks what it shows and
 * sends. The tests cover readings and indicator icons, the fan and temperature sliders, the filter
 * reminder, unit error dialogs and the e-mail report form. They also cover the calendar badge, the
 * schedule reset and the GA layouts of older dongle versions. Scripted units give late, short or
 * silent replies, and those tests also expect no crash and no unwanted activity. Dialog state is
 * reset before each test so dialog() sees only what that test raised, and the unit is stopped
 * after it.
 */
package com.application.oxygen;

import static com.application.oxygen.UnitDriver.answered;
import static com.application.oxygen.UnitDriver.connectedMain;
import static com.application.oxygen.UnitDriver.crashes;
import static com.application.oxygen.UnitDriver.dialog;
import static com.application.oxygen.UnitDriver.release;
import static com.application.oxygen.UnitDriver.shown;
import static com.application.oxygen.UnitDriver.startMain;
import static com.application.oxygen.UnitDriver.started;
import static com.application.oxygen.UnitDriver.text;
import static com.application.oxygen.UnitDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.oxygen.UnitDriver.ScriptedUnit;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.List;

import standin.Recuperator;

/** The home screen's jobs (2-5, 16) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Recuperator unit;

    @Before
    public void noDialogYet() {
        // ShadowAlertDialog keeps the latest dialog across tests; resetting it makes
        // assertNull(dialog()) mean that nothing was raised in this test.
        ShadowAlertDialog.reset();
    }

    @After
    public void stopUnit() throws Exception {
        UnitDriver.stop(unit);
    }

    private static boolean visible(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Overwrites config.txt in the app's private files with a time in epoch seconds, the form in
     * which the filter reminder's snooze is expected to be kept.
     */
    private static void snoozedAt(long seconds) throws Exception {
        try (OutputStreamWriter out = new OutputStreamWriter(
                RuntimeEnvironment.getApplication().openFileOutput("config.txt", Context.MODE_PRIVATE))) {
            out.write(Long.toString(seconds));
        }
    }

    /** The error report form, opened from the dialog that a unit error raises. */
    private MainActivity reportForm() throws Exception {
        // errors= sets the unit's error registers; with one of them nonzero, home raises the error
        // dialog, whose positive button opens ReportError.
        unit = UnitDriver.startUnit("errors=0,16384,0,0");
        MainActivity main = connectedMain();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown(main) instanceof ReportError);
        return main;
    }

    /** The text of the e-mail that the report form, filled in and sent, hands on. */
    private static String emailOfTheFilledForm(MainActivity main) {
        ((EditText) main.findViewById(R.id.name)).setText("Jonas");
        ((EditText) main.findViewById(R.id.surname)).setText("Jonaitis");
        ((EditText) main.findViewById(R.id.address)).setText("Vilnius");
        ((EditText) main.findViewById(R.id.tphone)).setText("861234567");
        ((CheckBox) main.findViewById(R.id.privacy_confirm)).setChecked(true);
        main.findViewById(R.id.reportError).performClick();
        // The started intent carries the e-mail intent in its EXTRA_INTENT, as a chooser does, so
        // the text is read from that inner intent.
        Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return email.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** A unit whose dongle reports an older version and GA layout. */
    private static Recuperator olderUnit(String version, String ga) throws Exception {
        // Answers ID with the given version and GA with the given values, commas turned into
        // newlines; every other command gets the normal Recuperator reply.
        Recuperator older = new Recuperator("host=" + UnitDriver.host()) {
            @Override
            public synchronized String reply(String command) {
                if (command.equals("ID")) {
                    return "5C:CF:7F:A1:B2:C3," + version;
                }
                return command.equals("GA") ? ga.replace(',', '\n') : super.reply(command);
            }
        };
        older.start();
        return older;
    }

    @Test
    public void homeShowsReadingsAndIndicators() throws Exception {
        unit = UnitDriver.startUnit("temperature=234", "humidity=512", "frost=1", "defrost=1");
        // away= holds an end time one hour ahead in epoch seconds, then 21 and 45; the 21 is
        // expected as the target in TemperaturosReiksme.
        unit.reply("away=" + (System.currentTimeMillis() / 1000 + 3600) + ",21,45");
        unit.reply("sc73=1");
        unit.reply("sc88=0");
        MainActivity main = connectedMain();
        // Readings come in tenths and are cut rather than rounded: 234 shows as 23° and 512 as 51.
        assertEquals("23°", text(main, R.id.temperatura));
        assertEquals("51", text(main, R.id.dregnumas));
        assertEquals("21°", text(main, R.id.TemperaturosReiksme));
        assertEquals("85%", text(main, R.id.pajegumas));
        assertTrue(visible(main, R.id.imageView4));
        assertTrue(visible(main, R.id.snaige));
        assertTrue(visible(main, R.id.kalendoriausLogotipas));
        assertTrue(visible(main, R.id.imageView2));
        assertTrue(visible(main, R.id.window));
        assertNull(dialog());
    }

    @Test
    public void homeFillsInWhenTheUnitAnswersLate() throws Exception {
        ScriptedUnit late = new ScriptedUnit();
        unit = late;
        unit.reply("away=" + (System.currentTimeMillis() / 1000 + 3600) + ",21,45");
        late.answerLate(1500, "GA", "away");
        MainActivity main = startMain();
        // Right after start, GA has no answer yet, because the unit holds it for 1.5 s.
        assertEquals(0, answered(unit, "GA"));
        UnitDriver.ready(main, HomeFragment.class, R.id.imageButton);
        assertEquals("50%", text(main, R.id.pajegumas));
        waitFor(() -> visible(main, R.id.kalendoriausLogotipas));
        // started(main) is null, so the late answer started no other activity, not even the
        // try-again screen.
        assertNull(started(main));
        assertEquals(List.of(), crashes());
    }

    @Test
    public void homeLeftBeforeItFillsInDoesNothingOnceTheUnitAnswers() throws Exception {
        ScriptedUnit late = new ScriptedUnit();
        unit = late;
        MainActivity main = connectedMain();
        Fragment first = shown(main);
        // The first home screen's GA is held for 10 s; opening home again and then Boost leaves
        // that screen before the answer comes.
        late.answerLate(10000, "GA");
        main.findViewById(R.id.navigation_home).performClick();
        waitFor(() -> shown(main) instanceof HomeFragment && shown(main) != first);
        main.findViewById(R.id.navigation_boost).performClick();
        late.letGo();
        // letGo releases the held answer, and waiting for HomeFragment's threads makes their late
        // work finish before the shown screen and the crash list are checked.
        UnitDriver.waitForThreadsOf(HomeFragment.class);
        waitFor(() -> shown(main) instanceof BoostFragment);
        assertEquals(List.of(), crashes());
    }

    @Test
    public void shortReplyThenSilenceLeadsToTryAgain() throws Exception {
        ScriptedUnit faulty = new ScriptedUnit();
        unit = faulty;
        // One short reply followed by a GA that stays unanswered for 10 s must end on
        // SplScreanNoInternet.
        faulty.answerShort(1);
        faulty.answerLate(10000, "GA");
        MainActivity main = startMain();
        waitFor(() -> SplScreanNoInternet.class.getName().equals(started(main)));
    }

    @Test
    public void wornFilterRemindsAndSnoozesForThreeDays() throws Exception {
        unit = UnitDriver.startUnit("supplyHours=3000");
        connectedMain();
        AlertDialog reminder = dialog();
        assertEquals("Replace filters please", shadowOf(reminder).getTitle().toString());
        // The negative button snoozes the reminder, so the next connected MainActivity raises
        // none.
        reminder.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowAlertDialog.reset();
        connectedMain();
        assertNull(dialog());
        // 259200 s is three days, so a snooze stored that long ago has run out and the reminder
        // shows again; its neutral button then opens a page with ACTION_VIEW.
        snoozedAt(System.currentTimeMillis() / 1000 - 259200);
        MainActivity main = connectedMain();
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
    }

    @Test
    public void fanSliderSendsStepsOfFiveAndOffBelowThirty() throws Exception {
        unit = UnitDriver.startUnit();
        MainActivity main = connectedMain();
        SeekBar fan = main.findViewById(R.id.seekbaras);
        // Position 47 is stored as 45, a step of five; 29 is below 30, so OFF shows and 0 is sent
        // in field 1.
        release(fan, 47);
        assertEquals("45%", text(main, R.id.pajegumas));
        waitFor(() -> unit.field(1) == 45);
        release(fan, 29);
        assertEquals("OFF", text(main, R.id.pajegumas));
        waitFor(() -> unit.field(1) == 0);
    }

    @Test
    public void fanPowerBetweenStepsIsRoundedDownAndSentBack() throws Exception {
        unit = UnitDriver.startUnit();
        // sr1=37 presets field 1; home shows 35% and writes 35 back, rounding down to a step of
        // five.
        unit.reply("sr1=37");
        MainActivity main = connectedMain();
        assertEquals("35%", text(main, R.id.pajegumas));
        waitFor(() -> unit.field(1) == 35);
    }

    @Test
    public void temperatureSliderSendsTheTarget() throws Exception {
        unit = UnitDriver.startUnit();
        MainActivity main = connectedMain();
        // Slider position 50 is expected to become a target of 23°.
        release(main.findViewById(R.id.temp_seekbar), 50);
        assertEquals("23°", text(main, R.id.TemperaturosReiksme));
        waitFor(() -> unit.field(2) == 23);
    }

    @Test
    public void targetAboveTheRangeIsClampedToTwentyFour() throws Exception {
        unit = UnitDriver.startUnit();
        // A stored target of 27 is above the range, so home shows 24 and writes 24 back.
        unit.reply("sr2=27");
        MainActivity main = connectedMain();
        assertEquals("24°", text(main, R.id.TemperaturosReiksme));
        waitFor(() -> unit.field(2) == 24);
    }

    @Test
    public void unitErrorRestartsTheDevice() throws Exception {
        unit = UnitDriver.startUnit("errors=0,16384,0,0");
        connectedMain();
        AlertDialog error = dialog();
        assertEquals("Something is wrong with your recuperator!", shadowOf(error).getTitle().toString());
        error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The error dialog's negative button is expected to restart the unit exactly once.
        waitFor(() -> unit.restarts() == 1);
    }

    @Test
    public void unitErrorIsReportedByEmail() throws Exception {
        MainActivity main = reportForm();
        String body = emailOfTheFilledForm(main);
        // The body holds serial and date, build, MAC and the error coil lines, followed by the
        // customer block from the filled form.
        assertTrue(body, body.contains("S/n 12345, 2021/5\nBuild 1.23\nMAC 5C:CF:7F:A1:B2:C3\nError coil:\n30, TJ"));
        assertTrue(body, body.contains("Jonas, Jonaitis\n861234567\nVilnius"));
    }

    @Test
    public void serialWithoutAPointIsReported() throws Exception {
        ScriptedUnit plain = new ScriptedUnit("errors=0,16384,0,0");
        unit = plain;
        plain.answer("GR98", "12345");
        MainActivity main = connectedMain();
        HomeFragment.snUnical = ""; // not known yet, so the form asks the unit itself
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Two GR98 answers are expected, one for home and one for the form after snUnical was
        // cleared.
        waitFor(() -> shown(main) instanceof ReportError && answered(unit, "GR98") == 2);
        // The pause lets the form's own GR98 reply be applied before the e-mail is built.
        Thread.sleep(300);
        assertTrue(emailOfTheFilledForm(main).contains("S/n 12345, 2021/5"));
        assertEquals(List.of(), crashes());
    }

    @Test
    public void reportFormRefusesMissingFields() throws Exception {
        MainActivity main = reportForm();
        ((EditText) main.findViewById(R.id.address)).setText("V");
        ((EditText) main.findViewById(R.id.tphone)).setText("86123456");
        // The address has one letter, the phone has eight digits, and name, surname and the
        // privacy box are left empty, so every field error shows and no intent starts.
        main.findViewById(R.id.reportError).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Confirm privacy policy!", text(main, R.id.privacyError));
        assertEquals("Address can not be empty!", text(main, R.id.addressError));
        assertEquals("Incorrect telephone number!", text(main, R.id.telephoneError));
        assertEquals("Name can not be empty!", text(main, R.id.nameError));
        assertEquals("Surname can not be empty!", text(main, R.id.surnameError));
    }

    @Test
    public void errorRegisterTwoIsReadBitByBit() throws Exception {
        // With the defrost flag up the register check runs twice; it must read the same bits.
        unit = UnitDriver.startUnit("errors=0,0,5,0", "defrost=1");
        connectedMain();
        assertEquals("Something is wrong with your recuperator!", shadowOf(dialog()).getTitle().toString());
        // Register 2 holds 5, binary 101 with bits 0 and 2 set, and the expected codes 32 and 34
        // are two apart just like those bits; only one dialog may show even though the check runs
        // twice.
        assertEquals(" 32, TA \n34, TE \n", HomeFragment.getErrors());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void scheduleFlagPutsOneBadgeOnTheCalendar() throws Exception {
        unit = UnitDriver.startUnit("schedule=1");
        MainActivity main = connectedMain();
        // The badge is checked after moving to Boost, so it must outlast a change of screen.
        main.findViewById(R.id.navigation_boost).performClick();
        waitFor(() -> shown(main) instanceof BoostFragment);
        BottomNavigationItemView calendar = main.findViewById(R.id.navigation_calendar);
        TextView badge = calendar.findViewById(R.id.badge_text_view);
        assertEquals("ON", badge.getText().toString());
        // Removing the badge view mirrors MainActivity.calenderBadegDown; after that no badge view
        // is found, so only one was added.
        calendar.removeView(badge);
        assertNull(calendar.findViewById(R.id.badge_text_view));
    }

    @Test
    public void scheduleFlag255ResetsTheWeek() throws Exception {
        unit = UnitDriver.startUnit("schedule=255");
        unit.datagram("SS32=07:30,21,45,1");
        connectedMain();
        // schedule=255 makes home rewrite the week: 29 SS datagrams over UDP are expected, with
        // field 37 cleared and slot 9 reset to a default entry.
        waitFor(() -> unit.received().stream().filter(line -> line.startsWith("UDP SS")).count() == 29);
        assertEquals(0, unit.field(37));
        assertEquals("00:00,21,50,1", unit.slot(9));
    }

    @Test
    public void olderDongleLayoutIsRead() throws Exception {
        unit = olderUnit("0.2", "1,50,22,1,80,10,4000,3000,2500,0,0,0,0,1,198,512,100,100,0");
        Field exhaustLimit = HomeFragment.class.getDeclaredField("laikasOut");
        exhaustLimit.setAccessible(true);
        // laikasOut is static, so an earlier test in the same run may have left it set; reflection
        // puts it back to 0.
        exhaustLimit.setInt(null, 0); // as on a fresh start of the app
        MainActivity main = connectedMain();
        assertNull(dialog()); // filters far from their limits: no reminder
        assertEquals("19°", text(main, R.id.temperatura));
        assertEquals("51", text(main, R.id.dregnumas));
        assertEquals("22°", text(main, R.id.TemperaturosReiksme));
        assertTrue(visible(main, R.id.imageView4));
        // With version 0.2 the menu button stays INVISIBLE, while the 0.25 layout below shows it.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.imageButton).getVisibility());
    }

    @Test
    public void dongleLayoutBelowVersionThreeIsRead() throws Exception {
        // Version 0.25 is below the 0.3 of the default unit and uses a longer GA layout than 0.2.
        unit = olderUnit("0.25", "1,60,20,55,55,1,85,15,20,70,45,4000,3000,2500,0,0,45,80,3,60,15,10,0,0,1,0,0,"
                + "234,401,100,100,0");
        MainActivity main = connectedMain();
        assertEquals("23°", text(main, R.id.temperatura));
        assertEquals("40", text(main, R.id.dregnumas));
        assertEquals("60%", text(main, R.id.pajegumas));
        assertTrue(visible(main, R.id.snaige));
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageButton).getVisibility());
    }
}
