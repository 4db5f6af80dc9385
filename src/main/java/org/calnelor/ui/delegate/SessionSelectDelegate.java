/*
 * Callbacks for item clicks, showing or hiding an empty view, and asking whether a user id counts
 * as an existing contact.
 */
package org.calnelor.ui.delegate;

import android.view.View;

public interface SessionSelectDelegate {
    void onItemClick(View v, int position);
    void showEmptyView(boolean show);
    boolean isExistContacts(int userId);
}
