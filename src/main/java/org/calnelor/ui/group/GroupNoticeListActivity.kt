/*
 * Shows a chat's pinned group notices in a vertical list, plus a floating add button that opens
 * EditGroupNoticeActivity for users who can pin messages. The caller assigns pinnedMessageIds and
 * pinnedMessageObjects before the view is built. After that, NotificationCenter events replace or
 * clear them and push them to GroupNoticeListAdapter. Observers are added in onFragmentCreate and
 * removed in onFragmentDestroy. createView must run before any event reaches the adapter, because
 * the lazy adapter and button read the context that createView stores. Rights and interface
 * updates refresh currentChat and pass it through updateCurrentChatPermission, which toggles the
 * button and hands the chat to the adapter.
 */
package org.calnelor.ui.group

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calnelor.aim.R

import org.calnelor.messenger.ChatObject
import org.calnelor.messenger.LocaleController
import org.calnelor.messenger.MessageObject
import org.calnelor.messenger.NotificationCenter
import org.calnelor.ui.ActionBar.ActionBar
import org.calnelor.ui.ActionBar.BaseFragment
import org.calnelor.ui.Cells.GroupNoticeCell
import org.calnelor.ui.ChatActivity
import org.calnelor.ui.Components.LayoutHelper
import org.calnelor.ui.Components.RecyclerListView
import org.calnelor.ui.group.adapter.GroupNoticeListAdapter
import org.calnelor.utils.ClickUtil
import org.calnelor.utils.ToastUtils
import org.calnelor.yknet.TLRPC

class GroupNoticeListActivity(
    val chatActivity: ChatActivity,
    var currentChat: TLRPC.Chat,
    var listener: GroupNoticeCell.GroupNoticeListener
) : BaseFragment(), NotificationCenter.NotificationCenterDelegate {
    /**
     * Set in onFragmentCreate to the negated chat id, used to filter incoming notifications and
     * handed to the editor.
     */
    private var dialogId: Long = 0
    /**
     * Only forwarded to EditGroupNoticeActivity when the add button is tapped.
     */
    var mergeDialogId: Long = 0
    /**
     * Lazy, so it is built on first use with the context saved in createView; reading it earlier
     * touches the uninitialized lateinit context and throws.
     */
    private val addGroupNoticeImg by lazy { ImageView(context) }
    private val adapter by lazy {
        GroupNoticeListAdapter(context, currentChat)
    }
    /**
     * Must be assigned by the caller before createView, which hands both collections to the
     * adapter; replaced wholesale on refreshGroupNoticeList and emptied in place on
     * historyCleared.
     */
    lateinit var pinnedMessageIds: ArrayList<Int>
    lateinit var pinnedMessageObjects: HashMap<Int, MessageObject>
    private lateinit var context: Context
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.messagesDidLoad) {
        } else if (id == NotificationCenter.refreshGroupNoticeList) {
            // Events for other dialogs are ignored; for this one the new id list and the
            // id-to-message map replace the held ones and go to the adapter.
            val did = args[0] as Long
            if (did == dialogId) {
                pinnedMessageIds= args[1] as ArrayList<Int>;
                pinnedMessageObjects= args[2] as HashMap<Int, MessageObject>;
                adapter.setNewData(pinnedMessageIds, pinnedMessageObjects)

            }
        } else if (id == NotificationCenter.encryptedChatUpdated) {
        } else if (id == NotificationCenter.channelRightsUpdated) {
            // Only a rights change for the same chat id is applied; the stored chat is swapped and
            // the button visibility is re-evaluated.
            val chat = args[0] as TLRPC.Chat
            if (chat.id == currentChat.id) {
                currentChat = chat
                updateCurrentChatPermission(currentChat)
            }
        } else if (id == NotificationCenter.historyCleared) {
            val did = args[0] as Long
            if (did == dialogId) {
                // Clears the existing instances rather than replacing them, so any other holder of
                // these same collections also sees them empty.
                pinnedMessageIds.clear()
                pinnedMessageObjects.clear()
                adapter.setNewData(pinnedMessageIds, pinnedMessageObjects)
            }
        } else if (id == NotificationCenter.updateInterfaces) {
            val updateMask = args[0] as Int
            val infoChanged = updateMask and 2 != 0 || updateMask and 1 != 0 || updateMask and 4 != 0
            // Only the listed mask bits trigger a refresh: for example, a mask of 8 refreshes,
            // while a mask of 2 does not.
            if (updateMask and 8192 != 0 || updateMask and 8 != 0 || updateMask and 0x10 != 0 || updateMask and 0x20 != 0 || updateMask and 4 != 0) {
                // If the controller has no entry for the id, the held chat is kept and its
                // permissions are re-evaluated anyway.
                var newChat = messagesController.getChat(currentChat.id)
                if (newChat != null) {
                    currentChat = newChat
                } else {
                    newChat = currentChat
                }
                updateCurrentChatPermission(newChat)
            }
        }
    }

    override fun onFragmentCreate(): Boolean {
        // For chat id 42 this gives -42, the value compared against the dialog id carried by
        // notifications.
        dialogId=-currentChat.id.toLong()
        notificationCenter.addObserver(this, NotificationCenter.messagesDidLoad)
        notificationCenter.addObserver(this, NotificationCenter.refreshGroupNoticeList)
        notificationCenter.addObserver(this, NotificationCenter.encryptedChatUpdated)
        notificationCenter.addObserver(this, NotificationCenter.channelRightsUpdated)
        notificationCenter.addObserver(this, NotificationCenter.historyCleared)
        notificationCenter.addObserver(this, NotificationCenter.updateInterfaces)
        return super.onFragmentCreate()
    }

    private fun getChatListView(): RecyclerListView {
        val recyclerListView = RecyclerListView(context)
        recyclerListView.isNestedScrollingEnabled = false
        recyclerListView.isVerticalScrollBarEnabled = true
        recyclerListView.setDisableHighlightState(true)
        recyclerListView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        recyclerListView.adapter = adapter
        recyclerListView.setFitsSystemWindows(true)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerListView.layoutManager = linearLayoutManager
        return recyclerListView
    }

    override fun createView(context: Context): View {
        // Stored first because the lazy adapter and button, created by the calls below, read this
        // field.
        this.context = context
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.formatString("groupNoticeListTitle",R.string.groupNoticeListTitle))
        val frameLayout = FrameLayout(context)
        frameLayout.addView(getChatListView(), LayoutHelper.createFrame(-1, -1f))
        addGroupNoticeImg.setImageResource(R.drawable.icon_add_group_notice)
        // The add button floats over the list at the bottom right, 15 and 20 in from the edges.
        frameLayout.addView(addGroupNoticeImg, LayoutHelper.createFrame(-2, -2f, Gravity.RIGHT or Gravity.BOTTOM,0f,0f,15f,20f))
        // Initial visibility comes from the chat passed in; later changes go through
        // updateCurrentChatPermission.
        if (ChatObject.canPinMessages(currentChat)){
            addGroupNoticeImg.visibility=View.VISIBLE;
        }else{
            addGroupNoticeImg.visibility=View.GONE;
        }
        fragmentView = frameLayout
        initListener()
        // Reads the lateinit collections, so the caller must have assigned them before the view is
        // created.
        adapter.setNewData(pinnedMessageIds, pinnedMessageObjects)
        adapter.setCellListener(listener)
        return fragmentView
    }

    private fun initListener() {
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // Id -1 closes the screen; any other menu id is ignored.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        addGroupNoticeImg.setOnClickListener {
            // Clicks that ClickUtil.isFastClick flags are ignored.
            if (ClickUtil.isFastClick(addGroupNoticeImg)) {
                return@setOnClickListener
            }
            val editGroupNoticeActivity =
                EditGroupNoticeActivity(chatActivity,currentChat)
            // The editor receives both dialog ids held by this screen.
            editGroupNoticeActivity.dialog_id = dialogId
            editGroupNoticeActivity.mergeDialogId = mergeDialogId
            presentFragment(editGroupNoticeActivity, true)
        }
    }

    override fun onFragmentDestroy() {
        // Removes the same six observers added in onFragmentCreate before the base teardown.
        notificationCenter.removeObserver(this, NotificationCenter.messagesDidLoad)
        notificationCenter.removeObserver(this, NotificationCenter.refreshGroupNoticeList)
        notificationCenter.removeObserver(this, NotificationCenter.encryptedChatUpdated)
        notificationCenter.removeObserver(this, NotificationCenter.channelRightsUpdated)
        notificationCenter.removeObserver(this, NotificationCenter.historyCleared)
        notificationCenter.removeObserver(this, NotificationCenter.updateInterfaces)
        super.onFragmentDestroy()
    }
    /**
     * Kicked is checked before left, and both hide the add button and show a toast; otherwise the
     * button shows only when pinning is allowed. The adapter receives the chat in every branch.
     * The parameter shadows the property, so callers pass the chat to apply.
     */
    private fun updateCurrentChatPermission(currentChat: TLRPC.Chat) {
        when {
            ChatObject.isKickedFromChat(currentChat) -> {
                addGroupNoticeImg.visibility= View.GONE;
                ToastUtils.showLong("YouWereKicked",R.string.YouWereKicked)
            }
            ChatObject.isLeftFromChat(currentChat) -> {
                addGroupNoticeImg.visibility= View.GONE;
                ToastUtils.showLong("YouLeft",R.string.YouLeft)
            }
            else -> {

                if (ChatObject.canPinMessages(currentChat)){
                    addGroupNoticeImg.visibility=View.VISIBLE;
                }else{
                    addGroupNoticeImg.visibility=View.GONE;
                }
            }
        }
        adapter.updateCurrentChat(currentChat);
    }
}
