/*
 * Builds a fixed-height bar from plain views: a back icon at the left, a centred column of title
 * and subtitle, a right text button and, once createMenu is called, an icon menu, all pinned to
 * the top 56 dp. Taps on the back icon, on the right text button (three-argument setRightText) and
 * on the menu all go to the single ActionBarMenuOnItemClick set by the screen, with -1 and -2 kept
 * for the first two. onMeasure fixes the height to the bar plus the status bar when
 * occupyStatusBar is set.
 */
package org.calnelor.ui.ActionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.ui.Components.LayoutHelper;

/**
 * The bar above a screen: a back button, a title with an optional subtitle, and an optional
 * text button on the right. Item clicks go to the screen's ActionBarMenuOnItemClick, the back
 * button with id -1.
 */
public class ActionBar extends FrameLayout {

    /**
     * Does nothing by default; screens override onItemClick to get -1 (back), -2 (right text) and
     * the ids of menu items and sub items.
     */
    public static class ActionBarMenuOnItemClick {
        public void onItemClick(int id) {
        }

        public boolean canOpenMenu() {
            return true;
        }
    }

    private final ImageView backButtonImageView;
    private final TextView titleTextView;
    private final TextView subtitleTextView;
    private final TextView rightTextView;
    private ActionBarMenuOnItemClick actionBarMenuOnItemClick;
    /**
     * When true, onMeasure pads the top by the status bar height and grows the bar by the same
     * amount.
     */
    private boolean occupyStatusBar = true;
    /**
     * Read by ActionBarLayout: when false, the bar is not placed above the fragment's view.
     */
    private boolean addToContainer = true;
    /**
     * Null until createMenu.
     */
    private ActionBarMenu menu;

    public ActionBar(Context context) {
        super(context);
        backButtonImageView = new ImageView(context);
        backButtonImageView.setScaleType(ImageView.ScaleType.CENTER);
        backButtonImageView.setVisibility(GONE);
        backButtonImageView.setOnClickListener(v -> {
            // With no click handler set, taps on the back icon do nothing.
            if (actionBarMenuOnItemClick != null) {
                actionBarMenuOnItemClick.onItemClick(-1);
            }
        });
        // Every child is top-aligned and 56 dp high; the top padding from onMeasure moves them all
        // below the status bar.
        addView(backButtonImageView, LayoutHelper.createFrame(54, 56, Gravity.LEFT | Gravity.TOP));

        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(LinearLayout.VERTICAL);
        titles.setGravity(Gravity.CENTER);
        titleTextView = new TextView(context);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleTextView.setTextColor(Theme.getColor("actionBarDefaultTitleWhite"));
        titles.addView(titleTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        subtitleTextView = new TextView(context);
        subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        subtitleTextView.setTextColor(Theme.getColor("actionBarDefaultSubtitle"));
        subtitleTextView.setVisibility(GONE);
        titles.addView(subtitleTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        // Centred on the whole width of the bar, regardless of the back and right buttons.
        addView(titles, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 56, Gravity.CENTER_HORIZONTAL | Gravity.TOP));

        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
        rightTextView.setVisibility(GONE);
        addView(rightTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 56, Gravity.RIGHT | Gravity.TOP));
        setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
    }

    public static int getCurrentActionBarHeight() {
        // 56 dp without the status bar; the measured height adds the status bar when
        // occupyStatusBar is set.
        return AndroidUtilities.dp(56);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a status bar of 24 dp gives a bar of 56 + 24 = 80 dp, with its children
        // starting 24 dp down. The height spec is always EXACTLY, so the parent's height limit is
        // not used.
        int top = occupyStatusBar ? AndroidUtilities.statusBarHeight : 0;
        setPadding(0, top, 0, 0);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getCurrentActionBarHeight() + top, MeasureSpec.EXACTLY));
    }

    public void setBackButtonImage(int resource) {
        backButtonImageView.setImageResource(resource);
        backButtonImageView.setVisibility(VISIBLE);
    }

    public void setBackButtonDrawable(Drawable drawable) {
        backButtonImageView.setImageDrawable(drawable);
        // A null drawable hides the button, whereas setBackButtonImage always shows it.
        backButtonImageView.setVisibility(drawable != null ? VISIBLE : GONE);
    }

    public ImageView getBackButton() {
        return backButtonImageView;
    }

    public void setTitle(CharSequence value) {
        titleTextView.setText(value);
    }

    public String getTitle() {
        return titleTextView.getText().toString();
    }

    public void setTitleColor(int color) {
        titleTextView.setTextColor(color);
    }

    public void setSubtitle(CharSequence value) {
        subtitleTextView.setText(value);
        // Null or empty text hides the subtitle, leaving the title alone in the centred column.
        subtitleTextView.setVisibility(value == null || value.length() == 0 ? GONE : VISIBLE);
    }

    public void setSubtitleColor(int color) {
        subtitleTextView.setTextColor(color);
    }

    /**
     * This overload sends taps to the given listener instead of the screen's item handler; null
     * text hides the button, but empty text does not.
     */
    public void setRightText(CharSequence text, OnClickListener listener) {
        rightTextView.setText(text);
        rightTextView.setOnClickListener(listener);
        rightTextView.setVisibility(text == null ? GONE : VISIBLE);
    }

    public void setRightText(CharSequence text, int textColor) {
        setRightText(text, textColor, 0);
    }

    /**
     * A text button on the right, in a colour on a background; a tap is item -2.
     */
    public void setRightText(CharSequence text, int textColor, int backgroundRes) {
        rightTextView.setText(text);
        rightTextView.setTextColor(textColor);
        // A backgroundRes of 0 removes any background; the two-argument overload passes 0.
        rightTextView.setBackgroundResource(backgroundRes);
        rightTextView.setVisibility(text == null ? GONE : VISIBLE);
        // Replaces any listener that the other overload set.
        rightTextView.setOnClickListener(v -> {
            if (actionBarMenuOnItemClick != null) {
                actionBarMenuOnItemClick.onItemClick(-2);
            }
        });
    }

    /** A state the screen keeps on its right text button (such as "sending"). */
    public void setRightTextTag(int tag) {
        rightTextView.setTag(tag);
    }

    public int getRightTextTag() {
        // 0 when no Integer tag has been set.
        return rightTextView.getTag() instanceof Integer ? (Integer) rightTextView.getTag() : 0;
    }

    public void setActionBarMenuOnItemClick(ActionBarMenuOnItemClick listener) {
        actionBarMenuOnItemClick = listener;
    }

    public void setAllowOverlayTitle(boolean value) {
    }

    public void setOccupyStatusBar(boolean value) {
        occupyStatusBar = value;
        // Re-measures so that the new top padding and height take effect.
        requestLayout();
    }

    public void setAddToContainer(boolean value) {
        addToContainer = value;
    }

    public boolean shouldAddToContainer() {
        return addToContainer;
    }

    public void setItemsBackgroundColor(int color, boolean isActionMode) {
    }

    /**
     * The icon buttons on the right of the bar, made on first use.
     */
    public ActionBarMenu createMenu() {
        // Created once and then reused. Index 0 puts it first among the children, so it is drawn
        // beneath the views added in the constructor.
        if (menu == null) {
            menu = new ActionBarMenu(getContext(), this);
            addView(menu, 0, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 56, Gravity.RIGHT | Gravity.TOP));
        }
        return menu;
    }

    /**
     * Package-private entry that ActionBarMenu and the popup sub items use to report their ids.
     */
    void onMenuItemClick(int id) {
        if (actionBarMenuOnItemClick != null) {
            actionBarMenuOnItemClick.onItemClick(id);
        }
    }

    public void setOverlayTitleAnimation(boolean value) {
    }
}
