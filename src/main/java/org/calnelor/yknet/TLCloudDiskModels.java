/*
 * AuthDomain is the answer type of both requests. Its TLdeserialize picks the token class or the
 * not-bound class by constructor and hands it to TLRPC.read, which throws or returns null for any
 * other number. GetAuthDomainToken and BindDomainUser each write their constructor and fields, and
 * their deserializeResponse passes the answer's constructor to AuthDomain.TLdeserialize. Either
 * request therefore ends with a TL_CloudDisk_AuthDomainToken or a TL_CloudDisk_AuthDomainNotExist.
 */
package org.calnelor.yknet;

/**
 * The cloud disk's log-in: the messenger server hands out a token for the disk's domain account
 * bound to this user, or says none is bound yet; binding one takes its user name and password.
 * The request classes are also read from the web page's JSON by field name.
 */
public class TLCloudDiskModels {

    public static abstract class AuthDomain extends TLObject {
        public static AuthDomain TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            AuthDomain result = null;
            switch (constructor) {
                case TL_CloudDisk_AuthDomainToken.constructor: result = new TL_CloudDisk_AuthDomainToken(); break;
                case TL_CloudDisk_AuthDomainNotExist.constructor: result = new TL_CloudDisk_AuthDomainNotExist(); break;
            }
            // result stays null for an unknown constructor, and read turns that into an exception
            // or a null answer, depending on exception.
            return TLRPC.read(result, "CloudDisk_AuthDomain", constructor, stream, exception);
        }
    }

    /**
     * The disk's log-in token for the bound domain user. message and code are not sent: the web
     * bridge sets them before handing this object to the page as JSON.
     */
    public static class TL_CloudDisk_AuthDomainToken extends AuthDomain {
        public static final int constructor = 0x5a3e5001;
        public String token;
        public String domain_user;
        public String message;
        public int code;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // Reads only token and domain_user, so after parsing, message is null and code is 0
            // until something sets them.
            token = stream.readString(exception);
            domain_user = stream.readString(exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            // Writes the same two fields in the order readParams reads them; message and code are
            // left out.
            stream.writeInt32(constructor);
            stream.writeString(token);
            stream.writeString(domain_user);
        }
    }

    /** No domain user is bound to this account yet. */
    public static class TL_CloudDisk_AuthDomainNotExist extends AuthDomain {
        /**
         * No fields: it inherits TLObject's empty readParams, so on the wire it is the four-byte
         * constructor alone.
         */
        public static final int constructor = 0x5a3e5002;

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    /** Asks for the token; sign is the MD5 of app_id, timestamp and the app's key. Answer: AuthDomain. */
    public static class TL_CloudDisk_GetAuthDomainToken extends TLObject {
        public static final int constructor = 0x5a3e5003;
        public int app_id;
        public long timestamp;
        public String sign;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // Both AuthDomain kinds are accepted; any other answer constructor is handled by
            // TLRPC.read.
            return AuthDomain.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // After the constructor come app_id (4 bytes), timestamp (8 bytes) and then sign with
            // its length prefix. A null sign goes out as an empty string.
            stream.writeInt32(app_id);
            stream.writeInt64(timestamp);
            stream.writeString(sign);
        }
    }

    /** Binds a domain user to this account. Flags: 1 app_id. Answer: AuthDomain (the new token). */
    public static class TL_CloudDisk_BindDomainUser extends TLObject {
        public static final int constructor = 0x5a3e5004;
        public int flags;
        public int app_id;
        public String domain_user;
        public String password;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return AuthDomain.TLdeserialize(stream, constructor, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // flags is sent as the caller set it, not derived from app_id. With bit 1 set, app_id
            // follows; with it clear, the reader sees domain_user next.
            stream.writeInt32(flags);
            if ((flags & 1) != 0) {
                stream.writeInt32(app_id);
            }
            // domain_user and password are always sent, after the optional app_id.
            stream.writeString(domain_user);
            stream.writeString(password);
        }
    }
}
