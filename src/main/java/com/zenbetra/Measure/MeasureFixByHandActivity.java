/*
 * Lets a signed-in user set a blood-pressure calibration by hand, picking a high and a low value
 * on two scrolling number galleries and sending them to the server. onCreate builds the views
 * first and then checks the user; with an empty username it opens the login screen and closes
 * itself. initView wires the Enter button and then calls initAdapter, which binds each gallery to
 * a NumberGalleryAdapter and preselects default values. A confirmed calibration string and date
 * from the server are stored in preferences before the screen closes.
 */
package com.zenbetra.Measure;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.PersonCenter.Account.CChongLoginActivity40;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;

/**
 * 手动校准
 */
public class MeasureFixByHandActivity extends CCSupportNetworkActivity {


    protected Gallery mHighGallery;
    protected Gallery mLowGallery;
    /**
     * The bounds and defaults below are values, not gallery positions: the first pair bounds the
     * high-pressure gallery and the second pair the low one, and a value always equals position
     * plus the gallery's minimum.
     */
    public static int MIN_HEIGHT = 50;
    public static int MAX_HEIGHT = 250;
    public static int MIN_WEIGHT = 30;
    public static int MAX_WEIGHT = 220;
    public static int DEFAULT_MALE_HEIGHT = 115;
    public static int DEFAULT_MALE_WEIGHT = 75;
    /**
     * Average heart rate sent with the calibration, replaced in initView by the "average_hr"
     * intent extra when one is given.
     */
    private int mHR_average = 75;

    /**
     * Adapter over the contiguous integer range minValue..maxValue, where item position p stands
     * for the number p + minValue; it draws the one selected cell with its own layout.
     */
    private static class NumberGalleryAdapter extends BaseAdapter {
        private Context context;
        private int selectedPosition = 0;
        private LayoutInflater inflater = null;
        int maxValue = 0;
        int minValue = 0;

        public NumberGalleryAdapter(Context context, int min, int max) {
            super();
            this.context = context;
            maxValue = max;
            minValue = min;
        }

        private LayoutInflater getInflater() {
            if (inflater == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            return inflater;
        }

        /**
         * Called from the gallery's selection listener; notifyDataSetChanged makes the gallery
         * rebind its cells so the previously selected cell returns to the unselected layout.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Both ends are included: a range of 50..250 gives 201 items, and min == max gives
            // one.
            return maxValue - minValue + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Two cell layouts share one recycling pool, so a recycled view is reused only when
            // its id matches the layout needed; otherwise a fresh one is inflated. The unselected
            // layout's root is itself the TextView, while the selected layout holds its TextView
            // as a child.
            if (position != selectedPosition) {
                if (convertView == null || convertView.getId() != R.id.cell_age_gallery_unselected) {
                    convertView = getInflater().inflate(R.layout.cell_age_gallery_unselected, parent, false);
                }
                TextView view = (TextView) convertView;
                view.setText("" + (position + minValue));
            } else {
                if (convertView == null || convertView.getId() != R.id.cell_age_gallery_selected) {
                    convertView = getInflater().inflate(R.layout.cell_age_gallery_selected, parent, false);
                }
                TextView view = (TextView) convertView.findViewById(R.id.agegallery_textview_selected);
                view.setText("" + (position + minValue));
            }
            return convertView;
        }
    }

    /**
     * Each gallery keeps its adapter's highlight in step with the selection through a listener,
     * and the listener is attached before setAdapter and setSelection so the initial selection is
     * highlighted too.
     */
    protected void initAdapter() {
        final NumberGalleryAdapter highAdapter = new NumberGalleryAdapter(
                this, MIN_HEIGHT, MAX_HEIGHT);
        mHighGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long arg3) {
                highAdapter.setSelectedPosition(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        mHighGallery.setAdapter(highAdapter);

        final NumberGalleryAdapter lowAdapter = new NumberGalleryAdapter(
                this, MIN_WEIGHT, MAX_WEIGHT);
        mLowGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                lowAdapter.setSelectedPosition(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        mLowGallery.setAdapter(lowAdapter);

        // setSelection takes a position, so the default value is shifted by the minimum: 115 - 50
        // = 65 shows 115 in the high gallery, and 75 - 30 = 45 shows 75 in the low one.
        mHighGallery.setSelection(DEFAULT_MALE_HEIGHT - MIN_HEIGHT);
        mLowGallery.setSelection(DEFAULT_MALE_WEIGHT - MIN_WEIGHT);
    }

    protected void initView() {
        // 高压
        mHighGallery = (Gallery) findViewById(R.id.gallary_height);
        // 低压
        mLowGallery = (Gallery) findViewById(R.id.gallary_weight);


        mHR_average = getIntent().getIntExtra("average_hr", 75);

        findViewById(R.id.buttonEnter)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Converts the two selected positions back to values and joins them as
                        // high/low; the defaults give "115/75".
                        String fix_str = "" + (mHighGallery.getSelectedItemPosition() + MIN_HEIGHT) + "/" + (mLowGallery.getSelectedItemPosition() + MIN_WEIGHT);
                        String user_name = BloodApp.getInstance().getCCUser().Username;
                        // The heart rate is sent as text, and the callback below runs only after
                        // the server answers.
                        AddFixRequest request = new AddFixRequest(user_name, fix_str, "" + mHR_average, new Operation.OperationCallback() {
                            @Override
                            public void operationExecutedFailed(Operation operation, Exception ex) {
                                // A failure with no exception falls back to the generic
                                // network-error text; otherwise the exception's own text is shown.
                                if (ex == null)
                                    Toast.makeText(MeasureFixByHandActivity.this, MeasureFixByHandActivity.this.getString(R.string.default_network_error), Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(MeasureFixByHandActivity.this, ex.toString(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                                AddFixRequest.AddFixResult dataArray = (AddFixRequest.AddFixResult) result.getData();

                                // Only a "success" status saves the server's returned calibration
                                // string and date under the preference keys "cc3" and "cc4" and
                                // closes the screen; any other status leaves the user on the page
                                // to try again.
                                if ("success".equals(dataArray.status)) {
                                    PreferenceUtils.set(getApplication(), "cc3", dataArray.fix_str);
                                    PreferenceUtils.set(getApplication(), "cc4", dataArray.fix_date);
                                    Toast.makeText(MeasureFixByHandActivity.this, MeasureFixByHandActivity.this.getString(R.string.jiaozhun_suc), Toast.LENGTH_SHORT).show();
                                    finish();

                                } else {
                                    Toast.makeText(MeasureFixByHandActivity.this, MeasureFixByHandActivity.this.getString(R.string.jiaozhun_fail), Toast.LENGTH_SHORT).show();

                                }
                            }
                        });
                        // Sent as a blocking operation that shows the in-progress calibration text
                        // while the request runs.
                        getScheduler().sendBlockOperation(MeasureFixByHandActivity.this, request, getString(R.string.jiaozhun_ing));
                    }
                });
        initAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure_fix_hand);

        setTitle(getString(R.string.jiaozhun_txt));
        initView();
        // The login check runs after initView, so an empty username still builds the views before
        // the login screen opens and this activity finishes.
        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
            NV.open(MeasureFixByHandActivity.this, CChongLoginActivity40.class, "z13", getResources().getString(R.string.jiaozhun_txt));
            MeasureFixByHandActivity.this.finish();
        }

    }
}
