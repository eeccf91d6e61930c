// Stand-in for the Cocos2d-x engine's activity (the engine is not had here): it lays out the GL view,
// creates the video helper and passes pause and resume to it, as the engine does.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public abstract class Cocos2dxActivity extends Activity {
    private static Context sContext;
    public static boolean CallFromSplash = false;
    public Cocos2dxGLSurfaceView mGLSurfaceView;
    // red, green, blue, alpha, depth, stencil sizes
    protected int[] mGLContextAttrs = {8, 8, 8, 8, 24, 8};
    protected FrameLayout frameLayout;
    private Cocos2dxVLCVideoHelper mVideoHelper;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        frameLayout = new FrameLayout(this);
        mGLSurfaceView = onCreateView();
        frameLayout.addView(mGLSurfaceView);
        EditText editText = new EditText(this);
        frameLayout.addView(editText);
        mGLSurfaceView.setCocos2dxEditText(editText);
        setContentView(frameLayout);
        mVideoHelper = new Cocos2dxVLCVideoHelper(this, frameLayout);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        // The engine's onCreateView also gives the view a Cocos2dxEGLConfigChooser built from
        // mGLContextAttrs, which the engine reads from native code but this stub fixes; this stub
        // sets no chooser, and its onCreate sets no renderer.
        return new Cocos2dxGLSurfaceView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoHelper.onResume();
    }

    public void runOnGLThread(Runnable runnable) {
        mGLSurfaceView.queueEvent(runnable);
    }

    public static class Cocos2dxEGLConfigChooser implements GLSurfaceView.EGLConfigChooser {
        private final int[] mAttrs;

        public Cocos2dxEGLConfigChooser(int[] attrs) {
            mAttrs = attrs;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] spec = {EGL10.EGL_RED_SIZE, mAttrs[0], EGL10.EGL_GREEN_SIZE, mAttrs[1], EGL10.EGL_BLUE_SIZE, mAttrs[2],
                    EGL10.EGL_ALPHA_SIZE, mAttrs[3], EGL10.EGL_DEPTH_SIZE, mAttrs[4], EGL10.EGL_STENCIL_SIZE, mAttrs[5], EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            egl.eglChooseConfig(display, spec, configs, 1, count);
            // The engine's chooser retries with weaker attribute sets before giving null, but this
            // one asks only once.
            return count[0] > 0 ? configs[0] : null;
        }
    }
}
