/*
 * Lays the icon items out in a row, each 48 by 56 dp, and keeps the ActionBar so taps reach the
 * screen's item handler. An item with sub items opens its popup instead of reporting its own id.
 */
package org.calnelor.ui.ActionBar;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import org.calnelor.ui.Components.LayoutHelper;

/**
 * The icon buttons on the right of an ActionBar; a tap on one is the bar's item with its id.
 */
public class ActionBarMenu extends LinearLayout {
    final ActionBar parentActionBar;

    public ActionBarMenu(Context context, ActionBar actionBar) {
        super(context);
        parentActionBar = actionBar;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public ActionBarMenuItem addItem(int id, int icon) {
        ActionBarMenuItem item = new ActionBarMenuItem(getContext(), this, icon);
        item.setTag(id);
        item.setOnClickListener(v -> {
            if (item.hasSubMenu()) {
                item.toggleSubMenu();
            } else {
                parentActionBar.onMenuItemClick(id);
            }
        });
        addView(item, LayoutHelper.createLinear(48, 56));
        return item;
    }
}
