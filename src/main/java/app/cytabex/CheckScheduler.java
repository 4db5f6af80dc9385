/*
 * Restarts the periodic native check loop. Each run refreshes the env info, replaces any running
 * PeriodicCheckTask in the shared executor with a new one, and queues delayed messages 3 and 4 on
 * the shared handler.
 */
package app.cytabex;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Future;

import mishvs.Logger;

public final class CheckScheduler implements Runnable {

    public final EnvManager state;

    public CheckScheduler(EnvManager manager) {
        state = manager;
    }

    @Override
    public final void run() {
        EnvManager.initEnvInfo(state);
        Handler handler = state.handler;
        // Message 4 is posted after 15 s only when slot01 is 1 and a handler exists.
        if (state.riskContext.config.slot01 == 1 && handler != null) {
            Message message = handler.obtainMessage();
            message.what = 4;
            handler.sendMessageDelayed(message, 15000L);
        }
        Logger.debug("envcheck", "stopCheckTask = " + state.initFuture);
        Future future = state.initFuture;
        if (future != null && !future.isDone()) {
            // cancel(true) interrupts the old loop's thread, which PeriodicCheckTask treats as its
            // signal to stop.
            state.initFuture.cancel(true);
        }
        // A shut-down executor gets no new task, and initFuture then keeps the cancelled future.
        if (!state.executor.isShutdown()) {
            state.initFuture = state.executor.submit(new PeriodicCheckTask(state, new CheckResultReceiver(state)));
        }
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 3;
            handler.sendMessageDelayed(message, 12000L);
        }
    }
}
