/*
 * A view keyed by a single int taken from a user or chat, read back through getUid.
 */
package org.calnelor.ui.Components;

import android.content.Context;
import android.view.View;

import org.calnelor.yknet.TLRPC;

/**
 * One picked member of a member picker, keyed like the picker's selection: a user by its id, a
 * chat by its negated id.
 */
public class GroupCreateSpan extends View {
    private final int uid;

    public GroupCreateSpan(Context context, Object object) {
        super(context);
        if (object instanceof TLRPC.User) {
            uid = ((TLRPC.User) object).id;
        } else if (object instanceof TLRPC.Chat) {
            // Example: chat 25 is keyed -25, so it does not collide with user 25.
            uid = -((TLRPC.Chat) object).id;
        } else {
            // Any other object is keyed 0.
            uid = 0;
        }
    }

    public int getUid() {
        return uid;
    }
}
