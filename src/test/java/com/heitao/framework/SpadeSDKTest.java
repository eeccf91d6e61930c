/*
 * Drives SpadeSDK end to end under Robolectric against StandInServer. Each test starts a new
 * server and a bare Activity, records every event the platform listener receives, and checks what
 * the server got along with toasts, dialogs and screens. Helpers init the SDK as the game does,
 * poll with await while running main-looper work, and log in through the account screens. Most
 * tests call init first, and role or pay calls need login. tearDown releases the SDK and resets
 * the static account and purchase fields on HTGoogle and HTFaceBook, so no test sees another's
 * accounts.
 */
package com.heitao.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.heitao.framework.platform.SpadeSDKPlatform;
import com.heitao.framework.share.SpadeSDKShare;
import com.jalmezo.platform.AccountSdkSingletons;
import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.common.DALConsts;
import com.jalmezo.platform.common.DALDataCenter;
import com.s.core.common.SDataCenter;
import com.s.core.network.SRequestCacheManager;
import com.s.facebook.HTFaceBook;
import com.s.google.HTGoogle;
import com.s.google.HTGoogleAccount;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The plain Application replaces the manifest's application class, so its onCreate does not run in
 * these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpadeSDKTest {
    private StandInServer server;
    private Activity game;
    /** Events as "type map". */
    private final List<String> events = new ArrayList<>();
    /**
     * Latest map per event type, for example 3 carrying the verified user, 4 a failed login and 8
     * a pay failure's message; tests wait for a type to appear and then read it.
     */
    private final Map<Integer, Map<String, String>> last = new HashMap<>();
    /**
     * One singleton shared by all tests, which is why setUp installs a new listener each time.
     */
    private final SpadeSDKPlatform platform = SpadeSDKPlatform.getInstance();

    @Before
    public void setUp() throws Exception {
        AccountSdkSingletons.clear();
        server = StandInServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // an installed app is signed; the plug-in logs its key hash
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
                new Signature[]{new Signature("00ff")};
        // The map can be null, which shows as "1 null" for init.
        platform.setListener((type, map) -> {
            events.add(type + " " + map);
            last.put(type, map);
        });
    }

    @After
    public void tearDown() {
        SpadeSDK.getInstance().release();
        server.stop();
        // These static fields outlive the test instance, so they go back to no account and
        // purchaseState -1 here.
        HTGoogle.account = null;
        HTGoogle.purchaseState = -1;
        HTGoogle.consumed.clear();
        HTFaceBook.account = null;
    }

    /** As HeitaoSdkManager.init does it. */
    private void init() {
        // The first test checks the effect of these values: direction 0 gives landscape and
        // language 0 gives zh-cn.
        HashMap<String, String> info = new HashMap<>();
        info.put("name", "约战：精灵再临");
        info.put("shortName", "yhdzz");
        info.put("direction", "0");
        info.put("marketingArea", "1");
        info.put("language", "0");
        SpadeSDK.getInstance().setDebug(false);
        SpadeSDK.getInstance().init(game, info);
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
     * round so replies posted from request threads get delivered. The assignment inside the loop
     * keeps the last result, and a failed assert prints the events seen.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        boolean met = false;
        for (int i = 0; i < 500 && !(met = condition.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(events.toString(), met);
    }

    private boolean sent(String path, String param) {
        // Each entry in server.requests starts with its path, so a path prefix plus any substring
        // matches and an empty param checks only the path; "/pay " with its space matches /pay but
        // not /pay/order.
        return server.requests.stream().anyMatch(r -> r.startsWith(path) && r.contains(param));
    }

    private static View view(Activity screen, String id) {
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    /** Opens the login screen the plug-in started, with the terms agreed. */
    private Activity loginScreen() throws Exception {
        // Waits for mActiveData first, then for a started activity whose class name contains
        // LoginActivity; any other started activities are taken off the queue and skipped.
        await(() -> DALDataCenter.getInstance().mActiveData != null);
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().contains("LoginActivity"));
        Activity screen = Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]).setup().get();
        CheckBox terms = (CheckBox) view(screen, "privacy_checkBox");
        // Only some login screens have the terms checkbox, so a missing one is allowed.
        if (terms != null) {
            terms.setChecked(true);
        }
        return screen;
    }

    /** Creates an account on the account server; returns its uid. */
    private String register(String name) throws Exception {
        // Registers directly with the account server, outside the SDK, and reads data.uid from the
        // JSON reply; the password is the one loginOnScreen types.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api-tw.platform.example/user/reg").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + name + "&password=secret1").getBytes());
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes())).getJSONObject("data").getString("uid");
    }

    /**
     * Logs in on the login screen the plug-in started (from the quick login one, through its switch
     * button); a forged token then replaces the one the account server issued.
     */
    private void loginOnScreen(String name, String uid, String forged) throws Exception {
        Activity screen = loginScreen();
        // The plug-in may open the quick-login screen first; its switch button sits in a popup
        // that appears after about 200 ms and leads to the full login screen.
        if (!(screen instanceof DALPlatformLoginActivity)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            popup.findViewById(screen.getResources().getIdentifier("dal_quick_switch_bt", "id", screen.getPackageName())).performClick();
            screen = loginScreen();
        }
        view(screen, "account_login_btn").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) view(screen, "account_et")).setText(name);
        ((EditText) view(screen, "password_et")).setText("secret1");
        // The token issued before the click; the loop below waits up to five seconds for the
        // server to issue a different one, which shows the login went through.
        String issued = server.loginTokens.get(uid);
        view(screen, "login_confirm_btn").performClick();
        for (int i = 0; i < 500 && issued.equals(server.loginTokens.get(uid)); i++) {
            Thread.sleep(10);
        }
        // A non-null forged value replaces the token the server holds for uid, so the verification
        // that follows this login sees the forged one.
        if (forged != null) {
            server.loginTokens.put(uid, forged);
        }
    }

    private void login() throws Exception {
        // init must have run already; event 3 marks the verified login.
        String uid = register("player1");
        platform.doLogin();
        loginOnScreen("player1", uid, null);
        await(() -> last.containsKey(3));
    }

    private Map<String, String> role(String key, String value) {
        Map<String, String> role = new HashMap<>();
        role.put("roleId", "r1");
        role.put("roleName", "Ann");
        role.put("zoneId", "z1");
        role.put("zoneName", "Zone 1");
        role.put("roleLevel", "3");
        role.put("roleVipLevel", "0");
        role.put("balance", "0");
        role.put("isNewRole", "0");
        // Overrides one key of an otherwise valid role, so each roleChecks row breaks a single
        // rule; a null value keeps the key present with null.
        role.put(key, value);
        return role;
    }

    private Map<String, String> pay(String key, String value) {
        Map<String, String> pay = new HashMap<>();
        pay.put("productPrice", "6.0");
        pay.put("productCount", "1");
        pay.put("productType", "0");
        pay.put("coinName", "gems");
        pay.put("coinRate", "10");
        // productId and extendInfo are present only when passed as the override key.
        pay.put(key, value);
        return pay;
    }

    @Test
    public void initGivesEventOneAndInitialisesAccountSdk() throws Exception {
        init();
        // init's only event is 1, with a null map.
        assertEquals("[1 null]", events.toString());
        assertEquals(DALOverSeasSDK.DALPlatformDirection.Landscape, DALDataCenter.getInstance().mDirection);
        assertEquals("https://api-tw.platform.example/", DALConsts.BASE_API_URL);
        assertEquals("zh-cn", DALDataCenter.getInstance().mLanguage);
        // Activation and the init analytics go out on background threads, so they are awaited
        // rather than checked at once.
        await(() -> sent("/stat/active", "") && sent("/analytics", "label=init"));
        assertEquals("4.0", platform.getPlatformSDKVersion());
        assertEquals("1.0.0", SpadeSDK.getInstance().getSDKVersion());
        platform.doExit();
        // doExit adds event 10, also without a map.
        assertEquals("10 null", events.get(1));
    }

    @Test
    public void configWithoutGoogleIdFailsInitAndExitsAfterDialog() throws Exception {
        // google_id is removed for this test only and put back in finally, even if init throws.
        JSONObject params = SDataCenter.getInstance().getPlatformSDKParams(game);
        Object googleId = params.remove("google_id");
        try {
            // The listener runs init again on event 2, as the game does; events stays [2], so the
            // second init adds no event before the dialog is answered.
            platform.setListener((type, map) -> {
                events.add("" + type);
                if (type == 2) {
                    init(); // as HeitaoSdkManager does
                }
            });
            init();
        } finally {
            params.put("google_id", googleId);
        }
        assertEquals("[2]", events.toString());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("配置错误", shadowOf(dialog).getMessage().toString());
        // Pressing the dialog's positive button gives event 9 once the main looper runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[2, 9]", events.toString());
    }

    @Test
    public void loginVerifiesWithPlatformServerAndGivesUser() throws Exception {
        init();
        assertFalse(platform.isLogined());
        login();
        Map<String, String> user = last.get(3);
        assertEquals("1", user.get("platformId"));
        assertTrue(user.get("userId").length() > 0 && user.get("token").length() > 0 && user.containsKey("extend"));
        assertTrue(platform.isLogined());
        assertTrue(sent("/login/verify", "from=heitao"));
        // every request to the platform server carries the plug-in's custom params
        assertTrue(server.requests.stream().filter(r -> r.startsWith("/login") || r.startsWith("/analytics"))
                .allMatch(r -> r.contains("appkey=yhdzz")));
        // The anti-addiction query answers at once with result 2 as event 13; its certification
        // analytics follows asynchronously.
        platform.doAntiAddictionQuery();
        assertEquals("{result=2}", last.get(13).toString());
        await(() -> sent("/analytics", "label=certification"));
        // Switching account gives event 5, clears the login state, and starts a login screen again
        // once the looper runs.
        platform.doAccountSwitch();
        assertTrue(events.get(events.size() - 1).startsWith("5 "));
        assertFalse(platform.isLogined());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(game).getNextStartedActivity().getComponent().getClassName().contains("Login"));
    }

    @Test
    public void loginReplyWithoutUserFailsLogin() throws Exception {
        init();
        // The mobile login reply now has no user data, so login fails with event 4 and the verify
        // path is never called.
        server.route("/user/mobilelogin", params -> StandInServer.NO_DATA);
        platform.doLogin();
        Activity screen = loginScreen();
        ((EditText) view(screen, "account_et")).setText("912345678");
        ((EditText) view(screen, "password_et")).setText("secret1");
        view(screen, "login_btn").performClick();
        await(() -> last.containsKey(4));
        assertFalse(sent("/login/verify", ""));
    }

    @Test
    public void expiredTokenLogsInOnceMoreThenFails() throws Exception {
        String uid = register("player2");
        init();
        platform.doLogin();
        // First round: a forged token is rejected and the login screen reopens, and a real login
        // then succeeds, so a single bad token costs one more login but produces no failure event.
        loginOnScreen("player2", uid, "forged|0");
        loginOnScreen("player2", uid, null); // the login screen again
        await(() -> last.containsKey(3));
        assertFalse(last.containsKey(4));

        // Second round: two forged tokens in a row end the login with event 4, code 30000 and a
        // toast.
        platform.doAccountSwitch();
        loginOnScreen("player2", uid, "forged|0");
        loginOnScreen("player2", uid, "forged|0");
        await(() -> last.containsKey(4));
        assertEquals("login expired, please log in again", ShadowToast.getTextOfLatestToast());
        assertEquals("30000", last.get(4).get("code"));
    }

    @Test
    public void googleAndFacebookButtonsLogInWithDeviceAccount() throws Exception {
        init();
        platform.doLogin();
        view(loginScreen(), "google_login_btn").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        platform.doLogin();
        view(loginScreen(), "facebook_login_btn").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SPluginWrapper.onActivityResult(64206, Activity.RESULT_OK, null);
        // With no device accounts set, both buttons fail with log lines only and no event beyond
        // init's.
        assertEquals("[1 null]", events.toString());
        String logs = ShadowLog.getLogsForTag("SSDK").toString();
        assertTrue(logs.contains("google login fail") && logs.contains("face login fail"));

        // With an account set on HTGoogle, the Google button logs in and its id becomes
        // platformUserId.
        HTGoogle.account = new HTGoogleAccount("g-1", "ann@gmail.com");
        platform.doLogin();
        view(loginScreen(), "google_login_btn").performClick();
        await(() -> last.containsKey(3));
        assertEquals("1", last.get(3).get("platformId"));
        assertEquals("g-1", last.get(3).get("platformUserId"));
        platform.doAntiAddictionQuery();
        assertEquals("{result=2}", last.get(13).toString());

        platform.doAccountSwitch();
        HTFaceBook.account = new JSONObject().put("id", "f-1").put("name", "Ann");
        view(loginScreen(), "facebook_login_btn").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the Google login's event 3 so the await below can only be met by the Facebook
        // login.
        last.remove(3);
        SPluginWrapper.onActivityResult(64206, Activity.RESULT_OK, null);
        await(() -> last.containsKey(3));
        assertEquals("1", last.get(3).get("platformId"));
        // Unlike the account-login test, the anti-addiction query here sends no certification
        // analytics.
        assertFalse(sent("/analytics", "label=certification"));
    }

    @Test
    public void lifecycleReachesPlugin() throws Exception {
        init();
        SPluginWrapper.onPause();
        SPluginWrapper.onResume();
        // The advertise manager's log is what shows that pause and resume reached the plug-in.
        String logs = ShadowLog.getLogsForTag("DALAdvertiseManager").toString();
        assertTrue(logs.contains("onPause") && logs.contains("onResume"));
    }

    @Test
    public void roleInfoIsSentAndReported() throws Exception {
        init();
        login();
        platform.setRoleInfo(role("isNewRole", "1"));
        platform.onRoleLevelUpgrade(4);
        platform.onRoleNameUpdate("Bea");
        // The three analytics requests go out asynchronously; their params then show the new-role
        // flag, level 4 and the new name.
        await(() -> sent("/analytics", "label=role") && sent("/analytics", "label=gamelevelchange")
                && sent("/analytics", "label=rolenamechange"));
        assertTrue(sent("/analytics", "isnew=1") && sent("/analytics", "rolelevel=4") && sent("/analytics", "rolename=Bea"));
        String ads = ShadowLog.getLogsForTag("DALAdvertiseManager").toString();
        assertTrue(ads.contains("onCreateRole") && ads.contains("onFinishGuide"));
    }

    @Test
    public void roleChecks() throws Exception {
        init();
        // Each row gives a key, the value that breaks it, and the expected toast. The last row is
        // fully valid and fails only because nobody has logged in.
        String[][] cases = {
                {"roleId", "", "角色信息->角色ID为空"},
                {"roleName", "", "角色信息->角色名为空"},
                {"roleLevel", "0", "角色信息->角色等级小于或等于0"},
                {"roleVipLevel", "-1", "角色信息->角色VIP等级小于0"},
                {"zoneId", "", "角色信息->区服ID为空"},
                {"zoneName", "", "角色信息->区服名为空"},
                {"balance", "-1", "角色信息->用户游戏币余额不能小于0"},
                {"isNewRole", null, "角色信息->是否新角色为空"},
                {"isNewRole", "2", "角色信息->是否新角色只能传0或1"},
                {"isNewRole", "0", "还未登录成功?"}};
        for (String[] c : cases) {
            platform.setRoleInfo(role(c[0], c[1]));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void payCreatesOrderAndVerifiesPurchase() throws Exception {
        init();
        login();
        platform.setRoleInfo(role("isNewRole", "0"));
        platform.doPay(pay("extendInfo", "x"));
        // purchaseState is still -1 from tearDown's reset, which leaves the purchase unpaid and
        // gives event 8.
        await(() -> last.containsKey(8));
        assertEquals("unpaid", last.get(8).get("message"));
        assertTrue(sent("/pay/order", "amount=6.0"));

        // State 0 completes the purchase: event 7, one consumed purchase, and a /pay request with
        // the order's sku.
        HTGoogle.purchaseState = 0;
        platform.doPay(pay("extendInfo", "x"));
        await(() -> last.containsKey(7));
        assertEquals(1, HTGoogle.consumed.size());
        assertTrue(sent("/pay ", "sku=coin_6"));
    }

    @Test
    public void payChecks() throws Exception {
        init();
        platform.doPay(pay("productId", "p"));
        // Before setRoleInfo, pay fails on the missing role ahead of every other check.
        assertEquals("角色信息为空，未调用setRoleInfo?", last.get(8).get("message"));
        platform.setRoleInfo(role("isNewRole", "0"));
        // With a role set but no login, the first row fails on login; the other rows fail on their
        // zero amounts, so those checks run before the login check.
        String[][] cases = {
                {"productId", "p", "未登录状态不能支付"},
                {"productPrice", "0", "支付信息中productPrice必须大于0"},
                {"productCount", "0", "支付信息中productCount必须大于0"},
                {"coinRate", "0", "支付信息中coinRate必须大于0"}};
        for (String[] c : cases) {
            platform.doPay(pay(c[0], c[1]));
            assertEquals(c[2], last.get(8).get("message"));
        }
    }

    @Test
    public void purchaseVerifyErrorFailsPayAndConsumes() throws Exception {
        init();
        login();
        platform.setRoleInfo(role("isNewRole", "0"));
        HTGoogle.purchaseState = 2; // pending
        platform.doPay(pay("extendInfo", "x"));
        await(() -> last.containsKey(8));
        assertEquals("purchase not completed", last.get(8).get("message"));
        // The purchase is still consumed though verification failed, and no success event 7
        // follows.
        assertEquals(1, HTGoogle.consumed.size());
        assertFalse(last.containsKey(7));
    }

    @Test
    public void failedKeptRequestIsSentAgainByStartAll() throws Exception {
        init();
        await(() -> sent("/analytics", "label=init"));
        server.stop();
        // With the server stopped and HTTPS routed to a closed proxy port, the role-name analytics
        // request fails and, being sent with keep, goes into SRequestCacheManager.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1"); // nothing listens there
        platform.onRoleNameUpdate("Bea");
        // Gives the background send time to fail and be cached before the server comes back.
        Thread.sleep(500);
        server = StandInServer.start();
        // startAll resends the cached request, which now reaches the new server.
        SRequestCacheManager.getInstance().startAll();
        await(() -> sent("/analytics", "label=rolenamechange"));
    }

    @Test
    public void shareReportsSocialIdOrFailure() throws Exception {
        List<String> results = new ArrayList<>();
        SpadeSDKShare.getInstance().setListener((type, map) -> results.add(type + " " + map.get("socialId")));
        Map<String, Object> data = new HashMap<>();
        File shot = new File(game.getCacheDir(), "shot.png");
        data.put("imageLocalPath", shot.getPath());
        // No Facebook account is set yet, so this share fails with type 1.
        SpadeSDKShare.getInstance().doShare(data, 105);
        HTFaceBook.account = new JSONObject().put("id", "f-1");
        SpadeSDKShare.getInstance().doShare(data, 105); // no picture there yet
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SpadeSDKShare.getInstance().doShare(data, 105);
        // Each result echoes socialId 105; only the last share, with both an account and the
        // picture present, succeeds with type 0.
        assertEquals("[1 105, 1 105, 0 105]", results.toString());
    }
}
