package app.log.report;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;

public abstract class LogProto {
    public static final GeneratedMessageV3.FieldAccessorTable
            fieldAccessorTable;
    public static final Descriptors.Descriptor descriptor;

    static {
        descriptor = Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(new String[]{
                        "\n\u0010androidLog.proto\"\u00f0\u0001\n\u000FReportSDK" +
                                "LogReq\u0012\u0010\n\bsdk_name\u0018\u0001 \u0001" +
                                "(\t\u0012\u000F\n\u0007app_key\u0018\u0002 \u0001(" +
                                "\t\u0012\u0010\n\bplatform\u0018\u0003 \u0001(\t\u0012" +
                                "\u000F\n\u0007content\u0018\u0004 \u0001(\t\u0012\u0013" +
                                "\n\u000Bsdk_version\u0018\u0005 \u0001(\t\u0012\u0013" +
                                "\n\u000Bapp_version\u0018\u0006 \u0001(\t\u0012\r\n\u0005" +
                                "token\u0018\u0007 \u0001(\t\u0012\u0012\n\nos_version\u0018" +
                                "\b \u0001(\t\u0012\u0013\n\u000Binternal_ip\u0018\t \u0001" +
                                "(\t\u0012\u0010\n\btimezone\u0018\n \u0001(\t\u0012" +
                                "\u0014\n\ftimestamp_ms\u0018\u000B \u0001(\u0003\u0012" +
                                "\r\n\u0005extra\u0018\f \u0001(\tB8\n\u001Acom.yoka.finge" +
                                "rprint.protoB\bLogProtoP\u0001Z\u000E/biz/model/sdkb\u0006pro" +
                                "to3"},
                        (new Descriptors.FileDescriptor[]{}))
                        .getMessageTypes().get(0);
        String[] fieldNames = {"SdkName", "AppKey", "Platform", "Content",
                "SdkVersion", "AppVersion", "Token", "OsVersion", "InternalIp",
                "Timezone", "TimestampMs", "Extra"};
        fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                descriptor, fieldNames);
    }


}
