/*
 * Shows a group's pinned messages as GroupNoticeCell rows, or one full-size empty stub row when
 * there are none. setNewData rebuilds the row list from the pinned ids and their message map.
 * setCellListener must run before any message row is bound, because the listener field is
 * lateinit. updateCurrentChat replaces the chat that each cell receives and rebinds every row.
 */
package org.calnelor.ui.group.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.calnelor.messenger.MessageObject
import org.calnelor.ui.Cells.GroupNoticeCell
import org.calnelor.ui.Components.RecyclerListView
import org.calnelor.ui.tools.utils.ViewUtils
import org.calnelor.yknet.TLRPC

class GroupNoticeListAdapter(val context: Context, var currentChat: TLRPC.Chat?) : RecyclerListView.FastScrollAdapter() {
    /**
     * Binding a message row before setCellListener throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: GroupNoticeCell.GroupNoticeListener
    private var messageObjects = ArrayList<MessageObject>()

    override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
        return true
    }

    override fun getItemCount(): Int {
        // With no messages the count is still 1, so the empty stub row has a slot.
        return if (messageObjects.size == 0) {
            1
        } else {
            messageObjects.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = if (viewType == 0) {
            val view = ViewUtils.createEmptyStubView(context, -4)
            // MATCH_PARENT height lets the stub fill the whole list area.
            view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
            view
        } else {
            val cell = GroupNoticeCell(context)
            cell.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            cell
        }
        return RecyclerListView.Holder(v)
    }

    override fun getItemViewType(position: Int): Int {
        // The type ignores position and depends only on emptiness: 0 for the single stub, 1 for
        // every message row.
        if (messageObjects.size == 0) {
            return 0
        }
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The stub row has no data to bind.
        if (getItemViewType(position) == 0) return
        val cell = holder.itemView as GroupNoticeCell
        val messageObject = messageObjects[position]
        cell.setGroupNoticeInfo(messageObject, listener)
        cell.setCurrentChat(currentChat)
    }

    override fun getPositionForScrollProgress(progress: Float): Int {
        // Truncates toward zero, for example itemCount 10 and progress 0.55 give position 5.
        return (itemCount * progress).toInt()
    }

    override fun getLetter(position: Int): String? {
        // Null means no letter is shown for any position.
        return null
    }

    fun setNewData(
        pinnedMessageIds: ArrayList<Int>,
        pinnedMessageObjects: HashMap<Int, MessageObject>
    ) {
        // The list is cleared first, so rows from earlier data never survive a refresh.
        messageObjects.clear()
        if (pinnedMessageIds.isNotEmpty()) {
            // Row order follows pinnedMessageIds, and ids with no entry in the map are skipped.
            for (i in 0 until pinnedMessageIds.size) {
                val messageId: Int = pinnedMessageIds[i]
                val messageObject = pinnedMessageObjects[messageId]
                if (messageObject != null) {
                    // A new MessageObject is built from the same messageOwner, and the reply and
                    // media-state fields are then copied over by hand.
                    val newMessageObject = MessageObject(messageObject.currentAccount, messageObject.messageOwner, true, false)
                    newMessageObject.replyMessageObject = messageObject.replyMessageObject
                    newMessageObject.mediaExists = messageObject.mediaExists
                    newMessageObject.attachPathExists = messageObject.attachPathExists
                    messageObjects.add(newMessageObject)
                }

            }
        }

        // The whole list is refreshed, which also switches between the stub row and message rows.
        notifyDataSetChanged()
    }

    fun setCellListener(listener: GroupNoticeCell.GroupNoticeListener) {
        this.listener = listener
    }

    fun updateCurrentChat(currentChat: TLRPC.Chat) {
        this.currentChat = currentChat
        // A full refresh makes onBindViewHolder pass the new chat to every visible cell.
        notifyDataSetChanged()
    }
}
