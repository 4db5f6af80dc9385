/*
 * Callback contract that hands a dialog picker's chosen long ids, message and flag back to its
 * caller.
 */
package org.telegram.ui.message;

import java.util.ArrayList;

public interface DialogsActivityDelegate {
    void didSelectDialogs(DialogsActivity fragment, ArrayList<Long> dids, CharSequence message, boolean param);
}
