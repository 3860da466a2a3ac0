/*
 * Shows a help video screen. The player stays hidden behind a play button until it is tapped. Then
 * it streams the URL from intent extra "z5", and the screen is titled from "z6". Closing the video
 * brings the button back. onPause and onResume use mbNeedResumeVideo to continue a video that was
 * interrupted. A banner ad is requested only when the app-wide mbMeasureAD flag is set.
 */
package com.zenbetra.Measure;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.tedcoder.wkvideoplayer.model.VideoUrl;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.dapp.R;

@ContentView(id = R.layout.activity_video_help)
public class VideoHelpActivity extends CCSupportNetworkActivity {

    @ViewBinding(id = R.id.video_play_btn)
    private ImageView mVideoPlayBtn;
    @ViewBinding(id = R.id.video_player_item)
    private SuperVideoPlayer mSuperVideoPlayer;

    /**
     * Set only when onPause really paused a playing video. This stops onResume from starting
     * playback the user never began or had paused.
     */
    private boolean mbNeedResumeVideo = false;

    /**
     * Callers such as the blood pressure screen pass the video URL under "z5" and the screen title
     * under "z6".
     */
    @IntentArgs(key = "z5")
    private String mVIdeoURL;
    @IntentArgs(key = "z6")
    private String mTitleName;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        mVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the button for the player. Turning off auto-hide keeps the controller
                // visible during playback.
                mVideoPlayBtn.setVisibility(View.GONE);
                mSuperVideoPlayer.setVisibility(View.VISIBLE);
                mSuperVideoPlayer.setAutoHideController(false);

                VideoUrl videoUrl = new VideoUrl();
                videoUrl.setFormatUrl(mVIdeoURL);
                // Marks the URL as online, so the player streams it and does not look for a local
                // file.
                videoUrl.setIsOnlineVideo(true);
                mSuperVideoPlayer.loadAndPlay(videoUrl, 0);
            }
        });

        // The callback is registered before any playback, so closing the player can always bring
        // the button back.
        mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);
        // Starting state: button shown, player gone. The click listener and onCloseVideo switch
        // the same two views.
        mVideoPlayBtn.setVisibility(View.VISIBLE);
        mSuperVideoPlayer.setVisibility(View.GONE);

        setTitle(mTitleName);

        if(BloodApp.getInstance().mbMeasureAD) {
            final AdView adView;
            // The ad view is looked up and loaded only when the flag is on. onAdLoaded is the only
            // place that makes it visible.
            adView = (AdView) findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * onCloseVideo releases the player and returns to the button state. The page-type and finish
     * callbacks do nothing.
     */
    private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        @Override
        public void onCloseVideo() {
            mSuperVideoPlayer.close();
            mVideoPlayBtn.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
        }

        @Override
        public void onSwitchPageType() {
        }

        @Override
        public void onPlayFinish() {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a video that is playing at this moment is paused and flagged. A hidden or stopped
        // player leaves the flag false.
        if (mSuperVideoPlayer.getSuperVideoView().isPlaying()) {
            mSuperVideoPlayer.pausePlay(true);
            mbNeedResumeVideo = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mbNeedResumeVideo) {
            mSuperVideoPlayer.goOnPlay();
            // Clearing the flag means a later resume does not restart a video the user paused on
            // purpose.
            mbNeedResumeVideo = false;
        }

    }

}
