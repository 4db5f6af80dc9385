/*
 * Forces every row to 58 dp and fills it from a user or a chat through setObject. setObject also
 * remembers the object, so update and getObject can reach it until recycle clears it. The right
 * side holds an action text and, for a box type other than null or checkBoxNo, a check box. Both
 * sit 16 dp from the right edge, so they overlap if both are shown. Without a box, isChecked
 * returns false.
 */
package org.calnelor.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.UserObject;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Components.AvatarDrawable;
import org.calnelor.ui.Components.BackupImageView;
import org.calnelor.ui.Components.CheckBox2;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

/**
 * A row of a member list: avatar and name, with an optional action text on the right (such as
 * "remove") shown only where the action is allowed.
 */
public class GroupCreateUserCell extends FrameLayout {
    private final BackupImageView avatarImageView;
    private final AvatarDrawable avatarDrawable = new AvatarDrawable();
    private final TextView nameTextView;
    private final TextView rightTextView;
    private CheckBox2 checkBox;
    private TLObject currentObject;

    public GroupCreateUserCell(Context context, String checkBoxType, int padding, boolean selfAsSaved, boolean forceDarkTheme, String rightText) {
        super(context);
        avatarImageView = new BackupImageView(context);
        // 23 dp is half of the 46 dp avatar, so the avatar is drawn as a circle.
        avatarImageView.setRoundRadius(AndroidUtilities.dp(23));
        // padding moves the avatar (13 + padding) and the name (72 + padding) together, so the gap
        // between them stays the same.
        addView(avatarImageView, LayoutHelper.createFrame(46, 46, Gravity.LEFT | Gravity.CENTER_VERTICAL, 13 + padding, 0, 0, 0));
        nameTextView = new TextView(context);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        nameTextView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        nameTextView.setSingleLine(true);
        // The 80 dp right margin keeps the name clear of the right-hand text or box.
        addView(nameTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL, 72 + padding, 0, 80, 0));
        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rightTextView.setTextColor(Theme.getColor("themRed"));
        rightTextView.setText(rightText);
        // Hidden until showRightText(true) is called.
        rightTextView.setVisibility(GONE);
        addView(rightTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
        if (checkBoxType != null && !"checkBoxNo".equals(checkBoxType)) {
            checkBox = new CheckBox2(context, 21);
            checkBox.setColor("theme_blue", "themeGray", "windowBackgroundWhite");
            addView(checkBox, LayoutHelper.createFrame(24, 24, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
        }
    }

    /** Checks the row's box; a row without one keeps no state. */
    public void setChecked(boolean checked, boolean animated) {
        if (checkBox != null) {
            checkBox.setChecked(checked, animated);
        }
    }

    public boolean isChecked() {
        return checkBox != null && checkBox.isChecked();
    }

    public void setCheckBoxEnabled(boolean enabled) {
        if (checkBox != null) {
            checkBox.setEnabled(enabled);
        }
    }

    /** Shows the object again after its user changed (name, photo, status: any mask). */
    public void update(int mask) {
        if (currentObject != null) {
            // mask is not read: the whole row is refilled, and the null name makes it fall back to
            // the object's own name, so a name passed earlier is not kept.
            setObject(currentObject, null, null);
        }
    }

    public void setObject(TLObject object, CharSequence name, CharSequence status) {
        // Stored before the type check, so an object that is neither a user nor a chat is
        // remembered while the views keep their old content.
        currentObject = object;
        if (object instanceof TLRPC.User) {
            TLRPC.User user = (TLRPC.User) object;
            avatarDrawable.setInfo(user);
            avatarImageView.setForUserOrChat(user, avatarDrawable);
            nameTextView.setText(name != null ? name : UserObject.getUserName(user));
        } else if (object instanceof TLRPC.Chat) {
            TLRPC.Chat chat = (TLRPC.Chat) object;
            avatarDrawable.setInfo(chat);
            avatarImageView.setForUserOrChat(chat, avatarDrawable);
            nameTextView.setText(name != null ? name : chat.title);
        }
    }

    public TLObject getObject() {
        return currentObject;
    }

    public void showRightText(boolean show) {
        rightTextView.setVisibility(show ? VISIBLE : GONE);
    }

    public CharSequence getName() {
        return nameTextView.getText();
    }

    public void recycle() {
        // After this, update does nothing, while the views still show the last object.
        currentObject = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width keeps the parent's size but is made exact; the height is always 58 dp,
        // whatever the parent asks.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(58), MeasureSpec.EXACTLY));
    }
}
