/*
 * Screen for writing or editing a group notice: a text field with mention suggestions and at most
 * one image, published as a message to dialog_id through SendMessagesHelper. For a new notice, the
 * publish button sends right away. When messageObject is set (edit mode), publishing first asks
 * messagesController to pin that message, and the text is sent only after a hasSyncPinMessage
 * notification comes back for the same id. The action bar's right text works as a three-state
 * button (0 no label, 1 ready, 2 in progress), driven by typing, image choice and send results.
 * dialog_id and messageObject must be set before createView, because the lazy view model and the
 * edit-mode setup read them there. Observers added in onFragmentCreate are removed in
 * onFragmentDestroy.
 */
package org.calnelor.ui.group

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.calnelor.aim.R

import java.util.ArrayList

import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.ApplicationLoader
import org.calnelor.messenger.ChatObject
import org.calnelor.messenger.Emoji
import org.calnelor.messenger.FileLoader
import org.calnelor.messenger.FileLog
import org.calnelor.messenger.ImageLocation
import org.calnelor.messenger.LocaleController
import org.calnelor.messenger.MediaController
import org.calnelor.messenger.MediaDataController
import org.calnelor.messenger.MessageObject
import org.calnelor.messenger.NotificationCenter
import org.calnelor.messenger.SendMessagesHelper
import org.calnelor.messenger.databinding.LayoutGroupNoticeEditBinding
import org.calnelor.ui.ActionBar.ActionBar
import org.calnelor.ui.ActionBar.BaseFragment
import org.calnelor.ui.ActionBar.Theme
import org.calnelor.ui.ChatActivity
import org.calnelor.ui.Components.BackupImageView
import org.calnelor.ui.Components.EditTextCaption
import org.calnelor.ui.Components.ImageUpdater
import org.calnelor.ui.dialog.AlertsCreator
import org.calnelor.ui.dialog.PhotoPreviewerDialog
import org.calnelor.ui.tools.utils.SoftKeyBoardListener
import org.calnelor.ui.vm.GroupNoticeListViewModel
import org.calnelor.ui.vm.GroupNoticesInterface
import org.calnelor.utils.ClickUtil
import org.calnelor.utils.ToastUtils
import org.calnelor.yknet.TLRPC

class EditGroupNoticeActivity(val chatActivity: ChatActivity, var currentChat: TLRPC.Chat) :
    BaseFragment(), GroupNoticesInterface, NotificationCenter.NotificationCenterDelegate {
    /**
     * Assigned only in createView, so the lazy members that use it (the view model, the image
     * view, the preview dialog) must not be touched before createView runs.
     */
    private lateinit var context: Context
    lateinit var editGroupNoticeView: LayoutGroupNoticeEditBinding
    private var imageUpdater: ImageUpdater? = null
    /**
     * The chosen image's media info, set by didSelectPhotos and cleared by the cancel-import
     * button; makePhoto builds the photo to send from its path.
     */
    var info: SendMessagesHelper.SendingMediaInfo? = null
    var photoEntry: MediaController.PhotoEntry? = null
    /**
     * Built lazily from parentActivity. setStyleFor in createView supplies the view that is
     * actually added to the layout.
     */
    val messageEditText: EditTextCaption by lazy {
        EditTextCaption(parentActivity)
    }
    private var mentionListAnimation: AnimatorSet? = null
    /**
     * Captures dialog_id on first access, which happens during createView, so dialog_id has to be
     * set before the view is created.
     */
    private val groupNoticeListViewModel: GroupNoticeListViewModel by lazy {
        GroupNoticeListViewModel(context, this, dialog_id)
    }
    /**
     * Last text seen by the text watcher, used to skip callbacks whose trimmed text has not
     * changed.
     */
    private var lastTextInput: String? = null

    var messageObject: MessageObject? = null
    /**
     * Photo to attach. In edit mode it is taken from the edited message; otherwise makePhoto fills
     * it from info. didSelectPhotos resets it to null so a newly picked image is regenerated.
     */
    var photo: TLRPC.TL_photo? = null
    private val pinnedMessageImageView: BackupImageView by lazy {
        BackupImageView(context)
    }
    var dialog_id: Long = 0
    var mergeDialogId: Long = 0
    var participantsCount = 0
    /**
     * True when the window's visible frame starts at the top (see the global layout listener);
     * only then is the bottom bar shifted above the keyboard by a margin.
     */
    private var isSamsung = false
    override
    /**
     * Handles three events for this dialog: a failed publish, the result of a pin request, and
     * chat changes that can block publishing. args layouts are as read below; other notification
     * ids are ignored.
     */
    fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.makeNewGroupNoticeFailed) {
            val did = args[0] as Long
            if (dialog_id == did) {
                // Only failure code 400 in args[3] is handled: the screen closes after 1500 ms and
                // one of two toasts is chosen by the Boolean in args[2]. Any other code leaves the
                // screen unchanged.
                if (args[3] is Int && 400 == args[3]) {
                    AndroidUtilities.runOnUIThread(
                        { intentToChatActivity() },
                        1500
                    )
                    if (args[2] as Boolean) {
                        ToastUtils.showShort(
                            "modifyFailedBecauseOfNotExist",
                            R.string.modifyFailedBecauseOfNotExist
                        )
                        return
                    }
                    ToastUtils.showShort(
                        "groupNoticePublishFailed",
                        R.string.groupNoticePublishFailed
                    )
                    return
                }
            }
        } else if (id == NotificationCenter.hasSyncPinMessage) {
            // Pin result: args[1] must hold exactly one id. A true args[2] closes the screen.
            // Otherwise, if that id is the edited message, the pending edit is sent, which
            // finishes the publish started by pinMessage in the click handler.
            val chatId = args[0] as Long
            if (dialog_id == chatId) {
                val ids = args[1] as ArrayList<*>?
                if (ids == null || ids.size != 1) {
                    return
                }
                if (args[2] as Boolean) {
                    intentToChatActivity()
                    return
                }
                val firstId = ids[0]
                if (messageObject != null && firstId is Int && messageObject!!.id == firstId) {
                    sendMessage()
                }
            }
        }else if (id == NotificationCenter.updateInterfaces) {
            // The mask is tested against several bits; if any is set, the chat is refreshed and
            // the forbidden flags are recomputed.
            val mask = args[0] as Int
            if (mask and 0x2000 != 0 || mask and 8 != 0 || mask and 0x10 != 0 || mask and 0x20 != 0 || mask and 4 != 0) {
                // The cached chat is replaced only when the controller returns one, so a null
                // lookup keeps the old currentChat for the checks below.
                val newChat = messagesController.getChat(currentChat.id)
                var isActiveChat = newChat != null
                if (isActiveChat) {
                    currentChat = newChat
                }
                // Kicked is checked before left, so a chat that is both shows the kicked message.
                // The click handler reads these flags to refuse publishing.
                isActiveChat = !ChatObject.isKickedFromChat(currentChat)
                if (!isActiveChat) {
                    forbiddenGroupNotice = true
                    forbiddenGroupNoticeString =
                        LocaleController.getString("YouWereKicked", R.string.YouWereKicked)
                    return
                }
                isActiveChat = !ChatObject.isLeftFromChat(currentChat)
                if (!isActiveChat) {
                    forbiddenGroupNotice = true
                    forbiddenGroupNoticeString =
                        LocaleController.getString("YouLeft", R.string.YouLeft)
                    return
                }
                // Neither kicked nor left, so publishing is allowed again and the message is
                // cleared.
                forbiddenGroupNotice = false
                forbiddenGroupNoticeString = ""
            } // if MASK
        }
    }

    private fun intentToChatActivity() {
        finishFragment()
    }

    /**
     * Set by the updateInterfaces handling; while true, the publish click only shows
     * forbiddenGroupNoticeString.
     */
    private var forbiddenGroupNotice = false
    private var forbiddenGroupNoticeString = ""

    /**
     * The four observers registered here must match the removals in onFragmentDestroy, or this
     * fragment keeps receiving notifications after it is destroyed.
     */
    override fun onFragmentCreate(): Boolean {
        notificationCenter.addObserver(this, NotificationCenter.hasSyncPinMessage)
        notificationCenter.addObserver(this, NotificationCenter.makeNewGroupNoticeFailed)
        notificationCenter.addObserver(this, NotificationCenter.messagesDidLoad)
        notificationCenter.addObserver(this, NotificationCenter.updateInterfaces)
        return super.onFragmentCreate()
    }

    override
    /**
     * Builds the screen in a fixed order: it inflates the binding and adds the caption field and
     * image view, attaches the text watcher, and fills edit-mode content when messageObject is
     * set. It then wires the mention list (initView), the listeners, the image picker and finally
     * the keyboard. The context must be stored first, because the lazy image view and view model
     * depend on it.
     */
    fun createView(context: Context): View {
        this.context = context
        editGroupNoticeView =
            LayoutGroupNoticeEditBinding.inflate(LayoutInflater.from(context))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setTitle(LocaleController.formatString(
            "createGroupNotice",
            R.string.createGroupNotice
        ))
        val frameLayout = FrameLayout(context)
        val editView = messageEditText.setStyleFor(
            "editGroupNotice", parentActivity.window.decorView
        )
        editGroupNoticeView.fEditGroupNotice.addView(editView)
        editGroupNoticeView.fImage.addView(pinnedMessageImageView)

        messageEditText.addTextChangedListener(object : TextWatcher {
            override
            fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override
            // After each change, sets the button to 1 when there is text or an image (info or
            // photo), otherwise 0, then runs mention search on the raw text at the cursor
            // position.
            fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.equals(lastTextInput, text?.trim())) {
                    return
                }
                if ("\n" == text?.trim()) {
                    lastTextInput = ""
                    return
                }
                lastTextInput = text?.toString()
                switchRightText(
                    if (TextUtils.isEmpty(lastTextInput)) (if (info == null && photo == null) 0 else 1)
                    else 1
                )
                lastTextInput?.let {
                    groupNoticeListViewModel.mentionsAdapter.searchUsernameOrHashtag(
                        it,
                        messageEditText.selectionStart,
                        chatActivity.messages, true, false
                    )
                }
            }

            override
            fun afterTextChanged(s: Editable?) {

            }
        })
        frameLayout.addView(editGroupNoticeView.root)
        MessageObject.fixMentionSpanChange(messageEditText, "EditGroupNoticeActivity")
        fragmentView = frameLayout
        // Edit mode: switches the title and preloads the existing content so the user edits in
        // place.
        if (messageObject != null) {
            actionBar.setTitle(
                LocaleController.formatString(
                    "updateGroupNotice",
                    R.string.updateGroupNotice
                )
            )
            if (messageObject!!.isPhoto()) {
                editGroupNoticeView.groupImg.visibility = View.VISIBLE
                // Picks the thumbnail: the size in photoThumbs2 closest to 320dp first. If there
                // is none, it uses photoThumbs at the full photo size when the media is
                // downloaded, or at 320dp when it is not.
                var photoSizeFull =
                    FileLoader.getClosestPhotoSizeWithSize(
                        messageObject!!.photoThumbs2,
                        AndroidUtilities.dp(320f)
                    )
                if (photoSizeFull == null) {
                    if (messageObject!!.mediaExists) {
                        photoSizeFull =
                            FileLoader.getClosestPhotoSizeWithSize(
                                messageObject!!.photoThumbs,
                                AndroidUtilities.getPhotoSize()
                            )
                        if (photoSizeFull != null) {
                            photoSizeFull.size
                        }
                    } else {
                        photoSizeFull = FileLoader.getClosestPhotoSizeWithSize(
                            messageObject!!.photoThumbs,
                            AndroidUtilities.dp(320f)
                        )
                    }
                }
                pinnedMessageImageView.setImage(
                    ImageLocation.getForObject(
                        photoSizeFull,
                        messageObject!!.photoThumbsObject
                    ),
                    null, null,
                    messageObject!!.pathThumb, messageObject
                )
                messageEditText.setText(messageObject?.caption)
                if (messageObject?.messageOwner?.media?.photo != null) {
                    // Keeping the message's photo here makes makePhoto reuse it instead of
                    // building a new one from info.
                    photo = messageObject?.messageOwner?.media?.photo as TLRPC.TL_photo
                }
            } else {
                messageEditText.setText(messageObject?.messageText)
            }
            // Puts the cursor after the preloaded text.
            messageEditText.setSelection(messageEditText.length())
        }
        // Must run after the binding is inflated, since these calls add views and listeners to it.
        // setImageUpdater runs after initListener, which works because the import button reads
        // imageUpdater only when clicked.
        initView()
        initListener()
        setImageUpdater()
        openKeyboard()
        return fragmentView
    }

    /**
     * The 200 ms delay gives the view time to be attached before focus is requested and the
     * keyboard is shown.
     */
    fun openKeyboard() {
        messageEditText.postDelayed({
            messageEditText.requestFocus()
            AndroidUtilities.showKeyboard(messageEditText)
        }, 200)
    }

    /**
     * The state is stored as the right-text tag, which the click handler reads: state 2 blocks
     * repeated publishing. States 1 and 2 show different labels, state 0 shows none, and other
     * values only update the tag.
     */
    private fun switchRightText(buttonState: Int) {
        actionBar.setRightTextTag(buttonState)
        when (buttonState) {
            0 -> actionBar.setRightText(
                null, Theme.getColor("actionBarDefaultTitleWhite"),
                R.drawable.bg_blue_corner_6
            )
            1 -> actionBar.setRightText(
                "发布", Theme.getColor("actionBarDefaultTitleWhite"),
                R.drawable.bg_blue_corner_6
            )
            2 -> actionBar.setRightText(
                "发布中", Theme.getColor("actionBarDefaultTitleWhite"),
                R.drawable.bg_blue_corner_6
            )
        }
    }

    /**
     * Connects the mention list to the chat through chatActivity. The bot count is the chat's
     * count when a current chat exists, otherwise 1.
     */
    private fun initView() {
        groupNoticeListViewModel.mentionListView = groupNoticeListViewModel.initMentionListView()
        editGroupNoticeView.vMention.addView(groupNoticeListViewModel.mentionListView)
        groupNoticeListViewModel.mentionsAdapter.setChatInfo(chatActivity.getChatInfo())
        groupNoticeListViewModel.mentionsAdapter.setNeedUsernames(chatActivity.getCurrentChat() != null)
        groupNoticeListViewModel.mentionsAdapter.setNeedBotContext(true)
        groupNoticeListViewModel.mentionsAdapter.setBotsCount(if (chatActivity.getCurrentChat() != null) chatActivity.getBotsCount() else 1)
    }

    private var animatorSet: AnimatorSet? = null

    /**
     * Cancels the running animation once and clears the field, so a second call does nothing.
     */
    private fun cancelAnimatorSet() {
        animatorSet?.let {
            it.cancel()
            animatorSet = null
        }
    }

    /**
     * Also hides the mention list, since suggestions make no sense without the keyboard.
     */
    private fun hideKeyBoard() {
        AndroidUtilities.hideKeyboard(messageEditText)
        editGroupNoticeView.vMention.visibility = View.GONE
    }

    /**
     * Wires the action bar, keyboard, layout and button listeners. Menu id -1 goes back and -2
     * publishes.
     */
    private fun initListener() {
        groupNoticeListViewModel.initListener()
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override
            fun onItemClick(id: Int) {
                if (id == -1) {
                    hideKeyBoard()
                    finishFragment()
                } else if (id == -2) {
                    // Ban checks run in order: chat-wide send restriction, permanent ban, then a
                    // timed ban whose toast shows the until_date. Each one stops publishing.
                    if (ChatObject.isBanned(currentChat)) {
                        if (currentChat.default_banned_rights != null && currentChat.default_banned_rights.send_messages) {
                            ToastUtils.showShort(
                                "GlobalSendMessageRestricted",
                                R.string.GlobalSendMessageRestricted
                            )
                            return
                        }
                        if (ChatObject.isBannedForever(currentChat.banned_rights)) {
                            ToastUtils.showShort(
                                "SendMessageRestrictedForever",
                                R.string.SendMessageRestrictedForever
                            )
                            return
                        }
                        ToastUtils.makeText(
                            context, "您已被管理员禁言至${
                                LocaleController.formatDateForBan(
                                    currentChat.banned_rights.until_date
                                )
                            }"
                        )
                        return
                    }
                    if (forbiddenGroupNotice) {
                        ToastUtils.makeText(context, forbiddenGroupNoticeString)
                        return
                    }
                    // Already publishing (state 2): ignore further taps until a result resets the
                    // button.
                    if (actionBar.rightTextTag == 2) return
                    // Taps less than 1000 ms apart on the same id are ignored. Offline, the screen
                    // shows a toast and closes instead of sending.
                    if (!ClickUtil.isFastClick(id, 1000)) {
                        if (!ApplicationLoader.isNetworkOnline()) {
                            ToastUtils.showShort("NoNetworkTips", R.string.NoNetworkTips)
                            intentToChatActivity()
                            return
                        }
                        hideKeyBoard()
                        switchRightText(2)
                        // A new notice is sent directly. An edit is pinned first, and sendMessage
                        // runs later from the hasSyncPinMessage notification.
                        if (messageObject == null) {
                            sendMessage()
                        } else {
                            messagesController.pinMessage(
                                messageObject!!.dialogId,
                                messageObject!!.id, true, false, false, true
                            )
                        }
                    }
                }
            }
        })
        SoftKeyBoardListener.setListener(
            parentActivity,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                // After 100 ms, when isSamsung holds, lifts the bottom bar by the keyboard height
                // minus the navigation bar height, for example 900 - 120 gives a 780 px margin.
                // Then it shows the bar.
                override fun keyBoardShow(height: Int) {
                    AndroidUtilities.runOnUIThread({
                        if (isSamsung) {
                            val params =
                                editGroupNoticeView.llBottom.layoutParams as RelativeLayout.LayoutParams
                            params.setMargins(
                                0,
                                0,
                                0,
                                height - AndroidUtilities.getNavigationBarHeight()
                            )
                            editGroupNoticeView.llBottom.layoutParams = params
                        }
                        switchBottomVisible(true)
                    }, 100)
                }

                // Hiding the keyboard hides the bottom bar, its line and the mention list.
                override fun keyBoardHide(height: Int) {
                    switchBottomVisible(false)
                }
            })

        editGroupNoticeView.rlRoot.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            //获取当前界面可视部分
            editGroupNoticeView.rlRoot.getWindowVisibleDisplayFrame(r)
            //获取屏幕的高度
            val screenHeight = editGroupNoticeView.rlRoot.rootView.height
            val h1 = r.bottom - r.top
            // The flag follows every layout pass, so it reflects the current window insets when
            // the keyboard appears.
            isSamsung = r.top == 0
        }

        // imageUpdater is created in createView right after this listener is set, so it is
        // non-null by the time a click arrives.
        editGroupNoticeView.ibImportImage.setOnClickListener {
            imageUpdater!!.openMenu(false, null, null)
        }
        // Toggles the mention list. When opening it, the search runs on a bare "@" at the cursor,
        // so suggestions appear without typing.
        editGroupNoticeView.ibAtSomeone.setOnClickListener {
            if (editGroupNoticeView.vMention.visibility == View.VISIBLE) {
                editGroupNoticeView.vMention.visibility = View.GONE
            } else {
                groupNoticeListViewModel.mentionsAdapter.searchUsernameOrHashtag(
                    "@",
                    messageEditText.selectionStart, chatActivity.messages, true, false
                )
                editGroupNoticeView.vMention.visibility = View.VISIBLE
            }
        }
        editGroupNoticeView.ibHideKeyboard.setOnClickListener {
            hideKeyBoard()
        }

        // Drops the chosen or existing image entirely, so makePhoto returns null and only text is
        // sent. The button then depends on the text alone.
        editGroupNoticeView.ibCancelImport.setOnClickListener {
            editGroupNoticeView.groupImg.visibility = View.GONE
            info = null
            photo = null
            photoEntry = null
            val text = messageEditText.text
            switchRightText(if (!TextUtils.isEmpty(text?.trim())) 1 else 0)
        }
        // Previews whichever image is current: a newly picked one (info and photoEntry) or the
        // edited message's.
        pinnedMessageImageView.setOnClickListener {
            photoViewerDialog.setImageInfo(
                info, photoEntry,
                messageObject
            )
            photoViewerDialog.show()
        }
    }

    private val photoViewerDialog: PhotoPreviewerDialog by lazy {
        PhotoPreviewerDialog(context, true)
    }

    private
    /**
     * Entry point for both new and edited notices. It checks the network again because it is also
     * reached from the pin notification. In schedule mode it sends only after a date is picked.
     */
    fun sendMessage() {
        if (!ApplicationLoader.isNetworkOnline()) {
            ToastUtils.showShort("NoNetworkTips", R.string.NoNetworkTips)
            intentToChatActivity()
            return
        }
        if (isInScheduleMode()) {
            AlertsCreator.createScheduleDatePickerDialog(
                parentActivity,
                chatActivity.dialogId
            ) { notify: Boolean, scheduleDate: Int ->
                sendMessageInternal(
                    notify,
                    scheduleDate
                )
            }
        } else {
            sendMessageInternal(true, 0)
        }
    }

    private
    /**
     * Refuses trimmed text longer than 2048 characters and resets the button to 1 so the user can
     * edit and retry.
     */
    fun sendMessageInternal(notify: Boolean, scheduleDate: Int) {
        val text = messageEditText.text
        val message = AndroidUtilities.getTrimmedString(text.trim())
        if (message.length > 2048) {
            ToastUtils.showShort("messageTooLong", R.string.messageTooLong)
            switchRightText(1)
            return
        }
        processSendingText(message, notify, scheduleDate)
    }

    private val location = IntArray(2)
    /**
     * Follows the chat screen's mode; the notice is scheduled exactly when chatActivity is.
     */
    private fun isInScheduleMode(): Boolean {
        return chatActivity.isInScheduleMode()
    }

    private
    /**
     * Sends text as one or more messages, each with the same photo attached and captioned with
     * that chunk. Empty text still makes one pass: chunkEnd and lastFoundSymbol are 0, so an
     * image-only notice is sent with an empty caption. It returns false, with a toast, when the
     * image is too large.
     */
    fun processSendingText(text: CharSequence, notify: Boolean, scheduleDate: Int): Boolean {
        val supportsSendingNewEntities = supportsSendingNewEntities()
        var lastSymbolIndex = 0
        var lastFoundSymbol = -1
        // Splits the text into chunks of at most 2048 chars, preferring a blank line, a line break,
        // the end of a sentence or a space within the last 300 chars of a chunk
        do {
            val maxEnd = lastSymbolIndex + 2048
            lastFoundSymbol = -1
            var dotFound = -1
            var spaceFound = -1
            var newlineFound = -1
            if (text.length > maxEnd) {
                var steps = 0
                // Scans backward from the last index of the chunk for at most 300 characters. A
                // double newline ends the scan at once. newlineFound is overwritten while moving
                // down, so it keeps the lowest index seen; dotFound and spaceFound keep the first
                // (highest) match.
                var a = lastSymbolIndex + 2047
                while (a > lastSymbolIndex && steps < 300) {
                    val charAt = text[a]
                    val ch: Char = if (a > 0) text[a - 1] else ' '
                    if (charAt == '\n' && ch == '\n') {
                        lastFoundSymbol = a
                        break
                    }
                    if (charAt == '\n') {
                        newlineFound = a
                    } else if (dotFound < 0 && Character.isWhitespace(charAt) && ch == '.') {
                        dotFound = a
                    } else if (spaceFound < 0 && Character.isWhitespace(charAt)) {
                        spaceFound = a
                    }
                    a--
                    steps++
                }
            }
            // Split priority: double newline, then newline, then whitespace after a period, then
            // any whitespace, then the hard limit. Example: length 2500 with a double newline at
            // 1900 sends [0,1900), and the next pass starts at 1901, has no room to scan, and ends
            // at 2500.
            val chunkEnd = maxEnd.coerceAtMost(text.length)
            if (lastFoundSymbol <= 0) {
                lastFoundSymbol = when {
                    newlineFound > 0 -> newlineFound
                    dotFound > 0 -> dotFound
                    spaceFound > 0 -> spaceFound
                    else -> chunkEnd
                }
            }
            // The chunk is trimmed before entities are extracted, so entity offsets refer to the
            // trimmed text.
            val sequences = arrayOf<CharSequence>(
                AndroidUtilities.getTrimmedString(text.subSequence(lastSymbolIndex, lastFoundSymbol))
            )
            val entities = MediaDataController.getInstance(currentAccount).getEntities(
                sequences, supportsSendingNewEntities
            )
            // Send animation starts from a 22dp square placed at an offset inside the edit field's
            // window position; location is a reused buffer.
            val senAnimationInData = MessageObject.SendAnimationData()
            senAnimationInData.height = AndroidUtilities.dp(22f).toFloat()
            senAnimationInData.width = senAnimationInData.height
            messageEditText.getLocationInWindow(location)
            senAnimationInData.x = location[0].toFloat() + AndroidUtilities.dp(11f)
            senAnimationInData.y = location[1].toFloat() + AndroidUtilities.dp(19f)
            // Called for every chunk, but the photo field is cached after the first call. Only the
            // caption changes between chunks.
            val photo = makePhoto(sequences[0].toString())
            val photoSize = photo?.sizes
            if (photoSize != null) {
                var wholeImageSize = 0
                for (sizeNum in photoSize.indices) {
                    val size = photoSize[sizeNum].size
                    if (wholeImageSize < size) {
                        wholeImageSize = size
                    }
                }
                // Integer division on the largest size value: 40,000,000 gives 40 and is rejected,
                // 39,999,999 gives 39 and passes.
                if (wholeImageSize / 1000000 >= 40) {
                    ToastUtils.showShort(
                        "noMoreThanImageLimits",
                        R.string.noMoreThanImageLimits
                    )
                    return false
                }
            }
            SendMessagesHelper.getInstance(currentAccount)
                .sendMessage(
                    sequences[0].toString(),
                    photo,
                    dialog_id,
                    null,
                    threadMessage,
                    null,
                    false,
                    entities,
                    null,
                    null,
                    notify,
                    scheduleDate,
                    senAnimationInData,
                    true
                )
            // Skips the split character itself. The loop ends once a chunk reaches the end of the
            // text.
            lastSymbolIndex = lastFoundSymbol + 1
        } while (lastFoundSymbol != text.length)
        return true
    }

    private
    /**
     * Builds the photo from info's path only when none is cached. If size generation fails, it
     * falls back to a placeholder photo with one size whose width and height come from the inline
     * result and whose size is 1. The caption is set on whatever photo results, and the result is
     * null when neither photo nor info exists.
     */
    fun makePhoto(messageText: String): TLRPC.TL_photo? {
        if (photo == null && info != null) {
            val info = info
            if (info?.path != null) {
                photo = accountInstance.sendMessagesHelper.generatePhotoSizes(info.path, null)
                if (photo == null) {
                    photo = TLRPC.TL_photo()
                    photo?.date = accountInstance.connectionsManager.currentTime
                    photo!!.file_reference = ByteArray(0)
                    val photoSize = TLRPC.TL_photoSize()
                    val wh = MessageObject.getInlineResultWidthAndHeight(info.inlineResult)

                    photoSize.w = wh[0]
                    photoSize.h = wh[1]
                    photoSize.size = 1
                    photoSize.location = TLRPC.TL_fileLocationUnavailable()
                    photoSize.type = "x"
                    photo!!.sizes.add(photoSize)
                }
            }
        }
        photo?.caption = messageText
        return photo
    }

    private
    /**
     * Each read returns the chat screen's thread message and marks it needToPin, so every sent
     * chunk passes a message with that flag set.
     */
    val threadMessage: MessageObject?
        get() {
            val messageObject = chatActivity.getThreadMessage()
            if (messageObject != null) {
                messageObject.needToPin = true
            }
            return messageObject
        }

    private
    /**
     * New entities are allowed for non-secret chats, and for secret chats whose peer layer is at
     * least 101.
     */
    fun supportsSendingNewEntities(): Boolean {
        val encryptedChat = chatActivity.getCurrentEncryptedChat()
        return encryptedChat == null || AndroidUtilities.getPeerLayerVersion(encryptedChat.layer) >= 101
    }

    override
    /**
     * Removes the same four observers added in onFragmentCreate, releases the image picker and
     * stops any pending animation before the base cleanup.
     */
    fun onFragmentDestroy() {
        imageUpdater?.clear()
        notificationCenter.removeObserver(this, NotificationCenter.hasSyncPinMessage)
        notificationCenter.removeObserver(this, NotificationCenter.makeNewGroupNoticeFailed)
        notificationCenter.removeObserver(this, NotificationCenter.messagesDidLoad)
        notificationCenter.removeObserver(this, NotificationCenter.updateInterfaces)
        cancelAnimatorSet()
        super.onFragmentDestroy()
    }

    /**
     * Created per view; dialogs, activity results and permission results are forwarded to it by
     * the overrides below.
     */
    private fun setImageUpdater() {
        imageUpdater = ImageUpdater(11)
        imageUpdater?.setSearchAvailable(true)
        imageUpdater?.parentFragment = this
    }

    /**
     * True when there is no picker or when the picker agrees to dismiss; only a picker that
     * declines keeps the dialog on pause.
     */
    override fun dismissDialogOnPause(dialog: Dialog): Boolean {
        return !(imageUpdater != null && !imageUpdater!!.dismissDialogOnPause(dialog))
    }


    /**
     * Only the first selected item is used. An empty list changes nothing.
     */
    fun didSelectPhotos(
        media: ArrayList<SendMessagesHelper.SendingMediaInfo>, notify: Boolean, scheduleDate: Int, photoEntry: MediaController.PhotoEntry
    ) {
        if (media.isEmpty()) {
            return
        }
        editGroupNoticeView.groupImg.visibility = View.VISIBLE
        val info = media[0]
        // Clears any cached or edited photo so the next send builds one from the new info.
        photo = null
        this.info = info
        this.photoEntry = photoEntry
        pinnedMessageImageView.setOrientation(photoEntry.orientation, true)
        pinnedMessageImageView.setImage(
            "thumb://" + photoEntry.imageId + ":" + photoEntry.path, null,
            Theme.chat_attachEmptyDrawable
        )
        switchRightText(1)
    }

    override
    /**
     * Closes the suggestions and appends the chosen text to the end of the current text,
     * optionally turning emoji into images at 20dp. It then moves the cursor to the end. Failures
     * are only logged.
     */
    fun replaceWithText(len: Int, text: CharSequence, parseEmoji: Boolean) {
        editGroupNoticeView.vMention.visibility = View.GONE
        messageEditText.selectionEnd
        try {
            val builder = SpannableStringBuilder(messageEditText.text)
            builder.append(text)
            if (parseEmoji) {
                Emoji.replaceEmoji(
                    builder, messageEditText.paint.fontMetricsInt,
                    AndroidUtilities.dp(20f), false
                )
            }
            messageEditText.setText(builder)
            messageEditText.setSelection(messageEditText.length())
        } catch (e: Exception) {
            FileLog.e(e)
        }
    }

    /**
     * Stores the tag together with the visibility so the view model can read back what the list is
     * showing.
     */
    override fun setMentionLiveZoneVisible(visible: Int, tag: Any?) {
        editGroupNoticeView.vMention.visibility = visible
        editGroupNoticeView.vMention.tag = tag
    }

    override fun getMentionListviewZoneVisible(): Int {
        return editGroupNoticeView.vMention.visibility
    }

    override fun refreshMentionContainer() {
        editGroupNoticeView.vMention.invalidate()
    }

    override fun setMentionAlpha(fl: Float) {
        editGroupNoticeView.vMention.alpha = fl
    }

    /**
     * Cancelling triggers the listener's onAnimationCancel, which also clears the field.
     */
    override fun cancelAnimation() {
        if (mentionListAnimation != null) {
            mentionListAnimation?.cancel()
            mentionListAnimation = null
        }
    }

    /**
     * Fades the mention list from transparent to opaque over 200 ms.
     */
    override fun initAnimation() {
        mentionListAnimation = AnimatorSet()
        mentionListAnimation?.playTogether(
            ObjectAnimator.ofFloat(
                editGroupNoticeView.vMention, View.ALPHA, *floatArrayOf(
                    0.0f, 1.0f
                )
            )
        )
        mentionListAnimation?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Clears the field only if it still holds this animation, so ending an older run
                // never drops a newer one.
                if (mentionListAnimation != null && mentionListAnimation == animation) {
                    mentionListAnimation = null
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                if (mentionListAnimation != null && mentionListAnimation == animation) {
                    mentionListAnimation = null
                }
            }
        })
        mentionListAnimation?.duration = 200
        mentionListAnimation?.start()
    }

    /**
     * Called from the keyboard listener: the bar and its line follow the keyboard, and hiding also
     * closes the mention list.
     */
    private fun switchBottomVisible(show: Boolean) {
        if (show) {
            editGroupNoticeView.llBottom.visibility = View.VISIBLE
            editGroupNoticeView.vBottomLine.visibility = View.VISIBLE
        } else {
            editGroupNoticeView.llBottom.visibility = View.GONE
            editGroupNoticeView.vBottomLine.visibility = View.GONE
            editGroupNoticeView.vMention.visibility = View.GONE
        }
    }

    /**
     * Forwarded to the picker, which may still be null if the view was never created.
     */
    override fun onActivityResultFragment(requestCode: Int, resultCode: Int, data: Intent?) {
        imageUpdater?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Forwarded to the picker so permission prompts it started can continue.
     */
    override fun onRequestPermissionsResultFragment(
        requestCode: Int,
        permissions: Array<String?>?,
        grantResults: IntArray?
    ) {
        imageUpdater?.onRequestPermissionsResultFragment(requestCode, permissions, grantResults)
    }
}
