/*
 * Holds contact-screen flags and turns data from the contacts and organization controllers into
 * lists for the views. sortOnlineContacts reorders the account's contacts by last-seen status and
 * wraps the loaded users as organization members. The two parse methods flatten the top-level
 * organizations into tree entries and hand them to a callback. getParentActivity returns null
 * until setParentActivity has been called.
 */
package org.telegram.ui.contacts

import android.app.Activity
import com.calnelor.componentviews.TreeNode
import com.calnelor.componentviews.TreeNodeInfo
import org.telegram.messenger.ContactsController
import org.telegram.messenger.FileLog
import org.telegram.messenger.MessagesController
import org.telegram.messenger.UserConfig
import org.telegram.tgnet.ConnectionsManager
import org.telegram.tgnet.TLRPC
import org.telegram.tgnet.org.org_2

open class ContactsViewModel{
    @JvmField
    var searching = false
    @JvmField
    var searchWas = false
    @JvmField
    var sortByName = false
    /**
     * Read once when the view model is created, so a later change of the selected account is not
     * followed unless this is reassigned.
     */
    var currentAccount = UserConfig.selectedAccount
    private var parentActivity: Activity? = null
    @JvmField
    var creatingChat = false
    @JvmField
    var hasGps = false

    fun setParentActivity(activity: Activity) {
        parentActivity = activity
    }

    fun getParentActivity(): Activity? {
        return parentActivity
    }


    /**
     * This sorts the contacts list from ContactsController in place, then wraps each contact whose
     * user is loaded as an OrganizationMember with role_name set to the username. It returns an
     * empty list when there are no contacts.
     */
    open fun sortOnlineContacts(): ArrayList<org_2.OrganizationMember> {
        val contacts: ArrayList<TLRPC.TL_contact> =
            ContactsController.getInstance(UserConfig.selectedAccount).contacts ?: return ArrayList()
        try {
            val currentTime: Int = ConnectionsManager.getInstance(currentAccount).currentTime
            val controller: MessagesController = MessagesController.getInstance(currentAccount)
            // The comparator reads o2 into user1 and o1 into user2, so the order is descending.
            // Larger expiry values come first, and the current user is pushed ahead with
            // currentTime + 50000. Positive values precede negative ones, and status 0 (user not
            // loaded or no status) goes last. Example: o1 expires at 100 and o2 at 200, so status1
            // = 200 and status2 = 100; the result is 1 and o2 is placed before o1.
            contacts.sortWith { o1, o2 ->
                val user1: TLRPC.User? = controller.getUser(o2.user_id)
                val user2: TLRPC.User? = controller.getUser(o1.user_id)
                var status1: Int = 0
                var status2: Int = 0
                if (user1 != null) {
                    if (user1.self) {
                        status1 = currentTime + 50000
                    } else if (user1.status != null) {
                        status1 = user1.status.expires
                    }
                }
                if (user2 != null) {
                    if (user2.self) {
                        status2 = currentTime + 50000
                    } else if (user2.status != null) {
                        status2 = user2.status.expires
                    }
                }
                if (status1 > 0 && status2 > 0) {
                    if (status1 > status2) {
                        1
                    } else if (status1 < status2) {
                        -1
                    } else {
                        0
                    }
                } else if (status1 < 0 && status2 < 0) {
                    if (status1 > status2) {
                        1
                    } else if (status1 < status2) {
                        -1
                    } else {
                        0
                    }
                } else if (status1 < 0 && status2 > 0 || status1 == 0 && status2 != 0) {
                    -1
                } else if (status2 < 0 && status1 > 0 || status2 == 0 && status1 != 0) {
                    1
                } else {
                    0
                }
            }
        } catch (e: Exception) {
            // A failing comparison is only logged; the contacts keep whatever order the sort had
            // reached and are still converted below.
            FileLog.e(e)
        }

        val memberArrayList = ArrayList<org_2.OrganizationMember>()
        for (contact in contacts) {
            val user: TLRPC.User =
                MessagesController.getInstance(currentAccount).getUser(contact.user_id) ?: continue
            val organizationMember = org_2.OrganizationMember()
            organizationMember.role_name = user.username
            organizationMember.user = user
            memberArrayList.add(organizationMember)
        }
        return memberArrayList
    }


    fun parseRootOrganizations(callBack: BaseContactsView.ParseRootOrganizationCallBack?) {
        var childArray: List<org_2.Organization?>? =
            OrganizationsController.getInstance().allOrganization
        // When the controller returns null, the callback is never invoked.
        if (childArray != null) {
            // An OrganizationsBase result is replaced by its orgs list before the loop.
            if (childArray is org_2.OrganizationsBase) {
                childArray = (childArray as org_2.OrganizationsBase).orgs
            }
            val nodeArray: MutableList<TreeNode> = ArrayList()
            for (organization in childArray as List<org_2.Organization>) {
                // Each entry is built as a top-level node, with "root" as its last TreeNodeInfo
                // argument.
                val treeNodeInfo =
                    TreeNodeInfo(organization.org_id, organization.hash, organization.org_Name, "root")
                val node = TreeNode(treeNodeInfo)
                nodeArray.add(node)
            }
            callBack?.returnTreeNode(nodeArray)
        }
    }

    /**
     * 返回一级部门，用于创建群聊
     */
    fun parseRootOrganizationsForCreateGroup(callBack: BaseContactsView.ParseRootOrganizationCallBack?) {
        var childArray: List<org_2.Organization?>? =
            OrganizationsController.getInstance().allOrganization
        if (childArray != null) {
            if (childArray is org_2.OrganizationsBase) {
                childArray = (childArray as org_2.OrganizationsBase).orgs
            }
            // Same traversal as parseRootOrganizations, but the bare TreeNodeInfo values go out
            // through returnTreeNodeInfo instead of being wrapped in TreeNode.
            val nodeArray: MutableList<TreeNodeInfo> = ArrayList()
            for (organization in childArray as List<org_2.Organization>) {
                val treeNodeInfo =
                    TreeNodeInfo(organization.org_id, organization.hash, organization.org_Name, "root")
                nodeArray.add(treeNodeInfo)
            }
            callBack?.returnTreeNodeInfo(nodeArray)
        }
    }
}
