/*
 * Shows the bonus rules as one plain TextView built in code, with no layout file, joining three
 * string resources with newlines.
 */
package com.zenbetra.hdch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbetra.dapp.R;

/**
 * The bonus centre's info tab: the bonus rules.
 */
public class HdcBonusInfoFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity() is non-null here because onCreateView runs while the fragment is attached.
        TextView view = new TextView(getActivity());
        view.setText(getString(R.string.hdc_usdt_info_detail_1) + "\n" + getString(R.string.hdc_usdt_info_detail_4)
                + "\n" + getString(R.string.hdc_usdt_info_detail_6));
        return view;
    }
}
