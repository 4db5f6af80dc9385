/*
 * Answers installed-or-not questions through the package manager and returns 1 or 0, so results
 * fit directly into the int check flags. checkPackages stops at the first hit, countInstalled
 * passes the question to the native helper, and parseComponents reflects into the platform's
 * package parser to list an archive's components.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;

import app.model.PackageEntry;

import com.calnelor.jiagu.InnerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Installed-package checks, and the archives of the non-system apps that EnvInfoTask parsed.
 */
public final class PackageScanner {
    public final Context context;
    public final ProbeState helper;
    public ArrayList<PackageEntry> packageEntries;

    public PackageScanner(Context context) {
        this.context = context.getApplicationContext();
        this.helper = new ProbeState(context);
    }

    /** 1 when the package is installed, else 0. */
    public int checkPackage(String packageName) {
        try {
            // Flags 0 asks for no extra details, because only whether the lookup succeeds matters;
            // exceptions other than NameNotFoundException propagate.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** 1 when any of the packages is installed, else 0. */
    public int checkPackages(List<String> packageNames) {
        // Returns at the first installed package; an empty list gives 0.
        for (String packageName : packageNames) {
            if (checkPackage(packageName) == 1) {
                return 1;
            }
        }
        return 0;
    }

    /** The native library's count; 0 without it. */
    public int countInstalled(InnerUtils utils) {
        return InnerUtils.safeP15(utils);
    }

    /**
     * The activities, receivers and services of an archive, read by the platform's hidden package
     * parser; each has an "intents" field. Throws when the parser is not reachable.
     */
    public static List<Object> parseComponents(String path) throws Exception {
        Class<?> parserClass = Class.forName("android.content.pm.PackageParser");
        // Each call builds its own parser, so nothing is shared between archives.
        Object parser = parserClass.getConstructor().newInstance();
        Object pkg = parserClass.getMethod("parsePackage", File.class, int.class)
                .invoke(parser, new File(path), 0);
        List<Object> components = new ArrayList<>();
        for (String field : new String[]{"activities", "receivers", "services"}) {
            // Components are appended in activity, receiver, service order: 3 activities, 1
            // receiver and 2 services give 6 entries. A null list makes addAll throw.
            components.addAll((List<?>) pkg.getClass().getField(field).get(pkg));
        }
        return components;
    }
}
