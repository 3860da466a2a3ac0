/*
 * Maps the class-list reply onto fields by JSON key: a status string, an optional message, and a
 * list of per-class entries whose counts arrive as strings.
 */
package com.zenbetra.BBS;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class ClassListResult extends JSONableObject {

    @JSONDict(key = "status")
    public String status;
    @JSONDict(key = "res")
    public ArrayList<ClassInfo> results;
    @JSONDict(key = "msg")
    public String errMsg;

    public static class ClassInfo extends JSONableObject {

        @JSONDict(key = "class_id")
        public String class_id;

        @JSONDict(key = "class_name")
        public String name;
        @JSONDict(key = "class_img")
        public String img;
        @JSONDict(key = "class_abstract")
        public String class_abstract;
        @JSONDict(key = "topic_num")
        public String topic_num;
        @JSONDict(key = "today_total")
        public String today_total;
        /**
         * Initialised to an empty string rather than null; every other field in this file starts
         * as null.
         */
        @JSONDict(key = "lastest_topic_title")
        public String lastest_topic_title = "";
    }
}
