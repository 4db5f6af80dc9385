package org.calnelor.ui.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-retained ids for pinned-list and group-notice actions, starting at 1 so that 0 can mean
 * no operation.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PinnedListOperations {
    /**
     * new pinned,did action of click pinned view
     */
    int updateGroupNotice = 1;
    /**
     * group notice page's action: pinGroupNotice, default type is announcement
     */
    int pinGroupNotice = 2;
    /**
     * group notice page's action: unPinGroupNotice
     */
    int unPinGroupNotice = 3;
}
