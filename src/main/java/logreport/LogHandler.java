/*
 * Handler that, on a message with what 1, flushes the offline log list named by the message's obj
 * through LogStore. It holds its LogManager only weakly, so messages are ignored once the manager
 * has been collected. Any Throwable from a flush is logged instead of propagating to the looper.
 */
package logreport;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler：LogHandler
 * 功能：收到 what == 1 的消息时补发对应 spName 下的离线日志
 */
public final class LogHandler extends Handler {

    public final WeakReference ownerRef;

    public LogHandler(Looper looper, LogManager owner) {
        super(looper);
        this.ownerRef = new WeakReference(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        LogManager owner = (LogManager) ownerRef.get();
        if (owner == null) return;
        try {
            switch (msg.what) {
                case 1:
                    // flush 待处理日志
                    String spName = (String) msg.obj;
                    LogStore.flushPending(owner.appContext, spName);
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            Log.e("yunli", "MyHandler handleMessage crash swallowed: " + t);
        }
    }
}
