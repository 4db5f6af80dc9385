/*
 * Placeholder for the organisation picker (issue 6 brings the real
 * src/main/java/org/calnelor/ui/group/GroupCreateWithOrganizationActivity.java into the build):
 * only the members the call screens call, with the real class's signatures. Delete this file
 * when the real one joins the build.
 */
package org.calnelor.ui.group;

import android.os.Bundle;
import android.util.SparseArray;

import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.yknet.TLObject;

import java.util.ArrayList;

public class GroupCreateWithOrganizationActivity extends BaseFragment {
    private SparseArray<TLObject> ignoreUsers;
    private GroupCreateActivityDelegate delegate;

    public GroupCreateWithOrganizationActivity(Bundle args) {
        super(args);
    }

    public void setDelegate(GroupCreateActivityDelegate delegate) {
        this.delegate = delegate;
    }

    public interface GroupCreateActivityDelegate {
        void didSelectUsers(ArrayList<Integer> ids);
    }

    public void setDelegate(ContactsAddActivityDelegate delegate) {
    }

    public void setInfo(org.calnelor.yknet.TLRPC.ChatFull info) {
    }

    public void setIgnoreUsers(SparseArray<TLObject> users) {
        ignoreUsers = users;
    }
}
