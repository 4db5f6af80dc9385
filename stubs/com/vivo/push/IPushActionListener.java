/*
 * Stand-in for part of the vivo push SDK (a vendor push service, not to be had here), written
 * from what the repo's com/vivo/push/d and e files call: the listener that is told a state code.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
