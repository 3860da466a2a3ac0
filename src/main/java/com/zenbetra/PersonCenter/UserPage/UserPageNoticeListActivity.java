/*
 * Lists the users related to one user, as picked by the user_id, type and title extras. The title
 * is set once on create, but every onResume sends a new NoticeListRequest. On success the reply's
 * UserInfoData list goes into a fresh G7BaseAdapter drawn with UserNoticeHolder, and the empty
 * view is shown only when that list has no entries.
 */
package com.zenbetra.PersonCenter.UserPage;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Adapter.G7BaseAdapter;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.api.ApiRequest;

import java.util.ArrayList;

/** The followers (type "fun") or the followed users (type "notice") of a user (code or username). */
@ContentView(id = R.layout.activity_user_page_notice_list)
public class UserPageNoticeListActivity extends CCSupportNetworkActivity {

    /**
     * Each extra falls back to its initializer when absent, so a missing type lists "fun".
     */
    @IntentArgs(key = "user_id")
    private String mUserId = "";

    @IntentArgs(key = "type")
    private String mType = "fun";

    @IntentArgs(key = "title")
    private String mTitle = "";

    @ViewBinding(id = R.id.listView)
    private ListView mListView;

    @ViewBinding(id = R.id.refreshable_no_data)
    private View mEmpty;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(mTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on each resume, so the list matches the server after returning from another
        // screen.
        getScheduler().sendOperation(new NoticeListRequest(new DefaultOperationCallback(this) {
            @Override
            public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
                ArrayList<UserInfoData> users = ((NoticeListRequest.NoticeListResult) result.getData()).res;
                // A new adapter replaces the previous one, so no rows carry over between loads.
                G7BaseAdapter adapter = new G7BaseAdapter(UserPageNoticeListActivity.this);
                adapter.setHolderForObject(UserInfoData.class, UserNoticeHolder.class);
                adapter.addGroup(users, null);
                mListView.setAdapter(adapter);
                mEmpty.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }));
    }

    /**
     * An inner class, so buildUrlQuery reads mType and mUserId only when the request is sent.
     */
    private class NoticeListRequest extends ApiRequest {

        NoticeListRequest(Operation.OperationCallback callback) {
            super(callback);
        }

        @Override
        public String buildUrlQuery() {
            // user_id and the logged-in username are URL-encoded; mType is inserted as is.
            return "http://www.userpage.example/api/do_userpage.php?Action=getNoticeList&type=" + mType + "&user_id=" + Uri.encode(mUserId)
                    + "&username=" + Uri.encode(BloodApp.getInstance().getCCUser().Username);
        }

        @Override
        protected JSONableObject prepareResultObject() {
            return new NoticeListResult();
        }

        /**
         * status is parsed but not read; only res decides what is shown.
         */
        public class NoticeListResult extends JSONableObject {
            @JSONDict(key = "status")
            public String status;

            @JSONDict(key = "res")
            public ArrayList<UserInfoData> res = new ArrayList<UserInfoData>();
        }
    }
}
