/*
 * Gathers installed-app data, runs hook and tool detections, and posts the packed result to the
 * server. It rebuilds the scanner's list of parsed archives for non-system apps and fills config
 * slots 09, 10 and 11. It then turns the sorted name lists and those slots into an eight-field
 * array. That array goes through the InnerUtils ext, envelope, P8 and P9 steps before
 * HttpClientHolder posts it, and ExtReportCallback handles the reply. All state is read from and
 * written to the shared EnvManager and its DeviceProbe.
 */
package app.cytabex;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.device.DeviceProbe;
import app.device.HookChecker;
import app.device.PackageScanner;
import app.device.ProbeState;
import app.device.PropertyComparator;
import app.model.ManifestSlots;
import app.model.NameHolder;
import app.model.PackageEntry;
import app.net.signed.HttpClientHolder;

import com.calnelor.fingerprint.utils.Host;
import com.calnelor.jiagu.InnerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import mishvs.Logger;
import mishvs.PackageList;

public final class EnvInfoTask implements Runnable {

    public final EnvManager state;

    public EnvInfoTask(EnvManager manager) {
        state = manager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DeviceProbe riskContext = state.riskContext;
        PackageScanner packageScanner = riskContext.packageScanner;
        ArrayList<PackageEntry> oldEntries = packageScanner.packageEntries;
        // The old list is cleared and dropped before a new one is created, so packageEntries holds
        // only this pass's parsed archives.
        if (oldEntries != null) {
            oldEntries.clear();
            packageScanner.packageEntries = null;
        }
        packageScanner.packageEntries = new ArrayList<>();
        ProbeState probeState = packageScanner.helper;
        // The installed list is stored in probeState.candidates and walked twice. In this first
        // pass every package name goes into entries, and those whose sourceDir contains "/system/"
        // also go into names.
        List<ApplicationInfo> installedApplications = probeState.candidates = probeState.appContext.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : installedApplications) {
            NameHolder packageNameInfo = new NameHolder(applicationInfo.packageName);
            probeState.entries.add(packageNameInfo);
            if (!TextUtils.isEmpty(applicationInfo.sourceDir) && applicationInfo.sourceDir.contains("/system/")) {
                probeState.names.add(packageNameInfo);
            }
        }
        List candidates = probeState.candidates;
        PackageManager packageManager = packageScanner.context.getPackageManager();
        Iterator it = candidates.iterator();
        while (true) {
            boolean isSystemApp = true;
            if (!it.hasNext()) {
                break;
            }
            ApplicationInfo appInfo = (ApplicationInfo) it.next();
            // Uses FLAG_SYSTEM, named isSystemApp here. Only non-system apps that are not in the
            // block list and have a sourceDir get their archives parsed.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                isSystemApp = false;
            }
            if (!TextUtils.isEmpty(appInfo.sourceDir) && !isSystemApp && !Arrays.asList(PackageList.blockedPackages).contains(appInfo.packageName)) {
                // A sourceDir that no longer exists is only logged, and that app gets no entry.
                if (!new File(appInfo.sourceDir).exists()) {
                    Logger.debug("envcheck", "未找到apk文件地址");
                } else {
                    try {
                        PackageEntry packageEntry = new PackageEntry();
                        PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(appInfo.sourceDir, 20639);
                        // A null archive result, or an exception while parsing, leaves the app out
                        // of packageEntries.
                        if (packageArchiveInfo != null) {
                            packageEntry.name = appInfo.sourceDir;
                            packageEntry.info = packageArchiveInfo;
                            packageScanner.packageEntries.add(packageEntry);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        ManifestSlots config = riskContext.config;
        // Slot 09 is computed only while it is 0, so a nonzero result is reused by later runs and
        // a 0 is checked again next time.
        if (config.slot09 == 0) {
            int xposed = HookChecker.detect();
            // When HookChecker.detect() already returns 1, the intent-filter scan is skipped.
            if (xposed != 1) {
                // Looks for the Xposed installer's download action among the collected apps' intent filters.
                boolean xposedFound = false;
                try {
                    search:
                    for (PackageEntry entry : riskContext.packageScanner.packageEntries) {
                        for (Object component : PackageScanner.parseComponents(entry.name)) {
                            // intents is read by reflection from each parsed component. Any
                            // exception ends the scan with xposedFound still false, because a
                            // match would already have broken out.
                            for (IntentFilter filter : (List<IntentFilter>) component.getClass().getField("intents").get(component)) {
                                for (int index = 0; index < filter.countActions(); index++) {
                                    String action = filter.getAction(index);
                                    if (!TextUtils.isEmpty(action) && action.contains("de.robv.android.xposed.installer.DOWNLOAD_DETAILS")) {
                                        xposedFound = true;
                                        // The labelled break leaves all four loops at the first
                                        // matching action.
                                        break search;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
                if (xposedFound) {
                    try {
                        Logger.debug("envcheck", "isXposed 检测到了");
                    } catch (Exception e) {
                    }
                    xposed = 1;
                }
            }
            config.slot09 = xposed;
        }
        if (riskContext.config.slot10 == 0) {
            // Like slot 09, slot 10 is filled only while it is still 0.
            riskContext.config.slot10 = riskContext.packageScanner.countInstalled(riskContext.utils);
        }
        // Unlike slots 09 and 10, slot 11 is recomputed and overwritten on every run.
        int isMobileAnJian = 0;
        try {
            search:
            for (PackageEntry entry : riskContext.packageScanner.packageEntries) {
                // activities can be null for an archive, hence the check before iterating.
                ActivityInfo[] activities = entry.info.activities;
                if (activities != null) {
                    for (ActivityInfo activityInfo : activities) {
                        if (activityInfo.name.contains("com.cyjh.mobileanjian")) {
                            isMobileAnJian = 1;
                            break search;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        if (isMobileAnJian == 1) {
            try {
                Logger.debug("envcheck", "is_mobile_anjian 检测到了");
            } catch (Exception e) {
            }
        }
        riskContext.config.slot11 = isMobileAnJian;
        String logId = state.fingerPrint.getLogId();
        // The first slot of the payload is left empty.
        String[] envFields = new String[8];
        ArrayList allEntries = riskContext.packageScanner.helper.entries;
        StringBuilder allNames = new StringBuilder();
        // Both name lists are sorted with PropertyComparator and joined with a comma after every
        // name, so names a and b become "a,b,".
        Collections.sort(allEntries, new PropertyComparator());
        Iterator entryIterator = allEntries.iterator();
        while (entryIterator.hasNext()) {
            allNames.append(((NameHolder) entryIterator.next()).packageName);
            allNames.append(",");
        }
        envFields[1] = allNames.toString();
        ArrayList systemEntries = riskContext.packageScanner.helper.names;
        StringBuilder systemNames = new StringBuilder();
        Collections.sort(systemEntries, new PropertyComparator());
        Iterator systemIterator = systemEntries.iterator();
        while (systemIterator.hasNext()) {
            systemNames.append(((NameHolder) systemIterator.next()).packageName);
            systemNames.append(",");
        }
        envFields[2] = systemNames.toString();
        envFields[3] = String.valueOf(riskContext.config.slot10);
        envFields[4] = String.valueOf(riskContext.config.slot11);
        envFields[5] = String.valueOf(riskContext.config.slot09);
        // Field 6 is 1 when fewer than three package names were collected: 2 entries give "1" and
        // 3 give "0".
        envFields[6] = String.valueOf(riskContext.packageScanner.helper.entries.size() < 3 ? 1 : 0);
        envFields[7] = logId;
        // The order matters: the ext data is wrapped in the envelope, P8 runs on the envelope
        // bytes, and P9 turns that output into the string body.
        byte[] addExtData = InnerUtils.safeBuildEnvExtData(riskContext.utils, envFields, Host.isShowProtoLog);
        byte[] addEnvelopData = InnerUtils.safeBuildEnvelopeData(riskContext.utils, riskContext.context, addExtData, Host.isShowProtoLog);
        byte[] p8 = InnerUtils.safeP8(state.utils, addEnvelopData);
        String body = InnerUtils.safeP9(state.utils, p8);
        // The body goes to Host.HOST plus "msg/v2/info2", and ExtReportCallback receives this
        // task.
        HttpClientHolder.instance.post(Host.HOST + "msg/v2/info2", body, new ExtReportCallback(this));
    }
}
