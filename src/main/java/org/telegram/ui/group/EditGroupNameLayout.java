/*
 * Builds a horizontal row of icon, single-line text field and clear button for entering a group
 * name. The field accepts at most MAX_LENGTH characters, and a text watcher shows the clear button
 * whenever there is text and forwards every change to onTextChanging. That hook is empty here and
 * meant to be overridden, as ChangeGroupActivity does to drive its Set button. The remaining
 * public methods are thin wrappers that set, read, focus, enable or hide the keyboard for the
 * inner EditText.
 */
package org.telegram.ui.group;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.calnelor.aim.R;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.Components.LayoutHelper;

/**
 * desc   :群名称编辑
 */
public class EditGroupNameLayout extends LinearLayout {

    /**
     * Also checked by ChangeGroupActivity before submitting.
     */
    public static final int MAX_LENGTH = 60;
    private EditText editTextInputGroupName;
    private ImageView ivClear;

    public EditGroupNameLayout(Context context) {
        super(context);
        initView(context);
    }

    public void setHint(String hit) {
        if (editTextInputGroupName == null) {
            return;
        }
        editTextInputGroupName.setHint(hit);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.bg_area);
        setGravity(Gravity.CENTER_VERTICAL);

        ImageView ivName = new ImageView(context);
        ivName.setImageResource(R.drawable.icon_group_name);

        addView(ivName, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 15f, 0f, 0f, 0f));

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
                    // INVISIBLE rather than GONE keeps the icon's space, so the text field width
                    // does not jump as text appears.
                    ivClear.setVisibility(s.length() != 0 && !TextUtils.isEmpty(s) ? View.VISIBLE : View.INVISIBLE);
                }
                // Fires for every change, including setText from setCurrentText and from the clear
                // button.
                onTextChanging(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        InputFilter[] inputFilters = new InputFilter[1];
        // Truncates input past 60 characters: pasting 70 keeps the first 60, and the filter also
        // applies to text set in code.
        inputFilters[0] = new InputFilter.LengthFilter(MAX_LENGTH);
        editTextInputGroupName.setFilters(inputFilters);

        // Removes the default EditText background so only the row's own background shows.
        editTextInputGroupName.setBackground(null);
        // 设置光标的样式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // setTextCursorDrawable exists only from Android 10 (API 29); older versions keep the
            // default cursor.
            editTextInputGroupName.setTextCursorDrawable(ContextCompat.getDrawable(context, R.drawable.bg_edittext_cursor));
        }
        addView(editTextInputGroupName, LayoutHelper.createLinear(0, 63, 1.0f, Gravity.CENTER_VERTICAL, 10, 0, 0, 0));

        // Focus is requested while building, before the view is attached.
        editTextInputGroupName.requestFocus();

        ivClear = new ImageView(context);
        ivClear.setImageResource(R.drawable.icon_clear);
        addView(ivClear, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 5f, 0f, 15f, 0f));
        ivClear.setVisibility(View.INVISIBLE);

        ivClear.setOnClickListener(v -> {
            if (editTextInputGroupName == null) {
                return;
            }
            // Clearing fires the watcher, which hides this icon and notifies onTextChanging.
            editTextInputGroupName.setText("");
        });

    }

    /**
     * 设置控件默认的内容
     */
    public void setCurrentText(String text) {
        if (editTextInputGroupName == null) {
            return;
        }
        // Null or empty input is ignored, leaving the current text in place.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Strips line breaks since the field is single-line: "A\nB" becomes "AB".
        text = text.replace("\n", "");
        editTextInputGroupName.setText(text);
        // Puts the cursor at the end of the new text.
        editTextInputGroupName.setSelection(editTextInputGroupName.getText().length());
    }

    /**
     * Override point called on each text change; does nothing by default.
     */
    public void onTextChanging(CharSequence s) {

    }

    /**
     * 获得当前控件的内容
     */
    public String getText() {
        // initView always assigns the field, so callers in practice get a non-null string.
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
        // Focuses the field and opens the soft keyboard for it.
        AndroidUtilities.showKeyboard(editTextInputGroupName);
    }

    public void onPause() {
        if (editTextInputGroupName == null) {
            return;
        }
        AndroidUtilities.hideKeyboard(editTextInputGroupName);
    }

    public void setChildEnabled(boolean enabled) {
        if (editTextInputGroupName == null) {
            return;
        }
        // Disables the inner field only; the clear button stays clickable.
        editTextInputGroupName.setEnabled(enabled);
    }

    public EditText getEditTextInputGroupName() {
        if (editTextInputGroupName == null) {
            return null;
        }
        return editTextInputGroupName;
    }

}
