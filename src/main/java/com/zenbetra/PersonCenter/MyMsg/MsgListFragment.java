/*
 * Paged list with pull-to-refresh, showing MsgItem rows fetched by ChatListOperation for the
 * current user and mType. The base class calls getLoadDataWebOperation with an item offset. The
 * success callback fills mDataArray and mAdapter itself, clears both at offset 0, and sets the
 * empty or idle state and whether load-more stays on. setType changes the type and reloads.
 */
package com.zenbetra.PersonCenter.MyMsg;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseFragment.ListState;
import com.zenbetra.Common.BaseFragment.RemoteDataList2Fragment;
import com.zenbetra.G7Annotation.Adapter.G7BaseAdapter;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.PersonCenter.Family.ChatListOperation;
import com.zenbetra.PersonCenter.Family.MyMessageViewHolder;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;

import java.util.ArrayList;

/** The messages of one type addressed to the user (UserMsgActivity's list); setType loads them. */
@ContentView(id = R.layout.fragment_net_circle)
public class MsgListFragment extends RemoteDataList2Fragment {
    /**
     * Used until setType is called; UserMsgActivity calls setType from its onContinueCreate.
     */
    private String mType = "sys";

    public void setType(String type) {
        mType = type;
        // Reloads straight away, so the list reflects the new type.
        loadDataList(false, false);
    }

    @Override
    protected G7BaseAdapter getListAdapter() {
        G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
        adapter.setHolderForObject(MsgItem.class, MyMessageViewHolder.class);
        return adapter;
    }

    @Override
    protected Operation getLoadDataWebOperation(final int start, int count) {
        // The base class's callback for this offset, reused so failures get the base handling.
        final Operation.OperationCallback failed = getWebOperationCallback(start);
        // The user code is passed as "", which ChatListOperation sends as an empty user_code.
        return new ChatListOperation(BloodApp.getInstance().getCCUser().Username, "", mType, start, new Operation.OperationCallback() {
            @Override
            public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
                ArrayList<MsgItem> l = ((ChatListOperation.ChatListResult) result.getData()).list;
                // every row here was sent to the user by someone else
                MyMessageViewHolder.setUserName("");
                MyMessageViewHolder.setUserFace("");
                // Offset 0 means a first load or a refresh, so old rows are dropped; later offsets
                // append.
                if (start == 0) {
                    mDataArray.clear();
                    mAdapter.clearItems();
                }
                mDataArray.addAll(l);
                mAdapter.addGroup(l, null);
                mAdapter.notifyDataSetChanged();
                setListStatus(mDataArray.isEmpty() ? ListState.STATE_EMPTY : ListState.STATE_IDLE);
                // A full page of 20 keeps load-more on. A page of 13, for example, means the end
                // has been reached, and load-more turns off.
                enableLoadMore(l.size() >= getBatchSize());
            }

            @Override
            public void operationExecutedFailed(Operation op, Exception e) {
                failed.operationExecutedFailed(op, e);
            }
        });
    }

    @Override
    protected int getBatchSize() {
        // Matches nums=20 in ChatListOperation's query, which the load-more check above depends
        // on.
        return 20;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return true;
    }
}
