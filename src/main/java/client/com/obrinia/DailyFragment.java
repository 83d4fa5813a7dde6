/*
 * Shows one device's daily readings as gauges, a table and a line chart, all filled from a single
 * server answer. onCreateView picks the column headers and visible gauges from the selected device
 * type, registers the fragment as listener on the shared request sender and sends the first
 * request. onResponse then parses the JSON array, fills the table, sets the gauges from the first
 * record and builds one chart series per value column. The headers array ties these steps
 * together: its length, set in onCreateView, sizes the table's column weights and decides how many
 * chart series onResponse draws. Swipe refresh and refreshFragment resend the request through the
 * same sender, and onDestroyView unregisters the listener.
 */
package client.com.obrinia;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.grabner.circleprogress.CircleProgressView;

import com.android.volley.VolleyError;
import com.obrinia.client.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.android.material.tabs.TabLayout;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.listeners.OnScrollListener;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.toolkit.SimpleTableDataAdapter;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyFragment extends Fragment implements RequestListener {

    private CircleProgressView circle1;
    private CircleProgressView circle2;
    private CircleProgressView circle3;
    private CircleProgressView circle4;
    private TextView circleText1;
    private TextView circleText2;
    private TextView circleText3;
    private TextView circleText4;
    /**
     * Shared by every instance and by the static refreshFragment; assigned from
     * LoginActivity.sender in onCreateView, so it stays null until a view has been created at
     * least once.
     */
    private static RequestSender sender;
    /**
     * Built once in onCreateView and resent unchanged on every swipe refresh.
     */
    private HashMap<String, String> params;
    private TableView tableView;
    /**
     * Set once a swipe-refresh request has gone out and cleared by onResponse, which uses it to
     * stop the refresh spinner.
     */
    boolean refreshing = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private ImageView loadImage;
    private LineChart lineChart;
    private TabLayout tabLayout;
    private TableLayout tableLayout;
    private ObriniaApplication obriniaApplication;
    /**
     * Chart series that onResponse fills by column position, not by name: dolapEntries always
     * takes table column 2, ortamEntries column 3, nemEntries column 4 and nem2Entries column 5,
     * whatever the device type puts there. For FR03-O, for example, dolapEntries holds the
     * "ortamDerece" values and is labelled "Ortam" on the chart.
     */
    private List<Entry> dolapEntries;
    private List<Entry> ortamEntries;
    private List<Entry> nemEntries;
    private List<Entry> nem2Entries;
    /**
     * X-axis labels, one "HH:mm" string per record, stored at the same index as that record's
     * chart entries.
     */
    private List<String> hourLabels;
    private SimpleDateFormat hoursDateFormat = new SimpleDateFormat("yyyy-MM-dd HH");
    private SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
    /**
     * Default column set, kept for FR01, FR02 and any device type the switch in onCreateView does
     * not list. Its length, 3 to 6, decides how many chart series onResponse draws and sizes the
     * column weight model. Entries from index 2 onward line up with gauges circle1 to circle4.
     */
    private String[] headers = {"Tarih","Saat", "Dolap","Ortam", "Nem"};
    Handler handler = new Handler();
    int delay = 5000;
    Runnable runnable;

    public DailyFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here, before onCreateView, because the title, the request parameters and the
        // device-type switch there all read the selected device from it.
        obriniaApplication = (ObriniaApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_daily, container, false);

        ((CustomerActivity) getActivity()).setTitle("Günlük Veriler [" + obriniaApplication.getSelectedDeviceId() + "]["+ obriniaApplication.getSelectedDeviceType() +"]");

        circle1 = view.findViewById(R.id.circleView1);
        circle2 = view.findViewById(R.id.circleView2);
        circle3 = view.findViewById(R.id.circleView3);
        circle4 = view.findViewById(R.id.circleView4);

        circleText1 = view.findViewById(R.id.textViewCircle1);
        circleText2 = view.findViewById(R.id.textViewCircle2);
        circleText3 = view.findViewById(R.id.textViewCircle3);
        circleText4 = view.findViewById(R.id.textViewCircle4);

        swipeRefreshLayout = view.findViewById(R.id.swipeContainer);
        progressBar = view.findViewById(R.id.progressBar);
        loadImage = view.findViewById(R.id.load_image);
        tableView = view.findViewById(R.id.tableView);
        lineChart = view.findViewById(R.id.line_chart);
        tabLayout = view.findViewById(R.id.tab_layout);

        lineChart.setNoDataText("");

        // Switches between table and chart: a tab whose text is "tablo", in any letter case, shows
        // the table, and every other tab shows the chart.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getText().toString().toLowerCase().equals("tablo")){
                    tableView.setVisibility(View.VISIBLE);
                    lineChart.setVisibility(View.GONE);
                } else {
                    tableView.setVisibility(View.GONE);
                    lineChart.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //setting request sender
        sender = LoginActivity.sender;
        // Registers this fragment so that the shared sender delivers the answer to onResponse or
        // onErrorResponse.
        sender.setListener(this);
        params = new HashMap<>();

        // Sent with an empty "musteri_veri" value and the selected device id. The answer comes
        // back later through onResponse, after this method has finished setting up the views that
        // the answer fills.
        params.put("musteri_veri", "");
        params.put("musteri_id", obriniaApplication.getSelectedDeviceId());

        //send initial request
        sender.sendRequest(LoginActivity.PHP_PAGE, params);

        // All four gauges share one format, so a value such as 4.5 shows as "4.50". Each gauge
        // starts at NaN, so it shows no value until the first answer arrives. Bar colours match
        // the chart series at the same position in onResponse.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        circle1.setValue(Float.NaN);
        circle1.setAutoTextSize(true);
        circle1.setBarColor(Color.parseColor("#4D13C9"));
        circle1.setRimColor(Color.TRANSPARENT);
        circle1.setInnerContourColor(Color.TRANSPARENT);
        circle1.setOuterContourColor(Color.TRANSPARENT);
        circle1.setDecimalFormat(decimalFormat);

        circle2.setValue(Float.NaN);
        circle2.setAutoTextSize(true);
        circle2.setBarColor(Color.rgb(247, 28, 81));
        circle2.setRimColor(Color.TRANSPARENT);
        circle2.setInnerContourColor(Color.TRANSPARENT);
        circle2.setOuterContourColor(Color.TRANSPARENT);
        circle2.setDecimalFormat(decimalFormat);

        circle3.setValue(Float.NaN);
        circle3.setAutoTextSize(true);
        circle3.setBarColor(Color.parseColor("#F724C9"));
        circle3.setRimColor(Color.TRANSPARENT);
        circle3.setInnerContourColor(Color.TRANSPARENT);
        circle3.setOuterContourColor(Color.TRANSPARENT);
        circle3.setDecimalFormat(decimalFormat);

        circle4.setValue(Float.NaN);
        circle4.setAutoTextSize(true);
        circle4.setBarColor(Color.parseColor("#009900"));
        circle4.setRimColor(Color.TRANSPARENT);
        circle4.setInnerContourColor(Color.TRANSPARENT);
        circle4.setOuterContourColor(Color.TRANSPARENT);
        circle4.setDecimalFormat(decimalFormat);

        // Chooses the headers, the gauge labels and which gauges stay visible for each device
        // type; gauge n shows table column n + 1. FR01 and FR02 keep the five default headers and
        // hide the fourth gauge. An unlisted type also keeps those headers but leaves all four
        // gauges visible.
        switch (obriniaApplication.getSelectedDeviceType()) {
            case "FR01":{
                circleText1.setText("Dolap");
                circleText2.setText("Ortam");
                circleText3.setText("Nem");
                circle4.setVisibility(View.GONE);
                circleText4.setVisibility(View.GONE);
                break;
            }
            case "FR02":{
                circleText1.setText("Dolap");
                circleText2.setText("Ortam");
                circleText3.setText("Nem");
                circle4.setVisibility(View.GONE);
                circleText4.setVisibility(View.GONE);
                break;
            }
            case "FR03-O":
            case "FR05-O":{
                headers = new String[]{"Tarih", "Saat", "Ortam", "Nem"};
                circleText1.setText("Ortam");
                circleText2.setText("Nem");
                circle3.setVisibility(View.GONE);
                circle4.setVisibility(View.GONE);
                circleText3.setVisibility(View.GONE);
                circleText4.setVisibility(View.GONE);
                tableView.setColumnCount(4);
                break;
            }
            case "FR03-D":
            case "FR05-D":{
                headers = new String[]{"Tarih", "Saat", "Dolap"};
                circleText1.setText("Dolap");
                circle2.setVisibility(View.GONE);
                circle3.setVisibility(View.GONE);
                circle4.setVisibility(View.GONE);
                circleText2.setVisibility(View.GONE);
                circleText3.setVisibility(View.GONE);
                circleText4.setVisibility(View.GONE);
                tableView.setColumnCount(3);
                break;
            }
            case "FR04-OO":{
                headers = new String[]{"Tarih","Saat", "Ortam 1","Ortam 2", "Nem 1", "Nem 2"};
                circleText1.setText("Ortam 1");
                circleText2.setText("Ortam 2");
                circleText3.setText("Nem 1");
                circleText4.setText("Nem 2");
                tableView.setColumnCount(6);
                break;
            }
            case "FR04-DD":{
                headers = new String[]{"Tarih", "Saat", "Dolap 1", "Dolap 2"};
                circleText1.setText("Dolap 1");
                circleText2.setText("Dolap 2");
                circle3.setVisibility(View.GONE);
                circle4.setVisibility(View.GONE);
                circleText3.setVisibility(View.GONE);
                circleText4.setVisibility(View.GONE);
                tableView.setColumnCount(4);
                break;
            }
        }

        // The header row is built from the headers chosen by the switch above, so that switch must
        // run first.
        SimpleTableHeaderAdapter simpleTableHeaderAdapter = new SimpleTableHeaderAdapter(getActivity(), headers);
        simpleTableHeaderAdapter.setTextSize(12);
        tableView.setHeaderAdapter(simpleTableHeaderAdapter);
        swipeRefreshLayout.setNestedScrollingEnabled(true);
        // The table's inner ListView is only reachable from this callback, so each table scroll
        // installs a list listener, replacing the one set by the previous scroll.
        tableView.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(final ListView tableDataView, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
                tableDataView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {

                        // Swipe refresh is enabled only when the first visible row's top edge is
                        // at or below the list's top. A downward drag lower in the list therefore
                        // scrolls the list instead of starting a refresh. An empty list counts as
                        // position 0, which keeps refresh enabled.
                        int topRowVerticalPosition = (tableDataView == null || tableDataView.getChildCount() == 0) ? 0 : tableDataView.getChildAt(0).getTop();
                        swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                    }
                });

            }

            @Override
            public void onScrollStateChanged(ListView parent, ScrollState state) {
            }
        });

        TableRow tableRow = new TableRow(getActivity());

        /* Add background */
        tableRow.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));

        /* Add the header labels to the row */
        for (String header : headers) {
            TextView tv = new TextView(getActivity());
            tv.setText(header);
            tableRow.addView(tv);
        }

        // Resends the stored params; refreshing tells onResponse to stop the spinner when the
        // answer arrives.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        sender.sendRequest(LoginActivity.PHP_PAGE, params);
                        refreshing = true;
                    }
                }
        );
        return view;
    }

    /**
     * Asks the shared sender for the daily data of the given device; the answer goes to whichever
     * fragment is registered as listener. This needs onCreateView to have run once so that sender
     * is set. It leaves the params field as it is, so a later swipe refresh asks again for the id
     * stored in onCreateView.
     */
    public static void refreshFragment(String deviceId) {
        final HashMap<String, String> params = new HashMap<>();

        params.put("musteri_veri", "");
        params.put("musteri_id", deviceId);

        sender.sendRequest(LoginActivity.PHP_PAGE, params);
    }

    /**
     * Turns the server's JSON array into table rows, gauge values and chart series. Loading
     * indicators are hidden first, so they go away even for an empty answer. An empty array
     * returns before the table and chart are touched, leaving the previous data on screen. Any
     * exception, including a JSONException from a missing key, ends in the outer catch with a
     * toast, and nothing from that answer is shown.
     */
    @Override
    public void onResponse(String response) {

        try {
            //refreshing is active
            if (refreshing) {
                swipeRefreshLayout.setRefreshing(false);
                refreshing = false;
            }

            //disable loading icon
            progressBar.setVisibility(View.GONE);
            loadImage.setVisibility(View.GONE);


            Log.d("arrived", response);

            dolapEntries = new ArrayList<>();
            ortamEntries = new ArrayList<>();
            nemEntries = new ArrayList<>();
            nem2Entries = new ArrayList<>();
            hourLabels = new ArrayList<>();

            try {
                //Modify the JSON array response to compatible JSON object
                String json = "{\"daily\":" + response + "}";
                JSONObject jsonObj = new JSONObject(json);
                JSONArray veriler = jsonObj.getJSONArray("daily");
                // Always six columns, so the widest layout, FR04-OO, fits. Columns that a device
                // type does not fill stay null.
                String[][] tableData = new String[veriler.length()][6];
                if (veriler.length() == 0) {
                    return;
                }

                for (int i = 0; i < veriler.length(); i++) {

                    /* Format the date & time */
                    String[] dateTime = veriler.getJSONObject(i).getString("tarih").split(" ");
                    // "tarih" must hold a date and a time separated by a space, with the date as
                    // year-month-day. The date is rebuilt as day.month.year, and the time keeps
                    // only its first five characters, the hours and minutes. A value without a
                    // space throws and ends in the outer catch.
                    String[] date = dateTime[0].split("-");
                    tableData[i][0] = date[2] + "." + date[1] + "." + date[0];

                    /* Take time up to minutes only, but not seconds */
                    tableData[i][1] = dateTime[1].substring(0, 5);
                    // Fills columns from index 2 in header order. Every key read here must exist
                    // in each record, or getString throws.
                    switch (obriniaApplication.getSelectedDeviceType()) {
                        case "FR01":{
                            tableData[i][2] = veriler.getJSONObject(i).getString("dolapDerece");
                            tableData[i][3] = veriler.getJSONObject(i).getString("ortamDerece");
                            tableData[i][4] = veriler.getJSONObject(i).getString("nemDerece");
                            break;
                        }
                        case "FR02":{
                            tableData[i][2] = veriler.getJSONObject(i).getString("dolapDerece");
                            tableData[i][3] = veriler.getJSONObject(i).getString("ortamDerece");
                            tableData[i][4] = veriler.getJSONObject(i).getString("nemDerece");
                            break;
                        }
                        case "FR03-O":
                        case "FR05-O": {
                            tableData[i][2] = veriler.getJSONObject(i).getString("ortamDerece");
                            tableData[i][3] = veriler.getJSONObject(i).getString("nemDerece");
                            break;
                        }
                        case "FR03-D":
                        case "FR05-D":{
                            tableData[i][2] = veriler.getJSONObject(i).getString("dolapDerece");
                            break;
                        }
                        case "FR04-OO":{
                            tableData[i][2] = veriler.getJSONObject(i).getString("ortamDerece");
                            tableData[i][3] = veriler.getJSONObject(i).getString("ortam2Derece");
                            tableData[i][4] = veriler.getJSONObject(i).getString("nemDerece");
                            tableData[i][5] = veriler.getJSONObject(i).getString("nem2Derece");
                            break;
                        }
                        case "FR04-DD":{
                            tableData[i][2] = veriler.getJSONObject(i).getString("dolapDerece");
                            tableData[i][3] = veriler.getJSONObject(i).getString("dolap2Derece");
                            break;
                        }
                    }

                    // Float.parseFloat accepts "NaN" but not "Nan", so this spelling is corrected
                    // before the chart and gauge parsing below; the table shows the corrected text
                    // too.
                    for (int k = 2; k < 6; k++) {
                        if (tableData[i][k] != null && tableData[i][k].equals("Nan")) {
                            tableData[i][k] = "NaN";
                        }
                    }

                    hourLabels.add(tableData[i][1]);

                    /*add entry to current graph */
                    try {
                        // Each list gets exactly one entry per record, at x = i, even when the
                        // column is null or not a number. In that case parseFloat throws and NaN
                        // is stored, so all series keep the same x positions as hourLabels.
                        dolapEntries.add(new Entry(i, Float.parseFloat(tableData[i][2])));
                    } catch (Exception e) {
                        dolapEntries.add(new Entry(i, Float.NaN));
                    }

                    try {
                        ortamEntries.add(new Entry(i, Float.parseFloat(tableData[i][3])));
                    } catch (Exception e) {
                        ortamEntries.add(new Entry(i, Float.NaN));
                    }

                    try {
                        nemEntries.add(new Entry(i, Float.parseFloat(tableData[i][4])));
                    } catch (Exception e) {
                        nemEntries.add(new Entry(i, Float.NaN));
                    }

                    try {
                        nem2Entries.add(new Entry(i, Float.parseFloat(tableData[i][5])));
                    } catch (Exception e) {
                        nem2Entries.add(new Entry(i, Float.NaN));
                    }
                }

                // Replaces the table rows with the rows from this answer.
                SimpleTableDataAdapter simpleTableDataAdapter = new SimpleTableDataAdapter(this.getActivity(), tableData);
                simpleTableDataAdapter.setTextSize(12);
                tableView.setDataAdapter(simpleTableDataAdapter);

                // One column per header; weights past the last column are not used. The date
                // column gets weight 4 against 3 for the rest because its text is longer.
                TableColumnWeightModel columnModel = new TableColumnWeightModel(headers.length);
                columnModel.setColumnWeight(0, 4);
                columnModel.setColumnWeight(1, 3);
                columnModel.setColumnWeight(2, 3);
                columnModel.setColumnWeight(3, 3);
                columnModel.setColumnWeight(4, 3);
                columnModel.setColumnWeight(5, 3);
                tableView.setColumnModel(columnModel);

                /* Add data to gauges*/
                try {
                    // The gauges show the first record in the order the answer lists them. Parsing
                    // stops at the first failure. For FR03-D, for example, only circle1 gets a
                    // value: column 3 is null, parseFloat throws, and circles 2 to 4 keep their
                    // previous value, which is NaN on the first answer.
                    circle1.setValue(Float.parseFloat(tableData[0][2]));
                    circle2.setValue(Float.parseFloat(tableData[0][3]));
                    circle3.setValue(Float.parseFloat(tableData[0][4]));
                    circle4.setValue(Float.parseFloat(tableData[0][5]));

                } catch (Exception e) {
                    Log.d("cannot parse", " number");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Reported by the outer handler, with its toast.
                throw e;
            }

            // Fallback for a header length outside 3 to 6: a single series in the library's
            // default colour. Each block below rebuilds the series for its header length, using
            // headers[2] onward as legend labels and the same colours as gauges 1 to 4.
            LineDataSet firstDataSet = new LineDataSet(dolapEntries, headers[2]);
            LineData lineData = new LineData(firstDataSet);

            if (headers.length == 3) {
                firstDataSet = new LineDataSet(dolapEntries, headers[2]);
                lineData = new LineData(firstDataSet);
                firstDataSet.setColor(Color.parseColor("#4D13C9"));
                firstDataSet.setCircleColor(Color.parseColor("#4D13C9"));
                firstDataSet.setCircleColorHole(Color.parseColor("#4D13C9"));
            }

            if (headers.length == 4) {
                firstDataSet = new LineDataSet(dolapEntries, headers[2]);
                firstDataSet.setColor(Color.parseColor("#4D13C9"));
                firstDataSet.setCircleColor(Color.parseColor("#4D13C9"));
                firstDataSet.setCircleColorHole(Color.parseColor("#4D13C9"));

                LineDataSet secondDataSet = new LineDataSet(ortamEntries, headers[3]);
                lineData = new LineData(firstDataSet, secondDataSet);
                secondDataSet.setColor(Color.rgb(247, 28, 81));
                secondDataSet.setCircleColor(Color.rgb(247, 28, 81));
                secondDataSet.setCircleColorHole(Color.rgb(247, 28, 81));
            }

            if (headers.length == 5) {
                firstDataSet = new LineDataSet(dolapEntries, headers[2]);
                firstDataSet.setColor(Color.parseColor("#4D13C9"));
                firstDataSet.setCircleColor(Color.parseColor("#4D13C9"));
                firstDataSet.setCircleColorHole(Color.parseColor("#4D13C9"));

                LineDataSet secondDataSet = new LineDataSet(ortamEntries, headers[3]);
                secondDataSet.setColor(Color.rgb(247, 28, 81));
                secondDataSet.setCircleColor(Color.rgb(247, 28, 81));
                secondDataSet.setCircleColorHole(Color.rgb(247, 28, 81));

                LineDataSet thirdDataSet = new LineDataSet(nemEntries, headers[4]);
                thirdDataSet.setColor(Color.parseColor("#F724C9"));
                thirdDataSet.setCircleColor(Color.parseColor("#F724C9"));
                thirdDataSet.setCircleColorHole(Color.parseColor("#F724C9"));

                lineData = new LineData(firstDataSet, secondDataSet, thirdDataSet);
            }

            if (headers.length == 6) {
                firstDataSet = new LineDataSet(dolapEntries, headers[2]);
                firstDataSet.setColor(Color.parseColor("#4D13C9"));
                firstDataSet.setCircleColor(Color.parseColor("#4D13C9"));
                firstDataSet.setCircleColorHole(Color.parseColor("#4D13C9"));

                LineDataSet secondDataSet = new LineDataSet(ortamEntries, headers[3]);
                secondDataSet.setColor(Color.rgb(247, 28, 81));
                secondDataSet.setCircleColor(Color.rgb(247, 28, 81));
                secondDataSet.setCircleColorHole(Color.rgb(247, 28, 81));

                LineDataSet thirdDataSet = new LineDataSet(nemEntries, headers[4]);
                thirdDataSet.setColor(Color.parseColor("#F724C9"));
                thirdDataSet.setCircleColor(Color.parseColor("#F724C9"));
                thirdDataSet.setCircleColorHole(Color.parseColor("#F724C9"));

                LineDataSet fourthDataSet = new LineDataSet(nem2Entries, headers[5]);
                fourthDataSet.setColor(Color.parseColor("#009900"));
                fourthDataSet.setCircleColor(Color.parseColor("#009900"));
                fourthDataSet.setCircleColorHole(Color.parseColor("#009900"));

                lineData = new LineData(firstDataSet, secondDataSet, thirdDataSet, fourthDataSet);
            }

            // Granularity 1 keeps axis labels on whole x values. IndexAxisValueFormatter then maps
            // each label position i to hourLabels.get(i), so no label is repeated between two
            // records.
            XAxis xAxis = lineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setGranularityEnabled(true);
            xAxis.setGranularity(1.0f);

            // Only the left Y axis is drawn.
            YAxis axis = lineChart.getAxisRight();
            axis.setEnabled(false);

            /* To provide a label on each data point */
            xAxis.setLabelRotationAngle(270f);
            xAxis.setValueFormatter(new IndexAxisValueFormatter(hourLabels));

            // Asks for one label per record. Labels are rotated to stand vertically so that
            // neighbouring "HH:mm" strings do not overlap. With the visible range capped at 10
            // points below, the user scrolls sideways to reach the remaining records.
            xAxis.setLabelCount(hourLabels.size());
            lineChart.setData(lineData);
            lineChart.invalidate();

            /* Allow scrolling to see everything */
            lineChart.setVisibleXRangeMaximum(10);

            /* Disable description */
            Description description = lineChart.getDescription();
            description.setEnabled(false);

            /* Disable zoom */
            lineChart.setPinchZoom(false);
            lineChart.setScaleEnabled(false);

            /* Disable highlighting */
            LineData data = lineChart.getData();
            // data is the lineData set just above. Turning highlighting off stops taps from
            // marking points.
            data.setHighlightEnabled(false);

            /* Style the color explainer */
            Legend legend = lineChart.getLegend();
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            legend.setYOffset(10);
            legend.setFormSize(15f);
            legend.setTextSize(14f);

            /* Disable the swipe refresher while the chart is touched */
            lineChart.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the chart disables swipe refresh, so vertical drags over the
                    // chart do not start a refresh; refresh is turned back on when the finger
                    // lifts. Returning false lets the chart still handle the event itself.
                    swipeRefreshLayout.setEnabled(false);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        swipeRefreshLayout.setEnabled(true);
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            // getActivity() is null once the fragment is detached, so the toast and the view
            // resets run only while it is attached.
            if(getActivity() != null){
                Toast.makeText(getActivity().getApplicationContext(), "Bir hata meydana geldi!", Toast.LENGTH_SHORT).show();
                //disable loading icon
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                loadImage.setVisibility(View.GONE);
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Shown when the request itself fails. It hides the same indicators as the success path,
        // so the spinner does not keep running.
        Toast.makeText(getActivity().getApplicationContext(), "Bağlantı hatası!", Toast.LENGTH_SHORT).show();
        //disable loading icon
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        loadImage.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes any pending post of runnable from handler.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The sender is shared: an answer that comes after this screen has gone must not reach it.
        sender.removeListener(this);
    }
}
