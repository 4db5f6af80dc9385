/*
 * Per-account sender that turns texts, forwards, documents, cloud files and photos into server
 * requests. A file send first starts an upload through FileLoader and remembers the target dialog
 * under the local path. When NotificationCenter reports fileUploaded, fileUploadFailed or
 * cancelSendUploadFileMsg for that path, the entry is removed and, on success, the send request is
 * built from the uploaded file. Every answer that is an Updates object goes to
 * MessagesController.processUpdates. Errors are only logged, except for photo and notice sends,
 * which report failure through makeNewGroupNoticeFailed.
 */
package org.calnelor.messenger;

import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends messages: the server answers with the message as sent, which reaches the chat like any
 * new message.
 */
public class SendMessagesHelper extends BaseController implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Lazily filled per-account singletons, guarded by the array's lock in getInstance.
     */
    private static final SendMessagesHelper[] Instance = new SendMessagesHelper[UserConfig.MAX_ACCOUNT_COUNT];

    public static SendMessagesHelper getInstance(int num) {
        synchronized (Instance) {
            if (Instance[num] == null) {
                Instance[num] = new SendMessagesHelper(num);
            }
            return Instance[num];
        }
    }

    /** Cloud files being uploaded, by local path: the dialog they go to once shared. */
    private final HashMap<String, Long> delayedCloudFiles = new HashMap<>();

    /** Documents waiting for their upload, by path: the dialog each goes to and its mime type. */
    private final HashMap<String, android.util.Pair<Long, String>> delayedDocuments = new HashMap<>();

    public SendMessagesHelper(int instance) {
        super(instance);
        // The three observers are added later on the UI thread, not on the constructor's own
        // thread, so events posted before that runnable runs are not seen.
        AndroidUtilities.runOnUIThread(() -> {
            getNotificationCenter().addObserver(this, NotificationCenter.fileUploaded);
            getNotificationCenter().addObserver(this, NotificationCenter.fileUploadFailed);
            getNotificationCenter().addObserver(this, NotificationCenter.cancelSendUploadFileMsg);
        });
    }

    /**
     * Sends a file as a cloud file: uploaded to the cloud disk (type UPLOAD_CLOUD) or the docs
     * service (with params), then its links go to the dialog.
     */
    public void sendCloudFile(String path, long peer, int type, HashMap<String, Object> params) {
        // The entry goes in before the upload starts so that the fileUploaded event can find it. A
        // second send of the same path before the first one finishes overwrites the earlier
        // dialog.
        delayedCloudFiles.put(path, peer);
        FileLoader.getInstance(currentAccount).uploadFile(path, type, params);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // For all three events, args[0] is read as the local path, and that path is looked up in
        // the document map first.
        String path = (String) args[0];
        android.util.Pair<Long, String> document = delayedDocuments.remove(path);
        // A pending document is removed whatever the event is, and only fileUploaded sends it, so
        // a failed or cancelled upload drops it without a message.
        if (document != null) {
            if (id == NotificationCenter.fileUploaded) {
                sendUploadedDocument((TLRPC.InputFile) args[1], document.first, document.second);
            }
            return;
        }
        // Cloud uploads carry a third argument, the params map, so an event with two or fewer
        // arguments is never taken for a cloud file.
        if (id == NotificationCenter.fileUploaded && args.length > 2) {
            Long peer = delayedCloudFiles.remove(path);
            // Paths not started by sendCloudFile have no entry and are ignored.
            if (peer == null) {
                return;
            }
            TLRPC.InputFile file = (TLRPC.InputFile) args[1];
            // The map must hold a FileUrlEntity under DOC_ENTITY, and its download and edit links
            // become the message's links.
            org.calnelor.ui.cloud.model.FileUrlEntity entity = (org.calnelor.ui.cloud.model.FileUrlEntity) ((HashMap<?, ?>) args[2]).get("DOC_ENTITY");
            TLRPC.TL_messageMediaCloudFile media = new TLRPC.TL_messageMediaCloudFile();
            media.name = file.name;
            // The size is the local file's length when the event arrives, not a value from the
            // server.
            media.size = new java.io.File(path).length();
            media.etag = file.md5_checksum;
            media.down_url = entity.getDown_url();
            // An empty edit link is stored as null, so only files with a real edit link carry one.
            media.edit_url = android.text.TextUtils.isEmpty(entity.getEdit_url()) ? null : entity.getEdit_url();
            sendCloudFileMessage(peer, file, media);
        } else if (id == NotificationCenter.fileUploadFailed || id == NotificationCenter.cancelSendUploadFileMsg) {
            // Dropping the entry on failure or cancel keeps a later upload of the same path from
            // being sent to this old dialog.
            delayedCloudFiles.remove(path);
        }
    }

    private void sendCloudFileMessage(long peer, TLRPC.InputFile file, TLRPC.TL_messageMediaCloudFile media) {
        TLRPC.TL_messages_sendCloudFile req = new TLRPC.TL_messages_sendCloudFile();
        // Each call draws a new random_id, so sending the same file to several dialogs gives each
        // request its own id.
        req.peer = getMessagesController().getInputPeer((int) peer);
        req.random_id = Utilities.random.nextLong();
        req.file = file;
        req.media = media;
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (response instanceof TLRPC.Updates) {
                getMessagesController().processUpdates((TLRPC.Updates) response);
            } else if (error != null) {
                FileLog.e("send cloud file failed: " + error.text);
            }
        });
    }

    /**
     * Sends a cloud file, already copied to the user's own disk and shared (DOWNLOAD_URL, and
     * EDIT_URL for files edited online), to each dialog.
     */
    public void updateAndSendForwardCloudFileMessage(MessageObject object, ArrayList<Long> dids, TLRPC.InputFile file, HashMap<String, String> attribute) {
        // The message's media must be a TL_messageMediaCloudFile, or the cast throws. Size and
        // etag are copied from it, while the name comes from the new file. The links come from the
        // attribute map and are null when a key is absent.
        TLRPC.TL_messageMediaCloudFile source = (TLRPC.TL_messageMediaCloudFile) object.messageOwner.media;
        for (Long did : dids) {
            TLRPC.TL_messageMediaCloudFile media = new TLRPC.TL_messageMediaCloudFile();
            media.name = file.name;
            media.size = source.size;
            media.etag = source.etag;
            media.down_url = attribute.get("DOWNLOAD_URL");
            media.edit_url = attribute.get("EDIT_URL");
            sendCloudFileMessage(did, file, media);
        }
    }

    /**
     * Tells the message's dialog that its cloud file was edited online: the new etag and size.
     */
    public static void sendEditCloudFileMsgAfterOnlineEdit(MessageObject msg, String etag, long size) {
        SendMessagesHelper helper = getInstance(msg.currentAccount);
        TLRPC.TL_messages_editCloudFile req = new TLRPC.TL_messages_editCloudFile();
        // The peer is the dialog of the edited message, found through the message's own account
        // rather than the selected one.
        req.peer = helper.getMessagesController().getInputPeer((int) helper.getMessagesController().getDialogId(msg.messageOwner));
        req.id = msg.getId();
        req.etag = etag;
        req.size = size;
        helper.getConnectionsManager().sendRequest(req, (response, error) -> {
            if (response instanceof TLRPC.Updates) {
                helper.getMessagesController().processUpdates((TLRPC.Updates) response);
            } else if (error != null) {
                FileLog.e("edit cloud file failed: " + error.text);
            }
        });
    }

    /**
     * Sends a local file as a document to a user: uploads it, then sends the uploaded file.
     */
    public void sendDocument(String path, long peer, String mime) {
        // Both steps run on the UI thread, so the map entry is in place before the upload starts.
        AndroidUtilities.runOnUIThread(() -> {
            delayedDocuments.put(path, new android.util.Pair<>(peer, mime));
            FileLoader.getInstance(currentAccount).uploadFile(path);
        });
    }

    private void sendUploadedDocument(TLRPC.InputFile file, long peer, String mime) {
        TLRPC.TL_messages_sendMedia req = new TLRPC.TL_messages_sendMedia();
        req.peer = getMessagesController().getInputPeer((int) peer);
        req.media = new TLRPC.TL_inputMediaUploadedDocument();
        req.media.file = file;
        req.media.mime_type = mime;
        // The upload's name becomes the document's file name attribute, and the message text is
        // sent empty.
        TLRPC.TL_documentAttributeFilename name = new TLRPC.TL_documentAttributeFilename();
        name.file_name = file.name;
        req.media.attributes.add(name);
        req.message = "";
        req.random_id = Utilities.random.nextLong();
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (response instanceof TLRPC.Updates) {
                getMessagesController().processUpdates((TLRPC.Updates) response);
            } else if (error != null) {
                FileLog.e("send document failed: " + error.text);
            }
        });
    }

    /**
     * Sends a text to a dialog (a user's id, or a chat's negative id).
     */
    public void sendMessage(String message, long peer, MessageObject replyToMsg, MessageObject replyToTopMsg, TLObject webPage,
                            boolean searchLinks, ArrayList<TLRPC.MessageEntity> entities, TLRPC.ReplyMarkup replyMarkup,
                            HashMap<String, String> params, boolean notify, int scheduleDate, Object sendAnimationData) {
        // Null or empty text returns at once without a request.
        if (message == null || message.length() == 0) {
            return;
        }
        getConnectionsManager().sendRequest(textRequest(message, peer, replyToMsg, entities), (response, error) -> {
            if (response instanceof TLRPC.Updates) {
                getMessagesController().processUpdates((TLRPC.Updates) response);
            } else if (error != null) {
                FileLog.e("send message failed: " + error.text);
            }
        });
    }

    private TLRPC.TL_messages_sendMessage textRequest(String message, long peer, MessageObject replyToMsg, ArrayList<TLRPC.MessageEntity> entities) {
        TLRPC.TL_messages_sendMessage req = new TLRPC.TL_messages_sendMessage();
        req.peer = getMessagesController().getInputPeer((int) peer);
        req.message = message;
        req.random_id = Utilities.random.nextLong();
        // The flag bit is set only together with reply_to_msg_id, so without a reply both stay
        // unset.
        if (replyToMsg != null) {
            req.reply_to_msg_id = replyToMsg.getId();
            req.flags |= 1;
        }
        if (entities != null) {
            req.entities = entities;
        }
        return req;
    }

    /**
     * Forwards messages of one dialog to another (a user's id, or a chat's negative id); the
     * server answers with the new messages, which reach the chats like any new message.
     */
    public void sendMessage(ArrayList<MessageObject> messages, long peer, boolean notify, int scheduleDate) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        TLRPC.TL_messages_forwardMessages req = new TLRPC.TL_messages_forwardMessages();
        // The source dialog is taken from the first message, so all the messages are expected to
        // share that dialog.
        req.from_peer = getMessagesController().getInputPeer((int) messages.get(0).getDialogId());
        req.to_peer = getMessagesController().getInputPeer((int) peer);
        // id and random_id grow in step, with one fresh random id per message in the same order.
        for (MessageObject message : messages) {
            req.id.add(message.getId());
            req.random_id.add(Utilities.random.nextLong());
        }
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (response instanceof TLRPC.Updates) {
                getMessagesController().processUpdates((TLRPC.Updates) response);
            } else if (error != null) {
                FileLog.e("forward messages failed: " + error.text);
            }
        });
    }

    /** Shares a user's card to a dialog: the name and phone as a text. */
    public void sendMessage(TLRPC.User user, long peer, MessageObject replyToMsg, MessageObject replyToTopMsg, TLRPC.ReplyMarkup replyMarkup,
                            HashMap<String, String> params, boolean notify, int scheduleDate) {
        if (user == null) {
            return;
        }
        // Without a phone only the name is sent; with a phone, the phone follows on a new line. A
        // user whose name formats empty therefore shows the phone twice, because getUserName falls
        // back to it.
        String text = UserObject.getUserName(user) + (user.phone != null ? "\n" + user.phone : "");
        sendMessage(text, peer, replyToMsg, replyToTopMsg, null, false, null, replyMarkup, params, notify, scheduleDate, null);
    }

    // ---- photos and group notices ----

    /** A picked picture to send. */
    public static class SendingMediaInfo {
        public String path;
        /** The bot's inline result it came from: none here. */
        public Object inlineResult;
    }

    /**
     * The picture at a path as a photo of two sizes (a 90 pixel thumb and up to getPhotoSize),
     * kept in the file cache; null when the file is no picture.
     */
    public TLRPC.TL_photo generatePhotoSizes(String path, android.net.Uri imageUri) {
        // decodeFile returns null for a file it cannot read as an image, and that ends the call
        // with null.
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        TLRPC.TL_photo photo = new TLRPC.TL_photo();
        photo.date = getConnectionsManager().getCurrentTime();
        photo.file_reference = new byte[0];
        // There are two passes, first the 90 pixel thumb and then the full size. The scale is
        // capped at 1, so a small picture is never enlarged. Example: a 1200 by 800 picture at
        // side 90 gives a scale of 0.075 and a 90 by 60 thumb.
        for (int side : new int[]{90, AndroidUtilities.getPhotoSize()}) {
            float scale = Math.min(1f, side / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
            // Math.max(1, ...) keeps a very thin picture from rounding to a zero-pixel side, which
            // createScaledBitmap would reject.
            android.graphics.Bitmap scaled = android.graphics.Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            TLRPC.TL_photoSize size = new TLRPC.TL_photoSize();
            size.type = side == 90 ? "s" : "x";
            size.w = scaled.getWidth();
            size.h = scaled.getHeight();
            size.location = new TLRPC.TL_fileLocation();
            // A fresh random local_id gives each size its own cache file, since getPathToAttach
            // names the file from this location.
            size.location.volume_id = Integer.MIN_VALUE;
            size.location.local_id = Utilities.random.nextInt(Integer.MAX_VALUE);
            java.io.File file = FileLoader.getPathToAttach(size, true);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                scaled.compress(android.graphics.Bitmap.CompressFormat.JPEG, 87, out);
            } catch (Exception e) {
                FileLog.e(e);
                // A failed write abandons the whole photo, and a thumb file already written stays
                // in the cache.
                return null;
            }
            // The recorded size is the compressed JPEG's byte length, not its pixel count.
            size.size = (int) file.length();
            photo.sizes.add(size);
        }
        return photo;
    }

    /**
     * Sends a text, or a photo with the text as its caption (the largest size's file is
     * uploaded first), to a dialog. With pin the message is pinned as the chat's notice once
     * sent (MessagesController.pinMessage); a failure is told as makeNewGroupNoticeFailed.
     */
    public void sendMessage(String message, TLRPC.TL_photo photo, long peer, MessageObject replyToMsg, MessageObject replyToTopMsg, TLObject webPage,
                            boolean searchLinks, ArrayList<TLRPC.MessageEntity> entities, TLRPC.ReplyMarkup replyMarkup, HashMap<String, String> params,
                            boolean notify, int scheduleDate, MessageObject.SendAnimationData sendAnimationData, boolean pin) {
        // Without a photo this is a text send that still goes through sendNotice, so pinning and
        // the failure notice apply to it too.
        if (photo == null) {
            if (message == null || message.length() == 0) {
                return;
            }
            sendNotice(textRequest(message, peer, replyToMsg, entities), peer, pin, notify, null);
            return;
        }
        TLRPC.PhotoSize size = FileLoader.getClosestPhotoSizeByType(photo.sizes);
        // This cached file is the one uploaded, and its path is how the observer below recognises
        // its own upload among others.
        String path = FileLoader.getPathToAttach(size, true).getAbsolutePath();
        NotificationCenter.NotificationCenterDelegate uploaded = new NotificationCenter.NotificationCenterDelegate() {
            @Override
            public void didReceivedNotification(int id, int account, Object... args) {
                // Events for other paths pass through untouched. The first matching event, success
                // or failure, removes both registrations, so the observer handles one upload only.
                if (!path.equals(args[0])) {
                    return;
                }
                getNotificationCenter().removeObserver(this, NotificationCenter.fileUploaded);
                getNotificationCenter().removeObserver(this, NotificationCenter.fileUploadFailed);
                if (id == NotificationCenter.fileUploadFailed) {
                    // An upload failure is reported with code 400 through the same notification
                    // that a server error sends with its own code.
                    getNotificationCenter().postNotificationName(NotificationCenter.makeNewGroupNoticeFailed, peer, 0, false, 400);
                    return;
                }
                TLRPC.TL_messages_sendPhoto req = new TLRPC.TL_messages_sendPhoto();
                req.peer = getMessagesController().getInputPeer((int) peer);
                req.file = (TLRPC.InputFile) args[1];
                req.message = message != null ? message : "";
                req.random_id = Utilities.random.nextLong();
                if (entities != null) {
                    req.entities = entities;
                }
                sendNotice(req, peer, pin, notify, path);
            }
        };
        // The observer is added before uploadFile is called, both on the UI thread, so it is
        // registered before the upload begins.
        AndroidUtilities.runOnUIThread(() -> {
            getNotificationCenter().addObserver(uploaded, NotificationCenter.fileUploaded);
            getNotificationCenter().addObserver(uploaded, NotificationCenter.fileUploadFailed);
            FileLoader.getInstance(currentAccount).uploadFile(path);
        });
    }

    /**
     * Sends the request; the sent photo's picture is kept in the cache under the server's name
     * for it, and with pin the sent message is pinned.
     */
    private void sendNotice(TLObject req, long peer, boolean pin, boolean notify, String photoPath) {
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (error != null) {
                FileLog.e("send message failed: " + error.text);
                // Failures are posted on the UI thread with the peer and the server's error code.
                AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.makeNewGroupNoticeFailed, peer, 0, false, error.code));
                return;
            }
            // A response that comes without an error is taken to be Updates.
            TLRPC.Updates updates = (TLRPC.Updates) response;
            int messageId = 0;
            // When several new messages come back, the last one's id is the one pinned, and every
            // one that has a photo gets the local file.
            for (TLRPC.Update update : updates.updates) {
                if (update instanceof TLRPC.TL_updateNewMessage) {
                    TLRPC.Message sent = ((TLRPC.TL_updateNewMessage) update).message;
                    messageId = sent.id;
                    if (photoPath != null && sent.media != null && sent.media.photo != null) {
                        for (TLRPC.PhotoSize size : sent.media.photo.sizes) {
                            // The local picture is copied to each size's cache path, so the
                            // full-size file stands in for every size the server lists.
                            AndroidUtilities.copyFile(new java.io.File(photoPath), FileLoader.getPathToAttach(size, true));
                        }
                    }
                }
            }
            // The copies run before processUpdates, so the cache already holds the picture when
            // the message is processed.
            getMessagesController().processUpdates(updates);
            // A pin is requested only when a new message id was found, and pinMessage runs on the
            // UI thread.
            if (pin && messageId != 0) {
                int id = messageId;
                AndroidUtilities.runOnUIThread(() -> getMessagesController().pinMessage(peer, id, false, false, notify, false));
            }
        });
    }
}
