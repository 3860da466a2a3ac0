// Stand-in for the video player library's player view: a VideoView with a close button.
// loadAndPlay(url, seek) plays, pausePlay(true) pauses, goOnPlay() goes on, close() stops; the
// close button reports onCloseVideo(), the end of the video onPlayFinish().
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.android.tedcoder.wkvideoplayer.model.VideoUrl;

public class SuperVideoPlayer extends FrameLayout {

    /** Player events: close asked, page type switched, playing finished. */
    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();
    }

    private final VideoView mVideoView;
    private VideoPlayCallbackImpl mCallback;

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        Button close = new Button(context);
        close.setText("X");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onCloseVideo();
                }
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mCallback != null) {
                    mCallback.onPlayFinish();
                }
            }
        });
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        mCallback = callback;
    }

    /** The stand-in's controller (the close button) always shows. */
    public void setAutoHideController(boolean autoHide) {
    }

    public VideoView getSuperVideoView() {
        return mVideoView;
    }

    /** Plays the video from the given position in milliseconds. */
    public void loadAndPlay(VideoUrl url, int seekTo) {
        mVideoView.setVideoURI(Uri.parse(url.getFormatUrl()));
        mVideoView.seekTo(seekTo);
        mVideoView.start();
    }

    /** Pauses (true). */
    public void pausePlay(boolean pause) {
        if (pause) {
            mVideoView.pause();
        }
    }

    /** Goes on after a pause. */
    public void goOnPlay() {
        mVideoView.start();
    }

    /** Stops and closes the video. */
    public void close() {
        mVideoView.stopPlayback();
    }
}
