/*
 * Shows PLATES plates one at a time. nextPlate draws a fresh plate for a random digit and offers
 * four digit buttons; each press updates the counters and calls nextPlate again. When mPlateNo
 * reaches PLATES, the same method stores and shows the verdict, passes the correct and wrong
 * counts to the optional callback, and stops. Tapping the plate then resets the counters and
 * starts a new run. drawPlate is static and works only from its arguments.
 */
package com.zenbetra.Measure.vision;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chongchong.cardioface.MeasureCallback;
import com.zenbetra.Common.BaseFragment.CCCheckFragment;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Colour blindness: plates of dots where a number is drawn in red-orange dots among green ones of
 * like brightness; the number seen is picked from four. After the plates, no wrong answer gives the
 * cc_data_normal label, any the cc_data_disnormal one; the label is stored as "visionSemang".
 */
public class VisionSemangFragment extends CCCheckFragment {
    static final int PLATES = 6;
    /**
     * Each figure dot takes one of these tones at random; each ground dot takes one of the GROUND
     * tones.
     */
    private static final int[] FIGURE = {0xFFE8825A, 0xFFF0A070, 0xFFD9734E};
    private static final int[] GROUND = {0xFF9CB36B, 0xFFB2BF74, 0xFF8FA860};

    private MeasureCallback mCb;
    private final Random mRandom = new Random();
    private ImageView mPlate;
    private TextView mInfo;
    private LinearLayout mAnswers;
    int mDigit;
    private int mPlateNo;
    private int mCorrect;

    /**
     * Draws the digit as text into a mask bitmap, then scatters 1500 dots over a disc that fills
     * the square. A dot is a figure dot when the mask pixel under its centre is not transparent,
     * so the digit shows only through dot colour.
     */
    static Bitmap drawPlate(int digit, int size, Random random) {
        Bitmap mask = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The glyph is 70% of the plate size, centred, with its baseline 75% of the way down, so
        // it sits inside the disc.
        paint.setTextSize(size * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        new Canvas(mask).drawText("" + digit, size / 2f, size * 0.75f, paint);
        Bitmap plate = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(plate);
        for (int i = 0; i < 1500; i++) {
            // The angle is uniform, and the distance is the square root of a uniform value. This
            // spreads dots evenly over the disc area instead of crowding them at the centre.
            double a = random.nextDouble() * 2 * Math.PI, d = Math.sqrt(random.nextDouble()) * size / 2;
            int x = (int) (size / 2 + d * Math.cos(a)), y = (int) (size / 2 + d * Math.sin(a));
            // The bounds test keeps getPixel inside the mask.
            boolean figure = x >= 0 && y >= 0 && x < size && y < size && mask.getPixel(x, y) != 0;
            paint.setColor(figure ? FIGURE[random.nextInt(FIGURE.length)] : GROUND[random.nextInt(GROUND.length)]);
            // Radius is 1% to 2.5% of the plate: 4.8 to 12 px on a 480 px plate.
            canvas.drawCircle(x, y, size * (0.01f + random.nextFloat() * 0.015f), paint);
        }
        return plate;
    }

    private void nextPlate() {
        mAnswers.removeAllViews();
        // All plates are answered. Wrong is PLATES minus correct, so only a perfect 6 of 6 gets
        // the normal label.
        if (mPlateNo == PLATES) {
            int wrong = PLATES - mCorrect;
            String msg = getResources().getString(wrong == 0 ? R.string.cc_data_normal : R.string.cc_data_disnormal);
            DataWriter.writeDataWithExtra(getActivity(), "visionSemang", msg, "type:mobile;");
            Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
            mInfo.setText(getString(R.string.cc_vision_semang_result, mCorrect, wrong, msg));
            if (mCb != null) mCb.syncResult(mCorrect, wrong, msg);
            return;
        }
        mInfo.setText(getString(R.string.cc_vision_semang_guide, mPlateNo + 1, PLATES));
        // The digit is 1 to 9, and the plate is drawn 240 dp wide.
        mDigit = 1 + mRandom.nextInt(9);
        mPlate.setImageBitmap(drawPlate(mDigit, (int) (240 * getResources().getDisplayMetrics().density), mRandom));
        ArrayList<Integer> options = new ArrayList<Integer>();
        options.add(mDigit);
        // Adds distinct digits until there are four; nine digits exist, so the loop always ends.
        while (options.size() < 4) {
            int d = 1 + mRandom.nextInt(9);
            if (!options.contains(d)) options.add(d);
        }
        // Shuffled with the same Random, so the right digit takes no fixed position.
        Collections.shuffle(options, mRandom);
        for (final int option : options) {
            Button button = new Button(getActivity());
            button.setText("" + option);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every press, right or wrong, moves on by one plate.
                    if (option == mDigit) mCorrect++;
                    mPlateNo++;
                    nextPlate();
                }
            });
            // Width 0 with weight 1 shares the row equally among the four buttons.
            mAnswers.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_vision_semang, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPlate = (ImageView) view.findViewById(R.id.vision_semang_plate);
        mInfo = (TextView) view.findViewById(R.id.vision_semang_info);
        mAnswers = (LinearLayout) view.findViewById(R.id.vision_semang_answers);
        mPlate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts only after a finished run; taps on the plate during the test do
                // nothing.
                if (mPlateNo == PLATES) {
                    mPlateNo = 0;
                    mCorrect = 0;
                    nextPlate();
                }
            }
        });
        nextPlate();
    }

    public void setCb(MeasureCallback cb) {
        mCb = cb;
    }
}
