package org.calnelor.yknet;

/**
 * The messenger's TL types: plain data with the fields the app reads and writes, each with its
 * constructor number and wire layout (flags say which optional fields follow).
 */
public class TLRPC {

    private static RuntimeException unknown(String type, int constructor) {
        return new RuntimeException(String.format("can't parse magic %x in %s", constructor, type));
    }

    public static abstract class User extends TLObject {
        public int flags;
        public long id;
        public long access_hash;
        public String first_name;
        public String last_name;
        public String username;
        public String phone;

        public static User TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            User result = null;
            if (constructor == TL_user.constructor) {
                result = new TL_user();
            } else if (constructor == TL_userEmpty.constructor) {
                result = new TL_userEmpty();
            }
            if (result == null && exception) {
                throw unknown("User", constructor);
            }
            if (result != null) {
                result.readParams(stream, exception);
            }
            return result;
        }
    }

    public static class TL_userEmpty extends User {
        public static final int constructor = 0x5a3e0b01;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            id = stream.readInt64(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(id);
        }
    }

    public static class TL_user extends User {
        public static final int constructor = 0x5a3e0b02;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            flags = stream.readInt32(exception);
            id = stream.readInt64(exception);
            access_hash = stream.readInt64(exception);
            if ((flags & 2) != 0) {
                first_name = stream.readString(exception);
            }
            if ((flags & 4) != 0) {
                last_name = stream.readString(exception);
            }
            if ((flags & 8) != 0) {
                username = stream.readString(exception);
            }
            if ((flags & 16) != 0) {
                phone = stream.readString(exception);
            }
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            flags = first_name != null ? (flags | 2) : (flags & ~2);
            flags = last_name != null ? (flags | 4) : (flags & ~4);
            flags = username != null ? (flags | 8) : (flags & ~8);
            flags = phone != null ? (flags | 16) : (flags & ~16);
            stream.writeInt32(flags);
            stream.writeInt64(id);
            stream.writeInt64(access_hash);
            if (first_name != null) {
                stream.writeString(first_name);
            }
            if (last_name != null) {
                stream.writeString(last_name);
            }
            if (username != null) {
                stream.writeString(username);
            }
            if (phone != null) {
                stream.writeString(phone);
            }
        }
    }

    public static abstract class ChatPhoto extends TLObject {
        public long photo_id;
        public int dc_id;

        public static ChatPhoto TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            ChatPhoto result = null;
            if (constructor == TL_chatPhoto.constructor) {
                result = new TL_chatPhoto();
            } else if (constructor == TL_chatPhotoEmpty.constructor) {
                result = new TL_chatPhotoEmpty();
            }
            if (result == null && exception) {
                throw unknown("ChatPhoto", constructor);
            }
            if (result != null) {
                result.readParams(stream, exception);
            }
            return result;
        }
    }

    public static class TL_chatPhotoEmpty extends ChatPhoto {
        public static final int constructor = 0x5a3e0c01;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_chatPhoto extends ChatPhoto {
        public static final int constructor = 0x5a3e0c02;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            photo_id = stream.readInt64(exception);
            dc_id = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(photo_id);
            stream.writeInt32(dc_id);
        }
    }

    public static abstract class InputUser extends TLObject {
        public long user_id;
        public long access_hash;
    }

    public static class TL_inputUserEmpty extends InputUser {
        public static final int constructor = 0x5a3e0d01;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_inputUserSelf extends InputUser {
        public static final int constructor = 0x5a3e0d02;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_inputUser extends InputUser {
        public static final int constructor = 0x5a3e0d03;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            user_id = stream.readInt64(exception);
            access_hash = stream.readInt64(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(user_id);
            stream.writeInt64(access_hash);
        }
    }
}
