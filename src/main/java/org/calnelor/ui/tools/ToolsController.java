/*
 * Keeps the micro-app catalogue for the UI in allMicroApps, a list of tags that each group apps
 * sharing the same list_tags string. loadAllMicroApps fetches the apps, rebuilds those tags and,
 * when UserConfig holds a non-empty common tag, reconciles it with the fresh apps through
 * syncCommonsApp and puts it at index 0. updateCommon records one use of an app in commonsApp,
 * re-sorts it with micAppComparator and saves it back to UserConfig, which is what the next load
 * reads. loadUserSettingItem stores nothing and only hands its apps out through a notification.
 * The load paths change the lists on the UI thread; updateCommon and cleanCommonsApp change them
 * on the calling thread.
 */
package org.calnelor.ui.tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.BaseController;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.NotificationCenter;
import org.calnelor.yknet.TLMicroApp;
import org.calnelor.yknet.TLRPC;

public class ToolsController extends BaseController {

    /**
     * Created when the class loads; getInstance builds a new one under the lock only if this is
     * null.
     */
    private volatile static ToolsController Instance = new ToolsController();

    public volatile ArrayList<TLMicroApp.MicroAppTag> allMicroApps = new ArrayList<>();

    /**
     * The common tag; when it is in allMicroApps it sits at index 0, which updateCommon's
     * non-empty branch relies on when it overwrites that slot.
     */
    public volatile TLMicroApp.MicroAppTag commonsApp = new TLMicroApp.MicroAppTag();

    /**
     * Most-clicked first, ties broken by later time first; e.g. clickCount 5 sorts before 3, and
     * at equal clickCount 3 the app with time 200 sorts before time 100.
     */
    private final Comparator<TLMicroApp.MicroApp> micAppComparator = (o1, o2) -> {
        if (o1.clickCount > o2.clickCount) {
            return -1;
        } else if (o1.clickCount < o2.clickCount) {
            return 1;
        }

        if (o1.time > o2.time) {
            return -1;
        } else if (o1.time < o2.time) {
            return 1;
        }

        return 0;
    };

    public ToolsController() {
        super(0);
    }

    public static ToolsController getInstance() {
        ToolsController localInstance = ToolsController.Instance;
        if (localInstance == null) {
            synchronized (ToolsController.class) {
                localInstance = ToolsController.Instance;
                if (localInstance == null) {
                    ToolsController.Instance = localInstance = new ToolsController();
                }
            }
        }
        return localInstance;
    }

    public void loadAllMicroApps() {
        if (!getUserConfig().isClientActivated()) {
            return;
        }
        TLMicroApp.getMicroApps req = new TLMicroApp.getMicroApps();
        req.app_type = -1;
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (error != null) {
                FileLog.d("MicroApps response Failure:" + error.text);
                return;
            }

            if (response == null) {
                FileLog.d("MicroApps response no data:");
                return;
            }
            TLRPC.Vector microApps = (TLRPC.Vector) response;
            if (microApps == null) {
                FileLog.d("MicroApps response no vector:");
                return;
            }

            // LinkedHashMap keeps tags in the order their list_tags first appear in the response,
            // so tag order follows server order.
            Map<String, List<TLMicroApp.MicroApp>> appsMap = new LinkedHashMap<>();
            // allMicroApps is cleared and rebuilt on the UI thread, so UI readers never see it
            // half-filled by the network thread.
            AndroidUtilities.runOnUIThread(() -> {
                allMicroApps.clear();
                List<TLMicroApp.MicroApp> lastMicroApps = new ArrayList<>();
                for (int i = 0, size = microApps.objects.size(); i < size; ++i) {
                    TLMicroApp.MicroApp app = (TLMicroApp.MicroApp) microApps.objects.get(i);
                    // Apps with equal list_tags share one tag; e.g. apps tagged A, B, A give tag A
                    // with the first and third app, then tag B.
                    appsMap.computeIfAbsent(app.list_tags, s -> new ArrayList<>()).add(app);
                    lastMicroApps.add(app);
                }
                for (Map.Entry<String, List<TLMicroApp.MicroApp>> entry : appsMap.entrySet()) {
                    TLMicroApp.MicroAppTag tag = new TLMicroApp.MicroAppTag(entry.getKey(), entry.getValue());
                    allMicroApps.add(tag);
                }
                // An empty or missing saved tag leaves commonsApp as it was and keeps it out of
                // allMicroApps.
                TLMicroApp.MicroAppTag commonsTag = getUserConfig().getCommonMicroApp();
                if (commonsTag != null && commonsTag.list != null && commonsTag.list.size() > 0) {
                    commonsApp = commonsTag;
                    // Syncing before sorting drops saved apps the server no longer returns and
                    // swaps in the fresh objects, so the sort works on current entries.
                    syncCommonsApp(lastMicroApps, commonsApp.list);
                    Collections.sort(commonsApp.list, micAppComparator);
                    allMicroApps.add(0, commonsApp);
                }
                // Posted even when the response held no apps, so listeners always learn the load
                // finished.
                getNotificationCenter().postNotificationName(NotificationCenter.allMicroAppsLoaded);
            });
        });
    }

    public void loadUserSettingItem() {
        if (!getUserConfig().isClientActivated()) {
            return;
        }
        TLMicroApp.getMicroApps req = new TLMicroApp.getMicroApps();
        req.app_type = 2;
        // The whole callback, error handling included, runs on the UI thread; the apps are passed
        // as the notification argument.
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                FileLog.d("UserSettingItem response Failure:" + error.text);
                return;
            }

            if (response == null) {
                FileLog.d("UserSettingItem response no data:");
                return;
            }
            List<TLMicroApp.MicroApp> lastMicroApps = new ArrayList<>();
            TLRPC.Vector microApps = (TLRPC.Vector) response;
            for (int i = 0, size = microApps.objects.size(); i < size; ++i) {
                TLMicroApp.MicroApp app = (TLMicroApp.MicroApp) microApps.objects.get(i);
                lastMicroApps.add(app);
            }
            getNotificationCenter().postNotificationName(NotificationCenter.userSettingItem, lastMicroApps);
        }));
    }

    public void updateCommon(TLMicroApp.MicroApp app) {
        this.commonsApp.tag = "我的常用";
        // First use: the list becomes just this app, keeping whatever clickCount and time it
        // carries, and commonsApp is put at index 0 unless already there.
        if (commonsApp.list == null || commonsApp.list.isEmpty()) {
            List<TLMicroApp.MicroApp> list = new ArrayList<>();
            list.add(app);
            commonsApp.list = list;
            Collections.sort(commonsApp.list, micAppComparator);
            if (allMicroApps.isEmpty() || allMicroApps.get(0) != commonsApp) {
                allMicroApps.add(0, commonsApp);
            }
        } else {
            int index = -1;
            // Matches by app_id; the stored entry gets clickCount plus one and the passed app's
            // time, e.g. a stored count of 2 becomes 3, while the passed object itself is not
            // stored.
            for (int i = 0, size = commonsApp.list.size(); i < size; ++i) {
                if (commonsApp.list.get(i).app_id == app.app_id) {
                    commonsApp.list.get(i).clickCount += 1;
                    commonsApp.list.get(i).time = app.time;
                    index = i;
                    break;
                }
            }
            // An app not yet in the list is appended with its own clickCount and time, then the
            // sort moves it into place.
            if (index < 0) {
                commonsApp.list.add(app);
            }
            Collections.sort(commonsApp.list, micAppComparator);
            allMicroApps.set(0, commonsApp);
        }
        // Saved after every update so the next loadAllMicroApps can restore it.
        getUserConfig().updateCommonMicroApp(commonsApp);
    }

    /**
     * Replaces each entry in commonApp with the matching app_id object from allApps, copying
     * clickCount and time onto it, and drops entries with no match. index counts kept entries,
     * since iterator.remove shifts later ones down; e.g. commonApp [A, X, B] with allApps holding
     * A and B sets A at 0, removes X, then sets B at 1.
     */
    public void syncCommonsApp(List<TLMicroApp.MicroApp> allApps, List<TLMicroApp.MicroApp> commonApp) {
        Iterator<TLMicroApp.MicroApp> iterator = commonApp.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            TLMicroApp.MicroApp app = iterator.next();
            boolean exist = false;
            for (TLMicroApp.MicroApp allApp : allApps) {
                if (allApp.app_id != app.app_id) {
                    continue;
                }
                exist = true;
                allApp.clickCount = app.clickCount;
                allApp.time = app.time;
                commonApp.set(index, allApp);
                break;
            }
            if (!exist) {
                iterator.remove();
            } else {
                ++index;
            }
        }
    }

    /**
     * Empties the list in place, so allMicroApps still holds the now-empty tag, and the copy saved
     * in UserConfig is not changed here.
     */
    public void cleanCommonsApp() {
        commonsApp.list.clear();
    }
}
