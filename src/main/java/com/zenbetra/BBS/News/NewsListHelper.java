/*
 * getList loads the news list once, 100 ms after it is called, and posts that work on the
 * activity's main looper. On success it puts a NewsListAdapter on the given ListView and gives the
 * view an explicit height from the adapter's getListHeightHint. The request is sent only through
 * the scheduler of a CCSupportNetworkActivity or a CCDoctorNetworkActivity40. Failures change
 * nothing.
 */
package com.zenbetra.BBS.News;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenbetra.Common.BaseActivity.CCDoctorNetworkActivity40;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.dapp.network.Operation;

public class NewsListHelper {
    public static void loadDuCpuNews(final View view, final Context act) {
    }

    public static void initDuCpuNews(View view, final Context context) {
    }

    public static void getList(final FragmentActivity activity, final ListView listView) {
        // With no activity there is no looper or scheduler, and with no ListView there is nothing
        // to fill, so both cases return before anything is scheduled.
        if (activity == null || listView == null) return;
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsListRequest request = new NewsListRequest(new Operation.OperationCallback() {
                    @Override
                    public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                        try {
                            NewsListResponse response = (NewsListResponse) result.getData();
                            // A null results list throws here and is swallowed by the catch below.
                            // An empty list leaves the ListView's adapter and size untouched.
                            if (!response.results.isEmpty() && response.results.size() > 0) {
                                NewsListAdapter adapter = new NewsListAdapter(activity, response.results);
                                listView.setAdapter(adapter);
                                // The ListView's layout params are replaced with width
                                // WRAP_CONTENT and a fixed height taken from the adapter's hint,
                                // so the view's height follows the number of loaded items.
                                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                linearParams.height = adapter.getListHeightHint();
                                listView.setLayoutParams(linearParams);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed request is ignored, and the ListView keeps whatever it showed
                    // before.
                    @Override
                    public void operationExecutedFailed(Operation operation, Exception ex) {
                    }
                });
                // Only these two base activity types expose getScheduler. For any other activity
                // the request is built but never sent, and the list is never filled.
                if (activity instanceof CCSupportNetworkActivity) {
                    ((CCSupportNetworkActivity) activity).getScheduler().sendOperation(request);
                } else if (activity instanceof CCDoctorNetworkActivity40) {
                    ((CCDoctorNetworkActivity40) activity).getScheduler().sendOperation(request);
                }
            }
        }, 100);
    }
}
