/*
 * Pairs a rounded icon with a name of at most two lines and reports taps to a delegate. setName
 * stores the app that both the click and setImage use. setImage therefore passes whichever app was
 * set last, and a click reports that app, null included.
 */
package org.calnelor.ui.Cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.ImageLocation;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Components.BackupImageView;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.yknet.TLMicroApp;

/**
 * One mini app in a grid: its icon (width x height dp) above its name; a tap goes to the
 * delegate with the app.
 */
public class MicroAppsCell extends LinearLayout {
    private final BackupImageView imageView;
    private final TextView nameTextView;
    private TLMicroApp.MicroApp microApp;
    private MicroAppsDelegate delegate;

    public interface MicroAppsDelegate {
        void itemClick(TLMicroApp.MicroApp microApp);
    }

    public MicroAppsCell(Context context, int width, int height, int topPadding) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The top padding comes from the caller; the bottom is always 8 dp.
        setPadding(0, AndroidUtilities.dp(topPadding), 0, AndroidUtilities.dp(8));
        imageView = new BackupImageView(context);
        imageView.setRoundRadius(AndroidUtilities.dp(12));
        addView(imageView, LayoutHelper.createLinear(width, height, Gravity.CENTER_HORIZONTAL));
        nameTextView = new TextView(context);
        // No unit is given, so this is 12 sp.
        nameTextView.setTextSize(12);
        nameTextView.setTextColor(Theme.getColor("dialogTextBlack"));
        nameTextView.setGravity(Gravity.CENTER);
        nameTextView.setMaxLines(2);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(nameTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 2, 6, 2, 0));
        // The delegate is read on each click, so it can be set after construction; with none set,
        // taps are ignored.
        setOnClickListener(v -> {
            if (delegate != null) {
                delegate.itemClick(microApp);
            }
        });
    }

    public void setImage(ImageLocation location, Drawable thumb, String filter) {
        // The app held at this moment is passed as the last argument; calling this before setName
        // passes the previous app or null.
        imageView.setImage(location, filter, thumb, microApp);
    }

    public void setName(TLMicroApp.MicroApp app) {
        microApp = app;
        // A null app clears the name and leaves the click reporting null.
        nameTextView.setText(app != null ? app.app_name : null);
    }

    public void setMicroAppsDelegate(MicroAppsDelegate delegate) {
        this.delegate = delegate;
    }
}
