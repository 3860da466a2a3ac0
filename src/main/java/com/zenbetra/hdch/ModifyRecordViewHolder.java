/*
 * Binds one ModifyRecord to a row of the cell_hdc_list_item layout; the annotated fields are bound
 * to views by id, and setData fills them for each record. A record flagged isSofa hides the whole
 * row. Any other record gets a type label, its date as is, and its change shown with a spaced
 * sign, both on its own and after the total. The type-to-label mapping is static and needs only a
 * Context.
 */
package com.zenbetra.hdch;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.G7Annotation.Adapter.G7ViewHolder;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.dapp.R;

public class ModifyRecordViewHolder extends G7ViewHolder<HdchResponse.ModifyRecord>{

	@ViewBinding(id = R.id.hdch_modify_type)     
	private TextView hdch_modify_type;
	
	@ViewBinding(id = R.id.hdch_modify_date)     
	private TextView hdch_modify_date;
	
	@ViewBinding(id = R.id.hdch_modify_value)     
	private TextView hdch_modify_value;
	
	@ViewBinding(id = R.id.hdch_value_total)     
	private TextView hdch_value_total;
	
	@ViewBinding(id = R.id.power_list_item)     
	private LinearLayout mWholeView;

	@Override
	public int getViewLayout(HdchResponse.ModifyRecord item) {
		return R.layout.cell_hdc_list_item;
	}

	@Override
	protected void setData(Context context, HdchResponse.ModifyRecord item) {
		
		// Any exception, such as a null hdch_inc_value, is printed. The value and total are
		// then cleared so no earlier text stays.
		try
		{
			if(item.isSofa)
			{
				// Only visibility changes here; the texts keep whatever they held before.
				mWholeView.setVisibility(View.GONE);
			}
			else
			{
				mWholeView.setVisibility(View.VISIBLE);
				hdch_modify_type.setText(getStringByHdchIncType(context, item.inc_type));
				hdch_modify_date.setText(item.inc_date);
				
				// Example: "-5" becomes " - 5" and, with total "100", the total line reads "100 -
				// 5"; "5" becomes " + 5" and "100 + 5". replace changes every '-' in the string,
				// not just a leading one.
				if(item.hdch_inc_value.startsWith("-"))
				{
					hdch_modify_value.setText(item.hdch_inc_value.replace("-", " - "));
					hdch_value_total.setText(item.hdch_value_total + item.hdch_inc_value.replace("-", " - "));
				}
				else
				{
					hdch_modify_value.setText(" + " + item.hdch_inc_value);
					hdch_value_total.setText(item.hdch_value_total + " + " + item.hdch_inc_value);
				}
			}
			
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			hdch_modify_value.setText("");
			hdch_value_total.setText("");
		}

	}
	
	public static String getStringByHdchIncType(Context context,String hdchIncType)
	{
		// "deposit" maps to the in label and "withdrawal" to the out label; any other value, null
		// included, gets the daily label, and calling equals on the literal keeps a null type from
		// throwing.
		String result = "";
		
		if("deposit".equals(hdchIncType))
		{
			result = context.getString(R.string.hdc_inc_type_in);
		}
		else if ("withdrawal".equals(hdchIncType)) {
			
			result = context.getString(R.string.hdc_inc_type_out);
		}
		else {
			result = context.getString(R.string.hdc_inc_type_daily);
		}
		
		return result;
	}


}
