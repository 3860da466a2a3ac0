/*
 * Holds the reply to the daily bonus info request: status and message, the user's bonus amounts
 * kept as strings, two flags, and a list of records. BonusUiHelper.tryGetBonusToday casts its
 * request result to this type and reads the status, both flags and the amounts. Each field is tied
 * by @JSONDict to the JSON key named in it.
 */
package com.zenbetra.hdch;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class BonusInfoResult extends JSONableObject {
    @JSONDict(key = "status")
    public String status;
    @JSONDict(key = "msg")
    public String errMsg;

    @JSONDict(key = "cache_status")
    public String cache_status;

    /**
     * The amounts start as empty strings, so a value that is never set still concatenates as "$"
     * rather than "$null".
     */
    @JSONDict(key = "bonus_today")
    public String bonus_today = "";

    @JSONDict(key = "bonus_hdch_today")
    public String bonus_hdch_today = "";

    @JSONDict(key = "usdt_value")
    public String usdt_value = "";

    @JSONDict(key = "bonus_hdch")
    public String bonus_hdch = "";

    @JSONDict(key = "bonus_value")
    public String bonus_value = "";

    @JSONDict(key = "bonus_percent")
    public String bonus_percent = "";

    /**
     * Both flags are boxed Booleans that start false. BonusUiHelper unboxes them in if tests, so a
     * null value would throw there.
     */
    @JSONDict(key = "bonus_status")
    public Boolean bonus_status = false;

    @JSONDict(key = "bonus_reg_status")
    public Boolean bonus_reg_status = false;

    @JSONDict(key = "res")
    public ArrayList<BonusRecord> results;

    /**
     * One history row: inc_date, inc_type, inc_value and value_total as strings, plus an isSofa
     * flag that defaults to false.
     */
    public static class BonusRecord extends JSONableObject {
        @JSONDict(key = "inc_date")
        public String inc_date;
        @JSONDict(key = "inc_type")
        public String inc_type;
        @JSONDict(key = "inc_value")
        public String inc_value;
        @JSONDict(key = "value_total")
        public String value_total;

        @JSONDict(key = "isSofa")
        public boolean isSofa = false;
    }
}
