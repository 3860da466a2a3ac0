/*
 * Supplies news rows to an Android list: getView inflates or recycles a cell, binds the title,
 * time, reply count and view count, and wires a tap that opens either the article screen or, for
 * ads, the source page in a web view. getListHeightHint builds a throwaway view for each row
 * through getView and sums their measured heights, for a list that needs its full height up front.
 */
package com.zenbetra.BBS.News;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbetra.Common.BaseActivity.CommonWebViewActivity40;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.dapp.R;
import com.zenbetra.hdch.HdchUtils;

import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter {
	ArrayList<NewsListResponse.NewsItem> mList;
	Context mContext;
	LayoutInflater mInflater;

	public NewsListAdapter(Context context, ArrayList<NewsListResponse.NewsItem> list) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids follow list order rather than item identity.
		return arg0;
	}

	public int getListHeightHint() {
		int totalHeight=0;
		for (int i = 0; i < getCount(); i++) {
			// A null convertView forces a fresh inflate for each row, so the loop creates one new
			// view per item.
			View listItem = getView(i, null, null);
			WebImageView mImg;
			TextView mTitleView;
			TextView mTimeView;
			TextView mReplyNumView;
			TextView mBravoNumView;

			mImg = (WebImageView) listItem.findViewById(R.id.cell_newslist_webimageview_image);
			mTitleView = (TextView) listItem.findViewById(R.id.cell_newslist_textview_title);
			mTimeView = (TextView) listItem.findViewById(R.id.cell_newslist_textview_time);
			mReplyNumView = (TextView) listItem.findViewById(R.id.gendor_bbs_content_reply_tv);
			mBravoNumView = (TextView) listItem.findViewById(R.id.gendor_bbs_content_bravo_tv);

			NewsListResponse.NewsItem o = mList.get(i);
			mTitleView.setText(o.info_title);
			mTimeView.setText(HdchUtils.getShowTime(mContext, o.info_date));
			mReplyNumView.setText(o.info_comment_number);
			mBravoNumView.setText(o.info_pageview);
			// Both specs are 0, which is MeasureSpec.UNSPECIFIED with no size, so each row reports
			// the height its content wants.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight(); 
		}
		return totalHeight;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		NewsListViewHolder holder;
		final NewsListResponse.NewsItem item = (NewsListResponse.NewsItem) getItem(arg0);
		// The holder is stored in the tag on first inflate, so recycled cells skip the
		// findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cell_news_list_white, null);
			holder=new NewsListViewHolder();
			holder.mImg = (WebImageView) convertView.findViewById(
					R.id.cell_newslist_webimageview_image);
			holder.mTitleView = (TextView) convertView.findViewById(
					R.id.cell_newslist_textview_title);
			holder.mTimeView = (TextView) convertView.findViewById(
					R.id.cell_newslist_textview_time);
			holder.mReplyNumView=(TextView) convertView.findViewById(
					R.id.gendor_bbs_content_reply_tv);
			holder.mBravoNumView=(TextView) convertView.findViewById(
					R.id.gendor_bbs_content_bravo_tv);
			convertView.setTag(holder);
		} else {
			holder=(NewsListViewHolder) convertView.getTag();
		}

		holder.mImg.setImageURL(item.info_titleimg, mContext);
		holder.mTitleView.setText(item.info_title);
		holder.mTimeView.setText(HdchUtils.getShowTime(mContext, item.info_date));
		holder.mReplyNumView.setText(item.info_comment_number);
		holder.mBravoNumView.setText(item.info_pageview);
		// The listener is replaced on every bind so that it captures the current item, not the one
		// a recycled cell showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(item.info_ad) {
					// ads open their source page in the web view
					NV.open(mContext, CommonWebViewActivity40.class,
							"z666", Boolean.valueOf(true),
							"z5", item.info_source);
				} else {
					NV.open(mContext, NewsDetailActivity.class,
							"z0", Integer.valueOf(item.info_id));
				}
			}
		});
		
		// top articles hide their time
		if(item.info_top==1)
		{
			// INVISIBLE hides the time but keeps its space in the layout.
			holder.mTimeView.setVisibility(View.INVISIBLE);
		}
		else
			holder.mTimeView.setVisibility(View.VISIBLE);
		
		// This check runs after the pinned check, so an ad row always hides its time even when
		// info_top is not 1.
		if(item.info_ad)
		{
			holder.mTimeView.setVisibility(View.INVISIBLE);
			holder.mReplyNumView.setVisibility(View.INVISIBLE);
			holder.mBravoNumView.setVisibility(View.INVISIBLE);
		}
		else
		{
			// Resetting to VISIBLE is needed because a recycled cell may still carry the hidden
			// state of an ad row.
			holder.mReplyNumView.setVisibility(View.VISIBLE);
			holder.mBravoNumView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	public static class  NewsListViewHolder
	{
		WebImageView mImg;
		TextView mTitleView;
		TextView mReplyNumView;
		TextView mBravoNumView;
		TextView mTimeView;
	}
}
