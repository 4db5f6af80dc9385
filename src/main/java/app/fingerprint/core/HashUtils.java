/*
 * Computes a 128-bit MurmurHash3 (x64 variant) with seed zero, over raw bytes or over a string
 * returned as hex. hash encodes the string and passes the bytes and the string's char count to
 * hashBytes. hashBytes reads 16-byte little-endian blocks, folds in the 1 to 15 leftover bytes,
 * mixes in the length and runs both halves through fmix. No state is kept between calls.
 */
package app.fingerprint.core;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public abstract class HashUtils {

    public static String hash(String key) {
        // MurmurHash3 x64 128-bit over the ASCII bytes, as hex
        byte[] bytes = key.getBytes(StandardCharsets.US_ASCII);
        // The length mixed in is the string's char count, not the size of the byte array.
        long[] parts = hashBytes(bytes, key.length());
        StringBuilder sb = new StringBuilder();
        // Long.toHexString drops leading zeros, so a half of 0x000000000000abcd adds only "abcd"
        // and the result can be shorter than 32 characters.
        for (long i : parts) {
            sb.append(Long.toHexString(i));
        }
        return sb.toString();
    }

    public static long[] hashBytes(byte[] data, int length) {
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        // Both halves start at zero, which acts as the seed.
        long h1 = 0;
        long h2 = 0;

        // body
        while (bb.remaining() >= 16) {
            // Each pass consumes exactly 16 bytes as two little-endian longs; a 20-byte input runs
            // one pass and leaves 4 bytes for the tail.
            long k1 = bb.getLong();
            long k2 = bb.getLong();

            h1 ^= Long.rotateLeft(k1 * 0x87c37b91114253d5L, 31) * 0x4cf5ad432745937fL;
            h1 = Long.rotateLeft(h1, 27);
            h1 += h2;
            h1 = h1 * 5 + 0x52dce729;

            h2 ^= Long.rotateLeft(k2 * 0x4cf5ad432745937fL, 33) * 0x87c37b91114253d5L;
            h2 = Long.rotateLeft(h2, 31);
            h2 += h1;
            h2 = h2 * 5 + 0x38495ab5;
        }

        // tail
        bb.compact();
        ((Buffer) bb).flip();
        // After compact and flip, the leftover bytes sit at indexes 0 to remaining-1 with position
        // 0, so the absolute gets below read them directly.
        if (bb.remaining() > 0) {
            long k1 = 0;
            long k2 = 0;
            long t;
            // Cases fall through on purpose: each case adds one byte and drops into the next, so 4
            // leftover bytes give k1 = b0 | b1<<8 | b2<<16 | b3<<24. The default is unreachable
            // because remaining is 1 to 15 here.
            switch (bb.remaining()) {
                case 15:
                    t = bb.get(14) & 0xFF;
                    k2 ^= t << 48;
                case 14:
                    t = bb.get(13) & 0xFF;
                    k2 ^= t << 40;
                case 13:
                    t = bb.get(12) & 0xFF;
                    k2 ^= t << 32;
                case 12:
                    t = bb.get(11) & 0xFF;
                    k2 ^= t << 24;
                case 11:
                    t = bb.get(10) & 0xFF;
                    k2 ^= t << 16;
                case 10:
                    t = bb.get(9) & 0xFF;
                    k2 ^= t << 8;
                case 9:
                    t = bb.get(8) & 0xFF;
                    k2 ^= t;
                // Cases 9 to 15 end here, reading bytes 0 to 7 as one little-endian long from
                // position 0.
                case 8:
                    k1 ^= bb.getLong();
                    break;
                case 7:
                    t = bb.get(6) & 0xFF;
                    k1 ^= t << 48;
                case 6:
                    t = bb.get(5) & 0xFF;
                    k1 ^= t << 40;
                case 5:
                    t = bb.get(4) & 0xFF;
                    k1 ^= t << 32;
                case 4:
                    t = bb.get(3) & 0xFF;
                    k1 ^= t << 24;
                case 3:
                    t = bb.get(2) & 0xFF;
                    k1 ^= t << 16;
                case 2:
                    t = bb.get(1) & 0xFF;
                    k1 ^= t << 8;
                case 1:
                    t = bb.get(0) & 0xFF;
                    k1 ^= t;
                    break;
                default:
                    throw new AssertionError("Code should not reach here!");
            }

            // mix
            h1 ^= Long.rotateLeft(k1 * 0x87c37b91114253d5L, 31) * 0x4cf5ad432745937fL;
            h2 ^= Long.rotateLeft(k2 * 0x4cf5ad432745937fL, 33) * 0x87c37b91114253d5L;
        }

        // finalize
        h1 ^= length;
        h2 ^= length;
        // Mixing the length into both halves lets inputs that differ only by trailing zero bytes
        // hash differently, because zero tail bytes leave k1 and k2 at zero.
        h1 += h2;
        h2 += h1;
        h1 = fmix(h1);
        h2 = fmix(h2);
        h1 += h2;
        h2 += h1;
        // Returns 128 bits in a long array
        return new long[]{h1, h2};
    }

    /**
     * Alternating xor-shifts by 33 with two multiplies spread each input bit across the whole
     * 64-bit output.
     */
    private static long fmix(long k) {
        k ^= k >>> 33;
        k *= 0xff51afd7ed558ccdL;
        k ^= k >>> 33;
        k *= 0xc4ceb9fe1a85ec53L;
        k ^= k >>> 33;
        return k;
    }
}
