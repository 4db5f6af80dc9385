/*
 * Plain holder reached through PackageScanner.helper. Scan code sets candidates and fills the two
 * lists; because the lists are final, they can be emptied and refilled but never swapped for new
 * ones.
 */
package app.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.model.NameHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed-app lists of the last scan: every app (entries) and the system apps (names).
 */
public final class ProbeState {
    public final Context appContext;
    public List<ApplicationInfo> candidates;
    public final ArrayList<NameHolder> entries = new ArrayList<>();
    public final ArrayList<NameHolder> names = new ArrayList<>();

    public ProbeState(Context context) {
        this.appContext = context.getApplicationContext();
    }
}
