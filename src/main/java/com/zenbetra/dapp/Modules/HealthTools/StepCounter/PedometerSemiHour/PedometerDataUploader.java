/*
 * Turns one day's step series into a JSON object keyed by the date, holding exactly 49 half-hour
 * values when the series is shorter. It also defines PedometerStatRequest, which posts such data
 * to the pedometer stat endpoint under the field "stat_v2".
 */
package com.zenbetra.dapp.Modules.HealthTools.StepCounter.PedometerSemiHour;

import android.content.Context;

import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.StepListResponse;
import com.zenbetra.dapp.network.api.ApiRequest2;
import com.zenbetra.dapp.network.Operation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PedometerDataUploader {

    public static void run(Context context) {
        updateData();
        checkOutOfDate(context);
    }

    private static void updateData() {
    }

    private static void checkOutOfDate(Context context) {
    }

    /**
     * Returns null if JSONObject.put throws. For example, the series [0, 120, 340] becomes those
     * three values followed by 46 copies of 340. A series already longer than 49 values is kept
     * whole.
     */
    public static JSONObject transformSingleData(final StepListResponse.DailyStep dailyStep) {
        final JSONArray jsonArray = new JSONArray();
        for (Integer step : dailyStep.mDataLineChart) {
            jsonArray.put(step.intValue());
        }

        // An empty mDataLineChart is padded with zero steps.
        int endStep = dailyStep.mDataLineChart.isEmpty() ? 0
                : dailyStep.mDataLineChart.get(dailyStep.mDataLineChart.size() - 1);

        // pad to 49 half-hour slots with the last value
        while (jsonArray.length() < 49) {
            jsonArray.put(endStep);
        }

        JSONObject stat = new JSONObject();
        try {
            stat.put(dailyStep.getDate(), jsonArray);
        } catch (JSONException e) {
            stat = null;
        }

        return stat;
    }

    private static void sendData(final String data, Context context) {
    }


/**
 * The URL path and post field are fixed, and the constructor supplies the payload string.
 */
public static class PedometerStatRequest extends ApiRequest2 {

        private String mData;

        public PedometerStatRequest(String data, Operation.OperationCallback callback) {
            super(callback);
            mData = data;
        }

        @Override
        public String buildUrlQuery() {
            return "/api/v4/pedometer/stat";
        }

        @Override
        protected String[] getPostData() {
            // This returns the field name followed by the value for the post body.
            return new String[]{"stat_v2", mData};
        }

    }
}
