/*
 * Dialog in which the user picks a day on a MaterialCalendarView. When OK is pressed, it passes
 * that day as a dd/MM/yyyy string to the listener given through setListener. selectedDate starts
 * as today in onCreate, so pressing OK without picking a day sends today's date.
 */
package client.com.obrinia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.obrinia.client.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarDialogFragment extends DialogFragment {

    private MaterialCalendarView calendarView;
    private Button okButton;
    private String selectedDate;
    /**
     * Same day/month/year layout that onDateSelected builds by hand, so both sources of
     * selectedDate produce matching text.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    private DialogFragmentInteractionListener mListener;

    public CalendarDialogFragment()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar cal = Calendar.getInstance();
        selectedDate = dateFormat.format(cal.getTime());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_calendar_dialog, container, false);

        calendarView = view.findViewById(R.id.calendarView);
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // The month is taken as 0-based and shifted by one, with day and month
                // zero-padded. For example, day 5, month index 2, year 2021 gives 05/03/2021.
                selectedDate = String.format("%02d",date.getDay()) + "/" + String.format("%02d",date.getMonth() + 1) + "/" + date.getYear();
            }
        });

        okButton = view.findViewById(R.id.ok_button_calendar);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever was last selected, or today's date if no day was tapped.
                mListener.onButtonPressed(selectedDate);
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener on detach means the fragment no longer holds a reference to its
        // caller once it leaves the activity.
        mListener = null;
    }

    public void setListener(DialogFragmentInteractionListener listener)
    {
        mListener = listener;
    }

}
