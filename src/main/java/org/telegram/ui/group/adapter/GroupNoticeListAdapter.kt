/*
 * Lists a group's pinned messages as GroupNoticeCell rows, or a single full-size empty stub when
 * there are none. setNewData rebuilds the list in the order of pinnedMessageIds, looking each id
 * up in the map, and updateCurrentChat swaps the chat handed to every cell; both redraw
 * everything. setCellListener must be called before any message row is bound.
 */
package org.telegram.ui.group.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.telegram.messenger.MessageObject
import org.telegram.tgnet.TLRPC
import org.telegram.ui.Cells.GroupNoticeCell
import org.telegram.ui.Components.RecyclerListView
import org.telegram.ui.tools.utils.ViewUtils

class GroupNoticeListAdapter(
    val context: Context,
    var currentChat: TLRPC.Chat?
) : RecyclerListView.FastScrollAdapter() {

    private var messageObjects = ArrayList<MessageObject>()

    @SuppressLint("NotifyDataSetChanged")
    fun setNewData(
        pinnedMessageIds: ArrayList<Int>,
        pinnedMessageObjects: HashMap<Int, MessageObject>
    ) {
        messageObjects.clear()
        if (pinnedMessageIds.isNotEmpty()) {
            for (id in pinnedMessageIds) {
                val msg = pinnedMessageObjects[id]
                // Ids with no entry in the map are skipped, so the row count can fall below
                // pinnedMessageIds.size.
                if (msg != null) {
                    val m = MessageObject(msg.currentAccount, msg.messageOwner, true, false)
                    // The copy takes over the source's reply object and file-existence flags, so
                    // the cell reads them from the new object.
                    m.replyMessageObject = msg.replyMessageObject
                    m.mediaExists = msg.mediaExists
                    m.attachPathExists = msg.attachPathExists
                    messageObjects.add(m)
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * The type depends only on emptiness: with no messages the single row at position 0 is the
     * stub (0), otherwise every row is a message (1).
     */
    override fun getItemViewType(position: Int): Int {
        if (messageObjects.size == 0) return 0
        return 1
    }

    /**
     * Read in onBindViewHolder; binding a message row before setCellListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: GroupNoticeCell.GroupNoticeListener
    fun setCellListener(listener: GroupNoticeCell.GroupNoticeListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = if (viewType == 0) {
            ViewUtils.createEmptyStubView(context, -4)
                .apply { layoutParams = RecyclerView.LayoutParams(-1, -1) }
        } else {
            GroupNoticeCell(context)
        }
        return RecyclerListView.Holder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == 0) return
        val cell = holder.itemView as GroupNoticeCell
        val messageObject = messageObjects[position]
        cell.setGroupNoticeInfo(messageObject, listener)
        cell.setCurrentChat(currentChat)
    }

    override fun getItemCount(): Int {
        // Never zero, so the empty stub always gets a row.
        return if (messageObjects.size == 0) 1 else messageObjects.size
    }

    override fun getPositionForScrollProgress(progress: Float): Int {
        // With 10 rows and progress 0.35, 3.5 truncates to row 3.
        return (getItemCount() * progress).toInt()
    }

    override fun getLetter(position: Int): String? {
        return null
    }

    override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
        return true
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateCurrentChat(currentChat: TLRPC.Chat) {
        this.currentChat = currentChat
        notifyDataSetChanged()
    }
}
