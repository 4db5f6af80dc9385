/*
 * Builds a horizontal row with one medal image for each entry in the user's medal list, rebuilt on
 * every updateInfo call. The row shows only while it holds at least one image.
 */
package org.calnelor.ui.Components;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnelor.aim.R;

import org.calnelor.yknet.TLRPC;

/**
 * The row of a user's medals under the name: one image for each medal the user holds, up to
 * maxCount; hidden when the user holds none.
 */
public class MedalLinearLayout extends LinearLayout {
    private final int maxCount;

    public MedalLinearLayout(Context context, int maxCount, boolean isSelf) {
        super(context);
        this.maxCount = maxCount;
        setOrientation(HORIZONTAL);
    }

    /**
     * All old images are removed first, so repeated calls never stack rows. The loop stops at
     * whichever is smaller, the medal count or maxCount: 5 medals with maxCount 3 give 3 images. A
     * null user gives none, and the row is hidden.
     */
    public void updateInfo(TLRPC.User user) {
        removeAllViews();
        for (int i = 0; user != null && i < user.medals.size() && i < maxCount; i++) {
            ImageView medal = new ImageView(getContext());
            medal.setImageResource(R.drawable.icon_medal);
            addView(medal, LayoutHelper.createLinear(20, 20, 0, 0, 4, 0));
        }
        setVisibility(getChildCount() > 0 && getChildCount() <= maxCount ? VISIBLE : GONE);
    }
}
