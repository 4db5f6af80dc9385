package org.calnelor.ui.Components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.calnelor.messenger.AndroidUtilities;

/**
 * A search box: each change of its text goes to onTextChange.
 */
public class SearchField extends FrameLayout {
    private final EditText searchEditText;

    public SearchField(Context context) {
        super(context);
        searchEditText = new EditText(context);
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

            @Override
            public void afterTextChanged(Editable s) {
                onTextChange(s.toString());
            }
        });
        addView(searchEditText, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 40, Gravity.CENTER_VERTICAL, 14, 0, 14, 0));
    }

    public void onTextChange(String text) {
    }

    public void setHint(String hint) {
        searchEditText.setHint(hint);
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }
}
