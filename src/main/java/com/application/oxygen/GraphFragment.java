/*
 * Reads the first sheet of a bundled spreadsheet into a small string table, then plots one of its
 * columns as a time-based line graph chosen with a spinner. onCreateView streams the sheet once,
 * keeps four columns of every row after the header in excelLastdata, and then wires up the
 * spinner. A spinner selection clears the graph and calls settingUpGraph, which sets the axis
 * titles and passes the position on to fillingGraph. fillingGraph refills the one shared series
 * from excelLastdata, sets manual x bounds and adds the series back. excelLastdata must be filled
 * before any selection arrives, because fillingGraph reads it directly.
 */
package com.application.oxygen;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.Viewport;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.monitorjbl.xlsx.StreamingReader;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class GraphFragment extends Fragment {
    private GraphView graph;
    /**
     * Holds one entry per sheet row after the header. Columns 0, 4, 5 and 10 of each row land in
     * slots 0 to 3, so slot 0 is the time text and slots 1 to 3 supply the y values for graph
     * types 0 to 2. It stays null until the asset has been read.
     */
    private String[][] excelLastdata = null; //data v Like means filtrovany stlpce cas/teplota/vlhkost/energia
    private Spinner spinner;
    private MainActivity activity;
    /**
     * The same series object is reused for every graph type: it is emptied and refilled on each
     * selection, not replaced, so it has to be taken off the graph before it is added again.
     */
    private final LineGraphSeries<DataPoint> series = new LineGraphSeries<>();
    private Integer maxDataPoints = 0;
    /**
     * Parses each time string in slot 0 as month, day, two-digit year, hour and minute; every time
     * value in fillingGraph goes through this one shared formatter.
     */
    private SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy KK:mm");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView =  inflater.inflate(R.layout.activity_graph, container,false);

        activity = (MainActivity) getActivity();

        graph = rootView.findViewById(R.id.graphView);
        spinner = rootView.findViewById(R.id.graphTypes);

        Viewport viewport = graph.getViewport();
        viewport.setScrollable(true);
        viewport.setScalable(true);
        // activate horizontal zooming and scrolling
        graph.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(getActivity()));
        graph.getGridLabelRenderer().setNumHorizontalLabels(3); // only 3 because of the space
        graph.getGridLabelRenderer().setHorizontalLabelsAngle(35);

        try {
            // The data comes from the first sheet of the bundled data.xlsx asset. Row 0 is treated
            // as a header and skipped below.
            InputStream is = this.getContext().getAssets().open("data.xlsx");
            // avoids OutOfMemoryException by using window of 100 rows
            Workbook workbook = StreamingReader.builder().rowCacheSize(100).bufferSize(4096).open(is);

            Sheet sheet = workbook.getSheetAt(0);
            // Makes one entry per data row: getLastRowNum is zero-based, so a sheet whose last row
            // index is 50 has 50 rows after the header and needs exactly 50 entries. Each entry
            // has four slots for the four kept columns.
            String[][] like = new String[sheet.getLastRowNum()][4];
            // x is the slot in the current entry, y is the entry (the data row), and cellIndex is
            // the position of the cell in the order the row's iterator returns it.
            Integer x = 0;
            Integer y = 0;
            Integer cellIndex = 0;//cislo bunky v riadku

            for (Row row: sheet) {

                if (row.getRowNum() > 0) {
                    Iterator<Cell> cells = row.cellIterator();
                    while (cells.hasNext()) {
                        Cell cell = cells.next();

                        // cellIndex counts the cells returned by cellIterator, not sheet columns,
                        // so if the iterator leaves out blank cells, later cells move to lower
                        // indexes and a different column lands in a slot.
                        if (cellIndex == 0 || cellIndex == 4 || cellIndex == 5 || cellIndex == 10) {

                            // A kept cell of any other type leaves its slot null, but still moves
                            // x on. Rows with a null slot are skipped by the graph that plots it.
                            if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
                                // Column 0 is kept as text for the formatter. The other three
                                // columns are stored as the decimal text of the number, which
                                // Double.parseDouble reads back in fillingGraph.
                                if (cellIndex == 0)
                                    like[y][x] = cell.getStringCellValue();
                                else
                                    like[y][x] = String.valueOf(cell.getNumericCellValue());
                            }
                            x = x + 1;
                        }
                        cellIndex = cellIndex + 1;
                    }
                    // y advances even when no slot in the row was filled, so entry n always
                    // matches sheet row n + 1. Resetting x and cellIndex makes the next row start
                    // at slot 0 and cell 0.
                    y = y + 1;
                    x = 0;
                    cellIndex = 0;
                }
            }
            //ukladam data do globalnej lokalnej premennej
            excelLastdata = like;

        } catch (IOException e) {
            // On failure excelLastdata stays null, and the spinner is still set up below.
            e.printStackTrace();//ked sa stane ze sa nenaimpotuju data
        }


        // Spinner positions come from the graph_types array and are passed on as the type for
        // settingUpGraph, so the array order must match cases 0, 1 and 2.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.graph_types, android.R.layout.simple_spinner_item);


        spinner.setAdapter(adapter);//nastavenie graphu
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                // Removing the series and emptying it before the redraw keeps the previous type's
                // points from mixing in when the same object is added back.
                graph.removeAllSeries();
                series.resetData(new DataPoint[0]);
                settingUpGraph(pos);
            }
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // Selecting position 2 makes the listener draw the energy graph once the spinner reports
        // the selection.
        spinner.setSelection(2);

        return rootView;
    }

    /**
     * Only positions 0 to 2 are handled; any other value draws nothing and leaves the titles from
     * the previous drawing.
     */
    private void settingUpGraph (Integer type){
        GridLabelRenderer gridLabelRenderer = graph.getGridLabelRenderer();
        switch (type){
            case 0: gridLabelRenderer.setHorizontalAxisTitle("Time");
                    gridLabelRenderer.setVerticalAxisTitle("Temperature");
                    fillingGraph(0); break;

            case 1: gridLabelRenderer.setHorizontalAxisTitle("Time");
                    gridLabelRenderer.setVerticalAxisTitle("Humidity");
                    fillingGraph(1); break;

            case 2: gridLabelRenderer.setHorizontalAxisTitle("Time");
                    gridLabelRenderer.setVerticalAxisTitle("Energy efficiency (%)");
                    fillingGraph(2); break;
        }
    }

    /**
     * The three cases differ only in which slot supplies the y values. Each case seeds the series
     * with a point at (0,0), adds one point for every row whose slot is filled, and then sets the
     * x bounds from the first row's time to that time plus ten minutes per plotted point.
     */
    private void fillingGraph(Integer type){
        DataPoint dataPoint = new DataPoint(0,0);
        // This needs excelLastdata to be non-null and to have at least one row. If the asset
        // failed to load in onCreateView, it is still null here.
        String dataStart = excelLastdata[0][0];
        maxDataPoints = 0;


        switch (type){
            case 0:

                series.resetData(new DataPoint[0]);
                dataPoint = new DataPoint(0,0);
                // Seeds the emptied series with a point at x 0. The manual x bounds set below
                // start at the first row's time, so this point lies to the left of the shown
                // range.
                series.appendData(dataPoint, true, excelLastdata.length);



                for (int i = 0; i < excelLastdata.length; i++) {
                    // Each graph type keeps only the rows whose own slot holds a number: slot 1
                    // here, slot 2 for humidity and slot 3 for energy.
                    if (excelLastdata[i][1] != null) {
                        // maxDataPoints counts the points of this drawing; it is reset at the start
                        // of fillingGraph. It sets both the appendData point limit and the
                        // right-hand x bound.
                        maxDataPoints = maxDataPoints + 1;
                        Date d = null;
                        String t = excelLastdata[i][0];


                        try {
                             // The parsed row time is overwritten: x becomes the first row's time
                             // plus i times ten minutes, where i is the row index and counts
                             // skipped rows too. For example, the row at index 3 lands 30 minutes
                             // after the first row's time.
                             d = format.parse(t);
                            Date d1 = format.parse(dataStart);
                            Calendar d2 = Calendar.getInstance();
                            d2.setTime(d1);

                            d2.add(Calendar.MINUTE, i * 10);
                            d.setTime(d2.getTimeInMillis());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Log.d("myTag", String.valueOf(d));

                        // The value was written with String.valueOf of a double, so parseDouble
                        // gives back the same number.
                        dataPoint = new DataPoint(d, Double.parseDouble(excelLastdata[i][1]));
                        // The third argument caps how many points the series keeps. Passing the
                        // running count makes the cap grow with each point; for example, it is 5
                        // when the fifth plotted row is added.
                        series.appendData(dataPoint, true, maxDataPoints);//kolko bodov ponese pri jednom nahlade....
                    }
                }

                Date dateMin = null;
                Date dateMax = null;
                try {
                    // dateMin is the first row's time plus zero minutes. dateMax adds ten minutes
                    // per plotted point, so 12 points give a 120-minute window.
                    dateMin = format.parse(excelLastdata[0][0]);
                    Date d1 = format.parse(dataStart);
                    Calendar d2 = Calendar.getInstance();
                    d2.setTime(d1);

                    d2.add(Calendar.MINUTE, 0);
                    dateMin.setTime(d2.getTimeInMillis());


                    dateMax = format.parse(excelLastdata[0][0]);
                    d1 = format.parse(dataStart);
                    d2 = Calendar.getInstance();
                    d2.setTime(d1);

                    d2.add(Calendar.MINUTE, maxDataPoints * 10);
                    dateMax.setTime(d2.getTimeInMillis());


                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //set manual x bounds to have nice steps
                graph.getViewport().setMinX(dateMin.getTime());
                graph.getViewport().setMaxX(dateMax.getTime());
                // With manual bounds the viewport does not fit its x range to the data, so the
                // (0,0) seed does not stretch the view back to x 0.
                graph.getViewport().setXAxisBoundsManual(true);
                graph.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(getActivity()));
                graph.getGridLabelRenderer().setNumHorizontalLabels(3); // only 3 because of the space
                graph.getGridLabelRenderer().setHorizontalLabelsAngle(35);


                // The spinner listener removed every series before this call, so the series is
                // added back once for each drawing.
                graph.addSeries(series);
                break;
            // Same steps as case 0, reading the y values from slot 2 and skipping rows where that
            // slot is null.
            case 1:
                series.resetData(new DataPoint[0]);
                dataPoint = new DataPoint(0,0);
                series.appendData(dataPoint, true, excelLastdata.length);



                for (int i = 0; i < excelLastdata.length; i++) {
                    if (excelLastdata[i][2] != null) {
                        maxDataPoints = maxDataPoints + 1;
                        Date d = null;
                        String t = excelLastdata[i][0];


                        try {
                            d = format.parse(t);
                            Date d1 = format.parse(dataStart);
                            Calendar d2 = Calendar.getInstance();
                            d2.setTime(d1);

                            d2.add(Calendar.MINUTE, i * 10);
                            d.setTime(d2.getTimeInMillis());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Log.d("myTag", String.valueOf(d));

                        // Slot 2 is the second kept numeric column, read back from its decimal
                        // text.
                        dataPoint = new DataPoint(d, Double.parseDouble(excelLastdata[i][2]));
                        series.appendData(dataPoint, true, maxDataPoints);//kolko bodov ponese pri jednom nahlade....
                    }
                }

                dateMin = null;
                dateMax = null;
                try {
                    dateMin = format.parse(excelLastdata[0][0]);
                    Date d1 = format.parse(dataStart);
                    Calendar d2 = Calendar.getInstance();
                    d2.setTime(d1);

                    d2.add(Calendar.MINUTE, 0);
                    dateMin.setTime(d2.getTimeInMillis());


                    dateMax = format.parse(excelLastdata[0][0]);
                    d1 = format.parse(dataStart);
                    d2 = Calendar.getInstance();
                    d2.setTime(d1);

                    // The right bound again grows by ten minutes per humidity point counted in
                    // this drawing.
                    d2.add(Calendar.MINUTE, maxDataPoints * 10);
                    dateMax.setTime(d2.getTimeInMillis());


                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //set manual x bounds to have nice steps
                graph.getViewport().setMinX(dateMin.getTime());
                graph.getViewport().setMaxX(dateMax.getTime());
                graph.getViewport().setXAxisBoundsManual(true);
                graph.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(getActivity()));
                graph.getGridLabelRenderer().setNumHorizontalLabels(3); // only 3 because of the space
                graph.getGridLabelRenderer().setHorizontalLabelsAngle(35);


                graph.addSeries(series);
                break;

            // Same steps once more, with the y values taken from slot 3.
            case 2:
                series.resetData(new DataPoint[0]);
                dataPoint = new DataPoint(0,0);
                series.appendData(dataPoint, true, excelLastdata.length);



                for (int i = 0; i < excelLastdata.length; i++) {
                    if (excelLastdata[i][3] != null) {
                        maxDataPoints = maxDataPoints + 1;
                        Date d = null;
                        String t = excelLastdata[i][0];


                        try {
                            d = format.parse(t);
                            Date d1 = format.parse(dataStart);
                            Calendar d2 = Calendar.getInstance();
                            d2.setTime(d1);

                            d2.add(Calendar.MINUTE, i * 10);
                            d.setTime(d2.getTimeInMillis());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Log.d("myTag", String.valueOf(d));

                        dataPoint = new DataPoint(d, Double.parseDouble(excelLastdata[i][3]));
                        // The point cap again follows the running count of energy points.
                        series.appendData(dataPoint, true, maxDataPoints);//kolko bodov ponese pri jednom nahlade....
                    }
                }

                dateMin = null;
                dateMax = null;
                try {
                    dateMin = format.parse(excelLastdata[0][0]);
                    Date d1 = format.parse(dataStart);
                    Calendar d2 = Calendar.getInstance();
                    d2.setTime(d1);

                    d2.add(Calendar.MINUTE, 0);
                    dateMin.setTime(d2.getTimeInMillis());


                    dateMax = format.parse(excelLastdata[0][0]);
                    d1 = format.parse(dataStart);
                    d2 = Calendar.getInstance();
                    d2.setTime(d1);

                    // The right bound is the first row's time plus ten minutes per energy point,
                    // for example 60 minutes for 6 points.
                    d2.add(Calendar.MINUTE, maxDataPoints * 10);
                    dateMax.setTime(d2.getTimeInMillis());


                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //set manual x bounds to have nice steps
                graph.getViewport().setMinX(dateMin.getTime());
                graph.getViewport().setMaxX(dateMax.getTime());
                graph.getViewport().setXAxisBoundsManual(true);
                graph.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(getActivity()));
                graph.getGridLabelRenderer().setNumHorizontalLabels(3); // only 3 because of the space
                graph.getGridLabelRenderer().setHorizontalLabelsAngle(35);


                // Adding the refilled series makes the energy line show within the bounds set just
                // above.
                graph.addSeries(series);
                break;
        }
    }

}
