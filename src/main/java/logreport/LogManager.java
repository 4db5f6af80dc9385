/*
 * Pairs a context with a LogHandler bound to the main looper. The handler reads appContext back
 * through its weak reference to this object.
 */
package logreport;

import android.content.Context;
import android.os.Looper;

/**
 * 中央管理：LogManager
 * 功能：持有 Context 与主线程日志 Handler
 */
public final class LogManager {

    public final Context appContext;
    public final LogHandler handler;

    public LogManager(Context context) {
        this.appContext = context;
        this.handler = new LogHandler(Looper.getMainLooper(), this);
    }
}
