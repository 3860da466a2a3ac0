/*
 * Shows a power screen with three tabs (measure, workout, community), the user's current power
 * value and two item lists drawn against the user's power history. Each onResume redraws the tabs
 * from whatever mPowerList holds and then sends two requests. One writes the returned power into
 * mPowerValue. The other replaces mPowerList and calls refreshData again, so the lists redraw with
 * the fetched items. The tab buttons only set mTabNanme and call refreshData, which rebuilds both
 * adapters and restyles all three buttons every time.
 */
package com.zenbetra.hdch;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.Utility.ActivityNavigator;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.OperationScheduler;
import com.zenbetra.discovery.HdcTopListActivity;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_inc_power)
public class HdcIncPowerActivity extends CCSupportNetworkActivity {
    /**
     * The starting tab comes from intent key "z4" and defaults to the measure tab. refreshData
     * shows a section only when this equals one of the three TAB_ constants; any other value
     * leaves all three layouts hidden and all buttons enabled.
     */
    @IntentArgs(key = "z4")
    private String mTabNanme = TAB_MEASURE;

    @ViewBinding(id = R.id.listView_measure)         protected ListView mListMeasure;
    @ViewBinding(id = R.id.listView_workout)         protected ListView mListWorkout;

    @ViewBinding(id = R.id.id_ly_measure)         protected View mLyMeasure;
    @ViewBinding(id = R.id.id_ly_workout)         protected View mLyWorkout;
    @ViewBinding(id = R.id.id_ly_community)         protected View mLyCommunity;

    @ViewBinding(id = R.id.btn_tab_measure)         protected TextView mBtnMeasure;
    @ViewBinding(id = R.id.btn_tab_workout)         protected TextView mBtnWorkout;
    @ViewBinding(id = R.id.btn_tab_community)         protected TextView mBtnCommunity;
    @ViewBinding(id = R.id.id_hdc_cur_power)         protected TextView mPowerValue;

    /**
     * Stays null until the list request succeeds, so the first refreshData in onResume hands null
     * to both adapters and to PowerCenterHelper.initCM.
     */
    private ArrayList<PowerListResponse.PowerIncItem> mPowerList;

    /**
     * refreshData compares these with mTabNanme by value. TAB_MEASURE is also the default tab.
     */
    public static String TAB_MEASURE = "measure";
    public static String TAB_WORKOUT = "workout";
    public static String TAB_COMMUNITY = "community";

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(getString(R.string.hdc_inc_power));

        // The custom font is loaded from assets on each create and applied only to the power
        // value.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/hdc.ttf");
        mPowerValue.setTypeface(tf);

        ActivityNavigator.bindStartActivity(this, R.id.id_hdc_power_record, HdcPowerListActivity.class);
        // Starts the top list with the extra pair "top_type" and HdcTopListActivity.TOP_POWER.
        ActivityNavigator.bindStartActivity(this, R.id.id_btn_top_power_list, HdcTopListActivity.class,
                "top_type", HdcTopListActivity.TOP_POWER);

        // Tab clicks send no request. They record the tab and redraw from the cached mPowerList.
        mBtnMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTabNanme = TAB_MEASURE;
                refreshData();
            }
        });
        mBtnWorkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTabNanme = TAB_WORKOUT;
                refreshData();
            }
        });
        mBtnCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTabNanme = TAB_COMMUNITY;
                refreshData();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Drawing first puts the tab state on screen at once. The two requests finish later, and
        // the list request triggers a second refreshData on success.
        refreshData();
        tryGetPowerValue();
        tryGetHadPowerList();
    }

    public void refreshData() {
        // Both adapters share mPowerList but each takes its own item catalogue from HdchUtils. The
        // list height is set explicitly from the adapter's hint rather than left to wrap_content.
        // LinearLayout.LayoutParams assume the ListView's parent is a LinearLayout.
        PowerListAdapter adapter = new PowerListAdapter(this, HdchUtils.getMeasureArrayList(), mPowerList);
        mListMeasure.setAdapter(adapter);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.height = adapter.getListHeightHint();
        mListMeasure.setLayoutParams(linearParams);
        adapter.notifyDataSetChanged();

        // Repeats the same steps for the workout list with the workout catalogue and fresh layout
        // params.
        adapter = new PowerListAdapter(this, HdchUtils.getWorkoutArrayList(), mPowerList);
        mListWorkout.setAdapter(adapter);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.height = adapter.getListHeightHint();
        mListWorkout.setLayoutParams(linearParams);
        adapter.notifyDataSetChanged();

        PowerCenterHelper.initCM(this, mPowerList);

        // Resets every button to enabled, white background and blue text, and hides every section.
        // The matching branch below then inverts only the selected tab. For example, with
        // "workout" the workout button is disabled, so a second click on it does nothing, and it
        // turns blue with white text while its layout becomes visible.
        mBtnMeasure.setEnabled(true);
        mBtnWorkout.setEnabled(true);
        mBtnCommunity.setEnabled(true);
        mLyMeasure.setVisibility(View.GONE);
        mLyWorkout.setVisibility(View.GONE);
        mLyCommunity.setVisibility(View.GONE);
        mBtnMeasure.setBackgroundColor(getResources().getColor(R.color.text_white));
        mBtnWorkout.setBackgroundColor(getResources().getColor(R.color.text_white));
        mBtnCommunity.setBackgroundColor(getResources().getColor(R.color.text_white));

        mBtnMeasure.setTextColor(getResources().getColor(R.color.hdc_power_blue));
        mBtnWorkout.setTextColor(getResources().getColor(R.color.hdc_power_blue));
        mBtnCommunity.setTextColor(getResources().getColor(R.color.hdc_power_blue));

        if(mTabNanme.equals(TAB_MEASURE)) {
            mBtnMeasure.setEnabled(false);
            mBtnMeasure.setBackgroundColor(getResources().getColor(R.color.hdc_power_blue));
            mBtnMeasure.setTextColor(getResources().getColor(R.color.text_white));
            mLyMeasure.setVisibility(View.VISIBLE);
        } else if(mTabNanme.equals(TAB_WORKOUT)) {
            mBtnWorkout.setEnabled(false);
            mBtnWorkout.setBackgroundColor(getResources().getColor(R.color.hdc_power_blue));
            mBtnWorkout.setTextColor(getResources().getColor(R.color.text_white));
            mLyWorkout.setVisibility(View.VISIBLE);
        } else if(mTabNanme.equals(TAB_COMMUNITY)) {
            mBtnCommunity.setEnabled(false);
            mBtnCommunity.setBackgroundColor(getResources().getColor(R.color.hdc_power_blue));
            mBtnCommunity.setTextColor(getResources().getColor(R.color.text_white));
            mLyCommunity.setVisibility(View.VISIBLE);
        }

    }

    private void tryGetPowerValue() {
        try {
            // Success updates the text only when status is exactly "success". A wrong result type
            // or other error is caught and printed. Failure is ignored, so the value keeps its
            // previous text.
            DefaultOperationCallback callback = new DefaultOperationCallback(getApplicationContext()) {
                @Override
                public void operationExecutedSuccess(Operation operation,
                        Operation.OperationResult result) {
                    try {

                        GetPowerValueOperation.PowerValueResult resoult = (GetPowerValueOperation.PowerValueResult) (result.getData());
                        if("success".equals(resoult.status)) {
                            mPowerValue.setText(resoult.power);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void operationExecutedFailed(Operation operation, Exception exception) {

                }};

            GetPowerValueOperation powerOperation = new GetPowerValueOperation(callback);
            // Sends through a new OperationScheduler built on the application context, while
            // tryGetHadPowerList uses the activity's getScheduler().
            OperationScheduler scheduler = new OperationScheduler(getApplicationContext());
            scheduler.sendOperation(powerOperation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tryGetHadPowerList() {
        // With an empty Username no request is sent, and mPowerList keeps its previous contents.
        String  userID = BloodApp.getInstance().getCCUser().Username;
        if(!TextUtils.isEmpty(userID)) {
            Operation operation = new PowerListRequest(userID, new Operation.OperationCallback() {
                @Override
                public void operationExecutedSuccess(Operation sender, Operation.OperationResult result) {
                    try {
                        PowerListResponse powerListResponse = (PowerListResponse) result.getData();
                        // The returned results replace the list wholesale. The redraw then
                        // rebuilds both adapters and the tab state from it.
                        mPowerList = powerListResponse.results;
                        refreshData();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void operationExecutedFailed(Operation sender, Exception error) {

                }

            });

            this.getScheduler().sendOperation(operation);
        }
    }

}
