/*
 * Feeds withdrawal items to a list view, one row each with a status text, date, amount and total
 * line, reusing rows through a holder kept in the row's tag. The status text comes from
 * WithdrawalResponse.WithdrawalItem.getDepositStatusString, which is why the Context is kept.
 * getListHeightHint inflates, fills and measures one row per item and sums the heights so a caller
 * can size a list to its full content.
 */
package com.zenbetra.hdch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbetra.dapp.R;

import java.util.ArrayList;

public class WithdrawalListAdapter extends BaseAdapter {

		 Context       mContext;
	     LayoutInflater   mInflater;
	     ArrayList<WithdrawalResponse.WithdrawalItem>  mList;
	     
	    public WithdrawalListAdapter(Context con, ArrayList<WithdrawalResponse.WithdrawalItem> list) {
	    	
	    	mContext        = con;
	    	mInflater       = LayoutInflater.from(con);
	    	mList           = list;
		}
	    
		@Override
		public int getCount() {
			// Throws NullPointerException if the adapter was built with a null list.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they don't stay with an item when the list changes.
			return position;
		}
		
		/**
		 * ListView定高计算
		 */
		public int getListHeightHint(){
			int totalHeight = 0;
			for (int i = 0; i < getCount(); i++) {
				// With a null convertView, getView inflates a fresh row and already fills all four
				// texts, so the lookups and setText calls below write the same values again before
				// measuring.
				View listItem = getView(i, null, null);
				TextView StatusTv    = (TextView) listItem.findViewById(R.id.hdch_withdrawal_status);
				TextView DepositDate = (TextView) listItem.findViewById(R.id.hdch_withdrawal_date);
				TextView DepositTv   = (TextView) listItem.findViewById(R.id.hdch_withdrawal_value);
				TextView HdchValue   = (TextView) listItem.findViewById(R.id.hdch_value_total);
				
				WithdrawalResponse.WithdrawalItem item = mList.get(i);
				HdchValue.setText(item.hdch_value_total + " + " + item.withdrawal_value);
				DepositTv.setText(item.withdrawal_value);
				DepositDate.setText(item.withdrawal_date);
				StatusTv.setText(WithdrawalResponse.WithdrawalItem.getDepositStatusString(mContext, item.withdrawal_status));
				
				// UNSPECIFIED specs on both sides let each row report its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
	        }
			return totalHeight;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WithdrawalViewHolder holder;
			if (convertView == null)
			{
				// No recycled row: inflate one with no parent, so the root's layout params are not
				// applied, and keep a new holder in its tag; otherwise reuse the tagged holder.
				convertView    = mInflater.inflate(R.layout.cell_hdc_withdrawal_list_item, null);
				holder         = new WithdrawalViewHolder();
				
				holder.hdch_withdrawal_status = (TextView) convertView.findViewById(R.id.hdch_withdrawal_status);
				holder.hdch_withdrawal_date   = (TextView) convertView.findViewById(R.id.hdch_withdrawal_date);
				holder.hdch_withdrawal_value  = (TextView) convertView.findViewById(R.id.hdch_withdrawal_value);
				holder.hdch_value_total       = (TextView) convertView.findViewById(R.id.hdch_value_total);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (WithdrawalViewHolder) convertView.getTag();
			}

			WithdrawalResponse.WithdrawalItem item = (WithdrawalResponse.WithdrawalItem) getItem(position);
			// The total line is the total, then " + ", then the amount: total "100" and value "5"
			// show "100 + 5"; the plus is added whatever the amount holds, and a null field shows
			// as the text null.
			holder.hdch_value_total.setText(item.hdch_value_total + " + " + item.withdrawal_value);
			holder.hdch_withdrawal_value.setText(item.withdrawal_value);
			holder.hdch_withdrawal_date.setText(item.withdrawal_date);
			// Status text is looked up with the adapter's Context on every bind.
			holder.hdch_withdrawal_status.setText(WithdrawalResponse.WithdrawalItem.getDepositStatusString(mContext, item.withdrawal_status));
			return convertView; 
		}
		
		/**
		 * Caches the four text views of one row so rebinding skips findViewById.
		 */
		public static class WithdrawalViewHolder {
			
			TextView hdch_withdrawal_status;
			TextView hdch_withdrawal_date;
			TextView hdch_withdrawal_value;
			TextView hdch_value_total;
		}
		
}
