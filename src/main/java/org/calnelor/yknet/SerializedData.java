/*
 * Works either as a writer that appends to a growing ByteArrayOutputStream or as a reader over a
 * fixed array, depending on which constructor built it; position counts the bytes that reads have
 * consumed. Writers and readers must agree on the layout: numbers little-endian, Bools as their
 * constructor numbers, and byte arrays and strings with a prefix and zero padding. Every read
 * first checks the remaining length through ensure, so a short input either throws or yields 0,
 * false or an empty array.
 */
package org.calnelor.yknet;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * TL data in memory: little-endian 32 and 64 bit numbers, byte arrays and strings with a
 * length prefix of one byte (or 254 and three bytes), padded to a multiple of four bytes.
 */
public class SerializedData extends AbstractSerializedData {
    /**
     * A Bool is written as one of these two four-byte constructor numbers, as a boxed TL Bool
     * would be, not as a single byte.
     */
    private static final int BOOL_TRUE = TLRPC.TL_boolTrue.constructor;
    private static final int BOOL_FALSE = TLRPC.TL_boolFalse.constructor;

    private ByteArrayOutputStream out;
    private byte[] in;
    private int position;

    public SerializedData() {
        out = new ByteArrayOutputStream();
    }

    public SerializedData(byte[] data) {
        in = data;
    }

    public byte[] toByteArray() {
        // A writer returns a copy of what was written so far; a reader returns its own input
        // array, not a copy.
        return out != null ? out.toByteArray() : in;
    }

    public void cleanup() {
        // After this, writes fail on the null stream and reads behave as if at the end of the
        // data.
        out = null;
        in = null;
    }

    public int remaining() {
        // Meant for a reader only, since a writer has no input array.
        return in.length - position;
    }

    @Override
    public void writeInt32(int x) {
        for (int i = 0; i < 4; i++) {
            // write(int) keeps the low 8 bits, so shifting by 0, 8, 16 and 24 puts out the bytes
            // lowest first: 0x01020304 becomes 04 03 02 01.
            out.write(x >> (i * 8));
        }
    }

    @Override
    public void writeInt64(long x) {
        for (int i = 0; i < 8; i++) {
            // The cast to int comes after the shift, so each step takes its byte from the right
            // part of the long.
            out.write((int) (x >> (i * 8)));
        }
    }

    @Override
    public void writeBool(boolean value) {
        writeInt32(value ? BOOL_TRUE : BOOL_FALSE);
    }

    @Override
    public void writeBytes(byte[] b) {
        // Raw bytes with no length or padding; the reader has to know the count.
        out.write(b, 0, b.length);
    }

    @Override
    public void writeBytes(byte[] b, int offset, int count) {
        out.write(b, offset, count);
    }

    @Override
    public void writeByteArray(byte[] b) {
        int header;
        // Up to 253 bytes, the length fits in the single prefix byte. Longer arrays get 254
        // followed by three little-endian bytes, which hold lengths up to 16,777,215.
        if (b.length <= 253) {
            out.write(b.length);
            header = 1;
        } else {
            out.write(254);
            out.write(b.length);
            out.write(b.length >> 8);
            out.write(b.length >> 16);
            header = 4;
        }
        out.write(b, 0, b.length);
        // Pads the prefix plus the data to a multiple of four. For example, 5 bytes with a 1-byte
        // prefix make 6, remainder 2, so i runs over 2 and 3 and writes two zeros. A remainder of
        // 0 writes none, and an empty array writes its prefix and three zeros.
        for (int i = (header + b.length) % 4; i != 0 && i < 4; i++) {
            out.write(0);
        }
    }

    @Override
    public void writeString(String s) {
        // A null string goes out as an empty array and so reads back as an empty string, not null.
        writeByteArray(s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8));
    }

    private boolean ensure(int count, boolean exception) {
        // Passes only for a reader with enough bytes left; a writer, whose in is null, always
        // fails here.
        if (in != null && position + count <= in.length) {
            return true;
        }
        if (exception) {
            throw new RuntimeException("read past the end of the data");
        }
        return false;
    }

    @Override
    public int readInt32(boolean exception) {
        if (!ensure(4, exception)) {
            // readInt32 and readInt64 return before moving position, so a failed read of a number
            // leaves the reader where it was.
            return 0;
        }
        int x = 0;
        for (int i = 0; i < 4; i++) {
            // & 0xff stops sign extension: without it, a byte of 0xff would set all the upper bits
            // of x.
            x |= (in[position++] & 0xff) << (i * 8);
        }
        return x;
    }

    @Override
    public long readInt64(boolean exception) {
        if (!ensure(8, exception)) {
            return 0;
        }
        long x = 0;
        for (int i = 0; i < 8; i++) {
            // Shifts on an int count modulo 32, so without the long cast byte 4 would land back on
            // bits 0 to 7.
            x |= (long) (in[position++] & 0xff) << (i * 8);
        }
        return x;
    }

    @Override
    public boolean readBool(boolean exception) {
        int constructor = readInt32(exception);
        if (constructor == BOOL_TRUE) {
            return true;
        }
        // With exception off, any other value, including the 0 of a failed read, counts as false.
        if (constructor != BOOL_FALSE && exception) {
            throw new RuntimeException("not a bool constructor: " + Integer.toHexString(constructor));
        }
        return false;
    }

    @Override
    public byte[] readByteArray(boolean exception) {
        if (!ensure(1, exception)) {
            return new byte[0];
        }
        // When the first byte is below 254, it is the length itself.
        int length = in[position++] & 0xff;
        int header = 1;
        if (length == 254) {
            if (!ensure(3, exception)) {
                return new byte[0];
            }
            // Long form: three bytes, lowest first, so 2C 01 00 gives 300.
            length = (in[position] & 0xff) | (in[position + 1] & 0xff) << 8 | (in[position + 2] & 0xff) << 16;
            position += 3;
            header = 4;
        }
        // The same padding the writer adds: a prefix of 1 plus 5 bytes leaves 2 zeros to skip,
        // while a prefix of 4 plus 300 bytes makes 304 and needs none.
        int padding = (4 - (header + length) % 4) % 4;
        // The data and the padding must both be present, so a missing pad also counts as too
        // short. When this check fails, position is already past the prefix.
        if (!ensure(length + padding, exception)) {
            return new byte[0];
        }
        byte[] b = new byte[length];
        System.arraycopy(in, position, b, 0, length);
        // Skipping the padding leaves position on the four-byte boundary where the next field
        // starts.
        position += length + padding;
        return b;
    }

    @Override
    public String readString(boolean exception) {
        // Decoded as UTF-8 to match writeString; a failed read gives an empty string.
        return new String(readByteArray(exception), StandardCharsets.UTF_8);
    }
}
