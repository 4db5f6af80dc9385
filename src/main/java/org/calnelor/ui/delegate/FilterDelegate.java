/*
 * Callback for a tapped dialog filter and its position; orderChanged is optional and does nothing
 * by default.
 */
package org.calnelor.ui.delegate;

import org.calnelor.messenger.MessagesController;

public interface FilterDelegate {
    void onClick(MessagesController.DialogFilter filter,int position);
    default void orderChanged() {

    }
}
