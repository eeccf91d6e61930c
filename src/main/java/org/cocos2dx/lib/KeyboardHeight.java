package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import org.cocos2dx.TerransForce.HeitaoSdkManager;

/**
 * Tells the game the keyboard's height in pixels whenever it changes: the part of the window the
 * keyboard covers, below the visible frame.
 */
public class KeyboardHeight {
    private final View mContentView;
    private int mHeight;

    public static void assistActivity(Activity activity) {
        new KeyboardHeight(activity);
    }

    private KeyboardHeight(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                mContentView.getWindowVisibleDisplayFrame(visible);
                int height = mContentView.getRootView().getHeight() - visible.bottom;
                if (height != mHeight) {
                    mHeight = height;
                    HeitaoSdkManager.onKeyboardUp(String.valueOf(height));
                }
            }
        });
    }
}
