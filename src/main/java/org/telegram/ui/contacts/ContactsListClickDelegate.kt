/*
 * Declares the callbacks a contacts list uses to hand work to its host: opening chats and secret
 * chats, showing message, invitation and admin dialogs, opening contact, group, channel, invite
 * and nearby screens, returning a chosen user, and hiding the keyboard. Implementers decide what
 * each action does.
 */
package org.telegram.ui.contacts

import android.os.Bundle
import org.telegram.tgnet.TLRPC

interface ContactsListClickDelegate {
    fun intentToActionIntroActivity(actionTypeNearbyLocationEnabled: Int)
    fun startSecretChat(user: TLRPC.User)
    fun showMessageDialog(user: TLRPC.User)
    fun showInvitationDialog(usePhone: String?)
    fun showAdminDialog(user: TLRPC.User, phonebookName: String?, group: TLRPC.Chat)
    fun finishFragmentDelegate(user: TLRPC.User, phonebookName: String?)
    fun intentToInviteContactsActivity()
    fun intentToNewContactActivity(usePhone: String?, isDeleted: Boolean)
    fun intentToSelf(args: Bundle?, isAction: Boolean)
    fun checkCanOpenChat(args: Bundle?, removeLast: Boolean)
    fun intentToChannelCreateActivity(args: Bundle?)
    fun intentToGroupCreateActivity(args: Bundle?, isAction: Boolean)
    fun intentToGroupInviteActivity(type: Int)
    fun intentToPeopleNearbyActivity()
    fun hideKeyboard()
}
