/*
 * Helpers shared by the UI tests. startMain accepts the privacy policy, starts the application's
 * post-init, waits for the signed-in user and sets up LaunchActivity. idle and waitFor let
 * background threads and the paused main looper make progress. The find helpers walk view trees
 * depth first, while layout gives views a screen size and pickPicture answers an activity's picker
 * with an image. waitFor calls idle repeatedly, so any test using it advances both real time and
 * the main looper.
 */
package org.calnelor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.calnelor.messenger.ApplicationLoader;
import org.calnelor.messenger.UserConfig;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.ui.tools.utils.AppUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the app started as a user who agreed to the consent dialog before, up to the
 * main screen, and a way to let the server stand-in's answers arrive.
 */
public final class TestApp {
    private TestApp() {
    }

    /** Runs the main looper while background threads (network, storage) finish their work. */
    public static void idle() {
        // Fifteen rounds of a 15 ms sleep give other threads about 225 ms of wall time. Idling
        // after each sleep runs whatever those threads posted to the main looper.
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so callers can still see it, and the loop carries
                // on idling.
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** Runs the main looper until the condition holds, failing after 30 s of wall-clock time. */
    public static void waitFor(String what, BooleanSupplier done) {
        // The deadline counts wall-clock time, not looper time; each failed check costs one idle()
        // of about 225 ms, so roughly 130 checks fit in it.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle();
        }
    }

    /** Consent given, the account loaded, LaunchActivity showing the main screen. */
    public static LaunchActivity startMain() {
        Application app = RuntimeEnvironment.getApplication();
        // The policy flag is set before post-init, and the account is awaited before the activity
        // is built, so LaunchActivity always starts with a signed-in user.
        AppUtils.setPrivacyPolicy(app, true);
        ApplicationLoader.postInitApplication();
        waitFor("the signed-in account", () -> UserConfig.getInstance(0).getCurrentUser() != null);
        // setup() takes the activity through create, start, resume and visible in one call.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Presents a screen on the main screen's stack and lets it load. */
    public static <T extends BaseFragment> T present(LaunchActivity activity, T fragment) {
        activity.presentFragment(fragment);
        idle();
        return fragment;
    }

    /** Every view of the type in the tree, depth first. */
    public static <T extends View> List<T> findAll(View view, Class<T> type) {
        List<T> result = new ArrayList<>();
        // The root itself is included when it matches, before any of its descendants.
        if (type.isInstance(view)) {
            result.add(type.cast(view));
        }
        // The loop condition checks for a ViewGroup on every pass, so a leaf view simply ends with
        // no children visited.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            result.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
        }
        return result;
    }

    /** The first view of the type in the tree, depth first. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        // Returns null when no view in the whole tree matches.
        return null;
    }

    /** The first text view in the tree that shows the text. */
    public static TextView text(View view, String text) {
        // contentEquals compares characters against the CharSequence, so styled or spanned text
        // matches by its characters alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Measures and lays out a view on a 720 x 1280 screen, so that lists bind their rows. */
    public static void layout(View view) {
        // EXACTLY specs force the 720 x 1280 size whatever the view's layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    /** Answers a system picker the app started with a 400 x 300 PNG of one colour, as the content at uri. */
    public static void pickPicture(Activity activity, Intent pick, String uri, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The shadow content resolver hands these PNG bytes to whoever opens the uri; it is
        // registered before the result is delivered, so the app can read it at once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream(png.toByteArray()));
        // Delivers RESULT_OK for the pick intent, as if the picker had returned the uri.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    }
}
