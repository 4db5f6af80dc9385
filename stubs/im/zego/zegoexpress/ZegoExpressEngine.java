/*
 * Stand-in for the ZEGO Express RTC SDK (not served): the engine with the members the call code
 * calls. Rooms live in this process, as the RTC cloud would hold them: logging in, publishing and
 * leaving change a room, and the engine logged into it hears of the change through its event
 * handler (on the main thread, as the SDK calls back). The other devices in a call are played by
 * the messenger server's stand-in through remoteJoin / remoteLeave. No audio is captured or played;
 * mute and the audio route are kept as state.
 */
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoRoomLoginCallback;
import im.zego.zegoexpress.constants.ZegoAudioRoute;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * No code in this stub calls onNetworkQuality, so it never fires, unlike the SDK, which reports
 * network quality through it while the engine is in a room.
 */
public class ZegoExpressEngine {
    /** A room of the RTC cloud: who is in it and the streams they publish. */
    private static class Room {
        final Map<String, ZegoUser> users = new LinkedHashMap<>();
        final Map<String, ZegoStream> streams = new LinkedHashMap<>();
    }

    private static final Map<String, Room> rooms = new HashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static ZegoExpressEngine engine;

    private final long appID;
    private IZegoEventHandler handler;
    private String roomID;
    private ZegoUser user;
    private String publishedStream;
    private final ArrayList<String> playingStreams = new ArrayList<>();
    private boolean microphoneMuted;
    private boolean speaker;
    private boolean soundLevelMonitor;

    private ZegoExpressEngine(ZegoEngineProfile profile) {
        appID = profile.appID;
    }

    public static synchronized ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        if (engine == null) {
            engine = new ZegoExpressEngine(profile);
        }
        engine.handler = eventHandler;
        return engine;
    }

    public static synchronized ZegoExpressEngine getEngine() {
        return engine;
    }

    public static void destroyEngine(IZegoDestroyCompletionCallback callback) {
        synchronized (ZegoExpressEngine.class) {
            if (engine != null) {
                engine.logoutRoom(engine.roomID);
                engine = null;
            }
        }
        if (callback != null) {
            main.post(callback::onDestroyCompletion);
        }
    }

    public void setEventHandler(IZegoEventHandler eventHandler) {
        handler = eventHandler;
    }

    public void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config, IZegoRoomLoginCallback callback) {
        int error;
        ArrayList<ZegoUser> others = new ArrayList<>();
        ArrayList<ZegoStream> streams = new ArrayList<>();
        synchronized (ZegoExpressEngine.class) {
            if (appID == 0 || roomID == null || user == null || user.userID == null || config == null || config.token == null) {
                error = 1002001;
            } else {
                error = 0;
                this.roomID = roomID;
                this.user = user;
                Room room = rooms.computeIfAbsent(roomID, k -> new Room());
                others.addAll(room.users.values());
                streams.addAll(room.streams.values());
                room.users.put(user.userID, user);
            }
        }
        int code = error;
        main.post(() -> {
            if (callback != null) {
                callback.onRoomLoginResult(code, new JSONObject());
            }
            if (handler == null) {
                return;
            }
            // In this stub login goes straight to LOGINED or LOGIN_FAILED, unlike the SDK, which
            // first reports LOGINING.
            handler.onRoomStateChanged(roomID, code == 0 ? ZegoRoomStateChangedReason.LOGINED : ZegoRoomStateChangedReason.LOGIN_FAILED, code, new JSONObject());
            if (code == 0 && config.isUserStatusNotify && !others.isEmpty()) {
                handler.onRoomUserUpdate(roomID, ZegoUpdateType.ADD, others);
            }
            if (code == 0 && !streams.isEmpty()) {
                handler.onRoomStreamUpdate(roomID, ZegoUpdateType.ADD, streams, new JSONObject());
            }
        });
    }

    public void logoutRoom(String roomID) {
        synchronized (ZegoExpressEngine.class) {
            if (this.roomID == null || !this.roomID.equals(roomID)) {
                return;
            }
            leave(roomID, user.userID);
            this.roomID = null;
            publishedStream = null;
            playingStreams.clear();
        }
    }

    public void startPublishingStream(String streamID) {
        synchronized (ZegoExpressEngine.class) {
            Room room = roomID != null ? rooms.get(roomID) : null;
            if (room == null) {
                return;
            }
            ZegoStream stream = new ZegoStream();
            stream.streamID = streamID;
            stream.user = user;
            room.streams.put(streamID, stream);
            publishedStream = streamID;
        }
        main.post(() -> {
            if (handler != null) {
                // In this stub the publisher goes straight to PUBLISHING, unlike the SDK, which
                // first reports PUBLISH_REQUESTING.
                handler.onPublisherStateUpdate(streamID, ZegoPublisherState.PUBLISHING, 0, new JSONObject());
            }
        });
    }

    public void startPlayingStream(String streamID) {
        boolean found;
        synchronized (ZegoExpressEngine.class) {
            Room room = roomID != null ? rooms.get(roomID) : null;
            found = room != null && room.streams.containsKey(streamID);
            if (found && !playingStreams.contains(streamID)) {
                playingStreams.add(streamID);
            }
        }
        // A stream that is not in the room cannot be pulled: the SDK reports 1004020.
        main.post(() -> {
            if (handler != null) {
                // In this stub the player goes straight to PLAYING or NO_PLAY, unlike the SDK,
                // which first reports PLAY_REQUESTING.
                handler.onPlayerStateUpdate(streamID, found ? ZegoPlayerState.PLAYING : ZegoPlayerState.NO_PLAY, found ? 0 : 1004020, new JSONObject());
            }
        });
    }

    public void stopPlayingStream(String streamID) {
        synchronized (ZegoExpressEngine.class) {
            playingStreams.remove(streamID);
        }
    }

    /**
     * The body is empty and both arguments are ignored, so no speech enhancement is applied,
     * unlike the SDK, which turns it on at the given level.
     */
    public void enableSpeechEnhance(boolean enable, int level) {
    }

    public void muteMicrophone(boolean mute) {
        microphoneMuted = mute;
    }

    public boolean isMicrophoneMuted() {
        return microphoneMuted;
    }

    public void setAudioRouteToSpeaker(boolean defaultToSpeaker) {
        speaker = defaultToSpeaker;
    }

    /**
     * This stub reports only speaker or receiver, taken from the last setAudioRouteToSpeaker call,
     * unlike the SDK, which reports the device's actual route, such as a headset or Bluetooth.
     */
    public ZegoAudioRoute getAudioRouteType() {
        return speaker ? ZegoAudioRoute.SPEAKER : ZegoAudioRoute.RECEIVER;
    }

    /**
     * This stub only sets a flag, so onRemoteSoundLevelUpdate is never called, unlike the SDK,
     * which reports sound levels through the event handler while the monitor runs.
     */
    public void startSoundLevelMonitor() {
        soundLevelMonitor = true;
    }

    public void stopSoundLevelMonitor() {
        soundLevelMonitor = false;
    }

    /** The streams this engine plays now. */
    public synchronized ArrayList<String> getPlayingStreams() {
        return new ArrayList<>(playingStreams);
    }

    /** Another device logs into a room and publishes its stream there. */
    public static void remoteJoin(String roomID, String userID, String streamID) {
        ZegoUser user = new ZegoUser(userID, userID);
        ZegoStream stream = new ZegoStream();
        stream.user = user;
        stream.streamID = streamID;
        synchronized (ZegoExpressEngine.class) {
            Room room = rooms.computeIfAbsent(roomID, k -> new Room());
            room.users.put(userID, user);
            room.streams.put(streamID, stream);
        }
        notifyRoom(roomID, ZegoUpdateType.ADD, user, stream);
    }

    /** Another device stops publishing and leaves a room. */
    public static void remoteLeave(String roomID, String userID) {
        synchronized (ZegoExpressEngine.class) {
            leave(roomID, userID);
        }
    }

    private static void leave(String roomID, String userID) {
        Room room = rooms.get(roomID);
        if (room == null) {
            return;
        }
        ZegoUser user = room.users.remove(userID);
        ZegoStream left = null;
        for (ZegoStream stream : new ArrayList<>(room.streams.values())) {
            if (stream.user != null && userID.equals(stream.user.userID)) {
                room.streams.remove(stream.streamID);
                left = stream;
            }
        }
        if (room.users.isEmpty()) {
            rooms.remove(roomID);
        }
        if (user != null) {
            notifyRoom(roomID, ZegoUpdateType.DELETE, user, left);
        }
    }

    /** Tells the engine logged into the room (if it is not the one that changed it). */
    private static void notifyRoom(String roomID, ZegoUpdateType type, ZegoUser user, ZegoStream stream) {
        main.post(() -> {
            ZegoExpressEngine current = getEngine();
            if (current == null || current.handler == null || !roomID.equals(current.roomID) || current.user.userID.equals(user.userID)) {
                return;
            }
            ArrayList<ZegoUser> users = new ArrayList<>();
            users.add(user);
            current.handler.onRoomUserUpdate(roomID, type, users);
            if (stream != null) {
                ArrayList<ZegoStream> streams = new ArrayList<>();
                streams.add(stream);
                current.handler.onRoomStreamUpdate(roomID, type, streams, new JSONObject());
            }
        });
    }
}
