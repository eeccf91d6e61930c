// Stand-in for the Cocos2d-x engine's GL view: no renderer runs here, so events queued for the GL
// thread run on the main looper.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView mInstance;
    private EditText mEditText;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        mInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return mInstance;
    }

    @Override
    public void queueEvent(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public EditText getCocos2dxEditText() {
        return mEditText;
    }

    public void setCocos2dxEditText(EditText editText) {
        mEditText = editText;
    }
}
