/*
 * Adapts a growing list of TopicData posts to a ListView. Each row shows emoji-processed title and
 * content, a formatted date, a comment count, an optional class tag and up to three images. Rows
 * are inflated once, with their child views cached in a UserTimeLineViewHolder tag for reuse.
 * addArrayListData appends a page in place, getArrayList hands out that live backing list, and
 * getListHeightHint builds every row off-screen to sum the pixel height of the whole list.
 */
package com.zenbetra.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbetra.BBS.BBSDetailActivity;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.Emoji.EmojiHelper;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.PersonCenter.UserPage.TopicData;
import com.zenbetra.dapp.R;
import com.zenbetra.hdch.HdchUtils;

import java.util.ArrayList;

public class UserTimeLineAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    ArrayList<TopicData> mList;

    public UserTimeLineAdapter(Context context, ArrayList<TopicData> List) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = List;
    }

    /**
     * Density conversion plus 0.5 so a later int cast rounds; 30 dp at density 2 gives 60.5, which
     * casts to 60.
     */
    public static float dip2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (dp * scale + 0.5f);
    }

    private void setWebImageView(Context context, WebImageView view, String value) {
        view.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(value)) {
            if (value.toLowerCase().startsWith("http://") || value.toLowerCase().startsWith("https://")) {
                view.setImageURL(value, context);
            } else {
                // Relative image names live on the image host
                String fimalUrl = "http://images.example/xyzsup_" + value;
                view.setImageURL(fimalUrl, context);
            }
        }
    }

    /**
     * Appends in place without notifying the list; the caller must follow with
     * notifyDataSetChanged, as UserTimeLineFragment does.
     */
    public void addArrayListData(ArrayList<TopicData> arrayList) {
        mList.addAll(arrayList);
    }

    public ArrayList<TopicData> getArrayList() {
        return mList;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Sums a 30 dp base plus each row's natural height and 0.5 dp, truncating to int at every +=.
     * At density 2, with two 80 px rows: 60 + 80 + 1.5 = 141.5, stored as 141; then 141 + 81.5 =
     * 222.5, stored as 222.
     */
    public int getListHeightHint() {
        int height = (int) dip2px(mContext, 30);
        for (int i = 0; i < getCount(); i++) {
            View listItem = getView(i, null, null);
            listItem.measure(0, 0);
            height += listItem.getMeasuredHeight() + dip2px(mContext, 0.5f);
        }
        return height;
    }

    public View getView(int pos, View view, ViewGroup parent) {
        UserTimeLineViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.cell_userpage_timeline_item_small, null);

            holder = new UserTimeLineViewHolder();
            holder.mItem = view.findViewById(R.id.list_item);
            holder.mTitleContent = (TextView) view.findViewById(R.id.content);
            holder.mTimeView = (TextView) view.findViewById(R.id.date);
            holder.mImageLy = (View) view.findViewById(R.id.userpage_ly);
            holder.mImage1 = (WebImageView) view.findViewById(R.id.userpage_pic_1);
            holder.mImage2 = (WebImageView) view.findViewById(R.id.userpage_pic_2);
            holder.mImage3 = (WebImageView) view.findViewById(R.id.userpage_pic_3);
            holder.mCommentNum = (TextView) view.findViewById(R.id.gendor_bbs_content_reply_tv);
            holder.id_class_name = (TextView) view.findViewById(R.id.id_class_name);
            view.setTag(holder);
        } else {
            holder = (UserTimeLineViewHolder) view.getTag();
        }

        final TopicData topic = (TopicData) getItem(pos);
        // Title and content are joined with CRLF and passed through EmojiHelper's
        // getExpressionString. A null title or content appears as the text null.
        holder.mTitleContent.setText(EmojiHelper.getInstace(mContext).getExpressionString(mContext, topic.topic_title + "\r\n" + topic.topic_content));
        holder.mTimeView.setText(HdchUtils.getShowTime(mContext, topic.topic_date));
        holder.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // topic_id is parsed only when tapped, so a non-numeric id throws inside the click
                // handler rather than during binding.
                NV.open(mContext, BBSDetailActivity.class, "topic_id", Integer.parseInt(topic.topic_id));
            }
        });
        // Concatenating with an empty string turns the count into text, because setText with a
        // bare int would be read as a resource id.
        holder.mCommentNum.setText("" + topic.comment_number);
        if (TextUtils.isEmpty(topic.class_name)) {
            holder.id_class_name.setVisibility(View.GONE);
        } else {
            holder.id_class_name.setVisibility(View.VISIBLE);
            holder.id_class_name.setText("# " + topic.class_name);
        }
        // Visibility of every image slot is set on each bind, because a recycled holder may have
        // shown another topic's images.
        if (!TextUtils.isEmpty(topic.topic_image)) {
            holder.mImageLy.setVisibility(View.VISIBLE);
            String str = topic.topic_image;
            // Image names are separated by '|'; at most three are shown
            String[] ss = str.split("\\|");
            // Example: for a.jpg|b.jpg the length is 2, so slot three goes INVISIBLE, keeping its
            // space, while slots one and two load.
            if (ss.length > 2) {
                holder.mImage3.setVisibility(View.VISIBLE);
                setWebImageView(mContext, holder.mImage3, ss[2]);
            } else {
                holder.mImage3.setVisibility(View.INVISIBLE);
            }
            if (ss.length > 1) {
                holder.mImage2.setVisibility(View.VISIBLE);
                setWebImageView(mContext, holder.mImage2, ss[1]);
            } else {
                holder.mImage2.setVisibility(View.INVISIBLE);
            }
            if (ss.length > 0) {
                holder.mImage1.setVisibility(View.VISIBLE);
                setWebImageView(mContext, holder.mImage1, ss[0]);
            } else {
                holder.mImage1.setVisibility(View.INVISIBLE);
            }
            // split drops trailing empty strings, so a value made only of separators, such as ||,
            // gives an empty array and the image row is hidden.
            if (ss.length <= 0) {
                holder.mImageLy.setVisibility(View.GONE);
            }
        } else {
            holder.mImageLy.setVisibility(View.GONE);
        }
        return view;
    }

    public static class UserTimeLineViewHolder {
        View mItem;
        TextView mTitleContent;
        TextView mTimeView;
        TextView mCommentNum;
        TextView id_class_name;
        View mImageLy;
        WebImageView mImage1;
        WebImageView mImage2;
        WebImageView mImage3;
    }
}
