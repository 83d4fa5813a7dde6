/*
 * Shows sensor readings for the device chosen in ObriniaApplication as a table, over a date range
 * the user picks. The two date fields are filled either by CustomerActivity's calendar dialog,
 * which calls back into onButtonPressed, or by the 7- and 30-day shortcut buttons. The get button
 * turns both dates into request parameters and sends them through the RequestSender shared from
 * LoginActivity. The reply arrives in onResponse or onErrorResponse, which hide the loading
 * indicators, and onResponse fills the table with columns chosen by device type. The fragment
 * becomes the sender's listener when its view is built and stops being it when the view is
 * destroyed.
 */
package client.com.obrinia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.obrinia.client.R;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.toolkit.SimpleTableDataAdapter;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataFragment extends Fragment implements DialogFragmentInteractionListener, RequestListener {

    /**
     * Request parameters are reused from one request to the next, so each press of the get button
     * overwrites the same keys.
     */
    private HashMap<String, String> params;
    /**
     * Taken from LoginActivity's static field rather than created here, so every screen that uses
     * it shares one sender and one current listener.
     */
    private RequestSender sender;
    private ProgressBar progressBar;
    private ImageView loadImage;
    private EditText dateText1;
    private EditText dateText2;
    private Button dateButton1;
    private Button dateButton2;
    private Button getButton;
    private Button sevenButton;
    private Button thirtyButton;
    /**
     * Static so that clearTable can empty the table without a fragment instance; it holds
     * whichever table view was inflated last.
     */
    private static TableView<String[]> tableView;
    /**
     * Kept so the anonymous click listeners can pass the fragment itself to showCalendarDialog,
     * since inside those listeners "this" is the listener.
     */
    private DataFragment dataFragment;
    /**
     * Which date field the open calendar dialog should fill: 1 for the start field, 2 for the end
     * field, 0 before any button has been pressed.
     */
    private int dateButtonClicked = 0;
    /**
     * The five-column default stays in use for device types that the switch in onCreateView does
     * not list, such as FR01 and FR02.
     */
    private String[] headers = { "Tarih", "Saat", "Dolap", "Ortam", "Nem" };
    private ObriniaApplication obriniaApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataFragment = this;
        // Read in onCreate because the selected device id and type are used in onCreateView and
        // again each time a response arrives.
        obriniaApplication = (ObriniaApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_data, container, false);
        // The listener is set each time the view is built, which pairs with the removal in
        // onDestroyView.
        sender = LoginActivity.sender;
        sender.setListener(this);
        params = new HashMap<>();
        // This key is always sent with an empty value, together with the date and customer keys
        // added by the get button.
        params.put("veri_aralik", "");

        ((CustomerActivity)getActivity()).setTitle("Veriler [" + obriniaApplication.getSelectedDeviceId() + "]["
                                                                + obriniaApplication.getSelectedDeviceType() + "]");

        progressBar = view.findViewById(R.id.progressBar);
        loadImage = view.findViewById(R.id.load_image);
        dateText1 = view.findViewById(R.id.date_text_1);
        dateText2 = view.findViewById(R.id.date_text_2);
        dateButton1 = view.findViewById(R.id.choose_button_1);
        dateButton2 = view.findViewById(R.id.choose_button_2);
        getButton = view.findViewById(R.id.get_button);
        sevenButton = view.findViewById(R.id.seven_button);
        thirtyButton = view.findViewById(R.id.thirty_button);
        tableView = view.findViewById(R.id.tableView);

        // Header labels depend on the device type and must name the same readings, in the same
        // order, as the row cells filled in onResponse.
        switch (obriniaApplication.getSelectedDeviceType()) {
            case "FR04-DD":
                headers = new String[] {"Tarih", "Saat", "Dolap 1", "Dolap 2" };
                tableView.setColumnCount(4);
                break;
            case "FR04-OO":
                headers = new String[] {"Tarih", "Saat", "Ortam 1", "Ortam 2", "Nem 1", "Nem 2" };
                tableView.setColumnCount(6);
                break;
            case "FR05-D":
            case "FR03-D":
                headers = new String[] {"Tarih", "Saat", "Dolap" };
                tableView.setColumnCount(3);
                break;
            case "FR05-O":
            case "FR03-O":
                headers = new String[] {"Tarih", "Saat", "Ortam", "Nem" };
                tableView.setColumnCount(4);
                break;
            default:
        }

        SimpleTableHeaderAdapter simpleTableHeaderAdapter = new SimpleTableHeaderAdapter(getActivity(), headers);
        simpleTableHeaderAdapter.setTextSize(12);
        tableView.setHeaderAdapter(simpleTableHeaderAdapter);
        // After the switch the table always ends up with six columns, matching the six slots per
        // row and the six-column weight model built in onResponse.
        tableView.setColumnCount(6);
        // The loading indicators stay hidden until a request is actually sent.
        progressBar.setVisibility(View.GONE);
        loadImage.setVisibility(View.GONE);

        dateButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the target field before the dialog opens, because the chosen date only
                // comes back later through onButtonPressed.
                dateButtonClicked = 1;
                ((CustomerActivity)getActivity()).showCalendarDialog(dataFragment);
            }
        });

        dateButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateButtonClicked = 2;
                ((CustomerActivity)getActivity()).showCalendarDialog(dataFragment);
            }
        });

        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must hold text before anything is sent; whitespace-only text counts
                // as empty.
                if(dateText1.getText().toString().trim().equals("") ||
                        dateText2.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity().getApplicationContext(),
                            "Tarih aralığı boş olamaz!", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // Fields hold day/month/year text, and the server gets year-month-day, so the
                    // three parts are reversed; text with fewer than two slashes makes the index 2
                    // lookup throw and is reported as an invalid date.
                    String[] tarihMin = dateText1.getText().toString().split("/");
                    params.put("tarih_min", tarihMin[2] + "-" + tarihMin[1] + "-" + tarihMin[0]);
                    String[] tarihMax = dateText2.getText().toString().split("/");
                    params.put("tarih_max", tarihMax[2] + "-" + tarihMax[1] + "-" + tarihMax[0]);
                    // The selected device id is sent under the customer key.
                    params.put("musteri_id", obriniaApplication.getSelectedDeviceId());
                    progressBar.setVisibility(View.VISIBLE);
                    loadImage.setVisibility(View.VISIBLE);
                    // The indicators are shown before sending and are hidden again by onResponse
                    // or onErrorResponse.
                    sender.sendRequest(LoginActivity.PHP_PAGE, params);
                } catch (ArrayIndexOutOfBoundsException e) {
                    Toast.makeText(getActivity().getApplicationContext(), "Geçersiz tarih!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        sevenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the range from seven days ago to today in the same dd/MM/yyyy form that
                // the get button splits on slashes.
                dateText1.setText(getDateBefore(7));
                dateText2.setText(getDateBefore(0));
            }
        });

        thirtyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateText1.setText(getDateBefore(30));
                dateText2.setText(getDateBefore(0));
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onButtonPressed(String date) {
        ((CustomerActivity)getActivity()).removeDialog();
        // Only the field whose button opened the dialog is updated; with 0 the date is dropped.
        switch (dateButtonClicked) {
            case 1:
                dateText1.setText(date);
                break;
            case 2:
                dateText2.setText(date);
                break;
            default: break;
        }

        // The range check only runs once FieldChecker.checkBlankFields accepts both fields.
        if(FieldChecker.checkBlankFields(dateText1, dateText2)) {
            try {
                // An unparseable field makes getDateFromString return null, and getDatePart's
                // Calendar.setTime then throws the NullPointerException caught below.
                long dateDiff = daysBetween(getDateFromString(dateText1.getText().toString()),
                        getDateFromString(dateText2.getText().toString()));
                Log.d("diff", "" + dateDiff);

                // The warning appears from 32 days up, for example for a start 35 days before the
                // end; an end before the start counts 0 days and never warns.
                if(dateDiff >= 32)
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Aralık 1 aydan fazla olarak seçildiğinden kayıtların " +
                                    "getirilmesi uzun sürebilir.")
                            .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
            } catch (NullPointerException e) {
                Toast.makeText(getActivity().getApplicationContext(), "Geçersiz tarih!",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void clearTable() {
        // Does nothing until onCreateView has assigned the static table at least once.
        if(tableView != null)
            tableView.removeAllViews();
    }

    @Override
    public void onResponse(String response) {
        Log.d("arrived", response);
        progressBar.setVisibility(View.GONE);
        loadImage.setVisibility(View.GONE);
        try {
            // The server's reply is wrapped as the value of a "data" key so that a top-level JSON
            // array can be read through JSONObject.
            response = "{\"data\":" + response + "}";
            JSONObject objResponse = new JSONObject(response);
            JSONArray jsonArray = objResponse.getJSONArray("data");
            Toast.makeText(getActivity().getApplicationContext(), jsonArray.length() + " kayıt gösteriliyor.",
                    Toast.LENGTH_SHORT).show();
            // Every row has six slots whatever the device type; slots a type does not fill stay
            // null.
            String[][] data = new String[jsonArray.length()][6];

            for(int i = 0; i < jsonArray.length(); i++) {
                String[] fullDate;
                try {
                    // Falls back to the "tarih" key when "tarihSaat" is missing; if that key is
                    // missing as well, the JSONException reaches the outer catch.
                    fullDate = jsonArray.getJSONObject(i).getString("tarihSaat").split(" ");
                } catch (Exception e) {
                    fullDate = jsonArray.getJSONObject(i).getString("tarih").split(" ");
                }

                // The timestamp must be a date, a space, then a time: yyyy-MM-dd becomes
                // dd.MM.yyyy, and a time such as 08:15:30 is cut to its first five characters,
                // 08:15.
                String[] dateArr = fullDate[0].split("-");
                data[i][0] = dateArr[2] + "." + dateArr[1] + "." + dateArr[0];
                data[i][1] = fullDate[1].substring(0, 5);

                switch (obriniaApplication.getSelectedDeviceType()) {
                    case "FR04-OO": // 6 columns
                        data[i][2] = jsonArray.getJSONObject(i).getString("ortamDerece");
                        data[i][3] = jsonArray.getJSONObject(i).getString("ortam2Derece");
                        data[i][4] = jsonArray.getJSONObject(i).getString("nemDerece");
                        data[i][5] = jsonArray.getJSONObject(i).getString("nem2Derece");
                        break;
                    case "FR04-DD": // 4 columns
                        data[i][2] = jsonArray.getJSONObject(i).getString("dolapDerece");
                        data[i][3] = jsonArray.getJSONObject(i).getString("dolap2Derece");
                        break;
                    case "FR05-D":
                    case "FR03-D": // 3 columns
                        data[i][2] = jsonArray.getJSONObject(i).getString("dolapDerece");
                        break;
                    case "FR05-O":
                    case "FR03-O": // 4 columns
                        data[i][2] = jsonArray.getJSONObject(i).getString("ortamDerece");
                        data[i][3] = jsonArray.getJSONObject(i).getString("nemDerece");
                        break;
                    // These two types have no case in the header switch, so they show under the
                    // default five headers: date, time, cabinet, ambient and humidity.
                    case "FR01": // 5 columns
                    case "FR02":
                        data[i][2] = jsonArray.getJSONObject(i).getString("dolapDerece");
                        data[i][3] = jsonArray.getJSONObject(i).getString("ortamDerece");
                        data[i][4] = jsonArray.getJSONObject(i).getString("nemDerece");
                        break;
                    default:
                }
            }

            SimpleTableDataAdapter simpleTableDataAdapter = new SimpleTableDataAdapter(getActivity(), data);
            simpleTableDataAdapter.setTextSize(12);
            tableView.setDataAdapter(simpleTableDataAdapter);
            // The weights are relative, so of the total of 19 the date column gets 4 parts and
            // each other column gets 3.
            TableColumnWeightModel columnModel = new TableColumnWeightModel(6);
            columnModel.setColumnWeight(0, 4);
            columnModel.setColumnWeight(1, 3);
            columnModel.setColumnWeight(2, 3);
            columnModel.setColumnWeight(3, 3);
            columnModel.setColumnWeight(4, 3);
            columnModel.setColumnWeight(5, 3);
            tableView.setColumnModel(columnModel);
        } catch (JSONException e) {
            // Malformed JSON leaves the table as it was, and says so.
            e.printStackTrace();
            Toast.makeText(getActivity().getApplicationContext(), "Bir hata meydana geldi.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A network failure keeps whatever rows the table already shows and only clears the
        // loading state.
        Toast.makeText(getActivity().getApplicationContext(), "Bağlantı hatası!",
                Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
        loadImage.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The sender is shared: an answer that comes after this screen has gone must not reach it.
        sender.removeListener(this);
    }

    /**
     * Returns null when the text does not parse as dd/MM/yyyy; callers rely on that null to detect
     * bad input.
     */
    public Date getDateFromString(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Date strDate = null;
        try {
            // SimpleDateFormat is lenient by default, so out-of-range day or month values roll
            // over into a later date instead of failing.
            strDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * Cuts a date to midnight in the device's default time zone, so the time of day cannot change
     * the count in daysBetween.
     */
    public static Calendar getDatePart(Date date) {
        Calendar cal = Calendar.getInstance();       // get calendar instance
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);            // set millisecond in second
        return cal;                                  // return the date part
    }

    // Counts calendar days from startDate up to endDate; 0 if endDate is not after startDate
    public static long daysBetween(Date startDate, Date endDate) {
        Calendar sDate = getDatePart(startDate);
        Calendar eDate = getDatePart(endDate);

        long daysBetween = 0;
        // Steps one day at a time, so two dates three days apart loop three times, and equal dates
        // return 0 without looping.
        while (sDate.before(eDate)) {
            // Adding to the day of the month rolls over month and year ends, and comparing
            // midnights keeps the count whole.
            sDate.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    private String getDateBefore(int n) {
        Calendar cal = Calendar.getInstance();
        // A negative offset moves back n days across month and year boundaries, and n of 0 gives
        // today.
        cal.add(Calendar.DAY_OF_YEAR, -n);
        Date newDate = cal.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // Uses the same dd/MM/yyyy pattern that getDateFromString parses.
        return dateFormat.format(newDate);
    }
}
