/*
 * Callback receiving a list of chosen chat ids together with an int named contacts.
 */
package org.calnelor.ui.delegate;

import java.util.ArrayList;

public interface FilterUsersDelegate {
    void didSelectChats(ArrayList<Integer> ids,int contacts);
}
