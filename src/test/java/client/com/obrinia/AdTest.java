/*
 * Checks the ad screen that a login with the AD_TEL account leads to: its image loads, a tap on it
 * opens the campaign link in a viewer, and its close button moves on to the main screen.
 */
package client.com.obrinia;

import static client.com.obrinia.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.obrinia.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    @Test
    public void aCustomerWithAnAdSeesItFollowsItsLinkAndClosesItToTheMainScreen() throws Exception {
        LoginActivity login = launch();
        typeAndLogIn(login, AD_TEL, AD_PASSWORD);
        AdActivity ad = follow(login, AdActivity.class);
        ImageButton image = ad.findViewById(R.id.ad_image);
        // The image arrives later, so the test waits for a drawable; with an image ad, the video
        // view stays hidden.
        await(() -> image.getDrawable() != null);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.videoView).getVisibility());

        image.performClick();
        Intent link = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://kampanya.example/soguk-zincir", link.getDataString());

        ad.findViewById(R.id.close_image_button).performClick();
        follow(ad, CustomerActivity.class);
    }
}
