package client.com.obrinia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obrinia.client.R;

/**
 * Shown in place of the daily and data screens when the selected device's calibration has expired.
 */
public class CalibrationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ObriniaApplication obriniaApplication = (ObriniaApplication) getActivity().getApplication();
        ((CustomerActivity) getActivity()).setTitle("Kalibrasyon [" + obriniaApplication.getSelectedDeviceId() + "]["
                + obriniaApplication.getSelectedDeviceType() + "]");
        return inflater.inflate(R.layout.fragment_calibration, container, false);
    }
}
