/*
 * Declares two host callbacks: animate items from an index onward, and show or hide progress.
 */
package org.calnelor.ui.group.adapter;

public interface GroupCreateAdapterListener {
    void showItemsAnimated(int from);

    void showProgress(boolean enable, boolean shouldShow);
}
