/*
 * Holds the screen flags for a contacts view and builds its lists from shared controllers.
 * sortOnlineContacts reorders the account's contact list by status expiry and wraps each entry in
 * an OrganizationMember. The two parse methods turn the organization list held by
 * OrganizationsController into root-level tree entries and pass them back through a callback
 * instead of returning them. getParentActivity yields null until setParentActivity has been
 * called.
 */
package org.calnelor.ui.contacts

import android.app.Activity

import java.util.ArrayList

import org.calnelor.componentviews.TreeNode
import org.calnelor.componentviews.TreeNodeInfo
import org.calnelor.messenger.ContactsController
import org.calnelor.messenger.FileLog
import org.calnelor.messenger.MessagesController
import org.calnelor.messenger.UserConfig
import org.calnelor.yknet.ConnectionsManager
import org.calnelor.yknet.TLRPC
import org.calnelor.yknet.org.org_2

open class ContactsViewModel {

    private var parentActivity: Activity? = null

    @JvmField
    var hasGps = false
    @JvmField
    var searching = false
    @JvmField
    var searchWas = false

    @JvmField
    var sortByName = false

    /**
     * Captured once when the object is built, so a later change of the selected account does not
     * reach this field.
     */
    var currentAccount = UserConfig.selectedAccount

    @JvmField
    var creatingChat = false

    fun setParentActivity(activity: Activity) {
        parentActivity = activity
    }

    fun getParentActivity(): Activity? = parentActivity

    open fun sortOnlineContacts(): ArrayList<org_2.OrganizationMember> {
        // sortWith reorders whatever list this returns; a null list gives an empty result at once.
        val contacts = ContactsController.getInstance(UserConfig.selectedAccount).contacts
            ?: return arrayListOf()
        try {
            val time = ConnectionsManager.getInstance(currentAccount).currentTime
            val users = MessagesController.getInstance(currentAccount)
            contacts.sortWith { o1, o2 ->
                var status1 = 0
                var status2 = 0
                // user1 is looked up for o2 and user2 for o1, and that swap produces a descending
                // order: with o1 expiring at 100 and o2 at 200, status1 is 200, the comparator
                // returns 1 and o2 comes first.
                val user1: TLRPC.User? = users.getUser(o2.user_id)
                val user2: TLRPC.User? = users.getUser(o1.user_id)
                if (user1 != null) {
                    // The current user counts as time plus 50000, so it ranks above ordinary
                    // expiry times; a missing user or missing status stays 0.
                    status1 = if (user1.self) time + 50000 else user1.status?.expires ?: 0
                }
                if (user2 != null) {
                    status2 = if (user2.self) time + 50000 else user2.status?.expires ?: 0
                }
                if (status1 > 0 && status2 > 0) {
                    if (status1 > status2) {
                        return@sortWith 1
                    } else if (status1 < status2) {
                        return@sortWith -1
                    }
                    return@sortWith 0
                } else if (status1 < 0 && status2 < 0) {
                    if (status1 > status2) {
                        return@sortWith 1
                    } else if (status1 < status2) {
                        return@sortWith -1
                    }
                    return@sortWith 0
                } else {
                    // Positive values come before negative ones and 0 comes last, so the full
                    // order is positive descending, then negative descending, then contacts
                    // without a status.
                    if (status1 < 0 && status2 > 0 || status1 == 0 && status2 != 0) {
                        return@sortWith -1
                    } else if (status2 < 0 && status1 > 0 || status2 == 0 && status1 != 0) {
                        return@sortWith 1
                    }
                    return@sortWith 0
                }
            }
        } catch (exception: Exception) {
            // A comparator failure is only logged, and the loop below still wraps the list in
            // whatever order it was left.
            FileLog.e(exception)
        }
        val onlineContacts = ArrayList<org_2.OrganizationMember>()
        for (contact in contacts) {
            val users = MessagesController.getInstance(currentAccount).getUser(contact.user_id)
            val organizationMember = org_2.OrganizationMember()
            // The username fills the role name; a user that MessagesController cannot find gives a
            // member with null user and null role name.
            organizationMember.role_name = users?.username
            organizationMember.user = users
            onlineContacts.add(organizationMember)
        }
        return onlineContacts
    }

    fun parseRootOrganizations(back: BaseContactsView.ParseRootOrganizationCallBack?) {
        val rootOrgList = OrganizationsController.getInstance().allOrganization
        if(rootOrgList != null){
            // allOrganization may be an OrganizationsBase wrapper whose orgs field holds the real
            // list; otherwise the value is used as the list itself.
            val list:List<org_2.Organization>? = if (rootOrgList is org_2.OrganizationsBase) (rootOrgList as org_2.OrganizationsBase).orgs else rootOrgList
            val result = ArrayList<TreeNode>()
            for(o in list!!){
                val root = TreeNode(TreeNodeInfo(
                    o.org_id,
                    o.hash,
                    o.org_Name,
                    "root",
                ))
                result.add(root)
            }
            // Nothing is delivered when allOrganization is null or back is null.
            back?.returnTreeNode(result)
        }
    }

    fun parseRootOrganizationsForCreateGroup(back: BaseContactsView.ParseRootOrganizationCallBack?) {
        val rootOrgList = OrganizationsController.getInstance().allOrganization
        if(rootOrgList != null){
            val list:List<org_2.Organization>? = if (rootOrgList is org_2.OrganizationsBase) (rootOrgList as org_2.OrganizationsBase).orgs else rootOrgList
            val result = ArrayList<TreeNodeInfo>()
            for(o in list!!){
                val root = TreeNodeInfo(
                    o.org_id,
                    o.hash,
                    o.org_Name,
                    "root",
                )
                result.add(root)
            }
            // Unlike parseRootOrganizations, this hands back bare TreeNodeInfo entries without
            // TreeNode wrappers, through returnTreeNodeInfo.
            back?.returnTreeNodeInfo(result)
        }
    }

}
