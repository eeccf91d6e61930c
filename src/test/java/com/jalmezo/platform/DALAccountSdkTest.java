/*
 * Drives the account SDK end to end under Robolectric against a local HTTP server that records
 * every request and keeps the SMS codes and login tokens it issues. Before each test the SDK
 * singletons are cleared, a fresh server is started and a blank host activity is built to play the
 * game's part. Helpers send requests the way the SDK does, idle the main looper until a condition
 * holds, tap views and read toasts. Tests then check screens, the static page stacks of the login
 * and binding activities, DALDataCenter's fields and the server's request log. The "jobs" tests
 * follow user flows, and the "rules" tests cover gating, input checks, back navigation and replies
 * without data.
 */
package com.jalmezo.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.heartsnet.dal.ml.R;
import com.jalmezo.platform.activity.DALPhoneNumBindingActivity;
import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.activity.DALPlatformLoginActivity.PAGE;
import com.jalmezo.platform.activity.DALQuickLoginActivity;
import com.jalmezo.platform.activity.view.DALRegisterAccountView;
import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.common.DALConsts;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener.DALLoginFrom;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.notification.DALNotificationCenter;
import com.jalmezo.platform.request.DALLoginParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DALAccountSdkTest {
    /**
     * Bare number without a country code; phoneAccount reads its SMS code under "+886" followed by
     * PHONE, while bind reads it under PHONE alone.
     */
    private static final String PHONE = "912345678";
    /**
     * Started in setUp and stopped in tearDown, so each test sees only its own requests, codes and
     * tokens.
     */
    private StandInServer server;
    /**
     * Context handed to init; what the SDK launches from it is read back with
     * getNextStartedActivity.
     */
    private Activity game;
    /**
     * Every user the listener reports, in order; tests wait on its size to know a login has
     * finished.
     */
    private final List<DALUser> logins = new ArrayList<>();
    /**
     * Failures are not recorded, so a failed login shows up only as a toast or as an await
     * timeout.
     */
    private final DALLoginListener listener = new DALLoginListener() {
        public void onLoginCompleted(DALUser user) { logins.add(user); }
        public void onLoginFailed(DALError error) { }
    };

    @Before
    public void setUp() throws Exception {
        // Runs before anything touches the SDK, so no mActiveData or mUser from an earlier test
        // survives; otherwise init() would return early and send no /stat/active request.
        AccountSdkSingletons.clear();
        server = StandInServer.start();
        // setup() takes the activity through create, start and resume, so it can start other
        // activities.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The singletons are not reset here; the next setUp clears them.
        server.stop();
    }

    // ---- helpers

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Five-second deadline, measured on the wall clock rather than Robolectric's looper clock.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Each round first runs whatever network threads posted to the main thread, then
            // checks the condition, so replies delivered through the looper can make it true.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            // Fails once the deadline passes; a condition that never holds gives up after roughly
            // 500 rounds of 10 ms.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private int count(String path) {
        int n = 0;
        // The trailing space stops a path from matching a longer one: count("/user/reg") does not
        // count a request logged as "/user/regx ...".
        for (String r : server.requests) if (r.startsWith(path + " ")) n++;
        return n;
    }

    /**
     * Returns the latest matching request, or null when there is none; tests rely on that null to
     * wait for a request.
     */
    private String last(String path) {
        String found = null;
        for (String r : server.requests) if (r.startsWith(path + " ")) found = r;
        return found;
    }

    /** Sends one request to the account server as the SDK does and waits for the reply. */
    private DALHttpEntity call(String path, String... kv) throws Exception {
        Map<String, String> params = new HashMap<>();
        // Pairs are key then value; an odd count throws at kv[i + 1], and a repeated key keeps its
        // last value.
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        // A one-slot array lets the anonymous listener hand the reply back, because captured
        // locals must be effectively final.
        DALHttpEntity[] reply = new DALHttpEntity[1];
        // The path given here has no leading slash, unlike the paths passed to count and last.
        new DALLoginParser().post(DALConsts.BASE_API_URL + path, params, new DALRequestListener() {
            public void onCompleted(DALHttpEntity e) { reply[0] = e; }
            public void onFailed(DALError e) { throw new AssertionError(e.message); }
        });
        // Blocks until onCompleted has stored a reply; the result is whatever the parser put in
        // the entity.
        await(() -> reply[0] != null);
        return reply[0];
    }

    /**
     * Creates a phone account on the server without any screen; sendsms must come first, since the
     * code that mobilereg needs exists only after the server has issued it.
     */
    private DALUser phoneAccount() throws Exception {
        call("user/sendsms", "country_code", "+886", "mobile", PHONE, "type", "reg");
        return (DALUser) call("user/mobilereg", "country_code", "+886", "mobile", PHONE, "password", "secret1",
                "vercode", server.smsCodes.get("+886" + PHONE)).object;
    }

    private void init() throws Exception {
        // Makes init idempotent: tests and helpers that call it again after a successful
        // activation send no second /stat/active request.
        if (DALDataCenter.getInstance().mActiveData != null) return;
        DALOverSeasSDK.getInstance().init(game, DALOverSeasSDK.DALPlatformDirection.Portrait, "app1");
        // Waits for the activation reply to be stored, which later screens read.
        await(() -> DALDataCenter.getInstance().mActiveData != null);
    }

    /**
     * Sets text directly, so no key events or IME actions fire.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    private static void tap(View v) {
        // Idling after the click runs handlers the click posted before the caller asserts; network
        // replies still need await.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Null after ShadowToast.reset() until a new toast appears, which is what bind's waits
        // depend on.
        return ShadowToast.getTextOfLatestToast();
    }

    private DALPlatformLoginActivity loginScreen(boolean agree) {
        // doLogin registers the listener; the activity is then built directly rather than from the
        // intent doLogin started, so it gets no extras.
        DALOverSeasSDK.getInstance().doLogin(listener);
        DALPlatformLoginActivity a = Robolectric.buildActivity(DALPlatformLoginActivity.class).setup().get();
        // The checkbox toggles, so callers whose agreement is already set pass false to keep it.
        if (agree) tap(a, R.id.privacy_checkBox);
        return a;
    }

    private DALPhoneNumBindingActivity binding(DALUser user, boolean third) throws Exception {
        init();
        // The user and the third flag travel as intent extras, which the binding screen reads on
        // create.
        Intent in = new Intent(game, DALPhoneNumBindingActivity.class).putExtra("user", user).putExtra("third", third);
        return Robolectric.buildActivity(DALPhoneNumBindingActivity.class, in).setup().get();
    }

    private static void back(Activity a) {
        // Only ACTION_DOWN is sent, and the looper is idled so the resulting page change is
        // visible at once.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gets the code for the phone on the binding page, then confirms with the given code. */
    private void bind(Activity a, String code) throws Exception {
        // Moves from the guide page to the phone entry page before typing.
        tap(a, R.id.binding_btn);
        type(a, R.id.dal_phone_num_input_et, PHONE);
        // Clears the last toast so the next wait can only end on the reply to this code request.
        ShadowToast.reset();
        tap(a, R.id.dal_get_code_btn);
        await(() -> "The code has been sent".equals(toast())); // the reply, not only the server's code
        // A null code means the one the server just issued for PHONE.
        type(a, R.id.dal_code_et, code == null ? server.smsCodes.get(PHONE) : code);
        // Cleared again, so the wait below ends on the confirm reply and not on the earlier "sent"
        // toast.
        ShadowToast.reset();
        tap(a, R.id.phone_confirm_btn);
        await(() -> toast() != null);
    }

    // ---- jobs

    @Test
    public void initBothFormsAskActiveAndScreensShowItsReply() throws Exception {
        // Portrait form with only an app key; the server log shows the key it sent.
        init();
        assertTrue(last("/stat/active").contains("appkey=app1"));
        // Called directly because the init() helper would return early; the test waits on the
        // request count since mActiveData is already set.
        DALOverSeasSDK.getInstance().init(game, DALOverSeasSDK.DALPlatformDirection.Landscape, "app2", "chan9",
                DALDataCenter.NORTH_AMERICA, DALDataCenter.THAI);
        await(() -> count("/stat/active") == 2);
        // Region and language come from the two constants; THAI yields language=th.
        assertTrue(last("/stat/active").contains("appkey=app2") && last("/stat/active").contains("channel_id=chan9")
                && last("/stat/active").contains("language=th"));

        DALPlatformLoginActivity a = loginScreen(true);
        // Orientation follows the most recent init, which asked for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        assertTrue(a.findViewById(R.id.google_login_btn).isShown() && a.findViewById(R.id.facebook_login_btn).isShown());
        assertEquals("+886", text(a, R.id.country_code_tv));
        tap(a, R.id.iv_down);
        // The country list opens in a popup window, reached through the application shadow.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("+886", list.getAdapter().getItem(0));
        assertEquals("+852", list.getAdapter().getItem(1));
        tap(a, R.id.account_login_btn);
        // Forgot-password from the account page shows a support text rather than a form.
        tap(a, R.id.forget_pwd_btn);
        assertTrue(text(a, R.id.forget_pwd_tv).contains("support@platform.example"));
    }

    @Test
    public void doLoginSwitchAndLogout() throws Exception {
        init();
        DALOverSeasSDK.getInstance().doLogin(listener);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent from the queue, so the next check sees only
        // what doSwitchAccount started.
        assertEquals(DALPlatformLoginActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        DALOverSeasSDK.getInstance().doSwitchAccount(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DALPlatformLoginActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Gives logout a user to clear.
        DALDataCenter.getInstance().mUser = new DALUser();
        DALOverSeasSDK.getInstance().doLogout();
        assertNull(DALDataCenter.getInstance().mUser);
    }

    @Test
    public void firstLoginWithPhoneAndPassword() throws Exception {
        // The account is made on the server before init, so only the login itself goes through the
        // screen.
        DALUser account = phoneAccount();
        init();
        DALPlatformLoginActivity a = loginScreen(true);
        type(a, R.id.account_et, PHONE);
        type(a, R.id.password_et, "wrong1");
        tap(a, R.id.login_btn);
        await(() -> "wrong account or password".equals(toast()));
        // A rejected password leaves the screen open for another try.
        assertFalse(a.isFinishing());

        type(a, R.id.password_et, "secret1");
        tap(a, R.id.login_btn);
        await(() -> logins.size() == 1);
        DALUser user = logins.get(0);
        assertEquals(account.userId, user.userId);
        // The server keeps token and time joined by "|", so this proves the client holds exactly
        // the token the server issued.
        assertEquals(user.token + "|" + user.time, server.loginTokens.get(user.userId));
        assertTrue(a.isFinishing());
    }

    @Test
    public void accountStoredOnDeviceAndNextDoLoginQuickLogsIn() throws Exception {
        // Runs the whole first-login flow inside this test, leaving one entry in logins.
        firstLoginWithPhoneAndPassword();
        String uid = logins.get(0).userId;
        // After a successful login the account is stored in the device database.
        assertEquals(uid, DALDBHelper.getInstance().query().get(0).userId);
        nextDoLoginQuickLogsIn(uid);
    }

    /** The next doLogin (as at the next game start) welcomes the stored account back and quick-logs it in. */
    private void nextDoLoginQuickLogsIn(String uid) throws Exception {
        // Counting from the current size lets this helper follow any number of earlier logins.
        int before = logins.size();
        DALOverSeasSDK.getInstance().doLogin(listener);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(DALQuickLoginActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent, so the extras doLogin put there reach the quick-login
        // screen.
        DALQuickLoginActivity q = Robolectric.buildActivity(DALQuickLoginActivity.class, next).setup().get();
        // Advances the looper clock three seconds so tasks posted with a delay up to that run
        // before the request is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> logins.size() == before + 1);
        assertEquals(uid, logins.get(before).userId);
        assertTrue(last("/user/quicklogin").contains("uid=" + uid));
        assertTrue(q.isFinishing());
    }

    @Test
    public void bindingGuideShowsUserSkipAndBackClose() throws Exception {
        DALUser user = new DALUser();
        user.userName = "bob";
        DALPhoneNumBindingActivity a = binding(user, false);
        assertEquals("bob", text(a, R.id.username_tv));
        // Skip closes the guide when the user is not third-party.
        tap(a, R.id.skip_btn);
        assertTrue(a.isFinishing());
        a = binding(user, true);
        // For third-party users, the back key closes the guide page.
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void bindPhoneAsThirdPartyUser() throws Exception {
        // A plain account registered through the API, then taken through binding.
        DALUser user = (DALUser) call("user/reg", "username", "gamer1", "password", "secret1").object;
        DALPhoneNumBindingActivity a = binding(user, true);
        bind(a, null);
        assertEquals("Phone number bound", toast());
        // A successful bind writes the number into the data center's current user.
        assertEquals(PHONE, DALDataCenter.getInstance().mUser.mobile);
        assertTrue(a.isFinishing());
    }

    @Test
    public void bindPhoneAsAccountUserAfterWrongCode() throws Exception {
        DALUser user = (DALUser) call("user/reg", "username", "gamer2", "password", "secret1").object;
        DALPhoneNumBindingActivity a = binding(user, false);
        // A wrong code leaves the binding page open with an error toast.
        bind(a, "000000x");
        assertEquals("wrong verification code", toast());
        assertFalse(a.isFinishing());
        tap(a, R.id.dal_phone_register_back);
        // The back button on the phone page pops to the guide page on the static stack.
        assertEquals(DALPhoneNumBindingActivity.PAGE.GUIDE, DALPhoneNumBindingActivity.pageStack.peek());
        // Clearing the map means the code typed next must come from the second send, not from the
        // first.
        server.smsCodes.clear();
        bind(a, null);
        assertEquals(PHONE, DALDataCenter.getInstance().mUser.mobile);
        assertTrue(a.isFinishing());
        // A phone-bound account is then welcomed back by quick login.
        nextDoLoginQuickLogsIn(user.userId);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registerAccountSavesPictureShowsCompletionThenLogsIn() throws Exception {
        init();
        DALPlatformLoginActivity a = loginScreen(true);
        List<Object> registered = new ArrayList<>();
        DALNotificationCenter.getInstance().register("DAL_USER_REGISTER", n -> registered.add(n.userObject));
        // The activity's private handler is read by reflection so that page changes posted by the
        // register view reach the activity and its page stack.
        Field f = DALPlatformLoginActivity.class.getDeclaredField("innerHandler");
        f.setAccessible(true);
        DALRegisterAccountView v = new DALRegisterAccountView(a, (Handler) f.get(a));
        v.createView();
        View page = v.getFrameBound();
        a.setContentView(page);
        ((EditText) page.findViewById(R.id.ht_register_account_et)).setText("newbie1");
        ((EditText) page.findViewById(R.id.ht_register_password_et)).setText("secret1");
        tap(page.findViewById(R.id.ht_register_btn));
        // Registration ends on the completion page; the extra second of looper time then lets the
        // delayed picture save run.
        await(() -> DALPlatformLoginActivity.pageStack.peek() == PAGE.HTCUSTOMERCOMPLETE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String uid = DALDataCenter.getInstance().mUser.userId;
        // The register notification fires exactly once, and its payload equals the new user id.
        assertEquals(List.of(uid), registered);
        File pictures = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The picture is named after the user id and account name.
        assertTrue(new File(pictures, uid + "_newbie1.png").length() > 0);
        DALUtils.snapshoot(a, "shown.png"); // the saved picture is the completion page, not the form
        assertArrayEquals(Files.readAllBytes(new File(pictures, "shown.png").toPath()),
                Files.readAllBytes(new File(pictures, uid + "_newbie1.png").toPath()));
        assertEquals("Account: newbie1", ((TextView) page.findViewById(R.id.dal_uname_tv)).getText().toString());
        assertEquals("A picture of your account was saved to the album",
                ((TextView) page.findViewById(R.id.ht_save_photo_tv)).getText().toString());
        // Entering from the completion page logs in the registered user and closes the screen.
        tap(page.findViewById(R.id.customer_login_enter));
        await(() -> logins.size() == 1);
        assertEquals(uid, logins.get(0).userId);
        assertTrue(a.isFinishing());
    }

    @Test
    public void thirdPartyButtonsStatisticsAndGoogleUserId() throws Exception {
        init();
        List<DALLoginFrom> from = new ArrayList<>();
        // The third-party listener receives which button was pressed.
        DALOverSeasSDK.setThirdPartyLoginListener(from::add);
        DALPlatformLoginActivity a = loginScreen(true);
        tap(a, R.id.google_login_btn);
        assertTrue(a.isFinishing());
        // No tap here, because the agreement from the previous screen is kept and a tap would
        // clear it.
        a = loginScreen(false); // the agreement is kept
        tap(a, R.id.facebook_login_btn);
        assertEquals(List.of(DALLoginFrom.Google, DALLoginFrom.FackBook), from);
        assertTrue(a.isFinishing());

        // Event name and parameters travel as fields of one /stat/event request.
        DALOverSeasSDK.statistics("level_up", Map.of("level", "3"));
        await(() -> last("/stat/event") != null);
        assertTrue(last("/stat/event").contains("event_id=level_up") && last("/stat/event").contains("level=3"));
        // Sets the current user's id directly in the data center.
        DALOverSeasSDK.setUserIDForLoginFromGoogle("g123");
        assertEquals("g123", DALDataCenter.getInstance().mUser.userId);
    }

    // ---- rules

    @Test
    public void termsGateEveryButtonButTheStatementLink() throws Exception {
        init();
        // Agreement left unchecked.
        DALPlatformLoginActivity a = loginScreen(false);
        int[] gated = {R.id.login_btn, R.id.phone_num_register_btn, R.id.forget_pwd_btn, R.id.account_login_btn,
                R.id.google_login_btn};
        // Each gated button shows the same toast and pushes no page.
        for (int id : gated) {
            ShadowToast.reset();
            tap(a, id);
            assertEquals("Please agree to the terms of service first", toast());
            assertEquals(List.of(PAGE.FIRSTLOGIN), DALPlatformLoginActivity.pageStack);
        }
        assertFalse(a.isFinishing());
        // The statement link is not gated and opens the privacy page.
        tap(a, R.id.statement_tv);
        assertEquals(PAGE.DALPRIVACY, DALPlatformLoginActivity.pageStack.peek());
        tap(a, R.id.privacy_back_btn);
        assertEquals(List.of(PAGE.FIRSTLOGIN), DALPlatformLoginActivity.pageStack);
        tap(a, R.id.statement_tv);
        // The back key leaves the privacy page just as its back button does.
        back(a);
        assertEquals(List.of(PAGE.FIRSTLOGIN), DALPlatformLoginActivity.pageStack);
        // No login request reached the server while the terms were unaccepted.
        assertEquals(0, count("/user/mobilelogin"));
    }

    @Test
    public void countryListSetsTheCodeTheNextRequestSends() throws Exception {
        init();
        DALPlatformLoginActivity a = loginScreen(true);
        tap(a, R.id.iv_down);
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 1 is "+852", the second entry, as the init test shows.
        list.performItemClick(null, 1, 1);
        assertEquals("+852", text(a, R.id.country_code_tv));
        type(a, R.id.account_et, PHONE);
        type(a, R.id.password_et, "secret1");
        tap(a, R.id.login_btn);
        // Any toast means the reply arrived; the test only checks what was sent.
        await(() -> toast() != null);
        assertTrue(last("/user/mobilelogin").contains("country_code=+852"));
    }

    @Test
    public void inputChecksShowTheirToastAndSendNothing() throws Exception {
        init();
        DALPlatformLoginActivity a = loginScreen(true);
        // The phone login form checks only that both fields are filled.
        String[][] first = {{"", "secret1", "Please enter the account"}, {PHONE, "", "Please enter the password"}};
        for (String[] c : first) {
            type(a, R.id.account_et, c[0]);
            type(a, R.id.password_et, c[1]);
            tap(a, R.id.login_btn);
            assertEquals(c[2], toast());
        }
        // The account login page adds length checks for account and password.
        tap(a, R.id.account_login_btn);
        String[][] account = {{"", "secret1", "Please enter the account"}, {"gamer", "", "Please enter the password"},
                {"abc", "secret1", "The account must have 4 to 16 characters"},
                {"gamer", "12345", "The password must have 6 to 16 characters"}};
        for (String[] c : account) {
            type(a, R.id.account_et, c[0]);
            type(a, R.id.password_et, c[1]);
            tap(a, R.id.login_confirm_btn);
            assertEquals(c[2], toast());
        }
        // A plain main-looper handler is enough here, since no check should change pages.
        DALRegisterAccountView v = new DALRegisterAccountView(a, new Handler(Looper.getMainLooper()));
        v.createView();
        View page = v.getFrameBound();
        // Registration also checks the first character and the allowed characters of the account
        // name.
        String[][] register = {{"", "secret1", "Please enter the account"}, {"gamer", "", "Please enter the password"},
                {"1gamer", "secret1", "The account must start with a letter"},
                {"ga mer", "secret1", "The account may hold only letters, digits, _ . and -"},
                {"abc", "secret1", "The account must have 4 to 16 characters"},
                {"gamer", "12345", "The password must have 6 to 16 characters"}};
        for (String[] c : register) {
            ((EditText) page.findViewById(R.id.ht_register_account_et)).setText(c[0]);
            ((EditText) page.findViewById(R.id.ht_register_password_et)).setText(c[1]);
            tap(page.findViewById(R.id.ht_register_btn));
            assertEquals(c[2], toast());
        }
        DALPhoneNumBindingActivity b = binding(new DALUser(), true);
        tap(b, R.id.binding_btn);
        // The phone field rejects an empty value and one with letters.
        String[][] phone = {{"", "Please enter the phone number"}, {"12ab", "Please enter a valid phone number"}};
        for (String[] c : phone) {
            type(b, R.id.dal_phone_num_input_et, c[0]);
            tap(b, R.id.dal_get_code_btn);
            assertEquals(c[1], toast());
        }
        tap(b, R.id.phone_confirm_btn);
        assertEquals("Please enter the code", toast());
        // Gives any stray asynchronous request time to reach the server before the log is checked.
        Thread.sleep(100);
        // Only the activation request was ever sent, so every check stopped its request.
        assertTrue(server.requests.stream().allMatch(r -> r.startsWith("/stat/active ")));
    }

    @Test
    public void backReturnsAlongThePageStack() throws Exception {
        init();
        DALPlatformLoginActivity a = loginScreen(true);
        // Each page's back button pops exactly one page.
        tap(a, R.id.phone_num_register_btn);
        assertEquals(PAGE.PHONENUMREGISTER, DALPlatformLoginActivity.pageStack.peek());
        tap(a, R.id.dal_phone_register_back);
        tap(a, R.id.forget_pwd_btn);
        assertEquals(PAGE.PHONEPWDFORGET, DALPlatformLoginActivity.pageStack.peek());
        tap(a, R.id.dal_phone_register_back);
        tap(a, R.id.account_login_btn);
        // The account forgot page sits on top of account login, so its back returns there, not to
        // the first page.
        tap(a, R.id.forget_pwd_btn);
        assertEquals(PAGE.ACCOUNTPWDFORGET, DALPlatformLoginActivity.pageStack.peek());
        tap(a, R.id.forget_back);
        assertEquals(PAGE.ACCOUNTLOGIN, DALPlatformLoginActivity.pageStack.peek());
        tap(a, R.id.account_login_back);
        assertEquals(List.of(PAGE.FIRSTLOGIN), DALPlatformLoginActivity.pageStack);
        // The back key pops each first-level page to FIRSTLOGIN as well.
        for (int id : new int[] {R.id.phone_num_register_btn, R.id.forget_pwd_btn, R.id.account_login_btn}) {
            tap(a, id);
            back(a);
            assertEquals(List.of(PAGE.FIRSTLOGIN), DALPlatformLoginActivity.pageStack);
        }
        tap(a, R.id.account_login_btn);
        tap(a, R.id.forget_pwd_btn);
        back(a);
        assertEquals(PAGE.ACCOUNTLOGIN, DALPlatformLoginActivity.pageStack.peek());
        // From account login the first back returns to the first page, and the second finishes the
        // activity.
        back(a);
        back(a);
        assertTrue(a.isFinishing());

        DALPhoneNumBindingActivity b = binding(new DALUser(), true);
        tap(b, R.id.binding_btn);
        // The back key on the binding page returns to the guide page without finishing, unlike
        // back on the guide page itself.
        back(b);
        assertEquals(List.of(DALPhoneNumBindingActivity.PAGE.GUIDE), DALPhoneNumBindingActivity.pageStack);
        assertFalse(b.isFinishing());
    }

    @Test
    public void successWithoutUserOrDataCrashesNothing() throws Exception {
        for (String path : new String[] {"/stat/active", "/user/mobilereg", "/user/reg"}) {
            // These paths reply with success but carry no user or data.
            server.route(path, params -> StandInServer.NO_DATA);
        }
        // init() is bypassed because it would wait for mActiveData, which this reply never sets.
        DALOverSeasSDK.getInstance().init(game, DALOverSeasSDK.DALPlatformDirection.Portrait, "app1");
        DALPlatformLoginActivity a = loginScreen(true);
        tap(a, R.id.phone_num_register_btn);
        type(a, R.id.dal_code_et, "123456");
        type(a, R.id.dal_password_et, "secret1");
        tap(a, R.id.phone_confirm_btn);
        // Phone registration still closes the screen when the reply holds no user.
        await(a::isFinishing);
        DALRegisterAccountView v = new DALRegisterAccountView(loginScreen(true), new Handler(Looper.getMainLooper()));
        v.createView();
        View page = v.getFrameBound();
        ((EditText) page.findViewById(R.id.ht_register_account_et)).setText("newbie1");
        ((EditText) page.findViewById(R.id.ht_register_password_et)).setText("secret1");
        tap(page.findViewById(R.id.ht_register_btn));
        await(() -> DALPlatformLoginActivity.pageStack.peek() == PAGE.HTCUSTOMERCOMPLETE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With no user to name the file, the completion page shows the could-not-save text.
        assertEquals("The picture of your account could not be saved: please note it down",
                ((TextView) page.findViewById(R.id.ht_save_photo_tv)).getText().toString());
        // A success reply without data leaves activation unset.
        assertNull(DALDataCenter.getInstance().mActiveData);
    }

    @Test
    public void quickLoginWithNoSavedUserOpensTheLoginScreenOnce() throws Exception {
        init();
        // Built without extras, as if no user had been saved.
        DALQuickLoginActivity q = Robolectric.buildActivity(DALQuickLoginActivity.class).setup().get();
        assertEquals(DALPlatformLoginActivity.class.getName(),
                shadowOf(q).getNextStartedActivity().getComponent().getClassName());
        // Exactly one activity is started; the queue is empty after the first one is read.
        assertNull(shadowOf(q).getNextStartedActivity());
    }
}
