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
