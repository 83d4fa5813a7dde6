/*
 * Checks the calibration document section: for the first device it downloads a two-page PDF and
 * shows it, and for devices 1 and 2 it shows the no-document and error toasts.
 */
package client.com.obrinia;

import static client.com.obrinia.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.obrinia.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentTest {
    @Test
    public void theDocumentIsDownloadedOverHttpsAndShown() throws Exception {
        CustomerActivity activity = logIn(TEL, PASSWORD);
        nav(activity, R.id.nav_calibration_document);
        PDFView pdf = inSection(activity, CalibrationDocumentFragment.class, R.id.idPDFView);
        View loading = section(activity).getView().findViewById(R.id.load_image);
        // load_image is hidden when loading ends; the page count and the hidden progress bar then
        // show that the PDF was opened.
        await(() -> loading.getVisibility() == View.GONE);
        assertEquals(2, pdf.getPageCount());
        assertEquals(View.GONE, section(activity).getView().findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aDeviceWithNoDocumentOrOneTheServerLacksSaysSo() throws Exception {
        CustomerActivity activity = logIn(TEL, PASSWORD);
        nav(activity, R.id.nav_calibration_document);
        // Choosing a device while this section is open reloads the document for that device.
        chooseDevice(activity, 1);
        awaitToast("Belge bulunamadı.");
        // the server names a file that it cannot send: the loading views come down with a message
        chooseDevice(activity, 2);
        awaitToast("Bir hata meydana geldi.");
        assertEquals(View.GONE, section(activity).getView().findViewById(R.id.load_image).getVisibility());
    }
}
