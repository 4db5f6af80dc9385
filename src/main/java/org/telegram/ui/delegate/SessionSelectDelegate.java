/*
 * Callbacks for item taps by position, showing or hiding an empty view, and checking whether a
 * contact with a given id exists.
 */
package org.telegram.ui.delegate;

import android.view.View;

public interface SessionSelectDelegate {
    void onItemClick(View view, int i);
    void showEmptyView(boolean b);

    boolean isExistContacts(int id);
}
