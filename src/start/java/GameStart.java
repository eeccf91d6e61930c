/*
 * Sets up the log output, StandInServer and a package signature, then finds the launcher activity
 * through the package manager and builds it through setup. It then makes the game's init and login
 * calls and polls for the activity the login starts. That activity is built and its visible texts
 * printed, followed by the matching log lines. The server stops in finally even if a step throws.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cocos2dx.TerransForce.HeitaoSdkManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.server.StandInServer;

/**
 * The start: runs the program under Robolectric as Android does (the manifest's application, then
 * its launcher activity) against the stand-in server, does what the native game does first, and
 * prints what shows and what reached the native side (the log goes to stdout as it is written).
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        StandInServer server = StandInServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("== application: " + app.getClass().getName());
            // an installed app is signed; the platform plug-in logs its key hash
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[] {new Signature("00ff")};
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("== launcher: " + launcher.getComponent().getClassName());
            // setup takes the activity through create, start and resume, as a real launch would.
            Activity game = Robolectric.buildActivity(activity(launcher), launcher).setup().get();

            System.out.println("== native: HeitaoSdkManager.init(\"start\", 1), HeitaoSdkManager.login()");
            HeitaoSdkManager.init("start", 1);
            HeitaoSdkManager.login();
            Intent shown = null;
            // Up to 200 rounds of 25 ms, about five seconds, idling the main looper each round,
            // since replies arrive on request threads and are posted back to it.
            for (int i = 0; i < 200 && shown == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                shown = shadowOf(game).getNextStartedActivity();
                Thread.sleep(25);
            }
            // If nothing started within those rounds, shown is still null and activity() throws
            // here.
            Activity screen = Robolectric.buildActivity(activity(shown), shown).setup().get();
            System.out.println("== shows: " + screen.getClass().getName());
            print(screen.getWindow().getDecorView());
            System.out.println("== reached the native side:");
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // Filters the whole captured log down to lines with either marker.
                if (item.tag.equals("HeitaoSDK") || item.msg.contains("SDKCallBack")) {
                    System.out.println("   " + item.tag + ": " + item.msg);
                }
            }
        } finally {
            server.stop();
        }
    }

    private static Class<? extends Activity> activity(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /** The texts of the visible views. */
    private static void print(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
