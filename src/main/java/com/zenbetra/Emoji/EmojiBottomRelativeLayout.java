package com.zenbetra.Emoji;

/** The emoji panel's listener; the tree uses only this interface of it. */
public class EmojiBottomRelativeLayout {
    public interface EmojiCorpusListener {
        void onCorpusSelected(EmojiItem item);
    }
}
