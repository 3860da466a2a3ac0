/*
 * Adapts a list of TopBonusItem rows to a ListView, inflating cell_top_list_item views and caching
 * their child views in a TopBonusViewHolder tag so recycled rows skip the lookups. getView fills
 * the rank, name, value and avatar, converts dollar values under the CN language setting, and
 * opens UserPageActivity on tap. getListHeightHint builds every row off-screen and sums one total
 * pixel height for the whole list.
 */
package com.zenbetra.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.Widget.RoundedImageView;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.dapp.R;
import com.zenbetra.hdch.HdchUtils;

import java.util.ArrayList;

public class TopBonusAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<TopBonusItem> mList;


    public TopBonusAdapter(Context context, ArrayList<TopBonusItem> List) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = List;
    }

    /**
     * Converts dp to pixels with the screen density, adding 0.5 so a later int cast rounds to the
     * nearest pixel. For example, 10 dp at density 3.0 gives 30.5, which casts to 30.
     */
    public static float dip2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (dp * scale + 0.5f);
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
     * Starts from a 10 dp base and adds each row's natural height plus 0.5 dp. Because height is
     * an int, each += truncates the float sum. At density 2 the base is 20, and one 100 px row
     * gives 20 + 100 + 1.5 = 121.5, stored as 121.
     */
    public int getListHeightHint() {
        int height = (int) dip2px(mContext, 10);
        for (int i = 0; i < getCount(); i++) {
            // A null convertView makes getView inflate a fresh row each time, so measuring never
            // touches rows already on screen.
            View listItem = getView(i, null, null);
            TextView tvRank = (TextView) listItem.findViewById(R.id.top_rank);
            TextView tvName = (TextView) listItem.findViewById(R.id.top_username);
            TextView tvCount = (TextView) listItem.findViewById(R.id.top_value);
            final TopBonusItem item = mList.get(i);
            tvRank.setText(item.top_rank);
            tvName.setText(item.top_username);
            tvCount.setText(item.top_value);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size with no
            // width limit from a parent.
            listItem.measure(0, 0);
            height += listItem.getMeasuredHeight() + dip2px(mContext, 0.5f);
        }
        return height;
    }

    /**
     * Reuses the passed view and its tagged holder when present; otherwise it inflates a row with
     * no parent and tags it with a new holder.
     */
    public View getView(int pos, View view, ViewGroup parent) {
        TopBonusViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.cell_top_list_item, null);

            holder = new TopBonusViewHolder();
            holder.top_rank = (TextView) view.findViewById(R.id.top_rank);
            holder.top_username = (TextView) view.findViewById(R.id.top_username);
            holder.top_value = (TextView) view.findViewById(R.id.top_value);
            holder.cell_user_list_avatar = (RoundedImageView) view.findViewById(R.id.cell_user_list_avatar);
            view.setTag(holder);
        } else {
            holder = (TopBonusViewHolder) view.getTag();
        }

        final TopBonusItem item = (TopBonusItem) getItem(pos);
        holder.top_rank.setText(item.top_rank);
        holder.top_username.setText(item.top_username);
        holder.top_value.setText(item.top_value);
        // Only values starting with '$' are converted. The symbol is stripped, the rest is passed
        // with 4 to HdchUtils.getRmb, and the result overwrites the text set just above with a
        // yuan sign.
        if (item.top_value.startsWith("$") && (BloodApp.getInstance().isLanguageCN_rpc())) {
            holder.top_value.setText("¥" + HdchUtils.getRmb(item.top_value.substring(1), 4));
        }
        if ("male".equals(item.user_gender)) {
            holder.cell_user_list_avatar.setDefaultResourceId(R.drawable.boy3);
        } else if ("female".equals(item.user_gender)) {
            holder.cell_user_list_avatar.setDefaultResourceId(R.drawable.girl8);
        } else {
            holder.cell_user_list_avatar.setDefaultResourceId(R.drawable.default_doc_portrait);
        }
        // Unlike the active-user row, the avatar URL is passed as received, without
        // UserInfo.getUsablePhoto.
        holder.cell_user_list_avatar.setImageURL(item.user_avatar, mContext);

        // A nickname puts the lower-cased top_username in parentheses after it, replacing the
        // plain name set earlier. With no nickname, the plain name stays.
        if (!TextUtils.isEmpty(item.user_nickname)) {
            holder.top_username.setText(item.user_nickname + "(" + item.top_username.toLowerCase() + ")");
        } else {
            holder.top_username.setText(item.top_username);
        }

        // The listener is replaced on every bind, so a recycled row opens the user whose
        // top_usercode it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NV.open(mContext, UserPageActivity.class, "user_code", item.top_usercode);
            }
        });
        return view;
    }

    /**
     * Stored as the row's tag; the fields are filled once at inflation and read back when the view
     * is recycled.
     */
    public static class TopBonusViewHolder {
        TextView top_rank;
        TextView top_username;
        TextView top_value;
        RoundedImageView cell_user_list_avatar;
    }
}
