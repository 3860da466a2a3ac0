/*
 * Runs one round per entry of HUES. nextRound lays a 4x4 grid in that hue through
 * VisionColorGameFragment.fillTiles, with one square shifted by HUE_STEP. Any tap counts a miss
 * unless it hit the odd square, then advances mRound and calls nextRound again. After the last
 * round it stores the verdict, clears the grid, brings back the start view and opens the result
 * screen; the start view resets both counters.
 */
package com.zenbetra.Measure.vision;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.Common.BaseFragment.CCCheckFragment;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

/**
 * Colour weakness: one round per hue (red, yellow, green, cyan, blue, magenta) shows a grid with one
 * square a few degrees of hue off; tapping another square misses the round. Any miss gives the
 * cc_data_disnormal label, none cc_data_normal; the label is stored as "visonSeruo" and shown on
 * VisionSeruoResultActivity.
 */
public class VisionSeruoFragment extends CCCheckFragment {
    static final int[] HUES = {0, 60, 120, 180, 240, 300};
    /**
     * Hue offset of the odd square, in degrees.
     */
    static final int HUE_STEP = 12;

    private LinearLayout mGrid;
    private TextView mInfo;
    private View mStart;
    private int mRound;
    private int mMissed;

    private void nextRound() {
        // Only a run with zero misses gets the normal label.
        if (mRound == HUES.length) {
            String label = getResources().getString(mMissed == 0 ? R.string.cc_data_normal : R.string.cc_data_disnormal);
            DataWriter.writeDataWithExtra(getActivity(), "visonSeruo", label, "type:mobile;");
            Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
            mGrid.removeAllViews();
            mStart.setVisibility(View.VISIBLE);
            startActivity(new Intent(getActivity(), VisionSeruoResultActivity.class).putExtra("value", label));
            return;
        }
        mInfo.setText(getString(R.string.cc_vision_seruo_round, mRound + 1, HUES.length));
        // Saturation 0.6 and brightness 0.8 are fixed, so the squares differ in hue alone.
        float[] hsv = {HUES[mRound], 0.6f, 0.8f};
        int color = Color.HSVToColor(hsv);
        // Wraps past 360: 300 becomes 312 and 0 becomes 12.
        hsv[0] = (hsv[0] + HUE_STEP) % 360;
        VisionColorGameFragment.fillTiles(mGrid, 4, color, Color.HSVToColor(hsv), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap ends the round, whether it hits or misses.
                if (!(Boolean) v.getTag()) mMissed++;
                mRound++;
                nextRound();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_vision_color_grid, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGrid = (LinearLayout) view.findViewById(R.id.vision_color_grid);
        mInfo = (TextView) view.findViewById(R.id.vision_color_info);
        mInfo.setText(R.string.cc_vision_seruo_guide);
        mStart = view.findViewById(R.id.vision_color_start);
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStart.setVisibility(View.GONE);
                mRound = 0;
                mMissed = 0;
                nextRound();
            }
        });
    }
}
