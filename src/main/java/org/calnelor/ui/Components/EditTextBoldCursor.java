/*
 * A text field that remembers the last action mode started for it, so outside code can close the
 * text selection bar through hideActionMode.
 */
package org.calnelor.ui.Components;

import android.content.Context;
import android.view.ActionMode;
import android.widget.EditText;

/**
 * The app's text field: an EditText that can close the text selection bar it started.
 */
public class EditTextBoldCursor extends EditText {
    private ActionMode actionMode;

    public EditTextBoldCursor(Context context) {
        super(context);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // Both overloads record the result. It may be null when no mode was started, and
        // hideActionMode then does nothing.
        actionMode = super.startActionMode(callback, type);
        return actionMode;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        actionMode = super.startActionMode(callback);
        return actionMode;
    }

    /** Closes the text selection bar, if one is shown. */
    public void hideActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }
}
