/*
 * Shows a group's header as a vertical stack: a rounded 58-unit square avatar, the bold title and
 * a single-line info line, all centred. Both constructors build the views, so the cell is usable
 * right after creation. setChat binds the title and avatar, sends title taps to GroupNameListener
 * and sends avatar taps to a separately set click listener. setTitle only replaces the shown text.
 */
package org.calnelor.ui.Cells;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnelor.aim.R;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.ChatObject;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Components.AvatarDrawable;
import org.calnelor.ui.Components.BackupImageView;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.yknet.TLRPC;

public class DrawerProfileAIMGroupCell extends LinearLayout {

    private BackupImageView avatarImageView;
    private TextView nameTextView;
    private TextView userInfoTextView;

    public interface GroupNameListener {
        void changeName(String originName);
    }

    private GroupNameListener groupNameListener;

    public DrawerProfileAIMGroupCell(Context context) {
        super(context);
        initView(context);
    }

    public DrawerProfileAIMGroupCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        avatarImageView = new BackupImageView(context);
        avatarImageView.getImageReceiver().setRoundRadius(AndroidUtilities.dp(12));
        addView(avatarImageView, LayoutHelper.createFrame(58, 58, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 10, 0, 0));

        nameTextView = new TextView(context);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        nameTextView.setLines(1);
        nameTextView.setMaxLines(1);
        nameTextView.setSingleLine(true);
        nameTextView.setTypeface(Typeface.DEFAULT_BOLD);
        nameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        nameTextView.setTextColor(Theme.getColor("username"));
        addView(nameTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 30, 14, 30, 0));

        userInfoTextView = new TextView(context);
        userInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        userInfoTextView.setLines(1);
        userInfoTextView.setMaxLines(1);
        userInfoTextView.setSingleLine(true);
        userInfoTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        userInfoTextView.setTextColor(Theme.getColor("sub_content"));
        addView(userInfoTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 30, 4, 30, 0));
    }

    public boolean isInAvatar(float x, float y) {
        // Bounds are in this cell's coordinates and inclusive.
        return x >= avatarImageView.getLeft() && x <= avatarImageView.getRight() && y >= avatarImageView.getTop()
                && y <= avatarImageView.getBottom();
    }

    public boolean hasAvatar() {
        return avatarImageView.getImageReceiver().hasNotThumb();
    }

    /**
     * Read at tap time inside the avatar listener that setChat installs, so the setter may be
     * called before or after setChat. While it is null, taps do nothing.
     */
    private View.OnClickListener chatAvatarOnClickListener;

    /**
     * Ignores null. Each call replaces the title and avatar and re-installs both tap listeners for
     * the new chat.
     */
    public void setChat(TLRPC.Chat chat) {
        if (chat == null) {
            return;
        }
        nameTextView.setText(chat.title);
        // The edit icon is only ever added, never removed, so rebinding to a chat whose info
        // cannot be changed keeps an icon from an earlier bind.
        if (ChatObject.canChangeChatInfo(chat)) {
            Drawable drawable = ContextCompat.getDrawable(nameTextView.getContext(), R.drawable.icon_edit);
            nameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        AvatarDrawable avatarDrawable = new AvatarDrawable(chat);
        avatarImageView.setForUserOrChat(chat, avatarDrawable);

        // The background is set on every bind, not in initView, so an unbound cell keeps its
        // default background.
        setBackgroundColor(Theme.getColor("windowBackgroundWhite"));

        // The lambda captures chat.title at bind time. After setChat with title "A" and then
        // setTitle("B"), a tap still calls changeName("A").
        nameTextView.setOnClickListener(v -> {
            if (groupNameListener == null) {
                return;
            }
            groupNameListener.changeName(chat.title);
        });

        avatarImageView.setOnClickListener(v -> {
            if (chatAvatarOnClickListener == null) {
                return;
            }
            chatAvatarOnClickListener.onClick(v);
        });
    }

    /**
     * Changes only the text shown; the title passed to GroupNameListener still comes from the last
     * setChat.
     */
    public void setTitle(String title){
        if (nameTextView == null){
            return;
        }
        nameTextView.setText(title);
    }

    public void setGroupNameListener(GroupNameListener groupNameListener) {
        this.groupNameListener = groupNameListener;
    }

    public void setChatAvatarOnClickListener(OnClickListener chatAvatarOnClickListener) {
        this.chatAvatarOnClickListener = chatAvatarOnClickListener;
    }
}
