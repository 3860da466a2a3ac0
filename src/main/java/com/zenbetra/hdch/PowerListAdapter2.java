/*
 * Adapts a list of power items for a ListView, showing each item's type, amount, start text and
 * expiry text through a cell layout. The constructor sorts the given list once by expiry. The two
 * height helpers build and measure every row to add up a total pixel height.
 */
package com.zenbetra.hdch;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbetra.dapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PowerListAdapter2 extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * This is the same list object the caller passed, so the in-place sort below reorders the
     * caller's list as well.
     */
    private ArrayList<PowerListResponse.PowerIncItem> mList;

    public static class PowerListViewHolder {
        TextView power_inc_type;
        TextView power_inc_value;
        TextView power_inc_date;
        TextView power_valide_date;
    }

    public PowerListAdapter2(Context context, ArrayList<PowerListResponse.PowerIncItem> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mList = list;

        // Sorts ascending by format_expired_time: items with no expiry (key 0) come first, and the
        // forever flag (key 864,000,000) sorts after smaller numeric values. For example, "30", ""
        // and the forever flag end up in the order "", "30", forever.
        Collections.sort(mList, new Comparator<Object>() {

            @Override
            public int compare(Object object1, Object object2) {
                int expried_time01 = format_expired_time(((PowerListResponse.PowerIncItem)object1).inc_valid_time);
                int expried_time02 = format_expired_time(((PowerListResponse.PowerIncItem)object2).inc_valid_time);
                return expried_time01 - expried_time02;
            }
        });
    }

    public static float dip2px(Context ctx, float dip) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return dip * scale + 0.5f;
    }

    /**
     * Turns inc_valid_time into a sort key. Null or empty gives 0, and the forever flag gives 10
     * days in milliseconds. Anything else must parse as an int; otherwise the
     * NumberFormatException escapes from the sort and from the constructor.
     */
    private int format_expired_time(String expired_date) {
        if(!TextUtils.isEmpty(expired_date)) {
            if(HdchUtils.mForeverFllg.equals(expired_date)) {
                return 10 * 24 * 60 * 60 * 1000; // 永久有效的视为一个固定的最大值
            } else {
                return Integer.parseInt(expired_date);
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 每行额外加的0.5dp换算成像素后随屏幕密度不同而不同
     * */
    public int getListHeightHint() {
        int totalheight = 0;

        for (int index = 0; index < getCount(); index++) {
            // Passing a null convertView inflates a fresh row for each index, and measure(0, 0)
            // uses UNSPECIFIED specs, so each row reports its natural height.
            View listItem = getView(index, null, null);
            listItem.measure(0, 0);
            // The compound += casts the float sum back to int on every row, dropping the fraction
            // each time. At density 2.0 with 100px rows, the running total goes 101, 202, 303, so
            // each row adds 1px rather than 1.5px.
            totalheight += listItem.getMeasuredHeight() + dip2px(mContext, 0.5F);
        }

        return totalheight;
    }

    public int getListHeightHintWithMinHeight(float mindip) {
        int totalheight = 0;

        for (int index = 0; index < getCount(); index++) {
            View listItem = getView(index, null, null);
            listItem.measure(0, 0);
            totalheight += listItem.getMeasuredHeight() + dip2px(mContext, 0.5F);
        }

        // The minimum is applied only after all rows are summed. For example, mindip 100 at
        // density 2.0 gives 200.5f, cast to 200px, so a shorter list still reports 200.
        int minheight = (int) dip2px(mContext, mindip);
        totalheight = totalheight < minheight ? minheight : totalheight;

        return totalheight;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup arg2) {
        PowerListViewHolder holder;
        // A newly inflated row keeps its four TextViews in its tag, so a recycled row skips the
        // findViewById calls.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.cell_power_list_item, null);

            holder = new PowerListViewHolder();
            holder.power_inc_type = (TextView) convertView.findViewById(R.id.power_inc_type);
            holder.power_inc_value = (TextView) convertView.findViewById(R.id.power_inc_value);
            holder.power_inc_date = (TextView) convertView.findViewById(R.id.power_inc_date);
            holder.power_valide_date = (TextView) convertView.findViewById(R.id.power_valide_date);

            convertView.setTag(holder);
        } else {
            holder = (PowerListViewHolder) convertView.getTag();
        }

        PowerListResponse.PowerIncItem item = (PowerListResponse.PowerIncItem) getItem(index);
        holder.power_inc_type.setText(HdchUtils.getStringByCCDatabase(item.inc_type));
        holder.power_inc_value.setText(item.inc_value);
        holder.power_inc_date.setText(HdchUtils.getEffectStr(mContext, item.inc_time));
        holder.power_valide_date.setText(HdchUtils.getInvalideStr(mContext, item.inc_valid_time));

        return convertView;
    }
}
