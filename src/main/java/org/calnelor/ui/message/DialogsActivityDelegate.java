/*
 * Callback receiving a DialogsActivity, a list of dialog ids, a message and a boolean.
 */
package org.calnelor.ui.message;

import java.util.ArrayList;

public interface DialogsActivityDelegate {
    void didSelectDialogs(DialogsActivity fragment, ArrayList<Long> dids, CharSequence message, boolean param);
}
