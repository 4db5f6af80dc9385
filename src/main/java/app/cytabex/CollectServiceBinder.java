/*
 * Binder that holds a DataCollectService reference, so a client in the same process can reach that
 * service object directly.
 */
package app.cytabex;

import android.os.Binder;

import com.calnelor.jiagu.service.DataCollectService;

public final class CollectServiceBinder extends Binder {
    public final DataCollectService service;

    public CollectServiceBinder(DataCollectService dataCollectService) {
        this.service = dataCollectService;
    }
}
