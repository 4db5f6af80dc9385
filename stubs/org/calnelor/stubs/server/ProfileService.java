/*
 * Stand-in for the messenger server's account area (part of MessengerServer): the signed-in
 * user's profile (nickname, photo from the uploaded file parts, emoji status), users' full info
 * (whether their devices take video calls) and medals, the sessions (this device until it logs
 * out, and another),
 * the app's latest version, the customer-service user, and documents sent in chats (such as a
 * log zip) built from the uploaded file parts. Group photos and photos sent in chats are built
 * from the uploaded parts the same way; the photos it holds (those and the ones other users sent)
 * are answered to upload.getFile, part by part.
 */
package org.calnelor.stubs.server;

import android.graphics.BitmapFactory;

import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProfileService implements MessengerServer.Service {
    public static final int CUSTOMER_SERVICE_ID = 2023316;

    public final List<TLRPC.TL_authorization> sessions = new ArrayList<>();
    /** The latest version of the app, offered to clients with an older one. */
    public final TLRPC.TL_help_appUpdate latestVersion = new TLRPC.TL_help_appUpdate();
    /** Photos (uploaded, sent and seeded) and sent documents, by id. */
    public final Map<Long, byte[]> files = new HashMap<>();
    private long lastFileId = 7000;
    /** The users whose devices take video calls. */
    public final Set<Integer> videoCallUsers = new HashSet<>();

    ProfileService(MessengerServer server) {
        server.addUser(CUSTOMER_SERVICE_ID, "Customer", "Service", "4008000000");
        server.users.get(MessengerServer.SELF_ID).medals.addAll(Arrays.asList(1, 2));
        server.users.get(1002).medals.addAll(Arrays.asList(3, 1));
        videoCallUsers.add(MessengerServer.SELF_ID);
        videoCallUsers.add(1002);
        sessions.add(session(1, android.os.Build.MODEL, "Android", "AIM Android"));
        sessions.add(session(0, "iPad", "iOS", "AIM iOS"));
        latestVersion.version = "2.8.3";
        latestVersion.text = "Bug fixes and a faster chat list.";
        latestVersion.url = "https://download.example/aim.apk";
    }

    /** The account area of a server. */
    public static ProfileService of(MessengerServer server) {
        for (MessengerServer.Service service : server.services) {
            if (service instanceof ProfileService) {
                return (ProfileService) service;
            }
        }
        return null;
    }

    private static TLRPC.TL_authorization session(int flags, String model, String platform, String app) {
        TLRPC.TL_authorization session = new TLRPC.TL_authorization();
        session.flags = flags;
        session.device_model = model;
        session.platform = platform;
        session.system_version = platform;
        session.app_name = app;
        session.date_active = (int) (System.currentTimeMillis() / 1000);
        return session;
    }

    @Override
    public TLObject handle(MessengerServer server, int account, TLObject request) {
        TLRPC.User self = server.users.get(MessengerServer.SELF_ID);
        if (request instanceof TLRPC.TL_account_updateProfile) {
            TLRPC.TL_account_updateProfile req = (TLRPC.TL_account_updateProfile) request;
            if ((req.flags & 8) != 0) {
                if (req.nickname == null || req.nickname.trim().isEmpty()) {
                    return MessengerServer.error(400, "NICKNAME_INVALID");
                }
                self.nickname = req.nickname.trim();
            }
            return self;
        } else if (request instanceof TLRPC.TL_photos_uploadProfilePhoto) {
            TLRPC.TL_photo photo = photo(server, ((TLRPC.TL_photos_uploadProfilePhoto) request).file);
            if (photo == null) {
                return MessengerServer.error(400, "PHOTO_INVALID");
            }
            TLRPC.TL_userProfilePhoto profilePhoto = new TLRPC.TL_userProfilePhoto();
            profilePhoto.photo_id = photo.id;
            profilePhoto.dc_id = photo.dc_id;
            profilePhoto.photo_small = photo.sizes.get(0).location;
            profilePhoto.photo_big = photo.sizes.get(1).location;
            self.photo = profilePhoto;
            TLRPC.TL_photos_photo result = new TLRPC.TL_photos_photo();
            result.photo = photo;
            result.users.add(self);
            return result;
        } else if (request instanceof TLRPC.TL_account_updateEmojiStatus) {
            TLRPC.EmojiStatus status = ((TLRPC.TL_account_updateEmojiStatus) request).emoji_status;
            if (!(status instanceof TLRPC.TL_emojiStatusEmpty) && !server.documents.containsKey(status.document_id)) {
                return MessengerServer.error(400, "DOCUMENT_INVALID");
            }
            self.emoji_status = status;
            return new TLRPC.TL_boolTrue();
        } else if (request instanceof TLRPC.TL_users_getFullUser) {
            int id = server.userId(((TLRPC.TL_users_getFullUser) request).id);
            if (!server.users.containsKey(id)) {
                return MessengerServer.error(400, "USER_ID_INVALID");
            }
            TLRPC.TL_userFull result = new TLRPC.TL_userFull();
            result.user = server.users.get(id);
            result.video_calls_available = videoCallUsers.contains(id);
            return result;
        } else if (request instanceof TLRPC.TL_account_getAuthorizations) {
            TLRPC.TL_account_authorizations result = new TLRPC.TL_account_authorizations();
            result.authorizations.addAll(sessions);
            return result;
        } else if (request instanceof TLRPC.TL_help_getAppUpdate) {
            String source = ((TLRPC.TL_help_getAppUpdate) request).source;
            return compareVersions(source, latestVersion.version) < 0 ? latestVersion : new TLRPC.TL_help_noAppUpdate();
        } else if (request instanceof TLRPC.TL_upload_getFile) {
            // a photo's sizes name the photo as their volume; its picture is kept whole
            TLRPC.TL_upload_getFile req = (TLRPC.TL_upload_getFile) request;
            byte[] bytes = files.get(req.location.volume_id);
            if (bytes == null) {
                return MessengerServer.error(400, "FILE_ID_INVALID");
            }
            if (req.offset < 0 || req.offset > bytes.length || req.limit <= 0) {
                return MessengerServer.error(400, "LIMIT_INVALID");
            }
            TLRPC.TL_upload_file result = new TLRPC.TL_upload_file();
            result.bytes = Arrays.copyOfRange(bytes, (int) req.offset, (int) Math.min(bytes.length, req.offset + req.limit));
            return result;
        } else if (request instanceof TLRPC.TL_messages_sendMedia) {
            TLRPC.TL_messages_sendMedia req = (TLRPC.TL_messages_sendMedia) request;
            byte[] bytes = uploaded(server, req.media.file);
            if (bytes == null) {
                return MessengerServer.error(400, "FILE_PARTS_INVALID");
            }
            TLRPC.TL_peerUser peer = new TLRPC.TL_peerUser();
            peer.user_id = req.peer instanceof TLRPC.TL_inputPeerSelf ? MessengerServer.SELF_ID : req.peer.user_id;
            if (!server.users.containsKey(peer.user_id)) {
                return MessengerServer.error(400, "PEER_ID_INVALID");
            }
            TLRPC.TL_document document = new TLRPC.TL_document();
            document.id = ++lastFileId;
            document.access_hash = document.id * 31;
            document.date = (int) (System.currentTimeMillis() / 1000);
            document.mime_type = req.media.mime_type;
            document.size = bytes.length;
            document.dc_id = 1;
            document.attributes.addAll(req.media.attributes);
            files.put(document.id, bytes);
            TLRPC.TL_message message = server.addMessage(MessengerServer.SELF_ID, peer, req.message == null ? "" : req.message);
            TLRPC.TL_messageMediaDocument media = new TLRPC.TL_messageMediaDocument();
            media.document = document;
            message.media = media;
            TLRPC.TL_updates updates = server.sentUpdates(message, req.random_id);
            return updates;
        }
        return null;
    }

    /**
     * A photo (a 160 and an 800 pixel size) built from an uploaded picture and kept; null when
     * the upload is not a picture.
     */
    TLRPC.TL_photo photo(MessengerServer server, TLRPC.InputFile file) {
        return photo(uploaded(server, file), 160, 800);
    }

    /**
     * A photo of a picture, one size per side (0: the picture's own size), kept with its bytes;
     * null when the bytes are no picture.
     */
    TLRPC.TL_photo photo(byte[] bytes, int... sides) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (bytes != null) {
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        TLRPC.TL_photo photo = new TLRPC.TL_photo();
        photo.id = ++lastFileId;
        photo.access_hash = photo.id * 31;
        photo.date = (int) (System.currentTimeMillis() / 1000);
        photo.dc_id = 1;
        files.put(photo.id, bytes);
        for (int side : sides) {
            float scale = side == 0 ? 1f : Math.min(1f, side / (float) Math.max(options.outWidth, options.outHeight));
            TLRPC.TL_photoSize size = new TLRPC.TL_photoSize();
            size.type = side == 160 ? "s" : "x";
            size.w = Math.max(1, Math.round(options.outWidth * scale));
            size.h = Math.max(1, Math.round(options.outHeight * scale));
            size.size = bytes.length;
            size.location = new TLRPC.TL_fileLocation();
            size.location.volume_id = photo.id;
            size.location.local_id = side;
            photo.sizes.add(size);
        }
        return photo;
    }

    /** A picture of one colour as PNG bytes, such as the photos other users sent. */
    static byte[] picture(int width, int height, int colour) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** The bytes of an uploaded file, once all its parts arrived. */
    private static byte[] uploaded(MessengerServer server, TLRPC.InputFile file) {
        if (file == null || !server.uploadedFiles.containsKey(file.id)) {
            return null;
        }
        return server.uploadedFiles.get(file.id).toByteArray();
    }

    /** Compares dotted version names part by part; a missing name counts as the oldest. */
    static int compareVersions(String a, String b) {
        if (a == null) {
            return -1;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
