/*
 * Holds one entry of the top-bonus list, with each public string filled from the JSON key in its
 * JSONDict annotation; TopBonusAdapter reads these to draw a row and open the user's page.
 */
package com.zenbetra.discovery;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;

public class TopBonusItem extends JSONableObject {
    @JSONDict(key = "top_rank")
    public String top_rank;
    @JSONDict(key = "user_gender")
    public String user_gender;
    @JSONDict(key = "user_nickname")
    public String user_nickname;
    @JSONDict(key = "user_avatar")
    public String user_avatar;
    @JSONDict(key = "top_usercode")
    public String top_usercode;
    @JSONDict(key = "top_username")
    public String top_username;
    @JSONDict(key = "top_value")
    public String top_value;
}
