/*
 * Wraps an EditTextBoldCursor and a clear button in one frame. Every text change runs a watcher
 * that shows the button when there is text and passes the text to onTextChange. Pressing the
 * button empties the field, which fires the same watcher, so the button hides again and
 * onTextChange also gets the cleared text.
 */
package org.calnelor.ui.Components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.calnelor.messenger.AndroidUtilities;

/**
 * A search box: each change of its text goes to onTextChange; the clear button (shown while there
 * is text) empties it through clearOnClickListener.
 */
public class SearchField extends FrameLayout {
    private final EditTextBoldCursor searchEditText;
    private final TextView clearButton;

    public SearchField(Context context) {
        super(context);
        searchEditText = new EditTextBoldCursor(context);
        searchEditText.setSingleLine(true);
        searchEditText.setTextSize(16);
        searchEditText.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
        searchEditText.setBackgroundColor(0xfff0f1f3);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Only the afterTextChanged callback acts: by then the Editable holds the final text
            // of the edit.
            @Override
            public void afterTextChanged(Editable s) {
                // The watcher reads clearButton only when it fires on a text change. The field is
                // set further down in this constructor.
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                onTextChange(s.toString());
            }
        });
        addView(searchEditText, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 40, Gravity.CENTER_VERTICAL, 14, 0, 14, 0));
        clearButton = new TextView(context);
        clearButton.setText("\u00d7");
        clearButton.setTextSize(20);
        clearButton.setGravity(Gravity.CENTER);
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(v -> clearOnClickListener());
        // The 40 by 40 button sits at the right, with the same 14 right margin as the field, so it
        // lies over the field's right end.
        addView(clearButton, LayoutHelper.createFrame(40, 40, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 14, 0));
    }

    /** The clear button: empties the text. */
    public void clearOnClickListener() {
        // This goes through the text watcher like any other edit, so the button hides and
        // onTextChange runs.
        searchEditText.setText("");
    }

    /**
     * The hook does nothing by default. A subclass overrides it to react to each change, including
     * the one made by clearing.
     */
    public void onTextChange(String text) {
    }

    public void setHint(String hint) {
        searchEditText.setHint(hint);
    }

    public EditTextBoldCursor getSearchEditText() {
        return searchEditText;
    }
}
