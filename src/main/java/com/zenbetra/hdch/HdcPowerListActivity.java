/*
 * Shows the user's current power value above two lists. One list comes straight from a
 * PowerListRequest response; the other is built from HdchUtils.getTotalArrayList() together with
 * the fetched items. Each resume first rebuilds the second list with whatever mPowerList holds,
 * which is null until a response succeeds, and then sends the request. A successful, non-empty
 * response fills the value text and the first list, stores the items in mPowerList, and rebuilds
 * the second list. Both lists get their height from their adapter's getListHeightHint.
 */
package com.zenbetra.hdch;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.Utility.ActivityNavigator;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.discovery.HdcTopListActivity;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_hdc_power_list)
public class HdcPowerListActivity extends CCSupportNetworkActivity {

    private ListView mListView;
    private TextView mTxtPowerValue;
    /**
     * Null until the first non-empty response arrives. It is shared by PowerListAdapter and
     * PowerCenterHelper.initCM in refreshData.
     */
    private ArrayList<PowerListResponse.PowerIncItem> mPowerList;
    private ListView mListView_inc;
    private ArrayList<PowerListResponse.PowerIncItem> mTotalList = null;

    private void tryGetHadPowerList() {

        PowerListRequest securityQuestionListOperation = new PowerListRequest(new Operation.OperationCallback() {

            @Override
            public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                try {

                    PowerListResponse data = (PowerListResponse) result.getData();
                    // An empty result changes nothing, so the value text and both lists keep what
                    // they showed before.
                    if (!data.results.isEmpty() && data.results.size() > 0) {
                        mTxtPowerValue.setText(data.value + "");
                        PowerListAdapter2 adapter2 = new PowerListAdapter2(HdcPowerListActivity.this, data.results);
                        mListView.setAdapter(adapter2);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // The list height is set to the adapter's hint rather than left to wrap
                        // its content.
                        params.height = adapter2.getListHeightHint();
                        mListView.setLayoutParams(params);
                        // The items are stored before refreshData so the second list and
                        // PowerCenterHelper receive them.
                        mPowerList = data.results;
                        refreshData();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            // On failure the views keep their current content.
            @Override
            public void operationExecutedFailed(Operation operation, Exception exception) {
            }

        });

        getScheduler().sendOperation(securityQuestionListOperation);

    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(getString(R.string.hdc_current_power));
        mListView = (ListView) findViewById(R.id.listView);
        mTxtPowerValue = (TextView) findViewById(R.id.id_hdc_cur_power);
        mListView_inc = (ListView) findViewById(R.id.listView_inc);
        // The asset font is applied only to the power value text.
        Typeface fontFace = Typeface.createFromAsset(this.getAssets(), "fonts/hdc.ttf");

        mTxtPowerValue.setTypeface(fontFace);

        ActivityNavigator.bindStartActivity(this, R.id.id_btn_hdc_inc_power, HdcIncPowerActivity.class);

        ActivityNavigator.bindStartActivityWithExtra(this, R.id.id_btn_top_power_list, HdcTopListActivity.class, "top_type",
                HdcTopListActivity.TOP_POWER);

    }


    @Override
    public void onResume() {
        super.onResume();

        // The order matters: the second list is drawn first with the previous mPowerList, then
        // redrawn when the request succeeds.
        refreshData();
        tryGetHadPowerList();

    }

    public void refreshData() {

        // Each call builds a new adapter from a fresh total list. The sizing then matches the
        // first list.
        mTotalList = HdchUtils.getTotalArrayList();
        PowerListAdapter adapter2 = new PowerListAdapter(HdcPowerListActivity.this, mTotalList, mPowerList);
        mListView_inc.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.height = adapter2.getListHeightHint();
        mListView_inc.setLayoutParams(params);

        // Gets mPowerList even when it is still null, as on the first resume before any response.
        PowerCenterHelper.initCM(this, mPowerList);

    }
}
