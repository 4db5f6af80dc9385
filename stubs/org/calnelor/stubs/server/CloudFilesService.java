package org.calnelor.stubs.server;

import org.calnelor.yknet.TLCloudDiskModels;
import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the messenger server's cloud-file area: hands out cloud-disk log-in tokens for the
 * domain user bound to an account (the HTTP stand-ins ask domainUser who a token belongs to),
 * stores messages carrying cloud files, and applies online-edit notices to them.
 */
public class CloudFilesService implements MessengerServer.Service {
    /** Tokens handed out, to their domain user; shared with the HTTP stand-ins. */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<Integer, String> domainUsers = new ConcurrentHashMap<>();

    CloudFilesService() {
        domainUsers.put(MessengerServer.SELF_ID, "alex.chen");
        domainUsers.put(1002, "bella.wang");
    }

    /** The domain user a token was issued for, null for any other token. */
    public static String domainUser(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Issues a token for a user's domain account, as a log-in on the messenger would. */
    public String issueToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, domainUsers.get(userId));
        return token;
    }

    @Override
    public TLObject handle(MessengerServer server, int account, TLObject request) {
        if (request instanceof TLCloudDiskModels.TL_CloudDisk_GetAuthDomainToken
                && ((TLCloudDiskModels.TL_CloudDisk_GetAuthDomainToken) request).app_id == 0) {
            // The app's own log-in to the disk (app 0); the web pages' apps are the cloud-disk area's.
            String user = domainUsers.get(MessengerServer.SELF_ID);
            if (user == null) {
                return new TLCloudDiskModels.TL_CloudDisk_AuthDomainNotExist();
            }
            TLCloudDiskModels.TL_CloudDisk_AuthDomainToken answer = new TLCloudDiskModels.TL_CloudDisk_AuthDomainToken();
            answer.token = issueToken(MessengerServer.SELF_ID);
            answer.domain_user = user;
            return answer;
        } else if (request instanceof TLRPC.TL_messages_sendCloudFile) {
            TLRPC.TL_messages_sendCloudFile req = (TLRPC.TL_messages_sendCloudFile) request;
            if (req.media == null || req.media.down_url == null || req.media.down_url.isEmpty()) {
                return MessengerServer.error(400, "MEDIA_EMPTY");
            }
            TLRPC.Peer peer = peer(server, req.peer);
            if (peer == null) {
                return MessengerServer.error(400, "PEER_ID_INVALID");
            }
            TLRPC.TL_message message = server.addMessage(MessengerServer.SELF_ID, peer, "");
            message.media = req.media;
            TLRPC.TL_updates updates = server.sentUpdates(message, req.random_id);
            return updates;
        } else if (request instanceof TLRPC.TL_messages_editCloudFile) {
            TLRPC.TL_messages_editCloudFile req = (TLRPC.TL_messages_editCloudFile) request;
            TLRPC.Peer peer = peer(server, req.peer);
            List<TLRPC.Message> dialog = peer == null ? null : server.messages.get(peer instanceof TLRPC.TL_peerChat ? -peer.chat_id : (long) peer.user_id);
            if (dialog != null) {
                for (TLRPC.Message message : dialog) {
                    if (message.id == req.id && message.media instanceof TLRPC.TL_messageMediaCloudFile) {
                        TLRPC.TL_messageMediaCloudFile media = (TLRPC.TL_messageMediaCloudFile) message.media;
                        media.etag = req.etag;
                        media.size = req.size;
                        TLRPC.TL_updates updates = new TLRPC.TL_updates();
                        TLRPC.TL_updateEditMessage update = new TLRPC.TL_updateEditMessage();
                        update.message = message;
                        updates.updates.add(update);
                        return updates;
                    }
                }
            }
            return MessengerServer.error(400, "MESSAGE_ID_INVALID");
        }
        return null;
    }

    private static TLRPC.Peer peer(MessengerServer server, TLRPC.InputPeer inputPeer) {
        if (inputPeer instanceof TLRPC.TL_inputPeerChat) {
            TLRPC.TL_peerChat peer = new TLRPC.TL_peerChat();
            peer.chat_id = inputPeer.chat_id;
            return peer;
        }
        TLRPC.TL_peerUser peer = new TLRPC.TL_peerUser();
        peer.user_id = inputPeer instanceof TLRPC.TL_inputPeerSelf ? MessengerServer.SELF_ID : inputPeer.user_id;
        return server.users.containsKey(peer.user_id) ? peer : null;
    }
}
