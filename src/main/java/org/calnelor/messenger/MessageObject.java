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
        currentAccount = accountNum;
        messageOwner = message;
    }

    public int getId() {
        return messageOwner.id;
    }

    public static boolean cloudFileCanEditOnline(String extension) {
        return extension != null && ONLINE_EDIT_EXTENSIONS.contains(extension.toLowerCase());
    }

    /** The read link of a cloud file message, null for other messages. */
    public String getPreviewUrl() {
        return messageOwner.media instanceof TLRPC.TL_messageMediaCloudFile ? ((TLRPC.TL_messageMediaCloudFile) messageOwner.media).down_url : null;
    }

    /** Whether the signed-in account sent this message itself (a channel post is nobody's own). */
    public boolean isOutOwner() {
        return messageOwner.from_id instanceof TLRPC.TL_peerUser && !messageOwner.post
                && messageOwner.from_id.user_id == UserConfig.getInstance(currentAccount).getClientUserId();
    }

    /** The sender: a user's id, or a chat's or channel's negative id; 0 when none is named. */
    public int getFromChatId() {
        TLRPC.Peer from = messageOwner.from_id;
        if (from instanceof TLRPC.TL_peerUser) {
            return from.user_id;
        } else if (from instanceof TLRPC.TL_peerChat) {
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
            if (entity instanceof TLRPC.TL_messageEntityFloatImage) {
                floatImage = entity;
                continue;
            }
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
                String url = entity instanceof TLRPC.TL_messageEntityTextUrl ? entity.url : text.subSequence(start, end).toString();
                span = onUrl == null ? new android.text.style.URLSpan(url) : new android.text.style.ClickableSpan() {
                    @Override
                    public void onClick(android.view.View widget) {
                        onUrl.accept(url);
                    }
                };
            }
            if (span != null) {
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
        if (peer.user_id != 0) {
            return peer.user_id;
        }
        return -(peer.chat_id != 0 ? peer.chat_id : peer.channel_id);
    }
}
