/*
 * Shows the band heart-rate tab with its buy control hidden, leaving the start control, which
 * opens BandHeartRateCheckActivity. The layout must contain views cc_buy and cc_start, since both
 * are looked up and used without null checks.
 */
package com.zenbetra.Measure.heartrate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbetra.Common.BaseFragment.CCCheckFragment;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.Measure.wristband.BandHeartRateCheckActivity;
import com.zenbetra.dapp.R;

/**
 * The band tab outside China: starts the band's heart rate check; the health coin store of the
 * Chinese tab (HeartRateMeasureDeviceFragment2) is not offered.
 */
public class HeartRateMeasureDeviceFragment extends CCCheckFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With no parent passed, the layout parameters of the XML root are not applied; the
        // returned view is attached by the fragment manager.
        return inflater.inflate(R.layout.fragment_measure_heartrate_devices2, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.cc_buy).setVisibility(View.GONE);
        view.findViewById(R.id.cc_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.open(getActivity(), BandHeartRateCheckActivity.class);
            }
        });
    }
}
