/*
 * Shows one bonus record as a row of the USDT change list. The base G7ViewHolder gets the cell
 * layout from getViewLayout, each @ViewBinding field names the view id it stands for, and setData
 * either fills the row or hides it.
 */
package com.zenbetra.hdch;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.G7Annotation.Adapter.G7ViewHolder;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.dapp.R;

public class UsdtModifyViewHolder extends G7ViewHolder<BonusInfoResult.BonusRecord> {
    @ViewBinding(id = R.id.usdt_modify_type)
    private TextView usdt_modify_type;
    @ViewBinding(id = R.id.usdt_modify_date)
    private TextView usdt_modify_date;
    @ViewBinding(id = R.id.usdt_modify_value)
    private TextView usdt_modify_value;
    @ViewBinding(id = R.id.usdt_value_total)
    private TextView usdt_value_total;
    @ViewBinding(id = R.id.list_item)
    private LinearLayout mWholeView;

    @Override
    public int getViewLayout(BonusInfoResult.BonusRecord data) {
        return R.layout.cell_hdc_usdt_list_item;
    }

    /**
     * Any inc_type other than deposit or withdrawal, including null, is labelled as the daily
     * bonus.
     */
    public static String getStringByHdchIncType(Context context, String inc_type) {
        if ("deposit".equals(inc_type)) {
            return context.getString(R.string.hdc_inc_type_in);
        } else if ("withdrawal".equals(inc_type)) {
            return context.getString(R.string.hdc_inc_type_out);
        } else {
            return context.getString(R.string.hdc_inc_bonus_type_daily);
        }
    }

    @Override
    protected void setData(Context context, BonusInfoResult.BonusRecord data) {
        try {
            // Rows flagged isSofa are hidden as a whole instead of being filled.
            if (data.isSofa) {
                mWholeView.setVisibility(View.GONE);
            } else {
                mWholeView.setVisibility(View.VISIBLE);

                usdt_modify_type.setText(getStringByHdchIncType(context, data.inc_type));
                usdt_modify_date.setText(data.inc_date);

                // A negative amount has its minus spaced out, so "-5" becomes " - 5"; any other
                // amount gets " + " in front. The total line appends the same text to value_total,
                // so a total of 100 with "-5" reads "100 - 5". A null inc_value throws here and is
                // only printed by the catch, leaving the row partly filled.
                if(data.inc_value.startsWith("-")) {
                    usdt_modify_value.setText(data.inc_value.replace("-", " - "));
                    usdt_value_total.setText(data.value_total + data.inc_value.replace("-", " - "));
                } else {
                    usdt_modify_value.setText(" + " + data.inc_value);
                    usdt_value_total.setText(data.value_total + " + " + data.inc_value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
