/*
 * Builds a fixed, non-scrolling page under the permissions title: a header, then one user row for
 * each participant of the stored chat info who is the creator or an admin, each labelled with its
 * role. Participant data comes only from setInfo and is read once while createView builds the
 * layout, so it must be set before the view is created. Ordinary members never get a row.
 */
package org.calnelor.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.aim.R;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.LocaleController;
import org.calnelor.ui.ActionBar.ActionBar;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Cells.UserCell;
import org.calnelor.yknet.TLRPC;

/**
 * A group's people by kind (type 3: the permissions page, listing the admins and the owner).
 */
public class ChatUsersActivity extends BaseFragment {
    /**
     * Set only through setInfo; when it is null, or its participant list is null, the page shows
     * just the header.
     */
    private TLRPC.ChatFull info;
    private int chatId;
    private int type;

    public ChatUsersActivity(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        // Both values come from the creation bundle; a missing key gives 0, as Bundle.getInt does.
        chatId = arguments.getInt("chat_id");
        type = arguments.getInt("type");
        return super.onFragmentCreate();
    }

    /**
     * Has no effect on a view that is already built, since rows are added only in createView.
     */
    public void setInfo(TLRPC.ChatFull chatInfo) {
        info = chatInfo;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("ChannelPermissions", R.string.ChannelPermissions));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 closes the page; any other item id is ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        TextView header = new TextView(context);
        header.setText(LocaleController.getString("ChannelAdministrators", R.string.ChannelAdministrators));
        header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        header.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(6));
        layout.addView(header);
        if (info != null && info.participants != null) {
            for (TLRPC.ChatParticipant p : info.participants.participants) {
                String role = null;
                // Only channel-style participants wrap a ChannelParticipant; for the others cp
                // stays null, so the cp instanceof checks below are simply false.
                TLRPC.ChannelParticipant cp = p instanceof TLRPC.TL_chatChannelParticipant ? ((TLRPC.TL_chatChannelParticipant) p).channelParticipant : null;
                // Creator is tested before admin, so an owner gets the owner label and never a
                // second admin row.
                if (p instanceof TLRPC.TL_chatParticipantCreator || cp instanceof TLRPC.TL_channelParticipantCreator) {
                    role = LocaleController.getString("ChatOwer", R.string.ChatOwer);
                } else if (p instanceof TLRPC.TL_chatParticipantAdmin || cp instanceof TLRPC.TL_channelParticipantAdmin) {
                    role = LocaleController.getString("ChatManager", R.string.ChatManager);
                }
                // Participants with no role are skipped, so list order is kept but only the owner
                // and admins appear.
                if (role != null) {
                    UserCell cell = new UserCell(context);
                    cell.setData(getMessagesController().getUser(p.user_id), null, role);
                    layout.addView(cell);
                }
            }
        }
        fragmentView = layout;
        return fragmentView;
    }
}
