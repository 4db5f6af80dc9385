/*
 * Gives each new thread the fixed name "yk-jg-collector", so collector work stands out in thread
 * dumps.
 */
package app.cytabex;

import java.util.concurrent.ThreadFactory;

public final class CollectorThreadFactory implements ThreadFactory {
    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable r) {
        return new Thread(r, "yk-jg-collector");
    }
}
