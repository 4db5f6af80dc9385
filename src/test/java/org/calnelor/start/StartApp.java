/*
 * main runs this class through JUnitCore so that Robolectric's runner boots the Android
 * environment; it then prints any failure traces and exits with 0 or 1. launch brings up StandIns
 * and starts the launcher activity from the package manager's launch intent. It clicks the
 * positive button of a showing consent dialog, follows the splash to the next activity, and
 * captures the main and cloud screens. It then starts the app again and reports whether consent
 * reappears. Each capture prints the visible texts and saves a PNG through Screenshots.
 */
package org.calnelor.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnelor.aim.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.calnelor.ui.ActionBar.AlertDialog;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * "Start the app": a plain main() that boots Robolectric (through JUnitCore: Robolectric has no
 * public API outside a JUnit runner), starts the manifest's launcher activity as a user does,
 * agrees to the consent dialog, follows the app to its main screen, prints the texts on each
 * screen and saves a PNG of it to target/screenshots/. Then it starts the app a second time.
 * Before the launcher starts, the HTTP services' stand-in comes up and the app is pointed at it
 * (StandIns); the cloud tab's page is loaded from it.
 * Not named *Test, so Surefire does not pick it up.
 *
 *   mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        // Set before the runner is created, since Robolectric reads the property when it starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exits explicitly, so non-daemon threads left by the app or the stub server do not keep
        // the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        StandIns standIns = StandIns.start();
        System.out.println("HTTP stand-in: " + standIns.http.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launch);
        // Takes the newest dialog of any kind; it counts as consent only if it is an AlertDialog
        // that is showing, so a start without the dialog skips the click.
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent instanceof AlertDialog && consent.isShowing()) {
            show("consent", splash, consent.getWindow().getDecorView());
            ((AlertDialog) consent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Activity main = follow(splash);
        show("main", main, main.getWindow().getDecorView());
        showCloudTab(main, standIns);

        System.out.println("== second start");
        Activity again = start(launch);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts as new only if it differs from the first start's consent dialog, since
        // getLatestDialog can still return that one.
        System.out.println("consent dialog shown again: " + (dialog != null && dialog.isShowing() && dialog != consent));
        follow(again);
    }

    private static Activity start(Intent launch) {
        // A copy, so building the activity never alters the launch intent that the second start
        // reuses.
        Intent intent = new Intent(launch);
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // Runs what the activity posted during setup, such as showing the consent dialog.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Lets the splash timer run out and starts the activity it hands on to. */
    private static Activity follow(Activity splash) throws Exception {
        // Advances the paused looper clock by three seconds, enough for a splash delay of up to
        // that length.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Skips started intents that have no component; only one naming a class can be passed to
        // buildActivity.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new IllegalStateException("the splash screen started nothing");
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(next), next).setup();
        // Twenty rounds of 50 ms real sleep and 100 ms of looper time give background work about
        // one second of wall time and two seconds of looper time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return controller.get();
    }

    /** The cloud tab: its web view's page address, and the page as the web view fetches it. */
    private static void showCloudTab(Activity main, StandIns standIns) throws Exception {
        ((RadioButton) main.findViewById(R.id.tab_cloud)).performClick();
        ShadowLooper.idleMainLooper();
        WebView webView = org.calnelor.TestApp.find(main.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(webView).getLastLoadedUrl();
        System.out.println("cloud tab page: " + url);
        // Fetches the URL outside the web view, whose shadow only records it, to show the page is
        // served; the printed request count includes this fetch.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        String page = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("  loaded: HTTP " + connection.getResponseCode() + ", " + page.length() + " bytes, "
                + standIns.http.received("apps/files").size() + " request(s) at the stand-in");
        show("cloud", main, main.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // A component name that cannot be loaded becomes an unchecked failure that ends the
            // run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(String name, Activity activity, View root) throws Exception {
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(root);
        // The path is relative to the working directory the run starts in.
        File png = new File("target/screenshots/" + name + ".png");
        int colours = Screenshots.save(root, png);
        System.out.println("screenshot: " + png.getPath() + " (" + colours + " colours)");
    }

    private static void printTexts(View view) {
        // Hidden or gone views are skipped along with all their children, and empty texts are
        // skipped below, so only text a user could see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
