/*
 * Test-side helpers that set up the host environment the SDKs expect under Robolectric: base URLs
 * pointed at the stub server, a bound DataCollectService, a signing certificate, an installed
 * package and a main looper that is run on demand. freshProcess resets static SDK state through
 * reflection between tests. idleUntil is the polling primitive the tests and the example use to
 * wait for asynchronous SDK work.
 */
package com.calnelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import app.fingerprint.core.FingerManager;
import app.net.signed.SignConfig;

import com.calnelor.fingerprint.FingerPrint;
import com.calnelor.fingerprint.utils.Host;
import com.calnelor.jiagu.YkSafeUtils;
import com.calnelor.jiagu.service.DataCollectService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import fingerprint.net.FingerState;
import logreport.ApiConfig;
import org.calnelor.stubs.HttpStubServer;
import org.robolectric.Robolectric;

/**
 * What the host (Robolectric) does for the SDKs in the tests and the README example: points their
 * settings at the HTTP stand-in, plays the system's part in binding DataCollectService, and runs
 * the main looper.
 */
public final class SdkHost {

    public static void pointAt(HttpStubServer server) {
        // Both settings must move together, because the fingerprint calls and the log uploads read
        // different ones.
        Host.setHost(server.baseUrl());
        ApiConfig.baseUrl = server.baseUrl();
    }

    /**
     * Robolectric gives each test a new Application but keeps static state: clear the SDKs'
     * singletons and token state, as a new app process would have them.
     */
    public static void freshProcess() throws Exception {
        // Assumes both classes keep their singleton in a static field named instance; a
        // NoSuchFieldException is thrown otherwise.
        for (Class<?> c : new Class<?>[]{YkSafeUtils.class, FingerPrint.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        FingerState.token = "";
        FingerState.logId = "";
        SignConfig.token = "";
    }

    /** The system starts the service and hands its binder to whoever binds it. */
    public static DataCollectService serveCollectService(Application app) {
        DataCollectService service = Robolectric.setupService(DataCollectService.class);
        // Registers the live service's binder so a later bindService for this component gets it,
        // as the system would.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DataCollectService.class), service.onBind(null));
        return service;
    }

    /** Gives the app the signing certificate an installed app has. */
    public static void sign(Application app, byte[] certificate) {
        // Replaces whatever signatures the package info held with exactly this one certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(certificate)};
    }

    /** Installs an app, as a user would. */
    public static void install(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Runs the main looper (and its clock, step by step) until the condition holds. */
    public static boolean idleUntil(BooleanSupplier condition, Duration clockStep) throws InterruptedException {
        // At most 200 rounds of 25 ms sleep, so the wait is capped at about five seconds of wall
        // time whatever the condition does.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(25);
            // The clock advances only every fourth round; with Duration.ZERO it never moves, and
            // only runnables already due get run.
            if (i % 4 == 3) shadowOf(Looper.getMainLooper()).idleFor(clockStep);
        }
        // Checks once more after the last round so a condition met during it is still reported.
        return condition.getAsBoolean();
    }

    /**
     * FingerManager.sendFingerData posts nothing when the native payload builder is missing (its
     * own guard). This hands its handler the message it would post, with the payload the Java
     * fallback gives (""), so the rest of the fingerprint chain runs.
     */
    public static void passNativePayloadGuard(FingerPrint fingerPrint) throws Exception {
        Field core = FingerPrint.class.getDeclaredField("fingerCore");
        core.setAccessible(true);
        FingerManager manager = (FingerManager) core.get(fingerPrint);
        // Sends what 1 with an empty-string payload to the manager's handler; the message is
        // handled once the main looper is run.
        manager.handler.sendMessage(manager.handler.obtainMessage(1, ""));
    }
}
