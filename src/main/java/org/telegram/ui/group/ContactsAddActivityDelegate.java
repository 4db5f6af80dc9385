/*
 * Callback for receiving picked users with flags; bot handling is optional and does nothing by
 * default.
 */
package org.telegram.ui.group;

import java.util.ArrayList;

import org.telegram.tgnet.TLRPC;

public interface ContactsAddActivityDelegate {
    void didSelectUsers(ArrayList<TLRPC.User> users, int flags);
    default void needAddBot(TLRPC.User bot) {}
}
