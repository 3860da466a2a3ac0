/*
 * Data model for the news content reply: a status flag, a message and a payload holding the topic
 * and its comment list. Each field is filled from the JSON key named in its JSONDict annotation.
 */
package com.zenbetra.BBS;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class NewsContentResponse extends JSONableObject
{
    @JSONDict(key = "res")
    public NewsContentData result;

    @JSONDict(key = "status")
    public boolean         isSuccess;

    @JSONDict(key = "msg")
    public String          msg;

    /**
     * The topic uses the same entry type as the forum list, so list rows and detail views share
     * one shape.
     */
    public static class NewsContentData extends JSONableObject
    {
        @JSONDict(key = "topic")
        public ForumTopicListData.ListEntry topic;
        @JSONDict(key = "comments")
        public ArrayList<ReplyItem>         replys;
        
    }

    /**
     * One comment with its author's profile fields. The at_ fields describe the earlier comment it
     * answers: that comment's author, date and content.
     */
    public static class ReplyItem extends JSONableObject
    {
        @JSONDict(key = "user_id")
        public String userName;

        @JSONDict(key = "Nickname")
        public String nickname;

        @JSONDict(key = "Photo")
        public String itemPortrait;

        @JSONDict(key = "content")
        public String itemContent;

        @JSONDict(key = "comment_order")
        public int    itemOrder;

        @JSONDict(key = "comment_date_server")
        public String createTime;

        @JSONDict(key = "comment_id")
        public int    itemId;
        
        /**
         * It has no JSONDict key, so parsing does not set it. It keeps its false initializer
         * unless code sets it.
         */
        public boolean isSofa = false;//是否是沙发，true为是，false为否，用于标识UI

        @JSONDict(key = "gendor")
        public String  gendor;
        @JSONDict(key = "user_hdch")
        public String  user_hdch;
        @JSONDict(key = "user_usdt")
        public String  user_usdt;
        @JSONDict(key = "user_power")
        public String  user_power;

        @JSONDict(key = "picture")
        public String picture;
        @JSONDict(key = "images_full")
        public String images_full;
        @JSONDict(key = "at_id")
        public String atUseiID;
        @JSONDict(key = "at_nickname")
        public String atNickName;
        @JSONDict(key = "at_date_server")
        public String atDate;
        @JSONDict(key = "at_content")
        public String atUserContent;
        @JSONDict(key = "at_username")
        public String atUserName;
        
        /**
         * Initialized to false, so the field starts out as false before any parsing.
         */
        @JSONDict(key = "is_deleted")        
        public boolean isDeleted = false;
        @JSONDict(key = "usercode")
        public String usercode;
        @JSONDict(key = "at_usercode")
        public String at_usercode;
        @JSONDict(key = "could_del")
        public boolean could_del;
    }

}
