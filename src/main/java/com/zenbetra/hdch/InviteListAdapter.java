/*
 * Feeds a list of invite entries to a list view, one row per entry showing username, time and
 * power. Rows are reused through a holder kept in each row's tag. getListHeightHint builds and
 * measures a fresh row for every entry and sums their heights, so a caller can size a list to its
 * full content. The list is held by reference, so changes the caller makes to it are seen by
 * getCount and getView.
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

public class InviteListAdapter extends BaseAdapter {

		 Context       mContext;
	     LayoutInflater   mInflater;
	     ArrayList<InviteListRequest.InviteEntry>  mList;
	     
	    public InviteListAdapter(Context con, ArrayList<InviteListRequest.InviteEntry> list) {
	    	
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
			// Ids are just positions, so an id no longer names the same entry after items are
			// inserted or removed.
			return position;
		}
		
		/**
		 * ListView定高计算
		 */
		public int getListHeightHint(){
			int totalHeight = 0;
			for (int i = 0; i < getCount(); i++) {
				// A null convertView makes getView inflate a new row on every pass, so measuring
				// never touches rows already on screen.
				View listItem = getView(i, null, null);
				// getView has already set these three texts, so the lookups and setText calls
				// below write the same values a second time.
				TextView InviteUser = (TextView) listItem.findViewById(R.id.invite_username);
				TextView InviteTime = (TextView) listItem.findViewById(R.id.invite_time);
				TextView InvitePower   = (TextView) listItem.findViewById(R.id.invite_power);
				
				InviteListRequest.InviteEntry item = mList.get(i);
				InviteUser.setText(item.invite_username);
				InviteTime.setText(item.invite_time);
				InvitePower.setText(item.invite_power);
				
				// measure(0, 0) passes UNSPECIFIED for width and height, so each row reports its
				// natural height rather than one limited by a parent width.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
	        }
			return totalHeight;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InviteViewHolder  holder;
			// No recycled row means inflate one and store a new holder in its tag; otherwise the
			// tag already holds the holder made when that row was inflated.
			if (convertView == null)
			{
				// Inflated with no parent, so the layout params on the row layout's root are not
				// applied.
				convertView    = mInflater.inflate(R.layout.cell_hdc_invite_list_item, null);
				holder         = new InviteViewHolder();
				
				holder.invite_username = (TextView) convertView.findViewById(R.id.invite_username);
				holder.invite_time     = (TextView) convertView.findViewById(R.id.invite_time);
				holder.invite_power    = (TextView) convertView.findViewById(R.id.invite_power);
				convertView.setTag(holder);
			}
			else
			{
				holder = (InviteViewHolder) convertView.getTag();
			}
			
			InviteListRequest.InviteEntry item = (InviteListRequest.InviteEntry) getItem(position);
			holder.invite_username.setText(item.invite_username);
			holder.invite_time.setText(item.invite_time);
			holder.invite_power.setText(item.invite_power);
			
			return convertView; 
		}
		
		/**
		 * Caches the three text views of one row so rebinding skips findViewById.
		 */
		public static class InviteViewHolder {
			
			TextView invite_username;
			TextView invite_time;
			TextView invite_power;
		}
		
}
