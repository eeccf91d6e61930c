/*
 * Hosts the game's main screen. It loads the native libraries before the base activity starts,
 * then sets up push messaging, screenshot sharing, voice, the web view and the SDK managers, and
 * pads tall screens with background bands. The static helpers pushMessage, disableDeviceSleep and
 * setScreenOrientation act through the static fields mNotificationObj, mContext and mView, so they
 * depend on onCreate and onCreateView having filled those first. Lifecycle callbacks are passed on
 * to SPluginWrapper and connect or disconnect the expansion-file downloader stub, whose callbacks
 * report state and progress as strings to Cocos2dxHelper. A screen-capture result on request code
 * 1 becomes a JPEG under shootImagePath that is handed to ScreenShotActivity.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.getkeepsafe.relinker.ReLinker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.heartsnet.dal.ml.R;
import com.heitao.framework.SPluginWrapper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.voice.GCloudVoiceEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.cocos2dx.ObbDownlaod.ObbDownloaderService;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.KeyboardHeight;
import org.cocos2dx.plugin.PluginWrapper;
import org.ixbetra.SDK.activity.BitmapUtil;
import org.ixbetra.SDK.share.SUserInfo;
import org.ixbetra.SDK.share.ScreenShotActivity;
import org.ixbetra.SDK.share.ScreenShotListenManager;

/**
 * Implements IDownloaderClient so the expansion downloader service can call back with its
 * connection, state changes and progress.
 */
public class TerransForce extends Cocos2dxActivity implements IDownloaderClient {
    /**
     * Proxy to the downloader service, built in onServiceConnected from the messenger the service
     * passes in.
     */
    private IDownloaderService mRemoteService = null;
    /**
     * Client stub that stays null unless checkGoogleObbIsReady found a download was required;
     * onResume and onStop skip connecting and disconnecting while it is null.
     */
    private IStub mDownloaderClientStub = null;
    /**
     * Bundle key under which the serialized message travels to TFBroadcastReceiver.
     */
    public static final String SER_KEY = "org.cocos2dx.TerransForce.TerransForce.message";

    /**
     * Schedules a broadcast to TFBroadcastReceiver carrying the whole message. getMark is read as
     * seconds: it sets the first delay and, for repeating alarms, the interval too.
     */
    public void scheduleNotification(TFNotificationMessage message) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, TFBroadcastReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(SER_KEY, message);
        intent.putExtras(bundle);
        // One alarm per message text: a new text adds an alarm, the same text again replaces its own.
        PendingIntent sender = PendingIntent.getBroadcast(this, message.getMessage().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long tick = System.currentTimeMillis();
        // Converts seconds to an epoch time in milliseconds: a mark of 60 scheduled at time T
        // fires at T + 60000.
        long delay = message.getMark() * 1000L + tick;
        // A repeat count of 0 or 1 gives a one-shot alarm, and any larger count gives a repeating
        // one. The count itself is never passed to the alarm and only chooses the branch.
        if(message.getRepeatTimes() <= 1) {
            Log.v("MyService", "alarmManager ");
            // RTC alarms do not wake a sleeping device; they are delivered at the next wake after
            // the time has passed.
            alarmManager.set(AlarmManager.RTC, delay, sender);
        } else {
            Log.v("MyService", "alarmManager repeat");
            alarmManager.setRepeating(AlarmManager.RTC, delay, 1000L * message.getMark(), sender);
        }
    }
    /**
     * Static entry point (its log line names it as coming from JNI) that builds a message and
     * schedules it through mNotificationObj. It must not be called before onCreate has set that
     * field.
     */
    public static void pushMessage(String message, int mark, int repeatTimes){

        System.out.println("TFNotification.passFromJni()"+mark);
        TFNotificationMessage msg = new TFNotificationMessage();
        msg.setMessage(message);
        msg.setMark(mark);
        msg.setId(repeatTimes);
        msg.setRepeatTimes(repeatTimes);
        mNotificationObj.scheduleNotification(msg);


    }
    public static void removeNotification() {
        System.out.println("TFNotification.removeNotification()");
    }
    /**
     * Set in onCreateView from the GL view's context; the static helpers return early while it is
     * null.
     */
    protected static Activity mContext = null;
    /**
     * Decor view captured in onCreate; disableDeviceSleep toggles keep-screen-on on it.
     */
    private static View mView = null;
    /**
     * The running activity, assigned near the end of onCreate and used by pushMessage to reach
     * scheduleNotification.
     */
    public static TerransForce mNotificationObj = null;


    private static final String TAG = "[ixbetra]" + TerransForce.class.getSimpleName();

    /**
     * Loads the native libraries in a fixed order: Bugly and GCloudVoice first, then the video
     * libraries, then the game library. The game library is either a private copy of
     * TFDebug/libTerransForceUpdate.so from the files directory or, if that file is absent, the
     * packaged TerransForce library.
     */
    public static void LoadTerransforeceLib(Context context) {

        try {
            // CheckVersion runs before any library is loaded; if it fails, the trace is printed
            // and loading still goes ahead.
            Cocos2dxHelper.CheckVersion(context);
        }
        catch (Exception err) {
            err.printStackTrace();
        }
        try {
            // Native code is taken only from the app's own files, never from shared storage.
            String libPath = context.getFilesDir().getAbsolutePath() + "/TFDebug/";
            File libFile = new File(libPath + "libTerransForceUpdate.so");

            // The copy goes to the private app_libs directory, and it is the copy, not the file
            // under TFDebug, that System.load later receives by absolute path.
            File libDestFile = context.getDir("libs", Context.MODE_PRIVATE);
            String soName = "libTerransForceUpdate.so";
            File libCopy = new File(libDestFile , soName);
            if(libFile.exists()) {
                FileInputStream in = new FileInputStream(libFile);
                FileOutputStream fos = new FileOutputStream(libCopy);
                Log.v(TAG, "FileOutputStream:" + fos.toString() + ",soName:" + soName);
                // The whole file is buffered in memory in 1 KB reads and then written with a
                // single call.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int bRead = 0;
                byte[] data = new byte[1024];
                while((bRead = in.read(data)) != -1) {
                    bos.write(data, 0, bRead);
                }
                fos.write(bos.toByteArray());
                bos.close();
                fos.close();
                in.close();
            }

            // Both files must exist. A copy left over from an earlier run, without a current
            // update file, falls back to the packaged library.
            if(libCopy.exists() && libFile.exists())
            {
                ReLinker.loadLibrary(context, "Bugly");
                ReLinker.loadLibrary(context, "GCloudVoice");

                LoadVlcLibs(context);

                System.load(libCopy.getAbsolutePath());
            }
            else
            {
                ReLinker.loadLibrary(context, "Bugly");
                ReLinker.loadLibrary(context, "GCloudVoice");
                LoadVlcLibs(context);
                ReLinker.loadLibrary(context, "TerransForce");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Picks versions of the anw and iomx libraries by API level, but only for levels 10 through
     * 22. On every level it then loads vlcjni and jniloader. Each group has its own try, so a
     * missing variant does not stop the rest.
     */
    public static void LoadVlcLibs(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            try {
                // Example: API 19 is above 17 (JELLY_BEAN_MR1) and at most 20 (KITKAT_WATCH), so
                // anw.18 is loaded.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1)
                    System.loadLibrary("anw.10");
                else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2)
                    System.loadLibrary("anw.13");
                else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    System.loadLibrary("anw.14");
                else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH)
                    System.loadLibrary("anw.18");
                else
                    System.loadLibrary("anw.21");
            } catch (Throwable t) {
                Log.d(TAG, "anw library not loaded");
            }

            try {
                // API 19 gets iomx.19. No branch matches levels 20 to 22, so no iomx library is
                // tried there.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
                    System.loadLibrary("iomx.10");
                else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2)
                    System.loadLibrary("iomx.13");
                else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    System.loadLibrary("iomx.14");
                else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    System.loadLibrary("iomx.18");
                else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
                    System.loadLibrary("iomx.19");
            } catch (Throwable t) {
                // The failure is only logged on API 15 or lower; above that it passes silently.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                    Log.w(TAG, "Unable to load the iomx library: " + t);
            }
        }

        try {
            // jniloader is attempted only if vlcjni loaded, since both share one try.
            System.loadLibrary("vlcjni");
            System.loadLibrary("jniloader");
        } catch (UnsatisfiedLinkError ule) {
            Log.e(TAG, "Can't load vlcjni library: " + ule);
            ule.printStackTrace();
        } catch (SecurityException se) {
            Log.e(TAG, "Encountered a security issue when loading vlcjni library: " + se);
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the external storage root with a trailing slash, or an empty string when storage is
     * not mounted.
     */
    private static String getSDPath()
    {
        String path = "";
        if (Environment.getExternalStorageState().equals((Environment.MEDIA_MOUNTED)))
        {
            File sdDir = null;
            sdDir = Environment.getExternalStorageDirectory();
            path = sdDir.toString() + "/";
        }
        return path;
    }

    /**
     * Runs first in onCreate; the extra catch keeps a load failure from aborting activity
     * creation.
     */
    public static void LoadLibs(Context context)
    {
        try {
            LoadTerransforeceLib(context);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static final int convert = 0x3e8;

    @Override
    protected void onCreate(final Bundle bundle) {
        LoadLibs(this);
        super.onCreate(bundle);

        // The instance token is only logged; on failure it returns without retrying.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("Firebase", "getInstanceId failed", task.getException());
                            return;
                        }
                        Log.d("Firebase", "getInstanceId=" + task.getResult().getToken());
                    }
                });

        // Subscribes to a topic named after the package, so a message sent to that topic reaches
        // every install of this package.
        FirebaseMessaging.getInstance().subscribeToTopic(getPackageName())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.d("Firebase", task.isSuccessful() ? "subscribeToTopic success" : "subscribeToTopic failed");
                    }
                });


        // Each new system screenshot opens ScreenShotActivity with its path, but only once
        // SUserInfo has both a role level and a role name. An image that fails to decode shows a
        // toast instead.
        ScreenShotListenManager manager = ScreenShotListenManager.getInstance();
        manager.init(mContext);
        manager.setListener(
                new ScreenShotListenManager.OnScreenShotListener() {
                    public void onShot(String imagePath) {
                        if(SUserInfo.getInstance().getRoleLevel() != null && SUserInfo.getInstance().getRoleName() != null) {
                            Bitmap bitmap = BitmapUtil.getBitmap(imagePath, 720);
                            if (bitmap == null) {
                                Toast.makeText(TerransForce.this, "未读取到系统截屏喵~", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("screenShotImgPath", imagePath);
                                intent.setClass(TerransForce.this, ScreenShotActivity.class);
                                TerransForce.this.startActivity(intent);
                            }
                        }
                    }
                }
        );
        manager.startWatching();


        // A second launch from the icon on top of an existing task returns here, after the
        // Firebase and screenshot hooks above are already registered. The flag is then cleared, so
        // the next launch must pass the task-root check again.
        if (!CallFromSplash && !isTaskRoot()) {
            Log.w(TAG, "[Workaround] Ignore the activity started from icon!");
            return;
        }
        CallFromSplash = false;

        GCloudVoiceEngine engine = GCloudVoiceEngine.getInstance();
        engine.init(getApplicationContext(), this);

        // correctWinSize adds its band views to the content. Keep-screen-on starts off and is
        // later driven by disableDeviceSleep through mView.
        correctWinSize();
        mView = this.getWindow().getDecorView();
        mView.setKeepScreenOn(false);




        TFWebView.setActivity(this, frameLayout);
        // Assigned only past the early return, so pushMessage needs a launch that passed the check
        // above.
        mNotificationObj = this;

        HeitaoSdkManager.init(this);
        CCPushHelper.init(this);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        KeyboardHeight.assistActivity(this);
    }

    /**
     * Flips the source top to bottom with a -1 vertical scale, then stretches the flipped image to
     * exactly width x height, whatever the source size.
     */
    private Bitmap flipVertically(Bitmap source, int width, int height){
        final int w=source.getWidth();
        final int h=source.getHeight();
        final Bitmap result=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888 );
        final Canvas canvas=new Canvas(result);
        final Matrix matrix=new Matrix();
        matrix.postScale(1,-1);
        final Bitmap flipped=Bitmap.createBitmap(source,0,0,w,h,matrix,true );
        final Rect srcRect=new Rect(0,0,flipped.getWidth(),flipped.getHeight());
        final Rect dstRect=new Rect(0,0,width,height);
        canvas.drawBitmap(flipped,srcRect,dstRect,null);
        return result;
    }

    // On screens taller than 960x640, fills the bands above and below the game with the background image.
    private void correctWinSize()
    {

        WindowManager wm = this.getWindowManager();

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        float _width = width;
        float _height = height;
        // Height over width, compared with the 960x640 design ratio of 0.667. A 1280x800 screen
        // (0.625) gets no bands; a 1024x768 screen (0.75) does.
        float screenRatio = _height / _width;
        float designRatio = 640 / 960.0f;

        if(screenRatio > designRatio)
        {

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;

            Resources resource = getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(resource, R.mipmap.img_bg, opt);
            // Half of the height left over once the design area is scaled to the full width. At
            // 1024x768 the game area is 682.7 high, leaving 42.7 above and 42.7 below.
            float _imgoffsety = (_height - 640 * _width / 960.0f) * 0.5f;
            float scaleWidth = _width / opt.outWidth;
            float scaleHeight = (_imgoffsety) / opt.outHeight;
            // The larger scale wins, so the image spans the full width and is at least as tall as
            // the band. For a 960x100 image at 1024x768, the width scale of about 1.067 wins,
            // giving about 1024x107.
            scaleHeight = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
            int iwidth = (int) Math.ceil(opt.outWidth * scaleHeight);
            int iHeight = (int) Math.ceil(opt.outHeight * scaleHeight);
            int offsetY = (int) Math.ceil(_imgoffsety);

            Bitmap flippedBitmap = flipVertically(bitmap, iwidth, iHeight);
            android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(width,offsetY);
            layoutParams.height = iHeight;
            layoutParams.width = iwidth;


            // A negative top margin pushes the top band up, so only its last offsetY rows stay on
            // screen. In the example, -107 + 43 leaves 43 rows visible.
            _imgoffsety = (- iHeight + offsetY);
            layoutParams.setMargins(0, (int)_imgoffsety, 0, 0);

            ImageView topBand = new ImageView(this);
            topBand.setImageBitmap(flippedBitmap);
            this.addContentView(topBand,layoutParams);


            ImageView bottomBand = new ImageView(this);
            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(width, offsetY);
            // The bottom band uses the unflipped image and starts offsetY above the bottom edge;
            // any extra height runs off screen.
            params.setMargins(0, (int)(height - offsetY), 0, 0);
            params.height = iHeight;
            params.width = iwidth;
            bottomBand.setImageResource(R.mipmap.img_bg);
            this.addContentView(bottomBand,params);


        }
    }

    /**
     * Builds the GL view and requests a translucent surface when the fourth entry of
     * mGLContextAttrs is positive. A failure while configuring it is printed, and the view is
     * still returned. It then records the view's context as mContext for the static helpers and
     * hands the view to PluginWrapper.
     */
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        try {
            if (mGLContextAttrs[3] > 0)
                glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

            Cocos2dxEGLConfigChooser chooser = new Cocos2dxEGLConfigChooser(mGLContextAttrs);
            glSurfaceView.setEGLConfigChooser(chooser);
        }catch (Exception e){
            e.printStackTrace();
        }
        mContext = (Activity) glSurfaceView.getContext();
        PluginWrapper.init(this);
        PluginWrapper.setGLSurfaceView(glSurfaceView);
        return glSurfaceView;
    }

    /**
     * Posts the change to the UI thread, because view flags must be changed there. It does nothing
     * until both mView and mContext are set. Passing true keeps the screen on.
     */
    public static void disableDeviceSleep(final boolean notSleep) {

        if (mView != null) {
            if(mContext != null)
            {
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        mView.setKeepScreenOn(notSleep);
                    }

                });
            }
        }

    }

    public static void enableScreenAutoRotate(final boolean bEnableRotate)
    {
        return;
    }

    /**
     * The float is truncated to int: 0 (or 0.5) gives landscape, 1 gives reverse portrait, and any
     * other value leaves the orientation unchanged.
     */
    public static void setScreenOrientation(final float oritation) {
        if( mContext == null )
            return;


        int _oritation = (int) oritation;
        if ( 0 == _oritation) {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (1 == _oritation) {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SPluginWrapper.onPause();

    }

    /**
     * Reconnects the downloader stub before the base resume, and only when checkGoogleObbIsReady
     * created one.
     */
    @Override
    protected void onResume() {

        try {
            if (null != mDownloaderClientStub) {
                mDownloaderClientStub.connect(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();

        SPluginWrapper.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SPluginWrapper.onStart();
    }

    /**
     * Disconnects the stub before the base stop, mirroring onResume, so downloader callbacks are
     * not delivered while the activity is stopped.
     */
    @Override
    protected void onStop() {
        try {

            if (null != mDownloaderClientStub) {
                mDownloaderClientStub.disconnect(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
        SPluginWrapper.onStop();
    }

    /**
     * Stops the screenshot watcher first, so its listener, which refers to this activity, no
     * longer fires once teardown begins.
     */
    @Override
    protected void onDestroy() {
        ScreenShotListenManager.getInstance().stopWatching();
        TFWebView.onDestroy();
        SPluginWrapper.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SPluginWrapper.onRestart();
    }

    /**
     * Request code 1 with data is taken as a screen-capture grant and handed to parseData. Every
     * result, including that one, is also passed to SPluginWrapper.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            parseData(data);
        }
        SPluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void parseData(final Intent intent) {
        final MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        final MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, intent);
        // With maxImages set to 1, acquireLatestImage yields just the newest frame, or null if
        // none has arrived in 300 ms.
        final ImageReader imageReader = ImageReader.newInstance(getScreenWidth(), getScreenHeight(), PixelFormat.RGBA_8888, 1);
        final VirtualDisplay virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", getScreenWidth(), getScreenHeight(), Resources.getSystem().getDisplayMetrics().densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Image image = imageReader.acquireLatestImage();
                if(image != null) {
                    final Image.Plane[] planes = image.getPlanes();
                    if(planes.length > 0) {
                        final ByteBuffer buffer = planes[0].getBuffer();
                        final int pixelStride = planes[0].getPixelStride();
                        final int rowStride = planes[0].getRowStride();
                        // Rows can be padded past the visible width. For a 1080-pixel row with
                        // rowStride 4352 and pixelStride 4, the padding is 32 bytes, so the bitmap
                        // is 1088 wide before cropping back to 1080.
                        final int rowPadding = rowStride - pixelStride * getScreenWidth();
                        final Bitmap bitmap = Bitmap.createBitmap(getScreenWidth() + rowPadding / pixelStride, getScreenHeight(), Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(buffer);
                        Bitmap screenBitmap = Bitmap.createBitmap(bitmap, 0, 0, getScreenWidth(), getScreenHeight());

                        // The file is created with a File join, but the intent path below uses
                        // plain concatenation, so shootImagePath must end with a separator for the
                        // two paths to match.
                        TerransForce.saveBitmap(screenBitmap, shootImagePath, "shareTex.jpg");

                        Intent intent = new Intent();
                        intent.putExtra("screenShotImgPath", shootImagePath + "shareTex.jpg");
                        intent.setClass(TerransForce.mContext, ScreenShotActivity.class);
                        TerransForce.mContext.startActivity(intent);

                        // Both bitmaps are freed once the activity has been started; the receiver
                        // reads the image from the saved file.
                        if (screenBitmap != null) {
                            screenBitmap.recycle();
                        }
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                    image.close();
                }
                virtualDisplay.release();
                imageReader.close();
                mediaProjection.stop();
            }
        }, 300);
    }

    /**
     * Directory prefix used by parseData for shareTex.jpg; it needs a trailing separator (see
     * parseData).
     */
    public static String shootImagePath = "";
    /**
     * Writes the bitmap as a quality-100 JPEG at path/name. It creates only the last directory
     * level (mkdir, not mkdirs). I/O errors are printed and the File is returned anyway, so the
     * caller cannot tell whether the write succeeded.
     */
    public static File saveBitmap(Bitmap bitmap,String path,String name){
        File filePic = new File(path);
        if (!filePic.exists()) {
            filePic.mkdir();
        }

        File file = new File(filePic,name);
        FileOutputStream fos ;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Real size includes the system bars, matching the full display being mirrored; each call
     * queries the display again.
     */
    private int getScreenHeight() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    private int getScreenWidth() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reaching landscape pins the orientation to SCREEN_ORIENTATION_LANDSCAPE, so later sensor
        // rotation no longer moves it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        SPluginWrapper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SPluginWrapper.onWindowFocusChanged(hasFocus);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SPluginWrapper.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SPluginWrapper.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SPluginWrapper.onBackPressed();
    }


    /**
     * Back is consumed here and routed to HeitaoSdkManager.onKeyBack instead of the default
     * handling; every other key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                HeitaoSdkManager.onKeyBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Modal notice that the resource file is damaged; its single button dismisses the dialog and
     * finishes this activity.
     */
    private void showObbMissingDialog(Context context) {
        new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setMessage("程式資源檔損壞，請删除應用重新下載")
                .setTitle("提示")
                .setPositiveButton("關閉遊戲", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        TerransForce.this.finish();
                    }
                }).create().show();
    }

    /**
     * Returns at once when the expansion file for the installed version is present. Otherwise it
     * builds a pending intent that relaunches this activity with the original action and
     * categories, starts the download service if needed, and creates the stub that onResume
     * connects.
     */
    private void checkGoogleObbIsReady() {
        if (isGoogleObbExists()) {
            return;
        }
        try {
            Intent launchIntent = getIntent();
            Intent intent = new Intent(TerransForce.this, getClass());
            // With NEW_TASK and CLEAR_TOP, opening the download notification brings back this
            // activity instead of stacking another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(launchIntent.getAction());

            if (launchIntent.getCategories() != null) {
                for (String category : launchIntent.getCategories()) {
                    intent.addCategory(category);
                }
            }

            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(TerransForce.this, PendingIntent.getActivity(TerransForce.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT), ObbDownloaderService.class);
            // The stub exists only when a download is required; onServiceConnected later reads its
            // messenger.
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ObbDownloaderService.class);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot find own package!");
            e.printStackTrace();
        }
    }

    /**
     * Looks up the main and patch expansion files, both keyed by the installed versionCode; a null
     * result means none was found. A lookup error also counts as missing.
     */
    private boolean isGoogleObbExists() {
        try {
            ApplicationInfo applicationInfo = getApplicationInfo();
            PackageManager manager = getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(applicationInfo.packageName, 0);
            ZipResourceFile apkResourceFile = APKExpansionSupport.getAPKExpansionZipFile(this, packageInfo.versionCode, packageInfo.versionCode);
            return (apkResourceFile != null);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Allows downloads over cellular, registers this client's messenger for callbacks and asks the
     * service to continue. Each call runs in one try, so an exception skips the calls after it.
     */
    @Override
    public void onServiceConnected(Messenger messenger) {
        try {
            this.mRemoteService = DownloaderServiceMarshaller.CreateProxy(messenger);
            this.mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
            this.mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
            this.mRemoteService.requestContinueDownload();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * STATE_COMPLETED sets the state string "0" and resets the file in Cocos2dxHelper, and the
     * four failure states set "-1". Other states only update mState and the log.
     */
    @Override
    public void onDownloadStateChanged(int newState) {
        try {
            setObbDownloadState(newState);
            String stateName = getString(Helpers.getDownloaderStringResourceIDFromState(newState));
            Log.e(TAG, "<Google Obb State>  " + stateName);
            switch (newState) {
                case IDownloaderClient.STATE_COMPLETED:
                    Cocos2dxHelper.setGooGleObbState("0");
                    Cocos2dxHelper.resetGoogleObbFile();
                    break;

                case IDownloaderClient.STATE_FAILED_UNLICENSED:
                case IDownloaderClient.STATE_FAILED_FETCHING_URL:
                case IDownloaderClient.STATE_FAILED_CANCELED:
                case IDownloaderClient.STATE_FAILED:
                    Cocos2dxHelper.setGooGleObbState("-1");
                    break;
                default:
                    break;
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private int mState;

    /**
     * mState always ends equal to state; the comparison only skips writing an equal value.
     */
    private void setObbDownloadState(int state) {
        if (mState != state) {
            mState = state;
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        try {
            // Sends the overall progress, total, time remaining and current speed as one
            // comma-joined string, for example 5242880,10485760,30000,1.500000. It goes through
            // the same setter as the "0" and "-1" state codes, which contain no commas.
            String value = String.format("%d,%d,%d,%f", (int) (progress.mOverallProgress), (int) (progress.mOverallTotal), (int) (progress.mTimeRemaining), progress.mCurrentSpeed);
            Cocos2dxHelper.setGooGleObbState(value);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }


}
