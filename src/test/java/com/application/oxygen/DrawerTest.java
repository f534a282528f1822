package com.application.oxygen;

import static com.application.oxygen.UnitDriver.connectedMain;
import static com.application.oxygen.UnitDriver.shown;
import static com.application.oxygen.UnitDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import standin.Recuperator;

/** The drawer's jobs (6-11), opened from the home screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private Recuperator unit;

    @Before
    public void startUnit() throws Exception {
        unit = UnitDriver.startUnit();
    }

    @After
    public void stopUnit() {
        unit.stop();
    }

    private static void select(MainActivity main, int item) {
        main.findViewById(R.id.imageButton).performClick();
        NavigationView drawer = main.findViewById(R.id.nav_view_main);
        drawer.getMenu().performIdentifierAction(item, 0);
    }

    private static List<Double> column(MainActivity main, int column) throws Exception {
        List<Double> values = new ArrayList<>();
        try (InputStream in = main.getAssets().open("data.xlsx"); XSSFWorkbook book = new XSSFWorkbook(in)) {
            Sheet sheet = book.getSheetAt(0);
            for (int row = 1; row < sheet.getLastRowNum(); row++) {
                values.add(sheet.getRow(row).getCell(column).getNumericCellValue());
            }
        }
        return values;
    }

    private static List<Double> plotted(MainActivity main) {
        GraphView graph = main.findViewById(R.id.graphView);
        LineGraphSeries<?> series = (LineGraphSeries<?>) graph.getSeries().get(0);
        List<Double> values = new ArrayList<>();
        Iterator<?> points = series.getValues(series.getLowestValueX(), series.getHighestValueX());
        points.next(); // the (0, 0) point the graph starts from
        while (points.hasNext()) {
            values.add(((DataPoint) points.next()).getY());
        }
        return values;
    }

    @Test
    public void graphShowsTheBundledEfficiencyThenHumidity() throws Exception {
        MainActivity main = connectedMain();
        select(main, R.id.nav_graph);
        waitFor(() -> shown(main) instanceof GraphFragment);
        assertEquals(column(main, 10), plotted(main));
        ((Spinner) main.findViewById(R.id.graphTypes)).setSelection(1);
        waitFor(() -> true);
        assertEquals(column(main, 5), plotted(main));
    }
}
