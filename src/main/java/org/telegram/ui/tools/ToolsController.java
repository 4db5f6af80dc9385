/*
 * Keeps the micro app list in a singleton. The list holds one local entry at position 0, followed
 * by the server's apps in the order they arrive, at positions 1 to n. loadAllMicroApps sends a
 * request with app_type -1 when the client is activated. On success it rebuilds the list on the UI
 * thread through initLocalMicroApps and then posts allMicroAppsLoaded.
 */
package org.telegram.ui.tools;

import java.util.ArrayList;
import java.util.List;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.BaseController;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.NotificationCenter;
import org.telegram.tgnet.TLMicroApp;
import org.telegram.tgnet.TLRPC;

public class ToolsController extends BaseController {
    /**
     * This is created when the class loads, so the locked branch in getInstance runs only if the
     * field is null.
     */
    private static volatile ToolsController Instance = new ToolsController();
    /**
     * volatile covers only the reference; the ArrayList itself is rebuilt on the UI thread when a
     * server reply arrives.
     */
    public volatile List<TLMicroApp.MicroApp> allMicroApps = new ArrayList<>();

    /**
     * 双重同步锁单例模式
     *
     * @return 实例ToolsController
     */
    public static ToolsController getInstance() {
        ToolsController localInstance = Instance;
        if (localInstance == null) {
            synchronized (ToolsController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new ToolsController();
                }
            }
        }
        return localInstance;
    }

    public ToolsController() {
        super(0);
    }

    public void initLocalMicroApps() {
        FileLog.d("MicroApps initLocalMicroApps");
        // Clearing before adding the local entry means each reload replaces the list instead of
        // appending to it.
        allMicroApps.clear();
        allMicroApps.add(getMicroAppCloud());
    }

    public void loadAllMicroApps() {
        // When the client is not activated, nothing is sent, the list stays as it is, and no
        // notification is posted.
        if (!getUserConfig().isClientActivated())
            return;

        TLMicroApp.getMicroApps req = new TLMicroApp.getMicroApps();
        req.app_type = -1;
        getConnectionsManager().sendRequest(req, (response, error) -> {
            // On an error or an empty reply the code only logs; the list stays as it is and no
            // notification is posted.
            if (error != null) {
                FileLog.d("MicroApps response Failure:" + error.text);
                return;
            }

            if (response == null) {
                FileLog.d("MicroApps response no data:");
                return;
            }

            TLRPC.Vector vector = (TLRPC.Vector) response;
            if (vector == null) {
                FileLog.d("MicroApps response no vector:");
                return;
            }

            // The list is rebuilt and the notification posted on the UI thread, so observers see
            // the finished list when the notification arrives.
            AndroidUtilities.runOnUIThread(() -> {
                initLocalMicroApps();

                int size = vector.objects.size();
                for (int i = 0; i < size; i++) {
                    TLMicroApp.MicroApp app = (TLMicroApp.MicroApp) vector.objects.get(i);
                    // Positions start at 1 because the local entry holds 0; for example, three
                    // server apps get positions 1, 2 and 3.
                    app.appPosition = i + 1;
                    allMicroApps.add(app);
                }

                getNotificationCenter().postNotificationName(NotificationCenter.allMicroAppsLoaded);
            });
        });
    }

    private TLMicroApp.MicroApp getMicroAppCloud() {
        TLMicroApp.MicroApp microAppCloud = new TLMicroApp.MicroApp();
        microAppCloud.appPosition = 0;
        return microAppCloud;
    }
}
