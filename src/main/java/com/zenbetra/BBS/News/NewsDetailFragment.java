/*
 * Shows one news item as a scrolling list, with an article header, comment rows loaded in batches,
 * and a box for posting comments. initView wires the send and share buttons and posts the first
 * load 100 ms later. loadDataList sends a NewsDetailOperation whose success callback feeds
 * refreshListView. refreshListView adds the header once, which also fills the share fields. It
 * registers a reply callback that sets mReplyID, so the next post answers the chosen comment. A
 * successful post finishes the activity and reopens it for the same news id, so everything is
 * reloaded.
 */
package com.zenbetra.BBS.News;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.BaseFragment.ListState;
import com.zenbetra.Common.BaseFragment.RemoteDataList2Fragment;
import com.zenbetra.Common.Widget.HTML5WebView2;
import com.zenbetra.G7Annotation.Adapter.G7BaseAdapter;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.PersonCenter.Account.CChongLoginActivity40;
import com.zenbetra.PersonCenter.Share.ShareDialogHelper;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.hdch.HdchUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_news_detail)
public class NewsDetailFragment extends RemoteDataList2Fragment
{
    @ViewBinding(id = R.id.et_sendmessage)
    private EditText mEditContentView;

    @ViewBinding(id = R.id.gendor_reply_footer_choose_pic_iv)
    private View     mChoosePicView;

    @ViewBinding(id = R.id.btn_send)
    private View     mSubmitView;

    /**
     * Set by the host activity through setNewsId before loading. It is used for every request, for
     * the reply rows and for reopening the screen.
     */
    private int                  mNewsId;
    private int                  mReviewId = -1;

    /**
     * These four share fields are filled by getHeaderView. strTopicURL stays empty until the
     * header is built, and while it is empty the share button does nothing.
     */
    private String               strTopicTitle        = "";
    private String               strTopicTitleContent = "";
    private String               strTopicImage        = "";
    private String               strTopicURL          = "";
    /**
     * Stays true until the first successful page adds the header, so that refreshes and load-more
     * never add a second header.
     */
    private boolean              noHeader             = true;
    /**
     * Makes sure the "no more" footer is added at most once across all pages.
     */
    private boolean              mHasFooter           = false;
    /**
     * Offset of the latest load request, recorded in getLoadDataWebOperation. refreshListView
     * reads it to tell whether the page belongs to the first batch.
     */
    private int                  mStartNum            = 0;

    /**
     * Stays 0 until a reply row reports a comment id through the ReplyStateListener. It is then
     * sent with the next post.
     */
    private int                  mReplyID             = 0;

    private View getFooterView()
    {
        return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_no_more, null);
    }

    /**
     * Fills the header from the topic and stores the share title, text, image and link. The whole
     * body sits in a try block, so a failed lookup or ad load still returns the partly filled
     * view.
     */
    private View getHeaderView(NewsListResponse.NewsItem itemdata)
    {
        View view = getActivity().getLayoutInflater().inflate(R.layout.cell_news_detail_header, null);
        try {
            TextView titleTV = (TextView) view.findViewById(R.id.news_title);
            titleTV.setText(itemdata.info_title);
            this.strTopicTitle = itemdata.info_title;
            // The share text is the title and the abstract, separated by a newline.
            this.strTopicTitleContent = itemdata.info_title + "\n" + itemdata.info_abstract;
            this.strTopicImage = itemdata.info_titleimg;

            TextView authorTV = (TextView) view.findViewById(R.id.news_author);
            if(TextUtils.isEmpty(itemdata.info_author)){
                authorTV.setVisibility(View.GONE);
            }else{
                authorTV.setText(itemdata.info_author);
            }

            TextView dateTV = (TextView) view.findViewById(R.id.news_date);
            if(TextUtils.isEmpty(itemdata.info_date)){
                dateTV.setVisibility(View.GONE);
            }else{
                dateTV.setText(HdchUtils.getShowTime(getActivity(), itemdata.info_date));
            }

            TextView abstractTV = (TextView) view.findViewById(R.id.news_abstract);
            if(TextUtils.isEmpty(itemdata.info_abstract)){
                abstractTV.setVisibility(View.GONE);
            }else{
                abstractTV.setText(itemdata.info_abstract);
            }

            TextView loveTV = (TextView) view.findViewById(R.id.love_num);
            loveTV.setText(itemdata.info_pageview);

            TextView commentTV = (TextView) view.findViewById(R.id.comment_num);
            commentTV.setText(itemdata.info_comment_number);

            String strTopicWebURL = "";
            HTML5WebView2 mWebView = (HTML5WebView2) view.findViewById(R.id.news_content);
            mWebView.setBackgroundColor(getResources().getColor(R.color.text_white));

            // There are three paths. Chinese class 20 loads info_source as both the share link and
            // the page shown. Other Chinese classes, and all English ones, build a share link and
            // a separate view link from the same info_id.
            if (BloodApp.getInstance().isLanguageCN()) {
                if(itemdata.info_classid == 20) {
                    this.strTopicURL = itemdata.info_source;
                    strTopicWebURL = this.strTopicURL;

                    // this class shows only the web content, hide the header fields
                    titleTV.setVisibility(View.GONE);
                    authorTV.setVisibility(View.GONE);
                    dateTV.setVisibility(View.GONE);
                    abstractTV.setVisibility(View.GONE);
                    loveTV.setVisibility(View.GONE);
                    commentTV.setVisibility(View.GONE);

                    mWebView.loadUrl(strTopicWebURL);
                }else {
                    this.strTopicURL = "http://forum-server.example/info/infocontent.php?share=1&info_id=" + itemdata.info_id;
                    strTopicWebURL = "http://www.forum-server.example/info/infocontentview.php?info_id=" + itemdata.info_id;
                    mWebView.loadUrl(strTopicWebURL);
                }
            }else{
                this.strTopicURL = "http://forum-server.example/info/infocontent_en.php?share=1&info_id=" + itemdata.info_id;
                strTopicWebURL = "http://www.forum-server.example/info/infocontentview_en.php?info_id=" + itemdata.info_id;
                mWebView.loadUrl(strTopicWebURL);
            }

        // The ad is requested only when the app flag mbNewsAD is set. The view is made visible
        // only in onAdLoaded, so a failed request leaves its visibility as the layout set it.
        if (BloodApp.getInstance().mbNewsAD) {
            final AdView adView =  (AdView) view.findViewById(R.id.adView);
            AdRequest mAdRequest = new AdRequest.Builder().build();
            adView.loadAd(mAdRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Checks in this order: if no one is logged in, the login screen opens; then empty text shows
     * a toast; otherwise the post is sent. The send button is disabled so it cannot be tapped
     * again while the request runs.
     */
    private void onSubmit()
    {
        // The text is trimmed, so input made only of whitespace counts as empty.
        String strContent = mEditContentView.getText().toString().trim();
        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username))
        {
            NV.open(getActivity(), CChongLoginActivity40.class);
        }
        else if (TextUtils.isEmpty(strContent))
        {
            showToast(R.string.bbs_start_post_please_input_content);
        }
        else
        {
            mSubmitView.setEnabled(false);
            startPost(strContent);
        }
    }

    private void startPost(String strContent)
    {
        // Passing mReplyID makes this post an answer to the last reply row the user picked.
        PostCommentOperation operation = new PostCommentOperation(mNewsId, BloodApp.getInstance().getCCUser().Username, mReplyID,  strContent,new Operation.OperationCallback()
        {
            @Override
            public void operationExecutedFailed(Operation operation, Exception e)
            {
                showToast(R.string.bbs_create_failed);
                // The button is re-enabled on failure so the user can try again.
                mSubmitView.setEnabled(true);
            }

            @Override
            public void operationExecutedSuccess(Operation operation, Operation.OperationResult result)
            {
                PostCommentOperation.PostCommentResult data = (PostCommentOperation.PostCommentResult) result.getData();
                // Only the exact status "success" counts. Any other value, including null, shows
                // the failure toast.
                if (!"success".equals(data.status))
                {
                    showToast(R.string.bbs_create_failed);
                    mSubmitView.setEnabled(true);
                }
                else
                {
                    // The screen restarts after 10 ms, or after 1000 ms when the coin toast is
                    // shown, which gives that toast a second first.
                    int delay = 10;
                    if (data.hadAddCoin)
                    {
                        Toast.makeText(getActivity(), getString(R.string.cc_coin_gain) + " 5 " + getString(R.string.cc_coin_xxx_coins), Toast.LENGTH_LONG).show();
                        delay = 1000;
                    }

                    new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Finishing and reopening with the same id reloads the page, so
                                // the new comment appears. Exceptions are swallowed, for example
                                // when the fragment is no longer attached.
                                getActivity().finish();
                                NV.open(getActivity(), NewsDetailActivity.class, "z0", mNewsId);
                            } catch (Exception e) {

                            }
                        }
                    }, delay);


                }
            }

        });

        // The send is blocking, with the refreshing label as its message.
        getScheduler().sendBlockOperation(getActivity(), operation, getString(R.string.pull_to_refresh_refreshing_label));
    }



    @Override
    protected int getBatchSize()
    {
        // Rows per request. refreshListView compares each page's size with this value to decide on
        // the footer and on load-more.
        return 12;
    }

    @Override
    protected G7BaseAdapter getListAdapter()
    {
        G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
        adapter.setHolderForObject(NewsDetailResponse.ReplyItem.class, ReplyViewHolder.class);
        return adapter;
    }

    @Override
    protected Operation getLoadDataWebOperation(int start, int size)
    {
        mStartNum = start;
        return new NewsDetailOperation(mNewsId, start, size, getWebOperationCallback(start));
    }

    @Override
    protected Operation.OperationCallback getWebOperationCallback(final int start)
    {
        final Operation.OperationCallback superCallback = super.getWebOperationCallback(start);
        return new DefaultOperationCallback(getActivity())
        {
            @Override
            public void operationExecutedSuccess(Operation operation, Operation.OperationResult result)
            {
                // An offset of 0 replaces the list, and a positive offset appends to it.
                if (start <= 0)
                {
                    refreshListView(false, result);
                }
                else
                {
                    refreshListView(true, result);
                }
            }

            @Override
            public void operationExecutedFailed(Operation operation, Exception e)
            {
                // Failures go to the base class callback, so the error state is the same as on
                // other list screens.
                superCallback.operationExecutedFailed(operation, e);
            }
        };
    }

    @Override
    protected void initView(View view)
    {
        super.initView(view);
        getListView().setDividerHeight(0);
        getListView().setSelector(new ColorDrawable(Color.WHITE));
        enablePullRefresh(true);
        // The picture picker is hidden, so comments here are text only.
        mChoosePicView.setVisibility(View.GONE);
        mEditContentView.setHint(getString(R.string.bbs_post_comment));
        mSubmitView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onSubmit();
            }
        });

        ((CCSupportNetworkActivity) getActivity()).getCCSupportActionBar().setNaviBtn(getString(R.string.share),  new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Sharing waits until the header has set strTopicURL.
                if(!TextUtils.isEmpty(strTopicURL) && getActivity() instanceof CCSupportNetworkActivity) {
                    ShareDialogHelper.initDlgWithURL_IMG((CCSupportNetworkActivity)getActivity(), strTopicTitle, strTopicURL);
                }
            }
        });

        // The first load runs 100 ms later on the main looper instead of inside initView. Errors
        // from it are swallowed and the list stays where it was.
        new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    loadDataList(false, false);
                }catch (Exception e){}
            }
        }, 100);
    }

    @Override
    protected boolean isLoadMoreEnabled()
    {
        return true;
    }

    @Override
    protected boolean isPullRefreshEnabled()
    {
        return true;
    }

    @Override
    protected void loadDataList(boolean isLoadMore, boolean isRefresh)
    {
        // Load-more starts at the current item count: with 12 rows loaded, start is 12. A first
        // load shows the loading state, and a refresh shows the refresh label.
        int start = 0;
        if (isLoadMore)
        {
            start = mDataArray.size();
        }
        else if (!isRefresh)
        {
            setListStatus(ListState.STATE_LOADING);
        }
        else
        {
            setListStatus(ListState.STATE_REFRESH, R.string.pull_to_refresh_refreshing_label);
        }
        getScheduler().sendOperation(getLoadDataWebOperation(start, getBatchSize()));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    protected void refreshListView(boolean loadMore, Operation.OperationResult result)
    {
        NewsDetailResponse data = (NewsDetailResponse) result.getData();
        // A missing reply list becomes an empty one, so the size checks below still work.
        List<NewsDetailResponse.ReplyItem> arr = data.result.replys;
        if (arr == null)
        {
            arr = new ArrayList<NewsDetailResponse.ReplyItem>();
        }

        try {
            if (noHeader) {
                mAdapter.addHeader(getHeaderView(data.result.topic));
                noHeader = false;
            }
            // The footer is added only for a non-empty page that is short. With a batch of 12, a
            // page of 5 adds it; an empty page or a full page does not.
            if (arr.size() > 0 && arr.size() < getBatchSize() && !mHasFooter) {
                mAdapter.addFooter(getFooterView());
                mHasFooter = true;
            }
            // The sofa row is inserted only when the request offset was within the first batch and
            // no comment came back. That single row makes the list non-empty, so the state becomes
            // idle rather than empty.
            if (mStartNum < getBatchSize()) {
                if (arr.size() == 0)//插入新建的数据作为沙发,评论为0
                {
                    NewsDetailResponse.ReplyItem replyItem = new NewsDetailResponse.ReplyItem();
                    replyItem.isSofa = true;
                    arr.add(replyItem);
                }
            }

            // These setters are static, so they hold for every ReplyViewHolder. They are set again
            // on each page.
            ReplyViewHolder.setTopicId(mNewsId);
            ReplyViewHolder.setCB(new ReplyStateListener() {           //接口回调实现
                @Override
                public void syncReplyState(int replyId, String replyHint) {
                    mReplyID = replyId;
                    mEditContentView.setHint(getString(R.string.bbs_reply) + replyHint);
                }
            });

            preProcessData(arr);
            // A first load or a refresh clears both the data array and the adapter items before
            // adding the new page.
            if (!loadMore) {
                mDataArray.clear();
                mAdapter.clearItems();
            }
            mDataArray.addAll(arr);
            postProcessData(mDataArray);
            mAdapter.addGroup(arr, getListTitle(isLoadMoreEnabled()));
            mAdapter.notifyDataSetChanged();
            if (mDataArray.size() > 0) {
                setListStatus(ListState.STATE_IDLE);
            } else {
                setListStatus(ListState.STATE_EMPTY, R.string.no_content);
            }

            // Load-more stays on only after a full batch: 12 rows turn it on, and 11 turn it off.
            enableLoadMore(isLoadMoreEnabled() && arr.size() >= getBatchSize());
            if (isLoadMoreEnabled()) {
                if (arr.size() < getBatchSize()) {
                    enableLoadMore(false);
                } else {
                    enableLoadMore(true);
                }
            }
            mAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setNewsId(int mNewsId)
    {
        this.mNewsId = mNewsId;
    }
}
