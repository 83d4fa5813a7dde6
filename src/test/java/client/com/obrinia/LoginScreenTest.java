package client.com.obrinia;

import static org.junit.Assert.assertNotNull;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obrinia.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    @Test
    public void launcherOpensWithItsLoginViews() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertNotNull((EditText) activity.findViewById(R.id.editTextNumber));
        assertNotNull((EditText) activity.findViewById(R.id.editTextPassword));
        assertNotNull((CheckBox) activity.findViewById(R.id.remember_me_checkbox));
        assertNotNull((Button) activity.findViewById(R.id.button));
    }
}
