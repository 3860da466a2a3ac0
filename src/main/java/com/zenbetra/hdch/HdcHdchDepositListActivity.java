/*
 * Lists the user's deposit records. A request is sent on each resume. A non-empty reply replaces
 * the adapter and sets the list height from the adapter's hint, so the list shows every row at
 * once.
 */
package com.zenbetra.hdch;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;

@ContentView(id=R.layout.activity_hdc_hdcd_deposit_list)
public class HdcHdchDepositListActivity extends CCSupportNetworkActivity{


    private ListView mListView;
    private void tryGetHdcDespositList(){
        // A failed request changes nothing on screen.
        DepositListRequest request = new DepositListRequest(new Operation.OperationCallback() {
            @Override
            public void operationExecutedFailed(Operation operation, Exception exception) {

            }

            @Override
            public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                try {
                    WithdrawalResponse res = (WithdrawalResponse)result.getData();
                    // An empty result leaves whatever list was shown before.
                    if(!res.results.isEmpty() && res.results.size() > 0){
                        // A new adapter is built for each reply, so the previous rows are replaced
                        // rather than appended to.
                        WithdrawalListAdapter mAdaptor = new WithdrawalListAdapter(HdcHdchDepositListActivity.this, res.results);
                        mListView.setAdapter(mAdaptor);

                        // Width wraps content; the height is overridden just below with the
                        // adapter's total height hint.
                        LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        LayoutParams.height = mAdaptor.getListHeightHint();
                        mListView.setLayoutParams(LayoutParams);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        getScheduler().sendOperation(request);
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(R.string.hdc_deposit_list);
        mListView = (ListView)findViewById(R.id.listView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onContinueCreate reloads the list each time the activity
        // returns to the foreground.
        tryGetHdcDespositList();
    }
}
