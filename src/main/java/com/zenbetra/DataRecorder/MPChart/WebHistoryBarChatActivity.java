/*
 * Shows another user's records of one type as bars fetched from the server. onContinueCreate sets
 * the title and type label from intent arguments, then sends a DataListRequest built from the user
 * name and the type. On success the parsed DataListResult's items go to showBars. showBars finds
 * the largest leading number among the items, then appends one row per item with its bar's layout
 * weight scaled against that maximum.
 */
package com.zenbetra.DataRecorder.MPChart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.DataRecorder.RecordFormatter;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Another user's records of one type, read from the server, one bar per record.
 */
@ContentView(id = R.layout.activity_web_history_bar_chart)
public class WebHistoryBarChatActivity extends CCSupportNetworkActivity {

    @IntentArgs(key = "type")
    private String mType = "";

    @IntentArgs(key = "type_name")
    private String mTypeName = "";

    @IntentArgs(key = "username")
    private String mUserName = "";

    /**
     * The title arrives under the intent key "d5".
     */
    @IntentArgs(key = "d5")
    private String mTitle = "";

    @ViewBinding(id = R.id.bar_chart_type)
    private TextView mTypeView;

    @ViewBinding(id = R.id.bar_chart_bars)
    private LinearLayout mBars;

    @ViewBinding(id = R.id.record_empty)
    private View mEmpty;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(mTitle);
        mTypeView.setText(mTypeName);
        getScheduler().sendOperation(new DataListRequest(mUserName, mType, new DefaultOperationCallback(this) {
            @Override
            public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                DataListResult data = (DataListResult) result.getData();
                // Rows are drawn only when the reply parses and its status is "success". Otherwise
                // mBars and the empty view stay as the layout left them.
                if (data != null && "success".equals(data.status)) {
                    showBars(data.res);
                }
            }
        }));
    }

    private void showBars(ArrayList<DataItem> items) {
        // max starts at 0, so if every item is zero or has no leading number it stays 0 and every
        // bar gets weight 0.
        float max = 0;
        for (DataItem item : items) {
            max = Math.max(max, item.number());
        }
        for (DataItem item : items) {
            View row = LayoutInflater.from(this).inflate(R.layout.cell_bar_record, mBars, false);
            ((TextView) row.findViewById(R.id.record_time)).setText(item.day);
            ((TextView) row.findViewById(R.id.record_value)).setText(item.value);
            View bar = row.findViewById(R.id.record_bar);
            ((LinearLayout.LayoutParams) bar.getLayoutParams()).weight = max > 0 ? item.number() / max : 0;
            // Rows are appended to whatever mBars already holds, once per successful reply.
            mBars.addView(row);
        }
        // The empty view appears only when the server sent an empty list.
        mEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    static class DataListRequest extends ApiRequest {
        private final String mUrl;

        DataListRequest(String username, String type, Operation.OperationCallback callback) {
            super(callback);
            // User name and type are URL-encoded, so characters such as & or spaces cannot split
            // the query.
            mUrl = "http://www.app-server.example/api/do_userpage.php?Action=getDataList&username="
                    + URLEncoder.encode(username) + "&type=" + URLEncoder.encode(type);
        }

        @Override
        public String buildUrlQuery() {
            return mUrl;
        }

        @Override
        protected JSONableObject prepareResultObject() {
            // The success callback reads this same object back from result.getData() and casts it
            // to DataListResult.
            return new DataListResult();
        }
    }

    public static class DataListResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status;

        @JSONDict(key = "res")
        public ArrayList<DataItem> res = new ArrayList<DataItem>();
    }

    public static class DataItem extends JSONableObject {
        @JSONDict(key = "value")
        public String value = "";

        @JSONDict(key = "day")
        public String day = "";

        /**
         * A value such as "120/80" counts as 120, and a value without a leading number counts as
         * 0.
         */
        float number() {
            Float n = RecordFormatter.getLeadingNumber(value);
            return n == null ? 0 : n;
        }
    }
}
