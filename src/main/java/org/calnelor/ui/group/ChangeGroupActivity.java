/*
 * Screen that edits a group chat's title. It prefills an input row with the current name and sends
 * the trimmed text through MessagesController.changeChatTitle for chatId when the bottom button is
 * pressed, then closes. A pending name travels through nameToSet, which is filled from the "title"
 * argument or from restoreSelfArgs and used up once the input exists. saveSelfArgs stores the
 * typed text under "nameTextView" so that restoreSelfArgs can bring it back. donePressed lets the
 * title change be sent at most once.
 */
package org.calnelor.ui.group;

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

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.MessagesController;
import org.calnelor.ui.ActionBar.ActionBar;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.utils.ToastUtils;

public class ChangeGroupActivity extends BaseFragment {

    /**
     * Chat whose title is changed; 0 when the "chat_id" argument is absent.
     */
    private int chatId;
    private EditGroupNameLayout editGroupNameLayout;
    /**
     * Set on the first valid submit, so repeated taps cannot send a second title change.
     */
    private boolean donePressed;
    /**
     * Text to put into the input when the view is built; it is cleared right after it is applied
     * in createView.
     */
    private String nameToSet;
    private Button btnFinishEdit;

    public ChangeGroupActivity(Bundle args) {
        super(args);
        nameToSet = args.getString("title", null);
        chatId = args.getInt("chat_id", 0);
    }

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    @Override
    public View createView(Context context) {
        LinearLayout llRoot;
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setTitle(LocaleController.getString("EditAdminChangeGroupInfo", R.string.EditAdminChangeGroupInfo));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Item id -1 closes the screen without sending anything.
                if (id == -1) {
                    finishFragment();
                }
            }
        });


        llRoot = new LinearLayout(context);
        llRoot.setOrientation(LinearLayout.VERTICAL);
        fragmentView = llRoot;
        llRoot.setBackgroundColor(Theme.getColor("bgFragmentDefault"));
        fragmentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Consuming every touch keeps taps from reaching whatever lies behind this fragment.
        fragmentView.setOnTouchListener((v, event) -> true);

        editGroupNameLayout = new EditGroupNameLayout(context) {
            @Override
            public void onTextChanging(CharSequence charSequence) {
                // The input is built and prefilled before the button exists, so the first text
                // change arrives while btnFinishEdit is still null.
                if (btnFinishEdit == null) {
                    return;
                }
                boolean canClick = charSequence.length() != 0 && !TextUtils.isEmpty(charSequence)
                        && !charSequence.equals(nameToSet);
                btnFinishEdit.setEnabled(canClick);
            }
        };
        editGroupNameLayout.setHint(LocaleController.getString("EnterGroupNamePlaceholder", R.string.EnterGroupNamePlaceholder));
        llRoot.addView(editGroupNameLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                63, 15, 15, 15, 0));
        // Applying the name here triggers onTextChanging, which returns early because the button
        // does not exist yet. The button is then created disabled, so it stays off until the user
        // edits.
        if (nameToSet != null) {
            editGroupNameLayout.setCurrentText(nameToSet);
            nameToSet = null;
        }


        btnFinishEdit = new Button(context);
        btnFinishEdit.setEnabled(false);
        btnFinishEdit.setText(LocaleController.getString("Set", R.string.Set));
        btnFinishEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        btnFinishEdit.setTextColor(Theme.getColor("uneableTextColor"));
        btnFinishEdit.setBackground(Theme.createLoginStyleButton());
        View spaceView = new View(context);
        // A zero-height view with weight 1 takes the leftover height and pushes the button to the
        // bottom.
        llRoot.addView(spaceView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1f));


        llRoot.addView(btnFinishEdit, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 50,
                Gravity.BOTTOM, 15, 0, 15, 30));


        btnFinishEdit.setOnClickListener(v -> finishEditGroup(context));

        return fragmentView;
    }

    private void finishEditGroup(Context context) {
        // Taps after a title change has already been sent are ignored.
        if (donePressed) {
            return;
        }
        // Only surrounding whitespace is removed, so a name made only of spaces counts as empty.
        String newGroupName = editGroupNameLayout.getText().trim();
        // Empty input gives a 200 ms vibration and a shake of the input instead of a request.
        if (newGroupName.length() == 0) {
            Vibrator v = (Vibrator) getParentActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(200);
            }
            AndroidUtilities.shakeView(editGroupNameLayout, 2, 0);
        } else {
            // A name longer than MAX_LENGTH shows a toast naming the limit and is not sent.
            // donePressed stays false, so the user can retry.
            if (newGroupName.length() > EditGroupNameLayout.MAX_LENGTH) {
                ToastUtils.makeText(context, String.format(Locale.US, "群名称最多%d个字符", EditGroupNameLayout.MAX_LENGTH));
                return;
            }
            // The flag is set and the input disabled before the request, so the screen takes no
            // more edits while it closes.
            donePressed = true;
            AndroidUtilities.hideKeyboard(editGroupNameLayout);
            editGroupNameLayout.setChildEnabled(false);
            MessagesController.getInstance(currentAccount).changeChatTitle(chatId, newGroupName);
            finishFragment();
        }
    }


    @Override
    public void saveSelfArgs(Bundle args) {
        // Before createView runs there is nothing to save, and empty text is not stored either.
        if (editGroupNameLayout != null) {
            String old = editGroupNameLayout.getText();
            if (old.length() != 0) {
                args.putString("nameTextView", old);
            }
        }
    }

    @Override
    public void restoreSelfArgs(Bundle args) {
        // Restored text goes straight into the input if it exists; otherwise it waits in nameToSet
        // for createView.
        String nameTextView = args.getString("nameTextView");
        if (nameTextView != null && !TextUtils.isEmpty(nameTextView)) {
            if (editGroupNameLayout == null) {
                nameToSet = nameTextView;
            } else {
                editGroupNameLayout.setCurrentText(nameTextView);
            }
        }
    }
}
