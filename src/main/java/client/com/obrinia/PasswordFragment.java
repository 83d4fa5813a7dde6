/*
 * Lets the user change their password: three text fields are checked for blanks, then the old
 * password and the new one typed twice are sent through the shared request sender. The server's
 * answer arrives in onResponse as a keyword that picks a message; on success the new password is
 * stored under "pwd" in the default shared preferences. The typed text is copied to fields in
 * onPause and put back in onResume, so it survives the view being paused.
 */
package client.com.obrinia;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.obrinia.client.R;

import java.util.HashMap;

public class PasswordFragment extends Fragment implements RequestListener {

    private View view;

    private EditText oldPassword;
    private EditText newPassword1;
    private EditText newPassword2;
    private Button saveButton;

    private RequestSender sender;
    private HashMap<String,String> params;

    private SharedPreferences sharedPref;
    /**
     * Holds the new password as typed at click time, stored in preferences only after the server
     * confirms the update.
     */
    private String newPwd = null;

    /**
     * Copies of the three fields taken in onPause; they start as null, which setText shows as an
     * empty field.
     */
    private String oldPwdSaved;
    private String newPwd1Saved;
    private String newPwd2Saved;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_password, container, false);

        ((CustomerActivity) getActivity()).setTitle("Şifre İşlemleri");
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        oldPassword = findViewById(R.id.old_password);
        newPassword1 = findViewById(R.id.new_password_1);
        newPassword2 = findViewById(R.id.new_password_2);

        saveButton = findViewById(R.id.save_button);

        // Registers with the sender shared through LoginActivity; onDestroyView removes this
        // listener again.
        sender = LoginActivity.sender;
        sender.setListener(this);

        params = new HashMap<>();
        // The map is kept across clicks: this key is sent with every request, and the three value
        // entries are overwritten on each click.
        params.put("sifre_guncelle", "");

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When FieldChecker reports a blank field, no request is sent.
                if(!FieldChecker.checkBlankFields(oldPassword,newPassword1,newPassword2)){
                    Toast.makeText(getActivity().getApplicationContext(), "Şifre boş olamaz!",
                            Toast.LENGTH_SHORT).show();
                } else {
                        params.put("eski_sifre", oldPassword.getText().toString());
                        params.put("yeni_sifre1", newPassword1.getText().toString());
                        params.put("yeni_sifre2", newPassword2.getText().toString());
                        // Taken from the first new field only; the server receives both copies to
                        // compare.
                        newPwd = newPassword1.getText().toString();
                        sender.sendRequest(LoginActivity.PHP_PAGE, params);
                }
            }
        });
        return view;
    }

    /**
     * Looks up views in the layout inflated in onCreateView, so it only works after view has been
     * set there.
     */
    private <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    @Override
    public void onResponse(String response) {
        // Each answer is trimmed and lower-cased before matching; an answer matching none of the
        // five keywords shows no message.
        if(response.trim().toLowerCase().equals("update_success")) {
            Toast.makeText(getActivity().getApplicationContext(), "Başarıyla güncellendi",
                    Toast.LENGTH_SHORT).show();
            SharedPreferences.Editor editor = sharedPref.edit();
            // The stored password changes only on a confirmed update, never on an error reply.
            editor.putString("pwd", newPwd);
            editor.commit();
        } else if(response.trim().toLowerCase().equals("update_error")) {
            Toast.makeText(getActivity().getApplicationContext(), "Güncelleme sırasında bir hata oluştu",
                    Toast.LENGTH_SHORT).show();
        } else if(response.trim().toLowerCase().equals("yetersiz_karakter")) {
            Toast.makeText(getActivity().getApplicationContext(), "En az 6 karakter içeren bir şifre giriniz",
                    Toast.LENGTH_SHORT).show();
        } else if(response.trim().toLowerCase().equals("uyumsuz_sifre")){
            Toast.makeText(getActivity().getApplicationContext(), "İki şifre uyumlu olmalıdır",
                    Toast.LENGTH_SHORT).show();
        } else if(response.trim().toLowerCase().equals("mukerrerkayit")){
            // The keyword "mukerrerkayit" is shown to the user as a wrong old password.
            Toast.makeText(getActivity().getApplicationContext(), "Girilen eski şifre yanlış",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any transport-level failure from the sender gives the same generic connection message.
        Toast.makeText(getActivity().getApplicationContext(), "Bağlantı hatası!",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The sender is shared: an answer that comes after this screen has gone must not reach it.
        sender.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores what onPause saved, so text typed before the fragment was paused comes back.
        oldPassword.setText(oldPwdSaved);
        newPassword1.setText(newPwd1Saved);
        newPassword2.setText(newPwd2Saved);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captured here and restored in onResume; example: "abc" typed in the old-password field
        // is still there after the screen returns.
        oldPwdSaved = oldPassword.getText().toString();
        newPwd1Saved = newPassword1.getText().toString();
        newPwd2Saved = newPassword2.getText().toString();
    }
}
