/*
 * Holds the favour reply: the succeed flag read as a boolean, and a message.
 */
package com.zenbetra.BBS;

import com.zenbetra.G7Annotation.Annotation.JSONDict;
import com.zenbetra.G7Annotation.Json.JSONableObject;

public class FavorResult extends JSONableObject {

    @JSONDict(key="succeed")
    public boolean isSuccess;
    @JSONDict(key="msg")
    public String msg;
}
