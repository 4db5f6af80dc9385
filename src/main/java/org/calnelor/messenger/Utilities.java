/*
 * Static helpers: a shared SecureRandom, four named DispatchQueue instances, hex and big-endian
 * byte conversion, and MD5, SHA-1 and SHA-256 hashing that logs failures through FileLog and
 * returns a fallback instead of throwing.
 */
package org.calnelor.messenger;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class Utilities {
    public static SecureRandom random = new SecureRandom();
    /**
     * The queues are created when the class loads; volatile makes a reassignment of any of these
     * fields visible to other threads at once.
     */
    public static volatile DispatchQueue stageQueue = new DispatchQueue("stageQueue");
    public static volatile DispatchQueue globalQueue = new DispatchQueue("globalQueue");
    public static volatile DispatchQueue childQueue = new DispatchQueue("childQueue");
    public static volatile DispatchQueue iOQueue = new DispatchQueue("iOQueue");

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02X treats each byte as unsigned, so {0x0A, (byte) 0xFF} gives "0AFF"; the output
            // is always twice the input length.
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    public interface Callback<T> {
        void run(T arg);
    }

    public static byte[] longToBytes(long value) {
        byte[] result = new byte[8];
        // Filled from index 7 down, so the result is big-endian: 258 gives 00 00 00 00 00 00 01
        // 02.
        for (int i = 7; i >= 0; i--) {
            result[i] = (byte) (value & 0xff);
            value >>= 8;
        }
        return result;
    }

    public static String longToString(long value) {
        return Long.toString(value);
    }

    public static String MD5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            // Signum 1 reads the digest as unsigned and %032x keeps leading zeros, so the result
            // is always 32 lower-case hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            FileLog.e(e);
            // The fallback is the decimal hashCode of the input, not a 32-digit hex string.
            return String.valueOf(value.hashCode());
        }
    }

    public static byte[] computeSHA1(byte[] convertme) {
        return digest("SHA-1", convertme);
    }

    public static byte[] computeSHA256(byte[] convertme) {
        return digest("SHA-256", convertme);
    }

    private static byte[] digest(String algorithm, byte[] convertme) {
        try {
            return MessageDigest.getInstance(algorithm).digest(convertme);
        } catch (Exception e) {
            FileLog.e(e);
            // Failure yields an empty array, never null.
            return new byte[0];
        }
    }
}
