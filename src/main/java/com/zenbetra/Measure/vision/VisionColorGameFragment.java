/*
 * Runs a timed odd-one-out game. The start view resets the score and the clock, draws the first
 * grid and posts a one-second tick. Each tap on the odd square raises the score and calls nextGrid
 * again, which sets the grid size and the colour gap from the score. The tick counts the shared
 * mSecondsLeft down and calls finishGame when it reaches zero. fillTiles is static and
 * package-visible, so the colour-weakness test lays out its grid with it too.
 */
package com.zenbetra.Measure.vision;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.Common.BaseFragment.CCCheckFragment;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

import java.util.Random;

/**
 * Colour game: in 60 seconds find as many times as possible the one square whose colour differs;
 * each find adds a point, a larger grid and a smaller difference. The score is stored as
 * "visonColorGame" and shown on VisionColorGameResultActivity.
 */
public class VisionColorGameFragment extends CCCheckFragment {
    /**
     * Length of one game in seconds; mSecondsLeft restarts from it on every start.
     */
    static final int SECONDS = 60;

    private final Random mRandom = new Random();
    private final Handler mHandler = new Handler();
    private LinearLayout mGrid;
    private TextView mInfo;
    private View mStart;
    private int mScore;
    private int mSecondsLeft;

    /** Fills grid with n x n squares of color, one (tagged TRUE) of oddColor; each square gets the listener. */
    static void fillTiles(LinearLayout grid, int n, int color, int oddColor, View.OnClickListener listener) {
        grid.removeAllViews();
        // Index of the odd tile in row-major order, from 0 to n*n-1; with n = 3, the value 5 lands
        // on row 1, column 2.
        int odd = new Random().nextInt(n * n);
        // Before layout the grid width is 0, so 240 dp is split instead; at density 2 with n = 4
        // each side is 120 px.
        int side = grid.getWidth() > 0 ? grid.getWidth() / n : (int) (240 * grid.getResources().getDisplayMetrics().density / n);
        for (int r = 0; r < n; r++) {
            LinearLayout row = new LinearLayout(grid.getContext());
            for (int c = 0; c < n; c++) {
                View tile = new View(grid.getContext());
                boolean isOdd = r * n + c == odd;
                tile.setBackgroundColor(isOdd ? oddColor : color);
                tile.setTag(isOdd);
                tile.setOnClickListener(listener);
                // Width 0 with weight 1 shares each row evenly; the height subtracts the 2 px
                // margins on both sides.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, side - 4, 1);
                lp.setMargins(2, 2, 2, 2);
                row.addView(tile, lp);
            }
            grid.addView(row);
        }
    }

    /**
     * Re-posts itself while time remains and ends the game on the tick that reaches zero, 60 ticks
     * after start.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSecondsLeft--;
            showInfo();
            if (mSecondsLeft > 0) {
                mHandler.postDelayed(this, 1000);
            } else {
                finishGame();
            }
        }
    };

    private void showInfo() {
        mInfo.setText(getString(R.string.cc_vision_color_game_info, mScore, mSecondsLeft));
    }

    private void nextGrid() {
        float[] hsv = {mRandom.nextInt(360), 0.5f + mRandom.nextFloat() * 0.4f, 0.5f + mRandom.nextFloat() * 0.3f};
        int color = Color.HSVToColor(hsv);
        // The odd square differs only in brightness. The gap starts at 0.25 and shrinks by 0.01
        // per point down to 0.03: score 10 gives 0.15, and score 22 or more gives 0.03.
        hsv[2] += Math.max(0.03f, 0.25f - mScore * 0.01f);
        // The grid gains a row and a column every three points: scores 0-2 give 2x2, 3-5 give 3x3,
        // and from 18 on it stays 8x8.
        fillTiles(mGrid, Math.min(2 + mScore / 3, 8), color, Color.HSVToColor(hsv), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps after time is up or on a plain tile do nothing; the tag set by fillTiles
                // marks the odd tile.
                if (mSecondsLeft > 0 && (Boolean) v.getTag()) {
                    mScore++;
                    showInfo();
                    nextGrid();
                }
            }
        });
    }

    private void finishGame() {
        mStart.setVisibility(View.VISIBLE);
        DataWriter.writeDataWithExtra(getActivity(), "visonColorGame", "" + mScore, "type:mobile;");
        Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
        startActivity(new Intent(getActivity(), VisionColorGameResultActivity.class).putExtra("value", mScore));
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
        mInfo.setText(R.string.cc_vision_color_game_guide);
        mStart = view.findViewById(R.id.vision_color_start);
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStart.setVisibility(View.GONE);
                mScore = 0;
                mSecondsLeft = SECONDS;
                showInfo();
                nextGrid();
                // The first tick comes one second later, so the full 60 stays on screen first.
                mHandler.postDelayed(mTick, 1000);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pending tick so it cannot touch views after they are gone.
        mHandler.removeCallbacks(mTick);
    }
}
