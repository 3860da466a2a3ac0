/*
 * JSON model for a withdrawal list reply, holding a status, a message and the records, with each
 * field annotated with the JSON key it corresponds to. The nested item also turns status codes
 * into display text for both withdrawal and deposit screens.
 */
package com.zenbetra.hdch;

import android.content.Context;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;
import com.zenbetra.dapp.R;

import java.util.ArrayList;

public class WithdrawalResponse extends JSONableObject {
    @JSONDict(key = "status") public String status;
    @JSONDict(key = "msg")    public String errMsg;
    @JSONDict(key = "res")    public ArrayList<WithdrawalItem> results;
    public static class WithdrawalItem extends JSONableObject{
        @JSONDict(key = "withdrawal_idx")    public int withdrawal_idx;
        @JSONDict(key = "hdch_value_total")  public String hdch_value_total;
        @JSONDict(key = "withdrawal_value")  public String withdrawal_value;
        @JSONDict(key = "withdrawal_date")   public String withdrawal_date;
        @JSONDict(key = "withdrawal_status") public String withdrawal_status;

        /**
         * Maps "pending" and "done" to localized strings, and returns any other value, null
         * included, unchanged.
         */
        public static String getStatusString(Context context, String status){
            String res = status;
            if("pending".equals(status) == true){
                res = context.getString(R.string.hdc_withdrawal_status_pending);
            }
            else if("done".equals(status) == true){
                res = context.getString(R.string.hdc_withdrawal_status_done);
            }
            return res;
        }
        /**
         * Same as getStatusString except that "done" uses the deposit wording; "pending" shares
         * the withdrawal string.
         */
        public static String getDepositStatusString(Context context, String status){
            String res = status;
            if("pending".equals(status) == true){
                res = context.getString(R.string.hdc_withdrawal_status_pending);
            }
            else if("done".equals(status) == true){
                res = context.getString(R.string.hdc_deposit_status_done);
            }
            return res;
        }
    }
}
