/*
 * Callback for passing a reply count and its text to a listener.
 */
package com.zenbetra.BBS.News;

public interface ReplyStateListener {
    public void syncReplyState(int reply, String text);
}
