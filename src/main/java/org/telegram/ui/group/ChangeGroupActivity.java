/*
 * Renames the group chat given by the "chat_id" argument, prefilled with the "title" argument. An
 * EditGroupNameLayout supplies the text field, and its onTextChanging hook is overridden to switch
 * the Set button on or off. Tapping Set validates the trimmed name, sends it through
 * MessagesController.changeChatTitle for the current account and closes the screen at once without
 * waiting for a result. donePressed blocks a second submit. saveSelfArgs and restoreSelfArgs carry
 * typed text across recreation, parking it in nameToSet when the view does not exist yet.
 */
package org.telegram.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calnelor.aim.R;

import java.util.Locale;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.utils.ToastUtils;

public class ChangeGroupActivity extends BaseFragment {

    private int chatId;
    private EditGroupNameLayout editGroupNameLayout;
    private Button btnFinishEdit;
    /**
     * Set once a valid name has been submitted; stays set for the life of the fragment.
     */
    private boolean donePressed;
    /**
     * Text to prefill, from the "title" argument or restored state; createView applies it once and
     * then clears it.
     */
    private String nameToSet;

    public ChangeGroupActivity(Bundle args) {
        super(args);
        this.nameToSet = args.getString("title", null);
        // Defaults to 0 when the argument is absent.
        this.chatId = args.getInt("chat_id", 0);
    }

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setTitle(LocaleController.getString("EditAdminChangeGroupInfo", R.string.EditAdminChangeGroupInfo));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        fragmentView = linearLayout;
        linearLayout.setBackgroundColor(Theme.getColor("bgFragmentDefault"));
        fragmentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Returning true consumes every touch that reaches the root layout.
        fragmentView.setOnTouchListener((v, event) -> true);

        editGroupNameLayout = new EditGroupNameLayout(context) {
            @Override
            public void onTextChanging(CharSequence s) {
                // Needed because setCurrentText below fires this hook before the button has been
                // created.
                if (btnFinishEdit == null) {
                    return;
                }

                // Enables Set only for non-empty text that does not equal nameToSet.
                boolean enable = s.length() != 0
                        && !TextUtils.isEmpty(s)
                        && !s.equals(nameToSet);
                // Enabling only toggles state; the text color set below is not changed here.
                btnFinishEdit.setEnabled(enable);
            }
        };
        editGroupNameLayout.setHint(LocaleController.getString("EnterGroupNamePlaceholder", R.string.EnterGroupNamePlaceholder));
        linearLayout.addView(editGroupNameLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 63, 15, 15, 15, 0));
        if (nameToSet != null) {
            editGroupNameLayout.setCurrentText(nameToSet);
            // Cleared after use so the prefill is applied once.
            nameToSet = null;
        }

        btnFinishEdit = new Button(context);
        // Starts disabled, so a prefilled title alone cannot be submitted until the text is
        // edited.
        btnFinishEdit.setEnabled(false);
        btnFinishEdit.setText(LocaleController.getString("Set", R.string.Set));
        btnFinishEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        btnFinishEdit.setTextColor(Theme.getColor("uneableTextColor"));
        btnFinishEdit.setBackground(Theme.createLoginStyleButton());

        // Weighted spacer takes the free height and pushes the button to the bottom.
        linearLayout.addView(new View(context), LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1f));
        linearLayout.addView(btnFinishEdit, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 50f, Gravity.BOTTOM, 15f, 0f, 15f, 30f));

        btnFinishEdit.setOnClickListener(v -> {
            finishEditGroup(context);
        });

        return fragmentView;
    }

    /**
     * 完成编辑
     */
    private void finishEditGroup(Context context) {
        if (donePressed) {
            return;
        }

        // Trims surrounding spaces: "  Team  " is sent as "Team", and "   " becomes empty and is
        // rejected below.
        String text = editGroupNameLayout.getText().trim();
        if (text.length() == 0) {
            // Empty names are refused with a 200 ms vibration and a shake instead of a message.
            Vibrator v = (Vibrator) getParentActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(200);
            }
            AndroidUtilities.shakeView(editGroupNameLayout, 2, 0);
            return;
        }

        // Compares against the same 60-character limit the input field uses, showing the limit in
        // a toast; Locale.US keeps the number in ASCII digits.
        if (text.length() > EditGroupNameLayout.MAX_LENGTH) {
            ToastUtils.makeText(context, String.format(Locale.US,"群名称最多%d个字符", EditGroupNameLayout.MAX_LENGTH)) ;
            return;
        }

        // Marked done before sending so repeated taps cannot send the title twice.
        donePressed = true;
        AndroidUtilities.hideKeyboard(editGroupNameLayout);
        // Locks the field so the name cannot change while the screen closes.
        editGroupNameLayout.setChildEnabled(false);
        MessagesController.getInstance(currentAccount).changeChatTitle(chatId, text);
        finishFragment();
    }

    @Override
    public void saveSelfArgs(Bundle args) {
        // Saving can happen before createView has built the layout.
        if (editGroupNameLayout == null) {
            return;
        }
        String text = editGroupNameLayout.getText();
        // Empty text is not saved, so restore then keeps the original title.
        if (text.length() != 0) {
            args.putString("nameTextView", text);
        }
    }

    @Override
    public void restoreSelfArgs(Bundle args) {
        String text = args.getString("nameTextView");
        if (text != null && !TextUtils.isEmpty(text)) {
            // Without a view yet, the text waits in nameToSet and createView applies it.
            if (editGroupNameLayout == null) {
                nameToSet = text;
                return;
            }
            editGroupNameLayout.setCurrentText(text);
        }
    }
}
