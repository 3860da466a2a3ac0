/*
 * Shows an emotion result from strings passed in the intent. The emotion content, icon
 * description, icon detail and story go into text views, and the icon string is loaded into the
 * WebImageView as an image URL. The IntentArgs keys "story", "icon_desc", "icon_detail" and "icon"
 * match the JSON keys of EmoFaceDetailOperation.Detail, so a caller can pass those fields under
 * their own names, with "emo_content" alongside.
 */
package com.zenbetra.Measure.emoface;

import android.os.Bundle;
import android.widget.TextView;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.dapp.R;

/** The emotion of a body reading with the server's description of it. */
@ContentView(id = R.layout.activity_emokit_result)
public class EmokitResultActivity extends CCSupportNetworkActivity {

    @IntentArgs(key = "story")
    private String mStory = "";
    @IntentArgs(key = "icon_desc")
    private String mIconDesc = "";
    @IntentArgs(key = "icon_detail")
    private String mIconDetail = "";
    @IntentArgs(key = "emo_content")
    private String mEmoContent = "";
    @IntentArgs(key = "icon")
    private String mIcon = "";

    @ViewBinding(id = R.id.emokit_icon)
    private WebImageView mIconView;
    @ViewBinding(id = R.id.emokit_content)
    private TextView mContentView;
    @ViewBinding(id = R.id.emokit_desc)
    private TextView mDescView;
    @ViewBinding(id = R.id.emokit_detail)
    private TextView mDetailView;
    @ViewBinding(id = R.id.emokit_story)
    private TextView mStoryView;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.cc_data_emo));
        // All five values are shown exactly as given; an empty string just leaves its view blank.
        mContentView.setText(mEmoContent);
        mDescView.setText(mIconDesc);
        mDetailView.setText(mIconDetail);
        mStoryView.setText(mStory);
        mIconView.setImageURL(mIcon, this);
    }
}
