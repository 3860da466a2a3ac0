/*
 * Shows a paged list of bonus records fetched from a remote endpoint, with a footer that either
 * offers "load more" or shows a "no more" message. initView wires up the adapter and footer click,
 * and schedules the first fetch one second later. tryGetBonusLineList sends a request for page
 * mPageNum. Each reply appends records and calls preProcessData, which sets the footer and the
 * next page number from the list size. refreshBonusLineList bumps mRequestGeneration so that
 * replies to older requests are dropped, clears the list and starts again from page one.
 */
package com.zenbetra.hdch;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseFragment.CCCheckNetworkFragment;
import com.zenbetra.Common.Widget.MyListView;
import com.zenbetra.Common.Widget.XListViewFooter;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;

import java.util.ArrayList;

public class HdcBonusIncListFragment extends CCCheckNetworkFragment{

    private View mRootView;

    private MyListView mListView;

    private TextView mFooterText;
    private XListViewFooter mLoadMore;

    /**
     * Records requested per page; also the divisor that tells a full final page from a partial
     * one.
     */
    private int mPageSize = 12;
    /**
     * One-based page number sent as the "pages" parameter; preProcessData advances it only after
     * full pages.
     */
    private int mPageNum = 1;

    private BonusListAdapter mAdaptor;

    /**
     * True only after preProcessData shows the load-more footer; a click clears it before
     * fetching, so repeated taps send one request.
     */
    private boolean mbLoadMoreClickable;

    /**
     * Counter captured by each request; a reply whose captured value no longer matches is ignored.
     */
    private int mRequestGeneration;

    /**
     * after fetch, update the load-more footer and the list height
     */
    private void preProcessData(){
        // Reads the adapter's whole accumulated list, not just the last page, so the page math
        // below counts every record loaded so far.
        ArrayList<BonusInfoResult.BonusRecord> list = mAdaptor.getArrayList();

        if(list == null || list.size() == 0){
            mLoadMore.setVisibility(View.GONE);
            mFooterText.setVisibility(View.VISIBLE);
            mFooterText.setText(getString(R.string.bbs_no_more));
        }else{

            int size = list.size();
            // A remainder means the last reply held fewer than mPageSize records, so the server
            // has nothing further.
            if((size % mPageSize) > 0){

                mLoadMore.setVisibility(View.GONE);
                mFooterText.setVisibility(View.VISIBLE);

                mFooterText.setText(getString(R.string.bbs_no_more));

            }else{

                mFooterText.setVisibility(View.GONE);

                mLoadMore.setVisibility(View.VISIBLE);
                mLoadMore.setState(XListViewFooter.STATE_NORMAL);
                mbLoadMoreClickable = true;

                // Example: 24 records with a page size of 12 give 24 / 12 + 1 = 3, so the next
                // request asks for page 3.
                mPageNum = size / mPageSize + 1;

            }

            // The list height is set explicitly from the adapter's hint, so it grows with each
            // page; when the list is empty this is skipped and the height is left as it was.
            ViewGroup.LayoutParams LayoutParams = mListView.getLayoutParams();
            LayoutParams.height = mAdaptor.getListHeightHint();
            mListView.setLayoutParams(LayoutParams);

        }
    }

    private void tryGetBonusLineList(){

        String url = "http://www.service.example/api/do_usdt.php?Action=get_usdt_list_v2&pages="+mPageNum;
        url += "&nums="+ mPageSize;
        // Captured before sending so both callbacks can compare it against the counter when the
        // reply arrives.
        final int generation = mRequestGeneration;
        // The username is URI-encoded so characters such as '&' or spaces cannot break the query
        // string.
        url += "&username=" + Uri.encode(BloodApp.getInstance().getCCUser().Username);

        // Both the failure and success paths of the latest request end in preProcessData, so the
        // footer always leaves its loading state. A reply to a request sent before the last
        // refreshBonusLineList is ignored.
        GenericUrlRequest request = new GenericUrlRequest(url, new Operation.OperationCallback() {

            @Override
            public void operationExecutedFailed(Operation operation, Exception exception) {
                if(generation != mRequestGeneration){
                    return;
                }
                preProcessData();
            }

            @Override
            public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                if(generation != mRequestGeneration){
                    return;
                }
                try {
                    BonusInfoResult resultParserModel = (BonusInfoResult) result.getData();

                    // Only a non-empty page is appended; an empty reply leaves the adapter
                    // untouched.
                    if(!resultParserModel.results.isEmpty() && resultParserModel.results.size() > 0){
                        mAdaptor.addArrayListData(resultParserModel.results);
                        mAdaptor.notifyDataSetChanged();
                    }
                    preProcessData();
                    // Runs after preProcessData and overrides it. Example: with 24 records already
                    // loaded, an empty page-3 reply leaves 24 % 12 == 0, so preProcessData would
                    // offer "load more" again; this branch hides it and disables clicks.
                    if(resultParserModel.results.isEmpty()){
                        mbLoadMoreClickable = false;
                        mLoadMore.setVisibility(View.GONE);
                        mFooterText.setVisibility(View.VISIBLE);
                        mFooterText.setText(getString(R.string.bbs_no_more));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    mLoadMore.setVisibility(View.GONE);
                    mFooterText.setVisibility(View.VISIBLE);
                    mFooterText.setText(getString(R.string.bbs_no_more));
                }
            }
        });

        getScheduler().sendOperation(request);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRootView = view;
        try{
            mListView = (MyListView)findViewById(R.id.listView);
            mAdaptor = new BonusListAdapter(getActivity(), new ArrayList<BonusInfoResult.BonusRecord>());
            mListView.setAdapter(mAdaptor);

            mLoadMore = (XListViewFooter)findViewById(R.id.footer_load_more);
            mFooterText = (TextView)findViewById(R.id.footer_text);
            mLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored while a request is pending or once the end is reached.
                    if(mbLoadMoreClickable) {
                        mbLoadMoreClickable = false;
                        mLoadMore.setState(XListViewFooter.STATE_LOADING);
                        tryGetBonusLineList();
                    }
                }
            });

            mPageNum = 1;
            // This Handler uses the looper of the calling thread, which is the UI thread because
            // initView runs from onViewCreated. The first fetch runs one second after the views
            // are set up.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    tryGetBonusLineList();
                }
            },1000);

            // Runs on the still-empty adapter, so "no more" is shown until the first reply
            // replaces it.
            preProcessData();

        }catch (Exception e){

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the layout's root layout parameters are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_hdc_bonus_list, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Called immediately after {@link #onCreateView} has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once they know their view hierarchy has been completely created.
     * The fragment's view hierarchy is not however attached to its parent at this point.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run here, after the view hierarchy exists, because it looks up the list
        // and footer views.
        initView(view);
        view.invalidate();
    }

    public void refreshBonusLineList(){
        // Invalidates any request still in flight, including a pending load-more, so its reply
        // cannot append stale records after the clear.
        mRequestGeneration++;
        mbLoadMoreClickable = false;
        mPageNum = 1;
        // Cleared before the fetch, so the page-one reply starts a fresh list and preProcessData
        // recomputes the page number from it.
        mAdaptor.clearArrayListData();
        tryGetBonusLineList();
    }
}
