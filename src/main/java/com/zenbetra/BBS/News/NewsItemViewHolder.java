/*
 * Binds one NewsListResponse.NewsItem into a row of the cell_news_list layout, whose views are
 * injected through the @ViewBinding fields. setData fills the image, title, formatted time and the
 * two counters, and makes the whole row open NewsDetailActivity with the item's id. It also hides
 * the time for pinned items.
 */
package com.zenbetra.BBS.News;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.G7Annotation.Adapter.G7ViewHolder;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.dapp.R;
import com.zenbetra.hdch.HdchUtils;

public class NewsItemViewHolder extends G7ViewHolder<NewsListResponse.NewsItem> {

    @ViewBinding(id = R.id.cell_news_list)
    private View mItem;
    @ViewBinding(id = R.id.cell_newslist_webimageview_image)
    private WebImageView mImg;
    @ViewBinding(id = R.id.cell_newslist_textview_title)
    private TextView mTitleView;
    @ViewBinding(id = R.id.cell_newslist_textview_time)
    private TextView mTimeView;
    @ViewBinding(id = R.id.cell_newslist_imageview_new)
    private ImageView mNewImg;
    @ViewBinding(id = R.id.gendor_bbs_content_reply_tv)
    private TextView mReplyNumView;
    @ViewBinding(id = R.id.gendor_bbs_content_bravo_tv)
    private TextView mBravoNumView;

    @Override
    protected void setData(final Context context, final NewsListResponse.NewsItem item) {

        // Any exception while binding is printed and swallowed, so a failing step leaves the row
        // with whatever the earlier steps had already set.
        try {
            mImg.setImageURL(item.info_titleimg, context);
            mTitleView.setText(item.info_title);
            mTimeView.setText(HdchUtils.getShowTime(context, item.info_date));
            mReplyNumView.setText(item.info_comment_number);
            // The view bound as the bravo count shows info_pageview, not info_support_number.
            mBravoNumView.setText(item.info_pageview);
            mItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is passed under intent key "z0", the same key VideoListActivity reads
                    // into its info id with @IntentArgs.
                    NV.open(context, NewsDetailActivity.class, "z0", item.info_id);
                }
            });
            // Both branches set visibility because holders are reused for other rows, and a row
            // left INVISIBLE would otherwise stay hidden. Only info_top == 1 hides the time, and
            // INVISIBLE keeps its space in the layout.
            if (item.info_top == 1) {
                mTimeView.setVisibility(View.INVISIBLE);
            } else {
                mTimeView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getViewLayout(NewsListResponse.NewsItem itemData) {
        // This must be the layout that holds every id bound above.
        return R.layout.cell_news_list;
    }
}
