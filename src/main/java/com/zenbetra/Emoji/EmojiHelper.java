/*
 * Keeps the emoji tag set as a lazily created singleton. The constructor generates the tags "[e1]"
 * to "[e40]", maps each one to its drawable in mFaces and splits them into panel pages.
 * getExpressionString scans any text for bracketed tags and covers each known tag with an
 * ImageSpan, and addFace wraps a single tag the same way. Both go through span, so every face is
 * drawn as the same 20 dp square.
 */
package com.zenbetra.Emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.zenbetra.dapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji set: "[eN]" tags in text, each drawn with its picture (one plain placeholder picture
 * here). emojiLists holds the panel's pages, each ending with the delete key.
 */
public class EmojiHelper {
    private static final int PAGE_SIZE = 20;
    private static final int COUNT = 40;
    /**
     * A tag is a bracket pair with no brackets inside, so in "[[e1]]" only "[e1]" matches.
     */
    private static final Pattern TAG = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static EmojiHelper sInstance;

    public List<List<EmojiItem>> emojiLists = new ArrayList<List<EmojiItem>>();
    private final Map<String, Integer> mFaces = new HashMap<String, Integer>();

    private EmojiHelper() {
        List<EmojiItem> page = new ArrayList<EmojiItem>();
        for (int i = 1; i <= COUNT; i++) {
            String tag = "[e" + i + "]";
            mFaces.put(tag, R.drawable.emoji_face);
            page.add(new EmojiItem(R.drawable.emoji_face, tag));
            // A page is stored only once it holds PAGE_SIZE faces, and then it gets the delete
            // key. With COUNT 40 and PAGE_SIZE 20 that makes two pages of 21 keys.
            if (page.size() == PAGE_SIZE) {
                page.add(new EmojiItem(R.drawable.face_del_icon, ""));
                emojiLists.add(page);
                page = new ArrayList<EmojiItem>();
            }
        }
    }

    /**
     * Synchronized so that two threads cannot each build an instance. The context argument is not
     * used.
     */
    public static synchronized EmojiHelper getInstace(Context context) {
        if (sInstance == null) {
            sInstance = new EmojiHelper();
        }
        return sInstance;
    }

    /** The text with every known tag shown as its picture. */
    public SpannableString getExpressionString(Context context, String text) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        // Matching runs over the same SpannableString that gets the spans. Setting spans leaves
        // its text unchanged, so the match positions stay valid.
        for (Matcher m = TAG.matcher(s); m.find(); ) {
            // Unknown tags such as "[e41]" or "[x]" stay plain text.
            Integer id = mFaces.get(m.group());
            if (id != null) {
                s.setSpan(span(context, id), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return s;
    }

    /** The tag as text, drawn with the picture drawableId. */
    public SpannableString addFace(Context context, int drawableId, String tag) {
        SpannableString s = new SpannableString(tag);
        s.setSpan(span(context, drawableId), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    private static ImageSpan span(Context context, int drawableId) {
        Drawable d = context.getResources().getDrawable(drawableId);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        // ImageSpan sizes and draws the picture from these bounds.
        d.setBounds(0, 0, size, size);
        return new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
    }
}
