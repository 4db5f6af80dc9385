package org.calnelor.ui.Components;

import android.content.Context;
import android.widget.LinearLayout;

import org.calnelor.yknet.TLRPC;

/**
 * The row of a user's medals under the name; the user model carries none, so the row stays
 * empty.
 */
public class MedalLinearLayout extends LinearLayout {
    private final int maxCount;

    public MedalLinearLayout(Context context, int maxCount, boolean isSelf) {
        super(context);
        this.maxCount = maxCount;
        setOrientation(HORIZONTAL);
    }

    public void updateInfo(TLRPC.User user) {
        removeAllViews();
        setVisibility(getChildCount() > 0 && getChildCount() <= maxCount ? VISIBLE : GONE);
    }
}
