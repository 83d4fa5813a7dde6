/*
 * Tests the daily section that opens first after login, for the first device, whose table has five
 * columns: date, time, two readings and humidity. The first test checks that the table, the gauges
 * and a three-line chart are filled from the same rows and that the tabs switch between table and
 * chart. The second drives a real pull gesture, calls the refresh listener itself and waits for a
 * new data adapter.
 */
package client.com.obrinia;

import static client.com.obrinia.AppTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.grabner.circleprogress.CircleProgressView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.obrinia.client.R;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.toolkit.SimpleTableDataAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DailyTest {
    @Test
    public void dailyReadingsFillTableGaugesAndChartAndTheTabsSwitchThem() throws Exception {
        CustomerActivity activity = logIn(TEL, PASSWORD);
        TableView<?> table = loadedTable(activity, DailyFragment.class);
        View view = section(activity).getView();
        assertArrayEquals(new String[]{"Tarih", "Saat", "Dolap", "Ortam", "Nem"}, table.getHeaderAdapter().getHeaders());
        List<String[]> rows = table.getDataAdapter().getData();
        // Every row must carry today's date in dd.MM.yyyy, so the daily answer holds only readings
        // from today.
        String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        for (String[] row : rows) {
            assertEquals(today, row[0]);
        }
        // newest first: the gauges show the first row
        assertEquals(Float.parseFloat(rows.get(0)[2]), ((CircleProgressView) view.findViewById(R.id.circleView1)).getValue(), 0);
        // circleView1 follows column 2 and circleView3 column 4, both taken from the first row.
        assertEquals(Float.parseFloat(rows.get(0)[4]), ((CircleProgressView) view.findViewById(R.id.circleView3)).getValue(), 0);
        // The fourth gauge stays hidden for this device.
        assertEquals(View.GONE, view.findViewById(R.id.circleView4).getVisibility());
        LineChart chart = view.findViewById(R.id.line_chart);
        // Three data sets, the first with exactly as many entries as the table has rows.
        assertEquals(3, chart.getData().getDataSets().size());
        assertEquals(rows.size(), chart.getData().getDataSets().get(0).getEntries().size());

        TabLayout tabs = view.findViewById(R.id.tab_layout);
        // Tab 1 shows the chart and hides the table, tab 0 does the reverse; selecting a tab takes
        // effect at once, with no wait needed.
        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals(View.GONE, table.getVisibility());
        tabs.getTabAt(0).select();
        assertEquals(View.VISIBLE, table.getVisibility());
        assertEquals(View.GONE, chart.getVisibility());
    }

    @Test
    public void aSwipeDownReloadsTheReadings() throws Exception {
        CustomerActivity activity = logIn(TEL, PASSWORD);
        TableView<?> table = loadedTable(activity, DailyFragment.class);
        SimpleTableDataAdapter before = table.getDataAdapter();
        SwipeRefreshLayout swipe = section(activity).getView().findViewById(R.id.swipeContainer);
        long time = SystemClock.uptimeMillis();
        // The pull starts near the top and moves down 780 pixels in 20-pixel steps, far enough for
        // the layout to enter its refreshing state.
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 800; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 900, MotionEvent.ACTION_UP, 100, 800, 0));
        assertTrue(swipe.isRefreshing());
        // the layout calls its listener when the spinner's animation ends, which needs frames drawn
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A reload installs a new data adapter, so identity rather than content tells the new rows
        // from the old; the spinner must also be turned off once the answer arrives.
        await(() -> table.getDataAdapter() != before && !swipe.isRefreshing());
        assertNotSame(before, table.getDataAdapter());
    }
}
