/*
 * Integer list item types; the derived ones resolve to 11, 12 and 13.
 */
package org.calnelor.ui.annotation;

public @interface ItemType {
    int ITEM_DATA = 0;
    int ITEM_DIVIDER = 1;
    int ITEM_TOP_RECENT_TALK = 5;
    int ITEM_DATA_MSG = ITEM_DIVIDER + 10;
    int ITEM_DATA_CHAT = ITEM_DATA_MSG + 1;
    int ITEM_DATA_CONTACT = ITEM_DATA_CHAT + 1;
}
