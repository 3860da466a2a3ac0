/*
 * Binds one NewsListResponse.NewsItem into the shared news-list cell. setData fills the image,
 * title, time and two counters, then sets a click listener on the whole cell. Each click sends a
 * VideoViewRequest for the item's id and, without waiting for it, opens VideoHelpActivity.
 */
package com.zenbetra.BBS.Video;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.BBS.News.NewsListResponse;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.G7Annotation.Adapter.G7ViewHolder;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.Measure.VideoHelpActivity;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;
import com.zenbetra.hdch.HdchUtils;

/** A video row: thumbnail, title, time and counters; a tap counts a view and plays info_source. */
public class VideoItemViewHolder extends G7ViewHolder<NewsListResponse.NewsItem> {

    @ViewBinding(id = R.id.cell_news_list)
    private View mItem;
    @ViewBinding(id = R.id.cell_newslist_webimageview_image)
    private WebImageView mImg;
    @ViewBinding(id = R.id.cell_newslist_textview_title)
    private TextView mTitleView;
    @ViewBinding(id = R.id.cell_newslist_textview_time)
    private TextView mTimeView;
    @ViewBinding(id = R.id.gendor_bbs_content_reply_tv)
    private TextView mReplyNumView;
    @ViewBinding(id = R.id.gendor_bbs_content_bravo_tv)
    private TextView mBravoNumView;

    @Override
    protected void setData(final Context context, final NewsListResponse.NewsItem item) {
        // The thumbnail is fetched from info_titleimg by WebImageView itself, so the holder keeps
        // no image state between rows.
        mImg.setImageURL(item.info_titleimg, context);
        mTitleView.setText(item.info_title);
        // info_date goes through HdchUtils.getShowTime, which turns it into display text using the
        // context.
        mTimeView.setText(HdchUtils.getShowTime(context, item.info_date));
        mReplyNumView.setText(item.info_comment_number);
        mBravoNumView.setText(item.info_pageview);
        mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh OperationScheduler is made on every click. Both callbacks are empty, so
                // the request's success or failure changes nothing on this row.
                new OperationScheduler(context).sendOperation(new VideoViewRequest(item.info_id, new Operation.OperationCallback() {
                    @Override
                    public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                    }

                    @Override
                    public void operationExecutedFailed(Operation operation, Exception e) {
                    }
                }));
                // This runs straight after the send, so the player opens whether or not the view
                // count reaches the server. Key "z5" carries info_source and "z6" carries the
                // title.
                NV.open(context, VideoHelpActivity.class, "z5", item.info_source, "z6", item.info_title);
            }
        });
    }

    @Override
    public int getViewLayout(NewsListResponse.NewsItem itemData) {
        // Video rows reuse the news cell layout, so every id bound above must exist in
        // cell_news_list.
        return R.layout.cell_news_list;
    }
}
