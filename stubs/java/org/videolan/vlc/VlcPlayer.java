// Part of the VLC stand-in (libVLC is not had here): the player that VlcVideoView and
// VlcVideoTextureView share. It logs what it is told under its view's name, reports each play state
// change to the view's listener, and reads a video's duration from its metadata.
package org.videolan.vlc;

import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

class VlcPlayer {
    static final int EVENT_PLAYING = 0, EVENT_PAUSED = 1, EVENT_STOPPED = 2;

    private final View mView;
    private final int mTag;
    VlcVideoView.OnVideoEventListener mListener;
    private String mPath;

    VlcPlayer(View view, int tag) {
        mView = view;
        mTag = tag;
    }

    void setPath(String path) {
        log("setPath " + path);
        mPath = path;
    }

    String getPath() {
        return mPath;
    }

    void setVideoRect(int left, int top, int width, int height) {
        log("setVideoRect " + left + "," + top + "," + width + "," + height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.setMargins(left, top, 0, 0);
        mView.setLayoutParams(params);
    }

    void startPlay() {
        log("startPlay");
        event(EVENT_PLAYING);
    }

    void seekTo(int msec) {
        log("seekTo " + msec);
    }

    void setLoop(boolean loop) {
        log("setLoop " + loop);
    }

    int getDuration() {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(mPath);
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        }
    }

    void onDestory() {
        log("onDestory");
        mListener = null;
    }

    void event(int event) {
        if (mListener != null) {
            mListener.onVideoEvent(mTag, event);
        }
    }

    private void log(String what) {
        Log.d(mView.getClass().getSimpleName(), mTag + " " + what);
    }
}
