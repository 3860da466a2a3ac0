/*
 * Shows a RatingBar and ends at the first rating change, returning RESULT_OK with the rating cast
 * to int under "k0".
 */
package com.zenbetra.PersonCenter;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RatingBar;

import com.zenbetra.Common.BaseActivity.CCSupportActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.dapp.R;

/** The satisfaction score for the feedback screen: the chosen score goes back as int "k0". */
@ContentView(id = R.layout.activity_satisfaction)
public class SatisfactionActivity extends CCSupportActivity {

    @ViewBinding(id = R.id.satisfaction_rating)
    private RatingBar mRating;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        mRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast truncates, so 3.5 becomes 3. fromUser is ignored, so a change set from
                // code also ends the screen.
                setResult(RESULT_OK, new Intent().putExtra("k0", (int) rating));
                // Leaving without rating sets no result here, so the caller sees RESULT_CANCELED.
                finish();
            }
        });
    }
}
