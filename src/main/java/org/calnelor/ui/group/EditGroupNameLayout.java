/*
 * Single-line input row for a group name: a leading icon, an EditText capped at MAX_LENGTH
 * characters, and a clear button shown only while there is text. Each text change first updates
 * the clear button and then calls onTextChanging. That is an empty hook which owners override to
 * react to edits, as ChangeGroupActivity does to enable its button. The other public methods
 * forward to the inner EditText and return early, or return null, if it has not been created.
 */
package org.calnelor.ui.group;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.calnelor.aim.R;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.ui.Components.LayoutHelper;

/**
 * 创建群聊群名输入框
 */
public class EditGroupNameLayout extends LinearLayout {

    /**
     * Upper limit on name length, enforced by the input filter and checked again by
     * ChangeGroupActivity before sending.
     */
    public final static int MAX_LENGTH = 60;
    private EditText editTextInputGroupName;
    private ImageView ivClear;

    public EditGroupNameLayout(Context context) {
        super(context);
        initView(context);
    }

    public void setHint(String hint) {
        if (editTextInputGroupName == null) {
            return;
        }
        editTextInputGroupName.setHint(hint);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.bg_area);
        setGravity(Gravity.CENTER_VERTICAL);

        ImageView ivEditFlag = new ImageView(context);
        ivEditFlag.setImageResource(R.drawable.icon_group_name);
        addView(ivEditFlag, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL,
                15, 0, 0, 0));

        editTextInputGroupName = new EditText(context);

        editTextInputGroupName.setSingleLine();
        editTextInputGroupName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        editTextInputGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ivClear != null) {
                    // INVISIBLE rather than GONE keeps the icon's space, so the text field does
                    // not change width when the icon appears.
                    ivClear.setVisibility((s.length() != 0)
                            && !TextUtils.isEmpty(s) ? VISIBLE : INVISIBLE);
                }
                // Runs once per change, including changes made by setText and by the clear button.
                onTextChanging(s);
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The filter also applies to setText, so text set from code is cut to 60 characters as
        // well.
        InputFilter[] filters = {new InputFilter.LengthFilter(MAX_LENGTH)};
        editTextInputGroupName.setFilters(filters);
        editTextInputGroupName.setBackground(null);
        // setTextCursorDrawable exists only from API level 29; older devices keep the default
        // cursor.
        if (Build.VERSION.SDK_INT >= 29) {
            editTextInputGroupName.setTextCursorDrawable(ContextCompat.getDrawable(context, R.drawable.bg_edittext_cursor));
        }

        // Zero width with weight 1 lets the field fill the space between the two icons.
        addView(editTextInputGroupName, LayoutHelper.createLinear(0
                , 63, 1f, Gravity.CENTER_VERTICAL,
                10, 0, 0, 0));

        // The field takes focus as soon as the row is built.
        editTextInputGroupName.requestFocus();


        ivClear = new ImageView(context);
        ivClear.setImageResource(R.drawable.icon_clear);
        addView(ivClear, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL,
                5, 0, 15, 0));
        ivClear.setVisibility(INVISIBLE);
        ivClear.setOnClickListener(v -> {
            if (editTextInputGroupName == null) {
                return;
            }
            // Clearing fires the watcher, which hides this button and reports the empty text to
            // onTextChanging.
            editTextInputGroupName.setText("");
        });
    }

    public void setCurrentText(String nameTextView) {
        // A null or empty name leaves the current text untouched.
        if (editTextInputGroupName == null||TextUtils.isEmpty(nameTextView)) {
            return;
        }
        // Line breaks are removed because the field is single line; for example "Team\nA" becomes
        // "TeamA".
        nameTextView = nameTextView.replace("\n", "");
        editTextInputGroupName.setText(nameTextView);
        // The caret is placed at the end of the text actually held, which can be shorter than the
        // argument after the length filter cuts it.
        editTextInputGroupName.setSelection(editTextInputGroupName.getText().length());
    }

    public String getText() {
        if (editTextInputGroupName == null) {
            return null;
        }
        return editTextInputGroupName.getText().toString();
    }

    public void requestChildFocus() {
        if (editTextInputGroupName == null) {
            return;
        }
        editTextInputGroupName.requestFocus();
        // Focusing alone does not open the keyboard, so it is shown explicitly.
        AndroidUtilities.showKeyboard(editTextInputGroupName);
    }

    public void onPause() {
        if (editTextInputGroupName == null) {
            return;
        }
        AndroidUtilities.hideKeyboard(editTextInputGroupName);
    }

    /**
     * Empty by default; owners override it to react to each edit.
     */
    public void onTextChanging(CharSequence s) {

    }

    public void setChildEnabled(boolean enabled) {
        if (editTextInputGroupName == null) {
            return;
        }
        editTextInputGroupName.setEnabled(enabled);
    }

    public EditText getEditTextInputGroupName() {
        return editTextInputGroupName == null ? null : editTextInputGroupName;
    }
}
