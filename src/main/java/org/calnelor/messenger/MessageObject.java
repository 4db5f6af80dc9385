/*
 * Wraps one server message for the screens: the constructor copies its text and, for a photo, its
 * caption and photo sizes, and can check whether the photo file is already on disk. Static helpers
 * turn message entities into Android spans, keep typed mentions whole in an edit field, and map
 * peers to dialog ids, users positive and chats or channels negative. Several members answer fixed
 * values for features the app does not keep, such as secret media and inline bots.
 */
package org.calnelor.messenger;

import org.calnelor.yknet.TLRPC;

import java.util.Arrays;
import java.util.List;

/**
 * A message as the app shows it, around the message the server sent.
 */
public class MessageObject {
    /** Document types the cloud disk edits online. */
    private static final List<String> ONLINE_EDIT_EXTENSIONS = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt");

    public TLRPC.Message messageOwner;
    public int currentAccount;

    public MessageObject(int accountNum, TLRPC.Message message) {
        // The short form never checks the disk, so mediaExists stays false.
        this(accountNum, message, true, false);
    }

    /**
     * With checkMediaExists, whether the photo's file is in the cache is looked up
     * (mediaExists); the text and photo sizes are always taken from the message.
     */
    public MessageObject(int accountNum, TLRPC.Message message, boolean generateLayout, boolean checkMediaExists) {
        currentAccount = accountNum;
        messageOwner = message;
        // Set for every message; caption is set as well only for photos.
        messageText = message.message;
        // A photo counts only when the media is a photo media and its photo a full TL_photo; any
        // other kind gets no caption or sizes.
        if (isPhoto()) {
            caption = message.message;
            photoThumbsObject = message.media.photo;
            // A new list of the sizes, so adding to or removing from photoThumbs leaves the
            // photo's own list as it was.
            photoThumbs = new java.util.ArrayList<>(message.media.photo.sizes);
            if (checkMediaExists) {
                TLRPC.PhotoSize size = FileLoader.getClosestPhotoSizeWithSize(photoThumbs, AndroidUtilities.getPhotoSize());
                // False when no size is picked; the file lookup runs on the calling thread.
                mediaExists = size != null && FileLoader.getPathToAttach(size, true).exists();
            }
        }
    }

    public int getId() {
        return messageOwner.id;
    }

    public static boolean cloudFileCanEditOnline(String extension) {
        // Null gives false.
        return extension != null && ONLINE_EDIT_EXTENSIONS.contains(extension.toLowerCase());
    }

    /** The read link of a cloud file message, null for other messages. */
    public String getPreviewUrl() {
        return messageOwner.media instanceof TLRPC.TL_messageMediaCloudFile ? ((TLRPC.TL_messageMediaCloudFile) messageOwner.media).down_url : null;
    }

    /** Whether the signed-in account sent this message itself (a channel post is nobody's own). */
    public boolean isOutOwner() {
        // All three must hold: a user sender, not a channel post, and that user being this
        // object's account, not the selected one.
        return messageOwner.from_id instanceof TLRPC.TL_peerUser && !messageOwner.post
                && messageOwner.from_id.user_id == UserConfig.getInstance(currentAccount).getClientUserId();
    }

    /** The sender: a user's id, or a chat's or channel's negative id; 0 when none is named. */
    public int getFromChatId() {
        TLRPC.Peer from = messageOwner.from_id;
        if (from instanceof TLRPC.TL_peerUser) {
            return from.user_id;
        } else if (from instanceof TLRPC.TL_peerChat) {
            // Example: a sender chat 42 gives -42.
            return -from.chat_id;
        } else if (from instanceof TLRPC.TL_peerChannel) {
            return -from.channel_id;
        }
        return 0;
    }

    /** Whether the message's form card links somewhere. */
    public boolean hasMediaUrl() {
        return messageOwner.media instanceof TLRPC.TL_messageMediaForm
                && !android.text.TextUtils.isEmpty(((TLRPC.TL_messageMediaForm) messageOwner.media).url);
    }

    /** Whether the message is a bot's form card. */
    public boolean isXiaoLiangMessages() {
        return messageOwner.media instanceof TLRPC.TL_messageMediaForm;
    }

    /**
     * Styles the text by its entities: bold, italic, underline, strike, code and links (a link's
     * press goes to onUrl when given, else opens the link). The float image is no text style:
     * it is handed back, null when there is none.
     */
    public static TLRPC.MessageEntity addEntitiesToText(android.text.Spannable text, java.util.ArrayList<TLRPC.MessageEntity> entities, java.util.function.Consumer<String> onUrl) {
        TLRPC.MessageEntity floatImage = null;
        for (TLRPC.MessageEntity entity : entities) {
            // If several float image entities come, the last one is handed back; none of them
            // styles text.
            if (entity instanceof TLRPC.TL_messageEntityFloatImage) {
                floatImage = entity;
                continue;
            }
            // The range is cut to the text: offset -2, length 5 on a 10-character text gives 0 to
            // 3; offset 12, length 3 gives 12 to 10 and is skipped, as is any length of 0 or less.
            int start = Math.max(0, entity.offset);
            int end = Math.min(text.length(), entity.offset + entity.length);
            if (start >= end) {
                continue;
            }
            Object span = null;
            if (entity instanceof TLRPC.TL_messageEntityBold) {
                span = new android.text.style.StyleSpan(android.graphics.Typeface.BOLD);
            } else if (entity instanceof TLRPC.TL_messageEntityItalic) {
                span = new android.text.style.StyleSpan(android.graphics.Typeface.ITALIC);
            } else if (entity instanceof TLRPC.TL_messageEntityUnderline) {
                span = new android.text.style.UnderlineSpan();
            } else if (entity instanceof TLRPC.TL_messageEntityStrike) {
                span = new android.text.style.StrikethroughSpan();
            } else if (entity instanceof TLRPC.TL_messageEntityCode || entity instanceof TLRPC.TL_messageEntityPre) {
                span = new android.text.style.TypefaceSpan("monospace");
            } else if (entity instanceof TLRPC.TL_messageEntityUrl || entity instanceof TLRPC.TL_messageEntityTextUrl) {
                // A text link carries its target in the entity; a bare link is the covered text
                // itself.
                String url = entity instanceof TLRPC.TL_messageEntityTextUrl ? entity.url : text.subSequence(start, end).toString();
                // With onUrl given, a plain ClickableSpan takes the place of URLSpan, so nothing
                // opens by itself.
                span = onUrl == null ? new android.text.style.URLSpan(url) : new android.text.style.ClickableSpan() {
                    @Override
                    public void onClick(android.view.View widget) {
                        onUrl.accept(url);
                    }
                };
            }
            // Entity kinds not listed above, mentions among them, leave the text unstyled.
            if (span != null) {
                // Exclusive on both ends, so text later typed at a style's edge does not take the
                // style.
                text.setSpan(span, start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return floatImage;
    }

    /** The id a peer stands for: a user's id, or a chat's or channel's negative id. */
    public static int getPeerId(TLRPC.Peer peer) {
        if (peer == null) {
            return 0;
        }
        // The user id is checked first, then the chat id; only when both are 0 is the channel id
        // used, e.g. channel 7 gives -7 and an all-zero peer gives 0.
        if (peer.user_id != 0) {
            return peer.user_id;
        }
        return -(peer.chat_id != 0 ? peer.chat_id : peer.channel_id);
    }

    // ---- photos and group notices ----

    public CharSequence messageText;
    /** A photo's caption (its message text); null for other messages. */
    public CharSequence caption;
    public java.util.ArrayList<TLRPC.PhotoSize> photoThumbs;
    /** Sizes of an edited photo still on its way: none are kept here. */
    public java.util.ArrayList<TLRPC.PhotoSize> photoThumbs2;
    public TLRPC.Photo photoThumbsObject;
    /** A theme preview's picture stands in for the photo: never so for a chat's messages. */
    public boolean useCustomPhoto;
    public boolean mediaExists;
    public boolean attachPathExists;
    /** The thumb filter of a photo not yet loaded: none. */
    public String pathThumb;
    public MessageObject replyMessageObject;
    /** A thread's top message whose reply is to be pinned. */
    public boolean needToPin;

    public boolean isPhoto() {
        return messageOwner.media instanceof TLRPC.TL_messageMediaPhoto && messageOwner.media.photo instanceof TLRPC.TL_photo;
    }

    /** Secret media: no secret chats are kept, so none. */
    public boolean shouldEncryptPhotoOrVideo() {
        return false;
    }

    public long getDialogId() {
        // Worked out by the MessagesController of this object's account; see getDialogId there for
        // how private chats are told apart.
        return MessagesController.getInstance(currentAccount).getDialogId(messageOwner);
    }

    /** Whether the account may edit or unpin this notice in the chat: those who may pin there. */
    public boolean haveRightToOperationGroupNotice(TLRPC.Chat chat) {
        return ChatObject.canPinMessages(chat);
    }

    /** Where a send animation starts. */
    public static class SendAnimationData {
        public float x;
        public float y;
        public float width;
        public float height;
    }

    /** The width and height of a bot's inline result; no inline bots here, so 0 by 0. */
    public static int[] getInlineResultWidthAndHeight(Object inlineResult) {
        return new int[]{0, 0};
    }

    /**
     * A mention typed into the field stays whole: an edit inside a mention takes the mention's
     * span away, so the rest is sent as plain text.
     */
    public static void fixMentionSpanChange(android.widget.EditText editText, String tag) {
        // The watcher is added and never removed here, so it lives as long as the field.
        editText.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only spannable text can hold mention spans to drop.
                if (!(s instanceof android.text.Spannable)) {
                    return;
                }
                android.text.Spannable text = (android.text.Spannable) s;
                // getSpans also returns spans that only touch the range, so the test below keeps
                // those.
                for (org.calnelor.ui.Components.URLSpanUserMention span : text.getSpans(start, start + count, org.calnelor.ui.Components.URLSpanUserMention.class)) {
                    // The span goes when the changed range, or an insertion point with count 0,
                    // lies strictly inside it: with a mention at 3 to 7, deleting the character at
                    // 5 or typing at 5 removes it, while typing at 3 or 7, on its edges, keeps it.
                    if (text.getSpanEnd(span) > start && text.getSpanStart(span) < start + count) {
                        text.removeSpan(span);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        });
    }
}
