/*
 * Stand-in for the messenger server's calls area: keeps each call's voice room and who is in it.
 * The account on this device calls, answers, invites more users and leaves through requests; the
 * other users' devices are played through call / accept / discard, which also log them into the
 * RTC room (the RTC engine's stand-in) and tell this device's client through updates.
 */
package org.calnelor.stubs.server;

import im.zego.zegoexpress.ZegoExpressEngine;

import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CallsService implements MessengerServer.Service {
    public static final long APP_ID = 1739270001L;
    /** The account signed in on this device. */
    private static final int ACCOUNT = 0;

    static class Call {
        final String roomId;
        final int creator;
        boolean group;
        /** Each member called, and whether they are in the room now. */
        final Map<Integer, Boolean> members = new LinkedHashMap<>();
        final Map<Integer, String> tokens = new LinkedHashMap<>();
        boolean answered;
        boolean over;

        Call(String roomId, int creator, boolean group) {
            this.roomId = roomId;
            this.creator = creator;
            this.group = group;
        }
    }

    private final MessengerServer server;
    final Map<String, Call> calls = new LinkedHashMap<>();
    private int lastCallId;

    public CallsService(MessengerServer server) {
        this.server = server;
    }

    /** The calls area of a server. */
    public static CallsService of(MessengerServer server) {
        for (MessengerServer.Service service : server.services) {
            if (service instanceof CallsService) {
                return (CallsService) service;
            }
        }
        return null;
    }

    @Override
    public TLObject handle(MessengerServer server, int account, TLObject request) {
        if (request instanceof TLRPC.TL_phone_requestCall) {
            int userId = server.userId(((TLRPC.TL_phone_requestCall) request).user_id);
            if (!server.users.containsKey(userId) || userId == MessengerServer.SELF_ID) {
                return MessengerServer.error(400, "USER_ID_INVALID");
            }
            Call call = open(MessengerServer.SELF_ID, new int[]{userId});
            return room(call, MessengerServer.SELF_ID);
        } else if (request instanceof TLRPC.TL_phone_acceptCall) {
            Call call = calls.get(((TLRPC.TL_phone_acceptCall) request).room_id);
            if (call == null || call.over || !call.members.containsKey(MessengerServer.SELF_ID)) {
                return MessengerServer.error(400, "CALL_ALREADY_DECLINED");
            }
            call.members.put(MessengerServer.SELF_ID, true);
            call.answered = true;
            return room(call, MessengerServer.SELF_ID);
        } else if (request instanceof TLRPC.TL_phone_discardCall) {
            TLRPC.TL_phone_discardCall req = (TLRPC.TL_phone_discardCall) request;
            Call call = calls.get(req.room_id);
            if (call == null || !call.members.containsKey(MessengerServer.SELF_ID)) {
                return MessengerServer.error(400, "CALL_PEER_INVALID");
            }
            leave(call, MessengerServer.SELF_ID);
            return new TLRPC.TL_boolTrue();
        } else if (request instanceof TLRPC.TL_phone_inviteToCall) {
            TLRPC.TL_phone_inviteToCall req = (TLRPC.TL_phone_inviteToCall) request;
            Call call = calls.get(req.room_id);
            if (call == null || call.over || !Boolean.TRUE.equals(call.members.get(MessengerServer.SELF_ID))) {
                return MessengerServer.error(400, "CALL_PEER_INVALID");
            }
            // The invited users' devices ring; the call goes on as a group call.
            for (TLRPC.InputUser user : req.users) {
                int userId = server.userId(user);
                if (server.users.containsKey(userId) && !call.members.containsKey(userId)) {
                    call.members.put(userId, false);
                    call.tokens.put(userId, UUID.randomUUID().toString());
                    call.group = true;
                }
            }
            return new TLRPC.TL_boolTrue();
        }
        return null;
    }

    /** A user calls others (a group call when more than one); returns the room id. */
    public String call(int fromId, int... toIds) {
        synchronized (server) {
            Call call = open(fromId, toIds);
            ZegoExpressEngine.remoteJoin(call.roomId, String.valueOf(fromId), streamId(call, fromId));
            if (call.members.containsKey(MessengerServer.SELF_ID)) {
                push(call, fromId, 1, 0);
            }
            return call.roomId;
        }
    }

    /** A called user answers and joins the room. */
    public void accept(String roomId, int userId) {
        synchronized (server) {
            Call call = calls.get(roomId);
            if (call == null || call.over || !call.members.containsKey(userId)) {
                return;
            }
            call.members.put(userId, true);
            call.answered = true;
            ZegoExpressEngine.remoteJoin(roomId, String.valueOf(userId), streamId(call, userId));
            if (Boolean.TRUE.equals(call.members.get(MessengerServer.SELF_ID)) || call.creator == MessengerServer.SELF_ID) {
                push(call, userId, 2, 0);
            }
        }
    }

    /** A user leaves the call or declines it (reason 1 missed, 3 hung up, 4 busy). */
    public void discard(String roomId, int userId, int reason) {
        synchronized (server) {
            Call call = calls.get(roomId);
            if (call == null || call.over || !call.members.containsKey(userId)) {
                return;
            }
            ZegoExpressEngine.remoteLeave(roomId, String.valueOf(userId));
            if (leave(call, userId) && call.members.containsKey(MessengerServer.SELF_ID)) {
                push(call, userId, 3, reason);
            }
        }
    }

    public boolean isOver(String roomId) {
        synchronized (server) {
            Call call = calls.get(roomId);
            return call == null || call.over;
        }
    }

    /** Who is in the room of a call now. */
    public java.util.List<Integer> inRoom(String roomId) {
        synchronized (server) {
            java.util.List<Integer> result = new java.util.ArrayList<>();
            Call call = calls.get(roomId);
            if (call != null) {
                call.members.forEach((id, joined) -> {
                    if (joined) {
                        result.add(id);
                    }
                });
            }
            return result;
        }
    }

    private Call open(int fromId, int[] toIds) {
        Call call = new Call("room" + (++lastCallId), fromId, toIds.length > 1);
        call.members.put(fromId, true);
        for (int id : toIds) {
            call.members.put(id, false);
        }
        for (int id : call.members.keySet()) {
            call.tokens.put(id, UUID.randomUUID().toString());
        }
        calls.put(call.roomId, call);
        return call;
    }

    /**
     * Takes a user out of the call; a two-member call, or a group call left with fewer than two
     * in the room once answered, is over then. True when the call is over.
     */
    private boolean leave(Call call, int userId) {
        call.members.put(userId, false);
        if (!call.group) {
            call.over = true;
        } else {
            long inRoom = call.members.values().stream().filter(joined -> joined).count();
            boolean waiting = !call.answered && call.creator != userId;
            call.over = !waiting && inRoom < 2;
        }
        if (call.over) {
            // The other devices still in the room hang up too.
            call.members.forEach((id, joined) -> {
                if (joined && id != MessengerServer.SELF_ID) {
                    ZegoExpressEngine.remoteLeave(call.roomId, String.valueOf(id));
                }
            });
            call.members.replaceAll((id, joined) -> false);
        }
        return call.over;
    }

    private TLRPC.TL_phoneRoom room(Call call, int userId) {
        TLRPC.TL_phoneRoom room = new TLRPC.TL_phoneRoom();
        room.app_id = APP_ID;
        room.token = call.tokens.get(userId);
        room.user_id = String.valueOf(userId);
        room.room_id = call.roomId;
        room.stream_id = streamId(call, userId);
        return room;
    }

    private static String streamId(Call call, int userId) {
        return call.roomId + "_" + userId;
    }

    private void push(Call call, int userId, int state, int reason) {
        TLRPC.TL_updates updates = new TLRPC.TL_updates();
        TLRPC.TL_updatePhoneCall update = new TLRPC.TL_updatePhoneCall();
        update.room_id = call.roomId;
        update.user_id = userId;
        update.state = state;
        update.reason = reason;
        update.group = call.group;
        updates.updates.add(update);
        updates.users.add(server.users.get(userId));
        server.push(ACCOUNT, updates);
    }
}
