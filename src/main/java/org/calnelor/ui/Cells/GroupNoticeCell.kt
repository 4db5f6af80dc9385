/*
 * Shows one group notice as a list cell: the sender's profile row, an optional photo,
 * rich-formatted text, a send time, a read count and a more-operations button. setGroupNoticeInfo
 * is the entry point; it stores the message, picks photo sizes, resolves the sender and then calls
 * setMessage, getReadCount and updateMoreStatus in turn. The read count arrives later from a
 * network request whose callback is posted to the UI thread before it writes tvReadCount.
 * currentChat comes in separately through setCurrentChat and decides whether the more button
 * shows, so either call order ends with the button refreshed. Image, more-button and mention
 * clicks go to the GroupNoticeListener stored by setGroupNoticeInfo.
 */
package org.calnelor.ui.Cells

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.calnelor.aim.R
import java.util.Locale
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.Emoji
import org.calnelor.messenger.FileLoader
import org.calnelor.messenger.FileLog
import org.calnelor.messenger.ImageLocation
import org.calnelor.messenger.ImageReceiver
import org.calnelor.messenger.LocaleController
import org.calnelor.messenger.MediaDataController
import org.calnelor.messenger.MessageObject
import org.calnelor.messenger.MessagesController
import org.calnelor.messenger.NotificationCenter
import org.calnelor.messenger.UserConfig
import org.calnelor.messenger.databinding.TabGroupNoticeBinding
import org.calnelor.ui.ActionBar.Theme
import org.calnelor.ui.Components.BackupImageView
import org.calnelor.ui.Components.TextStyleSpan
import org.calnelor.ui.Components.TextStyleSpan.TextStyleRun
import org.calnelor.ui.Components.URLSpanBrowser
import org.calnelor.ui.Components.URLSpanReplacement
import org.calnelor.ui.Components.URLSpanUserMention
import org.calnelor.ui.tools.utils.TimeFormatUtil
import org.calnelor.utils.ClickUtil
import org.calnelor.yknet.ConnectionsManager
import org.calnelor.yknet.TLObject
import org.calnelor.yknet.TLRPC

/**
 * All child views come from TabGroupNoticeBinding, which is inflated with this layout as parent,
 * so the cell itself is the container.
 */
class GroupNoticeCell(context: Context) : ConstraintLayout(context),
    NotificationCenter.NotificationCenterDelegate {

    /**
     * Inflated with attachToParent set to true, so the first access (in init) adds the views to
     * this cell.
     */
    private val binding: TabGroupNoticeBinding by lazy {
        TabGroupNoticeBinding.inflate(LayoutInflater.from(context), this, true)
    }
    /**
     * Added into fImage in init; photoImage reads its imageReceiver, so every photo setting below
     * goes through this view.
     */
    private val pinnedMessageImageView: BackupImageView by lazy { BackupImageView(context) }
    /**
     * Null until setGroupNoticeInfo runs; the click handlers and setCurrentChat check it before
     * using it.
     */
    var currentMessageObject: MessageObject? = null
    /**
     * Size closest to AndroidUtilities.getPhotoSize(), used as the main image location.
     */
    private var currentPhotoObject: TLRPC.PhotoSize? = null
    /**
     * Size closest to 40, used as the thumbnail location loaded next to the main image.
     */
    private var currentPhotoObjectThumb: TLRPC.PhotoSize? = null
    private var photoParentObject: TLObject? = null
    /**
     * Stays null when the sender cannot be looked up; it is still passed to drawerProfileCell.
     */
    private var currentUser: TLRPC.User? = null
    /**
     * Set only through setCurrentChat and read only by the permission check in updateMoreStatus.
     */
    private var currentChat: TLRPC.Chat? = null
    /**
     * Replaced on every setGroupNoticeInfo call, so a reused cell reports to the latest listener.
     */
    private var listener: GroupNoticeListener? = null

    /**
     * Configures the image receiver once per cell; setAllowDecodeSingleFrame is called with false
     * and then with true, and the last value passed is true.
     */
    init {
        binding.drawerProfileCell.initView(context, 35)
        binding.fImage.addView(pinnedMessageImageView)
        photoImage.setCrossfadeWithOldImage(false)
        photoImage.setCrossfadeDuration(150)
        photoImage!!.setGradientBitmap(null)
        photoImage!!.setSideClip(0f)
        photoImage!!.setAspectFit(false)
        photoImage!!.setForceLoading(false)
        photoImage!!.setNeedsQualityThumb(false)
        photoImage!!.setShouldGenerateQualityThumb(false)
        photoImage!!.setAllowDecodeSingleFrame(false)
        photoImage!!.setColorFilter(null)
        photoImage!!.setMediaStartEndTime(-1, -1)
        photoImage!!.setAllowDecodeSingleFrame(true)

        // ClickUtil.isFastClick drops repeated taps; the callback also needs both a listener and a
        // bound message.
        binding.ibMoreOperation.setOnClickListener {
            if (!ClickUtil.isFastClick(it)) {
                if (listener != null && currentMessageObject != null) {
                    listener!!.onMore(currentMessageObject!!)
                }
            }
        }

        // Passes the cell itself so the listener can read currentMessageObject or photoImage from
        // it.
        binding.fImage.setOnClickListener {
            if (!ClickUtil.isFastClick(it)) {
                if (listener != null) {
                    listener!!.didPressImage(this)
                }
            }
        }
    }

    /**
     * Overwrites all per-message state, so a recycled cell can be rebound to a different message.
     * currentMessageObject is assigned a non-null value first, so the null check below always
     * passes.
     */
    fun setGroupNoticeInfo(messageObject: MessageObject, listener: GroupNoticeListener) {
        currentMessageObject = messageObject
        currentPhotoObject = FileLoader.getClosestPhotoSizeWithSize(
            currentMessageObject!!.photoThumbs,
            AndroidUtilities.getPhotoSize(), false, null, true
        )
        currentPhotoObjectThumb =
            FileLoader.getClosestPhotoSizeWithSize(currentMessageObject!!.photoThumbs, 40)
        photoParentObject = currentMessageObject!!.photoThumbsObject
        this.listener = listener
        // Lookups use the currently selected account, not an account stored with the message.
        val instance = MessagesController.getInstance(UserConfig.selectedAccount)

        if (currentMessageObject != null) {
            val id = currentMessageObject!!.getFromChatId()
            // The sender is looked up only for a positive from-chat id on a non-post message.
            // Otherwise currentUser is cleared.
            if (id > 0 && !currentMessageObject!!.messageOwner!!.post) {
                currentUser = instance.getUser(id)
            } else {
                currentUser = null
            }
            // Photo messages show fImage; it is hidden again below when no size near 320dp exists.
            if (currentMessageObject!!.isPhoto()) {
                binding.fImage.visibility = View.VISIBLE
                // useCustomPhoto shows the bundled theme_preview_image drawable instead of loading
                // from the network.
                if (currentMessageObject!!.useCustomPhoto) {
                    photoImage.setImageBitmap(
                        ContextCompat.getDrawable(context, R.drawable.theme_preview_image)
                    )
                } else {
                    // This 320dp lookup only decides visibility; the image actually loaded uses
                    // currentPhotoObject and currentPhotoObjectThumb.
                    val closestPhotoSizeWithSize = FileLoader.getClosestPhotoSizeWithSize(
                        currentMessageObject!!.photoThumbs, AndroidUtilities.dp(320f)
                    )
                    if (closestPhotoSizeWithSize == null) {
                        binding.fImage.visibility = View.GONE
                    } else {
                        if (currentPhotoObject != null) {
                            val size = currentPhotoObject!!.size

                            val imageLocation = ImageLocation.getForObject(
                                currentPhotoObject,
                                photoParentObject
                            )
                            val imageLocationThumb = ImageLocation.getForObject(
                                currentPhotoObjectThumb,
                                photoParentObject
                            )
                            // fileName and b are passed to setImage next to the main and thumbnail
                            // locations.
                            var fileName = "296_296"
                            var b = "296_296_b"
                            var flags = 0
                            // The last argument is 2 when shouldEncryptPhotoOrVideo() is true,
                            // otherwise the value of flags, which is 0.
                            photoImage.setImage(
                                imageLocation, fileName, imageLocationThumb, b,
                                size, null, currentMessageObject!!, if (currentMessageObject!!.shouldEncryptPhotoOrVideo()) 2 else flags
                            )
                        }
                    }
                }
            } else {
                binding.fImage.visibility = View.GONE
            }
            // For photos the caption is shown instead of messageText.
            setMessage(currentMessageObject!!, currentMessageObject!!.isPhoto())
            // Called with true here, so only the TL_getMessageReaders branch runs from this path.
            getReadCount(currentMessageObject!!, true)
            updateMoreStatus()
            // The message date is widened to Long before formatting.
            binding.tvTime.text = TimeFormatUtil.getCurrentTime(currentMessageObject!!.messageOwner!!.date.toLong())
        }
        // Runs even when currentUser is null, for example for a post or a non-positive from-chat
        // id.
        binding.drawerProfileCell.setImageFilter(35)
        binding.drawerProfileCell.setUserInfoForGroupNotice(currentUser)
    }

    /**
     * Uses currentMessageObject with !!, so callers must bind a message first; setGroupNoticeInfo
     * and setCurrentChat both ensure that.
     */
    private fun updateMoreStatus() {
        if (currentMessageObject!!.haveRightToOperationGroupNotice(currentChat)) {
            binding.ibMoreOperation.visibility = View.VISIBLE
        } else {
            binding.ibMoreOperation.visibility = View.GONE
        }
    }

    /**
     * Requests how many users have read the message and writes the result into tvReadCount. With
     * newInterface the server returns a count; otherwise it returns user ids, and the count is
     * taken after removing the sender.
     */
    private fun getReadCount(messageObject: MessageObject, newInterface: Boolean) {
        if (newInterface) {
            val reqSeen = TLRPC.TL_getMessageReaders()
            reqSeen.msg_id = messageObject.id
            reqSeen.peer = MessagesController.getInstance(UserConfig.selectedAccount).getInputPeer(messageObject.dialogId.toInt())
            ConnectionsManager.getInstance(UserConfig.selectedAccount)
                .sendRequest(reqSeen) { response: TLObject?, error: TLRPC.TL_error? ->
                    AndroidUtilities.runOnUIThread {
                        var fromId = 0L
                        // Any error or null response falls through with fromId still 0, which
                        // shows the NobodyViewed text.
                        if (error == null && response != null) {
                            // participants_count is used as the read count directly; no ids are
                            // filtered in this branch.
                            fromId = (response as TLRPC.TL_readParticipants). participants_count.toLong()
                            updateReadCountView(fromId.toInt())
                        } else {
                            updateReadCountView(fromId.toInt())
                        }
                    }
                }
        } else {
            // Collected inside the callback; a new list is created for each request.
            val ids = ArrayList<Long>()
            val reqSeen = TLRPC.TL_messages_getMessageReadParticipants()
            reqSeen.msg_id = messageObject.id
            reqSeen.peer = MessagesController.getInstance(UserConfig.selectedAccount).getInputPeer(messageObject.dialogId.toInt())
            // 0 when the message has no from_id, so no reader id is excluded unless one equals 0.
            val from_id =
                if (messageObject.messageOwner!!.from_id != null) messageObject.messageOwner!!.from_id!!.user_id.toLong() else 0L
            ConnectionsManager.getInstance(UserConfig.selectedAccount)
                .sendRequest(reqSeen) { response: TLObject?, error: TLRPC.TL_error? ->
                    AndroidUtilities.runOnUIThread {
                        if (error == null) {
                            if (response != null) {
                                // Each element is read as a Long user id; the sender's own id is
                                // skipped. Example: ids 5, 7, 9 with from_id 7 give a count of 2.
                                val vector = response as TLRPC.Vector
                                if (vector.objects != null) {
                                    val size = vector.objects.size
                                    for (a in 0 until size) {
                                        val userId = vector.objects[a] as Long
                                        if (userId != from_id) {
                                            ids.add(userId)
                                        }
                                    }
                                }
                                updateReadCountView(if (ids.isNotEmpty()) ids.size else 0)
                            }
                        } else {
                            // ids is only filled on success, so this error path always shows a
                            // count of 0.
                            updateReadCountView(if (ids.isNotEmpty()) ids.size else 0)
                        }
                    }
                }
        }
    }

    /**
     * 0 shows the localized NobodyViewed string; any other count is written as the number followed
     * by a fixed suffix, for example 3 becomes "3" plus that suffix.
     */
    private fun updateReadCountView(readCount: Int) {
        if (readCount == 0) {
            binding.tvReadCount.text = LocaleController.getString("NobodyViewed",R.string.NobodyViewed)
        } else {
            binding.tvReadCount.text = readCount.toString() + "人已读"
        }
    }

    /**
     * Not cached: each access reads the receiver from pinnedMessageImageView.
     */
    val photoImage: ImageReceiver
        get() = pinnedMessageImageView!!.imageReceiver

    /**
     * Can be called before or after setGroupNoticeInfo; the button is refreshed only once a
     * message is bound.
     */
    fun setCurrentChat(currentChat: TLRPC.Chat?) {
        this.currentChat = currentChat
        if (currentMessageObject != null) {
            updateMoreStatus()
        }
    }


    /**
     * onMore comes from the more button, didPressImage from the image container and didPressOthers
     * from mention spans in the text.
     */
    interface GroupNoticeListener {
        fun onMore(messageObject: MessageObject);
        fun didPressImage(groupNoticeCell: GroupNoticeCell);
        fun didPressOthers(messageObject: MessageObject, user: TLRPC.User);
        fun didPressUrl(
            groupNoticeCell: GroupNoticeCell,
            url: CharacterStyle,
            longPress: Boolean,
        );
        fun needOpenMicroApp(url: String);
    }


    /**
     * Builds the shown text from the message's entity list: existing spans are stripped, each
     * entity is turned into a link or style span, emoji are replaced, and LinkMovementMethod makes
     * the spans clickable. Empty text hides tvContent and returns early.
     */
    fun setMessage(messageObject: MessageObject, isPhoto: Boolean) {
        val text: CharSequence? = if (isPhoto) messageObject.caption else messageObject.messageText
        if (TextUtils.isEmpty(text)) {
            binding.tvContent.visibility = GONE
            return
        } else {
            binding.tvContent.visibility = VISIBLE
        }
        val stringBuilder = SpannableStringBuilder(text)
        // Removing every span of any type means only the entities below decide the formatting.
        val spans = stringBuilder.getSpans(0, stringBuilder.length, Any::class.java)
        if (spans != null && spans.isNotEmpty()) {
            for (span in spans) {
                stringBuilder.removeSpan(span)
            }
        }
        // Without entities the text is shown plain, still passing through emoji replacement.
        if (messageObject.messageOwner!!.entities != null) {
            // Sorted before spans are applied, so entities are handled in the order sortEntities
            // gives.
            MediaDataController.sortEntities(messageObject.messageOwner!!.entities)
            // An exception stops the remaining entities and is logged; spans already applied are
            // kept and the text is still shown.
            try {
                val iterator = messageObject.messageOwner!!.entities.iterator()
                while (iterator.hasNext()) {
                    val entity = iterator.next()
                    // Entities reaching past the text are skipped. Example: with text length 10,
                    // offset 8 and length 5 end at 13, so that entity gets no span.
                    if (entity.offset + entity.length > stringBuilder.length) {
                        continue
                    }
                    if (entity is TLRPC.TL_inputMessageEntityMentionName) {
                        // extend the mention over a following space
                        if (entity.offset + entity.length < stringBuilder.length && stringBuilder[entity.offset + entity.length] == ' ') {
                            // The increment is written into the message's own entity object, not
                            // into a copy.
                            entity.length++
                        }
                        stringBuilder.setSpan(
                            URLSpanUserMention(
                                "" + entity.user_id.user_id,
                                3,
                                null, object : URLSpanUserMention.OnClickListener {
                                    override fun onClick(userID: Int) {
                                        // -1 is ignored, and fast repeated taps are dropped.
                                        if (userID == -1) return

                                        if (ClickUtil.isFastClick(userID)) return
                                        currentMessageObject?.let {
                                            // The user is resolved from the entity's own id, not
                                            // from the userID argument of onClick.
                                            val user =
                                                MessagesController.getInstance(UserConfig.selectedAccount)
                                                    .getUser((entity as TLRPC.TL_inputMessageEntityMentionName).user_id.user_id)
                                            listener?.didPressOthers(it, user)
                                        }
                                    }
                                }
                            ), entity.offset, entity.offset + entity.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else if (entity is TLRPC.TL_messageEntityMentionName) {
                        // extend the mention over a following space
                        if (entity.offset + entity.length < stringBuilder.length && stringBuilder[entity.offset + entity.length] == ' ') {
                            entity.length++
                        }
                        stringBuilder.setSpan(
                            URLSpanUserMention(
                                "" + entity.user_id,
                                3,
                                null, object : URLSpanUserMention.OnClickListener {
                                    override fun onClick(userID: Int) {
                                        if (userID == -1) return

                                        if (ClickUtil.isFastClick(userID)) return
                                        currentMessageObject?.let {
                                            val user =
                                                MessagesController.getInstance(UserConfig.selectedAccount)
                                                    .getUser((entity as TLRPC.TL_messageEntityMentionName).user_id)
                                            listener?.didPressOthers(it, user)
                                        }
                                    }
                                }
                            ), entity.offset, entity.offset + entity.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else if (entity is TLRPC.TL_messageEntityUrl) {
                        // The URL is cut from the original text, using the entity's offset and
                        // length.
                        val url = TextUtils.substring(
                            text, entity.offset, entity.offset + entity.length
                        )
                        if (!url.lowercase(Locale.getDefault()).contains("://")) {
                            stringBuilder.setSpan(
                                URLSpanBrowser("http://$url"),
                                entity.offset,
                                entity.offset + entity.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            stringBuilder.setSpan(
                                URLSpanBrowser(url),
                                entity.offset,
                                entity.offset + entity.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    } else if (entity is TLRPC.TL_messageEntityCode || entity is TLRPC.TL_messageEntityPre) {
                        // Each style entity sets one bit in a TextStyleRun: code and pre use 4,
                        // bold 1, italic 2, strike 8 and underline 0x10.
                        val run = TextStyleRun()
                        run.flags = run.flags or 4
                        MediaDataController.addStyleToText(
                            TextStyleSpan(run),
                            entity.offset,
                            entity.offset + entity.length,
                            stringBuilder,
                            true
                        )
                    } else if (entity is TLRPC.TL_messageEntityBold) {
                        val run = TextStyleRun()
                        run.flags = run.flags or 1
                        MediaDataController.addStyleToText(
                            TextStyleSpan(run),
                            entity.offset,
                            entity.offset + entity.length,
                            stringBuilder,
                            true
                        )
                    } else if (entity is TLRPC.TL_messageEntityItalic) {
                        val run = TextStyleRun()
                        run.flags = run.flags or 2
                        MediaDataController.addStyleToText(
                            TextStyleSpan(run),
                            entity.offset,
                            entity.offset + entity.length,
                            stringBuilder,
                            true
                        )
                    } else if (entity is TLRPC.TL_messageEntityStrike) {
                        val run = TextStyleRun()
                        run.flags = run.flags or 8
                        MediaDataController.addStyleToText(
                            TextStyleSpan(run),
                            entity.offset,
                            entity.offset + entity.length,
                            stringBuilder,
                            true
                        )
                    } else if (entity is TLRPC.TL_messageEntityUnderline) {
                        val run = TextStyleRun()
                        run.flags = run.flags or 0x10
                        MediaDataController.addStyleToText(
                            TextStyleSpan(run),
                            entity.offset,
                            entity.offset + entity.length,
                            stringBuilder,
                            true
                        )
                    } else if (entity is TLRPC.TL_messageEntityTextUrl) {
                        // The span carries entity.url, while the visible text stays as written.
                        stringBuilder.setSpan(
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
        // Emoji replacement runs on a copy, with emoji sized by AndroidUtilities.dp(20f) against
        // chat_msgTextPaint's font metrics.
        val stringBuilder2 = SpannableStringBuilder(stringBuilder)
        val sequence =
            Emoji.replaceEmoji(
                stringBuilder2,
                Theme.chat_msgTextPaint.fontMetricsInt,
                AndroidUtilities.dp(20f),
                false
            )
        binding.tvContent.text = sequence
        // Without LinkMovementMethod the TextView would not pass taps to the clickable spans.
        binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Returns [start, end] for a span. A URLSpanBrowser whose style has a urlEntity uses that
     * entity's offset and offset plus length; any other span uses its position in buffer. A null
     * link gives [0, 0].
     */
    private fun getRealSpanStartAndEnd(buffer: Spannable, link: CharacterStyle?): IntArray {
        var start: Int
        var end: Int
        start = 0
        end = 0
        var isOutLink = false
        if (link != null) {
            if (link is URLSpanBrowser) {
                val span: URLSpanBrowser = link
                val style = span.style
                if (style != null && style.urlEntity != null) {
                    start = (style.urlEntity as TLRPC.MessageEntity).offset
                    end = (style.urlEntity as TLRPC.MessageEntity).offset + (style.urlEntity as TLRPC.MessageEntity).length
                    isOutLink = true
                }
            }
            if (!isOutLink) {
                // For a span not attached to buffer, Spanned.getSpanStart and getSpanEnd return
                // -1.
                start = buffer.getSpanStart(link)
                end = buffer.getSpanEnd(link)
            }
        }

        return intArrayOf(start, end)
    }

    /**
     * The body is empty, so delivered notifications leave the cell unchanged.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {

    }
}
