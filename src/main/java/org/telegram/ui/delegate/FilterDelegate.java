/*
 * Callback for a dialog filter chosen at a list position; orderChanged is optional and does
 * nothing unless overridden.
 */
package org.telegram.ui.delegate;

import org.telegram.messenger.MessagesController;

public interface FilterDelegate {
    void onClick(MessagesController.DialogFilter filter, int position);

    default void orderChanged() {

    }
}
