/*
 * Declares the read and write calls that the TL types serialize through, so readParams and
 * serializeToStream don't depend on the buffer behind them. Every read takes exception: in
 * SerializedData, true makes a read past the end throw, and false makes it return 0, false or an
 * empty array instead. writeBytes writes bytes raw, while writeByteArray and writeString add the
 * length prefix and padding that readByteArray and readString expect.
 */
package org.calnelor.yknet;

public abstract class AbstractSerializedData {

    public abstract void writeInt32(int x);

    public abstract void writeInt64(long x);

    public abstract void writeBool(boolean value);

    public abstract void writeBytes(byte[] b);

    public abstract void writeBytes(byte[] b, int offset, int count);

    public abstract void writeByteArray(byte[] b);

    public abstract void writeString(String s);

    public abstract int readInt32(boolean exception);

    public abstract long readInt64(boolean exception);

    public abstract boolean readBool(boolean exception);

    public abstract byte[] readByteArray(boolean exception);

    public abstract String readString(boolean exception);
}
