package com.zenbetra.BBS;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

/**
 * A page of forum topics: the home list (with every board), one board's list (with that board) or
 * a user's topics. ListEntry is also the topic header of the detail reply.
 */
public class ForumTopicListData extends JSONableObject {

    @JSONDict(key = "status")
    public String status;

    @JSONDict(key = "res")
    public ArrayList<ListEntry> results = new ArrayList<ListEntry>();

    @JSONDict(key = "res_forum")
    public ClassListResult.ClassInfo results_forum;

    @JSONDict(key = "res_forum_array")
    public ArrayList<ClassListResult.ClassInfo> results_forum_array = new ArrayList<ClassListResult.ClassInfo>();

    public static class ListEntry extends JSONableObject {
        @JSONDict(key = "news_id")
        public int newsID;
        @JSONDict(key = "news_title")
        public String title = "";
        @JSONDict(key = "news_content")
        public String content = "";
        @JSONDict(key = "gendor")
        public String gendor;
        @JSONDict(key = "Photo")
        public String photo;
        @JSONDict(key = "usercode")
        public String usercode;
        @JSONDict(key = "user_id")
        public String userID;
        @JSONDict(key = "Nickname")
        public String nickName;
        /** Seconds since the topic was posted. */
        @JSONDict(key = "news_date_server")
        public String newsData;
        /** Seconds since the last reply (or the post). */
        @JSONDict(key = "last_date_server")
        public String lastDate;
        @JSONDict(key = "comment_number")
        public int commentNumber;
        @JSONDict(key = "is_top")
        public int isTop;
        @JSONDict(key = "is_excellent")
        public int isExcellent;
        @JSONDict(key = "class_name")
        public String class_name;
        @JSONDict(key = "user_hdch")
        public String user_hdch;
        @JSONDict(key = "user_usdt")
        public String user_usdt;
        @JSONDict(key = "user_power")
        public String user_power;
        @JSONDict(key = "could_del")
        public boolean could_del;
        @JSONDict(key = "showAddNotice")
        public boolean showAddNotice;
        @JSONDict(key = "is_fun")
        public boolean is_fun;
        @JSONDict(key = "hasSeperator")
        public int hasSeperator;
        /** Picture file names joined by '|'. */
        @JSONDict(key = "images_full")
        public String images_full;

        /** A placeholder row made by the client, never from JSON. */
        public boolean isFake = false;
    }
}
