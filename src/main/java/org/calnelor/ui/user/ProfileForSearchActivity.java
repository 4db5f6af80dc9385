package org.calnelor.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.aim.R;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.LocaleController;
import org.calnelor.ui.ActionBar.ActionBar;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.ui.Components.SearchField;
import org.calnelor.yknet.TLRPC;

/**
 * Searching a group's chat history. The client keeps no message history of its own, so the
 * search finds nothing yet and says so.
 */
public class ProfileForSearchActivity extends BaseFragment {
    private final int threadMessageId;
    private TLRPC.ChatFull chatInfo;
    private int playProfileAnimation;

    public ProfileForSearchActivity(Bundle args, int threadMessageId) {
        super(args);
        this.threadMessageId = threadMessageId;
    }

    public void setChatInfo(TLRPC.ChatFull value) {
        chatInfo = value;
    }

    public void setPlayProfileAnimation(int type) {
        playProfileAnimation = type;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("searchChatHistory", R.string.searchChatHistory));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        layout.addView(new SearchField(context), LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48, 12, 8, 12, 8));
        TextView empty = new TextView(context);
        empty.setText(LocaleController.getString("NoResult", R.string.NoResult));
        empty.setGravity(Gravity.CENTER);
        empty.setTextColor(Theme.getColor("dialogTextGray3"));
        empty.setPadding(0, AndroidUtilities.dp(40), 0, 0);
        layout.addView(empty, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        fragmentView = layout;
        return fragmentView;
    }
}
