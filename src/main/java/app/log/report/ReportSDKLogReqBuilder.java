/*
 * Collects the twelve values of a ReportSDKLogReq (eleven strings and one long timestamp) and
 * plugs into the protobuf generated-builder machinery. Setters store one value and call onChanged.
 * buildPartial copies every field into a new message, and build adds an initialization check on
 * that message. Both merge paths, from another message and from a coded stream, end in mergeReq,
 * which copies only non-default values. Descriptor and reflection lookups go through LogProto's
 * static descriptor and accessor table.
 */
package app.log.report;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class ReportSDKLogReqBuilder extends GeneratedMessageV3.Builder
        implements MessageOrBuilder {
    /**
     * These public fields are what buildPartial copies into the message. "" for strings and 0 for
     * timestampMs are their starting values and also what mergeReq treats as unset. Writing a
     * field directly skips the onChanged call that the setters make.
     */
    public String sdkName;
    public String appKey;
    public String platform;
    public String content;
    public String sdkVersion;
    public String appVersion;
    public String token;
    public String osVersion;
    public String internalIp;
    public String timezone;
    public long timestampMs;
    public String extra;

    /**
     * Every string field starts as "" so buildPartial never copies a null from an untouched
     * builder. timestampMs keeps Java's default 0.
     */
    public ReportSDKLogReqBuilder() {
        this.sdkName = "";
        this.appKey = "";
        this.platform = "";
        this.content = "";
        this.sdkVersion = "";
        this.appVersion = "";
        this.token = "";
        this.osVersion = "";
        this.internalIp = "";
        this.timezone = "";
        this.extra = "";
        ReportSDKLogReq defaultInstance = ReportSDKLogReq.defaultInstance;
    }

    /**
     * ensureFieldAccessorsInitialized binds the message and builder classes to the accessor table
     * on first use. Reflective calls such as setField can then resolve accessors from the field
     * names listed in LogProto.
     */
    public final GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return LogProto.fieldAccessorTable
                .ensureFieldAccessorsInitialized(ReportSDKLogReq.class, (Class) ReportSDKLogReqBuilder.class);
    }



    /**
     * The check runs on the built message, not on the builder. If the message reports itself
     * uninitialized, the exception from newUninitializedMessageException is thrown and no message
     * is returned.
     */
    public final ReportSDKLogReq build() {
        ReportSDKLogReq res = this.buildPartial();
        if (!res.isInitialized()) {
            throw newUninitializedMessageException(res);
        } else {
            return res;
        }
    }


    /**
     * Each builder field is copied to the message field of the same name. mergeReq reads the same
     * pairs back, so a new field needs an entry in both places.
     */
    public final ReportSDKLogReq buildPartial() {
        ReportSDKLogReq result = new ReportSDKLogReq(this);
        result.sdkName = this.sdkName;
        result.appKey = this.appKey;
        result.platform = this.platform;
        result.content = this.content;
        result.sdkVersion = this.sdkVersion;
        result.appVersion = this.appVersion;
        result.token = this.token;
        result.osVersion = this.osVersion;
        result.internalIp = this.internalIp;
        result.timezone = this.timezone;
        result.timestampMs = this.timestampMs;
        result.extra = this.extra;
        this.onBuilt();
        return result;
    }

    /**
     * super.clear() resets the state held by the base builder, such as unknown fields. Each field
     * then returns to the constructor's defaults, with timestampMs set to 0 explicitly. Returning
     * this allows chained calls.
     */
    public final ReportSDKLogReqBuilder clear() {
        super.clear();
        this.sdkName = "";
        this.appKey = "";
        this.platform = "";
        this.content = "";
        this.sdkVersion = "";
        this.appVersion = "";
        this.token = "";
        this.osVersion = "";
        this.internalIp = "";
        this.timezone = "";
        this.timestampMs = 0L;
        this.extra = "";
        return this;
    }

    /**
     * This and the following overrides delegate to the base builder and cast the result back to
     * ReportSDKLogReqBuilder. Reflective setField and clearField reach the same fields through the
     * accessor table.
     */
    public final GeneratedMessageV3.Builder clone() {
        return (ReportSDKLogReqBuilder) super.clone();
    }

    public final GeneratedMessageV3.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
        return (ReportSDKLogReqBuilder) super.addRepeatedField(field, value);
    }

    public final GeneratedMessageV3.Builder clearField(Descriptors.FieldDescriptor field) {
        return (ReportSDKLogReqBuilder) super.clearField(field);
    }

    public final GeneratedMessageV3.Builder setField(Descriptors.FieldDescriptor field, Object value) {
        return (ReportSDKLogReqBuilder) super.setField(field, value);
    }

    public final GeneratedMessageV3.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
        return (ReportSDKLogReqBuilder) super.setRepeatedField(field, index, value);
    }

    public final GeneratedMessageV3.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
        return (ReportSDKLogReqBuilder) super.clearOneof(oneof);
    }


    public final Descriptors.Descriptor getDescriptorForType() {
        return LogProto.descriptor;
    }

    public final Message getDefaultInstanceForType() {
        return ReportSDKLogReq.defaultInstance;
    }

    /**
     * The builder always reports itself initialized. The only real check is the message's own
     * isInitialized inside build.
     */
    public final boolean isInitialized() {
        return true;
    }

    /**
     * Passing the default instance returns at once, with no copy and no onChanged. For any other
     * message, each field overwrites the builder's value only when it is non-empty or non-zero.
     * For example, a builder holding sdkName "a" keeps "a" when merged with sdkName "", but takes
     * "b" when merged with "b". A merge therefore can never reset a field to its default; use
     * clear or a setter for that.
     */
    public final ReportSDKLogReqBuilder mergeReq(ReportSDKLogReq other) {
        if (other == ReportSDKLogReq.defaultInstance) {
            return this;
        } else {
            // Each string field may still hold raw bytes; decode and cache it before use.
            String sdkName = other.sdkName;
            if (!(sdkName instanceof String)) {
                sdkName = ((ByteString) (Object) sdkName).toStringUtf8();
                other.sdkName = sdkName;
            }
            if (!sdkName.isEmpty()) {
                this.sdkName = other.sdkName;
                this.onChanged();
            }
            String appKey = other.appKey;
            if (!(appKey instanceof String)) {
                appKey = ((ByteString) (Object) appKey).toStringUtf8();
                other.appKey = appKey;
            }
            if (!appKey.isEmpty()) {
                this.appKey = other.appKey;
                this.onChanged();
            }
            String platform = other.platform;
            if (!(platform instanceof String)) {
                platform = ((ByteString) (Object) platform).toStringUtf8();
                other.platform = platform;
            }
            if (!platform.isEmpty()) {
                this.platform = other.platform;
                this.onChanged();
            }
            String content = other.content;
            if (!(content instanceof String)) {
                content = ((ByteString) (Object) content).toStringUtf8();
                other.content = content;
            }
            if (!content.isEmpty()) {
                this.content = other.content;
                this.onChanged();
            }
            String sdkVersion = other.sdkVersion;
            if (!(sdkVersion instanceof String)) {
                sdkVersion = ((ByteString) (Object) sdkVersion).toStringUtf8();
                other.sdkVersion = sdkVersion;
            }
            if (!sdkVersion.isEmpty()) {
                this.sdkVersion = other.sdkVersion;
                this.onChanged();
            }

            String appVersion = other.appVersion;
            if (!(appVersion instanceof String)) {
                appVersion = ((ByteString) (Object) appVersion).toStringUtf8();
                other.appVersion = appVersion;
            }
            if (!appVersion.isEmpty()) {
                this.appVersion = other.appVersion;
                this.onChanged();
            }
            String token = other.token;
            if (!(token instanceof String)) {
                token = ((ByteString) (Object) token).toStringUtf8();
                other.token = token;
            }
            if (!token.isEmpty()) {
                this.token = other.token;
                this.onChanged();
            }
            String osVersion = other.osVersion;
            if (!(osVersion instanceof String)) {
                osVersion = ((ByteString) (Object) osVersion).toStringUtf8();
                other.osVersion = osVersion;
            }
            if (!osVersion.isEmpty()) {
                this.osVersion = other.osVersion;
                this.onChanged();
            }

            String internalIp = other.internalIp;
            if (!(internalIp instanceof String)) {
                internalIp = ((ByteString) (Object) internalIp).toStringUtf8();
                other.internalIp = internalIp;
            }
            if (!internalIp.isEmpty()) {
                this.internalIp = other.internalIp;
                this.onChanged();
            }

            String timezone = other.timezone;
            if (!(timezone instanceof String)) {
                timezone = ((ByteString) (Object) timezone).toStringUtf8();
                other.timezone = timezone;
            }
            if (!timezone.isEmpty()) {
                this.timezone = other.timezone;
                this.onChanged();
            }

            // timestampMs uses the same rule with 0 as unset. A builder holding 5000 keeps it when
            // merged with 0 and takes 7000 when merged with 7000.
            long timestampMs = other.timestampMs;
            if (timestampMs != 0L) {
                this.timestampMs = timestampMs;
                this.onChanged();
            }
            String extra = other.extra;
            if (!(extra instanceof String)) {
                extra = ((ByteString) (Object) extra).toStringUtf8();
                other.extra = extra;
            }
            if (!extra.isEmpty()) {
                this.extra = other.extra;
                this.onChanged();
            }


            // The other message's unknown fields are merged into the builder's own set. onChanged
            // runs once more here even if no field was copied above.
            super.mergeUnknownFields(ReportSDKLogReq.unknownFieldsOf(other));
            this.onChanged();
            return this;
        }
    }

    /**
     * A message of this exact type is merged field by field through mergeReq. Any other Message
     * falls through to the base builder's generic descriptor-based merge.
     */
    public final AbstractMessage.Builder mergeFrom(Message message) {
        if (message instanceof ReportSDKLogReq) {
            return this.mergeReq((ReportSDKLogReq) message);
        }
        super.mergeFrom(message);
        return this;
    }

    /**
     * The whole message is parsed through the stream constructor before anything is merged.
     */
    public final ReportSDKLogReqBuilder
    mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        ReportSDKLogReq parsedMessage = null;

        try {
            ReportSDKLogReq.PARSER.getClass();
            parsedMessage = new ReportSDKLogReq
                    (input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // When parsing fails part way, the fields read before the error are kept. The finally
            // block merges them into this builder before the IOException that unwrapIOException
            // returns is thrown, so the builder may hold partial data after an exception.
            parsedMessage = (ReportSDKLogReq) e.getUnfinishedMessage();
            throw e.unwrapIOException();
        } finally {
            // parsedMessage stays null when the constructor throws something other than
            // InvalidProtocolBufferException, or when no unfinished message was attached. In that
            // case nothing is merged.
            if (parsedMessage != null) {
                this.mergeReq(parsedMessage);
            }

        }

        return this;
    }

    /**
     * Setter method for property sdkName.
     *
     * @param sdkName value to be assigned to property sdkName
     */
    public final void setSdkName(java.lang.String sdkName) {
        // Calling getClass() on a null reference throws NullPointerException, so a null name is
        // rejected before the field changes. The other setters that make this call follow the same
        // rule.
        sdkName.getClass();
        this.sdkName = sdkName;
        this.onChanged();
    }

    /**
     * Setter method for property appKey.
     *
     * @param appKey value to be assigned to property appKey
     */
    public final void setAppKey(java.lang.String appKey) {
        appKey.getClass();
        this.appKey = appKey;
        this.onChanged();
    }

    /**
     * Setter method for property platform.
     */
    public final void setPlatformAndroid() {
        // The only setter for platform writes the fixed value "android". Other values can still
        // reach the field through mergeReq, setField or a direct write.
        this.platform = "android";
        this.onChanged();
    }

    /**
     * Setter method for property content.
     *
     * @param content value to be assigned to property content
     */
    public final void setContent(String content) {
        this.content = content;
        this.onChanged();
    }

    /**
     * Setter method for property sdkVersion.
     *
     * @param sdkVersion value to be assigned to property sdkVersion
     */
    public final void setSdkVersion(String sdkVersion) {
        sdkVersion.getClass();
        this.sdkVersion = sdkVersion;
        this.onChanged();
    }

    /**
     * Setter method for property appVersion.
     *
     * @param appVersion value to be assigned to property appVersion
     */
    public final void setAppVersion(java.lang.String appVersion) {
        appVersion.getClass();
        this.appVersion = appVersion;
        this.onChanged();
    }

    /**
     * Setter method for property token.
     *
     * @param token value to be assigned to property token
     */
    public final void setToken(String token) {
        token.getClass();
        this.token = token;
        this.onChanged();
    }

    /**
     * Setter method for property osVersion.
     *
     * @param osVersion value to be assigned to property osVersion
     */
    public final void setOsVersion(java.lang.String osVersion) {
        osVersion.getClass();
        this.osVersion = osVersion;
        this.onChanged();
    }

    /**
     * Setter method for property internalIp.
     *
     * @param internalIp value to be assigned to property internalIp
     */
    public final void setInternalIp(java.lang.String internalIp) {
        internalIp.getClass();
        this.internalIp = internalIp;
        this.onChanged();
    }

    /**
     * Setter method for property timezone.
     *
     * @param timezone value to be assigned to property timezone
     */
    public final void setTimezone(java.lang.String timezone) {
        timezone.getClass();
        this.timezone = timezone;
        this.onChanged();
    }

    /**
     * Setter method for property timestampMs.
     *
     * @param timestampMs value to be assigned to property timestampMs
     */
    public final void setTimestampMs(long timestampMs) {
        // Any long is stored, including 0. A later mergeReq treats 0 as unset and does not copy
        // it.
        this.timestampMs = timestampMs;
        this.onChanged();
    }

    /**
     * Setter method for property extra.
     *
     * @param extra value to be assigned to property extra
     */
    public final void setExtra(java.lang.String extra) {
        extra.getClass();
        this.extra = extra;
        this.onChanged();
    }

    /**
     * Both unknown-field overrides delegate to the base builder and cast the result back to this
     * builder type.
     */
    public final GeneratedMessageV3.Builder setUnknownFields(UnknownFieldSet unknownFields) {
        return (ReportSDKLogReqBuilder) super.setUnknownFields(unknownFields);
    }

    public final GeneratedMessageV3.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
        return (ReportSDKLogReqBuilder) super.mergeUnknownFields(unknownFields);
    }
}
