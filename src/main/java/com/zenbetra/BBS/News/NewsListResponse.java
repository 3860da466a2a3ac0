/*
 * Target object for the list API's JSON reply, filled by key through @JSONDict. It holds a status,
 * a message and a list of NewsItem entries under "res". The news helper and the video list both
 * read their rows from results.
 */
package com.zenbetra.BBS.News;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class NewsListResponse extends JSONableObject {
    @JSONDict(key = "status")
    public String status;
    @JSONDict(key = "msg")
    public String errMsg;
    @JSONDict(key = "res")
    public ArrayList<NewsItem> results;

    public static class NewsItem extends JSONableObject {
        @JSONDict(key = "info_id")
        public int info_id;
        @JSONDict(key = "info_title")
        public String info_title;
        @JSONDict(key = "info_abstract")
        public String info_abstract;
        @JSONDict(key = "info_titleimg")
        public String info_titleimg;
        @JSONDict(key = "info_content")
        public String info_content;
        @JSONDict(key = "info_author")
        public String info_author;
        @JSONDict(key = "info_source")
        public String info_source;
        /**
         * The counters are kept as strings and passed straight to TextView.setText by the row
         * holder.
         */
        @JSONDict(key = "info_pageview")
        public String info_pageview;
        @JSONDict(key = "info_support_number")
        public String info_support_number;
        @JSONDict(key = "info_comment_number")
        public String info_comment_number;
        @JSONDict(key = "info_status")
        public String info_status;
        @JSONDict(key = "info_date_server")
        public String info_date;
        @JSONDict(key = "info_top")
        public int info_top = 0;
        @JSONDict(key = "info_ad")
        public boolean info_ad = false;
        @JSONDict(key = "info_classid")
        public int info_classid = 0;
    }
}
