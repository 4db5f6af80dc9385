/*
 * Drives the app's splash screen end to end under Robolectric: a launch intent starts the splash,
 * the consent dialog is answered, and the activity the splash starts is then built by hand. The
 * helpers run in a fixed order: startSplash, then consentDialog, then followToMain, which waits
 * out the splash timer and the server's replies. The splash and main activities share the app's
 * stored state, so one test can check that a second start no longer asks for consent. Other tests
 * cover the agreement links, declining twice, and a push payload passed on to the main screen.
 */
package org.calnelor.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;

import com.calnelor.aim.R;

import org.calnelor.TestApp;
import org.calnelor.ui.webview.WebURLUtils;
import org.calnelor.ui.webview.WebViewActivity;

import org.calnelor.messenger.BuildVars;
import org.calnelor.ui.ActionBar.AlertDialog;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.ui.message.DialogsActivity;
import org.calnelor.utils.Constants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Builds the intent the launcher would send, resolved by the package manager for the app's own
     * package. Callers wrap it in new Intent(...) so extras added in one test do not change the
     * resolved instance.
     */
    private static Intent launchIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.calnelor.aim");
    }

    /**
     * setup() runs create, start and resume. The main looper is then drained once so posted work,
     * such as showing the consent dialog, has already run when this returns.
     */
    private static Activity startSplash(Intent intent) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return splash;
    }

    /**
     * Returns null when no dialog was ever shown or the latest one is dismissed. Callers can
     * therefore assert presence without checking isShowing themselves.
     */
    private static AlertDialog consentDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Waits for the splash timer and the server's answers, then starts what the splash started. */
    private static LaunchActivity followToMain(Activity splash) throws InterruptedException {
        // Advancing the clock by 3 s lets the splash's delayed hand-off fire. Without it
        // getNextStartedActivity would still be null.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Intents with no component are implicit starts, not the explicit screen under test, so
        // they are skipped until an explicit one or null turns up.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash started nothing", next);
        LaunchActivity main = Robolectric.buildActivity(LaunchActivity.class, next).setup().get();
        // The main screen is accepted only once the signed-in user's name is on screen, which
        // needs the server's replies to have arrived.
        TestApp.waitFor("the signed-in user on the main screen", () -> showsText(main.getWindow().getDecorView(), "Alex Chen"));
        return main;
    }

    /**
     * Depth-first search through the view tree for a TextView whose text equals the given string.
     * A match counts only if the view and all its parents are visible (isShown). A matching but
     * hidden view returns false, and the search then goes on with its siblings.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void consentThenMainScreenWithTheSignedInUserAndNoConsentOnTheSecondStart() throws Exception {
        Intent launch = launchIntent();
        Activity splash = startSplash(new Intent(launch));
        AlertDialog consent = consentDialog();
        assertNotNull("consent dialog", consent);
        // Accepting consent is what lets the splash go on to the main screen.
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        LaunchActivity main = followToMain(splash);
        assertTrue(main.getActionBarLayout().getLastFragment() instanceof DialogsActivity);
        assertTrue(showsText(main.getWindow().getDecorView(), "Alex Chen"));
        assertTrue(showsText(main.getWindow().getDecorView(), "Me"));

        Activity second = startSplash(new Intent(launch));
        // On the second start no new dialog may appear. The latest dialog is either gone or is
        // still the one accepted above.
        assertTrue(consentDialog() == null || consentDialog() == consent);
        assertNotNull(followToMain(second));
    }

    @Test
    public void eachAgreementLinkOfTheConsentDialogOpensItsPage() {
        Activity splash = startSplash(new Intent(launchIntent()));
        TextView message = null;
        // The last TextView with Spanned text is taken as the message. The agreement links live in
        // that message as ClickableSpans.
        for (TextView view : TestApp.findAll(consentDialog().getWindow().getDecorView(), TextView.class)) {
            if (view.getText() instanceof Spanned) {
                message = view;
            }
        }
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        // Four links: the user agreement and the privacy policy each appear twice in the text.
        assertEquals(4, links.length);
        List<String> pages = new ArrayList<>();
        for (ClickableSpan link : links) {
            link.onClick(message);
            // Each click should start exactly one WebViewActivity. Building it and reading the
            // WebView's last loaded URL shows which page the link opened.
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
            pages.add(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
        // the user agreement and the privacy policy are each named twice in the text
        assertEquals(2, Collections.frequency(pages, WebURLUtils.USER_AGREEMENT));
        assertEquals(2, Collections.frequency(pages, WebURLUtils.PRIVACY_AGREEMENT));
    }

    @Test
    public void decliningTwiceFinishesWithoutOpeningTheApp() {
        Activity splash = startSplash(new Intent(launchIntent()));
        // The first decline does not finish the splash. Idling the looper lets it show a second,
        // shorter dialog.
        consentDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog second = consentDialog();
        assertNotNull("second, shorter dialog", second);
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The second decline finishes the splash, even after 3 s of timers.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Implicit starts are skipped as in followToMain; no explicit screen may follow a refusal.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNull(next);
    }

    @Test
    public void pushPayloadOpensTheMainScreenAsANotification() throws Exception {
        Intent launch = new Intent(launchIntent());
        // The push library's custom-content extra carries a JSON payload, as a notification tap
        // would.
        launch.putExtra(com.tencent.android.tpush.XGPushManager.EXTRA_CUSTOM_CONTENT, "{\"chat_id\":5}");
        Activity splash = startSplash(launch);
        AlertDialog consent = consentDialog();
        // Consent is answered only if the dialog appears, so the test holds whether or not consent
        // is still stored at this point.
        if (consent != null) {
            consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        // The payload reaches the next screen unchanged under Constants.notifyIntent, and the
        // intent carries the notification-open action.
        assertEquals(BuildVars.NotifyOpenAction, next.getAction());
        assertEquals("{\"chat_id\":5}", next.getStringExtra(Constants.notifyIntent));
    }
}
