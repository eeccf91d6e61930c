/*
 * Drives the game shell's Java entry points under Robolectric the way the native engine would, and
 * checks what comes out: log lines, started activities, alarms, notifications, media observers and
 * video calls recorded by the VideoNatives shadow. Before each test, start() resets shared static
 * state, starts StandInServer and launches a fresh TerransForce activity. Tests that need an
 * account call login() first; it registers over HTTP, then fills in and submits the account
 * screen. HTTP work runs off the main thread, so waitFor polls while idling the main looper, and
 * natives() rebuilds the ordered native callbacks by pairing two kinds of log line.
 */
package org.cocos2dx.TerransForce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.heitao.framework.SpadeSDK;
import com.jalmezo.platform.AccountSdkSingletons;
import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.activity.DALQuickLoginActivity;
import com.jalmezo.platform.common.DALDataCenter;
import com.s.facebook.HTFaceBook;

import org.cocos2dx.lib.Cocos2dxVLCVideoHelper;
import org.ixbetra.SDK.activity.BitmapUtil;
import org.ixbetra.SDK.share.SUserInfo;
import org.ixbetra.SDK.share.ScreenShotActivity;
import org.ixbetra.SDK.share.ScreenShotListenManager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.videolan.vlc.VlcVideoTextureView;
import org.videolan.vlc.VlcVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** The game shell's jobs, called as the native game calls them; results read from what reaches the native side. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameShellTest.VideoNatives.class)
public class GameShellTest {
    /** Records what the video helper hands the native side (it writes no log line of its own). */
    @Implements(Cocos2dxVLCVideoHelper.class)
    public static class VideoNatives {
        /**
         * Shared by both shadow methods, so entries keep the order the native side received them:
         * "index:event" for playback events and "src:duration" for durations; start() and
         * videoJobs clear it.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void nativeExecuteVideoCallback(int index, int event) {
            calls.add(index + ":" + event);
        }

        @Implementation
        protected static void nativeSetDuration(String src, int duration) {
            calls.add(src + ":" + duration);
        }
    }

    private StandInServer server;
    /**
     * Kept so the video tests can pause and resume the running activity and watch what the video
     * helper reports.
     */
    private ActivityController<TerransForce> controller;
    private TerransForce game;

    @Before
    public void start() throws Exception {
        // Static state can carry over between tests, so the account singletons, the screenshot
        // watcher, the platform id and the recorded video calls are reset before the new activity
        // starts.
        AccountSdkSingletons.clear();
        ScreenShotListenManager.getInstance().stopWatching();
        HeitaoSdkManager.heitaoPlatformId = null;
        VideoNatives.calls.clear();
        server = StandInServer.start();
        // an installed app is signed; the plug-in logs its key hash
        Application app = RuntimeEnvironment.getApplication();
        // Set before buildActivity so the package already has a signature when startup reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("00ff")};
        // setup() runs create, start and resume, so the activity is fully running when the test
        // body begins.
        controller = Robolectric.buildActivity(TerransForce.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        game = controller.get();
        HeitaoSdkManager.init("test", 1);
        // Runs work that init posted to the main looper, such as the init-result log that
        // startCompletesWithoutNativeLibraries checks.
        idle();
    }

    @After
    public void stop() {
        SpadeSDK.getInstance().release();
        server.stop();
        // The share test sets this static account, so it is cleared to keep the next test starting
        // without one.
        HTFaceBook.account = null;
    }

    // ---- helpers ----

    private static void idle() {
        // Runs only the tasks already due on the main looper; delayed tasks stay queued, which is
        // why one test uses idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (HTTP runs on other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = false;
        // Up to 250 tries, 20 ms apart, which is about five seconds; met is assigned inside the
        // condition, so the assert sees the last check, and a condition that holds at once costs
        // no sleep.
        for (int i = 0; i < 250 && !(met = condition.getAsBoolean()); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(met);
    }

    /** "retCode desc" of each native callBack that ran, from HeitaoSdkManager's own log lines. */
    private static List<String> natives() {
        List<String> descs = new ArrayList<>(), calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DAL")) {
            // The prefix "result SDKCallBack ...." is 23 characters long, so the rest of the
            // message is the description.
            if (item.msg.startsWith("result SDKCallBack ....")) {
                descs.add(item.msg.substring(23));
            } else if (item.msg.startsWith("SDKCallBack....fuctionID:  ")) {
                // The n-th function-id line is paired with the n-th result line, so each result
                // line must be logged before its id line; e.g. a result "登录成功" followed by id "1"
                // gives "1 登录成功". An id line with no result line before it throws.
                calls.add(item.msg.substring(27) + " " + descs.get(calls.size()));
            }
        }
        return calls;
    }

    private static List<String> logs(String tag) {
        // Messages come back in the order they were logged, so tests can compare exact sequences
        // or fixed positions.
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    private Intent nextStarted() {
        // Idles first because the game can post its startActivity to the looper; the queue read
        // then returns and consumes the next intent, or null if nothing was started.
        idle();
        return shadowOf(game).getNextStartedActivity();
    }

    private static View view(Activity screen, String id) {
        // Looks the id up by name; an unknown name gives id 0, findViewById returns null, and the
        // caller's cast or click then fails.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    private static String text(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    /** The screen the game opened, running. */
    private Activity opened() throws Exception {
        // A one-element array lets the lambda hand back the intent it consumed from the queue.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        // Builds the activity named in the intent and passes that intent, so the screen reads the
        // same extras the game gave it.
        return Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class),
                started[0]).setup().get();
    }

    private boolean sent(String path, String param) {
        // A request counts if it starts with the path and has the parameter anywhere in it.
        return server.requests.stream().anyMatch(r -> r.startsWith(path) && r.contains(param));
    }

    /** The native game's login: the account screen, an account logged in on it; returns its uid. */
    private String login() throws Exception {
        // Registers the account directly over HttpURLConnection; the JSON reply carries the new
        // uid under data.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api-tw.platform.example/user/reg").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("username=player1&password=secret1".getBytes());
        }
        String uid = new JSONObject(new String(c.getInputStream().readAllBytes())).getJSONObject("data").getString("uid");
        // The account SDK fills its active data on another thread, and the login screen is opened
        // only after that is present.
        waitFor(() -> DALDataCenter.getInstance().mActiveData != null);
        HeitaoSdkManager.login();
        Activity screen = opened();
        assertTrue(screen instanceof DALPlatformLoginActivity);
        ((CheckBox) view(screen, "privacy_checkBox")).setChecked(true);
        view(screen, "account_login_btn").performClick();
        idle();
        ((EditText) view(screen, "account_et")).setText("player1");
        ((EditText) view(screen, "password_et")).setText("secret1");
        view(screen, "login_confirm_btn").performClick();
        // Login is done when the native side gets callback 1 with "登录成功".
        waitFor(() -> natives().contains("1 登录成功"));
        idle();
        shadowOf(game).clearNextStartedActivities(); // the phone binding offer
        return uid;
    }

    private static String picture(File file) throws Exception {
        // Creates missing folders, then writes a blank 40 by 30 PNG; PNG is lossless, so the
        // quality value 100 has no effect.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    // ---- start ----

    @Test
    public void startCompletesWithoutNativeLibraries() {
        // The manifest's application class is used, the game registers itself as the notification
        // owner, and the init-success line is logged, all without loading native libraries.
        assertTrue(RuntimeEnvironment.getApplication() instanceof IxbetraApplication);
        assertEquals(game, TerransForce.mNotificationObj);
        assertTrue(logs("HeitaoSDK").contains("msg:初始化成功回调\t result:null"));
    }

    @Test
    public void updateLibraryIsTakenOnlyFromAppFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File copy = new File(game.getDir("libs", Context.MODE_PRIVATE), "libTerransForceUpdate.so");
        // The external-storage location is tried first and the app files location second; the
        // check at the top of each pass shows that the first call made no private copy.
        for (File lib : new File[] {new File(Environment.getExternalStorageDirectory(), "playmore/" + game.getPackageName()
                + "/TFDebug/libTerransForceUpdate.so"), new File(game.getFilesDir(), "TFDebug/libTerransForceUpdate.so")}) {
            assertFalse(copy.exists());
            lib.getParentFile().mkdirs();
            Files.write(lib.toPath(), new byte[] {1});
            // After the second pass, with the library under the app's files folder, the copy in
            // the private libs folder exists.
            TerransForce.LoadTerransforeceLib(game);
        }
        assertTrue(copy.exists());
    }

    // ---- account and platform ----

    @Test
    public void loginKeepsUserForGetters() throws Exception {
        String uid = login();
        assertEquals(uid, HeitaoSdkManager.getplatformUserId());
        // The getters read back what login stored: a game user id starting with "9" and a
        // 36-character token.
        assertTrue(HeitaoSdkManager.getuserid().startsWith("9"));
        assertEquals(36, HeitaoSdkManager.gettoken().length());
        assertTrue(HeitaoSdkManager.isLogined());
        assertTrue(HeitaoSdkManager.startGame());
        assertEquals("1", HeitaoSdkManager.getplatformId());
        assertEquals("1.0.0", HeitaoSdkManager.getSDKVersion());
        assertEquals("4.0", HeitaoSdkManager.getChannelSDKVersion());
    }

    @Test
    public void loginOutReportsThenShowsLoginScreen() throws Exception {
        login();
        HeitaoSdkManager.loginOut();
        idle();
        // Index 0 is login's own callback, so the logout report is the second native call, with
        // code 3.
        assertEquals("3 注销成功", natives().get(1));
        assertFalse(HeitaoSdkManager.isLogined());
        assertTrue(opened() instanceof DALQuickLoginActivity);
    }

    @Test
    public void exitDialogConfirmSendsExitGameCancelSendsNothing() {
        HeitaoSdkManager.loginExit();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        HeitaoSdkManager.loginExit();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("確定要退出遊戲嗎？", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("100 第三方 SDK 退出"), natives());
    }

    @Test
    public void payFailsFromUnpaidBillingAfterOrderCreated() throws Exception {
        login();
        // The role is entered before paying, so the order carries role and zone details; the last
        // native call then reports the failed payment as code 6 with a JSON body.
        HeitaoSdkManager.enterGame("z1", "Zone 1", "r1", "Hero", "12", "0", "", "0", "0");
        HeitaoSdkManager.pay("coin_6", "60 gems", "gems", "6.0", "1", "0", "gems", "10", "cp1", "r1", "Hero", "z1", "Zone 1",
                "", "12", "0", "0");
        waitFor(() -> natives().size() == 2);
        assertTrue(natives().toString(), sent("/pay/order", "amount=6"));
        assertTrue(natives().get(1).startsWith("6 {"));
    }

    @Test
    public void roleReportsAndAntiAddictionReachServerAndNative() throws Exception {
        login();
        HeitaoSdkManager.enterGame("z1", "Zone 1", "r1", "Hero", "12", "1", "", "0", "0");
        HeitaoSdkManager.GameLevelChanged(13);
        HeitaoSdkManager.roleNameChanged("Hero2");
        HeitaoSdkManager.doAntiAddicationQuery();
        // Each role change reaches the server under its own analytics label, and the
        // anti-addiction query comes back as callback 9 after login's callback.
        waitFor(() -> sent("/analytics", "label=role") && sent("/analytics", "label=gamelevelchange")
                && sent("/analytics", "label=rolenamechange") && natives().size() == 2);
        assertTrue(natives().get(1).startsWith("9 "));
        // The level and name changes also update the shared user info that the share screen shows.
        assertEquals("13", SUserInfo.getInstance().getRoleLevel());
        assertEquals("Hero2", SUserInfo.getInstance().getRoleName());
    }

    @Test
    public void announcementAndStorePageAfterLogin() throws Exception {
        HeitaoSdkManager.showAnnouncement();
        // Nothing is started before login; after login, isFunctionSupported with a function's name
        // opens that function's page.
        assertNull(nextStarted());
        login();
        HeitaoSdkManager.isFunctionSupported("showAnnouncement");
        assertTrue(nextStarted().getDataString().startsWith("http://api.publisher.example/yhdzz/affiche?pfid=1&model="));
        HeitaoSdkManager.isFunctionSupported("inviteComments");
        assertEquals("http://play.google.com/store/apps/details?id=com.heartsnet.dal.ml", nextStarted().getDataString());
    }

    @Test
    public void shareShowsPictureWithRoleAndReportsFacebookResult() throws Exception {
        HeitaoSdkManager.enterGame("z1", "Zone 1", "r1", "Hero", "12", "0", "", "0", "0");
        String img = picture(new File(Environment.getExternalStorageDirectory(), "share.png"));
        // 105 is passed back later: the share result reports "7 105".
        HeitaoSdkManager.share(img, "title", "text", "http://u", 105);
        Activity screen = opened();
        assertEquals(img, screen.getIntent().getStringExtra("screenShotImgPath"));
        // enterGame came first, so the share screen shows the role name and "Lv." plus the level.
        assertEquals("Hero", text(screen, "tv_role_name"));
        assertEquals("Lv.12", text(screen, "tv_role_level"));
        assertNotNull(((ImageView) view(screen, "iv_screen_shot")).getDrawable());
        view(screen, "iv_share_fb").performClick();
        // With no account set, the share button only closes the screen; no native callback is
        // logged yet.
        assertTrue(screen.isFinishing());
        HTFaceBook.account = new JSONObject().put("id", "fb1");
        // A new screen is built from the same intent now that an account is set.
        screen = Robolectric.buildActivity(ScreenShotActivity.class, screen.getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the shown picture is saved to share
        view(screen, "iv_share_fb").performClick();
        idle();
        // The account-side result arrives first as code 8 with JSON, then the share result code 7
        // with the id given to share.
        assertTrue(natives().get(0).startsWith("8 {"));
        assertEquals("7 105", natives().get(1));
    }

    @Test
    public void shareScreenLabelsInviteCodeAndLeavesCloseNoticeWhenDestroyed() throws Exception {
        HeitaoSdkManager.luaToClient("InvitationCode", "{\"code\":\"AB12\"}");
        Intent intent = new Intent().putExtra("screenShotImgPath", picture(new File(Environment.getExternalStorageDirectory(), "share.png")));
        ActivityController<ScreenShotActivity> shot = Robolectric.buildActivity(ScreenShotActivity.class, intent).setup();
        // The invite code stored through luaToClient is shown with its label on the share screen.
        assertEquals("邀請碼：AB12", text(shot.get(), "tv_role_invite_code"));
        shot.pause().stop().destroy();
        LocalBroadcastManager.getInstance(game).sendBroadcastSync(new Intent("action.sdk.close_share"));
        // The screen was destroyed before the close broadcast, and the broadcast still does not
        // mark it finishing.
        assertFalse(shot.get().isFinishing());
        // The blur helper returns a smaller bitmap: 40 pixels wide in, 4 wide out.
        assertEquals(4, BitmapUtil.createBlurBitmap(game, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), 50).getWidth());
    }

    // ---- device and game-facing calls ----

    @Test
    public void deviceCallsAndKeysReachNative() {
        TerransForce.disableDeviceSleep(true);
        assertTrue(game.getWindow().getDecorView().getKeepScreenOn());
        // 1 selects reverse portrait and 0 selects landscape.
        TerransForce.setScreenOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, game.getRequestedOrientation());
        TerransForce.setScreenOrientation(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());

        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Display display = ShadowDisplay.getDefaultDisplay();
        // Shrinking the display by 300 pixels and firing a global layout is reported natively as
        // "57 300".
        shadowOf(display).setHeight(display.getHeight() - 300);
        game.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        HeitaoSdkManager.onGetPhoneNumberSuccess("0912345678");
        idle();
        // Back key, layout change and phone number reach the native side in the order they
        // happened, as codes 99, 57 and 13.
        assertEquals(Arrays.asList("99 手机返回键", "57 300", "13 0912345678"), natives());
    }

    @Test
    public void openUrlAndQQ() {
        HeitaoSdkManager.openUrl("http://www.example.com/news");
        assertEquals("http://www.example.com/news", nextStarted().getDataString());
        HeitaoSdkManager.openQQ("12345");
        Intent qq = nextStarted();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        // The QQ number is placed as the uin parameter of a VIEW intent.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", qq.getDataString());
    }

    @Test
    public void luaToClientActions() throws Exception {
        HeitaoSdkManager.luaToClient("InvitationCode", "{\"code\":\"AB12\"}");
        assertEquals("AB12", SUserInfo.getInstance().getRoleInviteCode());

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        HeitaoSdkManager.luaToClient("setScreenshotShareEnabled", "{\"enabled\":0}");
        assertTrue(shadowOf(game.getContentResolver()).getContentObservers(images).isEmpty());
        // The action name is matched regardless of case; 0 removes the image observer and 1
        // registers exactly one.
        HeitaoSdkManager.luaToClient("SETSCREENSHOTSHAREENABLED", "{\"enabled\":1}");
        assertEquals(1, shadowOf(game.getContentResolver()).getContentObservers(images).size());

        HeitaoSdkManager.clientToLua("openShop", new JSONObject().put("id", 3));
        HeitaoSdkManager.clientToLua("close", null);
        idle();
        // Each call becomes callback 22 with the action and its params in one JSON object; with
        // null params the params key is left out.
        assertEquals(Arrays.asList("22 {\"action\":\"openShop\",\"params\":{\"id\":3}}", "22 {\"action\":\"close\"}"), natives());
    }

    // ---- local notifications ----

    @Test
    public void pushMessageAlarmShowsNotification() {
        TerransForce.pushMessage("體力已回滿", 60, 1);
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // Sent once, the alarm does not repeat: its interval is 0. Firing it posts a notification
        // with the message as its text.
        assertEquals(0, alarm.getIntervalMs());
        shadowOf(alarms).fireAlarm(alarm);
        idle();
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("體力已回滿", shadowOf(shown).getContentText());
    }

    @Test
    public void pushMessageRepeatsOnlyForMoreThanOneTime() {
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        TerransForce.pushMessage("每日任務", 30, 3);
        // Sent 3 times, the alarm repeats every 30 seconds: 30 × 1000 = 30000 ms.
        assertEquals(30000, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void pushMessagesInSequenceKeepOneAlarmEach() {
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        TerransForce.pushMessage("體力已回滿", 60, 1);
        TerransForce.pushMessage("每日任務", 120, 1);
        // A second message adds its own alarm and does not replace the first.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    // ---- screenshots ----

    /** The system adds a picture: its media store row, its file, then the change notice. */
    private String pictureAdded(String folder, String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // The folder decides whether the shot watcher treats the picture as a screenshot.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        Uri uri = game.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        // The DATA column gives the file path the media store assigned, and the picture is written
        // there so the watcher finds a real file.
        try (Cursor row = game.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            path = picture(new File(row.getString(0)));
        }
        // Observers hear of the new row only after the file exists, as the system does.
        game.getContentResolver().notifyChange(uri, null);
        idle();
        return path;
    }

    @Test
    public void newSystemShotOpensShareScreenOnceRoleIsKnown() throws Exception {
        SUserInfo.getInstance().setRoleName(null);
        SUserInfo.getInstance().setRoleLevel(null);
        pictureAdded("Pictures/Screenshots/", "Screenshot_1.png");
        // With no role known, a new screenshot opens nothing.
        assertNull(nextStarted());

        HeitaoSdkManager.enterGame("1", "S1", "r1", "Hero", "12", "0", "", "0", "0");
        pictureAdded("DCIM/Camera/", "IMG_1.png");
        // A camera picture is ignored even after the role is known; only the screenshot folder
        // opens the share screen, carrying the new file's path.
        assertNull(nextStarted());
        String shot = pictureAdded("Pictures/Screenshots/", "Screenshot_2.png");
        Intent share = nextStarted();
        assertEquals(ScreenShotActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(shot, share.getStringExtra("screenShotImgPath"));
    }

    @Test
    public void saveImageToGalleryWritesFileAndAsksMediaScanner() throws Exception {
        HeitaoSdkManager.saveImageToGallery(picture(new File(Environment.getExternalStorageDirectory(), "shot.png")));
        // The saved copy goes into "glshot" on external storage, and the media scanner is asked
        // about it by file URI.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "glshot").listFiles();
        assertEquals(1, saved.length);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + saved[0].getPath(), scan.getDataString());
    }

    @Test
    public void shootShareAsksScreenCaptureWithRequestCodeOne() {
        HeitaoSdkManager.shootShare("/sdcard/shoot/");
        idle();
        assertEquals("/sdcard/shoot/", TerransForce.shootImagePath);
        // The path is kept in a static field for when the capture result arrives, and the capture
        // request uses code 1.
        assertEquals(1, shadowOf(game).getNextStartedActivityForResult().requestCode);
    }

    // ---- expansion files ----

    @Test
    public void expansionDownloadStatesReachEngine() {
        game.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
        game.onDownloadProgress(new DownloadProgressInfo(100, 50, 10, 2.5f));
        game.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        // Entry 0 is skipped. Unlicensed maps to -1. The progress info (total 100, done 50, 10
        // remaining, speed 2.5) is sent as done, total, remaining, speed. Completion sends 0 and
        // then resets the OBB file.
        assertEquals(Arrays.asList("setGooGleObbState -1", "setGooGleObbState 50,100,10,2.500000",
                "setGooGleObbState 0", "resetGoogleObbFile"), logs("Cocos2dxHelper").subList(1, 5));
    }

    // ---- video ----

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the first match in pre-order, or null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void videoJobs(int tag, View view) {
        String path = "/sdcard/video/op" + tag + ".mp4";
        // Setting the URL reads this 5000 ms duration and reports it natively as "path:5000"
        // before any playback event.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        Cocos2dxVLCVideoHelper.setVideoUrl(tag, 0, path);
        Cocos2dxVLCVideoHelper.setVideoRect(tag, 10, 20, 640, 360);
        Cocos2dxVLCVideoHelper.setVideoLoop(tag, true);
        Cocos2dxVLCVideoHelper.startVideo(tag);
        Cocos2dxVLCVideoHelper.seekVideoTo(tag, 1500);
        Cocos2dxVLCVideoHelper.pauseVideo(tag);
        Cocos2dxVLCVideoHelper.resumeVideo(tag);
        Cocos2dxVLCVideoHelper.stopVideo(tag);
        Cocos2dxVLCVideoHelper.restartVideo(tag);
        Cocos2dxVLCVideoHelper.getDuration(tag);
        Cocos2dxVLCVideoHelper.setVideoVisible(tag, false);
        idle();
        assertEquals(View.INVISIBLE, view.getVisibility());
        // The view logs only these steps; pause, resume, stop, visibility and duration write
        // nothing under its class name.
        assertEquals(Arrays.asList(tag + " setPath " + path, tag + " setVideoRect 10,20,640,360", tag + " setLoop true",
                tag + " startPlay", tag + " seekTo 1500", tag + " startPlay"), logs(view.getClass().getSimpleName()));
        // Events after the duration: start 0, pause 1, resume 0, stop 2, restart 0.
        assertEquals(Arrays.asList(path + ":5000", tag + ":0", tag + ":1", tag + ":0", tag + ":2", tag + ":0"), VideoNatives.calls);
        VideoNatives.calls.clear();
        controller.pause().resume();
        idle();
        // Pausing the activity while a video plays reports 1, and resuming reports 0.
        assertEquals(Arrays.asList(tag + ":1", tag + ":0"), VideoNatives.calls);
        Cocos2dxVLCVideoHelper.pauseVideo(tag);
        idle();
        VideoNatives.calls.clear();
        controller.pause().resume();
        idle();
        // Here activity pause reports 1 again, but resume reports nothing.
        assertEquals(Arrays.asList(tag + ":1"), VideoNatives.calls); // a paused video stays paused
        Cocos2dxVLCVideoHelper.removeVideoWidget(tag);
        idle();
        // Removing the widget detaches the view's container from its parent.
        assertNull(view.getParent().getParent());
    }

    @Test
    public void surfaceVideoJobs() {
        int tag = Cocos2dxVLCVideoHelper.createVideoWidget();
        idle();
        VlcVideoView view = find(game.getWindow().getDecorView(), VlcVideoView.class);
        Cocos2dxVLCVideoHelper.sendToBackVideo(tag);
        idle();
        // Sending to back gives the container a black background; bringToTopVideo then runs before
        // the shared jobs.
        assertEquals(Color.BLACK, ((ColorDrawable) ((View) view.getParent()).getBackground()).getColor());
        Cocos2dxVLCVideoHelper.bringToTopVideo(tag);
        videoJobs(tag, view);
    }

    @Test
    public void textureVideoJobs() {
        int tag = Cocos2dxVLCVideoHelper.createVideoTextureWidget();
        idle();
        // The texture widget runs the same jobs and must give the same logs and native calls.
        videoJobs(tag, find(game.getWindow().getDecorView(), VlcVideoTextureView.class));
    }
}
