/*
 * Binds a list of integer ids to small round avatars in a RecyclerListView. Each id is first
 * looked up as a user and otherwise as a chat under its negated id. setData stores the caller's
 * list as given and refreshes all rows. Each bind builds a fresh BackupImageView and swaps it into
 * the row's layoutImage container.
 */
package org.calnelor.ui.group.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calnelor.aim.R
import java.util.concurrent.CopyOnWriteArrayList
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.MessagesController
import org.calnelor.messenger.UserConfig
import org.calnelor.messenger.databinding.ItemGroupUserAvatarBinding
import org.calnelor.ui.Components.AvatarDrawable
import org.calnelor.ui.Components.BackupImageView
import org.calnelor.ui.Components.LayoutHelper
import org.calnelor.ui.Components.RecyclerListView
import org.calnelor.yknet.TLRPC

class GroupUserAvatarAdapter(val context: Context) :
    RecyclerListView.SelectionAdapter() {
    /**
     * setData keeps the caller's list reference, so the caller's later edits show up only after
     * the next notify.
     */
    private var list = CopyOnWriteArrayList<Int>()


    fun setData(list: CopyOnWriteArrayList<Int>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated without a parent, so the row is not attached during creation.
        val binding = ItemGroupUserAvatarBinding.inflate(LayoutInflater.from(context))
        val view = binding.getRoot()
        return RecyclerListView.Holder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val uid = list[position]
        var id = uid
        val assetView: BackupImageView =
            BackupImageView(context)

        // The lookup goes through UserConfig.selectedAccount.
        var user: TLRPC.User? =
            MessagesController.getInstance(UserConfig.selectedAccount).getUser(uid)
        val assetAvatar = AvatarDrawable()
        assetAvatar.setTextSize(AndroidUtilities.dp(12f))

        assetView.setOrientation(0, true)
        // The 12dp radius on a 30dp frame gives a near-circular avatar.
        assetView.setRoundRadius(AndroidUtilities.dp(12f))

        if (user != null) {
            assetAvatar.setInfo(user)
            assetView.setForUserOrChat(user, assetAvatar)
        } else {
            // Chats are stored under the negated id
            val chat: TLRPC.Chat? =
                MessagesController.getInstance(UserConfig.selectedAccount).getChat(-id)
            // The chat result is handed on unchanged, so the drawable and image are both set from
            // it.
            test(chat, assetAvatar, assetView)

        }
        val layoutImage = holder.itemView.findViewById<ViewGroup>(R.id.layoutImage)
        // Clearing the container first stops a recycled row from stacking the avatar left by its
        // previous bind.
        layoutImage.removeAllViews()
        // Fixed at 30 by 30, centered in the container.
        layoutImage.addView(assetView, LayoutHelper.createFrame(30, 30, Gravity.CENTER));
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Sets the drawable's info from the chat before giving it to the image view as the
     * placeholder.
     */
    private fun test(chat: TLRPC.Chat?, assetAvatar: AvatarDrawable, assetView: BackupImageView) {
        assetAvatar.setInfo(chat)
        assetView.setForUserOrChat(chat, assetAvatar)
    }

    override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
        return true
    }
}
