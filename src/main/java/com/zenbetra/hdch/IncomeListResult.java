/*
 * Holds a reply carrying status, message, a time string and a list of income records. Each record
 * has an index, a time, a power value, an income amount and a status flag, and every field is
 * mapped by @JSONDict to the key named in it.
 */
package com.zenbetra.hdch;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class IncomeListResult extends JSONableObject {
    @JSONDict(key = "status")
    public String status;
    @JSONDict(key = "msg")
    public String errMsg;

    @JSONDict(key = "time")
    public String time;

    @JSONDict(key = "res")
    public ArrayList<IncomeRecord> results;

    public static class IncomeRecord extends JSONableObject {
        @JSONDict(key = "inc_idx")
        public int inc_idx;
        @JSONDict(key = "inc_time")
        public String inc_time;
        @JSONDict(key = "power_value")
        public int power_value;
        /**
         * Unlike the int fields beside it, inc_value is a boxed Double, so it can hold null.
         */
        @JSONDict(key = "inc_value")
        public Double inc_value;
        @JSONDict(key = "inc_status")
        public boolean inc_status = false;
    }
}
