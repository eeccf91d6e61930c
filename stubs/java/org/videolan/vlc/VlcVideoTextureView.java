// Stand-in for the VLC video renderer's TextureView (libVLC is not had here): it logs what it is told,
// reports each play state change to its listener, and reads a video's duration from its metadata.
package org.videolan.vlc;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.TextureView;
import android.widget.FrameLayout;

public class VlcVideoTextureView extends TextureView {
    public static final int EVENT_PLAYING = 0, EVENT_PAUSED = 1, EVENT_STOPPED = 2;

    public interface OnVideoEventListener {
        void onVideoEvent(int tag, int event);
    }

    private final int mTag;
    private OnVideoEventListener mListener;
    private String mPath;

    public VlcVideoTextureView(Context context, int tag, FrameLayout father) {
        super(context);
        mTag = tag;
    }

    public void setOnCompletionListener(OnVideoEventListener listener) {
        mListener = listener;
    }

    public void setPath(String path) {
        log("setPath " + path);
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public void setVideoRect(int left, int top, int width, int height) {
        log("setVideoRect " + left + "," + top + "," + width + "," + height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.setMargins(left, top, 0, 0);
        setLayoutParams(params);
    }

    public void startPlay() {
        log("startPlay");
        event(EVENT_PLAYING);
    }

    public void start() {
        event(EVENT_PLAYING);
    }

    public void pause() {
        event(EVENT_PAUSED);
    }

    public void onStop() {
        event(EVENT_STOPPED);
    }

    public void seekTo(int msec) {
        log("seekTo " + msec);
    }

    public void setLoop(boolean loop) {
        log("setLoop " + loop);
    }

    public int getDuration() {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(mPath);
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        }
    }

    public void onDestory() {
        log("onDestory");
        mListener = null;
    }

    private void event(int event) {
        if (mListener != null) {
            mListener.onVideoEvent(mTag, event);
        }
    }

    private void log(String what) {
        Log.d("VlcVideoTextureView", mTag + " " + what);
    }
}
