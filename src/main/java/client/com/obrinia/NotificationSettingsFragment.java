/*
 * Runs a notification-settings screen for the device currently selected in the application object.
 * It parses a JSON object stored under "notifications_json" in the default shared preferences,
 * keyed by device id, where each entry maps flag names to booleans. The device type decides which
 * switches are hidden, which flags are read into the switches, and which flags the save button
 * writes back. Loading and saving share currentMap and currentSettings: the click listener edits
 * currentSettings, places it under the device id, and rewrites the whole JSON string.
 */
package client.com.obrinia;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.obrinia.client.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotificationSettingsFragment extends Fragment implements RequestListener {

    private SharedPreferences sharedPref;
    private Map<String,String> params;
    private RequestSender sender;

    /**
     * Flags for the selected device, keyed by flag name; after a successful load this is the same
     * map object that currentMap holds under the device id, so the save listener edits that entry
     * in place.
     */
    Map<String, Boolean> currentSettings;
    /**
     * Every device's settings as parsed from the stored JSON, keyed by device id; saving
     * serialises all of it, so entries for other devices are written back unchanged.
     */
    Map<String, Object> currentMap;

    private Switch switchNotificationsOn;
    private Switch switchNotificationsAtNight;
    private Switch dolap_check;
    private Switch ortam_check;
    private Switch nem_check;
    private Switch dolap_check2;
    private Switch ortam_check2;
    private Switch nem_check2;

    private Button notificationsSaveButton;

    private ObriniaApplication obriniaApplication;


    private static final String[] NOTIFICATION_TYPES = {"Dolap", "Ortam", "Nem", "Hepsi"};

    public NotificationSettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The request sender is a static held by LoginActivity and shared between screens;
        // registering here routes its answers to this fragment's callbacks.
        sender = LoginActivity.sender;
        sender.setListener(this);

        params = new HashMap<>();



        // Default shared preferences are app-wide, the same store PasswordFragment writes its
        // "pwd" entry to.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());


        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_notification_settings, container, false);

        obriniaApplication = (ObriniaApplication) this.getActivity().getApplication();

        switchNotificationsOn = view.findViewById(R.id.switch_notifications_on);
        switchNotificationsAtNight = view.findViewById(R.id.switch_notifications_at_night);
        dolap_check = view.findViewById(R.id.dolap_check);
        ortam_check = view.findViewById(R.id.ortam_check);
        nem_check = view.findViewById(R.id.nem_check);
        dolap_check2 = view.findViewById(R.id.dolap_check2);
        ortam_check2 = view.findViewById(R.id.ortam_check2);
        nem_check2 = view.findViewById(R.id.nem_check2);

        notificationsSaveButton = view.findViewById(R.id.notifications_save_button);

        // Hide the switches that the selected device type does not support
        switch (obriniaApplication.getSelectedDeviceType()){
            // FR01 and FR02 keep only the first dolap, ortam and nem switches; a type matching no
            // case hides nothing, so all six stay visible.
            case "FR01":
                dolap_check2.setVisibility(View.GONE);
                ortam_check2.setVisibility(View.GONE);
                nem_check2.setVisibility(View.GONE);
                break;
            case "FR02":
                dolap_check2.setVisibility(View.GONE);
                ortam_check2.setVisibility(View.GONE);
                nem_check2.setVisibility(View.GONE);
                break;
            // Example: FR04-OO hides both dolap switches and leaves ortam, nem, ortam2 and nem2,
            // the same four flags read and saved for this type below.
            case "FR04-OO":
                dolap_check.setVisibility(View.GONE);
                dolap_check2.setVisibility(View.GONE);
                break;
            // FR04-DD is the reverse of FR04-OO: only dolap and dolap2 stay visible.
            case "FR04-DD":
                ortam_check.setVisibility(View.GONE);
                nem_check.setVisibility(View.GONE);
                ortam_check2.setVisibility(View.GONE);
                nem_check2.setVisibility(View.GONE);
                break;
            case "FR03-D":
                ortam_check.setVisibility(View.GONE);
                nem_check.setVisibility(View.GONE);
                dolap_check2.setVisibility(View.GONE);
                ortam_check2.setVisibility(View.GONE);
                nem_check2.setVisibility(View.GONE);
                break;
            case "FR03-O":
                dolap_check.setVisibility(View.GONE);
                dolap_check2.setVisibility(View.GONE);
                ortam_check2.setVisibility(View.GONE);
                nem_check2.setVisibility(View.GONE);
                break;
            case "FR05-D":
                ortam_check.setVisibility(View.GONE);
                nem_check.setVisibility(View.GONE);
                dolap_check2.setVisibility(View.GONE);
                ortam_check2.setVisibility(View.GONE);
                nem_check2.setVisibility(View.GONE);
                break;
            case "FR05-O":
                dolap_check.setVisibility(View.GONE);
                dolap_check2.setVisibility(View.GONE);
                ortam_check2.setVisibility(View.GONE);
                nem_check2.setVisibility(View.GONE);
                break;
        }



        String notificationsJSONString = sharedPref.getString("notifications_json", "");
        try {
            JSONObject jsonObject=new JSONObject(notificationsJSONString) ;
            currentMap = JsonHelper.jsonToMap(jsonObject);

            // The cast is unchecked; a device id with no entry yields null here, and the next line
            // then throws into the catch.
            currentSettings = (Map<String, Boolean>) currentMap.get(obriniaApplication.getSelectedDeviceId());
            // setChecked takes a primitive boolean, so a missing flag (get returns null) throws
            // when unboxed and ends the loading in the catch block.
            switchNotificationsOn.setChecked(currentSettings.get("notifications_on"));
            switchNotificationsAtNight.setChecked(currentSettings.get("notifications_at_night"));

            switch (obriniaApplication.getSelectedDeviceType()){
                case "FR01":
                    dolap_check.setChecked(currentSettings.get("dolap"));
                    ortam_check.setChecked(currentSettings.get("ortam"));
                    nem_check.setChecked(currentSettings.get("nem"));
                    break;
                case "FR02":
                    dolap_check.setChecked(currentSettings.get("dolap"));
                    ortam_check.setChecked(currentSettings.get("ortam"));
                    nem_check.setChecked(currentSettings.get("nem"));
                    break;
                case "FR04-OO":
                    ortam_check.setChecked(currentSettings.get("ortam"));
                    nem_check.setChecked(currentSettings.get("nem"));
                    ortam_check2.setChecked(currentSettings.get("ortam2"));
                    nem_check2.setChecked(currentSettings.get("nem2"));
                    break;
                case "FR04-DD":
                    dolap_check.setChecked(currentSettings.get("dolap"));
                    dolap_check2.setChecked(currentSettings.get("dolap2"));
                    break;
                case "FR03-D":
                    dolap_check.setChecked(currentSettings.get("dolap"));
                    break;
                case "FR03-O":
                    ortam_check.setChecked(currentSettings.get("ortam"));
                    nem_check.setChecked(currentSettings.get("nem"));
                    break;
                case "FR05-D":
                    dolap_check.setChecked(currentSettings.get("dolap"));
                    break;
                case "FR05-O":
                    ortam_check.setChecked(currentSettings.get("ortam"));
                    nem_check.setChecked(currentSettings.get("nem"));
                    break;
                // An unknown type still has both general switches set from storage; only the
                // per-sensor switches are left unloaded.
                default:
                    Toast.makeText(getActivity().getApplicationContext(),
                            "Bilinmeyen cihaz tipi.", Toast.LENGTH_SHORT).show();
            }


        } catch (Throwable tx) {
            // Reached when the string does not parse, when the device id has no entry, or when a
            // flag read above is missing; switches already set before the failure keep those
            // values.
            Log.e("My App", "Could not parse malformed JSON: \"" + notificationsJSONString + "\"");
            Toast.makeText(getActivity().getApplicationContext(),
                    "Ayarlar okunamadı.", Toast.LENGTH_SHORT).show();
            // Nothing usable is stored for this device: saving starts its entry afresh.
            if (currentMap == null)
                currentMap = new HashMap<>();
            // If parsing succeeded and a later step failed, currentMap still holds every device's
            // entry and only this device's flags start from an empty map.
            currentSettings = new HashMap<>();
        }

        notificationsSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = sharedPref.edit();

                // Only the flags of the selected type are written; other keys already in the entry
                // keep their loaded values. Example: for FR03-D only dolap is updated, so an ortam
                // flag stored earlier stays in the map.
                switch (obriniaApplication.getSelectedDeviceType()){
                    case "FR01":
                        currentSettings.put("dolap", dolap_check.isChecked());
                        currentSettings.put("ortam", ortam_check.isChecked());
                        currentSettings.put("nem", nem_check.isChecked());
                        break;
                    case "FR02":
                        currentSettings.put("dolap", dolap_check.isChecked());
                        currentSettings.put("ortam", ortam_check.isChecked());
                        currentSettings.put("nem", nem_check.isChecked());
                        break;
                    case "FR04-OO":
                        currentSettings.put("ortam", ortam_check.isChecked());
                        currentSettings.put("nem", nem_check.isChecked());
                        currentSettings.put("ortam2", ortam_check2.isChecked());
                        currentSettings.put("nem2", nem_check2.isChecked());
                        break;
                    case "FR04-DD":
                        currentSettings.put("dolap", dolap_check.isChecked());
                        currentSettings.put("dolap2", dolap_check2.isChecked());
                        break;
                    case "FR03-D":
                        currentSettings.put("dolap", dolap_check.isChecked());
                        break;
                    case "FR03-O":
                        currentSettings.put("ortam", ortam_check.isChecked());
                        currentSettings.put("nem", nem_check.isChecked());
                        break;
                    case "FR05-D":
                        currentSettings.put("dolap", dolap_check.isChecked());
                        break;
                    case "FR05-O":
                        currentSettings.put("ortam", ortam_check.isChecked());
                        currentSettings.put("nem", nem_check.isChecked());
                        break;
                }

                // The two general flags are written for every type, including one that matches no
                // case above.
                currentSettings.put("notifications_on", switchNotificationsOn.isChecked());
                currentSettings.put("notifications_at_night", switchNotificationsAtNight.isChecked());
                // Needed when currentSettings is a fresh map from the catch block; after a normal
                // load it re-stores the same object.
                currentMap.put(obriniaApplication.getSelectedDeviceId(), currentSettings);

                // The whole map is serialised, so one save rewrites the stored settings of every
                // device.
                editor.putString("notifications_json", new JSONObject(currentMap).toString());

                // commit writes synchronously, so the settings are stored before the confirmation
                // toast appears.
                editor.commit();
                Toast.makeText(getActivity().getApplicationContext(), "Ayarlar kaydedildi.",
                        Toast.LENGTH_SHORT).show();

            }
        });


        ((CustomerActivity) getActivity()).setTitle("Bildirim Ayarları [" + obriniaApplication.getSelectedDeviceId() + "][" + obriniaApplication.getSelectedDeviceType() + "]");

        return view;
    }

    @Override
    public void onResponse(String response) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
