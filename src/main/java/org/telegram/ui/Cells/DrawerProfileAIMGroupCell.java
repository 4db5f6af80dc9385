/*
 * Shows a chat header as a centered vertical stack: a rounded 58dp avatar, a bold single-line
 * title and a line of info text below it. Both constructors build the views, so setChat and
 * setTitle can be called right away. setChat fills the title and avatar and adds an edit icon when
 * ChatObject.canChangeChatInfo allows it. It also wires title and avatar taps to the listeners
 * stored by setGroupNameListener and setChatAvatarOnClickListener. Those listeners are read at tap
 * time, so they can be set before or after setChat.
 */
package org.telegram.ui.Cells;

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

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ChatObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.AvatarDrawable;
import org.telegram.ui.Components.BackupImageView;
import org.telegram.ui.Components.LayoutHelper;

public class DrawerProfileAIMGroupCell extends LinearLayout {

    private BackupImageView avatarImageView;
    private TextView nameTextView;
    private TextView userInfoTextView;
    private GroupNameListener groupNameListener;
    private View.OnClickListener chatAvatarOnClickListener;

    public DrawerProfileAIMGroupCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrawerProfileAIMGroupCell(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        avatarImageView = new BackupImageView(context);
        avatarImageView.getImageReceiver().setRoundRadius(AndroidUtilities.dp(12));
        addView(avatarImageView, LayoutHelper.createFrame(58, 58, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 10, 0, 0));

        nameTextView = new TextView(context);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 16.0);
        nameTextView.setLines(1);
        nameTextView.setMaxLines(1);
        nameTextView.setSingleLine(true);
        nameTextView.setTypeface(Typeface.DEFAULT_BOLD);
        nameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        nameTextView.setTextColor(Theme.getColor("username"));
        addView(nameTextView, LayoutHelper.createFrame(-2, -2.0f, Gravity.CENTER_HORIZONTAL, 30, 14, 30, 0));

        userInfoTextView = new TextView(context);
        userInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 12.0);
        userInfoTextView.setLines(1);
        userInfoTextView.setMaxLines(1);
        userInfoTextView.setSingleLine(true);
        userInfoTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        userInfoTextView.setTextColor(Theme.getColor("sub_content"));
        addView(userInfoTextView, LayoutHelper.createFrame(-1, -2.0f, Gravity.CENTER_HORIZONTAL, 30, 4, 30, 0));
    }

    /**
     * x and y must be in this cell's coordinates, since the avatar's parent is this cell; all four
     * edges count as inside.
     */
    public boolean isInAvatar(float x, float y) {
        return x >= avatarImageView.getLeft() && x <= avatarImageView.getRight() && y >= avatarImageView.getTop() && y <= avatarImageView.getBottom();
    }

    public boolean hasAvatar() {
        return avatarImageView.getImageReceiver().hasNotThumb();
    }

    /**
     * A null chat leaves the views as they were. The edit icon is set only when canChangeChatInfo
     * returns true, and no branch here clears it.
     */
    public void setChat(TLRPC.Chat chat) {
        if (chat == null) {
            return;
        }
        nameTextView.setText(chat.title);
        if (ChatObject.canChangeChatInfo(chat)) {
            Drawable drawable = ContextCompat.getDrawable(nameTextView.getContext(), R.drawable.icon_edit);
            nameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

        avatarImageView.setForUserOrChat(chat, new AvatarDrawable(chat.id));
        setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        // The lambda reads chat.title from the captured chat at tap time rather than the displayed
        // text, so after setTitle("New") changeName still receives that chat's title field.
        nameTextView.setOnClickListener(v -> {
            if (groupNameListener == null) return;
            groupNameListener.changeName(chat.title);
        });

        avatarImageView.setOnClickListener(v -> {
            if (chatAvatarOnClickListener == null) return;
            chatAvatarOnClickListener.onClick(v);
        });
    }

    /**
     * Changes only the displayed text; the null check does not trip after construction, because
     * both constructors call initView.
     */
    public void setTitle(String title) {
        if (nameTextView == null) return;
        nameTextView.setText(title);
    }


    public interface GroupNameListener {
        void changeName(String title);
    }

    public void setGroupNameListener(GroupNameListener groupNameListener) {
        this.groupNameListener = groupNameListener;
    }

    /**
     * The listener is looked up on each tap, so replacing it or setting it to null takes effect
     * without calling setChat again.
     */
    public void setChatAvatarOnClickListener(View.OnClickListener listener) {
        this.chatAvatarOnClickListener = listener;
    }

}
