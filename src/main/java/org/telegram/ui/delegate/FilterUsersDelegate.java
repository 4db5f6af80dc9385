/*
 * Callback that delivers a list of selected chat ids along with an int of flags.
 */
package org.telegram.ui.delegate;

import java.util.ArrayList;

public interface FilterUsersDelegate {
    void didSelectChats(ArrayList<Integer> ids, int flags);
}
