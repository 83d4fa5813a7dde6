/*
 * Shows and edits the logged-in customer's profile. When its view is built it asks the server for
 * the stored details through the shared RequestSender, fills the form from the JSON answer, and
 * posts the edited fields back when the update button is pressed. Both requests come back through
 * the single onResponse, so the isUpdating flag tells which request an answer belongs to. The
 * fragment registers as the sender's listener when its view is built and unregisters when the view
 * is destroyed. Field contents are copied to string fields in onPause and written back in
 * onResume.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.obrinia.client.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment implements RequestListener {
    /**
     * Spinner positions index this array directly: the chosen position is sent as the city name on
     * update, and the city from the server is matched against it to pick a position.
     */
    private static final String[] cityList = {"Adana", "Adıyaman", "Afyon", "Ağrı", "Amasya", "Ankara", "Antalya", "Artvin", "Aydın", "Balıkesir", "Bilecik", "Bingöl", "Bitlis", "Bolu", "Burdur", "Bursa", "Çanakkale", "Çankırı", "Çorum", "Denizli", "Diyarbakır", "Edirne", "Elazığ", "Erzincan", "Erzurum", "Eskişehir", "Gaziantep", "Giresun", "Gümüşhane", "Hakkari", "Hatay", "Isparta", "Mersin", "İstanbul", "İzmir", "Kars", "Kastamonu", "Kayseri", "Kırklareli", "Kırşehir", "Kocaeli", "Konya", "Kütahya", "Malatya", "Manisa", "K.maraş", "Mardin", "Muğla", "Muş", "Nevşehir", "Niğde", "Ordu", "Rize", "Sakarya", "Samsun", "Siirt", "Sinop", "Sivas", "Tekirdağ", "Tokat", "Trabzon", "Tunceli", "Şanlıurfa", "Uşak", "Van", "Yozgat", "Zonguldak", "Aksaray", "Bayburt", "Karaman", "Kırıkkale", "Batman", "Şırnak", "Bartın", "Ardahan", "Iğdır", "Yalova", "Karabük", "Kilis", "Osmaniye", "Düzce"};

    private Spinner citySpinner;
    private EditText pharmacyEditText, pharmacistEditText, mailEditText, phoneNumberEditText, districtEditText, addressEditText;
    private ImageView loadImage;
    private Button updateButton;
    private RequestSender sender;
    private HashMap<String, String> params;
    private ProgressBar progressBar;
    /**
     * Kept current by the spinner listener and set to 0 when nothing is selected, so an update
     * then sends the first entry.
     */
    private int selectedCityPosition;
    /**
     * True from sending an update until its answer arrives; while it is false, any answer is
     * treated as the profile load.
     */
    private boolean isUpdating = false;
    /**
     * Copies taken in onPause; an empty string means onResume does not restore that field.
     */
    private String pharmacyEditTextSaved = "", pharmacistEditTextSaved = "", phoneNumberEditTextSaved = "", mailEditTextSaved = "", districtEditTextSaved = "", addressEditTextSaved = "";
    /**
     * -1 means nothing was saved; getSelectedItemPosition also yields -1 when the spinner has no
     * selection, so onResume skips that case as well.
     */
    private int citySpinnerSaved = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        // The sender is static on LoginActivity and shared, so setting this fragment as listener
        // replaces whichever screen was receiving answers before.
        sender = LoginActivity.sender;
        sender.setListener(this);
        params = new HashMap<>();
        params.put("musteri_kisisel", "");
        // The request is sent before the views are looked up. This works because Volley posts the
        // answer to the main thread, which cannot run it until this method has returned and the
        // fields are assigned.
        sender.sendRequest(LoginActivity.PHP_PAGE, params);

        pharmacyEditText = view.findViewById(R.id.pharmacy_edit_text);
        pharmacistEditText = view.findViewById(R.id.pharmacist_edit_text);
        mailEditText = view.findViewById(R.id.mail_edit_text);
        phoneNumberEditText = view.findViewById(R.id.phone_number_edit_text);
        citySpinner = view.findViewById(R.id.city_spinner);
        districtEditText = view.findViewById(R.id.district_edit_text);
        addressEditText = view.findViewById(R.id.address_edit_text);
        updateButton = view.findViewById(R.id.update_button);
        progressBar = view.findViewById(R.id.progressBar);
        loadImage = view.findViewById(R.id.load_image);

        ((CustomerActivity) getActivity()).setTitle("Profil İşlemleri");

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCityPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedCityPosition = 0;
            }
        });
        // The adapter keeps the order of cityList, so an adapter position equals the array index.
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, cityList);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityAdapter);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mail is not part of the blank check, so it may be sent empty.
                if(!FieldChecker.checkBlankFields(pharmacyEditText, pharmacistEditText, phoneNumberEditText, districtEditText, addressEditText)){
                    Toast.makeText(getActivity().getApplicationContext(), "Bütün alanlar dolu olmalıdır!", Toast.LENGTH_SHORT).show();
                } else {
                    // A new map is built rather than clearing the old one, because a queued
                    // request reads its params only when it runs; changing the earlier map could
                    // alter a request still in flight.
                    params = new HashMap<>();
                    params.put("musteri_guncelle", "");
                    params.put("eczane", pharmacyEditText.getText().toString());
                    params.put("adsoyad", pharmacistEditText.getText().toString());
                    params.put("tel", phoneNumberEditText.getText().toString());
                    params.put("email", mailEditText.getText().toString());
                    params.put("adres", addressEditText.getText().toString());
                    params.put("il", cityList[selectedCityPosition]);
                    params.put("ilce", districtEditText.getText().toString());
                    sender.sendRequest(LoginActivity.PHP_PAGE, params);
                    // Set after sending, which still comes first because Volley delivers on the
                    // main thread, so the answer cannot arrive before this flag is true.
                    isUpdating = true;
                }
            }
        });

        return view;
    }

    @Override
    public void onResponse(String response) {
        // The load answer is a JSON object with the keys eczane, adsoyad, email, tel, il, ilce and
        // adres. A missing key or non-JSON text throws and shows an error toast, and fields filled
        // before the failure keep their new text.
        if(!isUpdating){
            try {
                JSONObject jsonObject = new JSONObject(response);
                pharmacyEditText.setText(jsonObject.getString("eczane"));
                pharmacistEditText.setText(jsonObject.getString("adsoyad"));
                mailEditText.setText(jsonObject.getString("email"));
                phoneNumberEditText.setText(jsonObject.getString("tel"));
                // Matches the server's il value against the list without regard to case: "ankara"
                // matches "Ankara" and selects position 5. With no match the spinner keeps its
                // current selection.
                for(int i = 0; i < cityList.length; i++){
                    if(cityList[i].trim().toLowerCase().equals(jsonObject.getString("il").toLowerCase())){
                        citySpinner.setSelection(i);
                        break;
                    }
                }
                districtEditText.setText(jsonObject.getString("ilce"));
                addressEditText.setText(jsonObject.getString("adres"));
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity().getApplicationContext(), "Bir hata meydana geldi.", Toast.LENGTH_SHORT).show();
            }
            // The loading indicators are hidden whether parsing worked or not.
            progressBar.setVisibility(View.GONE);
            loadImage.setVisibility(View.GONE);
        } else {
            // Success is judged only by the answer equalling update_success after trimming and
            // lowercasing. On success the activity's pharmacist and pharmacy labels are refreshed
            // from the form.
            if(response.trim().toLowerCase().equals("update_success")){
                Toast.makeText(getActivity().getApplicationContext(), "Başarıyla güncellendi", Toast.LENGTH_SHORT).show();
                ((CustomerActivity) getActivity()).setPharmacistText(pharmacistEditText.getText().toString());
                ((CustomerActivity) getActivity()).setPharmacyText(pharmacyEditText.getText().toString());
            } else {
                Toast.makeText(getActivity().getApplicationContext(), "Güncelleme sırasında bir hata oluştu", Toast.LENGTH_SHORT).show();
            }
            // Reset so the next answer is read as a profile load again.
            isUpdating = false;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Hides the loading indicators the same way a load answer does.
        Toast.makeText(getActivity().getApplicationContext(), "Bağlantı hatası!", Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
        loadImage.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The sender is shared: an answer that comes after this screen has gone must not reach it.
        sender.removeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        pharmacyEditTextSaved = pharmacyEditText.getText().toString();
        pharmacistEditTextSaved = pharmacistEditText.getText().toString();
        phoneNumberEditTextSaved = phoneNumberEditText.getText().toString();
        mailEditTextSaved = mailEditText.getText().toString();
        // Saved as a position, so it maps back to the same cityList entry on resume.
        citySpinnerSaved = citySpinner.getSelectedItemPosition();
        districtEditTextSaved = districtEditText.getText().toString();
        addressEditTextSaved = addressEditText.getText().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only non-empty copies are written back. A field that was empty at pause keeps what it
        // holds at resume, such as text a load answer filled in meanwhile.
        if(!pharmacyEditTextSaved.equals("")){
            pharmacyEditText.setText(pharmacyEditTextSaved);
        }
        if(!pharmacistEditTextSaved.equals("")){
            pharmacistEditText.setText(pharmacistEditTextSaved);
        }
        if(!phoneNumberEditTextSaved.equals("")){
            phoneNumberEditText.setText(phoneNumberEditTextSaved);
        }
        if(!mailEditTextSaved.equals("")){
            mailEditText.setText(mailEditTextSaved);
        }
        if(citySpinnerSaved != -1){
            citySpinner.setSelection(citySpinnerSaved);
        }
        if(!districtEditTextSaved.equals("")){
            districtEditText.setText(districtEditTextSaved);
        }
        if(!addressEditTextSaved.equals("")){
            addressEditText.setText(addressEditTextSaved);
        }
    }
}
