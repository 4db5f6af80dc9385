/*
 * Derives a 32-byte AES key and a 32-byte IV for one message by hashing slices of a shared auth
 * key together with a per-message key, then splicing pieces of the digests. The static factory
 * fills a new holder whose two arrays stay null when the auth key is null or empty, or when the
 * version is neither 1 nor 2.
 */
package org.calnelor.messenger;

import org.calnelor.yknet.SerializedData;

public class MessageKeyData {
    public byte[] aesKey;
    public byte[] aesIv;

    public static MessageKeyData generateMessageKeyData(byte[] authKey, byte[] messageKey, boolean incoming, int version) {
        MessageKeyData keyData = new MessageKeyData();
        if (authKey == null || authKey.length == 0) {
            keyData.aesIv = null;
            keyData.aesKey = null;
        } else {
            // Incoming messages read the auth key 8 bytes further in than outgoing ones, so the
            // two directions get different keys from the same auth key; every auth-key offset
            // below is shifted by x.
            int x = incoming ? 8 : 0;
            // Version 1 takes four SHA-1 digests over 32 auth-key bytes each, starting at x, x+32,
            // x+64 and x+96, so an incoming message needs at least 8+128 = 136 auth-key bytes.
            if (version == 1) {
                byte[] sha1_a = null;
                byte[] sha1_b = null;
                byte[] sha1_c = null;
                byte[] sha1_d = null;
                SerializedData data = new SerializedData();
                data.writeBytes(messageKey);
                data.writeBytes(authKey, x, 32);
                sha1_a = Utilities.computeSHA1(data.toByteArray());
                data.cleanup();

                data = new SerializedData();
                data.writeBytes(authKey, x + 32, 16);
                data.writeBytes(messageKey);
                data.writeBytes(authKey, x + 48, 16);
                sha1_b = Utilities.computeSHA1(data.toByteArray());
                data.cleanup();

                data = new SerializedData();
                data.writeBytes(authKey, x + 64, 32);
                data.writeBytes(messageKey);
                sha1_c = Utilities.computeSHA1(data.toByteArray());
                data.cleanup();

                data = new SerializedData();
                data.writeBytes(messageKey);
                data.writeBytes(authKey, x + 96, 32);
                sha1_d = Utilities.computeSHA1(data.toByteArray());
                data.cleanup();

                // Key: 8 bytes of sha1_a, 12 of sha1_b from offset 8 and 12 of sha1_c from offset
                // 4, giving 8+12+12 = 32 bytes; the IV below takes 12+8+4+8 = 32 bytes from all
                // four digests.
                data = new SerializedData();
                data.writeBytes(sha1_a, 0, 8);
                data.writeBytes(sha1_b, 8, 12);
                data.writeBytes(sha1_c, 4, 12);
                keyData.aesKey = data.toByteArray();
                data.cleanup();

                data = new SerializedData();
                data.writeBytes(sha1_a, 8, 12);
                data.writeBytes(sha1_b, 0, 8);
                data.writeBytes(sha1_c, 16, 4);
                data.writeBytes(sha1_d, 0, 8);
                keyData.aesIv = data.toByteArray();
                data.cleanup();
            } else if (version == 2) {
                byte[] sha256_a = null;
                byte[] sha256_b = null;
                SerializedData data = new SerializedData();
                data.writeBytes(messageKey, 0, 16);
                data.writeBytes(authKey, x, 36);
                sha256_a = Utilities.computeSHA256(data.toByteArray());
                data.cleanup();

                data = new SerializedData();
                data.writeBytes(authKey, x + 40, 36);
                data.writeBytes(messageKey, 0, 16);
                sha256_b = Utilities.computeSHA256(data.toByteArray());
                data.cleanup();

                // Key and IV each take 8+16+8 = 32 bytes, with the roles of sha256_a and sha256_b
                // swapped between them.
                data = new SerializedData();
                data.writeBytes(sha256_a, 0, 8);
                data.writeBytes(sha256_b, 8, 16);
                data.writeBytes(sha256_a, 24, 8);
                keyData.aesKey = data.toByteArray();
                data.cleanup();

                data = new SerializedData();
                data.writeBytes(sha256_b, 0, 8);
                data.writeBytes(sha256_a, 8, 16);
                data.writeBytes(sha256_b, 24, 8);
                keyData.aesIv = data.toByteArray();
                data.cleanup();
            }
        }
        return keyData;
    }
}
