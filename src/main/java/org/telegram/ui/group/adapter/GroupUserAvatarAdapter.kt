/*
 * Shows a row of small round avatars, one per id in the list given to setData. setData keeps the
 * caller's list itself rather than a copy and redraws all rows, so later changes to that list
 * appear only after another notify. Each bind resolves the id against the selected account, as a
 * user first and otherwise as a chat under the negated id.
 */
package org.telegram.ui.group.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calnelor.aim.R
import java.util.concurrent.CopyOnWriteArrayList
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.MessagesController
import org.telegram.messenger.UserConfig
import org.telegram.messenger.databinding.ItemGroupUserAvatarBinding
import org.telegram.ui.Components.AvatarDrawable
import org.telegram.ui.Components.BackupImageView
import org.telegram.ui.Components.LayoutHelper
import org.telegram.ui.Components.RecyclerListView

class GroupUserAvatarAdapter(val context: Context) : RecyclerListView.SelectionAdapter() {

    private var list = CopyOnWriteArrayList<Int>()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: CopyOnWriteArrayList<Int>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecyclerListView.Holder(
            ItemGroupUserAvatarBinding.inflate(
                LayoutInflater.from(
                    context
                )
            ).root
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val chatId = list[position]
        // A new BackupImageView is made on every bind, since the recycled row only supplies the
        // layoutImage container.
        val u = BackupImageView(context)
        val user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(chatId)
        val avatarDrawable = AvatarDrawable()
        avatarDrawable.setTextSize(AndroidUtilities.dp(12f))
        u.setOrientation(0, true)
        u.setRoundRadius(AndroidUtilities.dp(12f))
        if (user != null) {
            avatarDrawable.setInfo(user)
            u.setForUserOrChat(user, avatarDrawable)
        } else {
            // Ids without a matching user are negated chat ids
            val chat =
                MessagesController.getInstance(UserConfig.selectedAccount).getChat(-chatId)
            avatarDrawable.setInfo(chat)
            u.setForUserOrChat(chat, avatarDrawable)
        }
        val layoutImage = holder.itemView.findViewById<ViewGroup>(R.id.layoutImage)
        // Recycled rows still hold their previous avatar, so the container is emptied before the
        // new 30x30 centered view goes in; without this avatars would pile up.
        layoutImage.removeAllViews()
        layoutImage.addView(u, LayoutHelper.createFrame(30, 30, Gravity.CENTER))
    }

    override fun getItemCount(): Int = list.size

    override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean = true
}
