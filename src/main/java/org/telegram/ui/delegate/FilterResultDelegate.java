/*
 * Callback that hands one string result back to its caller.
 */
package org.telegram.ui.delegate;

public interface FilterResultDelegate {
    void onResult(String result);
}
