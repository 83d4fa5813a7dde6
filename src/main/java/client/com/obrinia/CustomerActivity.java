/*
 * Main screen after login. It holds a navigation drawer with a device spinner, and a fragment
 * container whose current fragment is tracked in lastFragment. Drawer taps go through navSelected,
 * which removes the current fragment, adds the chosen one and records a tag. When a different
 * device is picked in the spinner, that tag decides which screen is rebuilt. Screens showing
 * device data give way to CalibrationFragment whenever the header's calibration text ends in
 * "oldu.". The activity also opens the calendar dialog for fragments and lets them set the toolbar
 * title and header texts.
 */
package client.com.obrinia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.obrinia.client.R;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class CustomerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, RequestListener
{

    private Menu menu;
    private Spinner navSpinner;
    private Toolbar toolbar;
    private TextView pharmacyTextView;
    private TextView pharmacistTextView;
    private TextView textViewKalib;
    private ImageButton adImageButton;
    private ObriniaApplication obriniaApplication;
    private ImageView profileImageView;
    /**
     * Names the drawer screen currently shown. The spinner listener branches on it, and it starts
     * as "gunluk" to match the DailyFragment added in onCreate.
     */
    private String fragment_tag = "gunluk";

    private FragmentManager fragmentManager;
    /**
     * The fragment currently in the container. switchTo and navSelected remove it before adding
     * the next one, and addFragment updates it.
     */
    private Fragment lastFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        obriniaApplication = (ObriniaApplication) getApplication();

        fragmentManager = getSupportFragmentManager();
        // The daily screen is added before the toolbar and drawer are set up and matches the
        // initial fragment_tag.
        addFragment(new DailyFragment());

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        NavigationView navigationView = findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        pharmacyTextView = headerView.findViewById(R.id.pharmacyTextView);
        pharmacistTextView = headerView.findViewById(R.id.pharmacistTextView);
        profileImageView = headerView.findViewById(R.id.profile_photo_nav);
        textViewKalib = headerView.findViewById(R.id.textViewKalib);
        pharmacyTextView.setText(LoginActivity.pharmacy);
        pharmacistTextView.setText(LoginActivity.pharmacist);
        // The expiry text for the selected device index. Its "oldu." ending is the check that
        // switchTo and navSelected callers use to choose the calibration screen.
        textViewKalib.setText(obriniaApplication.getCalibrationExpiry()[obriniaApplication.getSelectedDeviceIndex()]);
        if (!LoginActivity.profile_photo_url.equals(""))
        {
            Picasso.get().load(LoginActivity.profile_photo_url).error(R.drawable.default_user).into(profileImageView);
        }
        else
        {
            Drawable profilePhoto = AppCompatResources.getDrawable(getApplication().getApplicationContext(),R.drawable.default_user);
            profileImageView.setImageDrawable(profilePhoto);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
        // The spinner lives inside the drawer menu as the action view of the nav_spinner item.
        navSpinner = (Spinner) navigationView.getMenu().findItem(R.id.nav_spinner).getActionView();
        final String devices[] = obriniaApplication.getDevices();
        navSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView,  View view, int position, long id)
            {
                // Stores the chosen device's index, id and type, each read from its array at the
                // same position, so fragments created below work with the new device.
                obriniaApplication.setSelectedDeviceIndex(position);
                obriniaApplication.setSelectedDeviceId(obriniaApplication.getDevices()[position]);
                obriniaApplication.setSelectedDeviceType(obriniaApplication.getDevicesType()[position]);
                textViewKalib.setText(obriniaApplication.getCalibrationExpiry()[position]);
                if (fragment_tag.equals("gunluk"))
                {
                    // Text ending in "oldu." is the case where this device gets the calibration
                    // screen instead of its data.
                    if (textViewKalib.getText().toString().endsWith("oldu."))
                    {
                        switchTo(new CalibrationFragment());
                    }
                    else
                    {
                        // switchTo and then navSelected each remove the current fragment and add a
                        // new DailyFragment. refreshFragment is then given the new device id.
                        switchTo(new DailyFragment());
                        navSelected(R.id.nav_daily);
                        DailyFragment.refreshFragment(obriniaApplication.getSelectedDeviceId());
                    }
                }
                else if (fragment_tag.equals("veri"))
                {
                    // Called before either branch, so it runs whether or not the calibration text
                    // ends in "oldu.".
                    DataFragment.clearTable();
                    if (textViewKalib.getText().toString().endsWith("oldu."))
                    {
                        switchTo(new CalibrationFragment());
                    }
                    else
                    {
                        navSelected(R.id.nav_data);
                    }
                }
                else if (fragment_tag.equals("nav_calibration_document"))
                {
                    // Re-adding the document screen makes it request the document of the newly
                    // selected device, because it reads the selected id in onCreateView.
                    navSelected(R.id.nav_calibration_document);
                }
                else if (fragment_tag.equals("nav_device_settings"))
                {
                    navSelected(R.id.nav_device_settings);
                }
                else if (fragment_tag.equals("nav_notifications"))
                {
                    // For the profile and password tags no branch matches, so the current screen
                    // stays as it is.
                    switchTo(new NotificationSettingsFragment());
                    navSelected(R.id.nav_notifications);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, devices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        navSpinner.setAdapter(adapter);

    }



    public void switchTo(Fragment frag)
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Removal and addition are separate transactions. commitAllowingStateLoss lets the removal
        // go through even after the activity state has been saved.
        ft.remove(lastFragment);
        ft.commitAllowingStateLoss();
        addFragment(frag);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

    }



    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else
        {
            // With the drawer closed, the back key sends the whole task to the background instead
            // of finishing this activity.
            moveTaskToBack(true);
        }
    }

    private void addFragment(Fragment fragment) {
        // Set before committing so that the next switchTo or navSelected removes this fragment.
        lastFragment = fragment;
        FragmentTransaction trx = fragmentManager.beginTransaction();
        trx.add(R.id.fragment_container, fragment);
        trx.commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    public boolean navSelected(int id)
    {
        // The spinner is itself a menu entry; tapping it returns early so the current screen is
        // not removed.
        if (id == R.id.nav_spinner)
        {
            return true;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The current screen is removed before the id is checked, so an id with no branch below
        // leaves the container without a fragment.
        ft.remove(lastFragment);
        ft.commitAllowingStateLoss();

        // Handle navigation view item clicks here.
        if (id == R.id.nav_daily)
        {
            if (textViewKalib.getText().toString().endsWith("oldu."))
            {
                addFragment(new CalibrationFragment());
            }
            else
            {
                addFragment(new DailyFragment());
            }
            fragment_tag = "gunluk";
        }

        else if (id == R.id.nav_data)
        {
            if (textViewKalib.getText().toString().endsWith("oldu."))
            {
                addFragment(new CalibrationFragment());
            }
            else
            {
                addFragment(new DataFragment());
            }
            fragment_tag = "veri";
        }

         else if(id == R.id.nav_profile) {
             addFragment(new ProfileFragment());
             fragment_tag = "nav_profile";
        }

        else if(id == R.id.nav_password) {
            fragment_tag = "nav_password";
            addFragment(new PasswordFragment());
        }

        else if(id == R.id.nav_notifications) {
            fragment_tag = "nav_notifications";
            addFragment(new NotificationSettingsFragment());
        }

        else if(id == R.id.nav_logout) {
            // Deletes the stored notifications_json entry; commit writes it synchronously before
            // the activity moves on.
            SharedPreferences.Editor editor = LoginActivity.sharedPref.edit();
            editor.remove("notifications_json");
            editor.commit();

            HashMap<String, String> params = new HashMap<>();
            params.put("logout","");
            // The logout request is sent and the listener is cleared right after, so no screen
            // receives its reply.
            LoginActivity.sender.sendRequest(LoginActivity.PHP_PAGE, params);
            LoginActivity.sender.setListener(null);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        else if (id == R.id.nav_calibration_document)
        {
            fragment_tag = "nav_calibration_document";
            addFragment(new CalibrationDocumentFragment());
        }
        else if (id == R.id.nav_device_settings)
        {
            fragment_tag = "nav_device_settings";
            addFragment(new DeviceSettingsFragment());
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        return navSelected(id);
    }


    public void showCalendarDialog(DialogFragmentInteractionListener listener)
    {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // An earlier calendar dialog with the same tag is removed in the same transaction, so a
        // second call replaces it instead of stacking another.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("fragment_calendar_dialog");
        if (prev != null)
        {
            fragmentTransaction.remove(prev);
        }
        // On the back stack, the back key pops this transaction and closes the dialog.
        fragmentTransaction.addToBackStack(null);
        CalendarDialogFragment dialogFragment = new CalendarDialogFragment();
        dialogFragment.setListener(listener);
        dialogFragment.show(fragmentTransaction, "fragment_calendar_dialog");
    }

    public void removeDialog()
    {
        // Expects the dialog that showCalendarDialog opened under this tag to still be present.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("fragment_calendar_dialog");
        ((DialogFragment) dialog).dismiss();
        getSupportFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
    }


    public void setTitle(String title)
    {
        // Writes the toolbar directly; CalibrationDocumentFragment, for example, calls this with
        // the device id and type.
        toolbar.setTitle(title);
    }

    public void setPharmacyText(String text)
    {
        pharmacyTextView.setText(text);
    }

    public void setPharmacistText(String text)
    {
        pharmacistTextView.setText(text);
    }

    /**
     * Both RequestListener callbacks here leave any reply or error without effect.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(String response) {

    }
}
