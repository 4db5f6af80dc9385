/*
 * Hooks a search adapter calls back into: item clicks and long clicks with their message, result
 * updates by section and row, and showing progress state.
 */
package org.calnelor.ui.delegate;

import android.view.View;

import org.calnelor.messenger.MessageObject;

public interface SearchAdapterI {
    void onItemClickFromAdapter(int type, View v, MessageObject object, int section, int row);
    boolean onItemLongClickFromAdapter(MessageObject obj, View v, int position);
    public void updateSearchResults(int section, int row, int positionStart);

    public void showProgress(int state, boolean barShowing);

}
