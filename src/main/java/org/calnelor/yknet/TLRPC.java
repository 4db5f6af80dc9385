/*
 * Every type follows one pattern: a static TLdeserialize maps a constructor number, already read
 * by the caller, to a new subclass and passes it to read. read throws or returns null for unknown
 * numbers and otherwise calls readParams, and serializeToStream writes the constructor first and
 * then the fields in the order readParams reads them. Vector carries lists and reads elements
 * through a Reader, usually a TLdeserialize method reference. Requests also override
 * deserializeResponse to parse their answer, and optional fields depend on flags bits that flag
 * rebuilds from the fields before writing.
 */
package org.calnelor.yknet;

import org.calnelor.yknet.org.org_2;

import java.util.ArrayList;
import java.util.List;

/**
 * The messenger's TL types: plain data with the fields the app reads and writes, each with its
 * constructor number and wire layout (flags say which optional fields follow). Numbers are this
 * messenger's own: 0x5a3e, then a byte for the type family and a byte counting its constructors.
 */
public class TLRPC {

    /**
     * Used only when exception is set; the message names the type and shows the unknown
     * constructor in hex.
     */
    private static RuntimeException unknown(String type, int constructor) {
        return new RuntimeException(String.format("can't parse magic %x in %s", constructor, type));
    }

    /** Ends every TLdeserialize: an unknown constructor throws or gives null, a known one reads its fields. */
    static <T extends TLObject> T read(T result, String type, int constructor, AbstractSerializedData stream, boolean exception) {
        // A null result means the calling TLdeserialize matched no constructor.
        if (result == null) {
            if (exception) {
                throw unknown(type, constructor);
            }
            return null;
        }
        // The fields are read only after the constructor has been matched, so the stream must sit
        // just past the constructor when this runs.
        result.readParams(stream, exception);
        return result;
    }

    /** Sets or clears one flags bit. */
    static int flag(int flags, int bit, boolean on) {
        // Example: flag(6, 2, false) gives 4, and flag(4, 1, true) gives 5. Bits outside the mask
        // are left alone, which is why the serializers can rebuild their own bits without touching
        // the others.
        return on ? flags | bit : flags & ~bit;
    }

    /** The shape of every TLdeserialize, so a vector can read elements of any type. */
    public interface Reader<T> {
        /**
         * Matches the shape of the static TLdeserialize methods, so references like
         * User::TLdeserialize fit here. The caller reads the element's constructor and passes it
         * in.
         */
        T read(AbstractSerializedData stream, int constructor, boolean exception);
    }

    /** A boxed TL vector: the header, the count, then each element. */
    public static class Vector extends TLObject {
        public static final int constructor = 0x1cb5c415; // the vector header org_2 uses
        /**
         * Filled by TLdeserialize with whatever the reader returned, or with Longs when there was
         * no reader; callers cast the elements back.
         */
        public ArrayList<Object> objects = new ArrayList<>();

        /** Reads the elements after a header already read as constructor; null on a wrong header or element. */
        public static <T> Vector TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception, Reader<T> reader) {
            // With exception off, a wrong header gives null before any count is read.
            if (!header(constructor, exception)) {
                return null;
            }
            Vector result = new Vector();
            // An element that fails to parse makes the whole result null, and the elements read
            // before it are dropped with it.
            return readBody(stream, exception, result.objects, reader) ? result : null;
        }

        /** A vector of bare longs, such as user ids. */
        public static Vector TLdeserializeLongs(AbstractSerializedData stream, int constructor, boolean exception) {
            // A null reader makes readBody read each element as a bare 64-bit number with no
            // constructor in front.
            return TLdeserialize(stream, constructor, exception, null);
        }

        /** Reads a vector field: header, count, elements; false if it stopped early. */
        public static <T> boolean read(AbstractSerializedData stream, boolean exception, List<? super T> list, Reader<T> reader) {
            // Reads its own header, unlike TLdeserialize, and appends to the caller's list. A
            // wrong header stops before the count is read, and a failed element leaves in the list
            // what came before it.
            return header(stream.readInt32(exception), exception) && readBody(stream, exception, list, reader);
        }

        /** Reads a vector of bare ints. */
        public static boolean readInts(AbstractSerializedData stream, boolean exception, List<Integer> list) {
            // The elements are bare 32-bit numbers without constructors, so no element can fail;
            // only a wrong header returns false.
            if (!header(stream.readInt32(exception), exception)) {
                return false;
            }
            // A count of 0 or less adds nothing. For example, header, 2, 7, 9 adds 7 and 9 and
            // leaves the stream after the 9.
            int count = stream.readInt32(exception);
            for (int i = 0; i < count; i++) {
                list.add(stream.readInt32(exception));
            }
            return true;
        }

        /**
         * The one check behind every vector read: the first number must equal the vector
         * constructor.
         */
        private static boolean header(int magic, boolean exception) {
            if (magic == constructor) {
                return true;
            }
            if (exception) {
                throw new RuntimeException(String.format("wrong Vector magic %x", magic));
            }
            return false;
        }

        /** A null reader reads bare longs. */
        @SuppressWarnings("unchecked")
        private static <T> boolean readBody(AbstractSerializedData stream, boolean exception, List<? super T> list, Reader<T> reader) {
            // A count of 0 or less reads no elements and returns true, so an empty vector is 8
            // bytes: the header and the 0.
            int count = stream.readInt32(exception);
            for (int i = 0; i < count; i++) {
                if (reader == null) {
                    // The cast is unchecked; the list receives Longs whatever T is.
                    list.add((T) (Long) stream.readInt64(exception));
                    continue;
                }
                // Each element is boxed: its constructor is read here and handed to the reader,
                // which picks the subclass.
                T element = reader.read(stream, stream.readInt32(exception), exception);
                // A null element means the reader matched no constructor with exception off.
                // Reading stops here, and the list keeps what came before.
                if (element == null) {
                    return false;
                }
                list.add(element);
            }
            return true;
        }

        /** Writes a vector of TL objects, Integers, Longs or Strings. */
        public static void write(AbstractSerializedData stream, List<?> list) {
            // Always writes the boxed header and the size first, so an empty list costs 8 bytes
            // and reads back as an empty list.
            stream.writeInt32(constructor);
            stream.writeInt32(list.size());
            for (Object o : list) {
                // TL objects write their own constructor, so they come out boxed. Integers and
                // Longs come out bare, as readInts and TLdeserializeLongs read them.
                if (o instanceof TLObject) {
                    ((TLObject) o).serializeToStream(stream);
                } else if (o instanceof Integer) {
                    stream.writeInt32((Integer) o);
                } else if (o instanceof Long) {
                    stream.writeInt64((Long) o);
                } else {
                    // Anything else must be a String or null. A null element goes to writeString
                    // as null, and any other type fails the cast.
                    stream.writeString((String) o);
                }
            }
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            // Writes objects as they are, so a Vector built by TLdeserializeLongs writes its Longs
            // back bare.
            write(stream, objects);
        }
    }

    public static class TL_error extends TLObject {
        /**
         * Example: code 500 with text INTERNAL takes 20 bytes: 4 for the constructor, 4 for the
         * code, then the 8 text bytes after a 1-byte prefix, padded from 9 to 12.
         */
        public static final int constructor = 0x5a3e0e02;
        /**
         * ConnectionsManager builds one with code 500 and text INTERNAL when the server call
         * throws.
         */
        public int code;
        public String text;

        public static TL_error TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            // Accepts only its own constructor; anything else is handled by read.
            return read(constructor == TL_error.constructor ? new TL_error() : null, "TL_error", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // code comes before text, the same order serializeToStream writes.
            code = stream.readInt32(exception);
            text = stream.readString(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(code);
            stream.writeString(text);
        }
    }

    public static abstract class Bool extends TLObject {
        public static Bool TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            // Reads a boxed Bool as an object. SerializedData.readBool reads the same two
            // constructor numbers straight into a boolean, so both forms share one layout.
            Bool result = null;
            switch (constructor) {
                case TL_boolTrue.constructor: result = new TL_boolTrue(); break;
                case TL_boolFalse.constructor: result = new TL_boolFalse(); break;
            }
            return read(result, "Bool", constructor, stream, exception);
        }
    }

    public static class TL_boolTrue extends Bool {
        /**
         * No fields, so the four-byte constructor is the whole value; SerializedData.writeBool
         * writes exactly these bytes for true.
         */
        public static final int constructor = 0x5a3e0e03;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_boolFalse extends Bool {
        /**
         * Also a bare constructor, the same bytes writeBool puts out for false.
         */
        public static final int constructor = 0x5a3e0e04;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    // ---- users ----

    public static abstract class User extends TLObject {
        /**
         * Holds what was last read; TL_user rebuilds it from the fields each time it writes.
         */
        public int flags;
        public int id;
        /**
         * Always present in TL_user, right after id; TL_userEmpty leaves it 0.
         */
        public long access_hash;
        public String first_name;
        public String last_name;
        public String username;
        public String phone;
        public String nickname;
        /**
         * photo, status and emoji_status stay null when their bits are clear, so code reading them
         * has to check for null.
         */
        public UserProfilePhoto photo;
        public UserStatus status;
        public EmojiStatus emoji_status;
        /**
         * These four live only in flags bits and have no bytes of their own on the wire.
         */
        public boolean self;
        public boolean bot;
        public boolean bot_nochats;
        public boolean deleted;
        /**
         * Empty rather than null, so a user read without bit 8192 still has a list to walk.
         */
        public ArrayList<org_2.Organization> orgs = new ArrayList<>();
        /** The ids of the medals the user holds, in the order the profile shows them. */
        public ArrayList<Integer> medals = new ArrayList<>();

        /**
         * TL_userEmpty reads only id, so every other field keeps its default.
         */
        public static User TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            User result = null;
            switch (constructor) {
                case TL_user.constructor: result = new TL_user(); break;
                case TL_userEmpty.constructor: result = new TL_userEmpty(); break;
            }
            return read(result, "User", constructor, stream, exception);
        }
    }

    public static class TL_userEmpty extends User {
        public static final int constructor = 0x5a3e0b01;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // An empty user is only its id: 8 bytes with the constructor.
            id = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(id);
        }
    }

    /**
     * Flags: 2 first_name, 4 last_name, 8 username, 16 phone, 32 photo, 64 status, 128 self,
     * 256 bot, 512 bot_nochats, 1024 deleted, 2048 emoji_status, 4096 nickname, 8192 orgs,
     * 16384 medals.
     */
    public static class TL_user extends User {
        public static final int constructor = 0x5a3e0b02;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // flags comes first because it decides which of the later fields are present.
            flags = stream.readInt32(exception);
            id = stream.readInt32(exception);
            // id and access_hash are always present, 12 bytes after flags.
            access_hash = stream.readInt64(exception);
            // Bits 128 to 1024 are booleans held in flags alone; nothing is read for them.
            self = (flags & 128) != 0;
            bot = (flags & 256) != 0;
            bot_nochats = (flags & 512) != 0;
            deleted = (flags & 1024) != 0;
            // The optional fields follow in increasing bit order: 2, 4, 8, 16, 32, 64, 2048, 4096,
            // 8192, 16384. The writer uses the same order, and changing it in one place would
            // shift every later field.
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
            if ((flags & 32) != 0) {
                // photo, status and emoji_status are boxed: the constructor read here picks the
                // subclass, and an unknown one leaves the field null with exception off.
                photo = UserProfilePhoto.TLdeserialize(stream, stream.readInt32(exception), exception);
            }
            if ((flags & 64) != 0) {
                status = UserStatus.TLdeserialize(stream, stream.readInt32(exception), exception);
            }
            if ((flags & 2048) != 0) {
                emoji_status = EmojiStatus.TLdeserialize(stream, stream.readInt32(exception), exception);
            }
            if ((flags & 4096) != 0) {
                nickname = stream.readString(exception);
            }
            if ((flags & 8192) != 0) {
                // Appends to orgs, which is empty on a fresh TL_user. A failed element leaves the
                // organizations read before it.
                Vector.read(stream, exception, orgs, org_2.Organization::TLDeserialize);
            }
            if ((flags & 16384) != 0) {
                // Medal ids are bare 32-bit numbers after the vector header.
                Vector.readInts(stream, exception, medals);
            }
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // flags is rebuilt from the fields before writing, so the bits always match what
            // follows. Example: with only first_name and phone set and self true, the handled bits
            // come to 2 + 16 + 128 = 146. Bits this method doesn't handle, such as 1, keep their
            // old value.
            flags = flag(flags, 2, first_name != null);
            flags = flag(flags, 4, last_name != null);
            flags = flag(flags, 8, username != null);
            flags = flag(flags, 16, phone != null);
            flags = flag(flags, 32, photo != null);
            flags = flag(flags, 64, status != null);
            flags = flag(flags, 128, self);
            flags = flag(flags, 256, bot);
            flags = flag(flags, 512, bot_nochats);
            flags = flag(flags, 1024, deleted);
            flags = flag(flags, 2048, emoji_status != null);
            flags = flag(flags, 4096, nickname != null);
            // An empty list clears its bit, so the vector is left out instead of being written
            // empty; either way it reads back as an empty list.
            flags = flag(flags, 8192, orgs != null && !orgs.isEmpty());
            flags = flag(flags, 16384, medals != null && !medals.isEmpty());
            stream.writeInt32(flags);
            stream.writeInt32(id);
            stream.writeInt64(access_hash);
            // The optional fields follow id and access_hash in the same bit order that readParams
            // uses.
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
            if (photo != null) {
                photo.serializeToStream(stream);
            }
            if (status != null) {
                status.serializeToStream(stream);
            }
            if (emoji_status != null) {
                emoji_status.serializeToStream(stream);
            }
            if (nickname != null) {
                stream.writeString(nickname);
            }
            // Tested on the rebuilt flags, so each vector is written exactly when its bit says.
            if ((flags & 8192) != 0) {
                Vector.write(stream, orgs);
            }
            if ((flags & 16384) != 0) {
                Vector.write(stream, medals);
            }
        }
    }

    /** expires: the unix time until which an online user counts as online (0 when unknown). */
    public static abstract class UserStatus extends TLObject {
        public int expires;

        public static UserStatus TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            UserStatus result = null;
            switch (constructor) {
                case TL_userStatusEmpty.constructor: result = new TL_userStatusEmpty(); break;
                case TL_userStatusOnline.constructor: result = new TL_userStatusOnline(); break;
                case TL_userStatusOffline.constructor: result = new TL_userStatusOffline(); break;
            }
            return read(result, "UserStatus", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            expires = stream.readInt32(exception);
        }
    }

    public static class TL_userStatusEmpty extends UserStatus {
        public static final int constructor = 0x5a3e0f01;

        /**
         * The empty status has no expires on the wire, so the field stays 0.
         */
        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_userStatusOnline extends UserStatus {
        public static final int constructor = 0x5a3e0f02;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // expires follows the constructor, mirroring the inherited readParams; offline uses
            // the same 8-byte layout.
            stream.writeInt32(expires);
        }
    }

    public static class TL_userStatusOffline extends UserStatus {
        public static final int constructor = 0x5a3e0f03;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(expires);
        }
    }

    public static abstract class UserProfilePhoto extends TLObject {
        /**
         * Read as sent; TL_userProfilePhoto rebuilds bits 1, 2 and 4 from the fields before
         * writing.
         */
        public int flags;
        public long photo_id;
        /**
         * Raw bytes, present only when bit 1 is set, and written with a length prefix and padding.
         */
        public byte[] stripped_thumb;
        public int dc_id;
        public FileLocation photo_small;
        public FileLocation photo_big;

        public static UserProfilePhoto TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            UserProfilePhoto result = null;
            switch (constructor) {
                case TL_userProfilePhotoEmpty.constructor: result = new TL_userProfilePhotoEmpty(); break;
                case TL_userProfilePhoto.constructor: result = new TL_userProfilePhoto(); break;
            }
            return read(result, "UserProfilePhoto", constructor, stream, exception);
        }
    }

    /**
     * No readParams override, so TLObject's empty one runs and every field keeps its default.
     */
    public static class TL_userProfilePhotoEmpty extends UserProfilePhoto {
        public static final int constructor = 0x5a3e1001;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    /** Flags: 1 stripped_thumb, 2 photo_small, 4 photo_big. */
    public static class TL_userProfilePhoto extends UserProfilePhoto {
        public static final int constructor = 0x5a3e1002;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // flags, photo_id and dc_id always come first, followed by stripped_thumb, photo_small
            // and photo_big in bit order 1, 2, 4.
            flags = stream.readInt32(exception);
            photo_id = stream.readInt64(exception);
            dc_id = stream.readInt32(exception);
            if ((flags & 1) != 0) {
                // A length-prefixed byte array, so a thumb of 253 bytes or fewer costs one prefix
                // byte and larger ones cost four.
                stripped_thumb = stream.readByteArray(exception);
            }
            if ((flags & 2) != 0) {
                photo_small = FileLocation.TLdeserialize(stream, stream.readInt32(exception), exception);
            }
            if ((flags & 4) != 0) {
                photo_big = FileLocation.TLdeserialize(stream, stream.readInt32(exception), exception);
            }
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // Example: with the thumb and photo_small set and photo_big null, bits 1 and 2 are set
            // and bit 4 is cleared, so only two of the optional fields are written.
            flags = flag(flags, 1, stripped_thumb != null);
            flags = flag(flags, 2, photo_small != null);
            flags = flag(flags, 4, photo_big != null);
            stream.writeInt32(flags);
            stream.writeInt64(photo_id);
            stream.writeInt32(dc_id);
            if (stripped_thumb != null) {
                stream.writeByteArray(stripped_thumb);
            }
            if (photo_small != null) {
                photo_small.serializeToStream(stream);
            }
            if (photo_big != null) {
                photo_big.serializeToStream(stream);
            }
        }
    }

    public static abstract class EmojiStatus extends TLObject {
        /**
         * Set only by TL_emojiCustomStatus; the empty status leaves document_id at 0 and signature
         * null.
         */
        public long document_id;
        public String signature;

        public static EmojiStatus TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            EmojiStatus result = null;
            switch (constructor) {
                case TL_emojiStatusEmpty.constructor: result = new TL_emojiStatusEmpty(); break;
                case TL_emojiCustomStatus.constructor: result = new TL_emojiCustomStatus(); break;
            }
            return read(result, "EmojiStatus", constructor, stream, exception);
        }
    }

    public static class TL_emojiStatusEmpty extends EmojiStatus {
        public static final int constructor = 0x5a3e1101;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_emojiCustomStatus extends EmojiStatus {
        public static final int constructor = 0x5a3e1102;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // document_id (8 bytes) then signature; serializeToStream writes them in the same
            // order.
            document_id = stream.readInt64(exception);
            signature = stream.readString(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(document_id);
            stream.writeString(signature);
        }
    }

    public static abstract class UserFull extends TLObject {
        public User user;
        public boolean video_calls_available;

        public static UserFull TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            // Only one constructor; anything else is handled by read.
            return read(constructor == TL_userFull.constructor ? new TL_userFull() : null, "UserFull", constructor, stream, exception);
        }
    }

    public static class TL_userFull extends UserFull {
        public static final int constructor = 0x5a3e1201;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // The user is boxed and read first, so its constructor decides between a full and an
            // empty user.
            user = User.TLdeserialize(stream, stream.readInt32(exception), exception);
            // readBool expects one of the two Bool constructors; with exception off, anything else
            // counts as false.
            video_calls_available = stream.readBool(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // user must be set, since it is written without a null check.
            user.serializeToStream(stream);
            stream.writeBool(video_calls_available);
        }
    }

    /** A user's full info. Answer: the UserFull. */
    public static class TL_users_getFullUser extends TLObject {
        public static final int constructor = 0x5a3e3023;
        public InputUser id;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer must be a TL_userFull; the user inside picks its own kind.
            return UserFull.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // id must be set; it is written boxed, with its own constructor in front.
            id.serializeToStream(stream);
        }
    }

    /** One entry of the contact list. */
    public static class TL_contact extends TLObject {
        public static final int constructor = 0x5a3e1202;
        public int user_id;
        public boolean mutual;

        public static TL_contact TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_contact.constructor ? new TL_contact() : null, "TL_contact", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // 12 bytes on the wire: the constructor, user_id, and mutual as a Bool constructor.
            user_id = stream.readInt32(exception);
            mutual = stream.readBool(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(user_id);
            stream.writeBool(mutual);
        }
    }

    public static abstract class BotInfo extends TLObject {
        public int user_id;

        public static BotInfo TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            // Only TL_botInfo exists here; it carries just the bot's user_id.
            return read(constructor == TL_botInfo.constructor ? new TL_botInfo() : null, "BotInfo", constructor, stream, exception);
        }
    }

    public static class TL_botInfo extends BotInfo {
        public static final int constructor = 0x5a3e1203;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            user_id = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(user_id);
        }
    }

    public static abstract class InputUser extends TLObject {
        /**
         * Only TL_inputUser fills these; the self and empty forms write the constructor alone and
         * leave both at 0.
         */
        public int user_id;
        public long access_hash;

        public static InputUser TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            InputUser result = null;
            switch (constructor) {
                case TL_inputUserEmpty.constructor: result = new TL_inputUserEmpty(); break;
                case TL_inputUserSelf.constructor: result = new TL_inputUserSelf(); break;
                case TL_inputUser.constructor: result = new TL_inputUser(); break;
            }
            return read(result, "InputUser", constructor, stream, exception);
        }
    }

    public static class TL_inputUserEmpty extends InputUser {
        public static final int constructor = 0x5a3e0d01;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    /**
     * No fields: 4 bytes on the wire, like the empty form, with user_id and access_hash staying 0.
     */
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
            // 16 bytes in all: constructor, user_id (4) and access_hash (8).
            user_id = stream.readInt32(exception);
            access_hash = stream.readInt64(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(user_id);
            stream.writeInt64(access_hash);
        }
    }

    // ---- files, photos, documents ----

    public static abstract class FileLocation extends TLObject {
        /**
         * volume_id and local_id together name the file; both subclasses carry the same pair.
         */
        public long volume_id;
        public int local_id;

        public static FileLocation TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            FileLocation result = null;
            switch (constructor) {
                case TL_fileLocationUnavailable.constructor: result = new TL_fileLocationUnavailable(); break;
                case TL_fileLocation.constructor: result = new TL_fileLocation(); break;
            }
            return read(result, "FileLocation", constructor, stream, exception);
        }

        /**
         * Shared by both subclasses, so on the wire the two differ only by constructor: 16 bytes
         * each.
         */
        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            volume_id = stream.readInt64(exception);
            local_id = stream.readInt32(exception);
        }

        /**
         * The write half of readParams; each subclass writes its constructor first and then calls
         * it.
         */
        void writeFields(AbstractSerializedData stream) {
            stream.writeInt64(volume_id);
            stream.writeInt32(local_id);
        }
    }

    /** A location that exists only on this device, such as a picture not uploaded yet. */
    public static class TL_fileLocationUnavailable extends FileLocation {
        public static final int constructor = 0x5a3e1301;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            writeFields(stream);
        }
    }

    public static class TL_fileLocation extends FileLocation {
        public static final int constructor = 0x5a3e1302;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            writeFields(stream);
        }
    }

    /**
     * Unlike FileLocation, it has no TLdeserialize, so the base type is never picked from a
     * constructor here.
     */
    public static abstract class InputFileLocation extends TLObject {
        public long volume_id;
        public int local_id;
    }

    /** A file location on the server, as a request names it. */
    public static class TL_inputFileLocation extends InputFileLocation {
        public static final int constructor = 0x5a3e1303;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // The same two fields as FileLocation, after a different constructor.
            volume_id = stream.readInt64(exception);
            local_id = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(volume_id);
            stream.writeInt32(local_id);
        }
    }

    /** Up to limit bytes of a file from offset. Answer: TL_upload_file. */
    public static class TL_upload_getFile extends TLObject {
        public static final int constructor = 0x5a3e1304;
        public InputFileLocation location;
        /**
         * offset is 64-bit, so positions past 2^31 bytes can be asked for; limit stays 32-bit.
         */
        public long offset;
        public int limit;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer constructor is checked against TL_upload_file only.
            return TL_upload_file.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // location must be set; it writes its own constructor before offset and limit.
            location.serializeToStream(stream);
            stream.writeInt64(offset);
            stream.writeInt32(limit);
        }
    }

    /** A part of a file: fewer bytes than asked for at its end. */
    public static class TL_upload_file extends TLObject {
        public static final int constructor = 0x5a3e1305;
        public byte[] bytes;

        public static TL_upload_file TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_upload_file.constructor ? new TL_upload_file() : null, "upload_File", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // The part arrives as one length-prefixed byte array, so its size is simply the array
            // length.
            bytes = stream.readByteArray(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeByteArray(bytes);
        }
    }

    public static abstract class PhotoSize extends TLObject {
        public int flags;
        public String type;
        public FileLocation location;
        public int w;
        public int h;
        public int size;
        public byte[] bytes;

        public static PhotoSize TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            // TL_photoSize is the only kind accepted.
            return read(constructor == TL_photoSize.constructor ? new TL_photoSize() : null, "PhotoSize", constructor, stream, exception);
        }
    }

    /** Flags: 1 location, 2 bytes (the picture itself, for small sizes). */
    public static class TL_photoSize extends PhotoSize {
        public static final int constructor = 0x5a3e1401;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // Fixed part: flags, type, w, h, size. Then location comes with bit 1 and bytes with
            // bit 2.
            flags = stream.readInt32(exception);
            type = stream.readString(exception);
            w = stream.readInt32(exception);
            h = stream.readInt32(exception);
            size = stream.readInt32(exception);
            if ((flags & 1) != 0) {
                // location is boxed, so either FileLocation kind can appear.
                location = FileLocation.TLdeserialize(stream, stream.readInt32(exception), exception);
            }
            if ((flags & 2) != 0) {
                bytes = stream.readByteArray(exception);
            }
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // Both bits come from the fields, so a size can carry a location, inline bytes, both
            // or neither.
            flags = flag(flags, 1, location != null);
            flags = flag(flags, 2, bytes != null);
            stream.writeInt32(flags);
            stream.writeString(type);
            stream.writeInt32(w);
            stream.writeInt32(h);
            stream.writeInt32(size);
            if (location != null) {
                location.serializeToStream(stream);
            }
            if (bytes != null) {
                stream.writeByteArray(bytes);
            }
        }
    }

    public static abstract class VideoSize extends TLObject {
        public String type;
        public int w;
        public int h;
        public int size;

        public static VideoSize TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_videoSize.constructor ? new TL_videoSize() : null, "VideoSize", constructor, stream, exception);
        }
    }

    public static class TL_videoSize extends VideoSize {
        public static final int constructor = 0x5a3e1402;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // No flags: all four fields are always present, in this order.
            type = stream.readString(exception);
            w = stream.readInt32(exception);
            h = stream.readInt32(exception);
            size = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeString(type);
            stream.writeInt32(w);
            stream.writeInt32(h);
            stream.writeInt32(size);
        }
    }

    public static abstract class Photo extends TLObject {
        public int flags;
        public long id;
        public long access_hash;
        /**
         * Present only with bit 1 of TL_photo; null otherwise.
         */
        public byte[] file_reference;
        public int date;
        public int dc_id;
        public String caption;
        /**
         * The lists start empty so that TL_photo can append to them while reading, and a photo
         * without video sizes still has an empty list.
         */
        public ArrayList<PhotoSize> sizes = new ArrayList<>();
        public ArrayList<VideoSize> video_sizes = new ArrayList<>();

        public static Photo TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            Photo result = null;
            switch (constructor) {
                case TL_photoEmpty.constructor: result = new TL_photoEmpty(); break;
                case TL_photo.constructor: result = new TL_photo(); break;
            }
            return read(result, "Photo", constructor, stream, exception);
        }
    }

    public static class TL_photoEmpty extends Photo {
        public static final int constructor = 0x5a3e1501;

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

    /** Flags: 1 file_reference, 2 caption, 4 video_sizes. */
    public static class TL_photo extends Photo {
        public static final int constructor = 0x5a3e1502;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // Fixed fields: flags, id, access_hash, date, dc_id. Then come file_reference (bit 1),
            // caption (bit 2), the sizes vector, which is always present, and video_sizes (bit 4).
            flags = stream.readInt32(exception);
            id = stream.readInt64(exception);
            access_hash = stream.readInt64(exception);
            date = stream.readInt32(exception);
            dc_id = stream.readInt32(exception);
            if ((flags & 1) != 0) {
                file_reference = stream.readByteArray(exception);
            }
            if ((flags & 2) != 0) {
                caption = stream.readString(exception);
            }
            // If sizes fails to parse, the rest is skipped, because the stream is no longer known
            // to sit at video_sizes.
            if (!Vector.read(stream, exception, sizes, PhotoSize::TLdeserialize)) {
                return;
            }
            if ((flags & 4) != 0) {
                Vector.read(stream, exception, video_sizes, VideoSize::TLdeserialize);
            }
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            flags = flag(flags, 1, file_reference != null);
            flags = flag(flags, 2, caption != null);
            // Bit 4 means a non-empty video_sizes list; an empty list is left out and reads back
            // empty.
            flags = flag(flags, 4, !video_sizes.isEmpty());
            stream.writeInt32(flags);
            stream.writeInt64(id);
            stream.writeInt64(access_hash);
            stream.writeInt32(date);
            stream.writeInt32(dc_id);
            if (file_reference != null) {
                stream.writeByteArray(file_reference);
            }
            if (caption != null) {
                stream.writeString(caption);
            }
            // sizes is always written, as a vector of zero or more boxed sizes.
            Vector.write(stream, sizes);
            if (!video_sizes.isEmpty()) {
                Vector.write(stream, video_sizes);
            }
        }
    }

    /** The answer to photos.uploadProfilePhoto: the new photo and the users it names. */
    public static class TL_photos_photo extends TLObject {
        public static final int constructor = 0x5a3e1503;
        public Photo photo;
        public ArrayList<User> users = new ArrayList<>();

        public static TL_photos_photo TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_photos_photo.constructor ? new TL_photos_photo() : null, "photos_Photo", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // The photo is boxed and comes first, followed by the users vector.
            photo = Photo.TLdeserialize(stream, stream.readInt32(exception), exception);
            Vector.read(stream, exception, users, User::TLdeserialize);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // photo must be set, since it is written without a null check.
            photo.serializeToStream(stream);
            Vector.write(stream, users);
        }
    }

    public static abstract class Document extends TLObject {
        public int flags;
        public long id;
        public long access_hash;
        public byte[] file_reference;
        public int date;
        public String mime_type;
        public int size;
        public int dc_id;
        /**
         * Both lists start empty so TL_document can append to them while reading.
         */
        public ArrayList<PhotoSize> thumbs = new ArrayList<>();
        public ArrayList<DocumentAttribute> attributes = new ArrayList<>();

        public static Document TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            Document result = null;
            switch (constructor) {
                case TL_documentEmpty.constructor: result = new TL_documentEmpty(); break;
                case TL_document.constructor: result = new TL_document(); break;
            }
            return read(result, "Document", constructor, stream, exception);
        }
    }

    public static class TL_documentEmpty extends Document {
        public static final int constructor = 0x5a3e1601;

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

    /** Flags: 1 file_reference, 2 thumbs. */
    public static class TL_document extends Document {
        public static final int constructor = 0x5a3e1602;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // Fixed fields: flags, id, access_hash, date, mime_type, size, dc_id. Then come
            // file_reference (bit 1), thumbs (bit 2) and the attributes vector, which is always
            // present.
            flags = stream.readInt32(exception);
            id = stream.readInt64(exception);
            access_hash = stream.readInt64(exception);
            date = stream.readInt32(exception);
            mime_type = stream.readString(exception);
            size = stream.readInt32(exception);
            dc_id = stream.readInt32(exception);
            if ((flags & 1) != 0) {
                file_reference = stream.readByteArray(exception);
            }
            // Because of the &&, the method returns only when thumbs was due and failed to parse,
            // and in that case attributes are not read.
            if ((flags & 2) != 0 && !Vector.read(stream, exception, thumbs, PhotoSize::TLdeserialize)) {
                return;
            }
            Vector.read(stream, exception, attributes, DocumentAttribute::TLdeserialize);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            flags = flag(flags, 1, file_reference != null);
            // thumbs is optional through bit 2 while attributes is always written, so an empty
            // attributes list still costs a header and a 0 count.
            flags = flag(flags, 2, !thumbs.isEmpty());
            stream.writeInt32(flags);
            stream.writeInt64(id);
            stream.writeInt64(access_hash);
            stream.writeInt32(date);
            stream.writeString(mime_type);
            stream.writeInt32(size);
            stream.writeInt32(dc_id);
            if (file_reference != null) {
                stream.writeByteArray(file_reference);
            }
            if (!thumbs.isEmpty()) {
                Vector.write(stream, thumbs);
            }
            // Written last, matching the last read in readParams.
            Vector.write(stream, attributes);
        }
    }

    public static abstract class DocumentAttribute extends TLObject {
        public int w;
        public int h;

        /**
         * Three kinds; the filename kind is defined further down and reads its own layout.
         */
        public static DocumentAttribute TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            DocumentAttribute result = null;
            switch (constructor) {
                case TL_documentAttributeImageSize.constructor: result = new TL_documentAttributeImageSize(); break;
                case TL_documentAttributeVideo.constructor: result = new TL_documentAttributeVideo(); break;
                case TL_documentAttributeFilename.constructor: result = new TL_documentAttributeFilename(); break;
            }
            return read(result, "DocumentAttribute", constructor, stream, exception);
        }

        /**
         * The image-size and video attributes share this; the filename attribute overrides it and
         * reads no w or h.
         */
        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            w = stream.readInt32(exception);
            h = stream.readInt32(exception);
        }

        /**
         * The write half of readParams, called after each subclass's constructor.
         */
        void writeFields(AbstractSerializedData stream) {
            stream.writeInt32(w);
            stream.writeInt32(h);
        }
    }

    /**
     * The image-size and video attributes share one 12-byte layout (constructor, w, h); only the
     * constructor tells them apart.
     */
    public static class TL_documentAttributeImageSize extends DocumentAttribute {
        public static final int constructor = 0x5a3e1603;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            writeFields(stream);
        }
    }

    public static class TL_documentAttributeVideo extends DocumentAttribute {
        public static final int constructor = 0x5a3e1604;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            writeFields(stream);
        }
    }

    public static abstract class InputFile extends TLObject {
        public long id;
        public int parts;
        public String name;
        public String md5_checksum;

        /**
         * TL_inputFile is the only kind accepted.
         */
        public static InputFile TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_inputFile.constructor ? new TL_inputFile() : null, "InputFile", constructor, stream, exception);
        }
    }

    public static class TL_inputFile extends InputFile {
        public static final int constructor = 0x5a3e1701;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            id = stream.readInt64(exception);
            parts = stream.readInt32(exception);
            name = stream.readString(exception);
            md5_checksum = stream.readString(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(id);
            stream.writeInt32(parts);
            stream.writeString(name);
            stream.writeString(md5_checksum);
        }
    }

    // ---- chats and channels ----

    public static abstract class ChatPhoto extends TLObject {
        /**
         * Read as sent; TL_chatPhoto rebuilds bits 1 and 2 from the two locations before writing.
         */
        public int flags;
        public long photo_id;
        public int dc_id;
        public FileLocation photo_small;
        public FileLocation photo_big;

        /**
         * Two kinds; anything else goes to read's exception or null.
         */
        public static ChatPhoto TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            ChatPhoto result = null;
            switch (constructor) {
                case TL_chatPhoto.constructor: result = new TL_chatPhoto(); break;
                case TL_chatPhotoEmpty.constructor: result = new TL_chatPhotoEmpty(); break;
            }
            return read(result, "ChatPhoto", constructor, stream, exception);
        }
    }

    /**
     * No fields and no readParams override, so an empty chat photo is its 4-byte constructor.
     */
    public static class TL_chatPhotoEmpty extends ChatPhoto {
        public static final int constructor = 0x5a3e0c01;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    /** Flags: 1 photo_small, 2 photo_big. */
    public static class TL_chatPhoto extends ChatPhoto {
        public static final int constructor = 0x5a3e0c02;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // flags, photo_id, dc_id, then boxed photo_small (bit 1) and photo_big (bit 2), the
            // same layout AppPhoto uses.
            flags = stream.readInt32(exception);
            photo_id = stream.readInt64(exception);
            dc_id = stream.readInt32(exception);
            if ((flags & 1) != 0) {
                photo_small = FileLocation.TLdeserialize(stream, stream.readInt32(exception), exception);
            }
            if ((flags & 2) != 0) {
                photo_big = FileLocation.TLdeserialize(stream, stream.readInt32(exception), exception);
            }
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // Both bits come from the locations, so a photo with neither location writes only its
            // fixed 16 bytes after the constructor.
            flags = flag(flags, 1, photo_small != null);
            flags = flag(flags, 2, photo_big != null);
            stream.writeInt32(flags);
            stream.writeInt64(photo_id);
            stream.writeInt32(dc_id);
            if (photo_small != null) {
                photo_small.serializeToStream(stream);
            }
            if (photo_big != null) {
                photo_big.serializeToStream(stream);
            }
        }
    }

    /**
     * A basic group (TL_chat) or a channel or supergroup (TL_channel), with one layout. Flags:
     * 1 creator, 2 megagroup, 4 username, 8 photo, 16 banned_rights, 32 default_banned_rights.
     */
    public static abstract class Chat extends TLObject {
        public int flags;
        public int id;
        public String title;
        public String username;
        public ChatPhoto photo;
        public int participants_count;
        public boolean creator;
        public boolean megagroup;
        public TL_chatBannedRights banned_rights;
        public TL_chatBannedRights default_banned_rights;

        /**
         * TL_chat and TL_channel share readParams and writeFields, so only the constructor, and
         * from it the class, tells them apart.
         */
        public static Chat TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            Chat result = null;
            switch (constructor) {
                case TL_chat.constructor: result = new TL_chat(); break;
                case TL_channel.constructor: result = new TL_channel(); break;
            }
            return read(result, "Chat", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            flags = stream.readInt32(exception);
            creator = (flags & 1) != 0;
            megagroup = (flags & 2) != 0;
            id = stream.readInt32(exception);
            title = stream.readString(exception);
            participants_count = stream.readInt32(exception);
            if ((flags & 4) != 0) {
                username = stream.readString(exception);
            }
            if ((flags & 8) != 0) {
                photo = ChatPhoto.TLdeserialize(stream, stream.readInt32(exception), exception);
            }
            if ((flags & 16) != 0) {
                // banned_rights and default_banned_rights are read the same way; the bits decide
                // which field each one fills.
                banned_rights = TL_chatBannedRights.TLdeserialize(stream, stream.readInt32(exception), exception);
            }
            if ((flags & 32) != 0) {
                default_banned_rights = TL_chatBannedRights.TLdeserialize(stream, stream.readInt32(exception), exception);
            }
        }

        /**
         * Rebuilds all six bits from the fields before writing; both subclasses call it right
         * after their constructor.
         */
        void writeFields(AbstractSerializedData stream) {
            flags = flag(flags, 1, creator);
            flags = flag(flags, 2, megagroup);
            flags = flag(flags, 4, username != null);
            flags = flag(flags, 8, photo != null);
            flags = flag(flags, 16, banned_rights != null);
            flags = flag(flags, 32, default_banned_rights != null);
            stream.writeInt32(flags);
            stream.writeInt32(id);
            // title is always written, and a null title goes out as an empty string.
            stream.writeString(title);
            stream.writeInt32(participants_count);
            if (username != null) {
                stream.writeString(username);
            }
            if (photo != null) {
                photo.serializeToStream(stream);
            }
            if (banned_rights != null) {
                banned_rights.serializeToStream(stream);
            }
            if (default_banned_rights != null) {
                default_banned_rights.serializeToStream(stream);
            }
        }
    }

    /**
     * Written as the constructor followed by writeFields; TL_channel does the same with its own
     * constructor.
     */
    public static class TL_chat extends Chat {
        public static final int constructor = 0x5a3e1801;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            writeFields(stream);
        }
    }

    public static class TL_channel extends Chat {
        public static final int constructor = 0x5a3e1802;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            writeFields(stream);
        }
    }

    /** Flags: 1 send_messages (sending is banned). until_date 0 bans for ever. */
    public static class TL_chatBannedRights extends TLObject {
        public static final int constructor = 0x5a3e1803;
        public int flags;
        public boolean send_messages;
        public int until_date;

        public static TL_chatBannedRights TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_chatBannedRights.constructor ? new TL_chatBannedRights() : null, "ChatBannedRights", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // send_messages is bit 1 of flags and has no bytes of its own; until_date always
            // follows, giving 12 bytes in all.
            flags = stream.readInt32(exception);
            send_messages = (flags & 1) != 0;
            until_date = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // Bit 1 is rebuilt from send_messages, and other bits are kept.
            flags = flag(flags, 1, send_messages);
            stream.writeInt32(flags);
            stream.writeInt32(until_date);
        }
    }

    /** Only passed along by the app; its rights are its flags bits. */
    public static class TL_chatAdminRights extends TLObject {
        public static final int constructor = 0x5a3e1804;
        public int flags;

        public static TL_chatAdminRights TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_chatAdminRights.constructor ? new TL_chatAdminRights() : null, "ChatAdminRights", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // The whole rights set is this one int, read and written unchanged: 8 bytes with the
            // constructor.
            flags = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(flags);
        }
    }

    /**
     * Full info of a group (TL_chatFull) or channel (TL_channelFull). Flags: 1 hidden_prehistory,
     * 2 participants, 4 exported_invite. online_count is kept locally and not sent.
     */
    public static abstract class ChatFull extends TLObject {
        public int flags;
        public int id;
        public ChatParticipants participants;
        public int participants_count;
        public int online_count;
        public TL_chatInviteExported exported_invite;
        public boolean hidden_prehistory;
        /**
         * Always on the wire, unlike participants and exported_invite.
         */
        public int migrated_from_chat_id;

        /**
         * The group and channel kinds share one layout, so the constructor alone decides the
         * class.
         */
        public static ChatFull TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            ChatFull result = null;
            switch (constructor) {
                case TL_chatFull.constructor: result = new TL_chatFull(); break;
                case TL_channelFull.constructor: result = new TL_channelFull(); break;
            }
            return read(result, "ChatFull", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            flags = stream.readInt32(exception);
            hidden_prehistory = (flags & 1) != 0;
            id = stream.readInt32(exception);
            participants_count = stream.readInt32(exception);
            migrated_from_chat_id = stream.readInt32(exception);
            if ((flags & 2) != 0) {
                participants = ChatParticipants.TLdeserialize(stream, stream.readInt32(exception), exception);
            }
            if ((flags & 4) != 0) {
                exported_invite = TL_chatInviteExported.TLdeserialize(stream, stream.readInt32(exception), exception);
            }
        }

        /**
         * Rebuilds the three bits from the fields and is called by both subclasses right after
         * their constructor.
         */
        void writeFields(AbstractSerializedData stream) {
            flags = flag(flags, 1, hidden_prehistory);
            flags = flag(flags, 2, participants != null);
            flags = flag(flags, 4, exported_invite != null);
            stream.writeInt32(flags);
            stream.writeInt32(id);
            stream.writeInt32(participants_count);
            stream.writeInt32(migrated_from_chat_id);
            if (participants != null) {
                participants.serializeToStream(stream);
            }
            if (exported_invite != null) {
                exported_invite.serializeToStream(stream);
            }
        }
    }

    /**
     * Constructor, then the shared writeFields; TL_channelFull differs only in its constructor.
     */
    public static class TL_chatFull extends ChatFull {
        public static final int constructor = 0x5a3e1901;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            writeFields(stream);
        }
    }

    public static class TL_channelFull extends ChatFull {
        public static final int constructor = 0x5a3e1902;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            writeFields(stream);
        }
    }

    public static abstract class ChatParticipants extends TLObject {
        public ArrayList<ChatParticipant> participants = new ArrayList<>();

        /**
         * One kind only; it wraps a vector of boxed participants.
         */
        public static ChatParticipants TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_chatParticipants.constructor ? new TL_chatParticipants() : null, "ChatParticipants", constructor, stream, exception);
        }
    }

    public static class TL_chatParticipants extends ChatParticipants {
        public static final int constructor = 0x5a3e1903;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            Vector.read(stream, exception, participants, ChatParticipant::TLdeserialize);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // Each participant writes its own constructor, so the kinds can be mixed in one list.
            Vector.write(stream, participants);
        }
    }

    /** A member of a group; in a channel, TL_chatChannelParticipant wraps the channel's own record. */
    public static abstract class ChatParticipant extends TLObject {
        public int user_id;
        public int inviter_id;
        public int date;

        /**
         * Four kinds. The first three share one 12-byte body; the channel kind adds a nested
         * record.
         */
        public static ChatParticipant TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            ChatParticipant result = null;
            switch (constructor) {
                case TL_chatParticipant.constructor: result = new TL_chatParticipant(); break;
                case TL_chatParticipantCreator.constructor: result = new TL_chatParticipantCreator(); break;
                case TL_chatParticipantAdmin.constructor: result = new TL_chatParticipantAdmin(); break;
                case TL_chatChannelParticipant.constructor: result = new TL_chatChannelParticipant(); break;
            }
            return read(result, "ChatParticipant", constructor, stream, exception);
        }

        /**
         * The three plain kinds use this unchanged; TL_chatChannelParticipant reads it first and
         * then its nested ChannelParticipant.
         */
        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            user_id = stream.readInt32(exception);
            inviter_id = stream.readInt32(exception);
            date = stream.readInt32(exception);
        }

        /**
         * The write half of readParams, called after each subclass's constructor.
         */
        void writeFields(AbstractSerializedData stream) {
            stream.writeInt32(user_id);
            stream.writeInt32(inviter_id);
            stream.writeInt32(date);
        }
    }

    public static class TL_chatParticipant extends ChatParticipant {
        public static final int constructor = 0x5a3e1a01;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            writeFields(stream);
        }
    }

    public static class TL_chatParticipantCreator extends ChatParticipant {
        public static final int constructor = 0x5a3e1a02;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            writeFields(stream);
        }
    }

    public static class TL_chatParticipantAdmin extends ChatParticipant {
        public static final int constructor = 0x5a3e1a03;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            writeFields(stream);
        }
    }

    public static class TL_chatChannelParticipant extends ChatParticipant {
        public static final int constructor = 0x5a3e1a04;
        public ChannelParticipant channelParticipant;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // The base fields come first, matching the writeFields call that comes before the
            // nested record in serializeToStream.
            super.readParams(stream, exception);
            channelParticipant = ChannelParticipant.TLdeserialize(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            writeFields(stream);
            // channelParticipant must be set; it is written boxed after the base fields.
            channelParticipant.serializeToStream(stream);
        }
    }

    /** A channel member: who (peer), invited by whom and when, with an optional title (flag 1: rank). */
    public static abstract class ChannelParticipant extends TLObject {
        /**
         * Read as sent; writeFields rebuilds bit 1 from rank.
         */
        public int flags;
        public Peer peer;
        public int inviter_id;
        public int date;
        public String rank;

        public static ChannelParticipant TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            ChannelParticipant result = null;
            switch (constructor) {
                case TL_channelParticipant.constructor: result = new TL_channelParticipant(); break;
                case TL_channelParticipantCreator.constructor: result = new TL_channelParticipantCreator(); break;
                case TL_channelParticipantAdmin.constructor: result = new TL_channelParticipantAdmin(); break;
            }
            return read(result, "ChannelParticipant", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // Fixed part: flags, a boxed peer, inviter_id, date. rank follows only with bit 1.
            flags = stream.readInt32(exception);
            peer = Peer.TLdeserialize(stream, stream.readInt32(exception), exception);
            inviter_id = stream.readInt32(exception);
            date = stream.readInt32(exception);
            if ((flags & 1) != 0) {
                rank = stream.readString(exception);
            }
        }

        /**
         * Bit 1 is rebuilt from rank, and peer must be set because it is written without a check.
         */
        void writeFields(AbstractSerializedData stream) {
            flags = flag(flags, 1, rank != null);
            stream.writeInt32(flags);
            peer.serializeToStream(stream);
            stream.writeInt32(inviter_id);
            stream.writeInt32(date);
            if (rank != null) {
                stream.writeString(rank);
            }
        }
    }

    public static class TL_channelParticipant extends ChannelParticipant {
        public static final int constructor = 0x5a3e1b01;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            writeFields(stream);
        }
    }

    public static class TL_channelParticipantCreator extends ChannelParticipant {
        public static final int constructor = 0x5a3e1b02;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            writeFields(stream);
        }
    }

    public static class TL_channelParticipantAdmin extends ChannelParticipant {
        public static final int constructor = 0x5a3e1b03;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            writeFields(stream);
        }
    }

    public static abstract class ChannelParticipantsFilter extends TLObject {
        /**
         * Only the recent filter exists here, and it has no fields.
         */
        public static ChannelParticipantsFilter TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_channelParticipantsRecent.constructor ? new TL_channelParticipantsRecent() : null, "ChannelParticipantsFilter", constructor, stream, exception);
        }
    }

    public static class TL_channelParticipantsRecent extends ChannelParticipantsFilter {
        public static final int constructor = 0x5a3e1b04;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    /** The answer to channels.getParticipants: one page of members, with the users and chats they name. */
    public static class TL_channels_channelParticipants extends TLObject {
        public static final int constructor = 0x5a3e1b05;
        public int count;
        public ArrayList<ChannelParticipant> participants = new ArrayList<>();
        public ArrayList<Chat> chats = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();

        public static TL_channels_channelParticipants TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_channels_channelParticipants.constructor ? new TL_channels_channelParticipants() : null, "channels_ChannelParticipants", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // count comes first, on its own, before the participants vector.
            count = stream.readInt32(exception);
            // Each vector is read only if the one before it parsed, so a bad element stops all
            // later reads instead of reading from the wrong place.
            if (Vector.read(stream, exception, participants, ChannelParticipant::TLdeserialize)
                    && Vector.read(stream, exception, chats, Chat::TLdeserialize)) {
                Vector.read(stream, exception, users, User::TLdeserialize);
            }
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(count);
            // Written in the order readParams reads them: participants, chats, users.
            Vector.write(stream, participants);
            Vector.write(stream, chats);
            Vector.write(stream, users);
        }
    }

    public static abstract class Peer extends TLObject {
        /**
         * Each subclass fills one of these three and leaves the other two at 0, so the class tells
         * which id holds the value.
         */
        public int user_id;
        public int chat_id;
        public int channel_id;

        /**
         * Three kinds, each carrying a single 32-bit id.
         */
        public static Peer TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            Peer result = null;
            switch (constructor) {
                case TL_peerUser.constructor: result = new TL_peerUser(); break;
                case TL_peerChat.constructor: result = new TL_peerChat(); break;
                case TL_peerChannel.constructor: result = new TL_peerChannel(); break;
            }
            return read(result, "Peer", constructor, stream, exception);
        }
    }

    public static class TL_peerUser extends Peer {
        public static final int constructor = 0x5a3e1c01;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // 8 bytes: the constructor and user_id.
            user_id = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(user_id);
        }
    }

    public static class TL_peerChat extends Peer {
        public static final int constructor = 0x5a3e1c02;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            chat_id = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(chat_id);
        }
    }

    public static class TL_peerChannel extends Peer {
        public static final int constructor = 0x5a3e1c03;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            channel_id = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(channel_id);
        }
    }

    public static abstract class InputPeer extends TLObject {
        public int user_id;
        public int chat_id;
        public int channel_id;
        /**
         * Sent for users and channels; the chat form carries no access_hash.
         */
        public long access_hash;

        /**
         * Five kinds; the self and empty forms have no fields.
         */
        public static InputPeer TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            InputPeer result = null;
            switch (constructor) {
                case TL_inputPeerEmpty.constructor: result = new TL_inputPeerEmpty(); break;
                case TL_inputPeerSelf.constructor: result = new TL_inputPeerSelf(); break;
                case TL_inputPeerUser.constructor: result = new TL_inputPeerUser(); break;
                case TL_inputPeerChat.constructor: result = new TL_inputPeerChat(); break;
                case TL_inputPeerChannel.constructor: result = new TL_inputPeerChannel(); break;
            }
            return read(result, "InputPeer", constructor, stream, exception);
        }
    }

    /**
     * No fields: the 4-byte constructor alone, and all ids stay 0.
     */
    public static class TL_inputPeerEmpty extends InputPeer {
        public static final int constructor = 0x5a3e1d01;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_inputPeerSelf extends InputPeer {
        public static final int constructor = 0x5a3e1d02;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_inputPeerUser extends InputPeer {
        public static final int constructor = 0x5a3e1d03;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // 16 bytes: constructor, user_id and access_hash.
            user_id = stream.readInt32(exception);
            access_hash = stream.readInt64(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(user_id);
            stream.writeInt64(access_hash);
        }
    }

    public static class TL_inputPeerChat extends InputPeer {
        public static final int constructor = 0x5a3e1d04;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // 8 bytes: the constructor and chat_id, with no access_hash.
            chat_id = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(chat_id);
        }
    }

    public static class TL_inputPeerChannel extends InputPeer {
        public static final int constructor = 0x5a3e1d05;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // 16 bytes: constructor, channel_id and access_hash, the same layout as
            // TL_inputChannel.
            channel_id = stream.readInt32(exception);
            access_hash = stream.readInt64(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(channel_id);
            stream.writeInt64(access_hash);
        }
    }

    public static abstract class InputChannel extends TLObject {
        /**
         * Filled only by TL_inputChannel; the empty form leaves both at 0.
         */
        public int channel_id;
        public long access_hash;

        public static InputChannel TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            InputChannel result = null;
            switch (constructor) {
                case TL_inputChannelEmpty.constructor: result = new TL_inputChannelEmpty(); break;
                case TL_inputChannel.constructor: result = new TL_inputChannel(); break;
            }
            return read(result, "InputChannel", constructor, stream, exception);
        }
    }

    /**
     * No fields: the 4-byte constructor alone.
     */
    public static class TL_inputChannelEmpty extends InputChannel {
        public static final int constructor = 0x5a3e1e01;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_inputChannel extends InputChannel {
        public static final int constructor = 0x5a3e1e02;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            channel_id = stream.readInt32(exception);
            access_hash = stream.readInt64(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(channel_id);
            stream.writeInt64(access_hash);
        }
    }

    public static class TL_chatInviteExported extends TLObject {
        public static final int constructor = 0x5a3e1f01;
        public String link;

        public static TL_chatInviteExported TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_chatInviteExported.constructor ? new TL_chatInviteExported() : null, "ExportedChatInvite", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // The link is a plain string, the only field after the constructor.
            link = stream.readString(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeString(link);
        }
    }

    public static abstract class EncryptedChat extends TLObject {
        public int id;
        public int layer;

        public static EncryptedChat TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            // Only TL_encryptedChat is accepted; it carries id and layer, both 32-bit.
            return read(constructor == TL_encryptedChat.constructor ? new TL_encryptedChat() : null, "EncryptedChat", constructor, stream, exception);
        }
    }

    public static class TL_encryptedChat extends EncryptedChat {
        public static final int constructor = 0x5a3e1f02;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            id = stream.readInt32(exception);
            layer = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(id);
            stream.writeInt32(layer);
        }
    }

    /** A dialog list entry; id is the dialog id (a user id, a negated chat id, ...). Flags: 1 pinned. */
    public static abstract class Dialog extends TLObject {
        public int flags;
        /**
         * A 64-bit field, while user and chat ids elsewhere in these types are 32-bit.
         */
        public long id;
        public boolean pinned;
        public int folder_id;

        public static Dialog TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            Dialog result = null;
            switch (constructor) {
                case TL_dialog.constructor: result = new TL_dialog(); break;
                case TL_dialogFolder.constructor: result = new TL_dialogFolder(); break;
            }
            return read(result, "Dialog", constructor, stream, exception);
        }

        /**
         * Shared by both kinds: flags, id, folder_id, 20 bytes with the constructor; pinned is bit
         * 1 alone.
         */
        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            flags = stream.readInt32(exception);
            pinned = (flags & 1) != 0;
            id = stream.readInt64(exception);
            folder_id = stream.readInt32(exception);
        }

        /**
         * Rebuilds bit 1 from pinned and keeps other bits; called after each subclass's
         * constructor.
         */
        void writeFields(AbstractSerializedData stream) {
            flags = flag(flags, 1, pinned);
            stream.writeInt32(flags);
            stream.writeInt64(id);
            stream.writeInt32(folder_id);
        }
    }

    /**
     * Constructor followed by the shared writeFields; TL_dialogFolder differs only in its
     * constructor.
     */
    public static class TL_dialog extends Dialog {
        public static final int constructor = 0x5a3e1f03;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            writeFields(stream);
        }
    }

    public static class TL_dialogFolder extends Dialog {
        public static final int constructor = 0x5a3e1f04;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            writeFields(stream);
        }
    }

    // ---- messages ----

    /** Flags: 1 from_id, 2 media, 4 entities, 8 post (sent by a channel, not a user), 16 markdown (the text is markdown). */
    public static abstract class Message extends TLObject {
        public int flags;
        public int id;
        /**
         * Set only when bit 1 is on, and null otherwise.
         */
        public Peer from_id;
        /**
         * Always present: read every time, and required when writing.
         */
        public Peer peer_id;
        public int date;
        public String message;
        /**
         * null when bit 2 is clear.
         */
        public MessageMedia media;
        public ArrayList<MessageEntity> entities = new ArrayList<>();
        public boolean post;
        public boolean markdown;

        /**
         * TL_message is the only kind accepted.
         */
        public static Message TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_message.constructor ? new TL_message() : null, "Message", constructor, stream, exception);
        }
    }

    public static class TL_message extends Message {
        public static final int constructor = 0x5a3e2001;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            flags = stream.readInt32(exception);
            post = (flags & 8) != 0;
            markdown = (flags & 16) != 0;
            id = stream.readInt32(exception);
            // peer_id is boxed, so its constructor picks a user, chat or channel peer.
            peer_id = Peer.TLdeserialize(stream, stream.readInt32(exception), exception);
            date = stream.readInt32(exception);
            message = stream.readString(exception);
            if ((flags & 1) != 0) {
                // from_id is read after the text even though the field is declared before it; the
                // writer keeps the same order.
                from_id = Peer.TLdeserialize(stream, stream.readInt32(exception), exception);
            }
            if ((flags & 2) != 0) {
                media = MessageMedia.TLdeserialize(stream, stream.readInt32(exception), exception);
            }
            if ((flags & 4) != 0) {
                Vector.read(stream, exception, entities, MessageEntity::TLdeserialize);
            }
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            flags = flag(flags, 1, from_id != null);
            flags = flag(flags, 2, media != null);
            // A null or empty entities list clears bit 4, so no vector is written and the list
            // reads back empty.
            flags = flag(flags, 4, entities != null && !entities.isEmpty());
            flags = flag(flags, 8, post);
            flags = flag(flags, 16, markdown);
            stream.writeInt32(flags);
            stream.writeInt32(id);
            peer_id.serializeToStream(stream);
            stream.writeInt32(date);
            // A null text goes out as an empty string and reads back empty.
            stream.writeString(message);
            if (from_id != null) {
                from_id.serializeToStream(stream);
            }
            if (media != null) {
                media.serializeToStream(stream);
            }
            // Checked on the rebuilt flags, so the vector is written exactly when bit 4 says.
            if ((flags & 4) != 0) {
                Vector.write(stream, entities);
            }
        }
    }

    public static abstract class MessageMedia extends TLObject {
        /**
         * Used only by TL_messageMediaPhoto; the other kinds leave it null.
         */
        public Photo photo;

        /**
         * Five kinds; the document and cloud file kinds are defined further down.
         */
        public static MessageMedia TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            MessageMedia result = null;
            switch (constructor) {
                case TL_messageMediaEmpty.constructor: result = new TL_messageMediaEmpty(); break;
                case TL_messageMediaPhoto.constructor: result = new TL_messageMediaPhoto(); break;
                case TL_messageMediaForm.constructor: result = new TL_messageMediaForm(); break;
                case TL_messageMediaDocument.constructor: result = new TL_messageMediaDocument(); break;
                case TL_messageMediaCloudFile.constructor: result = new TL_messageMediaCloudFile(); break;
            }
            return read(result, "MessageMedia", constructor, stream, exception);
        }
    }

    /**
     * No fields: an empty media is its 4-byte constructor.
     */
    public static class TL_messageMediaEmpty extends MessageMedia {
        public static final int constructor = 0x5a3e2002;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_messageMediaPhoto extends MessageMedia {
        public static final int constructor = 0x5a3e2003;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // A boxed Photo, so either photo kind can appear.
            photo = Photo.TLdeserialize(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // photo must be set, since it is written without a null check.
            photo.serializeToStream(stream);
        }
    }

    /**
     * A bot's form card: a description with entities (float images among them), a link, buttons.
     * Flags: 1 showTime, 2 url, 4 reply_markup, 8 entities.
     */
    public static class TL_messageMediaForm extends MessageMedia {
        public static final int constructor = 0x5a3e2004;
        public int flags;
        public String description;
        public String url;
        public boolean showTime;
        public ReplyMarkup reply_markup;
        public ArrayList<MessageEntity> entities = new ArrayList<>();

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // Order: flags, description (always present), url (bit 2), reply_markup (bit 4),
            // entities (bit 8); showTime is bit 1 alone.
            flags = stream.readInt32(exception);
            showTime = (flags & 1) != 0;
            description = stream.readString(exception);
            if ((flags & 2) != 0) {
                url = stream.readString(exception);
            }
            if ((flags & 4) != 0) {
                // The markup is boxed, and its rows and buttons follow inside it.
                reply_markup = ReplyMarkup.TLdeserialize(stream, stream.readInt32(exception), exception);
            }
            if ((flags & 8) != 0) {
                Vector.read(stream, exception, entities, MessageEntity::TLdeserialize);
            }
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            flags = flag(flags, 1, showTime);
            flags = flag(flags, 2, url != null);
            flags = flag(flags, 4, reply_markup != null);
            // A null or empty entities list clears bit 8 and is left out, reading back as an empty
            // list.
            flags = flag(flags, 8, entities != null && !entities.isEmpty());
            stream.writeInt32(flags);
            // description is always written, and null goes out as an empty string.
            stream.writeString(description);
            if (url != null) {
                stream.writeString(url);
            }
            if (reply_markup != null) {
                reply_markup.serializeToStream(stream);
            }
            if ((flags & 8) != 0) {
                Vector.write(stream, entities);
            }
        }
    }

    /**
     * A styled range of a message text. Each kind carries offset and length; the text link also a
     * url, the mentions a user (an id, or an InputUser for the input form), the float image a
     * document and its placement.
     */
    public static abstract class MessageEntity extends TLObject {
        public int offset;
        public int length;
        /**
         * Only TL_messageEntityTextUrl reads or writes it; every other kind leaves it null.
         */
        public String url;

        /**
         * Eleven kinds. An unknown one makes read throw or return null, which ends the vector read
         * the entity belongs to.
         */
        public static MessageEntity TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            MessageEntity result = null;
            switch (constructor) {
                case TL_messageEntityUrl.constructor: result = new TL_messageEntityUrl(); break;
                case TL_messageEntityUnderline.constructor: result = new TL_messageEntityUnderline(); break;
                case TL_messageEntityTextUrl.constructor: result = new TL_messageEntityTextUrl(); break;
                case TL_messageEntityStrike.constructor: result = new TL_messageEntityStrike(); break;
                case TL_messageEntityPre.constructor: result = new TL_messageEntityPre(); break;
                case TL_messageEntityItalic.constructor: result = new TL_messageEntityItalic(); break;
                case TL_messageEntityCode.constructor: result = new TL_messageEntityCode(); break;
                case TL_messageEntityBold.constructor: result = new TL_messageEntityBold(); break;
                case TL_messageEntityMentionName.constructor: result = new TL_messageEntityMentionName(); break;
                case TL_inputMessageEntityMentionName.constructor: result = new TL_inputMessageEntityMentionName(); break;
                case TL_messageEntityFloatImage.constructor: result = new TL_messageEntityFloatImage(); break;
            }
            return read(result, "MessageEntity", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            offset = stream.readInt32(exception);
            length = stream.readInt32(exception);
        }

        /** Writes the constructor, offset and length; subclasses append their own fields. */
        void writeRange(AbstractSerializedData stream, int constructor) {
            stream.writeInt32(constructor);
            stream.writeInt32(offset);
            stream.writeInt32(length);
        }
    }

    /**
     * Only offset and length: 12 bytes with the constructor, and url stays null for this kind.
     */
    public static class TL_messageEntityUrl extends MessageEntity {
        public static final int constructor = 0x5a3e2101;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            writeRange(stream, constructor);
        }
    }

    public static class TL_messageEntityUnderline extends MessageEntity {
        public static final int constructor = 0x5a3e2102;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            writeRange(stream, constructor);
        }
    }

    public static class TL_messageEntityTextUrl extends MessageEntity {
        public static final int constructor = 0x5a3e2103;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // The extra field comes after the range, so super must run first to keep the order
            // writeRange uses.
            super.readParams(stream, exception);
            url = stream.readString(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            writeRange(stream, constructor);
            // url follows the range; a null url goes out as an empty string.
            stream.writeString(url);
        }
    }

    public static class TL_messageEntityStrike extends MessageEntity {
        public static final int constructor = 0x5a3e2104;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            writeRange(stream, constructor);
        }
    }

    public static class TL_messageEntityPre extends MessageEntity {
        public static final int constructor = 0x5a3e2105;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            writeRange(stream, constructor);
        }
    }

    public static class TL_messageEntityItalic extends MessageEntity {
        public static final int constructor = 0x5a3e2106;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            writeRange(stream, constructor);
        }
    }

    public static class TL_messageEntityCode extends MessageEntity {
        public static final int constructor = 0x5a3e2107;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            writeRange(stream, constructor);
        }
    }

    public static class TL_messageEntityBold extends MessageEntity {
        public static final int constructor = 0x5a3e2108;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            writeRange(stream, constructor);
        }
    }

    public static class TL_messageEntityMentionName extends MessageEntity {
        public static final int constructor = 0x5a3e2109;
        public int user_id;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            super.readParams(stream, exception);
            // user_id is a bare 32-bit id after the range.
            user_id = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            writeRange(stream, constructor);
            stream.writeInt32(user_id);
        }
    }

    public static class TL_inputMessageEntityMentionName extends MessageEntity {
        public static final int constructor = 0x5a3e210a;
        public InputUser user_id;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            super.readParams(stream, exception);
            // The input form carries a boxed InputUser where the other form has the bare id.
            user_id = InputUser.TLdeserialize(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            writeRange(stream, constructor);
            // user_id must be set; it is written with its own constructor.
            user_id.serializeToStream(stream);
        }
    }

    /** An image floated in a form's text; position is 1 to 9, a cell of a 3x3 grid. */
    public static class TL_messageEntityFloatImage extends MessageEntity {
        public static final int constructor = 0x5a3e210b;
        public long document_id;
        public int position;
        public int width;
        public int height;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            super.readParams(stream, exception);
            // document_id, position, width and height follow the range in this order, 20 bytes
            // after offset and length.
            document_id = stream.readInt64(exception);
            position = stream.readInt32(exception);
            width = stream.readInt32(exception);
            height = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            writeRange(stream, constructor);
            stream.writeInt64(document_id);
            stream.writeInt32(position);
            stream.writeInt32(width);
            stream.writeInt32(height);
        }
    }

    public static abstract class ReplyMarkup extends TLObject {
        /**
         * Starts empty, so markup with no rows still writes an empty vector.
         */
        public ArrayList<TL_keyboardButtonRow> rows = new ArrayList<>();

        public static ReplyMarkup TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            // Only the inline markup kind is accepted.
            return read(constructor == TL_replyInlineMarkup.constructor ? new TL_replyInlineMarkup() : null, "ReplyMarkup", constructor, stream, exception);
        }
    }

    public static class TL_replyInlineMarkup extends ReplyMarkup {
        public static final int constructor = 0x5a3e2201;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // The rows vector follows the constructor directly; a bad row stops the read and keeps
            // the rows read so far.
            Vector.read(stream, exception, rows, TL_keyboardButtonRow::TLdeserialize);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            Vector.write(stream, rows);
        }
    }

    public static class TL_keyboardButtonRow extends TLObject {
        public static final int constructor = 0x5a3e2202;
        public ArrayList<KeyboardButton> buttons = new ArrayList<>();

        public static TL_keyboardButtonRow TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_keyboardButtonRow.constructor ? new TL_keyboardButtonRow() : null, "KeyboardButtonRow", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // The buttons vector follows the constructor directly; each button is boxed, so plain
            // and callback buttons can be mixed.
            Vector.read(stream, exception, buttons, KeyboardButton::TLdeserialize);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // Each button writes its own constructor through writeFields.
            Vector.write(stream, buttons);
        }
    }

    /** A button: its text and, in extra_json, its style as JSON. Flags: 1 extra_json. */
    public static abstract class KeyboardButton extends TLObject {
        public int flags;
        public String text;
        public TL_dataJSON extra_json;

        public static KeyboardButton TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            KeyboardButton result = null;
            switch (constructor) {
                case TL_keyboardButton.constructor: result = new TL_keyboardButton(); break;
                case TL_keyboardButtonCallback.constructor: result = new TL_keyboardButtonCallback(); break;
            }
            return read(result, "KeyboardButton", constructor, stream, exception);
        }

        /**
         * flags, text, then extra_json with bit 1. The callback kind reads its data after this.
         */
        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            flags = stream.readInt32(exception);
            text = stream.readString(exception);
            if ((flags & 1) != 0) {
                extra_json = TL_dataJSON.TLdeserialize(stream, stream.readInt32(exception), exception);
            }
        }

        /**
         * Writes the constructor too, so subclasses pass their own and write nothing before
         * calling it.
         */
        void writeFields(AbstractSerializedData stream, int constructor) {
            stream.writeInt32(constructor);
            // Bit 1 is rebuilt from extra_json, so a button without extra JSON writes only
            // constructor, flags and text.
            flags = flag(flags, 1, extra_json != null);
            stream.writeInt32(flags);
            stream.writeString(text);
            if (extra_json != null) {
                extra_json.serializeToStream(stream);
            }
        }
    }

    /**
     * No extra fields: constructor, flags, text, and extra_json when bit 1 is set.
     */
    public static class TL_keyboardButton extends KeyboardButton {
        public static final int constructor = 0x5a3e2203;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            writeFields(stream, constructor);
        }
    }

    /** Pressing it sends data back to the bot. */
    public static class TL_keyboardButtonCallback extends KeyboardButton {
        public static final int constructor = 0x5a3e2204;
        public byte[] data;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            super.readParams(stream, exception);
            // data is always present for this kind, after the base fields.
            data = stream.readByteArray(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            writeFields(stream, constructor);
            // A null data goes out as an empty array and reads back as an empty array, not null.
            stream.writeByteArray(data == null ? new byte[0] : data);
        }
    }

    public static class TL_dataJSON extends TLObject {
        public static final int constructor = 0x5a3e2205;
        public String data;

        public static TL_dataJSON TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_dataJSON.constructor ? new TL_dataJSON() : null, "DataJSON", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // Read as a plain string; nothing here parses the JSON.
            data = stream.readString(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeString(data);
        }
    }

    // ---- sessions, updates, calls ----

    /** A logged-in session. Flags: 1 this device's own session. */
    public static class TL_authorization extends TLObject {
        public static final int constructor = 0x5a3e2301;
        public int flags;
        public String device_model;
        public String platform;
        public String system_version;
        public String app_name;
        public int date_active;

        public static TL_authorization TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_authorization.constructor ? new TL_authorization() : null, "Authorization", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // flags is kept as read; bit 1 has no bytes of its own, and the other five fields are
            // always present.
            flags = stream.readInt32(exception);
            device_model = stream.readString(exception);
            platform = stream.readString(exception);
            system_version = stream.readString(exception);
            app_name = stream.readString(exception);
            date_active = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // flags goes out unchanged, unlike the types that rebuild their flags from fields.
            stream.writeInt32(flags);
            stream.writeString(device_model);
            stream.writeString(platform);
            stream.writeString(system_version);
            stream.writeString(app_name);
            stream.writeInt32(date_active);
        }
    }

    /** A newer app version. Flags: 1 can_not_skip. */
    public static class TL_help_appUpdate extends TLObject {
        public static final int constructor = 0x5a3e2302;
        public int flags;
        public boolean can_not_skip;
        public String version;
        public String text;
        public String url;

        public static TL_help_appUpdate TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_help_appUpdate.constructor ? new TL_help_appUpdate() : null, "help_AppUpdate", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // can_not_skip is bit 1; version, text and url are always present.
            flags = stream.readInt32(exception);
            can_not_skip = (flags & 1) != 0;
            version = stream.readString(exception);
            text = stream.readString(exception);
            url = stream.readString(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // Bit 1 is rebuilt from can_not_skip before writing.
            flags = flag(flags, 1, can_not_skip);
            stream.writeInt32(flags);
            stream.writeString(version);
            stream.writeString(text);
            stream.writeString(url);
        }
    }

    /** The voice room of a call: the RTC app id, the login token and the ids to log in and publish with. */
    public static class TL_phoneRoom extends TLObject {
        public static final int constructor = 0x5a3e2303;
        public long app_id;
        public String token;
        public String user_id;
        public String room_id;
        public String stream_id;

        public static TL_phoneRoom TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_phoneRoom.constructor ? new TL_phoneRoom() : null, "PhoneRoom", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // app_id is 64-bit; the other four fields, user_id included, are strings.
            app_id = stream.readInt64(exception);
            token = stream.readString(exception);
            user_id = stream.readString(exception);
            room_id = stream.readString(exception);
            stream_id = stream.readString(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(app_id);
            stream.writeString(token);
            stream.writeString(user_id);
            stream.writeString(room_id);
            stream.writeString(stream_id);
        }
    }

    /** How many members have read a message. */
    public static class TL_readParticipants extends TLObject {
        public static final int constructor = 0x5a3e2304;
        public int participants_count;

        public static TL_readParticipants TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_readParticipants.constructor ? new TL_readParticipants() : null, "ReadParticipants", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // A single 32-bit count: 8 bytes with the constructor.
            participants_count = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(participants_count);
        }
    }

    // ---- requests ----

    /** Answer: a Vector of User. */
    public static class TL_users_getUsers extends TLObject {
        public static final int constructor = 0x5a3e3001;
        public ArrayList<InputUser> id = new ArrayList<>();

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer is a vector of boxed Users; with exception off, any element that fails to
            // parse makes the whole answer null.
            return Vector.TLdeserialize(stream, constructor, exception, User::TLdeserialize);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // Each InputUser is written boxed.
            Vector.write(stream, id);
        }
    }

    /** Changes the own profile; flag 8: nickname. Answer: the updated User. */
    public static class TL_account_updateProfile extends TLObject {
        public static final int constructor = 0x5a3e3002;
        public int flags;
        public String nickname;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer is a single boxed User.
            return User.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // flags goes out as the caller set it and is not derived from nickname, so bit 8 must
            // be set for nickname to be sent.
            stream.writeInt32(flags);
            if ((flags & 8) != 0) {
                stream.writeString(nickname);
            }
        }
    }

    /** Stops pushes of the given kind to token for this account and other_uids. Answer: Bool. */
    public static class TL_account_unregisterDevice extends TLObject {
        public static final int constructor = 0x5a3e3003;
        public int token_type;
        public String token;
        public ArrayList<Integer> other_uids = new ArrayList<>();

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer is a Bool, read as an object.
            return Bool.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(token_type);
            stream.writeString(token);
            // other_uids is a vector of bare 32-bit ids; an empty list still writes the header and
            // a 0.
            Vector.write(stream, other_uids);
        }
    }

    /** Logs in another device with the token its QR code shows. Answer: that TL_authorization. */
    public static class TL_auth_acceptLoginToken extends TLObject {
        public static final int constructor = 0x5a3e3004;
        public byte[] token;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer must be a TL_authorization.
            return TL_authorization.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // token must be set; it goes out as a length-prefixed byte array.
            stream.writeByteArray(token);
        }
    }

    /** Flags: 1 file, 2 video, 4 video_start_ts (seconds, sent as the bits of a double). Answer: TL_photos_photo. */
    public static class TL_photos_uploadProfilePhoto extends TLObject {
        public static final int constructor = 0x5a3e3005;
        public int flags;
        public InputFile file;
        public InputFile video;
        public double video_start_ts;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer must be a TL_photos_photo.
            return TL_photos_photo.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // flags is taken as the caller set it. Each bit must match the fields, since file,
            // video and the timestamp are written only when their bit is on.
            stream.writeInt32(flags);
            if ((flags & 1) != 0) {
                file.serializeToStream(stream);
            }
            if ((flags & 2) != 0) {
                video.serializeToStream(stream);
            }
            if ((flags & 4) != 0) {
                // The double's 64 IEEE bits go out as a long, so 1.5 becomes 0x3FF8000000000000;
                // Double.longBitsToDouble turns it back.
                stream.writeInt64(Double.doubleToRawLongBits(video_start_ts));
            }
        }
    }

    /** Answer: TL_channels_channelParticipants. */
    public static class TL_channels_getParticipants extends TLObject {
        public static final int constructor = 0x5a3e3006;
        public InputChannel channel;
        public ChannelParticipantsFilter filter;
        public int offset;
        public int limit;
        public long hash;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer must be a TL_channels_channelParticipants.
            return TL_channels_channelParticipants.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // channel and filter must be set; both are written boxed before offset, limit and
            // hash.
            channel.serializeToStream(stream);
            filter.serializeToStream(stream);
            stream.writeInt32(offset);
            stream.writeInt32(limit);
            stream.writeInt64(hash);
        }
    }

    /** Flags: 1 legacy_revoke_permanent (revoke the old link). Answer: TL_chatInviteExported. */
    public static class TL_messages_exportChatInvite extends TLObject {
        public static final int constructor = 0x5a3e3007;
        public int flags;
        public boolean legacy_revoke_permanent;
        public InputPeer peer;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return TL_chatInviteExported.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // Bit 1 is rebuilt from legacy_revoke_permanent, and other bits in flags go out as
            // they are.
            flags = flag(flags, 1, legacy_revoke_permanent);
            stream.writeInt32(flags);
            peer.serializeToStream(stream);
        }
    }

    /** Joins the chat of an invite link, by the link's hash (its last path segment). Answer: Updates with the chat. */
    public static class TL_messages_importChatInvite extends TLObject {
        public static final int constructor = 0x5a3e6c01;
        public String hash;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer is an Updates, which carries the joined chat among its chats.
            return Updates.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeString(hash);
        }
    }

    /** Sent with only an id, it removes that dialog filter; with the filter (flag 1) it saves it. Answer: Bool. */
    public static class TL_messages_updateDialogFilter extends TLObject {
        public static final int constructor = 0x5a3e3008;
        public int flags;
        public int id;
        public TL_dialogFilter filter;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return Bool.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // flags goes out as the caller set it. With bit 1, the filter follows id; without it,
            // only id is sent.
            stream.writeInt32(flags);
            stream.writeInt32(id);
            if ((flags & 1) != 0) {
                // filter must be set whenever bit 1 is on.
                filter.serializeToStream(stream);
            }
        }
    }

    /** The dialog filter ids in their new order. Answer: Bool. */
    public static class TL_messages_updateDialogFiltersOrder extends TLObject {
        public static final int constructor = 0x5a3e3009;
        public ArrayList<Integer> order = new ArrayList<>();

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer is a Bool.
            return Bool.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // The ids go out as bare 32-bit numbers in list order.
            Vector.write(stream, order);
        }
    }

    /** Answer: a Vector of Long, the ids of the users who read the message. */
    public static class TL_messages_getMessageReadParticipants extends TLObject {
        public static final int constructor = 0x5a3e300a;
        public InputPeer peer;
        public int msg_id;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer's elements are bare longs, so the Vector's objects are Longs.
            return Vector.TLdeserializeLongs(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            peer.serializeToStream(stream);
            // msg_id follows the boxed peer.
            stream.writeInt32(msg_id);
        }
    }

    /** Answer: TL_readParticipants, the count of readers. */
    public static class TL_getMessageReaders extends TLObject {
        public static final int constructor = 0x5a3e300b;
        public InputPeer peer;
        public int msg_id;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer must be a TL_readParticipants.
            return TL_readParticipants.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            peer.serializeToStream(stream);
            stream.writeInt32(msg_id);
        }
    }

    /** One part of a file being uploaded. Answer: Bool. */
    public static class TL_upload_saveFilePart extends TLObject {
        public static final int constructor = 0x5a3e3101;
        public long file_id;
        public int file_part;
        public byte[] bytes;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return Bool.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // file_id and file_part come before the data.
            stream.writeInt64(file_id);
            stream.writeInt32(file_part);
            // bytes is sent with a length prefix and padding: a part of 253 bytes or fewer costs a
            // 1-byte prefix, and larger parts cost 4.
            stream.writeByteArray(bytes);
        }
    }

    /** Ends this device's session. Answer: Bool. */
    public static class TL_auth_logOut extends TLObject {
        public static final int constructor = 0x5a3e3102;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer is a Bool.
            return Bool.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    /**
     * Write-only: there is no TLdeserialize, and none of the three kinds below carries fields.
     */
    public static abstract class InputNotifyPeer extends TLObject {
    }

    public static class TL_inputNotifyUsers extends InputNotifyPeer {
        public static final int constructor = 0x5a3e3103;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_inputNotifyChats extends InputNotifyPeer {
        public static final int constructor = 0x5a3e3104;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_inputNotifyBroadcasts extends InputNotifyPeer {
        public static final int constructor = 0x5a3e3105;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    /** flag 1: show_previews. */
    public static class TL_inputPeerNotifySettings extends TLObject {
        public static final int constructor = 0x5a3e3106;
        public int flags;
        /**
         * Sent only when bit 1 of flags is set.
         */
        public boolean show_previews;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // flags goes out as the caller set it, and show_previews is written as a Bool only
            // when bit 1 is on. A caller that sets show_previews must therefore set bit 1 too.
            stream.writeInt32(flags);
            if ((flags & 1) != 0) {
                stream.writeBool(show_previews);
            }
        }
    }

    /** Answer: Bool. */
    public static class TL_account_updateNotifySettings extends TLObject {
        public static final int constructor = 0x5a3e3107;
        public InputNotifyPeer peer;
        public TL_inputPeerNotifySettings settings;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer is a Bool.
            return Bool.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // peer and settings must both be set; each writes its own constructor.
            peer.serializeToStream(stream);
            settings.serializeToStream(stream);
        }
    }

    /** The statuses a user can pick. Answer: Vector of EmojiStatus. */
    public static class TL_account_getDefaultEmojiStatuses extends TLObject {
        public static final int constructor = 0x5a3e3108;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer is a vector of boxed EmojiStatus objects, so empty and custom statuses
            // can be mixed.
            return Vector.TLdeserialize(stream, constructor, exception, EmojiStatus::TLdeserialize);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    /** The documents behind emoji statuses. Answer: Vector of Document. */
    public static class TL_messages_getCustomEmojiDocuments extends TLObject {
        public static final int constructor = 0x5a3e3109;
        public ArrayList<Long> document_id = new ArrayList<>();

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer is a vector of boxed Documents.
            return Vector.TLdeserialize(stream, constructor, exception, Document::TLdeserialize);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // Writes the vector header and count by hand, then the ids bare: the same bytes
            // Vector.write gives for a list of Longs. Two ids take 28 bytes in all.
            stream.writeInt32(Vector.constructor);
            stream.writeInt32(document_id.size());
            for (Long id : document_id) {
                stream.writeInt64(id);
            }
        }
    }

    /** This account's sessions. Answer: TL_account_authorizations. */
    public static class TL_account_getAuthorizations extends TLObject {
        public static final int constructor = 0x5a3e310a;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // TL_account_authorizations has no TLdeserialize of its own, so its constructor is
            // checked here.
            return read(constructor == TL_account_authorizations.constructor ? new TL_account_authorizations() : null, "account.Authorizations", constructor, stream, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_account_authorizations extends TLObject {
        public static final int constructor = 0x5a3e310b;
        public ArrayList<TL_authorization> authorizations = new ArrayList<>();

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // Reads a whole vector and copies its elements; if the vector fails to parse,
            // authorizations stays empty.
            Vector vector = Vector.TLdeserialize(stream, stream.readInt32(exception), exception, TL_authorization::TLdeserialize);
            if (vector != null) {
                for (Object object : vector.objects) {
                    // The cast holds because the reader only ever yields TL_authorization objects.
                    authorizations.add((TL_authorization) object);
                }
            }
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // Written back as a plain vector of boxed authorizations.
            Vector.write(stream, authorizations);
        }
    }

    /** Sets the own emoji status. Answer: Bool. */
    public static class TL_account_updateEmojiStatus extends TLObject {
        public static final int constructor = 0x5a3e310c;
        public EmojiStatus emoji_status;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return Bool.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // emoji_status must be set; its constructor tells a custom status from an empty one.
            emoji_status.serializeToStream(stream);
        }
    }

    /** Sends a text message. Answer: Updates (the sent message). flags: 1 reply_to_msg_id. */
    public static class TL_messages_sendMessage extends TLObject {
        public static final int constructor = 0x5a3e310d;
        public int flags;
        public InputPeer peer;
        public int reply_to_msg_id;
        public String message;
        public long random_id;
        public ArrayList<MessageEntity> entities = new ArrayList<>();

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return Updates.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // flags goes out as the caller set it, and reply_to_msg_id is written only with bit 1,
            // between peer and message.
            stream.writeInt32(flags);
            peer.serializeToStream(stream);
            if ((flags & 1) != 0) {
                stream.writeInt32(reply_to_msg_id);
            }
            stream.writeString(message);
            // TL_updateMessageID comes back carrying this random_id together with the id the
            // server assigned.
            stream.writeInt64(random_id);
            // entities is always written, empty or not.
            Vector.write(stream, entities);
        }
    }

    public static abstract class Update extends TLObject {
        /**
         * Four kinds; the edit and phone call kinds are defined further down.
         */
        public static Update TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            Update result = null;
            switch (constructor) {
                case TL_updateNewMessage.constructor: result = new TL_updateNewMessage(); break;
                case TL_updateMessageID.constructor: result = new TL_updateMessageID(); break;
                case TL_updateEditMessage.constructor: result = new TL_updateEditMessage(); break;
                case TL_updatePhoneCall.constructor: result = new TL_updatePhoneCall(); break;
            }
            return read(result, "Update", constructor, stream, exception);
        }
    }

    public static class TL_updateNewMessage extends Update {
        public static final int constructor = 0x5a3e310e;
        public Message message;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // A boxed Message follows the constructor.
            message = Message.TLdeserialize(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // message must be set, since it is written without a null check.
            message.serializeToStream(stream);
        }
    }

    /** The id the server gave the message sent with random_id. */
    public static class TL_updateMessageID extends Update {
        public static final int constructor = 0x5a3e310f;
        public int id;
        public long random_id;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // 16 bytes with the constructor: id (4) and random_id (8).
            id = stream.readInt32(exception);
            random_id = stream.readInt64(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(id);
            stream.writeInt64(random_id);
        }
    }

    public static abstract class Updates extends TLObject {
        /**
         * All three lists start empty, so a reader without updates still has lists to walk.
         */
        public ArrayList<Update> updates = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();
        public ArrayList<Chat> chats = new ArrayList<>();
        public int date;

        public static Updates TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            // TL_updates is the only kind accepted.
            return read(constructor == TL_updates.constructor ? new TL_updates() : null, "Updates", constructor, stream, exception);
        }
    }

    public static class TL_updates extends Updates {
        public static final int constructor = 0x5a3e3110;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // Order: the updates, users and chats vectors, then date.
            Vector.read(stream, exception, updates, Update::TLdeserialize);
            Vector.read(stream, exception, users, User::TLdeserialize);
            Vector.read(stream, exception, chats, Chat::TLdeserialize);
            date = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // Same order as readParams, with date last.
            Vector.write(stream, updates);
            Vector.write(stream, users);
            Vector.write(stream, chats);
            stream.writeInt32(date);
        }
    }

    /** A folder of chats: its id, title and the dialogs it holds. */
    public static class TL_dialogFilter extends TLObject {
        public static final int constructor = 0x5a3e3111;
        public int flags;
        public int id;
        public String title;
        public ArrayList<InputPeer> include_peers = new ArrayList<>();

        public static TL_dialogFilter TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_dialogFilter.constructor ? new TL_dialogFilter() : null, "DialogFilter", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // flags is kept and written unchanged; no field here depends on it.
            flags = stream.readInt32(exception);
            id = stream.readInt32(exception);
            title = stream.readString(exception);
            // include_peers are boxed InputPeers, so users, chats and channels can be mixed.
            Vector.read(stream, exception, include_peers, InputPeer::TLdeserialize);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(flags);
            stream.writeInt32(id);
            stream.writeString(title);
            Vector.write(stream, include_peers);
        }
    }

    /** The account's dialog filters in their order. Answer: Vector of TL_dialogFilter. */
    public static class TL_messages_getDialogFilters extends TLObject {
        public static final int constructor = 0x5a3e3112;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer is a vector of boxed TL_dialogFilter objects.
            return Vector.TLdeserialize(stream, constructor, exception, TL_dialogFilter::TLdeserialize);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    /** Registers this device's push token for the account (token_type 102 is the push service). Answer: Bool. */
    public static class TL_account_registerDevice extends TLObject {
        public static final int constructor = 0x5a3e7e01;
        public int flags;
        public boolean no_muted;
        public int token_type;
        public String token;
        public boolean app_sandbox;
        public byte[] secret;
        public ArrayList<Integer> other_uids = new ArrayList<>();

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return Bool.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // The same as flag(flags, 1, no_muted): bit 1 is set or cleared from no_muted, and
            // other bits are kept.
            flags = no_muted ? (flags | 1) : (flags &~ 1);
            stream.writeInt32(flags);
            stream.writeInt32(token_type);
            stream.writeString(token);
            // app_sandbox travels as a Bool constructor, 4 bytes.
            stream.writeBool(app_sandbox);
            // secret must be set; it goes out as a length-prefixed byte array.
            stream.writeByteArray(secret);
            // other_uids is a vector of bare 32-bit ids, written even when empty.
            Vector.write(stream, other_uids);
        }
    }

    // ---- cloud files ----

    /**
     * A file kept on the cloud disk, sent as its links: down_url to read it, edit_url (flag 1) to
     * edit it online; etag and size change when it is edited.
     */
    public static class TL_messageMediaCloudFile extends MessageMedia {
        public static final int constructor = 0x5a3e9001;
        public int flags;
        public String name;
        public long size;
        public String etag;
        public String down_url;
        public String edit_url;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // Order: flags, name, size (64-bit), etag, down_url, then edit_url when bit 1 is set.
            flags = stream.readInt32(exception);
            name = stream.readString(exception);
            size = stream.readInt64(exception);
            etag = stream.readString(exception);
            down_url = stream.readString(exception);
            if ((flags & 1) != 0) {
                edit_url = stream.readString(exception);
            }
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // Bit 1 is rebuilt from edit_url, so a file without an edit link leaves it out.
            flags = flag(flags, 1, edit_url != null);
            stream.writeInt32(flags);
            stream.writeString(name);
            stream.writeInt64(size);
            stream.writeString(etag);
            stream.writeString(down_url);
            if (edit_url != null) {
                stream.writeString(edit_url);
            }
        }
    }

    /** Sends a cloud file (its links in media) to a peer. Answer: Updates. */
    public static class TL_messages_sendCloudFile extends TLObject {
        public static final int constructor = 0x5a3e9002;
        public InputPeer peer;
        public long random_id;
        public InputFile file;
        public TL_messageMediaCloudFile media;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer is an Updates holding the sent message.
            return Updates.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            peer.serializeToStream(stream);
            stream.writeInt64(random_id);
            // file and media must both be set; media is written boxed after the file.
            file.serializeToStream(stream);
            media.serializeToStream(stream);
        }
    }

    /** Tells a chat its cloud file message was edited online: the new etag and size. Answer: Updates. */
    public static class TL_messages_editCloudFile extends TLObject {
        public static final int constructor = 0x5a3e9003;
        public InputPeer peer;
        public int id;
        public String etag;
        public long size;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return Updates.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            peer.serializeToStream(stream);
            stream.writeInt32(id);
            // etag comes before size, and size is 64-bit like the media's own field.
            stream.writeString(etag);
            stream.writeInt64(size);
        }
    }

    /** A message as it is after an edit. */
    public static class TL_updateEditMessage extends Update {
        public static final int constructor = 0x5a3e9004;
        public Message message;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // A boxed Message, the same as in TL_updateNewMessage.
            message = Message.TLdeserialize(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            message.serializeToStream(stream);
        }
    }

    /** Calls a user: the server opens a voice room for the two. Answer: the caller's TL_phoneRoom. */
    public static class TL_phone_requestCall extends TLObject {
        public static final int constructor = 0x5a3e3b01;
        public InputUser user_id;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer must be a TL_phoneRoom.
            return TL_phoneRoom.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // user_id must be set; it is written boxed.
            user_id.serializeToStream(stream);
        }
    }

    /** Answers a call the account was invited to. Answer: its TL_phoneRoom. */
    public static class TL_phone_acceptCall extends TLObject {
        public static final int constructor = 0x5a3e3b02;
        public String room_id;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return TL_phoneRoom.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // room_id is the only field.
            stream.writeString(room_id);
        }
    }

    /** Leaves or declines a call; reason 1 missed, 3 hung up, 4 busy. Answer: Bool. */
    public static class TL_phone_discardCall extends TLObject {
        public static final int constructor = 0x5a3e3b03;
        public String room_id;
        public int reason;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return Bool.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeString(room_id);
            // reason follows room_id as a bare 32-bit number.
            stream.writeInt32(reason);
        }
    }

    /**
     * A call changed: state 1 the account is invited by user_id (group when more than two are
     * called), 2 user_id answered, 3 the call is over (reason as in discardCall).
     */
    public static class TL_updatePhoneCall extends Update {
        public static final int constructor = 0x5a3e3b04;
        public String room_id;
        public int user_id;
        public int state;
        public int reason;
        public boolean group;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // room_id, user_id, state, reason, then group as a Bool; the writer keeps this order.
            room_id = stream.readString(exception);
            user_id = stream.readInt32(exception);
            state = stream.readInt32(exception);
            reason = stream.readInt32(exception);
            // With exception off, anything other than a Bool constructor reads as false.
            group = stream.readBool(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeString(room_id);
            stream.writeInt32(user_id);
            stream.writeInt32(state);
            stream.writeInt32(reason);
            stream.writeBool(group);
        }
    }

    // ---- groups ----

    /** Answer: TL_messages_chatFull. */
    public static class TL_messages_getFullChat extends TLObject {
        public static final int constructor = 0x5a3e6001;
        public int chat_id;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // TL_messages_chatFull has no TLdeserialize of its own, so its constructor is checked
            // here.
            return read(constructor == TL_messages_chatFull.constructor ? new TL_messages_chatFull() : null, "messages.ChatFull", constructor, stream, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(chat_id);
        }
    }

    /** A chat's full info with the chats and users it names. */
    public static class TL_messages_chatFull extends TLObject {
        public static final int constructor = 0x5a3e6002;
        public ChatFull full_chat;
        public ArrayList<Chat> chats = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // full_chat is boxed, so its class tells a group from a channel; the chats and users
            // vectors follow.
            full_chat = ChatFull.TLdeserialize(stream, stream.readInt32(exception), exception);
            Vector.read(stream, exception, chats, Chat::TLdeserialize);
            Vector.read(stream, exception, users, User::TLdeserialize);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // full_chat must be set, since it is written without a null check.
            full_chat.serializeToStream(stream);
            Vector.write(stream, chats);
            Vector.write(stream, users);
        }
    }

    /** Answer: Updates (the renamed chat). */
    public static class TL_messages_editChatTitle extends TLObject {
        public static final int constructor = 0x5a3e6003;
        public int chat_id;
        public String title;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer is an Updates with the renamed chat.
            return Updates.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(chat_id);
            // chat_id comes before title; a null title goes out as an empty string.
            stream.writeString(title);
        }
    }

    /** The uploaded file becomes the chat's photo. Answer: Updates. */
    public static class TL_messages_editChatPhoto extends TLObject {
        public static final int constructor = 0x5a3e6004;
        public int chat_id;
        public InputFile file;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return Updates.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(chat_id);
            // file must be set; it is written boxed after chat_id.
            file.serializeToStream(stream);
        }
    }

    /** Answer: Updates. */
    public static class TL_messages_addChatUser extends TLObject {
        public static final int constructor = 0x5a3e6005;
        public int chat_id;
        public InputUser user_id;
        public int fwd_limit;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return Updates.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(chat_id);
            user_id.serializeToStream(stream);
            // user_id must be set; fwd_limit is always written after it.
            stream.writeInt32(fwd_limit);
        }
    }

    /** Removes a member, or with the signed-in user, leaves. Answer: Updates. */
    public static class TL_messages_deleteChatUser extends TLObject {
        public static final int constructor = 0x5a3e6006;
        public int chat_id;
        public InputUser user_id;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return Updates.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(chat_id);
            // user_id must be set; it is written boxed after chat_id.
            user_id.serializeToStream(stream);
        }
    }

    /** Flags: 1 pinned. Answer: Bool. */
    public static class TL_messages_toggleDialogPin extends TLObject {
        public static final int constructor = 0x5a3e6007;
        public int flags;
        public boolean pinned;
        public InputPeer peer;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return Bool.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // Bit 1 is rebuilt from pinned, and other bits are kept.
            flags = flag(flags, 1, pinned);
            stream.writeInt32(flags);
            peer.serializeToStream(stream);
        }
    }

    /** Flags: 1 just_clear (keep the dialog), 2 revoke (for everyone; a creator disbands the group). Answer: Bool. */
    public static class TL_messages_deleteHistory extends TLObject {
        public static final int constructor = 0x5a3e6008;
        public int flags;
        public boolean just_clear;
        public boolean revoke;
        public InputPeer peer;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return Bool.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // Both bits are rebuilt from just_clear and revoke: just_clear alone gives bit 1 on
            // and bit 2 off. Other bits in flags stay.
            flags = flag(flags, 1, just_clear);
            flags = flag(flags, 2, revoke);
            stream.writeInt32(flags);
            peer.serializeToStream(stream);
        }
    }

    /** Turns a basic group into a megagroup. Answer: Updates with the new channel. */
    public static class TL_messages_migrateChat extends TLObject {
        public static final int constructor = 0x5a3e6009;
        public int chat_id;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer is an Updates carrying the new channel.
            return Updates.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // chat_id is the only field.
            stream.writeInt32(chat_id);
        }
    }

    /** Hides (enabled) or shows earlier history to new members. Answer: Updates. */
    public static class TL_channels_togglePreHistoryHidden extends TLObject {
        public static final int constructor = 0x5a3e600a;
        public InputChannel channel;
        public boolean enabled;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return Updates.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            channel.serializeToStream(stream);
            // enabled travels as a Bool constructor after the boxed channel.
            stream.writeBool(enabled);
        }
    }

    // ---- documents sent in chats, app updates ----

    public static class TL_documentAttributeFilename extends DocumentAttribute {
        public static final int constructor = 0x5a3e7001;
        public String file_name;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            file_name = stream.readString(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // Writes no w or h, matching its own readParams.
            stream.writeString(file_name);
        }
    }

    public static class TL_messageMediaDocument extends MessageMedia {
        public static final int constructor = 0x5a3e7002;
        public Document document;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // A boxed Document, so an empty document can also appear here.
            document = Document.TLdeserialize(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // document must be set, since it is written without a null check.
            document.serializeToStream(stream);
        }
    }

    /** A document made of uploaded file parts. */
    public static class TL_inputMediaUploadedDocument extends TLObject {
        public static final int constructor = 0x5a3e7003;
        public InputFile file;
        public String mime_type;
        public ArrayList<DocumentAttribute> attributes = new ArrayList<>();

        /**
         * Write-only: there is no readParams, and it is written inside TL_messages_sendMedia.
         */
        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            file.serializeToStream(stream);
            stream.writeString(mime_type);
            // attributes is always written, empty or not.
            Vector.write(stream, attributes);
        }
    }

    /** Sends a media message. Answer: Updates (the sent message). */
    public static class TL_messages_sendMedia extends TLObject {
        public static final int constructor = 0x5a3e7004;
        public InputPeer peer;
        public TL_inputMediaUploadedDocument media;
        public String message;
        public long random_id;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return Updates.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            peer.serializeToStream(stream);
            // media must be set; it writes its own constructor.
            media.serializeToStream(stream);
            stream.writeString(message);
            stream.writeInt64(random_id);
        }
    }

    /** Asks for a newer app version than source (the installed version name). Answer: TL_help_appUpdate or TL_help_noAppUpdate. */
    public static class TL_help_getAppUpdate extends TLObject {
        public static final int constructor = 0x5a3e7005;
        public String source;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // TL_help_noAppUpdate has no fields, so it is built without reading. Any other
            // constructor goes to TL_help_appUpdate.TLdeserialize, which accepts only its own.
            return constructor == TL_help_noAppUpdate.constructor ? new TL_help_noAppUpdate() : TL_help_appUpdate.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // source is the only field; null goes out as an empty string.
            stream.writeString(source);
        }
    }

    public static class TL_help_noAppUpdate extends TLObject {
        public static final int constructor = 0x5a3e7006;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    /** Searches the users known to the server by name; answer: TL_contacts_found. */
    public static class TL_contacts_search extends TLObject {
        public static final int constructor = 0x5a3e8001;
        public String q;
        public int limit;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // TL_contacts_found has no TLdeserialize of its own, so its constructor is checked
            // here.
            return read(constructor == TL_contacts_found.constructor ? new TL_contacts_found() : null, "contacts_Found", constructor, stream, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeString(q);
            // limit follows the query string.
            stream.writeInt32(limit);
        }
    }

    public static class TL_contacts_found extends TLObject {
        public static final int constructor = 0x5a3e8002;
        public ArrayList<User> users = new ArrayList<>();

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // The users vector follows the constructor directly.
            Vector.read(stream, exception, users, User::TLdeserialize);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            Vector.write(stream, users);
        }
    }

    // ---- chat extras: reports, form-button callbacks ----

    /** A report of chat content: the reason (1 spam, 2 abuse, 3 violence, 4 other) and its description. */
    public static class TL_messages_reportContent extends TLObject {
        public static final int constructor = 0x5a3ec201;
        public int reason;
        public String message;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return Bool.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // reason and message are always written, reason first.
            stream.writeInt32(reason);
            stream.writeString(message);
        }
    }

    /** Presses a callback button of a message: the message and the button's data. */
    public static class TL_messages_getBotCallbackAnswer extends TLObject {
        public static final int constructor = 0x5a3ec202;
        public InputPeer peer;
        public int msg_id;
        public byte[] data;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return TL_messages_botCallbackAnswer.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            peer.serializeToStream(stream);
            stream.writeInt32(msg_id);
            // A null data goes out as an empty array, as in TL_keyboardButtonCallback, so the
            // field is sent even for a button without data.
            stream.writeByteArray(data == null ? new byte[0] : data);
        }
    }

    /** The bot's answer to a button press: a text to show, as an alert when alert is set. Flags: 1 message, 2 alert. */
    public static class TL_messages_botCallbackAnswer extends TLObject {
        public static final int constructor = 0x5a3ec203;
        public int flags;
        public String message;
        public boolean alert;

        public static TL_messages_botCallbackAnswer TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_messages_botCallbackAnswer.constructor ? new TL_messages_botCallbackAnswer() : null, "messages_BotCallbackAnswer", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // alert is bit 2 alone; message, with bit 1, is the only optional payload.
            flags = stream.readInt32(exception);
            alert = (flags & 2) != 0;
            if ((flags & 1) != 0) {
                message = stream.readString(exception);
            }
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // Both bits are rebuilt from message and alert before writing.
            flags = flag(flags, 1, message != null);
            flags = flag(flags, 2, alert);
            stream.writeInt32(flags);
            if (message != null) {
                stream.writeString(message);
            }
        }
    }

    /** Hands a group to another member as its owner. Answer: Updates. */
    public static class TL_messages_editChatCreator extends TLObject {
        public static final int constructor = 0x5a3e6d01;
        public int chat_id;
        public InputUser user_id;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return Updates.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(chat_id);
            // user_id must be set; it is written boxed after chat_id.
            user_id.serializeToStream(stream);
        }
    }

    // ---- group notices ----

    /** Pins a message of a chat as a notice, or unpins it. Flags: 1 silent, 2 unpin, 4 pm_oneside. Answer: Bool. */
    public static class TL_messages_updatePinnedMessage extends TLObject {
        public static final int constructor = 0x5a3ea601;
        public int flags;
        public boolean silent;
        public boolean unpin;
        public boolean pm_oneside;
        public InputPeer peer;
        public int id;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return Bool.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // silent, unpin and pm_oneside are flag bits only, with no bytes of their own; each is
            // rebuilt here.
            flags = flag(flags, 1, silent);
            flags = flag(flags, 2, unpin);
            flags = flag(flags, 4, pm_oneside);
            stream.writeInt32(flags);
            peer.serializeToStream(stream);
            stream.writeInt32(id);
        }
    }

    /** The pinned notices of a chat, newest first. Answer: TL_messages_messages. */
    public static class TL_messages_getPinnedMessages extends TLObject {
        public static final int constructor = 0x5a3ea602;
        public InputPeer peer;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer must be a TL_messages_messages.
            return TL_messages_messages.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            peer.serializeToStream(stream);
        }
    }

    /** Messages with the chats and users they name. */
    public static class TL_messages_messages extends TLObject {
        public static final int constructor = 0x5a3ea603;
        public ArrayList<Message> messages = new ArrayList<>();
        public ArrayList<Chat> chats = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();

        public static TL_messages_messages TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_messages_messages.constructor ? new TL_messages_messages() : null, "messages_Messages", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // Three vectors in fixed order: messages, chats, users.
            Vector.read(stream, exception, messages, Message::TLdeserialize);
            Vector.read(stream, exception, chats, Chat::TLdeserialize);
            Vector.read(stream, exception, users, User::TLdeserialize);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            Vector.write(stream, messages);
            Vector.write(stream, chats);
            Vector.write(stream, users);
        }
    }

    /** The last messages of a dialog, oldest first. Answer: TL_messages_messages. */
    public static class TL_messages_getHistory extends TLObject {
        public static final int constructor = 0x5a3e2c01;
        public InputPeer peer;
        public int limit;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return TL_messages_messages.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            peer.serializeToStream(stream);
            // limit follows the boxed peer.
            stream.writeInt32(limit);
        }
    }

    /** Forwards messages of one dialog to another, one random id each. Answer: Updates (the new messages). */
    public static class TL_messages_forwardMessages extends TLObject {
        public static final int constructor = 0x5a3e2c02;
        public InputPeer from_peer;
        public ArrayList<Integer> id = new ArrayList<>();
        public ArrayList<Long> random_id = new ArrayList<>();
        public InputPeer to_peer;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return Updates.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            from_peer.serializeToStream(stream);
            // id goes out as bare ints and random_id as bare longs; the two lists pair up by
            // index.
            Vector.write(stream, id);
            Vector.write(stream, random_id);
            // to_peer comes last, after both vectors.
            to_peer.serializeToStream(stream);
        }
    }

    /** Sends an uploaded picture as a photo message with its caption. Answer: Updates (the sent message). */
    public static class TL_messages_sendPhoto extends TLObject {
        public static final int constructor = 0x5a3ea604;
        public InputPeer peer;
        public InputFile file;
        public String message;
        public long random_id;
        public ArrayList<MessageEntity> entities = new ArrayList<>();

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return Updates.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            peer.serializeToStream(stream);
            // file must be set; it is written boxed after the peer.
            file.serializeToStream(stream);
            stream.writeString(message);
            stream.writeInt64(random_id);
            // entities is always written, empty or not.
            Vector.write(stream, entities);
        }
    }

    /** Calls more users into a running call, which becomes a group call. Answer: Bool. */
    public static class TL_phone_inviteToCall extends TLObject {
        public static final int constructor = 0x5a3e3b05;
        public String room_id;
        public ArrayList<InputUser> users = new ArrayList<>();

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return Bool.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeString(room_id);
            // Each InputUser is written boxed.
            Vector.write(stream, users);
        }
    }

    // ---- the dialog list, message search ----

    /** The account's dialogs. Answer: TL_messages_dialogs. */
    public static class TL_messages_getDialogs extends TLObject {
        public static final int constructor = 0x5a3ed201;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer must be a TL_messages_dialogs.
            return TL_messages_dialogs.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    /** Dialogs with the chats and users they name. */
    public static class TL_messages_dialogs extends TLObject {
        public static final int constructor = 0x5a3ed202;
        public ArrayList<Dialog> dialogs = new ArrayList<>();
        public ArrayList<Chat> chats = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();

        public static TL_messages_dialogs TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_messages_dialogs.constructor ? new TL_messages_dialogs() : null, "messages_Dialogs", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // Three vectors in fixed order: dialogs, chats, users.
            Vector.read(stream, exception, dialogs, Dialog::TLdeserialize);
            Vector.read(stream, exception, chats, Chat::TLdeserialize);
            Vector.read(stream, exception, users, User::TLdeserialize);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            Vector.write(stream, dialogs);
            Vector.write(stream, chats);
            Vector.write(stream, users);
        }
    }

    /** The messages of a dialog that hold every word of q. Answer: TL_messages_messages. */
    public static class TL_messages_search extends TLObject {
        public static final int constructor = 0x5a3ed203;
        public InputPeer peer;
        public String q;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return TL_messages_messages.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            peer.serializeToStream(stream);
            // q follows the boxed peer as a plain string.
            stream.writeString(q);
        }
    }
}
