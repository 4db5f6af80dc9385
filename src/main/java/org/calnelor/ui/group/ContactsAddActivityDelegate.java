/*
 * Callback that receives a list of chosen users with a flags value; needAddBot defaults to doing
 * nothing.
 */
package org.calnelor.ui.group;

import java.util.ArrayList;

import org.calnelor.yknet.TLRPC;

public interface ContactsAddActivityDelegate {
    void didSelectUsers(ArrayList<TLRPC.User> ids, int flags);
    default void needAddBot(TLRPC.User user){}
}
