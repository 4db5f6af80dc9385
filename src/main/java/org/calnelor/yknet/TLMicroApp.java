/*
 * TL types for micro apps, built on TLRPC's helpers: each TLdeserialize checks the constructor and
 * ends in TLRPC.read, and vectors go through TLRPC.Vector. MicroAppTag holds a vector of MicroApp,
 * each MicroApp may carry a boxed MicroAppPhoto, and AppPhoto may carry boxed FileLocations.
 * getMicroApps is the request, and its answer is a TLRPC.Vector whose objects are MicroApps. Every
 * serializeToStream rebuilds its flags from which optional fields are set and writes the fields in
 * the order readParams reads them.
 */
package org.calnelor.yknet;

import java.util.ArrayList;
import java.util.List;

/**
 * Micro apps: the web apps listed in the tools tab and the settings page, grouped by tag.
 */
public class TLMicroApp {

    public static abstract class MicroAppPhoto extends TLObject {
        public static MicroAppPhoto TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            // Two kinds. result stays null for any other constructor, and read then throws or
            // returns null.
            MicroAppPhoto result = null;
            switch (constructor) {
                case AppPhotoEmpty.constructor: result = new AppPhotoEmpty(); break;
                case AppPhoto.constructor: result = new AppPhoto(); break;
            }
            return TLRPC.read(result, "MicroAppPhoto", constructor, stream, exception);
        }
    }

    public static class AppPhotoEmpty extends MicroAppPhoto {
        /**
         * The empty icon has no fields: it is the constructor alone, and TLObject's empty
         * readParams runs on it.
         */
        public static final int constructor = 0x5a3e4001;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    /** The app's icon. Flags: 1 photo_small, 2 photo_big. */
    public static class AppPhoto extends MicroAppPhoto {
        public static final int constructor = 0x5a3e4002;
        public int flags;
        public long photo_id;
        public int dc_id;
        public TLRPC.FileLocation photo_small;
        public TLRPC.FileLocation photo_big;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // Order: flags, photo_id, dc_id, then photo_small when bit 1 is set and photo_big when
            // bit 2 is set. Each location is boxed, so its constructor is read first and picks the
            // subclass.
            flags = stream.readInt32(exception);
            photo_id = stream.readInt64(exception);
            dc_id = stream.readInt32(exception);
            if ((flags & 1) != 0) {
                photo_small = TLRPC.FileLocation.TLdeserialize(stream, stream.readInt32(exception), exception);
            }
            if ((flags & 2) != 0) {
                photo_big = TLRPC.FileLocation.TLdeserialize(stream, stream.readInt32(exception), exception);
            }
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // The bits follow the fields, not what was read: with only photo_big set, bit 2 is on
            // and bit 1 off, whatever flags held before. Bits other than 1 and 2 are kept as they
            // were.
            flags = TLRPC.flag(flags, 1, photo_small != null);
            flags = TLRPC.flag(flags, 2, photo_big != null);
            stream.writeInt32(flags);
            stream.writeInt64(photo_id);
            stream.writeInt32(dc_id);
            // The locations go out in bit order, matching readParams.
            if (photo_small != null) {
                photo_small.serializeToStream(stream);
            }
            if (photo_big != null) {
                photo_big.serializeToStream(stream);
            }
        }
    }

    /**
     * One micro app: id, name, the page it opens, its icon and the tag it is listed under.
     * clickCount and time (of the last open) rank the user's common apps; they travel with the app
     * so a saved list of common apps keeps them. Flags: 1 photo.
     */
    public static class MicroApp extends TLObject {
        public static final int constructor = 0x5a3e4003;
        public int flags;
        public int app_id;
        public String app_name;
        public String url;
        public MicroAppPhoto photo;
        public String list_tags;
        public int clickCount;
        public long time;

        public static MicroApp TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            // Only the MicroApp constructor is accepted; any other gives read's exception or null.
            return TLRPC.read(constructor == MicroApp.constructor ? new MicroApp() : null, "MicroApp", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // Wire order: flags, app_id, app_name, url, list_tags, clickCount, time, then the
            // boxed photo when bit 1 is set. photo comes last even though the field is declared
            // earlier.
            flags = stream.readInt32(exception);
            app_id = stream.readInt32(exception);
            app_name = stream.readString(exception);
            url = stream.readString(exception);
            list_tags = stream.readString(exception);
            clickCount = stream.readInt32(exception);
            // time is 64 bits on the wire; clickCount is 32.
            time = stream.readInt64(exception);
            if ((flags & 1) != 0) {
                photo = MicroAppPhoto.TLdeserialize(stream, stream.readInt32(exception), exception);
            }
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // Bit 1 follows photo, so a set photo is always written and a null one never is.
            flags = TLRPC.flag(flags, 1, photo != null);
            stream.writeInt32(flags);
            stream.writeInt32(app_id);
            stream.writeString(app_name);
            stream.writeString(url);
            stream.writeString(list_tags);
            stream.writeInt32(clickCount);
            // time goes out as 8 bytes, matching readInt64 in readParams.
            stream.writeInt64(time);
            if (photo != null) {
                photo.serializeToStream(stream);
            }
        }
    }

    /** A tag and the apps listed under it. */
    public static class MicroAppTag extends TLObject {
        public static final int constructor = 0x5a3e4004;
        public String tag;
        /**
         * Empty rather than null, so a tag built with the no-argument constructor writes a
         * zero-length vector.
         */
        public List<MicroApp> list = new ArrayList<>();

        public MicroAppTag() {
        }

        public MicroAppTag(String tag, List<MicroApp> list) {
            this.tag = tag;
            // Keeps the caller's list itself, not a copy, so later changes to that list show in
            // the tag.
            this.list = list;
        }

        public static MicroAppTag TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return TLRPC.read(constructor == MicroAppTag.constructor ? new MicroAppTag() : null, "MicroAppTag", constructor, stream, exception);
        }

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            tag = stream.readString(exception);
            // A fresh list, so reading into a tag that already held apps doesn't add to them.
            list = new ArrayList<>();
            // Elements are boxed MicroApps. With exception off, a bad element stops the read and
            // leaves the apps read before it in the list.
            TLRPC.Vector.read(stream, exception, list, MicroApp::TLdeserialize);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeString(tag);
            // A null list goes out as an empty vector (the header and a count of 0) and reads back
            // as an empty list, not null.
            TLRPC.Vector.write(stream, list == null ? new ArrayList<>() : list);
        }
    }

    /** Lists the micro apps of one kind (app_type -1: all of them). Answer: a Vector of MicroApp. */
    public static class getMicroApps extends TLObject {
        public static final int constructor = 0x5a3e4005;
        public int app_type;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The answer's first number is passed in as constructor and must be the vector header.
            // With exception off, a bad element makes the whole answer null.
            return TLRPC.Vector.TLdeserialize(stream, constructor, exception, MicroApp::TLdeserialize);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // app_type is the only field after the constructor.
            stream.writeInt32(app_type);
        }
    }
}
