/*
 * Callbacks a search adapter uses to have its host refresh results by type, sort and start, handle
 * taps and long presses on MessageObject items, and show or hide progress for a type.
 */
package org.telegram.ui.delegate;

import android.view.View;

import org.telegram.messenger.MessageObject;

public interface SearchAdapterI {

    void updateSearchResults(int type, int sort, int start);

    void onItemClickFromAdapter(int i, View view, MessageObject hashMap, int type, int sort);

    void showProgress(int type, boolean show);

    boolean onItemLongClickFromAdapter(MessageObject hashMap, View view, int type);

}
