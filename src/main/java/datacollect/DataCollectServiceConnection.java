/*
 * ServiceConnection that, once the collect service binds in the same process, stores the service
 * on YkSafeUtils and calls initService. On disconnect it clears the stored service.
 */
package datacollect;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.cytabex.CollectServiceBinder;

import com.calnelor.jiagu.YkSafeUtils;

import mishvs.Logger;

/**
 * Hands the bound DataCollectService to YkSafeUtils and starts its EnvManager.
 */
public final class DataCollectServiceConnection implements ServiceConnection {

    public final YkSafeUtils utils;

    public DataCollectServiceConnection(YkSafeUtils utils) {
        this.utils = utils;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Only the local binder carries the service; any other binder leaves the SDK uninitialised.
        if (!(binder instanceof CollectServiceBinder)) {
            Logger.error(YkSafeUtils.TAG, "onServiceConnected: not the collect service binder");
            return;
        }
        // Stored before initService is called, so the service is already set when initialisation
        // runs.
        utils.dataCollectService = ((CollectServiceBinder) binder).service;
        utils.initService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the reference is cleared; the service's EnvManager is not released here.
        utils.dataCollectService = null;
    }
}
