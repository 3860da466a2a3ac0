/*
 * Holds the decoded reply of the power list request: a status, a value, a message and the list of
 * power items, each field taken from the JSON key named in its @JSONDict annotation.
 */
package com.zenbetra.hdch;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class PowerListResponse extends JSONableObject {

    @JSONDict(key = "status")
    public String status;
    @JSONDict(key = "value")
    public int value;
    @JSONDict(key = "msg")
    public String errMsg;
    /**
     * Each entry's inc_valid_time is kept as text; the list adapter reads it as an int or as the
     * forever flag.
     */
    @JSONDict(key = "res")
    public ArrayList<PowerIncItem> results;

    public static class PowerIncItem extends JSONableObject {
        @JSONDict(key = "inc_type")
        public String inc_type;
        @JSONDict(key = "inc_value")
        public String inc_value;
        @JSONDict(key = "inc_time")
        public String inc_time;
        @JSONDict(key = "inc_valid_time")
        public String inc_valid_time;
    }
}
