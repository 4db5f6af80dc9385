/*
 * Parses ReportSDKLogReq messages by handing the stream to the message's stream constructor.
 * AbstractParser builds its parseFrom variants on top of parsePartialFrom.
 */
package app.log.report;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class ReportSDKLogReqParser extends AbstractParser {
    public ReportSDKLogReqParser() {
    }

    public final Object parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new ReportSDKLogReq
                (input, extensionRegistry);
    }
}
