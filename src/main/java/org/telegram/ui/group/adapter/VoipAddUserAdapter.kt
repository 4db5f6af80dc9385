/*
 * Binds each id in the shared list to a row with an avatar, a name and a remove control. Ids
 * resolve as users first and otherwise as chats under the negated id, always through the selected
 * account. Tapping remove only forwards the row's view and position to listener; the owner must
 * change the list and call notifyDataSetChanged itself, as VoipUserListDialog does.
 */
package org.telegram.ui.group.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calnelor.aim.R
import java.util.concurrent.CopyOnWriteArrayList
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.MessagesController
import org.telegram.messenger.UserConfig
import org.telegram.messenger.UserObject
import org.telegram.messenger.databinding.ItemVoipSelectUserBinding
import org.telegram.ui.ActionBar.SimpleTextView
import org.telegram.ui.Components.AvatarDrawable
import org.telegram.ui.Components.BackupImageView
import org.telegram.ui.Components.RecyclerListView

class VoipAddUserAdapter(
    val context: Context,
    val currentAccount: Int,
    val list: CopyOnWriteArrayList<Int>
) : RecyclerListView.SelectionAdapter() {

    /**
     * Null means remove taps are ignored.
     */
    var listener: RecyclerListView.OnItemClickListener? = null

    fun setOnClickListener(listener: RecyclerListView.OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecyclerListView.Holder(
            ItemVoipSelectUserBinding.inflate(
                LayoutInflater.from(
                    context
                )
            ).root
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val chatId = list[position]
        val user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(chatId)
        val imageAvatar = BackupImageView(context)
        val textViewName = holder.itemView.findViewById<SimpleTextView>(R.id.name)
        textViewName.setTextSize(15)
        textViewName.setGravity(Gravity.LEFT)
        imageAvatar.imageReceiver.setRoundRadius(AndroidUtilities.dp(12f))
        val name: String
        if (user == null) {
            // Ids without a matching user are negated chat ids
            val chat =
                MessagesController.getInstance(UserConfig.selectedAccount).getChat(-chatId)
            val chatAvatarDrawable = AvatarDrawable()
            chatAvatarDrawable.setInfo(chat)
            imageAvatar.setForUserOrChat(chat, chatAvatarDrawable)
            // Chats show their title as plain text.
            name = chat.title
            textViewName.setText(name)
        } else {
            // Users show a nickname spannable flattened to a String, and setText also receives the
            // user object.
            name = user.let { UserObject.generateNickNameSpannable(it).toString() }
            imageAvatar.setForUserOrChat(user, AvatarDrawable(user))
            textViewName.setText(name, user)
        }
        val layoutImage = holder.itemView.findViewById<ViewGroup>(R.id.layoutImage)
        // The recycled row's container is cleared so a rebind doesn't stack a second avatar.
        layoutImage.removeAllViews()
        layoutImage.addView(imageAvatar)
        holder.itemView.findViewById<View>(R.id.tvRemove).setOnClickListener {
            // position is captured at bind time, so it is only right while the list is unchanged
            // since the last rebind; after removing row 0 without a refresh, the old row 2 would
            // still report 2.
            listener?.onItemClick(it, position)
        }
    }

    override fun getItemCount(): Int = list.size

    override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
        return true
    }
}
