/*
 * Stand-in for part of the vivo push SDK (a vendor push service, not to be had here), written
 * from what the repo's com/vivo/push/d and e files call: the SDK's core: its switch flags (g) and
 * the activities it keeps the notification guide off (f).
 */
package com.vivo.push.restructure;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public final class a_2 {
    private static final a_2 instance = new a_2();
    private final Flags flags = new Flags();
    private final Blocked blocked = new Blocked();

    public static a_2 a() {
        return instance;
    }

    public Flags g() {
        return flags;
    }

    public Blocked f() {
        return blocked;
    }

    public static final class Flags {
        private int value = 16384;

        public synchronized boolean a(int flag) {
            return (value & flag) != 0;
        }

        public synchronized void set(int value) {
            this.value = value;
        }
    }

    public static final class Blocked {
        private final Set<String> classNames = new HashSet<>();

        /** True when the guide may not show over this activity. */
        public synchronized boolean b(Activity activity) {
            return classNames.contains(activity.getClass().getName());
        }

        public synchronized void add(String className) {
            classNames.add(className);
        }
    }
}
