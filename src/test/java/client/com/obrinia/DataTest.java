/*
 * Tests the data section, which loads readings over a chosen date range. openData logs in and
 * waits for the section's get button. The tests then set the range with the seven- and thirty-day
 * buttons, by typing, or through the calendar dialog tagged fragment_calendar_dialog, and check
 * the loaded rows, the refusal toasts and the warning for a range over a month.
 */
package client.com.obrinia;

import static client.com.obrinia.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obrinia.client.R;

import de.codecrafters.tableview.TableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
    /**
     * Formats the date that many days before now; dd/MM/yyyy matches the date fields and
     * dd.MM.yyyy the table's date column. For example, days 7 from day 10 of a month gives day 3.
     */
    private static String daysAgo(int days, String pattern) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat(pattern).format(day.getTime());
    }

    /**
     * Returns only once the section is a DataFragment with its view built, so callers can read its
     * views at once.
     */
    private static CustomerActivity openData() throws Exception {
        CustomerActivity activity = logIn(TEL, PASSWORD);
        nav(activity, R.id.nav_data);
        inSection(activity, DataFragment.class, R.id.get_button);
        return activity;
    }

    /**
     * Looks in the section shown at the time of the call, not in a view saved earlier.
     */
    private static <T extends View> T view(CustomerActivity activity, int id) {
        return section(activity).getView().findViewById(id);
    }

    @Test
    public void sevenDaysButtonThenGetLoadsTheRangeWithItsCount() throws Exception {
        CustomerActivity activity = openData();
        // The seven button fills date 1 with seven days ago and date 2 with today; the get button
        // still has to be pressed to load.
        view(activity, R.id.seven_button).performClick();
        assertEquals(daysAgo(7, "dd/MM/yyyy"), ((EditText) view(activity, R.id.date_text_1)).getText().toString());
        assertEquals(daysAgo(0, "dd/MM/yyyy"), ((EditText) view(activity, R.id.date_text_2)).getText().toString());
        view(activity, R.id.get_button).performClick();
        TableView<?> table = loadedTable(activity, DataFragment.class);
        List<String[]> rows = table.getDataAdapter().getData();
        // hourly readings: seven whole days and today's hours so far, newest first
        assertEquals(7 * 24 + Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1, rows.size());
        assertEquals(rows.size() + " kayıt gösteriliyor.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The first row is today and the last is seven days ago, so both ends of the range are
        // included.
        assertEquals(daysAgo(0, "dd.MM.yyyy"), rows.get(0)[0]);
        assertEquals(daysAgo(7, "dd.MM.yyyy"), rows.get(rows.size() - 1)[0]);
        // Only date 1 is checked after the thirty-day button.
        view(activity, R.id.thirty_button).performClick();
        assertEquals(daysAgo(30, "dd/MM/yyyy"), ((EditText) view(activity, R.id.date_text_1)).getText().toString());
    }

    @Test
    public void calendarOkPutsThePickedDateInTheField() throws Exception {
        CustomerActivity activity = openData();
        // The calendar opens as a dialog fragment, so the test waits for it to be added before
        // reading its view.
        view(activity, R.id.choose_button_1).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_calendar_dialog") != null);
        View calendar = activity.getSupportFragmentManager().findFragmentByTag("fragment_calendar_dialog").getView();
        // findText returns the first visible TextView reading 1, day 1 of the shown month; the
        // expected field value assumes that month is the current one.
        View first = findText(calendar.findViewById(R.id.calendarView), "1");
        assertNotNull(first);
        first.performClick();
        calendar.findViewById(R.id.ok_button_calendar).performClick();
        // OK removes the dialog and writes the picked date into date 1 in dd/MM/yyyy.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_calendar_dialog") == null);
        assertEquals("01/" + daysAgo(0, "MM/yyyy"), ((EditText) view(activity, R.id.date_text_1)).getText().toString());
    }

    @Test
    public void emptyOrInvalidDatesAndOverAMonthAreRefusedOrWarned() throws Exception {
        CustomerActivity activity = openData();
        view(activity, R.id.get_button).performClick();
        awaitToast("Tarih aralığı boş olamaz!");

        ((EditText) view(activity, R.id.date_text_1)).setText("2026-01-01");
        ((EditText) view(activity, R.id.date_text_2)).setText("2026-01-31");
        // Dates in yyyy-MM-dd do not fit the fields' dd/MM/yyyy form and are refused with the
        // invalid-date toast.
        view(activity, R.id.get_button).performClick();
        awaitToast("Geçersiz tarih!");

        // a range of 31 days passes; one over it warns when the calendar closes
        ((EditText) view(activity, R.id.date_text_1)).setText(daysAgo(31, "dd/MM/yyyy"));
        // Date 2 is set through the calendar's OK rather than by typing, because the check for an
        // over-long range runs when the calendar closes.
        pickToday(activity, R.id.choose_button_2);
        // getLatestAlertDialog is null here only if no dialog has been shown so far in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ((EditText) view(activity, R.id.date_text_1)).setText(daysAgo(40, "dd/MM/yyyy"));
        pickToday(activity, R.id.choose_button_2);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Opens the calendar for the given field and confirms it without picking a day, waiting first
     * for the dialog to be added and then removed, so the field is written before the caller
     * checks it.
     */
    private static void pickToday(CustomerActivity activity, int button) {
        view(activity, button).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_calendar_dialog") != null);
        activity.getSupportFragmentManager().findFragmentByTag("fragment_calendar_dialog").getView()
                .findViewById(R.id.ok_button_calendar).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_calendar_dialog") == null);
    }

    /** The first shown view whose text is the given one: a day of the calendar's month. */
    private static View findText(View view, String text) {
        // Searches depth-first, children in order; isShown skips views hidden by themselves or by
        // a parent, so only visible cells match.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no shown TextView under this view has the text.
        return null;
    }
}
