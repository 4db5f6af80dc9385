/*
 * Base of every TL type. Its defaults read nothing, write nothing and parse no answer, so only
 * requests override deserializeResponse and only types with fields override readParams.
 */
package org.calnelor.yknet;

public class TLObject {

    public void readParams(AbstractSerializedData stream, boolean exception) {
    }

    public void serializeToStream(AbstractSerializedData stream) {
    }

    public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
        return null;
    }
}
