/*
 * Callback that hands back a single name string as the result.
 */
package org.calnelor.ui.delegate;

public interface FilterResultDelegate {
    void onResult(String name);
}
