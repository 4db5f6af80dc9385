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
}
