/*
 * Renders one group notice message as a ConstraintLayout row: the sender's profile header, an
 * optional photo, the styled message text with tappable mentions and links, the send time, a read
 * count and a "more" button shown only to members with rights over the notice. setGroupNoticeInfo
 * is the entry point. It stores the message and photo sizes, resolves the sender, loads the image,
 * builds the text through setMessage, starts the asynchronous read-count request and re-checks the
 * "more" button. setCurrentChat may arrive before or after binding, and both paths re-evaluate the
 * button. Taps go to a GroupNoticeListener, with rapid repeats filtered by ClickUtil.isFastClick.
 */
package org.telegram.ui.Cells

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.calnelor.aim.R

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.Emoji
import org.telegram.messenger.FileLoader
import org.telegram.messenger.FileLog
import org.telegram.messenger.ImageLocation
import org.telegram.messenger.ImageReceiver
import org.telegram.messenger.LocaleController
import org.telegram.messenger.MediaDataController
import org.telegram.messenger.MessageObject
import org.telegram.messenger.MessagesController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.UserConfig
import org.telegram.messenger.databinding.TabGroupNoticeBinding
import org.telegram.tgnet.ConnectionsManager
import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC
import org.telegram.tgnet.TLRPC.Chat
import org.telegram.tgnet.TLRPC.PhotoSize
import org.telegram.tgnet.TLRPC.TL_getMessageReaders
import org.telegram.tgnet.TLRPC.TL_messages_getMessageReadParticipants
import org.telegram.tgnet.TLRPC.User
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.Components.BackupImageView
import org.telegram.ui.Components.TextStyleSpan
import org.telegram.ui.Components.TextStyleSpan.TextStyleRun
import org.telegram.ui.Components.URLSpanBrowser
import org.telegram.ui.Components.URLSpanReplacement
import org.telegram.ui.Components.URLSpanUserMention
import org.telegram.ui.tools.utils.TimeFormatUtil
import org.telegram.utils.ClickUtil

/**
 * A row can be rebound: each setGroupNoticeInfo call overwrites the message, photo, listener and
 * sender state from the previous bind.
 */
class GroupNoticeCell(context: Context) : ConstraintLayout(context),
    NotificationCenter.NotificationCenterDelegate {
    /**
     * Inflates with attachToParent set to true, so the first access (in init) adds the layout to
     * this view.
     */
    private val binding by lazy { TabGroupNoticeBinding.inflate(LayoutInflater.from(context), this, true) }
    /**
     * Created lazily and added to fImage in init; photoImage reads this view's ImageReceiver, so
     * every photo setting below applies to the image shown inside fImage.
     */
    private val pinnedMessageImageView: BackupImageView by lazy { BackupImageView(context) }
    /**
     * The click handlers read this field when the tap happens, so they always act on the most
     * recently bound message.
     */
    var currentMessageObject: MessageObject? = null
    /**
     * Chosen in setGroupNoticeInfo as the size closest to AndroidUtilities.getPhotoSize();
     * currentPhotoObjectThumb is the size closest to 40 and serves as the blurred placeholder.
     */
    private var currentPhotoObject: PhotoSize? = null
    private var currentPhotoObjectThumb: PhotoSize? = null
    private var photoParentObject: TLObject? = null
    /**
     * Stays null until the first bind, so taps before then reach no listener.
     */
    private var listener: GroupNoticeListener? = null
    /**
     * Used only by updateMoreStatus for the rights check, and may still be null when that check
     * runs.
     */
    private var currentChat: Chat? = null
    /**
     * Stays null for channel posts and for non-positive sender ids; the profile header is then
     * filled with null.
     */
    private var currentUser: User? = null

    init {
        // This is the first access to binding, so the layout is inflated at this point.
        binding.drawerProfileCell.initView(context, 35)
        binding.fImage.addView(pinnedMessageImageView)
        photoImage.setCrossfadeWithOldImage(false)
        photoImage.setCrossfadeDuration(150)
        photoImage.setGradientBitmap(null)
        photoImage.setSideClip(0.0f)
        photoImage.setAspectFit(false)
        photoImage.setForceLoading(false)
        photoImage.setNeedsQualityThumb(false)
        photoImage.setShouldGenerateQualityThumb(false)
        photoImage.setAllowDecodeSingleFrame(false)
        photoImage.setColorFilter(null)
        photoImage.setMediaStartEndTime(-1, -1)
        // The later call wins, so single-frame decoding ends up enabled.
        photoImage.setAllowDecodeSingleFrame(true)

        // The "more" button does nothing until a message is bound, and it ignores taps that
        // ClickUtil reports as too fast.
        binding.ibMoreOperation.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            } else {
                currentMessageObject?.let {
                    listener?.onMore(it)
                }
            }
        }

        // Passes the whole cell, so the listener can reach photoImage and currentMessageObject
        // itself.
        binding.fImage.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            } else {
                listener?.didPressImage(this)
            }
        }
    }

    /**
     * Steps run in a fixed order: photo fields are set before the image load reads them,
     * currentUser is resolved before the profile header at the end uses it, and updateMoreStatus
     * runs only after currentMessageObject is assigned, since it dereferences it with !!.
     */
    fun setGroupNoticeInfo(messageObject: MessageObject, listener: GroupNoticeListener) {
        currentMessageObject = messageObject
        currentPhotoObject = FileLoader.getClosestPhotoSizeWithSize(currentMessageObject!!.photoThumbs, AndroidUtilities.getPhotoSize(), false, null, true)
        currentPhotoObjectThumb = FileLoader.getClosestPhotoSizeWithSize(currentMessageObject!!.photoThumbs, 40)
        photoParentObject = currentMessageObject!!.photoThumbsObject
        this.listener = listener
        // The account is read once per bind, so a bind made under one account keeps that account's
        // controller for the sender lookup.
        val controller = MessagesController.getInstance(UserConfig.selectedAccount)
        binding.run {
            currentMessageObject?.let { messageObject ->
                val fromChatId = messageObject.getFromChatId()
                // Only a positive sender id that is not a channel post is resolved to a user;
                // otherwise currentUser is cleared.
                currentUser = null
                if (fromChatId > 0 && !messageObject.messageOwner.post) {
                    currentUser = controller.getUser(fromChatId)
                }
                // Four outcomes: not a photo hides fImage; a custom photo shows a bundled
                // drawable; a photo with no size close to 320dp hides fImage; otherwise the full
                // image and its thumbnail are loaded when a main size was found.
                if (messageObject.isPhoto) {
                    fImage.visibility = VISIBLE
                    if (messageObject.useCustomPhoto) {
                        photoImage.setImageBitmap(ContextCompat.getDrawable(context, R.drawable.theme_preview_image))
                    } else {
                        val dp320 = FileLoader.getClosestPhotoSizeWithSize(
                            messageObject.photoThumbs,
                            AndroidUtilities.dp(320f)
                        )
                        if (dp320 == null) {
                            fImage.visibility = GONE
                        } else {
                            if (currentPhotoObject != null) {
                                val imageFilter = "296_296"
                                val thumbImageFilter = "296_296_b"
                                val size = currentPhotoObject!!.size
                                photoImage.setImage(
                                    ImageLocation.getForObject(
                                        currentPhotoObject,
                                        photoParentObject
                                    ),
                                    imageFilter, ImageLocation.getForObject(
                                        currentPhotoObjectThumb,
                                        photoParentObject
                                    ), thumbImageFilter,
                                    size, null, messageObject,
                                    if (currentMessageObject!!.shouldEncryptPhotoOrVideo()) 2 else 0
                                )
                            }
                        }
                    }
                } else {
                    fImage.visibility = GONE
                }
                // Photos show their caption and other messages show their text, so a photo with no
                // caption hides tvContent.
                setMessage(messageObject, messageObject.isPhoto)
                // The count label keeps its previous text until the response arrives on the UI
                // thread.
                getReadCount(messageObject, true)
                updateMoreStatus()

                tvTime.text = TimeFormatUtil.getCurrentTime(messageObject.messageOwner.date)
            }

            // The header is filled even when currentUser stayed null.
            drawerProfileCell.setImageFilter(35)
            drawerProfileCell.setUserInfoForGroupNotice(currentUser)
        }
    }

    /**
     * Requires a bound message, because of the !!. currentChat may still be null here if
     * setCurrentChat has not been called yet.
     */
    private fun updateMoreStatus() {
        if (currentMessageObject!!.haveRightToOperationGroupNotice(currentChat)) {
            binding.ibMoreOperation.visibility = VISIBLE
        } else {
            binding.ibMoreOperation.visibility = GONE
        }
    }

    /**
     * When newInterface is true, the server returns one participant count. When false, it returns
     * reader ids and the sender is excluded from the count. The bind path passes true.
     */
    private fun getReadCount(messageObject: MessageObject, newInterface: Boolean) {
        if (newInterface) {
            val req = TL_getMessageReaders()
            req.msg_id = messageObject.getId()
            req.peer = MessagesController.getInstance(UserConfig.selectedAccount).getInputPeer(messageObject.getDialogId())
            // Stays 0 when the request fails, so an error shows the "nobody viewed" text.
            var readCount = 0
            ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(req) { response, error ->
                AndroidUtilities.runOnUIThread(Runnable {
                    if (error == null && response != null) {
                        // Assumes every successful response to TL_getMessageReaders is a
                        // TL_readParticipants.
                        val participants = response as TLRPC.TL_readParticipants
                        readCount = participants.participants_count
                        updateReadCountView(readCount)
                    } else {
                        updateReadCountView(readCount)
                    }
                })
            }
        } else {
            // The list is local to this call, so every request counts from zero.
            val userIds = ArrayList<Long>()
            val req = TL_messages_getMessageReadParticipants()
            req.msg_id = messageObject.getId()
            req.peer = MessagesController.getInstance(UserConfig.selectedAccount).getInputPeer(messageObject.getDialogId())
            // With no from_id, fromId is 0 and the filter then drops only entries equal to 0.
            val fromId: Long = if (messageObject.messageOwner.from_id != null) {
                messageObject.messageOwner.from_id.user_id
            } else {
                0
            }
            ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(req) { response, error ->
                AndroidUtilities.runOnUIThread(Runnable {
                    if (error == null) {
                        if (response != null) {
                            val res = response as TLRPC.Vector
                            // A null object list gives zero iterations and a count of 0.
                            val n = res.objects?.size ?: 0
                            for (a in 0 until n) {
                                // For example, objects [7, 12, 30] with fromId 12 leaves [7, 30],
                                // so the label shows 2.
                                val userId = res.objects[a] as Long
                                // 不计入发送者本人
                                if (userId != fromId) {
                                    userIds.add(userId)
                                }
                            }
                            // A successful call with a null response updates nothing, and the
                            // label keeps its earlier text.
                            updateReadCountView(if (!userIds.isEmpty()) userIds.size else 0)
                        }
                    } else {
                        // userIds is filled only on success, so this branch always reports 0.
                        updateReadCountView(if (!userIds.isEmpty()) userIds.size else 0)
                    }
                })
            }
        }
    }

    /**
     * A count of 0 shows the localized "nobody viewed" string. Any other count is shown as its
     * number followed by a fixed suffix, so 3 becomes "3" and then the suffix.
     */
    private fun updateReadCountView(readCount: Int) {
        if (readCount == 0) {
            binding.tvReadCount.setText(LocaleController.getString("NobodyViewed", R.string.NobodyViewed))
        } else {
            binding.tvReadCount.setText(readCount.toString() + "人已读")
        }
    }

    /**
     * Reading this property creates pinnedMessageImageView if it does not yet exist.
     */
    val photoImage: ImageReceiver
        get() = pinnedMessageImageView.imageReceiver

    /**
     * Only re-checks when a message is bound, because updateMoreStatus would throw on a null
     * currentMessageObject.
     */
    fun setCurrentChat(currentChat: Chat?) {
        this.currentChat = currentChat
        if (currentMessageObject != null) {
            updateMoreStatus()
        }
    }

    /**
     * Builds the displayed text in stages: choose caption or text, strip any existing spans, apply
     * spans for each message entity, replace emoji, then set the result with a link movement
     * method.
     */
    fun setMessage(messageObject: MessageObject, isPhoto: Boolean) {
        var text = if (isPhoto) messageObject.caption else messageObject.messageText

        if (TextUtils.isEmpty(text)) {
            // Returns before any span work, so the view keeps its old text but is hidden.
            findViewById<TextView>(org.telegram.messenger.R.id.tvContent).visibility = GONE
            return
        } else {
            findViewById<TextView>(org.telegram.messenger.R.id.tvContent).visibility = VISIBLE
        }

        // The spans are stripped from this new builder, so the message's own text object keeps its
        // spans.
        text = SpannableStringBuilder(text)
        // Removes every span type, so the only styling left comes from messageOwner.entities
        // applied below.
        val copyList = (text as SpannableStringBuilder).getSpans(0, text.length, Any::class.java)
        if (copyList != null && copyList.isNotEmpty()) {
            for (i in copyList) {
                text.removeSpan(i)
            }
        }
        val entities = messageObject.messageOwner.entities
        // 处理消息实体样式
        if (null != entities) {
            // Entities are sorted before spans are added to the text.
            MediaDataController.sortEntities(entities)
            try {
                for (entity in entities) {
                    // An entity reaching past the text is skipped. For example, with a text length
                    // of 10, offset 8 and length 5 give an end of 13, so the entity is ignored.
                    if (entity.offset + entity.length > text.length) {
                        continue
                    }
                    if (entity is TLRPC.TL_inputMessageEntityMentionName) {
                        // Extends the mention over one trailing space. In "Hi @Bob there", offset
                        // 3 and length 4 end at index 7, which is a space, so the length becomes
                        // 5. The increment is written into the message's own entity object. The <
                        // check keeps the index inside the text.
                        if (entity.offset + entity.length < text.length && text[entity.offset + entity.length] == ' ') {
                            entity.length++
                        }
                        text.setSpan(
                            URLSpanUserMention(
                                java.lang.String.valueOf(entity.user_id.user_id),
                                3,
                                null,
                                object : URLSpanUserMention.OnClickListener {
                                    // Ignores -1 and rapid repeats. The user passed to the
                                    // listener is looked up by the entity's id when the tap
                                    // happens, not by the userID argument.
                                    override fun onClick(userID: Int) {
                                        if (userID == -1)
                                            return
                                        if (ClickUtil.isFastClick(userID))
                                            return
                                        currentMessageObject?.let {
                                            listener?.didPressOthers(
                                                it,
                                                MessagesController.getInstance(UserConfig.selectedAccount).getUser(
                                                    (entity as TLRPC.TL_inputMessageEntityMentionName).user_id.user_id
                                                )
                                            )
                                        }
                                    }
                                }),
                            entity.offset,
                            entity.offset + entity.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else if (entity is TLRPC.TL_messageEntityMentionName) {
                        // Same as the input-mention branch, except the user id is read directly
                        // from entity.user_id.
                        if (entity.offset + entity.length < text.length && text[entity.offset + entity.length] == ' ') {
                            entity.length++
                        }
                        text.setSpan(
                            URLSpanUserMention(
                                java.lang.String.valueOf(entity.user_id),
                                3,
                                null,
                                object : URLSpanUserMention.OnClickListener {
                                    override fun onClick(userID: Int) {
                                        if (userID == -1) {
                                            return
                                        }
                                        if (ClickUtil.isFastClick(userID))
                                            return
                                        currentMessageObject?.let {
                                            listener?.didPressOthers(
                                                it,
                                                MessagesController.getInstance(UserConfig.selectedAccount).getUser(
                                                    (entity as TLRPC.TL_messageEntityMentionName).user_id
                                                )
                                            )
                                        }
                                    }
                                }),
                            entity.offset,
                            entity.offset + entity.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else if (entity is TLRPC.TL_messageEntityUrl) {
                        val url = TextUtils.substring(text, entity.offset, entity.offset + entity.length)
                        if (url?.lowercase()!!.contains("://")) {
                            text.setSpan(
                                URLSpanBrowser(url),
                                entity.offset,
                                entity.offset + entity.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            text.setSpan(
                                URLSpanBrowser("http://$url"),
                                entity.offset,
                                entity.offset + entity.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    } else if (entity is TLRPC.TL_messageEntityCode) {
                        // Code and pre entities are both rendered as monospace.
                        val run = TextStyleRun()
                        run.flags = run.flags or org.telegram.ui.Components.TextStyleSpan.FLAG_STYLE_MONO
                        MediaDataController.addStyleToText(
                            TextStyleSpan(run),
                            entity.offset,
                            entity.offset + entity.length,
                            text,
                            true
                        )
                    } else if (entity is TLRPC.TL_messageEntityPre) {
                        val run = TextStyleRun()
                        run.flags = run.flags or org.telegram.ui.Components.TextStyleSpan.FLAG_STYLE_MONO
                        MediaDataController.addStyleToText(
                            TextStyleSpan(run),
                            entity.offset,
                            entity.offset + entity.length,
                            text,
                            true
                        )
                    } else if (entity is TLRPC.TL_messageEntityBold) {
                        val run = TextStyleRun()
                        run.flags = run.flags or org.telegram.ui.Components.TextStyleSpan.FLAG_STYLE_BOLD
                        MediaDataController.addStyleToText(
                            TextStyleSpan(run),
                            entity.offset,
                            entity.offset + entity.length,
                            text,
                            true
                        )
                    } else if (entity is TLRPC.TL_messageEntityItalic) {
                        val run = TextStyleRun()
                        run.flags = run.flags or org.telegram.ui.Components.TextStyleSpan.FLAG_STYLE_ITALIC
                        MediaDataController.addStyleToText(
                            TextStyleSpan(run),
                            entity.offset,
                            entity.offset + entity.length,
                            text,
                            true
                        )
                    } else if (entity is TLRPC.TL_messageEntityStrike) {
                        val run = TextStyleRun()
                        run.flags = run.flags or org.telegram.ui.Components.TextStyleSpan.FLAG_STYLE_STRIKE
                        MediaDataController.addStyleToText(
                            TextStyleSpan(run),
                            entity.offset,
                            entity.offset + entity.length,
                            text,
                            true
                        )
                    } else if (entity is TLRPC.TL_messageEntityUnderline) {
                        val run = TextStyleRun()
                        run.flags = run.flags or org.telegram.ui.Components.TextStyleSpan.FLAG_STYLE_UNDERLINE
                        MediaDataController.addStyleToText(
                            TextStyleSpan(run),
                            entity.offset,
                            entity.offset + entity.length,
                            text,
                            true
                        )
                    } else if (entity is TLRPC.TL_messageEntityTextUrl) {
                        // The span opens entity.url, which can differ from the visible text it
                        // covers.
                        text.setSpan(
                            URLSpanReplacement(entity.url),
                            entity.offset,
                            entity.offset + entity.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            } catch (e: Exception) {
                FileLog.e(e)
            }
        }
        // Emoji are sized to 20dp against the chat text paint's font metrics.
        text = Emoji.replaceEmoji(
            SpannableStringBuilder(text),
            Theme.chat_msgTextPaint.fontMetricsInt,
            AndroidUtilities.dp(20f),
            false
        )
        findViewById<TextView>(org.telegram.messenger.R.id.tvContent).text = text
        // 设置显示链接可点击
        findViewById<TextView>(org.telegram.messenger.R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Returns [start, end]. A URLSpanBrowser whose style carries a urlEntity uses that entity's
     * offsets. Any other span uses its positions in buffer, which must then be non-null. A null
     * link gives [0, 0].
     */
    private fun getRealSpanStartAndEnd(buffer: Spannable?, link: CharacterStyle?): IntArray {
        var start = 0
        var end = 0
        if (link != null) {
            var useRealLocation = false
            if (link is URLSpanBrowser) {
                val style: TextStyleRun? = link.style
                if (style != null && style.urlEntity != null) {
                    start = style.urlEntity.offset
                    end = style.urlEntity.offset + style.urlEntity.length
                    useRealLocation = true
                }
            }
            if (!useRealLocation) {
                start = buffer!!.getSpanStart(link)
                end = buffer.getSpanEnd(link)
            }
        }

        return intArrayOf(start, end)
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {

    }

    /**
     * The cell itself calls didPressImage, didPressOthers and onMore. Each call is made on the UI
     * thread from a click handler.
     */
    interface GroupNoticeListener {
        fun didPressImage(cell: GroupNoticeCell)
        fun needOpenMicroApp(url: String)
        fun didPressUrl(cell: GroupNoticeCell, url: CharacterStyle, longPress: Boolean)
        fun didPressOthers(messageObject: MessageObject, user: User)
        fun onMore(messageObject: MessageObject)
    }
}
