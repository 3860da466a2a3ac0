/*
 * One ad entry with type, icon, link and text fields tagged by JSON key. APP_AD and WEB_AD are the
 * type words, and the empty constructor leaves every field as an empty string.
 */
package com.zenbetra.banner;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;

public class AdItem extends JSONableObject {

    public static final String APP_AD = "app";
    public static final String WEB_AD = "web";

    @JSONDict(key = "type")
    public String Type = "";

    @JSONDict(key = "icon")
    public String Icon = "";

    @JSONDict(key = "url")
    public String Url = "";

    @JSONDict(key = "content")
    public String Content = "";

    public AdItem() {

    }

    public AdItem(String type, String icon, String url, String content) {
        Type = type;
        Icon = icon;
        Url = url;
        Content = content;
    }
}
