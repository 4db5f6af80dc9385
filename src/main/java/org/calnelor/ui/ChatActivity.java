package org.calnelor.ui;

import org.calnelor.ui.ActionBar.BaseFragment;

/**
 * A chat with a user or a group.
 */
public class ChatActivity extends BaseFragment {
    public static final int requestStorageCode = 4;

    public ChatActivity(android.os.Bundle args) {
        super(args);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The attachment panel built while this chat shows asks MessagesController whether it is a group.
        Object chat = getArguments() != null ? getArguments().get("chat_id") : null;
        getMessagesController().setGroup(chat instanceof Number && ((Number) chat).longValue() != 0);
    }
}
