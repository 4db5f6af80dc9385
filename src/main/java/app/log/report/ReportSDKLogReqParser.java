package app.log.report;

import com.calnelor.protobuf.AbstractParser;
import com.calnelor.protobuf.CodedInputStream;
import com.calnelor.protobuf.ExtensionRegistryLite;
import com.calnelor.protobuf.InvalidProtocolBufferException;

/**
 * Parser that builds ReportSDKLogReq values straight from a coded stream through the message's
 * stream constructor.
 */
public final class ReportSDKLogReqParser extends AbstractParser {
    public ReportSDKLogReqParser() {
    }

    public final Object parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Any parse failure surfaces as InvalidProtocolBufferException from the constructor.
        return new ReportSDKLogReq
                (input, extensionRegistry);
    }
}
