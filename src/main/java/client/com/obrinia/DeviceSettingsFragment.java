/*
 * Shows and edits the min/max limits and switch settings of the device selected in
 * ObriniaApplication. onCreateView hides the field groups that don't apply to the selected device
 * type, covers the form with a loading curtain and sends a load request through the sender shared
 * on LoginActivity. Load and save replies arrive at the same onResponse, and the isUpdating flag
 * tells them apart. A load reply fills the fields from JSON, and only then is the save button
 * wired and shown; its click sends the type's fields back. onDestroyView detaches the fragment
 * from the shared sender.
 */
package client.com.obrinia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.obrinia.client.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the shared sender's listener, so replies to both the load request and the
 * save request made here come to onResponse or onErrorResponse.
 */
public class DeviceSettingsFragment extends Fragment implements RequestListener {
    /**
     * Spinner labels, in order. Position i pairs with OTME_SURESI_INT[i], so the spinner position
     * is the only link between the label shown and the value sent.
     */
    private static final String[] OTME_SURESI = {"1sn", "5sn", "10sn"};
    /**
     * Values received and sent for otme_suresi, by spinner position: "1", "5" and "10" for
     * positions 0, 1 and 2. onResponse maps a received value back to its position, and the save
     * click maps selectedOtmeSuresi forward to the value here.
     */
    private static final String[] OTME_SURESI_INT = {"1", "5", "10"};

    // True while waiting for the response to a save request
    private boolean isUpdating = false;
    /**
     * Taken from LoginActivity.sender, so it is shared with other screens. This fragment sets
     * itself as the listener in onCreateView and removes itself in onDestroyView.
     */
    private RequestSender sender;
    /**
     * Request map for the save click. Each click replaces it with a new map, so keys from an
     * earlier save or another device type don't carry over.
     */
    private HashMap<String, String> params;
    private JSONObject settingsJObject;

    private Button settingsSaveButton;
    /**
     * Views found in onCreateView. They are null until it runs, and onResponse and the save click
     * depend on them.
     */
    Switch buzzer;
    Switch buzzerDolapControl;
    Switch buzzerOrtamControl;
    Switch buzzerNemControl;
    Switch anlik_bildirim;
    Switch saatlik_bildirim;
    EditText ortam_min;
    EditText ortam_max;
    EditText dolap_min;
    EditText dolap_max;
    EditText nem_min;
    EditText nem_max;

    /**
     * Second set of limit fields. Among the listed types, only FR04-DD (dolap) and FR04-OO (ortam,
     * nem) keep any of them shown.
     */
    EditText ortam_min2;
    EditText ortam_max2;
    EditText dolap_min2;
    EditText dolap_max2;
    EditText nem_min2;
    EditText nem_max2;
    Spinner otme_suresi;
    TextView curtain_label;
    TextView progressBar_label;

    TextView ortam_min_label;
    TextView ortam_max_label;
    TextView dolap_min_label;
    TextView dolap_max_label;
    TextView nem_min_label;
    TextView nem_max_label;

    TextView ortam_min2_label;
    TextView ortam_max2_label;
    TextView dolap_min2_label;
    TextView dolap_max2_label;
    TextView nem_min2_label;
    TextView nem_max2_label;
    TextView otme_suresi_label;

    private ProgressBar progressBar;
    private ImageView curtain;


    /**
     * Spinner position from 0 to 2, used directly as an index into OTME_SURESI_INT. It starts at 0
     * and goes back to 0 when nothing is selected.
     */
    int selectedOtmeSuresi;
    private ObriniaApplication obriniaApplication;

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public DeviceSettingsFragment() {

    }

    public static DeviceSettingsFragment newInstance(String deviceId, String deviceType) {
        DeviceSettingsFragment fragment = new DeviceSettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to be attached and the app's Application class to be
        // ObriniaApplication, or the cast fails.
        obriniaApplication = (ObriniaApplication) getActivity().getApplication();
    }

    /**
     * Builds the screen and starts the load. The view is returned before the reply arrives, and
     * the curtain covers the form until onResponse has filled it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title shows the selected device id and type. The cast requires the host activity to
        // be a CustomerActivity.
        View view = inflater.inflate(R.layout.fragment_device_settings, container, false);
        ((CustomerActivity) getActivity()).setTitle("Cihaz Ayarları [" + obriniaApplication.getSelectedDeviceId() + "][" + obriniaApplication.getSelectedDeviceType() + "]");

        ortam_min_label = view.findViewById(R.id.ortam_min_label);
        ortam_max_label = view.findViewById(R.id.ortam_max_label);
        dolap_min_label = view.findViewById(R.id.dolap_min_label);
        dolap_max_label = view.findViewById(R.id.dolap_max_label);
        nem_min_label = view.findViewById(R.id.nem_min_label);
        nem_max_label = view.findViewById(R.id.nem_max_label);

        ortam_min2_label = view.findViewById(R.id.ortam_min2_label);
        ortam_max2_label = view.findViewById(R.id.ortam_max2_label);
        dolap_min2_label = view.findViewById(R.id.dolap_min2_label);
        dolap_max2_label = view.findViewById(R.id.dolap_max2_label);
        nem_min2_label = view.findViewById(R.id.nem_min2_label);
        nem_max2_label = view.findViewById(R.id.nem_max2_label);
        otme_suresi_label = view.findViewById(R.id.otme_suresi_label);

        progressBar = view.findViewById(R.id.progressBar);
        curtain = view.findViewById(R.id.load_image);

        ortam_min = view.findViewById(R.id.ortam_min);
        ortam_max = view.findViewById(R.id.ortam_max);
        dolap_min = view.findViewById(R.id.dolap_min);
        dolap_max = view.findViewById(R.id.dolap_max);
        nem_min = view.findViewById(R.id.nem_min);
        nem_max = view.findViewById(R.id.nem_max);

        ortam_min2 = view.findViewById(R.id.ortam_min2);
        ortam_max2 = view.findViewById(R.id.ortam_max2);
        dolap_min2 = view.findViewById(R.id.dolap_min2);
        dolap_max2 = view.findViewById(R.id.dolap_max2);
        nem_min2 = view.findViewById(R.id.nem_min2);
        nem_max2 = view.findViewById(R.id.nem_max2);
        otme_suresi = view.findViewById(R.id.otme_suresi);

        buzzer = view.findViewById(R.id.buzzer);
        buzzerDolapControl = view.findViewById(R.id.buzzer_dolap);
        buzzerOrtamControl = view.findViewById(R.id.buzzer_ortam);
        buzzerNemControl = view.findViewById(R.id.buzzer_nem);
        anlik_bildirim = view.findViewById(R.id.anlik_bildirim);
        saatlik_bildirim = view.findViewById(R.id.saatlik_bildirim);
        settingsSaveButton = view.findViewById(R.id.settingsSaveButton);

        // The adapter lists the OTME_SURESI labels in order, so item positions match the
        // OTME_SURESI_INT indexes.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, OTME_SURESI);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        otme_suresi.setAdapter(adapter);
        otme_suresi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position, not the label, so the save click can index OTME_SURESI_INT
                // directly. For example, picking "10sn" stores 2, and the save then sends "10".
                selectedOtmeSuresi = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Falls back to position 0, so a save then sends "1".
                selectedOtmeSuresi = 0;
            }
        });

        sender = LoginActivity.sender;
        sender.setListener(this);

        // Hides the fields that each device type doesn't use; the save click reads the same groups
        // per type. FR04-DD keeps both dolap sets, FR03-D and FR05-D keep the first dolap set,
        // FR04-OO keeps both ortam and nem sets, FR03-O and FR05-O keep the first ortam and nem
        // sets, and FR01 and FR02 keep all first sets. A type outside these cases hides nothing,
        // and a null type throws from the switch.
        String deviceType = obriniaApplication.getSelectedDeviceType();
        switch (deviceType) {
            case DeviceType.FR04_DD:
                ortam_min.setVisibility(View.GONE);
                ortam_min_label.setVisibility(View.GONE);
                ortam_max.setVisibility(View.GONE);
                ortam_max_label.setVisibility(View.GONE);
                nem_min.setVisibility(View.GONE);
                nem_min_label.setVisibility(View.GONE);
                nem_max.setVisibility(View.GONE);
                nem_max_label.setVisibility(View.GONE);

                ortam_min2.setVisibility(View.GONE);
                ortam_min2_label.setVisibility(View.GONE);
                ortam_max2.setVisibility(View.GONE);
                ortam_max2_label.setVisibility(View.GONE);
                nem_min2.setVisibility(View.GONE);
                nem_min2_label.setVisibility(View.GONE);
                nem_max2.setVisibility(View.GONE);
                nem_max2_label.setVisibility(View.GONE);

                // Of the three per-sensor buzzer switches, only the dolap one stays visible for
                // this type.
                buzzerOrtamControl.setVisibility(View.GONE);
                buzzerNemControl.setVisibility(View.GONE);
                break;
            case DeviceType.FR03_D:
            case DeviceType.FR05_D:
                ortam_min.setVisibility(View.GONE);
                ortam_min_label.setVisibility(View.GONE);
                ortam_max.setVisibility(View.GONE);
                ortam_max_label.setVisibility(View.GONE);
                nem_min.setVisibility(View.GONE);
                nem_min_label.setVisibility(View.GONE);
                nem_max.setVisibility(View.GONE);
                nem_max_label.setVisibility(View.GONE);

                dolap_min2.setVisibility(View.GONE);
                dolap_min2_label.setVisibility(View.GONE);
                dolap_max2.setVisibility(View.GONE);
                dolap_max2_label.setVisibility(View.GONE);
                ortam_min2.setVisibility(View.GONE);
                ortam_min2_label.setVisibility(View.GONE);
                ortam_max2.setVisibility(View.GONE);
                ortam_max2_label.setVisibility(View.GONE);
                nem_min2.setVisibility(View.GONE);
                nem_min2_label.setVisibility(View.GONE);
                nem_max2.setVisibility(View.GONE);
                nem_max2_label.setVisibility(View.GONE);

                buzzerOrtamControl.setVisibility(View.GONE);
                buzzerNemControl.setVisibility(View.GONE);
                break;
            case DeviceType.FR04_OO:
                dolap_min.setVisibility(View.GONE);
                dolap_min_label.setVisibility(View.GONE);
                dolap_max.setVisibility(View.GONE);
                dolap_max_label.setVisibility(View.GONE);

                dolap_min2.setVisibility(View.GONE);
                dolap_min2_label.setVisibility(View.GONE);
                dolap_max2.setVisibility(View.GONE);
                dolap_max2_label.setVisibility(View.GONE);

                // Of the per-sensor buzzer switches, the ortam and nem ones stay visible.
                buzzerDolapControl.setVisibility(View.GONE);
                break;
            case DeviceType.FR03_O:
            case DeviceType.FR05_O:
                dolap_min.setVisibility(View.GONE);
                dolap_min_label.setVisibility(View.GONE);
                dolap_max.setVisibility(View.GONE);
                dolap_max_label.setVisibility(View.GONE);

                dolap_min2.setVisibility(View.GONE);
                dolap_min2_label.setVisibility(View.GONE);
                dolap_max2.setVisibility(View.GONE);
                dolap_max2_label.setVisibility(View.GONE);

                ortam_min2.setVisibility(View.GONE);
                ortam_min2_label.setVisibility(View.GONE);
                ortam_max2.setVisibility(View.GONE);
                ortam_max2_label.setVisibility(View.GONE);
                nem_min2.setVisibility(View.GONE);
                nem_min2_label.setVisibility(View.GONE);
                nem_max2.setVisibility(View.GONE);
                nem_max2_label.setVisibility(View.GONE);

                buzzerDolapControl.setVisibility(View.GONE);
                break;
            case DeviceType.FR01:
                dolap_min2.setVisibility(View.GONE);
                dolap_min2_label.setVisibility(View.GONE);
                dolap_max2.setVisibility(View.GONE);
                dolap_max2_label.setVisibility(View.GONE);

                ortam_min2.setVisibility(View.GONE);
                ortam_min2_label.setVisibility(View.GONE);
                ortam_max2.setVisibility(View.GONE);
                ortam_max2_label.setVisibility(View.GONE);
                nem_min2.setVisibility(View.GONE);
                nem_min2_label.setVisibility(View.GONE);
                nem_max2.setVisibility(View.GONE);
                nem_max2_label.setVisibility(View.GONE);
                break;
            case DeviceType.FR02:
                dolap_min2.setVisibility(View.GONE);
                dolap_min2_label.setVisibility(View.GONE);
                dolap_max2.setVisibility(View.GONE);
                dolap_max2_label.setVisibility(View.GONE);

                ortam_min2.setVisibility(View.GONE);
                ortam_min2_label.setVisibility(View.GONE);
                ortam_max2.setVisibility(View.GONE);
                ortam_max2_label.setVisibility(View.GONE);
                nem_min2.setVisibility(View.GONE);
                nem_min2_label.setVisibility(View.GONE);
                nem_max2.setVisibility(View.GONE);
                nem_max2_label.setVisibility(View.GONE);
                break;
        }

        // Covers the form until the load reply is parsed. The save button stays hidden, so nothing
        // can be saved before the fields hold the device's stored values.
        progressBar.setVisibility(View.VISIBLE);
        curtain.setVisibility(View.VISIBLE);
        settingsSaveButton.setVisibility(View.GONE);

        // Load request: an empty devices_kisisel entry plus the selected device id as musteri_id.
        // isUpdating is still false at this point, so onResponse parses the reply as settings
        // JSON.
        HashMap<String, String> params = new HashMap<>();
        params.put("devices_kisisel", "");
        params.put("musteri_id", obriniaApplication.getSelectedDeviceId());
        sender = LoginActivity.sender;
        sender.setListener(this);
        sender.sendRequest(LoginActivity.PHP_PAGE, params);

        return view;
    }

    /**
     * Both kinds of reply take this path. A save reply is recognised by the isUpdating flag, not
     * by its content.
     */
    @Override
    public void onResponse(String response) {
        try {
            if (isUpdating) {
                // Clears the flag first, so any later reply is parsed as settings again.
                isUpdating = false;
                // The match ignores case and surrounding text: "Update_Success\n" counts as
                // success, and any reply without that text counts as failure.
                if (response.trim().toLowerCase().contains("update_success")) {
                    Toast.makeText(getActivity().getApplicationContext(), "Başarıyla güncellendi", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Güncelleme sırasında bir hata oluştu", Toast.LENGTH_SHORT).show();
                }
                // A save reply leaves the form and its values untouched.
                return;
            }

            // A reply that isn't a JSON object throws JSONException and goes to the catch below,
            // which leaves the loading views as they are.
            JSONObject jsonObject = new JSONObject(response);
            settingsJObject = jsonObject;

            // Each key is optional. A missing key leaves that field's text from the layout, and
            // values are copied in as strings without checks.
            if (jsonObject.has("ortam_min")) {
                ortam_min.setText(jsonObject.getString("ortam_min"));
            }
            if (jsonObject.has("ortam_max")) {
                ortam_max.setText(jsonObject.getString("ortam_max"));
            }
            if (jsonObject.has("dolap_min")) {
                dolap_min.setText(jsonObject.getString("dolap_min"));
            }
            if (jsonObject.has("dolap_max")) {
                dolap_max.setText(jsonObject.getString("dolap_max"));
            }
            if (jsonObject.has("nem_min")) {
                nem_min.setText(jsonObject.getString("nem_min"));
            }
            if (jsonObject.has("nem_max")) {
                nem_max.setText(jsonObject.getString("nem_max"));
            }

            if (jsonObject.has("ortam_min2")) {
                ortam_min2.setText(jsonObject.getString("ortam_min2"));
            }
            if (jsonObject.has("ortam_max2")) {
                ortam_max2.setText(jsonObject.getString("ortam_max2"));
            }
            if (jsonObject.has("dolap_min2")) {
                dolap_min2.setText(jsonObject.getString("dolap_min2"));
            }
            if (jsonObject.has("dolap_max2")) {
                dolap_max2.setText(jsonObject.getString("dolap_max2"));
            }
            if (jsonObject.has("nem_min2")) {
                nem_min2.setText(jsonObject.getString("nem_min2"));
            }
            if (jsonObject.has("nem_max2")) {
                nem_max2.setText(jsonObject.getString("nem_max2"));
            }

            // Maps the stored value to a spinner position: "1" to 0, "5" to 1 and "10" to 2. Any
            // other value leaves the current selection unchanged.
            if (jsonObject.has("otme_suresi")) {
                if (jsonObject.getString("otme_suresi").equals("1")) {
                    otme_suresi.setSelection(0);
                } else if (jsonObject.getString("otme_suresi").equals("5")) {
                    otme_suresi.setSelection(1);
                } else if (jsonObject.getString("otme_suresi").equals("10")) {
                    otme_suresi.setSelection(2);
                }
            }
            // getInt accepts an integer or a numeric string. A value of 1 checks the switch and
            // any other number unchecks it. A non-numeric value throws to the catch after the
            // earlier fields have already been filled.
            if (jsonObject.has("buzzer")) {
                buzzer.setChecked(jsonObject.getInt("buzzer") == 1);
            }
            if (jsonObject.has("anlik_bildirim")) {
                anlik_bildirim.setChecked(jsonObject.getInt("anlik_bildirim") == 1);
            }
            if (jsonObject.has("saatlik_bildirim")) {
                saatlik_bildirim.setChecked(jsonObject.getInt("saatlik_bildirim") == 1);
            }

            // The save handler is attached only after a successful parse, and each later load
            // replaces it.
            settingsSaveButton.setOnClickListener(view -> {
                params = new HashMap<>();
                // devices_property, with an empty value, and musteri_id are sent for every type;
                // the remaining keys depend on the type.
                params.put("devices_property", "");
                params.put("musteri_id", obriniaApplication.getSelectedDeviceId());

                String deviceType = obriniaApplication.getSelectedDeviceType();
                // Reads the same groups that the visibility switch in onCreateView leaves shown.
                // Text is sent as typed, so an empty field goes out as an empty string. A type
                // outside these cases sends only the two base keys.
                switch (deviceType) {
                    case DeviceType.FR04_DD:
                        params.put("dolap_min", dolap_min.getText().toString());
                        params.put("dolap_max", dolap_max.getText().toString());
                        // For FR04-DD, the second dolap pair is sent under the ortam_min and
                        // ortam_max keys.
                        params.put("ortam_min", dolap_min2.getText().toString());
                        params.put("ortam_max", dolap_max2.getText().toString());

                        // Switch states are sent as "1" when checked and "0" when not.
                        params.put("buzzer", buzzer.isChecked() ? "1" : "0");
                        params.put("anlik_bildirim", anlik_bildirim.isChecked() ? "1" : "0");
                        params.put("saatlik_bildirim", saatlik_bildirim.isChecked() ? "1" : "0");
                        params.put("otme_suresi", OTME_SURESI_INT[selectedOtmeSuresi]);
                        params.put("buzzerDolapControl", buzzerDolapControl.isChecked() ? "1" : "0");
                        break;
                    case DeviceType.FR03_D:
                    case DeviceType.FR05_D:
                        params.put("dolap_min", dolap_min.getText().toString());
                        params.put("dolap_max", dolap_max.getText().toString());

                        params.put("buzzer", buzzer.isChecked() ? "1" : "0");
                        params.put("anlik_bildirim", anlik_bildirim.isChecked() ? "1" : "0");
                        params.put("saatlik_bildirim", saatlik_bildirim.isChecked() ? "1" : "0");
                        params.put("otme_suresi", OTME_SURESI_INT[selectedOtmeSuresi]);
                        params.put("buzzerDolapControl", buzzerDolapControl.isChecked() ? "1" : "0");
                        break;
                    case DeviceType.FR04_OO:
                        params.put("ortam_min", ortam_min.getText().toString());
                        params.put("ortam_max", ortam_max.getText().toString());
                        // For FR04-OO, the second ortam pair is sent as dolap_min and dolap_max,
                        // and the second nem pair as dolap_nem_min and dolap_nem_max.
                        params.put("dolap_min", ortam_min2.getText().toString());
                        params.put("dolap_max", ortam_max2.getText().toString());
                        params.put("nem_min", nem_min.getText().toString());
                        params.put("nem_max", nem_max.getText().toString());
                        params.put("dolap_nem_min", nem_min2.getText().toString());
                        params.put("dolap_nem_max", nem_max2.getText().toString());

                        params.put("buzzer", buzzer.isChecked() ? "1" : "0");
                        params.put("anlik_bildirim", anlik_bildirim.isChecked() ? "1" : "0");
                        params.put("saatlik_bildirim", saatlik_bildirim.isChecked() ? "1" : "0");
                        params.put("otme_suresi", OTME_SURESI_INT[selectedOtmeSuresi]);
                        params.put("buzzerOrtamControl", buzzerOrtamControl.isChecked() ? "1" : "0");
                        params.put("buzzerNemControl", buzzerNemControl.isChecked() ? "1" : "0");
                        break;

                    case DeviceType.FR03_O:
                    case DeviceType.FR05_O:
                        params.put("ortam_min", ortam_min.getText().toString());
                        params.put("ortam_max", ortam_max.getText().toString());
                        params.put("nem_min", nem_min.getText().toString());
                        params.put("nem_max", nem_max.getText().toString());

                        params.put("buzzer", buzzer.isChecked() ? "1" : "0");
                        params.put("anlik_bildirim", anlik_bildirim.isChecked() ? "1" : "0");
                        params.put("saatlik_bildirim", saatlik_bildirim.isChecked() ? "1" : "0");
                        params.put("otme_suresi", OTME_SURESI_INT[selectedOtmeSuresi]);
                        params.put("buzzerOrtamControl", buzzerOrtamControl.isChecked() ? "1" : "0");
                        params.put("buzzerNemControl", buzzerNemControl.isChecked() ? "1" : "0");
                        break;
                    case DeviceType.FR01:
                    case DeviceType.FR02:
                        params.put("ortam_min", ortam_min.getText().toString());
                        params.put("ortam_max", ortam_max.getText().toString());
                        params.put("dolap_min", dolap_min.getText().toString());
                        params.put("dolap_max", dolap_max.getText().toString());
                        params.put("nem_min", nem_min.getText().toString());
                        params.put("nem_max", nem_max.getText().toString());

                        params.put("buzzer", buzzer.isChecked() ? "1" : "0");
                        params.put("anlik_bildirim", anlik_bildirim.isChecked() ? "1" : "0");
                        params.put("saatlik_bildirim", saatlik_bildirim.isChecked() ? "1" : "0");
                        params.put("otme_suresi", OTME_SURESI_INT[selectedOtmeSuresi]);
                        params.put("buzzerDolapControl", buzzerDolapControl.isChecked() ? "1" : "0");
                        params.put("buzzerOrtamControl", buzzerOrtamControl.isChecked() ? "1" : "0");
                        params.put("buzzerNemControl", buzzerNemControl.isChecked() ? "1" : "0");
                        break;
                }
                // The save uses the same sender, so its reply comes back to onResponse. Setting
                // isUpdating makes onResponse take the save branch for that reply.
                sender.sendRequest(LoginActivity.PHP_PAGE, params);
                isUpdating = true;
            });

            // Reveals the form only after every key present in the reply has been applied.
            settingsSaveButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            curtain.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    /**
     * Generic message shared by parse failures and request errors.
     */
    private void showErrorToast() {
        Toast.makeText(getActivity(),
                "Bir hata meydana geldi.",
                Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * After a failed load the curtain is removed but the save button stays hidden, so nothing can
     * be saved. A failed save ends the wait for its reply.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        isUpdating = false;
        progressBar.setVisibility(View.GONE);
        curtain.setVisibility(View.GONE);
        showErrorToast();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The sender is shared: an answer that comes after this screen has gone must not reach it.
        sender.removeListener(this);
    }
}
