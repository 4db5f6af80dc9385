/*
 * Lists the ids picked for a voice call, and each row shows an avatar, a name and a remove
 * control. Each id is looked up as a user first and otherwise as a chat under its negated id. A
 * tap on a row's tvRemove view reports that row's position to the listener. The adapter reads the
 * list given to its constructor and never changes it.
 */
package org.calnelor.ui.group.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calnelor.aim.R
import java.util.concurrent.CopyOnWriteArrayList
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.MessagesController
import org.calnelor.messenger.UserConfig
import org.calnelor.messenger.UserObject
import org.calnelor.messenger.databinding.ItemVoipSelectUserBinding
import org.calnelor.ui.ActionBar.SimpleTextView
import org.calnelor.ui.Components.AvatarDrawable
import org.calnelor.ui.Components.BackupImageView
import org.calnelor.ui.Components.RecyclerListView

class VoipAddUserAdapter(
    val context: Context,
    val currentAccount: Int,
    val list: CopyOnWriteArrayList<Int>
) : RecyclerListView.SelectionAdapter() {
    /**
     * Nullable, so remove taps made before a listener is set do nothing.
     */
    var listener: RecyclerListView.OnItemClickListener? = null

    fun setOnClickListener(listener: RecyclerListView.OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding = ItemVoipSelectUserBinding.inflate(LayoutInflater.from(context))
        val view = binding.root
        return RecyclerListView.Holder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val uid = list[position]
        var id = uid
        // The lookup uses UserConfig.selectedAccount rather than the currentAccount property.
        val user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(uid)
        val imageView = BackupImageView(context)
        val tvName = holder.itemView.findViewById<SimpleTextView>(R.id.name)
        tvName.setTextSize(15)
        tvName.setGravity(Gravity.LEFT)
        // The rounding is set on the image receiver, not on the view.
        imageView.imageReceiver.setRoundRadius(AndroidUtilities.dp(12f))
        if (user == null) {
            // Chats are stored under the negated id
            val chat = MessagesController.getInstance(UserConfig.selectedAccount).getChat(-id)
            val assetAvatar = AvatarDrawable()
            assetAvatar.setInfo(chat)
            imageView.setForUserOrChat(chat, assetAvatar)
            val title = chat.title
            // For a chat row the name is the chat title.
            tvName.setText(title)
        } else {
            // The nickname spannable is flattened to a plain string, and the user is passed to
            // setText along with it.
            val fullName = UserObject.generateNickNameSpannable(user).toString()
            val assetAvatar = AvatarDrawable(user)
            imageView.setForUserOrChat(user, assetAvatar)
            tvName.setText(fullName, user)
        }
        val layoutImage = holder.itemView.findViewById<ViewGroup>(R.id.layoutImage)
        // Clearing the container first stops a recycled row from keeping an avatar from its
        // previous bind.
        layoutImage.removeAllViews()
        layoutImage.addView(imageView)
        // The click handler is replaced on every bind and sends the position this row was bound
        // with.
        holder.itemView.findViewById<View>(R.id.tvRemove).setOnClickListener {
            listener?.onItemClick(it, position)
        }
    }

    override fun getItemCount(): Int {
        // Reads the constructor list directly, so its size sets the row count.
        return list.size
    }

    override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
        return true
    }
}
