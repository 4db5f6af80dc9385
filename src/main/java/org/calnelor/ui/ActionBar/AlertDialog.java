/*
 * Builder fills the fields before the dialog is shown, and onCreate builds the whole view from
 * them at once. The result is a vertical column of title, message, spinner and custom view, each
 * only when set, followed by a right-aligned row of buttons. The window is then made 85% of the
 * display width, with a transparent background, and dimmed behind or not. Field changes made after
 * the first show do not reach the views already built.
 */
package org.calnelor.ui.ActionBar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.ui.Components.LayoutHelper;

/**
 * A dialog with an optional title, message or custom view, and up to two text buttons; a
 * button runs its listener and then dismisses the dialog.
 */
public class AlertDialog extends Dialog {
    private CharSequence title;
    private CharSequence message;
    private View customView;
    private CharSequence positiveButtonText;
    private OnClickListener positiveButtonListener;
    private CharSequence negativeButtonText;
    private OnClickListener negativeButtonListener;
    private boolean dimEnabled = true;
    /**
     * Index 0 holds the positive button and 1 the negative. They are filled in onCreate, so an
     * entry is null before the first show or when that button has no text.
     */
    private final TextView[] buttons = new TextView[2];

    /**
     * When set, onCreate adds an indeterminate ProgressBar to the content.
     */
    private boolean progress;

    public AlertDialog(Context context) {
        super(context);
    }

    /**
     * A dialog that only spins (progressStyle 3) while something runs.
     */
    public AlertDialog(Context context, int progressStyle) {
        super(context);
        // Any other style value gives a plain dialog.
        progress = progressStyle == 3;
    }

    /**
     * Sets back-key and outside-tap cancelling together; with true, a tap outside also closes the
     * dialog.
     */
    public void setCanCancel(boolean value) {
        setCancelable(value);
        setCanceledOnTouchOutside(value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        container.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Theme.getColor("dialogTextBlack"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            container.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 12, 16, 8));
        }
        if (message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(Theme.getColor("dialogTextBlack"));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            container.addView(messageView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 4, 16, 8));
        }
        if (progress) {
            container.addView(new android.widget.ProgressBar(context), LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 0, 16, 0, 16));
        }
        if (customView != null) {
            // A custom view that still has a parent from an earlier dialog is detached first,
            // because a view can have only one parent.
            if (customView.getParent() != null) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            container.addView(customView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }
        LinearLayout buttonsLayout = new LinearLayout(context);
        buttonsLayout.setGravity(Gravity.RIGHT);
        // Added first, so the negative button sits left of the positive one in the right-aligned
        // row; a null text skips that button.
        addButton(buttonsLayout, 1, negativeButtonText, negativeButtonListener, DialogInterface.BUTTON_NEGATIVE);
        addButton(buttonsLayout, 0, positiveButtonText, positiveButtonListener, DialogInterface.BUTTON_POSITIVE);
        container.addView(buttonsLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        setContentView(container);

        Window window = getWindow();
        // A transparent window background, so only the container's colour shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: on a display 1080 px wide, the dialog is 918 px wide.
        params.width = (int) (AndroidUtilities.displaySize.x * 0.85f);
        // The amount and the flag are both set, so turning dim off also clears the flag if the
        // window had it.
        if (dimEnabled) {
            params.dimAmount = 0.6f;
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        } else {
            params.dimAmount = 0f;
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        window.setAttributes(params);
    }

    private void addButton(LinearLayout layout, int index, CharSequence text, OnClickListener listener, int which) {
        if (text == null) {
            return;
        }
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Theme.getColor("dialogTextBlue"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        button.setGravity(Gravity.CENTER);
        button.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
        // The listener runs before dismiss, and the dialog closes whether or not a listener was
        // given; which is BUTTON_POSITIVE or BUTTON_NEGATIVE.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            }
            dismiss();
        });
        buttons[index] = button;
        layout.addView(button, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 44));
    }

    /**
     * The button for BUTTON_POSITIVE or BUTTON_NEGATIVE, once the dialog is shown.
     */
    public View getButton(int type) {
        // Any other type, or a button that had no text, gives null.
        return type == DialogInterface.BUTTON_POSITIVE ? buttons[0] : type == DialogInterface.BUTTON_NEGATIVE ? buttons[1] : null;
    }

    public static class Builder {
        private final AlertDialog alertDialog;

        public Builder(Context context) {
            // Each Builder holds one dialog, and create and show both return that same instance.
            alertDialog = new AlertDialog(context);
        }

        public Builder setTitle(CharSequence title) {
            alertDialog.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            alertDialog.message = message;
            return this;
        }

        public Builder setView(View view) {
            alertDialog.customView = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            alertDialog.positiveButtonText = text;
            alertDialog.positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            alertDialog.negativeButtonText = text;
            alertDialog.negativeButtonListener = listener;
            return this;
        }

        public Builder setDimEnabled(boolean dimEnabled) {
            alertDialog.dimEnabled = dimEnabled;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            // Only setCancelable: unlike setCanCancel, the outside-tap setting is left as it is.
            alertDialog.setCancelable(cancelable);
            return this;
        }

        public AlertDialog create() {
            return alertDialog;
        }

        public AlertDialog show() {
            // Showing runs onCreate, which builds the views, so all setters have to be called
            // before this.
            alertDialog.show();
            return alertDialog;
        }
    }
}
