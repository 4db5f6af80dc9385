/*
 * Declares the callbacks through which a contacts list passes navigation, dialogs, keyboard hiding
 * and secret-chat start-up to whatever hosts it. It holds no state and gives no default bodies, so
 * each implementer must supply all fifteen methods.
 */
package org.calnelor.ui.contacts

import android.os.Bundle

import org.calnelor.yknet.TLRPC

interface ContactsListClickDelegate {

    fun intentToNewContactActivity(phone: String, isNewContact: Boolean)

    fun hideKeyboard()

    /**
     * chat is nullable, so implementations must handle a call with no chat attached.
     */
    fun showAdminDialog(user: TLRPC.User, roleName: String, chat: TLRPC.Chat?)

    fun showInvitationDialog(usePhone: String)

    fun intentToSelf(args: Bundle, removeLast: Boolean)

    fun intentToChannelCreateActivity(args: Bundle)

    fun intentToGroupInviteActivity(chatId: Int)

    fun intentToInviteContactsActivity()

    fun intentToGroupCreateActivity(args: Bundle, removeLast: Boolean)

    fun startSecretChat(user: TLRPC.User)

    fun checkCanOpenChat(args: Bundle, removeLast: Boolean)

    fun showMessageDialog(user: TLRPC.User)

    fun intentToPeopleNearbyActivity()

    fun intentToActionIntroActivity(requestCode: Int)

    fun finishFragmentDelegate(user: TLRPC.User, roleName: String)

}
