/*
 * A fragment that only hands its argument Bundle to BaseFragment; it builds no view and reads none
 * of the arguments itself.
 */
package org.calnelor.ui.group;

import android.os.Bundle;

import org.calnelor.ui.ActionBar.BaseFragment;

/**
 * The step after the member picker when a new group is created: it gets the picked ids
 * ("result"), the chat type and forImport. Nothing in this version opens the picker to create a
 * group (it adds to a group or a call), so this step has no screen of its own yet.
 */
public class GroupCreateFinalActivity extends BaseFragment {
    public GroupCreateFinalActivity(Bundle args) {
        super(args);
    }
}
