/*
 * Runs a screen for writing or editing a pinned group notice: text with mentions and at most one
 * photo, sent through SendMessagesHelper. createView builds the editor and, when messageObject is
 * set, fills it from that existing message. The action bar's right text tag tracks the publish
 * state: 0 nothing to publish, 1 ready, 2 sending. A new notice is sent directly. An edit first
 * calls messagesController.pinMessage and sends only when a hasSyncPinMessage notification for
 * that message id arrives. Observers added in onFragmentCreate are removed in onFragmentDestroy,
 * and updateInterfaces refreshes a flag that blocks publishing after a kick or leave.
 */
package org.telegram.ui.group

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.Group

import java.util.ArrayList

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.ApplicationLoader
import org.telegram.messenger.ChatObject
import org.telegram.messenger.Emoji
import org.telegram.messenger.FileLoader
import org.telegram.messenger.FileLog
import org.telegram.messenger.ImageLocation
import org.telegram.messenger.LocaleController
import org.telegram.messenger.MediaController.PhotoEntry
import org.telegram.messenger.MessageObject
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.R
import org.telegram.messenger.SendMessagesHelper
import org.telegram.messenger.SendMessagesHelper.SendingMediaInfo
import org.telegram.tgnet.TLRPC.Chat
import org.telegram.tgnet.TLRPC.TL_fileLocationUnavailable
import org.telegram.tgnet.TLRPC.TL_photo
import org.telegram.tgnet.TLRPC.TL_photoSize
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.ChatActivity
import org.telegram.ui.Components.BackupImageView
import org.telegram.ui.Components.EditTextCaption
import org.telegram.ui.Components.ImageUpdater
import org.telegram.ui.dialog.AlertsCreator
import org.telegram.ui.dialog.PhotoPreviewerDialog
import org.telegram.ui.tools.utils.SoftKeyBoardListener
import org.telegram.ui.vm.GroupNoticeListViewModel
import org.telegram.ui.vm.GroupNoticesInterface
import org.telegram.utils.ClickUtil
import org.telegram.utils.ToastUtils

class EditGroupNoticeActivity(val chatActivity: ChatActivity, var currentChat: Chat) :
    BaseFragment(),
    GroupNoticesInterface,
    NotificationCenter.NotificationCenterDelegate {
    /**
     * Created in setImageUpdater, which runs at the end of createView. It is nullable so that
     * onFragmentDestroy, dismissDialogOnPause and the permission callback can run before it
     * exists.
     */
    private var imageUpdater: ImageUpdater? = null
    var dialog_id: Long = 0
    /**
     * Media picked in didSelectPhotos. makePhoto turns its path into a TL_photo only while photo
     * is still null.
     */
    var info: SendingMediaInfo? = null
    private var animatorSet: AnimatorSet? = null
    /**
     * Last text seen by the watcher, stored untrimmed. It lets the watcher skip callbacks whose
     * trimmed text equals the stored text.
     */
    private var lastTextInput: String? = null
    /**
     * Assigned first thing in createView. The lazy views and dialog below read it, so none of them
     * may be touched before createView runs.
     */
    private lateinit var context: Context
    private var mentionListAnimation: AnimatorSet? = null
    /**
     * Set by the global layout listener when the visible window frame starts at top 0.
     * keyBoardShow moves the bottom bar above the keyboard only when it is true.
     */
    private var isSamsung: Boolean = false
    /**
     * Photo attached to the notice. It comes from the edited message, from makePhoto building it
     * out of info, or is null after the image is cancelled. didSelectPhotos clears it so a new
     * pick replaces the old photo.
     */
    var photo: TL_photo? = null
    var mergeDialogId: Long = 0
    private val photoViewerDialog: PhotoPreviewerDialog by lazy {
        PhotoPreviewerDialog(context, true)
    }
    var photoEntry: PhotoEntry? = null
    /**
     * When non-null, the screen edits this existing message instead of creating a notice. This
     * changes the title, the prefilled text and image, and the publish path.
     */
    var messageObject: MessageObject? = null
    var participantsCount = 0
    /**
     * Recomputed on every matching updateInterfaces notification and checked before publishing.
     * The string holds the toast text shown when publishing is blocked.
     */
    private var forbiddenGroupNotice = false
    private var forbiddenGroupNoticeString = ""

    private val editGroupNoticeView: View by lazy {
        LayoutInflater.from(context).inflate(com.calnelor.aim.R.layout.layout_group_notice_edit, null)
    }

    /**
     * Reused buffer for getLocationInWindow, so each sent chunk does not allocate a new array.
     */
    private val location: IntArray = IntArray(2)

    /**
     * Built on first access with the dialog_id current at that moment, so dialog_id must be set
     * before initView in createView touches it.
     */
    private val groupNoticeListViewModel by lazy {
        GroupNoticeListViewModel(
            context,
            this,
            dialog_id
        )
    }

    private val pinnedMessageImageView by lazy {
        BackupImageView(context)
    }

    val messageEditText: EditTextCaption by lazy {
        EditTextCaption(parentActivity)
    }

    /**
     * Handles three notifications. Each acts only when args[0] equals this screen's dialog_id.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.makeNewGroupNoticeFailed) {
            val did = args[0] as Long
            if (dialog_id == did) {
                // In the failure notification, args[2] marks an edit rather than a new notice and
                // args[3] carries a status code. Only status 400 is handled here: the screen
                // closes 1500 ms later while the matching toast is shown.
                val statusCode = args[3]
                if (statusCode is Int && 400 == statusCode) {
                    AndroidUtilities.runOnUIThread({ intentToChatActivity() }, 1500)
                    val isModify = args[2] as Boolean
                    if (isModify) {
                        ToastUtils.showShort(
                            "modifyFailedBecauseOfNotExist",
                            com.calnelor.aim.R.string.modifyFailedBecauseOfNotExist
                        )
                    } else {
                        ToastUtils.showShort(
                            "groupNoticePublishFailed",
                            com.calnelor.aim.R.string.groupNoticePublishFailed
                        )
                    }
                }
            }
        } else if (id == NotificationCenter.hasSyncPinMessage) {
            val did = args[0] as Long
            if (dialog_id == did) {
                // args[1] lists the message ids and args[2] marks an unpin. Only updates carrying
                // exactly one id are handled.
                val mids = args[1] as ArrayList<*>?
                if (mids == null) return
                if (mids.size != 1) return
                val isUnpin = args[2] as Boolean
                if (isUnpin) {
                    intentToChatActivity()
                } else {
                    // A pin of the message being edited completes the edit flow started by the
                    // publish button: the new content is sent only now.
                    if (messageObject != null && mids[0] is Int && messageObject!!.id == mids[0]) {
                        sendMessage()
                    }
                }
            }
        } else if (id == NotificationCenter.updateInterfaces) {
            val mask = args[0] as Int
            // Any of these mask bits triggers a fresh membership check; other masks leave the
            // forbidden flag as it was.
            if (mask and 0x2000 != 0 || mask and 8 != 0
                || mask and 0x10 != 0 || mask and 0x20 != 0
                || mask and 4 != 0
            ) {
                // Prefers the cached chat and keeps it as currentChat. If the cache has none, the
                // held chat is checked instead.
                var newChat: Chat? = messagesController.getChat(currentChat.id)
                if (newChat != null) {
                    currentChat = newChat
                } else {
                    newChat = currentChat
                }
                // A kick is checked before a leave, so a kicked user gets the kick message. In any
                // other state the block is lifted.
                if (ChatObject.isKickedFromChat(newChat)) {
                    forbiddenGroupNotice = true
                    forbiddenGroupNoticeString =
                        LocaleController.getString("YouWereKicked", com.calnelor.aim.R.string.YouWereKicked)
                } else if (ChatObject.isLeftFromChat(newChat)) {
                    forbiddenGroupNotice = true
                    forbiddenGroupNoticeString = LocaleController.getString("YouLeft", com.calnelor.aim.R.string.YouLeft)
                } else {
                    forbiddenGroupNotice = false
                    forbiddenGroupNoticeString = ""
                }
            }
        }
    }

    private fun intentToChatActivity() {
        finishFragment()
    }

    override fun onFragmentCreate(): Boolean {
        // Each observer added here has a matching removeObserver in onFragmentDestroy, with the
        // same id.
        notificationCenter.addObserver(this, NotificationCenter.hasSyncPinMessage)
        notificationCenter.addObserver(this, NotificationCenter.makeNewGroupNoticeFailed)
        notificationCenter.addObserver(this, NotificationCenter.messagesDidLoad)
        notificationCenter.addObserver(this, NotificationCenter.updateInterfaces)
        return super.onFragmentCreate()
    }

    override fun createView(context: Context): View {
        // Must come first, because the lazy editGroupNoticeView, image view and dialog all inflate
        // or construct with this context.
        this.context = context
        actionBar.setBackButtonImage(com.calnelor.aim.R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setTitle(LocaleController.formatString("createGroupNotice", com.calnelor.aim.R.string.createGroupNotice))
        val vRoot = FrameLayout(context)
        editGroupNoticeView.findViewById<FrameLayout>(R.id.fEditGroupNotice)
            .addView(messageEditText.setStyleFor("editGroupNotice", parentActivity.window.decorView))
        editGroupNoticeView.findViewById<FrameLayout>(R.id.fImage).addView(pinnedMessageImageView)

        messageEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // The stored text is compared with the trimmed new text. For example, after "ab"
                // is stored, typing "ab " trims to "ab", so the callback returns before the button
                // state or the mention search change.
                if (TextUtils.equals(lastTextInput, text?.trim())) return
                // Text that trims to a single newline resets the stored text to empty. The button
                // state and mention search are left unchanged.
                if ("\n" == text?.trim()) {
                    lastTextInput = ""
                    return
                }
                lastTextInput = text?.toString()
                if (TextUtils.isEmpty(lastTextInput)) {
                    // Empty text can still be published when a photo is attached, whether it came
                    // from info or from photo.
                    switchRightText(if (info != null || photo != null) 1 else 0)
                } else {
                    switchRightText(1)
                }
                lastTextInput?.let {
                    // Mention search runs on the full current text at the cursor position, so the
                    // list follows what is typed.
                    groupNoticeListViewModel.mentionsAdapter.searchUsernameOrHashtag(
                        it, messageEditText.selectionStart, chatActivity.messages, true, false
                    )
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        vRoot.addView(editGroupNoticeView)
        MessageObject.fixMentionSpanChange(messageEditText, "EditGroupNoticeActivity")
        fragmentView = vRoot
        messageObject?.let {
            actionBar.setTitle(LocaleController.formatString("updateGroupNotice", com.calnelor.aim.R.string.updateGroupNotice))
            if (it.isPhoto) {
                editGroupNoticeView.findViewById<Group>(R.id.groupImg).visibility = View.VISIBLE
                // Picks the thumbnail: photoThumbs2 nearest 320dp first. Otherwise it uses
                // photoThumbs, at the full photo size if the media is downloaded or at 320dp if
                // not.
                var photoSize = FileLoader.getClosestPhotoSizeWithSize(it.photoThumbs2, AndroidUtilities.dp(320f))
                if (photoSize == null) {
                    if (it.mediaExists) {
                        photoSize = FileLoader.getClosestPhotoSizeWithSize(it.photoThumbs, AndroidUtilities.getPhotoSize())
                        if (photoSize != null) {
                            val size = photoSize.size
                        }
                    } else {
                        photoSize = FileLoader.getClosestPhotoSizeWithSize(it.photoThumbs, AndroidUtilities.dp(320f))
                    }
                }
                pinnedMessageImageView.setImage(
                    ImageLocation.getForObject(photoSize, it.photoThumbsObject),
                    null,
                    null,
                    it.pathThumb,
                    it
                )
                messageEditText.setText(it.caption)
                // Keeps the edited message's photo so makePhoto reuses it instead of building a
                // new one. The cast expects a TL_photo.
                it.messageOwner?.media?.photo?.let {
                    photo = it as TL_photo
                }
            } else {
                messageEditText.setText(it.messageText)
            }
            // Puts the cursor after the prefilled text.
            messageEditText.setSelection(messageEditText.length())
        }
        initView()
        initListener()
        setImageUpdater()
        openKeyboard()
        return fragmentView
    }

    fun openKeyboard() {
        // The focus request and keyboard open run 200 ms after createView returns.
        messageEditText.postDelayed(Runnable {
            messageEditText.requestFocus()
            AndroidUtilities.showKeyboard(messageEditText)
        }, 200)
    }

    /**
     * The tag is what onItemClick reads: tag 2 blocks further publish taps. Type 0 clears the
     * label, and types 1 and 2 show different labels.
     */
    private fun switchRightText(type: Int) {
        actionBar.setRightTextTag(type)
        when (type) {
            0 -> {
                actionBar.setRightText(
                    null,
                    Theme.getColor("actionBarDefaultTitleWhite"),
                    com.calnelor.aim.R.drawable.bg_blue_corner_6
                )
            }

            1 -> {
                actionBar.setRightText(
                    "发布",
                    Theme.getColor("actionBarDefaultTitleWhite"),
                    com.calnelor.aim.R.drawable.bg_blue_corner_6
                )
            }

            2 -> {
                actionBar.setRightText(
                    "发布中",
                    Theme.getColor("actionBarDefaultTitleWhite"),
                    com.calnelor.aim.R.drawable.bg_blue_corner_6
                )
            }

            else -> {}
        }
    }

    private fun initView() {
        groupNoticeListViewModel.mentionListView = groupNoticeListViewModel.initMentionListView()
        editGroupNoticeView.findViewById<FrameLayout>(R.id.vMention).addView(
            groupNoticeListViewModel.mentionListView
        )
        groupNoticeListViewModel.mentionsAdapter.setChatInfo(chatActivity.getChatInfo())
        // Usernames are requested only when chatActivity has a current chat; without one, the bots
        // count is forced to 1.
        groupNoticeListViewModel.mentionsAdapter.setNeedUsernames(chatActivity.getCurrentChat() != null)
        groupNoticeListViewModel.mentionsAdapter.setNeedBotContext(true)
        groupNoticeListViewModel.mentionsAdapter.setBotsCount(if (chatActivity.getCurrentChat() != null) chatActivity.getBotsCount() else 1)
    }

    private fun cancelAnimatorSet() {
        if (null != animatorSet) {
            animatorSet!!.cancel()
            animatorSet = null
        }
    }

    private fun hideKeyBoard() {
        AndroidUtilities.hideKeyboard(messageEditText)
        editGroupNoticeView.findViewById<FrameLayout>(R.id.vMention).visibility = View.GONE
    }

    private fun initListener() {
        groupNoticeListViewModel.initListener()
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                when (id) {
                    -1 -> {
                        hideKeyBoard()
                        finishFragment()
                    }

                    -2 -> {
                        // The publish item runs its checks in this order: ban, kick or leave, send
                        // already in progress, repeated tap within 1000 ms, network. The first
                        // check that fails ends the handler.
                        if (ChatObject.isBanned(currentChat)) {
                            if (null != currentChat.default_banned_rights && currentChat.default_banned_rights.send_messages) {
                                ToastUtils.showShort(
                                    "GlobalSendMessageRestricted",
                                    com.calnelor.aim.R.string.GlobalSendMessageRestricted
                                )
                            } else if (ChatObject.isBannedForever(currentChat.banned_rights)) {
                                ToastUtils.showShort(
                                    "SendMessageRestrictedForever",
                                    com.calnelor.aim.R.string.SendMessageRestrictedForever
                                )
                            } else {
                                // The remaining ban case shows the ban's end date.
                                ToastUtils.makeText(context, "您已被管理员禁言至" + LocaleController.formatDateForBan(currentChat.banned_rights.until_date))
                            }
                            return
                        }
                        if (forbiddenGroupNotice) {
                            ToastUtils.makeText(context, forbiddenGroupNoticeString)
                            return
                        }
                        if (actionBar.rightTextTag == 2) return
                        if (ClickUtil.isFastClick(id, 1000)) {
                            return
                        }
                        if (!ApplicationLoader.isNetworkOnline()) {
                            ToastUtils.showShort("NoNetworkTips", com.calnelor.aim.R.string.NoNetworkTips)
                            // When offline, the toast is shown and the screen closes rather than
                            // waiting.
                            intentToChatActivity()
                            return
                        }
                        hideKeyBoard()
                        // The tag goes to 2 before sending. sendMessageInternal sets it back to 1
                        // on the too-long text path.
                        switchRightText(2)
                        // A new notice is sent at once. An edit pins the existing message and is
                        // sent later from the hasSyncPinMessage branch.
                        if(messageObject == null) {
                            sendMessage()
                        } else {
                            messagesController.pinMessage(
                                messageObject!!.dialogId,
                                messageObject!!.id,
                                true,
                                false,
                                false,
                                true
                            )
                        }
                    }

                    else -> {}
                }
            }
        })
        SoftKeyBoardListener.setListener(
            parentActivity,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                    AndroidUtilities.runOnUIThread(Runnable {
                        if (isSamsung) {
                            val layoutParams =
                                editGroupNoticeView.findViewById<LinearLayout>(R.id.llBottom)
                                    .layoutParams
                            val lp = layoutParams as RelativeLayout.LayoutParams
                            // The bottom bar sits above the keyboard, less the navigation bar. For
                            // example, a 900 px keyboard and a 126 px navigation bar give a 774 px
                            // bottom margin.
                            lp.setMargins(0, 0, 0, height - AndroidUtilities.getNavigationBarHeight())
                            editGroupNoticeView.findViewById<LinearLayout>(R.id.llBottom)
                                .layoutParams = lp
                        }
                        switchBottomVisible(true)
                    }, 100)
                }

                override fun keyBoardHide(height: Int) {
                    // Hiding the keyboard also hides the bottom bar, its line and the mention
                    // panel.
                    switchBottomVisible(false)
                }
            }
        )

        editGroupNoticeView.findViewById<RelativeLayout>(R.id.rlRoot)
            .getViewTreeObserver()
            .addOnGlobalLayoutListener {
                val r = Rect()
                editGroupNoticeView.findViewById<RelativeLayout>(R.id.rlRoot)
                    .getWindowVisibleDisplayFrame(r)
                val screenHeight =
                    editGroupNoticeView.findViewById<RelativeLayout>(R.id.rlRoot)
                        .getRootView()
                        .getHeight()
                val heightDifference = screenHeight - (r.bottom - r.top)
                isSamsung = r.top == 0
            }

        editGroupNoticeView.findViewById<ImageButton>(R.id.ibImportImage)
            .setOnClickListener { imageUpdater!!.openMenu(false, null, null) }
        editGroupNoticeView.findViewById<ImageButton>(R.id.ibAtSomeone).setOnClickListener {
            // Toggles the mention panel. Opening it starts a search as if "@" had been typed at
            // the cursor.
            if (editGroupNoticeView.findViewById<FrameLayout>(R.id.vMention).visibility == View.VISIBLE) {
                editGroupNoticeView.findViewById<FrameLayout>(R.id.vMention).visibility = View.GONE
            } else {
                groupNoticeListViewModel.mentionsAdapter.searchUsernameOrHashtag("@", messageEditText.selectionStart, chatActivity.messages, true, false)
                editGroupNoticeView.findViewById<FrameLayout>(R.id.vMention).visibility = View.VISIBLE
            }
        }

        editGroupNoticeView.findViewById<ImageButton>(R.id.ibHideKeyboard).setOnClickListener {
            hideKeyBoard()
        }
        editGroupNoticeView.findViewById<ImageButton>(R.id.ibCancelImport).setOnClickListener {
            // Clears all three image fields together. The publish state then depends only on
            // whether the trimmed text is non-empty.
            editGroupNoticeView.findViewById<Group>(R.id.groupImg).visibility = View.GONE
            info = null
            photo = null
            photoEntry = null
            switchRightText(if (!TextUtils.isEmpty(messageEditText.text?.trim())) 1 else 0)
        }
        pinnedMessageImageView.setOnClickListener {
            // Previews whichever image source is set: the picked media, its entry, or the edited
            // message.
            photoViewerDialog.setImageInfo(info, photoEntry, messageObject)
            photoViewerDialog.show()
        }
    }

    private fun sendMessage() {
        // Repeats the network check because this method is also reached from the hasSyncPinMessage
        // branch, which bypasses the button's checks.
        if (!ApplicationLoader.isNetworkOnline()) {
            ToastUtils.showShort("NoNetworkTips", com.calnelor.aim.R.string.NoNetworkTips)
            intentToChatActivity()
            return
        }
        if (isInScheduleMode()) {
            // In schedule mode the date picker supplies notify and the schedule date; otherwise
            // the notice is sent at once with notification on.
            AlertsCreator.createScheduleDatePickerDialog(
                parentActivity,
                chatActivity.dialogId
            ) { notify, scheduleDate -> sendMessageInternal(notify, scheduleDate) }
        } else {
            sendMessageInternal(true, 0)
        }
    }

    private fun sendMessageInternal(notify: Boolean, scheduleDate: Int) {
        var text: CharSequence = messageEditText.text
        text = AndroidUtilities.getTrimmedString(text.trim())
        // Trimmed text over 2048 characters is rejected and the button returns to ready. Because
        // of this cap, processSendingText gets at most 2048 characters and sends a single chunk.
        if (text.length > 2048) {
            ToastUtils.showShort("messageTooLong", com.calnelor.aim.R.string.messageTooLong)
            switchRightText(1)
            return
        }
        processSendingText(text, notify, scheduleDate)
    }

    private fun isInScheduleMode(): Boolean {
        return chatActivity.isInScheduleMode
    }

    // Sends the text in chunks of at most maxMessageLength characters, preferring
    // a double line break, then a line break, a sentence end or a space as split point.
    private fun processSendingText(text: CharSequence, notify: Boolean, scheduleDate: Int): Boolean {
        val supportsSendingNewEntities = supportsSendingNewEntities()
        var i = 0
        val maxMessageLength = 2048
        do {
            val length = text.length
            val end = i + maxMessageLength
            val namesToTry = 300
            var lastLineBreak = -1
            var lastDotSpaceIndex = -1
            var lastSpaceIndex = -1
            var subLen = -1
            // A split point is searched only when the rest of the text runs past end; otherwise
            // the chunk runs to the end of the text.
            if (length > end) {
                var j = end - 1
                var tries = 0
                // Scans backward from end - 1, at most namesToTry characters, and never reaches
                // position i itself.
                while (j > i && tries < namesToTry) {
                    val ch = text[j]
                    val pch = if (j > 0) text[j - 1] else ' '
                    // Two newlines in a row cut at once, at the second newline.
                    if (ch == '\n' && pch == '\n') {
                        subLen = j
                        break
                    }
                    if (ch == '\n') {
                        // lastLineBreak is overwritten on each newline found while scanning
                        // backward, so it ends at the lowest newline index in the window.
                        // Dot-space and plain space keep the first match, which is the highest
                        // index.
                        lastLineBreak = j
                    } else if (lastDotSpaceIndex < 0 && Character.isWhitespace(ch) && pch == '.') {
                        lastDotSpaceIndex = j
                    } else if (lastSpaceIndex < 0 && Character.isWhitespace(ch)) {
                        lastSpaceIndex = j
                    }
                    j--
                    tries++
                }
            }
            val maxEnd = end.coerceAtMost(text.length)
            if (subLen <= 0) {
                // Priority: line break, then dot followed by whitespace, then whitespace, then the
                // hard limit. Only values above 0 count.
                subLen = when {
                    lastLineBreak > 0 -> lastLineBreak
                    lastDotSpaceIndex > 0 -> lastDotSpaceIndex
                    lastSpaceIndex > 0 -> lastSpaceIndex
                    else -> maxEnd
                }
            }
            // The chunk runs from i up to but not including subLen. The next chunk starts at
            // subLen + 1, so the character at the split point is dropped.
            val message = arrayOf<CharSequence>(AndroidUtilities.getTrimmedString(text.subSequence(i, subLen)))
            val entities = mediaDataController.getEntities(message, supportsSendingNewEntities)
            val sendAnimationData = MessageObject.SendAnimationData()
            sendAnimationData.height = AndroidUtilities.dp(22f)
            sendAnimationData.width = sendAnimationData.height
            messageEditText.getLocationInWindow(location)
            // The send animation starts from a 22dp square offset 11dp right and 19dp down from
            // the edit text's window position.
            sendAnimationData.x = location[0] + AndroidUtilities.dp(11f)
            sendAnimationData.y = location[1] + AndroidUtilities.dp(19f)
            // Every chunk gets the same photo, whose caption is set to that chunk's text.
            val photo = makePhoto(message[0].toString())
            photo?.let {
                val maxSize = it.sizes?.maxOfOrNull { size -> size.size } ?: 0
                // Rejects a photo whose largest size reaches 40 in whole millions of bytes:
                // 39,999,999 gives 39 and passes, while 40,000,000 gives 40 and stops before
                // sending.
                if (maxSize / 1000000 >= 40) {
                    ToastUtils.showShort(
                        "noMoreThanImageLimits",
                        com.calnelor.aim.R.string.noMoreThanImageLimits
                    )
                    return false
                }
            }
            SendMessagesHelper.getInstance(currentAccount).sendMessage(
                message[0].toString(), photo, dialog_id,
                null, getThreadMessage(), null,
                false, entities, null, null, notify, scheduleDate, sendAnimationData, true
            )
            i = subLen + 1
        } while (subLen != text.length)
        return true
    }

    private fun makePhoto(messageText: String): TL_photo? {
        // Builds a photo only once per attachment, while photo is null and info holds a path.
        if (null == photo && null != info) {
            if (info?.path != null) {
                photo = accountInstance.sendMessagesHelper.generatePhotoSizes(info!!.path, null)
                if (photo == null) {
                    // If no sizes could be generated, a placeholder photo is used. It has one size
                    // of type "x" with the inline result's width and height, size 1 and an
                    // unavailable file location.
                    photo = TL_photo()
                    photo!!.date = connectionsManager.currentTime
                    photo!!.file_reference = ByteArray(0)
                    val size = TL_photoSize()
                    val wh = MessageObject.getInlineResultWidthAndHeight(info!!.inlineResult)
                    size.w = wh[0]
                    size.h = wh[1]
                    size.size = 1
                    size.location = TL_fileLocationUnavailable()
                    size.type = "x"
                    photo!!.sizes.add(size)
                }
            }
        }
        // The caption is overwritten on every call, so it always matches the latest chunk.
        if (null != photo) photo!!.caption = messageText
        return photo
    }

    private fun getThreadMessage(): MessageObject? {
        val messageObject = chatActivity.getThreadMessage()
        // Marks chatActivity's thread message for pinning on the shared object, not on a copy.
        messageObject?.needToPin = true
        return messageObject
    }

    private fun supportsSendingNewEntities(): Boolean {
        val encryptedChat = chatActivity.getCurrentEncryptedChat()

        // Non-secret chats always support the new entities; secret chats need a peer layer of 101
        // or higher.
        return encryptedChat == null || AndroidUtilities.getPeerLayerVersion(encryptedChat.layer) >= 101
    }

    override fun onFragmentDestroy() {
        if (imageUpdater != null) {
            imageUpdater!!.clear()
        }
        notificationCenter.removeObserver(this, NotificationCenter.hasSyncPinMessage)
        notificationCenter.removeObserver(this, NotificationCenter.makeNewGroupNoticeFailed)
        notificationCenter.removeObserver(this, NotificationCenter.messagesDidLoad)
        notificationCenter.removeObserver(this, NotificationCenter.updateInterfaces)
        cancelAnimatorSet()
        super.onFragmentDestroy()
    }

    private fun setImageUpdater() {
        // parentFragment is set to this fragment and search is enabled before any image menu
        // opens.
        imageUpdater = ImageUpdater(11)
        imageUpdater!!.setSearchAvailable(true)
        imageUpdater!!.parentFragment = this
    }

    override fun dismissDialogOnPause(dialog: Dialog): Boolean {
        // Returns true unless an image updater exists and reports that the dialog should stay
        // open.
        return !(imageUpdater != null && !imageUpdater!!.dismissDialogOnPause(dialog))
    }

    fun didSelectPhotos(
        media: ArrayList<SendingMediaInfo>,
        notify: Boolean,
        scheduleDate: Int,
        photoEntry: PhotoEntry
    ) {
        // An empty selection changes nothing. Otherwise only the first media item is used.
        if (media.isEmpty()) return
        editGroupNoticeView.findViewById<Group>(R.id.groupImg).visibility = View.VISIBLE
        val info = media[0]
        // Clearing photo makes makePhoto build a new photo from the new info on the next send.
        photo = null
        this.info = info
        this.photoEntry = photoEntry
        pinnedMessageImageView.setOrientation(photoEntry.orientation, true)
        val thumbPath = "thumb://" + photoEntry.imageId + ":" + photoEntry.path
        pinnedMessageImageView.setImage(thumbPath, null, Theme.chat_attachEmptyDrawable)
        switchRightText(1)
    }

    override fun replaceWithText(len: Int, text: CharSequence, parseEmoji: Boolean) {
        // Closes the mention panel, appends the chosen text to the end of the current text,
        // optionally renders emoji at 20dp, and moves the cursor to the end. Failures are logged
        // and leave the text unchanged.
        editGroupNoticeView.findViewById<FrameLayout>(R.id.vMention).visibility = View.GONE
        messageEditText.selectionEnd
        try {
            val stringBuilder = SpannableStringBuilder(messageEditText.text)
            stringBuilder.append(text)
            if (parseEmoji) {
                Emoji.replaceEmoji(
                    stringBuilder,
                    messageEditText.paint.fontMetricsInt,
                    AndroidUtilities.dp(20f),
                    false
                )
            }
            messageEditText.text = stringBuilder
            messageEditText.setSelection(messageEditText.length())
        } catch (e: Exception) {
            FileLog.e(e)
        }
    }

    override fun setMentionLiveZoneVisible(status: Int, tag: Any?) {
        // status is an Android visibility value applied to the mention panel. The tag is stored on
        // the same view.
        editGroupNoticeView.findViewById<FrameLayout>(R.id.vMention).visibility = status
        editGroupNoticeView.findViewById<FrameLayout>(R.id.vMention).tag = tag
    }

    override fun getMentionListviewZoneVisible(): Int {
        return editGroupNoticeView.findViewById<FrameLayout>(R.id.vMention).visibility
    }

    override fun refreshMentionContainer() {
        editGroupNoticeView.findViewById<FrameLayout>(R.id.vMention).invalidate()
    }

    override fun setMentionAlpha(alpha: Float) {
        editGroupNoticeView.findViewById<FrameLayout>(R.id.vMention).alpha = alpha
    }

    override fun cancelAnimation() {
        if (null != mentionListAnimation) {
            mentionListAnimation!!.cancel()
            mentionListAnimation = null
        }
    }

    override fun initAnimation() {
        // Fades the mention panel in from alpha 0 to 1 over 200 ms.
        mentionListAnimation = AnimatorSet()
        mentionListAnimation!!.playTogether(
            ObjectAnimator.ofFloat(
                editGroupNoticeView.findViewById<FrameLayout>(
                    R.id.vMention
                ), View.ALPHA, 0.0f, 1.0f
            )
        )
        mentionListAnimation!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The field is cleared only if it still holds this animator, so a newer animator
                // started in the meantime is kept.
                if (null != mentionListAnimation && mentionListAnimation == animation) {
                    mentionListAnimation = null
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                if (null != mentionListAnimation && mentionListAnimation == animation) {
                    mentionListAnimation = null
                }
            }
        })
        mentionListAnimation!!.setDuration(200)
        mentionListAnimation!!.start()
    }

    private fun switchBottomVisible(show: Boolean) {
        if (show) {
            editGroupNoticeView.findViewById<LinearLayout>(R.id.llBottom).visibility = View.VISIBLE
            editGroupNoticeView.findViewById<View>(R.id.vBottomLine).visibility = View.VISIBLE
        } else {
            editGroupNoticeView.findViewById<LinearLayout>(R.id.llBottom).visibility = View.GONE
            editGroupNoticeView.findViewById<View>(R.id.vBottomLine).visibility = View.GONE
            editGroupNoticeView.findViewById<FrameLayout>(R.id.vMention).visibility = View.GONE
        }
    }

    override fun onRequestPermissionsResultFragment(requestCode: Int, permissions: Array<String?>?, grantResults: IntArray?) {
        if (imageUpdater != null) {
            // Forwards permission results to the image updater so its camera and gallery flows can
            // continue; before it exists, they are dropped.
            imageUpdater!!.onRequestPermissionsResultFragment(
                requestCode,
                permissions,
                grantResults
            )
        }
    }
}
