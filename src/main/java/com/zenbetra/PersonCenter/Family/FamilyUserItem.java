/*
 * One family member as found in the res array of the list reply. Each field is filled from the
 * JSON key in its annotation and is read by FamilyUserViewHolder for display and navigation.
 */
package com.zenbetra.PersonCenter.Family;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;

public class FamilyUserItem extends JSONableObject {
    @JSONDict(key = "usercode")
    public String usercode;
    @JSONDict(key = "userface")
    public String userface;
    @JSONDict(key = "nickname")
    public String nickname;
    @JSONDict(key = "mobile")
    public String mobile;
    @JSONDict(key = "date")
    public String date;
    @JSONDict(key = "relation")
    public String relation;


}
