package com.zenbetra.dapp.push.model;

import org.json.JSONObject;

/**
 * The kind of a pass-through push message, named by its "type" field:
 * "cmd", "url", "info", "topic" or "msg".
 */
public class PushPayload {

    private final String type;

    public PushPayload(JSONObject json) {
        type = json.optString("type", "");
    }

    public boolean isCmdActionPush() {
        return "cmd".equals(type);
    }

    public boolean isURLPush() {
        return "url".equals(type);
    }

    public boolean isInfoPush() {
        return "info".equals(type);
    }

    public boolean isTopicPush() {
        return "topic".equals(type);
    }

    public boolean isMsgPush() {
        return "msg".equals(type);
    }
}
