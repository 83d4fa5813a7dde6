/*
 * Shows the calibration certificate PDF for the selected device. onCreateView posts a request with
 * the device id through the shared LoginActivity.sender. onResponse reads a document address from
 * the JSON reply and either reports that no document exists or downloads it over HTTPS in a
 * background task. The downloaded stream is handed to the PDFView. The progress bar and curtain
 * image stay visible until loadComplete or one of the error paths hides them.
 */
package client.com.obrinia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.obrinia.client.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class CalibrationDocumentFragment extends Fragment implements RequestListener, OnLoadCompleteListener {

    private ObriniaApplication obriniaApplication;
    PDFView pdfView;
    private ProgressBar progressBar;
    private ImageView curtain;
    /**
     * Kept so the inner download task can register this fragment as the PDFView's load listener.
     */
    private  CalibrationDocumentFragment thisFragment;

    /**
     * Both parameters are ignored, and the arguments bundle stays empty.
     */
    public static CalibrationDocumentFragment newInstance(String param1, String param2) {

        CalibrationDocumentFragment fragment = new CalibrationDocumentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CalibrationDocumentFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onCreateView, which needs the selected device id and type for the
        // title and the request.
        obriniaApplication = (ObriniaApplication) getActivity().getApplication();
        thisFragment = this;
    }

    /**
     * Downloads on a background thread. Returns null on a non-200 status or an IOException, which
     * takes the loading views down with a message.
     */
    class RetrievePdfFromUrl extends AsyncTask<String, Void, InputStream> {

        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                }
            } catch (IOException e) {
                e.printStackTrace();

                return null;
            }
            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {
            if (inputStream == null) {
                // The download can finish after the fragment has left its activity; showError
                // builds its toast from getActivity, so it runs only while the fragment is added.
                if (isAdded())
                    showError();
                return;
            }

            // Once the PDF has been parsed, loadComplete on this fragment takes the loading views
            // down.
            pdfView.fromStream(inputStream).onLoad(thisFragment).load();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_calibration_document, container, false);
        ((CustomerActivity) getActivity()).setTitle("Kalibrasyon Belgesi [" + obriniaApplication.getSelectedDeviceId() + "][" + obriniaApplication.getSelectedDeviceType() + "]");

        pdfView = view.findViewById(R.id.idPDFView);
        progressBar = view.findViewById(R.id.progressBar);
        curtain = view.findViewById(R.id.load_image);

        // Both loading views start visible and are hidden by exactly one of loadComplete, the
        // not-found branch or showError.
        progressBar.setVisibility(View.VISIBLE);
        curtain.setVisibility(View.VISIBLE);

        HashMap<String,String> params = new HashMap<>();
        params.put("kalibrasyon_goster","");
        params.put("musteri_id",obriniaApplication.getSelectedDeviceId());
        // Registered before sending so that the reply arrives at onResponse of this fragment.
        LoginActivity.sender.setListener(this);
        LoginActivity.sender.sendRequest(LoginActivity.PHP_PAGE, params);

        return view;
    }

    @Override
    public void onResponse(String response) {
        try {

            JSONObject jsonObject = new JSONObject(response);

            String url = jsonObject.getString("kalibrasyonBelgesi");
            // A reply equal to this fixed address is treated as no document: the loading views
            // come down and a not-found toast is shown instead of a download.
            if(url.equals("www.server.example/"))
            {
                progressBar.setVisibility(View.GONE);
                curtain.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Belge bulunamadı.", Toast.LENGTH_SHORT).show();
            }
            else
            {
                new RetrievePdfFromUrl().execute("https://" + url);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Reached when the reply is not valid JSON or lacks the kalibrasyonBelgesi key.
            showError();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        showError();
    }

    /** Takes the loading views down and says the document could not be shown. */
    private void showError() {
        progressBar.setVisibility(View.GONE);
        curtain.setVisibility(View.GONE);
        Toast.makeText(getActivity(), "Bir hata meydana geldi.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The sender is shared: an answer that comes after this screen has gone must not reach it.
        LoginActivity.sender.removeListener(this);
    }

    @Override
    public void loadComplete(int nbPages) {
        // The page count is not used; reaching this method only means the stream rendered.
        progressBar.setVisibility(View.GONE);
        curtain.setVisibility(View.GONE);
    }
}
