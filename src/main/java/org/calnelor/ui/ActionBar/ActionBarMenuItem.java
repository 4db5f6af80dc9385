/*
 * Shows one icon filling the item. addSubItem builds a vertical list on first use, and hasSubMenu
 * reports whether that list exists, so ActionBarMenu's click toggles the popup instead of sending
 * the item's id. The PopupWindow is made on the first toggle and reused afterwards. A sub item tap
 * dismisses it and reports the sub item's id through the parent menu's ActionBar.
 */
package org.calnelor.ui.ActionBar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import org.calnelor.ui.Components.LayoutHelper;

/**
 * An icon button of an ActionBarMenu; with sub items it opens them in a popup below itself.
 */
public class ActionBarMenuItem extends FrameLayout {
    private final ActionBarMenu parentMenu;
    private LinearLayout popupLayout;
    private PopupWindow popupWindow;

    public ActionBarMenuItem(Context context, ActionBarMenu menu, int icon) {
        super(context);
        parentMenu = menu;
        ImageView iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setImageResource(icon);
        addView(iconView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
    }

    public ActionBarMenuSubItem addSubItem(int id, int icon, CharSequence text) {
        if (popupLayout == null) {
            popupLayout = new LinearLayout(getContext());
            popupLayout.setOrientation(LinearLayout.VERTICAL);
        }
        ActionBarMenuSubItem item = new ActionBarMenuSubItem(getContext(), icon, text);
        // Dismisses first, so the popup is already gone when the screen handles the id.
        item.setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            parentMenu.parentActionBar.onMenuItemClick(id);
        });
        popupLayout.addView(item, LayoutHelper.createLinear(200, 48));
        return item;
    }

    public boolean hasSubMenu() {
        return popupLayout != null;
    }

    public void redrawPopup(int color) {
        if (popupLayout != null) {
            popupLayout.setBackgroundColor(color);
        }
    }

    public void toggleSubMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        if (popupWindow == null) {
            // Built on the first open, from the sub items added so far; focusable, so the back key
            // or a touch outside closes it.
            popupWindow = new PopupWindow(popupLayout, LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, true);
            // The window background is transparent; the visible colour is the layout's, set
            // through redrawPopup.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        popupWindow.showAsDropDown(this);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }
}
