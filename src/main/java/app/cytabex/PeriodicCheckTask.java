/*
 * Runs on the shared executor, submitted by CheckScheduler. Each pass runs the native checks, and
 * their results go to a CheckResultReceiver, which can store them and trigger an env send.
 */
package app.cytabex;

import com.calnelor.jiagu.InnerUtils;

import mishvs.Logger;

/**
 * Re-runs the native checks every 10 seconds until the thread is interrupted.
 */
public final class PeriodicCheckTask implements Runnable {

    public final EnvManager state;

    public final CheckResultReceiver listener;

    public PeriodicCheckTask(EnvManager manager, CheckResultReceiver resultReceiver) {
        this.state = manager;
        this.listener = resultReceiver;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                if (state.riskContext.config.slot18 != 1 && state.utils != null) {
                    // The listener is set again before each native call. P12 is skipped while
                    // slot18 is 1, but P6 runs whenever utils exists.
                    state.utils.setOnTaskCompletedListener(listener);
                    InnerUtils.safeP12(state.utils);
                }
                if (state.utils != null) {
                    state.utils.setOnTaskCompletedListener(listener);
                    InnerUtils.safeP6(state.utils);
                }
                Logger.debug("envcheck", "持续检测结束");
                // The sleep throws InterruptedException when CheckScheduler's cancel(true)
                // interrupts this thread, which ends the loop.
                Thread.sleep(10000L);
            }
        } catch (InterruptedException e) {
            // Restoring the interrupt flag keeps the interruption visible to the executor's worker
            // thread after run returns.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // Any other exception also ends the loop for good, and checks resume only when a new
            // task is submitted.
            Logger.debug("envcheck", "e = "+e.getMessage());
        }
    }
}
