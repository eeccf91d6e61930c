// Stand-in for the VLC video renderer's TextureView (libVLC is not had here): VlcPlayer logs what it is
// told, reports each play state change to its listener, and reads a video's duration from its metadata.
package org.videolan.vlc;

import android.content.Context;
import android.view.TextureView;
import android.widget.FrameLayout;

public class VlcVideoTextureView extends TextureView {
    public interface OnVideoEventListener extends VlcVideoView.OnVideoEventListener {
    }

    private final VlcPlayer mPlayer;

    public VlcVideoTextureView(Context context, int tag, FrameLayout father) {
        super(context);
        mPlayer = new VlcPlayer(this, tag);
    }

    public void setOnCompletionListener(OnVideoEventListener listener) {
        mPlayer.mListener = listener;
    }

    public void setPath(String path) {
        mPlayer.setPath(path);
    }

    public String getPath() {
        return mPlayer.getPath();
    }

    public void setVideoRect(int left, int top, int width, int height) {
        mPlayer.setVideoRect(left, top, width, height);
    }

    public void startPlay() {
        mPlayer.startPlay();
    }

    public void start() {
        mPlayer.event(VlcPlayer.EVENT_PLAYING);
    }

    public void pause() {
        mPlayer.event(VlcPlayer.EVENT_PAUSED);
    }

    public void onStop() {
        mPlayer.event(VlcPlayer.EVENT_STOPPED);
    }

    public void seekTo(int msec) {
        mPlayer.seekTo(msec);
    }

    public void setLoop(boolean loop) {
        mPlayer.setLoop(loop);
    }

    public int getDuration() {
        return mPlayer.getDuration();
    }

    public void onDestory() {
        mPlayer.onDestory();
    }
}
