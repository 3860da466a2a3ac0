package com.zenbetra.Emoji;

/** One key of the emoji panel: its picture and the "[tag]" text it stands for (empty for the delete key). */
public class EmojiItem {
    private final int mId;
    private final String mCharacter;

    public EmojiItem(int id, String character) {
        mId = id;
        mCharacter = character;
    }

    public int getId() {
        return mId;
    }

    public String getCharacter() {
        return mCharacter;
    }
}
