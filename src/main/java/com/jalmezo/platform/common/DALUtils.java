/*
 * Static helpers for the SDK's screens: resource ids found by name, string checks, toasts and
 * dialogs, posting work to the main thread, and saving a screenshot of an activity. The progress
 * dialog is held in one static field. Dialogs and toasts must be shown from the main thread, as
 * Android requires.
 */
package com.jalmezo.platform.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import org.ixbetra.SDK.activity.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;

public class DALUtils {
    // only one progress dialog is shown at a time
    private static ProgressDialog mProgressDialog = null;

    public static int getLayoutByR(Context context, String name) {
        return ResourceUtil.getLayout(context, name);
    }

    public static int getViewByR(Context context, String name) {
        return ResourceUtil.getId(context, name);
    }

    public static int getAnimByR(Context context, String name) {
        return ResourceUtil.getAnim(context, name);
    }

    public static int getDrawByR(Context context, String name) {
        return ResourceUtil.getDrawable(context, name);
    }

    public static int getStyleByR(Context context, String name) {
        return ResourceUtil.getStyle(context, name);
    }

    public static String getStringByR(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    public static String getStringByR(String name) {
        // Uses the context stored in DALDataCenter, so that context must already be set.
        return getStringByR(DALDataCenter.getInstance().mContext, name);
    }

    // looked up by name in the app's package, as the resources are not compiled into this SDK
    public static boolean isNullOrEmpty(String s) {
        // Whitespace is not trimmed, so " " counts as non-empty.
        return s == null || s.length() == 0;
    }

    public static boolean isPhoneNumber(String s) {
        // Accepts six to fifteen ASCII digits and nothing else: "0912345678" passes, while
        // "+123456789" or "12345" fails.
        return s != null && s.matches("^[0-9]{6,15}$");
    }

    public static void doShowToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void doShowProgressDialog(Context context, String message) {
        // Dismisses any dialog still showing first, since the field can hold only one and a
        // replaced dialog could no longer be closed.
        doCancelProgressDialog(context);
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(message);
        // Not cancelable, so the back key cannot close it and only doCancelProgressDialog removes
        // it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public static void doCancelProgressDialog(Context context) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public static void doShowDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        doShowDialog(context, null, message, listener);
    }

    public static void doShowDialog(Context context, String title, String message,
                                    DialogInterface.OnClickListener listener) {
        // A null title shows the message alone; the dialog cannot be cancelled, so only its OK
        // button closes it, and that button runs the listener.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, listener).setCancelable(false).show();
    }

    public static void doRunnableOnMainLooper(Context context, Runnable runnable) {
        // Always posts, even when already on the main thread, so the runnable runs later rather
        // than at once.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Saves what the activity's window shows as a PNG in the app's pictures folder. */
    public static boolean snapshoot(Activity activity, String fileName) {
        try {
            View view = activity.getWindow().getDecorView();
            // A view that is not yet laid out has width or height 0, which makes createBitmap
            // throw, and the catch below turns that into false.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality 100 is ignored; the result reports whether compress
            // wrote the image.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return saved;
        } catch (Exception e) {
            DALLog.e("snapshoot failed, " + e);
            return false;
        }
    }
}
