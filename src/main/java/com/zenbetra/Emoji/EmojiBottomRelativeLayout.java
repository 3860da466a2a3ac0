package com.zenbetra.Emoji;

/** Holds only the emoji panel's listener interface. */
public class EmojiBottomRelativeLayout {
    public interface EmojiCorpusListener {
        void onCorpusSelected(EmojiItem item);
    }
}
