/*
 * Exercises the profile and password sections of the main screen for the TEL account through
 * AppTestSupport's helpers: log in, open a section from the drawer, fill its form, then wait for
 * the toast that answers it. Both tests change data kept on the server and set it back before they
 * end, the profile to its starting district and pharmacy name and the password to PASSWORD,
 * because later tests log in with the same account and assert those values.
 */
package client.com.obrinia;

import static client.com.obrinia.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obrinia.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Profile and password, on the first customer, whom they change back at the end. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Replaces, not appends, the text of the EditText with that id inside the form; an id the form
     * lacks ends in a NullPointerException here rather than an assertion.
     */
    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Fills all three fields before the one click, so each case overwrites whatever the previous
     * case left in the form.
     */
    private static void changePassword(View form, String old, String new1, String new2) {
        type(form, R.id.old_password, old);
        type(form, R.id.new_password_1, new1);
        type(form, R.id.new_password_2, new2);
        form.findViewById(R.id.save_button).performClick();
    }

    @Test
    public void profileLoadsUpdatesTheServerAndTheDrawerHeader() throws Exception {
        CustomerActivity activity = logIn(TEL, PASSWORD);
        nav(activity, R.id.nav_profile);
        // nav has already waited for the section's requests through quiet, so the values asserted
        // next are the server's profile answer, not the empty form.
        EditText pharmacy = inSection(activity, ProfileFragment.class, R.id.pharmacy_edit_text);
        View form = section(activity).getView();
        assertEquals("Merkez Eczanesi", pharmacy.getText().toString());
        assertEquals("Ankara", ((Spinner) form.findViewById(R.id.city_spinner)).getSelectedItem());

        // A district of one space counts as empty, so the update is refused with the all-fields
        // toast.
        type(form, R.id.district_edit_text, " ");
        form.findViewById(R.id.update_button).performClick();
        awaitToast("Bütün alanlar dolu olmalıdır!");

        type(form, R.id.district_edit_text, "Keçiören");
        type(form, R.id.pharmacy_edit_text, "Yeni Merkez Eczanesi");
        form.findViewById(R.id.update_button).performClick();
        awaitToast("Başarıyla güncellendi");
        // A successful update also changes the drawer header's pharmacy name, not only the form.
        assertEquals("Yeni Merkez Eczanesi", ((TextView) activity.findViewById(R.id.pharmacyTextView)).getText().toString());
        // Leaving and reopening the section loads the profile again, so reading the new district
        // back shows that the server stored it.
        nav(activity, R.id.nav_daily);
        nav(activity, R.id.nav_profile);
        EditText district = inSection(activity, ProfileFragment.class, R.id.district_edit_text);
        await(() -> district.getText().toString().equals("Keçiören"));

        // Puts back the starting district and pharmacy name; quiet waits for that request so the
        // next test does not begin while it is still on its way.
        type(section(activity).getView(), R.id.district_edit_text, "Çankaya");
        type(section(activity).getView(), R.id.pharmacy_edit_text, "Merkez Eczanesi");
        section(activity).getView().findViewById(R.id.update_button).performClick();
        quiet();
    }

    @Test
    public void passwordChangeAnswersEachCaseAndTheNewOneLogsIn() throws Exception {
        CustomerActivity activity = logIn(TEL, PASSWORD);
        nav(activity, R.id.nav_password);
        inSection(activity, PasswordFragment.class, R.id.save_button);
        View form = section(activity).getView();
        // Each row is old password, new password, its repeat, and the expected toast. The rows run
        // in order on one form and only the last succeeds, so the earlier ones must leave the
        // password as PASSWORD for that last row to pass.
        String[][] cases = {
                {"", "yenisifre", "yenisifre", "Şifre boş olamaz!"},
                {"yanlis", "yenisifre", "yenisifre", "Girilen eski şifre yanlış"},
                {PASSWORD, "yenisifre", "baskasifre", "İki şifre uyumlu olmalıdır"},
                {PASSWORD, "kisa", "kisa", "En az 6 karakter içeren bir şifre giriniz"},
                {PASSWORD, "yenisifre", "yenisifre", "Başarıyla güncellendi"}};
        for (String[] c : cases) {
            changePassword(form, c[0], c[1], c[2]);
            awaitToast(c[3]);
        }
        // sent holds every address queued since launch, the login included, so all of them must
        // have gone over HTTPS.
        assertTrue(sent.toString(), sent.stream().allMatch(url -> url.startsWith("https://")));
        assertEquals("yenisifre", PreferenceManager.getDefaultSharedPreferences(activity).getString("pwd", ""));

        // Logging in afresh with the new password shows the server kept it; the change that
        // follows restores PASSWORD for the other tests.
        CustomerActivity again = logIn(TEL, "yenisifre");
        nav(again, R.id.nav_password);
        inSection(again, PasswordFragment.class, R.id.save_button);
        changePassword(section(again).getView(), "yenisifre", PASSWORD, PASSWORD);
        awaitToast("Başarıyla güncellendi");
    }
}
