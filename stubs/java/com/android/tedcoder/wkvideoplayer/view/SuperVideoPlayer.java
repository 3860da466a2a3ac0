// Stand-in for the video player library's player view (obfuscated member names as the callers
// write them): a VideoView with a close button. a(url, seek) plays, a(true) pauses, c() goes on,
// d() stops; the close button reports b_2.a(), the end of the video b_2.c().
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

    /** Player events: a = close asked, b = page type switched, c = playing finished. */
    public interface b_2 {
        void a();

        void b();

        void c();
    }

    private final VideoView mVideoView;
    private b_2 mCallback;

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
                    mCallback.a();
                }
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mCallback != null) {
                    mCallback.c();
                }
            }
        });
    }

    public void setVideoPlayCallback(b_2 callback) {
        mCallback = callback;
    }

    /** The stand-in's controller (the close button) always shows. */
    public void setAutoHideController(boolean autoHide) {
    }

    public VideoView getSuperVideoView() {
        return mVideoView;
    }

    /** Plays the video from the given position in milliseconds. */
    public void a(VideoUrl url, int seekTo) {
        mVideoView.setVideoURI(Uri.parse(url.getFormatUrl()));
        mVideoView.seekTo(seekTo);
        mVideoView.start();
    }

    /** Pauses (true). */
    public void a(boolean pause) {
        if (pause) {
            mVideoView.pause();
        }
    }

    /** Goes on after a pause. */
    public void c() {
        mVideoView.start();
    }

    /** Stops and closes the video. */
    public void d() {
        mVideoView.stopPlayback();
    }
}
