/*
 * Exercises the screens reached from the home screen's drawer against a Recuperator run through
 * UnitDriver: fan control, the service menu, bypass, version, forget network and the graph. A test
 * first gets a connected MainActivity, opens the drawer with the menu button and selects an item.
 * It then waits for the screen's control, drives sliders and buttons, and polls the unit's fields,
 * coils and received lines. Helpers cover a unit that answers GA late and one that gives short
 * replies and then goes silent. Every test sets unit before opening a screen, so @After always has
 * a unit to stop.
 */
package com.application.oxygen;

import static com.application.oxygen.UnitDriver.connectedMain;
import static com.application.oxygen.UnitDriver.dialog;
import static com.application.oxygen.UnitDriver.ready;
import static com.application.oxygen.UnitDriver.release;
import static com.application.oxygen.UnitDriver.shown;
import static com.application.oxygen.UnitDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.application.oxygen.UnitDriver.ScriptedUnit;
import com.google.android.material.navigation.NavigationView;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import standin.Recuperator;

/** The drawer's jobs (6-11), opened from the home screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private Recuperator unit;

    @After
    public void stopUnit() throws Exception {
        UnitDriver.stop(unit);
    }

    /**
     * Opens the drawer with the home screen's menu button, then fires the item as if it were
     * tapped, so the selection goes through the drawer's own listener.
     */
    private static void select(MainActivity main, int item) {
        main.findViewById(R.id.imageButton).performClick();
        NavigationView drawer = main.findViewById(R.id.nav_view_main);
        drawer.getMenu().performIdentifierAction(item, 0);
    }

    /** The drawer's screen opened while the unit answers GA 1.5 s late. */
    private MainActivity selectLate(int item, Class<?> screen, int control) throws Exception {
        // unit is set before the screen opens, so @After stops this scripted unit even when
        // opening fails.
        ScriptedUnit late = new ScriptedUnit();
        unit = late;
        return UnitDriver.openLate(late, main -> select(main, item), screen, control, "GA");
    }

    /**
     * Passes times and seconds unchanged to UnitDriver.openShortThenSilent; fan control uses 1 and
     * 10, the service menu 100 and 30.
     */
    private void selectShortThenSilent(int item, int times, int seconds) throws Exception {
        ScriptedUnit faulty = new ScriptedUnit();
        unit = faulty;
        UnitDriver.openShortThenSilent(faulty, main -> select(main, item), times, seconds);
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * The unit logs each request as a line prefixed with its transport, so the request must match
     * a whole logged line.
     */
    private static boolean sent(Recuperator unit, String request) {
        return unit.received().contains("HTTP " + request);
    }

    @Test
    public void fanControlSetsFanSpeedsAndInputFan() throws Exception {
        unit = UnitDriver.startUnit();
        MainActivity main = connectedMain();
        select(main, R.id.nav_fanControll);
        ready(main, FanControlFragment.class, R.id.inputFan);
        // dialog() is the dialog the screen raised on opening; its neutral button is pressed
        // before any slider moves.
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        release(main.findViewById(R.id.inputFilterSlider), 40);
        release(main.findViewById(R.id.outputFilterSlider), 35);
        main.findViewById(R.id.inputFan).performClick();
        // Slider positions 40 and 35 are expected as fields 3 and 4 holding 70 and 65, each 30
        // above the position, and the inputFan click clears coil 88.
        waitFor(() -> unit.field(3) == 70 && unit.field(4) == 65 && unit.coil(88) == 0);
    }

    @Test
    public void fanControlFillsInWhenTheUnitAnswersLate() throws Exception {
        MainActivity main = selectLate(R.id.nav_fanControll, FanControlFragment.class, R.id.inputFan);
        // 55% comes from the GA reply that arrived 1.5 s late, so the screen filled in after the
        // delay.
        assertEquals("55%", ((TextView) main.findViewById(R.id.inputFanSpeed)).getText().toString());
    }

    @Test
    public void fanControlShortReplyThenSilenceLeadsToTryAgain() throws Exception {
        selectShortThenSilent(R.id.nav_fanControll, 1, 10);
    }

    @Test
    public void fanControlOfANewerDongleAsksAgainAfterAShortReply() throws Exception {
        ScriptedUnit newer = new ScriptedUnit();
        unit = newer;
        // This dongle reports version 0.4; its short reply is expected to be asked again rather
        // than lead to the try-again screen.
        newer.answer("ID", "5C:CF:7F:A1:B2:C3,0.4");
        MainActivity main = connectedMain();
        newer.answerShort(1);
        select(main, R.id.nav_fanControll);
        ready(main, FanControlFragment.class, R.id.inputFan);
        assertEquals("55%", ((TextView) main.findViewById(R.id.inputFanSpeed)).getText().toString());
    }

    @Test
    public void inputFanStaysOnOutsideTheWarmSeason() throws Exception {
        // With season=0 and coil 88 preset to 0, opening fan control is expected to set the coil
        // back to 1, and a later click must leave it at 1.
        unit = UnitDriver.startUnit("season=0");
        unit.reply("sc88=0");
        MainActivity main = connectedMain();
        select(main, R.id.nav_fanControll);
        ready(main, FanControlFragment.class, R.id.inputFan);
        waitFor(() -> unit.coil(88) == 1);
        main.findViewById(R.id.inputFan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, unit.coil(88));
    }

    @Test
    public void serviceMenuSendsSettingsAndSaves() throws Exception {
        unit = UnitDriver.startUnit();
        MainActivity main = connectedMain();
        select(main, R.id.nav_antifrostControll);
        ready(main, ServiceMenuFragment.class, R.id.sav);
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        release(main.findViewById(R.id.toDiffSlider), 35);
        release(main.findViewById(R.id.eafLevelSlider), 25);
        main.findViewById(R.id.sav).performClick();
        // Besides the two fields, saving is expected to send SC72=1.
        waitFor(() -> unit.field(9) == 30 && unit.field(18) == 90 && sent(unit, "SC72=1"));
        // Five seconds of idle main looper let the save's delayed step run, and that step returns
        // to home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> shown(main) instanceof HomeFragment);
    }

    @Test
    public void serviceMenuFillsInWhenTheUnitAnswersLate() throws Exception {
        MainActivity main = selectLate(R.id.nav_antifrostControll, ServiceMenuFragment.class, R.id.sav);
        assertEquals("2°C", ((TextView) main.findViewById(R.id.toDiff)).getText().toString());
    }

    @Test
    public void serviceMenuThatOnlyGetsShortRepliesLeadsToTryAgain() throws Exception {
        selectShortThenSilent(R.id.nav_antifrostControll, 100, 30);
    }

    @Test
    public void serviceMenuLeftBeforeItsSaveEnds() throws Exception {
        unit = UnitDriver.startUnit();
        MainActivity main = connectedMain();
        select(main, R.id.nav_antifrostControll);
        ready(main, ServiceMenuFragment.class, R.id.sav);
        // Save starts the same delayed step, but Boost is chosen first; after the delay Boost must
        // still be the shown screen.
        main.findViewById(R.id.sav).performClick();
        main.findViewById(R.id.navigation_boost).performClick();
        ready(main, BoostFragment.class, R.id.boost);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shown(main) instanceof BoostFragment);
    }

    @Test
    public void bypassTurnsOnThenOffInTheWarmSeason() throws Exception {
        unit = UnitDriver.startUnit();
        MainActivity main = connectedMain();
        select(main, R.id.nav_bypass);
        assertEquals("Bypass activated", message(dialog()));
        waitFor(() -> unit.coil(92) == 1);
        // Two idle seconds separate the selections, so the second finds coil 92 already on and
        // turns it off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        select(main, R.id.nav_bypass);
        assertEquals("Please open window to assure airflow!", message(dialog()));
        waitFor(() -> unit.coil(92) == 0);
    }

    @Test
    public void bypassIsRefusedWhenItIsTooCold() throws Exception {
        unit = UnitDriver.startUnit("season=0");
        MainActivity main = connectedMain();
        select(main, R.id.nav_bypass);
        assertEquals("Outside temperature too low!", message(dialog()));
        // The pause gives a stray request time to reach the unit before the log is searched for
        // sc92.
        Thread.sleep(300);
        assertFalse(unit.received().stream().anyMatch(line -> line.startsWith("HTTP sc92")));
    }

    @Test
    public void versionShowsMacSerialAndDate() throws Exception {
        unit = UnitDriver.startUnit();
        MainActivity main = connectedMain();
        select(main, R.id.action_version);
        assertEquals("5C:CF:7F:A1:B2:C3\n12345, 2021-5", message(dialog()));
    }

    @Test
    public void forgetNetworkResetsWifiAndOpensTheManualScreen() throws Exception {
        unit = UnitDriver.startUnit();
        MainActivity main = connectedMain();
        select(main, R.id.nav_forgetNetwork);
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The test polls until the unit has taken the Wi-Fi reset, then idles five seconds so the
        // app can move on to the manual screen.
        waitFor(unit::wifiReset);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> shown(main) instanceof ManualActivity);
    }

    /**
     * Reads one column of the first sheet of the bundled data.xlsx, skipping row 0 as a header;
     * every later row must hold a numeric cell in that column.
     */
    private static List<Double> column(MainActivity main, int column) throws Exception {
        List<Double> values = new ArrayList<>();
        try (InputStream in = main.getAssets().open("data.xlsx"); XSSFWorkbook book = new XSSFWorkbook(in)) {
            Sheet sheet = book.getSheetAt(0);
            for (int row = 1; row <= sheet.getLastRowNum(); row++) {
                values.add(sheet.getRow(row).getCell(column).getNumericCellValue());
            }
        }
        return values;
    }

    /** The plotted values; also checks that the x axis ends one 10-minute step after the last one. */
    private static List<Double> plotted(MainActivity main) {
        GraphView graph = main.findViewById(R.id.graphView);
        LineGraphSeries<?> series = (LineGraphSeries<?>) graph.getSeries().get(0);
        List<Double> values = new ArrayList<>();
        // Iterating from the lowest to the highest x yields every point of the series in order.
        Iterator<?> points = series.getValues(series.getLowestValueX(), series.getHighestValueX());
        while (points.hasNext()) {
            values.add(((DataPoint) points.next()).getY());
        }
        // x values are milliseconds: 600000 ms is the 10-minute step, and the delta of 0 makes the
        // match exact.
        assertEquals(series.getHighestValueX() + 600000, graph.getViewport().getMaxX(false), 0);
        return values;
    }

    @Test
    public void graphShowsTheBundledEfficiencyThenHumidity() throws Exception {
        unit = UnitDriver.startUnit();
        MainActivity main = connectedMain();
        select(main, R.id.nav_graph);
        waitFor(() -> shown(main) instanceof GraphFragment);
        // Efficiency is column 10 and is plotted first; spinner entry 1 switches the plot to
        // column 5, humidity.
        assertEquals(column(main, 10), plotted(main));
        ((Spinner) main.findViewById(R.id.graphTypes)).setSelection(1);
        waitFor(() -> true);
        assertEquals(column(main, 5), plotted(main));
    }
}
