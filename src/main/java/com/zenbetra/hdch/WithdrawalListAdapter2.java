/*
 * Adapter that renders one row per withdrawal record from the list given to the constructor. It
 * keeps a reference to that list, so changes the caller makes appear after the usual BaseAdapter
 * refresh. getView inflates a row only when none is recycled and keeps its four TextViews in a
 * WithdrawalViewHolder tag for reuse. getListHeightHint builds every row fresh and adds up their
 * measured heights, giving a total a caller can use to size a container.
 */
package com.zenbetra.hdch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbetra.dapp.R;
import com.zenbetra.hdch.WithdrawalResponse.WithdrawalItem;

import java.util.ArrayList;

public class WithdrawalListAdapter2 extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    ArrayList<WithdrawalItem> mList;
    public WithdrawalListAdapter2(Context context, ArrayList<WithdrawalItem> list){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
    }

    /**
     * Calls getView with no view to recycle, so a new row is inflated for every item and the cost
     * grows with list size. An empty list gives 0.
     */
    public int getListHeightHint(){
        int height = 0;
        for(int i = 0; i < getCount(); i ++) {
            View view = getView(i, null, null);
            TextView hdch_withdrawal_status = (TextView) view.findViewById(R.id.hdch_withdrawal_status);
            TextView hdch_withdrawal_date = (TextView) view.findViewById(R.id.hdch_withdrawal_date);
            TextView hdch_withdrawal_value = (TextView) view.findViewById(R.id.hdch_withdrawal_value);
            TextView hdch_value_total = (TextView) view.findViewById(R.id.hdch_value_total);

            WithdrawalResponse.WithdrawalItem wItem = mList.get(i);
            hdch_value_total.setText(wItem.hdch_value_total + " - " + wItem.withdrawal_value);
            hdch_withdrawal_value.setText(wItem.withdrawal_value);
            hdch_withdrawal_date.setText(wItem.withdrawal_date);
            hdch_withdrawal_status.setText(WithdrawalResponse.WithdrawalItem.getStatusString(mContext, wItem.withdrawal_status));

            // measure(0, 0) passes UNSPECIFIED specs for width and height, so each row reports its
            // natural size with no width limit before its height is added.
            view.measure(0, 0);
            height += view.getMeasuredHeight();
        }
        return height;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        WithdrawalViewHolder holder;
        if(view == null){
            // Inflated with a null parent, so the layout's root attributes are not resolved
            // against any parent.
            view = mInflater.inflate(R.layout.cell_hdc_withdrawal_list_item, null);
            holder = new WithdrawalViewHolder();
            holder.hdch_withdrawal_status = (TextView) view.findViewById(R.id.hdch_withdrawal_status);
            holder.hdch_withdrawal_date = (TextView) view.findViewById(R.id.hdch_withdrawal_date);
            holder.hdch_withdrawal_value = (TextView) view.findViewById(R.id.hdch_withdrawal_value);
            holder.hdch_value_total = (TextView)view.findViewById(R.id.hdch_value_total);
            // The holder is stored in the view's tag so that a recycled view can skip the
            // findViewById lookups.
            view.setTag(holder);
        }else{
            holder = (WithdrawalViewHolder) view.getTag();
        }

        WithdrawalItem wItem = (WithdrawalItem)getItem(i);
        // Joins the total and the withdrawn amount as text, e.g. "100 - 20"; no subtraction is
        // done.
        holder.hdch_value_total.setText(wItem.hdch_value_total + " - " + wItem.withdrawal_value);
        holder.hdch_withdrawal_value.setText(wItem.withdrawal_value);
        holder.hdch_withdrawal_date.setText(wItem.withdrawal_date);
        // Known status codes become localized text, and any other code is shown as received.
        holder.hdch_withdrawal_status.setText(WithdrawalResponse.WithdrawalItem.getStatusString(mContext, wItem.withdrawal_status));
        return view;
    }

    public static class WithdrawalViewHolder{
        TextView hdch_withdrawal_status;
        TextView hdch_withdrawal_date;
        TextView hdch_withdrawal_value;
        TextView hdch_value_total;
    }
}
