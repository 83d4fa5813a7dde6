/*
 * Signs a user in by posting a phone number, a password and the messaging token to a server page,
 * then turns the JSON reply into shared state and opens the next screen. onCreate wires the views,
 * fills in remembered credentials from the default shared preferences, starts the asynchronous
 * token fetch and registers a click handler that fills the request map and passes it to the
 * RequestSender. This activity is the sender's RequestListener, so the reply arrives in onResponse
 * or onErrorResponse. onResponse saves or clears the remembered credentials, copies the parsed
 * fields into the public static fields and the application object, writes default notification
 * switches the first time, and finishes this activity. onPause and onResume carry the typed text
 * across a pause.
 */
package client.com.obrinia;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.obrinia.client.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements RequestListener {
    /**
     * Replaced with a new sender on every onCreate, with this activity as both its context and its
     * listener.
     */
    public static RequestSender sender;
    public static final String PHP_PAGE = "https://pharmacy-monitor.example/app4.php";
    private EditText editTextTel;
    private EditText editTextPwd;
    private Button loginButton;
    /**
     * Request body: onCreate adds the "login" key once with an empty value, and every valid click
     * overwrites the credential and device_id entries, so repeated taps reuse one map.
     */
    private HashMap<String,String> params;
    /**
     * Copies of the field text taken in onPause and written back in onResume; an empty string
     * means nothing is written back.
     */
    private String numberSaved = "";
    private String pwdSaved = "";
    /**
     * Remembered credentials read in onCreate; both are empty when nothing was stored.
     */
    private String tel;
    private String pwd;
    private CheckBox rememberMe;
    /**
     * Default preferences, holding the "tel", "pwd" and "notifications_json" keys that this
     * activity and MyFirebaseMessagingService read.
     */
    public static SharedPreferences sharedPref;
    public static String pharmacist;
    public static String pharmacy;
    public static String profile_photo_url;
    private ProgressBar progressBar;
    /**
     * Parallel arrays from the reply: index i of devices, devices_type and calibration_expiry
     * describes the same device. onResponse rewrites calibration_expiry in place, turning dates
     * into messages.
     */
    public static String[] devices;
    public static String[] devices_type;
    public static String[] calibration_expiry;
    /**
     * Set only when the token task succeeds; until then it is null, and the click handler puts
     * that null under device_id.
     */
    private String token;
    private TextView textViewPrivacyPolicy;
    private ObriniaApplication obriniaApplication;
    private ImageView loadImage;
    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Lets the anonymous listeners reach this activity for toasts.
     */
    private Activity activity;
    public static String bannerAdPhotoURL, bannerAdDirectURL;
    public static String popUpAdPhotoURL, popUpAdDirectURL, popUpAdVideoURL;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        obriniaApplication = (ObriniaApplication) getApplication();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // If you intend to play sound/vibrate for a notification a channel is required.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create a notification channel
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            // A channel's importance can't be changed after it is created, so whichever of this
            // call and the one in MyFirebaseMessagingService runs first decides whether the
            // channel is high or default importance.
            notificationManager.createNotificationChannel(NotificationChannelHelper.create(channelId, channelName, NotificationManager.IMPORTANCE_HIGH));
        }

        // Get token
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // On failure the token keeps its earlier value, null on a fresh start.
                        if (!task.isSuccessful()) {
                            Log.w("Error:", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        token = task.getResult();

                        // Log it
                        String msg = getString(R.string.msg_token_fmt, token);
                        Log.d("Token:", msg);
                    }
                });


        editTextTel = findViewById(R.id.editTextNumber);
        editTextPwd = findViewById(R.id.editTextPassword);
        loginButton = findViewById(R.id.button);
        rememberMe = findViewById(R.id.remember_me_checkbox);

        progressBar = findViewById(R.id.progressBar);
        loadImage = findViewById(R.id.load_image);
        // Both loading views stay hidden until a request is sent; every reply path hides them
        // again.
        progressBar.setVisibility(View.GONE);
        loadImage.setVisibility(View.GONE);

        textViewPrivacyPolicy = findViewById(R.id.textViewPrivacyPolicy);
        // Makes links in the policy text respond to taps.
        textViewPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        activity = this;


        rememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Unchecking turns the fields white again; checking never turns them yellow,
                // because yellow is set only at startup when credentials were remembered.
                if (!isChecked){
                    editTextTel.setBackgroundColor(Color.parseColor("#ffffff"));
                    editTextPwd.setBackgroundColor(Color.parseColor("#ffffff"));

                }
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        tel = sharedPref.getString("tel", "");
        pwd = sharedPref.getString("pwd", "");

        // Fields are filled in only when both values are stored, and that also checks the box.
        if(!tel.equals("") && !pwd.equals(""))
        {
            editTextTel.setBackgroundColor(Color.parseColor("#fbffa3"));
            editTextPwd.setBackgroundColor(Color.parseColor("#fbffa3"));
            rememberMe.setChecked(true);
            editTextTel.setText(tel);
            editTextPwd.setText(pwd);
        }

        sender = new RequestSender(this, this);
        params = new HashMap<>();
        params.put("login", "");

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is empty after trimming only shows a toast; no request is sent.
                if(editTextTel.getText().toString().trim().equals("") || editTextPwd.getText().toString().trim().equals("")) {
                    Toast.makeText(activity.getApplicationContext(), "Bütün alanlar dolu olmalıdır!", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The trimmed text is sent, while onResponse stores the untrimmed field text.
                    params.put("musteri_tel", editTextTel.getText().toString().trim());
                    params.put("musteri_sifre", editTextPwd.getText().toString().trim());
                    params.put("device_id", token);
                    progressBar.setVisibility(View.VISIBLE);
                    loadImage.setVisibility(View.VISIBLE);
                    sender.sendRequest(PHP_PAGE, params);
                }
            }
        });
    }


    /**
     * Copies the named JSON array into a String[] of the same length. A missing key or a non-array
     * value throws JSONException, which onResponse catches.
     */
    private String[] getStringJsonArray(JSONObject json, String arrayName) throws JSONException{
        JSONArray jsonArray = json.getJSONArray(arrayName);
        String [] stringArray = new String [jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++)
            stringArray[i] = jsonArray.getString(i);
        return stringArray;
    }

    @Override
    public void onResponse(String response) {
        // Either plain-text marker means the login was rejected; any other body is parsed as JSON
        // below.
        if("obrinia_ERROR".equals(response) || "session_error".equals(response)) {
            Toast.makeText(activity.getApplicationContext(), "Yanlış kullanıcı adı veya şifre!", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            loadImage.setVisibility(View.GONE);
        }
        else {
            //Editing(updating) Sharedpreferences values (tel;pwd)
            if(rememberMe.isChecked()) {
                // Credentials are stored before the body is parsed, so they are kept even if
                // parsing then fails. commit writes synchronously.
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("tel", editTextTel.getText().toString());
                editor.putString("pwd", editTextPwd.getText().toString());
                editor.commit();
                Log.d("savedPrefTel", editTextTel.getText().toString());
            } else {
                // Removing both keys leaves the fields empty on the next start.
                sharedPref.edit().remove("tel").remove("pwd").commit();
            }

            try {

                JSONObject json = new JSONObject(response);
                pharmacist = json.getString("eczaciAdSoyad");
                pharmacy = json.getString("eczaneAd");

                profile_photo_url = json.getString("profilFoto");
                devices = getStringJsonArray(json, "devices");
                devices_type = getStringJsonArray(json, "devicesType");
                calibration_expiry = getStringJsonArray(json, "calibration_expiry");
                popUpAdPhotoURL = json.getString("popUpAdPhotoURL");
                popUpAdDirectURL = json.getString("popUpAdDirectURL");
                popUpAdVideoURL = json.getString("popUpAdVideoURL");
                // sdf.parse gives midnight at the start of the expiry day, and TimeUnit truncates
                // toward zero. With the time at 14:00 and an expiry three days later, the
                // difference is 2 days 10 hours, so days is 2 and the "ends in 2 days" text is
                // used. An expiry of today gives minus 14 hours, so days is 0, which takes the
                // else branch and reports 0 days since expiry. A date that doesn't match
                // yyyy-MM-dd throws ParseException.
                for(int i = 0; i < calibration_expiry.length; i++)
                {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    Date currentDate = new Date();

                    Date expiryDate = sdf.parse(calibration_expiry[i]);

                    long difference = expiryDate.getTime() - currentDate.getTime();
                    long days = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
                    if(days > 0)
                        calibration_expiry[i] = String.format("Kalibrasyon süresi %d gün sonra bitiyor.", days);
                    else
                        calibration_expiry[i] = String.format("Kalibrasyon süresi biteli %d gün oldu.", Math.abs(days));
                }

                obriniaApplication.setPharmacist(pharmacist);
                obriniaApplication.setPharmacy(pharmacy);
                obriniaApplication.setProfilePhotoUrl(profile_photo_url);
                obriniaApplication.setDevices(devices);
                obriniaApplication.setDevicesType(devices_type);
                obriniaApplication.setCalibrationExpiry(calibration_expiry);
                // The first device starts out selected; an empty devices array throws
                // ArrayIndexOutOfBoundsException here, and the catch below handles it.
                obriniaApplication.setSelectedDeviceId(devices[0]);
                obriniaApplication.setSelectedDeviceType(devices_type[0]);
                obriniaApplication.setSelectedDeviceIndex(0);


                // set notifications - True by default!
                String notificationsJsonStr = sharedPref.getString("notifications_json", "");
                // Defaults are written only when no map is stored yet. The stored map is then left
                // as it is on later logins, so a device first listed later has no entry, and
                // MyFirebaseMessagingService drops its messages.
                if(notificationsJsonStr.equals("")) {
                    HashMap<String, Map<String, Boolean>> notificationsMap = new HashMap<>();
                    for (int i = 0; i < devices.length; i++) {
                        String deviceId = devices[i];
                        String deviceType = devices_type[i];
                        Map<String, Boolean> deviceNotifications = new HashMap<>();
                        deviceNotifications.put("notifications_on", true);
                        deviceNotifications.put("notifications_at_night", true);
                        // Each known type adds the sensor switches it has; an unknown type gets
                        // only the two general switches. The service shows a message only when the
                        // switch named by its notification_type is true, so a missing key counts
                        // as off.
                        switch (deviceType) {
                            case "FR01":
                                deviceNotifications.put("dolap", true);
                                deviceNotifications.put("ortam", true);
                                deviceNotifications.put("nem", true);
                                break;
                            case "FR02":
                                deviceNotifications.put("dolap", true);
                                deviceNotifications.put("ortam", true);
                                deviceNotifications.put("nem", true);
                                break;
                            case "FR03-O":
                                deviceNotifications.put("ortam", true);
                                deviceNotifications.put("nem", true);
                                break;
                            case "FR03-D":
                                deviceNotifications.put("dolap", true);
                                break;
                            case "FR04-DD":
                                deviceNotifications.put("dolap", true);
                                deviceNotifications.put("dolap2", true);
                                break;
                            case "FR04-OO":
                                deviceNotifications.put("ortam", true);
                                deviceNotifications.put("nem", true);
                                deviceNotifications.put("ortam2", true);
                                deviceNotifications.put("nem2", true);
                                break;
                            case "FR05-O":
                                deviceNotifications.put("ortam", true);
                                deviceNotifications.put("nem", true);
                                break;
                            case "FR05-D":
                                deviceNotifications.put("dolap", true);
                                break;
                        }
                        notificationsMap.put(deviceId, deviceNotifications);
                    }
                    // org.json turns the nested maps into nested objects, giving one object per
                    // device id, each holding its boolean switches.
                    JSONObject notificationsJsonObject = new JSONObject(notificationsMap);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("notifications_json", notificationsJsonObject.toString());
                    editor.commit();
                }

                // The fallback text is applied after the application object has received the
                // original values, so only the static fields get it.
                if(pharmacist.equals("")) pharmacist = "Eczacı adı girilmemiş";
                if(pharmacy.equals("")) pharmacy = "Eczane adı girilmemiş";

                progressBar.setVisibility(View.GONE);
                loadImage.setVisibility(View.GONE);
                // A customer with a pop-up ad sees it first; AdActivity opens the main screen after.
                startActivity(new Intent(this, popUpAdPhotoURL.equals("") ? CustomerActivity.class : AdActivity.class));
                // Finishing takes the login screen off the back stack, so Back doesn't return to
                // it.
                activity.finish();
            }
            catch (JSONException | ParseException | ArrayIndexOutOfBoundsException e) {
                // A malformed answer, or an account with no device to show
                e.printStackTrace();
                // By this point the remembered credentials have already been saved or removed.
                Toast.makeText(activity.getApplicationContext(), "Bir hata meydana geldi.", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                loadImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Network failure: the credentials are not touched and the user can tap again.
        Toast.makeText(activity.getApplicationContext(), "Bağlantı hatası!", Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
        loadImage.setVisibility(View.GONE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume both copies are empty, so the prefill from onCreate stays; after a
        // pause the text captured in onPause is restored.
        if(!numberSaved.equals(""))
        {
            editTextTel.setText(numberSaved);
        }
        if(!pwdSaved.equals(""))
        {
            editTextPwd.setText(pwdSaved);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        numberSaved = editTextTel.getText().toString();
        pwdSaved = editTextPwd.getText().toString();
    }
}
