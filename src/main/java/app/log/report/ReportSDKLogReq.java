/*
 * Holds one SDK log report and converts it to and from protobuf bytes. Records come from the
 * builder, the parsing constructor or the no-argument constructor, and afterwards they are treated
 * as fixed, because getSerializedSize and hashCode cache their results in memo fields. writeTo and
 * getSerializedSize must use the same skip rules, and equals and hashCode must cover the same
 * fields in the same order. Field descriptors and the reflection accessor table come from
 * LogProto.
 */
package app.log.report;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Protobuf message with eleven UTF-8 string fields and one int64 field, numbered 1 to 12 on the
 * wire; the int64 timestampMs is field 11 and extra is field 12, so field order differs from declaration
 * order.
 */
public final class ReportSDKLogReq extends GeneratedMessageV3 implements MessageOrBuilder {
   /**
    * Shared all-defaults record: getDefaultInstanceForType returns it and toBuilder gives it a
    * fresh builder, so it must never be modified.
    */
   public static final ReportSDKLogReq defaultInstance = new ReportSDKLogReq();
   /**
    * A single parser instance serves every parse, and getParserForType returns it.
    */
   public static final ReportSDKLogReqParser PARSER = new ReportSDKLogReqParser();
   /**
    * -1 means not yet checked, and 1 means checked and true.
    */
   public byte memoizedIsInitialized = -1;
   /**
    * The string fields are volatile so that a String cached by equals or hashCode is visible to
    * other threads; the read-convert-write in those methods takes no lock, so two threads may
    * convert the same value, and both store the same text.
    */
   public volatile String sdkName;
   public volatile String appKey;
   public volatile String platform;
   public volatile String content;
   public volatile String sdkVersion;
   public volatile String appVersion;
   public volatile String token;
   public volatile String osVersion;
   public volatile String internalIp;
   public volatile String timezone;
   public volatile String extra;
   /**
    * A plain long where 0 doubles as "not set": writeTo and getSerializedSize skip it, so after a
    * round trip a real 0 cannot be told apart from an absent field.
    */
   public long timestampMs;

   /**
    * Unlike the no-argument constructor, this one leaves every field at its Java default (null
    * strings, 0), so the builder must assign all eleven strings, because equals and hashCode call
    * methods on them.
    */
   public ReportSDKLogReq(ReportSDKLogReqBuilder builder) {
      super(builder);
   }

   /**
    * Returns the record's own unknown-field set, not a copy, so code outside the subclass can
    * reach the protected field.
    */
   public static UnknownFieldSet unknownFieldsOf(ReportSDKLogReq record) {
      return record.unknownFields;
   }

   @Override
   public final Message getDefaultInstanceForType() {
      return defaultInstance;
   }

   @Override
   public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      // The accessor table in LogProto is filled on first use and reused afterwards; the raw Class
      // cast makes the builder class fit the generic parameter.
      return LogProto.fieldAccessorTable.ensureFieldAccessorsInitialized(ReportSDKLogReq.class, (Class) ReportSDKLogReqBuilder.class);
   }

   public ReportSDKLogReq(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      // this() first sets every string to "", so fields absent from the input read as empty and
      // timestampMs as 0.
      this();
      // A null registry is rejected before any input is read.
      if(extensionRegistry == null) {
         throw new NullPointerException();
      } else {
         // Unknown fields collect here during the loop and are stored on the record only in the
         // finally block.
         UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
         // Set either by tag 0 or by parseUnknownField declining, which are the only normal ways
         // out of the loop.
         boolean done = false;

         try {
            while(!done) {
               // Each tag is (field number << 3) | wire type: 10 is field 1 as length-delimited
               // (1*8+2), 88 is field 11 as varint (11*8+0), and 98 is field 12 as
               // length-delimited (12*8+2).
               int tag = input.readTag();
               switch(tag) {
                  // Tag 0 marks the end of input, which ends the loop normally.
                  case 0:
                     done = true;
                     break;
                  case 10:
                     // Invalid UTF-8 makes readStringRequireUtf8 throw, so a bad string aborts the
                     // whole parse rather than storing garbled text.
                     this.sdkName = input.readStringRequireUtf8();
                     break;
                  // String tags rise by 8 for each field number: 18 is field 2 (2*8+2) and 82 is
                  // field 10 (10*8+2), all length-delimited.
                  case 18:
                     this.appKey = input.readStringRequireUtf8();
                     break;
                  case 26:
                     this.platform = input.readStringRequireUtf8();
                     break;
                  case 34:
                     this.content = input.readStringRequireUtf8();
                     break;
                  case 42:
                     this.sdkVersion = input.readStringRequireUtf8();
                     break;
                  case 50:
                     this.appVersion = input.readStringRequireUtf8();
                     break;
                  case 58:
                     this.token = input.readStringRequireUtf8();
                     break;
                  case 66:
                     this.osVersion = input.readStringRequireUtf8();
                     break;
                  case 74:
                     this.internalIp = input.readStringRequireUtf8();
                     break;
                  case 82:
                     this.timezone = input.readStringRequireUtf8();
                     break;
                  // A repeated field number overwrites the earlier value, so the last occurrence
                  // on the wire wins.
                  case 88:
                     // readInt64 takes the raw varint of up to 10 bytes, so a negative timestampMs
                     // parses as written.
                     this.timestampMs = input.readInt64();
                     break;
                  case 98:
                     this.extra = input.readStringRequireUtf8();
                     break;
                  // Unrecognised tags are kept in unknownFields and written back out by writeTo;
                  // if parseUnknownField returns false, parsing stops as though the end had been
                  // reached.
                  default:
                     if(!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                        done = true;
                     }
               }
            }
         } catch (InvalidProtocolBufferException e) {
            // The partly filled record is attached to the exception so callers can inspect what
            // was read before the failure.
            throw e.setUnfinishedMessage(this);
         } catch (IOException e) {
            // Other I/O failures are wrapped, so callers only ever see
            // InvalidProtocolBufferException, still carrying the partly read record.
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
         } finally {
            // This runs on success and on failure; the exception thrown above holds this same
            // record, so even an unfinished record still gets its unknown fields.
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
         }

      }
   }

   @Override
   public final Parser getParserForType() {
      return PARSER;
   }

   // Compares every field in field-number order, then the unknown fields.
   @Override
   public final boolean equals(Object o) {
      // The same object counts as equal without reading any field, which also skips the ByteString
      // conversions.
      if(o == this) {
         return true;
      }
      if(!(o instanceof ReportSDKLogReq)) {
         // Any non-ReportSDKLogReq falls back to the superclass comparison instead of returning false
         // directly.
         return super.equals(o);
      }
      ReportSDKLogReq other = (ReportSDKLogReq)o;
      String sdkName = this.sdkName;
      // These branches only run if the field holds a ByteString, which is converted to a String
      // once and cached back into the field; equals and hashCode can therefore write to both
      // records.
      if(!(sdkName instanceof String)) {
         // toStringUtf8 replaces invalid bytes instead of rejecting them, unlike the
         // readStringRequireUtf8 calls used while parsing.
         sdkName = ((ByteString)(Object)sdkName).toStringUtf8();
         this.sdkName = sdkName;
      }
      String otherSdkName = other.sdkName;
      if(!(otherSdkName instanceof String)) {
         otherSdkName = ((ByteString)(Object)otherSdkName).toStringUtf8();
         other.sdkName = otherSdkName;
      }
      // The comparison is exact and case-sensitive; the first differing field returns false, so
      // fields later in the order are not converted at all.
      if(!sdkName.equals(otherSdkName)) {
         return false;
      }
      String appKey = this.appKey;
      if(!(appKey instanceof String)) {
         appKey = ((ByteString)(Object)appKey).toStringUtf8();
         this.appKey = appKey;
      }
      String otherAppKey = other.appKey;
      if(!(otherAppKey instanceof String)) {
         otherAppKey = ((ByteString)(Object)otherAppKey).toStringUtf8();
         other.appKey = otherAppKey;
      }
      if(!appKey.equals(otherAppKey)) {
         return false;
      }
      String platform = this.platform;
      if(!(platform instanceof String)) {
         platform = ((ByteString)(Object)platform).toStringUtf8();
         this.platform = platform;
      }
      String otherPlatform = other.platform;
      if(!(otherPlatform instanceof String)) {
         otherPlatform = ((ByteString)(Object)otherPlatform).toStringUtf8();
         other.platform = otherPlatform;
      }
      if(!platform.equals(otherPlatform)) {
         return false;
      }
      String content = this.content;
      if(!(content instanceof String)) {
         content = ((ByteString)(Object)content).toStringUtf8();
         this.content = content;
      }
      String otherContent = other.content;
      if(!(otherContent instanceof String)) {
         otherContent = ((ByteString)(Object)otherContent).toStringUtf8();
         other.content = otherContent;
      }
      if(!content.equals(otherContent)) {
         return false;
      }
      String sdkVersion = this.sdkVersion;
      if(!(sdkVersion instanceof String)) {
         sdkVersion = ((ByteString)(Object)sdkVersion).toStringUtf8();
         this.sdkVersion = sdkVersion;
      }
      String otherSdkVersion = other.sdkVersion;
      if(!(otherSdkVersion instanceof String)) {
         otherSdkVersion = ((ByteString)(Object)otherSdkVersion).toStringUtf8();
         other.sdkVersion = otherSdkVersion;
      }
      if(!sdkVersion.equals(otherSdkVersion)) {
         return false;
      }
      String appVersion = this.appVersion;
      if(!(appVersion instanceof String)) {
         appVersion = ((ByteString)(Object)appVersion).toStringUtf8();
         this.appVersion = appVersion;
      }
      String otherAppVersion = other.appVersion;
      if(!(otherAppVersion instanceof String)) {
         otherAppVersion = ((ByteString)(Object)otherAppVersion).toStringUtf8();
         other.appVersion = otherAppVersion;
      }
      if(!appVersion.equals(otherAppVersion)) {
         return false;
      }
      String token = this.token;
      if(!(token instanceof String)) {
         token = ((ByteString)(Object)token).toStringUtf8();
         this.token = token;
      }
      String otherToken = other.token;
      if(!(otherToken instanceof String)) {
         otherToken = ((ByteString)(Object)otherToken).toStringUtf8();
         other.token = otherToken;
      }
      if(!token.equals(otherToken)) {
         return false;
      }
      String osVersion = this.osVersion;
      if(!(osVersion instanceof String)) {
         osVersion = ((ByteString)(Object)osVersion).toStringUtf8();
         this.osVersion = osVersion;
      }
      String otherOsVersion = other.osVersion;
      if(!(otherOsVersion instanceof String)) {
         otherOsVersion = ((ByteString)(Object)otherOsVersion).toStringUtf8();
         other.osVersion = otherOsVersion;
      }
      if(!osVersion.equals(otherOsVersion)) {
         return false;
      }
      String internalIp = this.internalIp;
      if(!(internalIp instanceof String)) {
         internalIp = ((ByteString)(Object)internalIp).toStringUtf8();
         this.internalIp = internalIp;
      }
      String otherInternalIp = other.internalIp;
      if(!(otherInternalIp instanceof String)) {
         otherInternalIp = ((ByteString)(Object)otherInternalIp).toStringUtf8();
         other.internalIp = otherInternalIp;
      }
      if(!internalIp.equals(otherInternalIp)) {
         return false;
      }
      String timezone = this.timezone;
      if(!(timezone instanceof String)) {
         timezone = ((ByteString)(Object)timezone).toStringUtf8();
         this.timezone = timezone;
      }
      String otherTimezone = other.timezone;
      if(!(otherTimezone instanceof String)) {
         otherTimezone = ((ByteString)(Object)otherTimezone).toStringUtf8();
         other.timezone = otherTimezone;
      }
      if(!timezone.equals(otherTimezone)) {
         return false;
      }
      // timestampMs is compared in its wire-order position between timezone and extra.
      if(this.timestampMs != other.timestampMs) {
         return false;
      }
      String extra = this.extra;
      if(!(extra instanceof String)) {
         extra = ((ByteString)(Object)extra).toStringUtf8();
         this.extra = extra;
      }
      String otherExtra = other.extra;
      if(!(otherExtra instanceof String)) {
         otherExtra = ((ByteString)(Object)otherExtra).toStringUtf8();
         other.extra = otherExtra;
      }
      if(!extra.equals(otherExtra)) {
         return false;
      }
      // Two records with the same known fields but different unknown fields are unequal.
      if(!this.unknownFields.equals(other.unknownFields)) {
         return false;
      }
      // Reached only when all twelve known fields and the unknown fields match.
      return true;
   }

   @Override
   public final int hashCode() {
      // Zero means not yet computed, so a hash that really comes out as 0 is recomputed on every
      // call; the value is cached because the record is not changed after construction.
      int hash = this.memoizedHashCode;
      if(hash != 0) {
         return hash;
      }
      // Each field mixes in its field number between the multipliers 37 and 53; for the first step
      // this gives ((descriptorHash + 779) * 37 + 1) * 53, and all arithmetic wraps on int
      // overflow.
      hash = ((LogProto.descriptor.hashCode() + 779) * 37 + 1) * 53;
      String sdkName = this.sdkName;
      if(!(sdkName instanceof String)) {
         sdkName = ((ByteString)(Object)sdkName).toStringUtf8();
         this.sdkName = sdkName;
      }
      // Each step adds one field's value and then mixes in the next field number: sdkName is
      // followed by 2 (appKey), timezone by 11 (timestampMs) and timestampMs by 12 (extra).
      hash = ((sdkName.hashCode() + hash) * 37 + 2) * 53;
      String appKey = this.appKey;
      if(!(appKey instanceof String)) {
         appKey = ((ByteString)(Object)appKey).toStringUtf8();
         this.appKey = appKey;
      }
      hash = ((appKey.hashCode() + hash) * 37 + 3) * 53;
      String platform = this.platform;
      if(!(platform instanceof String)) {
         platform = ((ByteString)(Object)platform).toStringUtf8();
         this.platform = platform;
      }
      hash = ((platform.hashCode() + hash) * 37 + 4) * 53;
      String content = this.content;
      if(!(content instanceof String)) {
         content = ((ByteString)(Object)content).toStringUtf8();
         this.content = content;
      }
      hash = ((content.hashCode() + hash) * 37 + 5) * 53;
      String sdkVersion = this.sdkVersion;
      if(!(sdkVersion instanceof String)) {
         sdkVersion = ((ByteString)(Object)sdkVersion).toStringUtf8();
         this.sdkVersion = sdkVersion;
      }
      hash = ((sdkVersion.hashCode() + hash) * 37 + 6) * 53;
      String appVersion = this.appVersion;
      if(!(appVersion instanceof String)) {
         appVersion = ((ByteString)(Object)appVersion).toStringUtf8();
         this.appVersion = appVersion;
      }
      hash = ((appVersion.hashCode() + hash) * 37 + 7) * 53;
      String token = this.token;
      if(!(token instanceof String)) {
         token = ((ByteString)(Object)token).toStringUtf8();
         this.token = token;
      }
      hash = ((token.hashCode() + hash) * 37 + 8) * 53;
      String osVersion = this.osVersion;
      if(!(osVersion instanceof String)) {
         osVersion = ((ByteString)(Object)osVersion).toStringUtf8();
         this.osVersion = osVersion;
      }
      hash = ((osVersion.hashCode() + hash) * 37 + 9) * 53;
      String internalIp = this.internalIp;
      if(!(internalIp instanceof String)) {
         internalIp = ((ByteString)(Object)internalIp).toStringUtf8();
         this.internalIp = internalIp;
      }
      hash = ((internalIp.hashCode() + hash) * 37 + 10) * 53;
      String timezone = this.timezone;
      if(!(timezone instanceof String)) {
         timezone = ((ByteString)(Object)timezone).toStringUtf8();
         this.timezone = timezone;
      }
      hash = ((timezone.hashCode() + hash) * 37 + 11) * 53;
      // Internal.hashLong folds the 64-bit timestampMs into an int so that large values still spread
      // across the hash.
      hash = ((Internal.hashLong(this.timestampMs) + hash) * 37 + 12) * 53;
      String extra = this.extra;
      if(!(extra instanceof String)) {
         extra = ((ByteString)(Object)extra).toStringUtf8();
         this.extra = extra;
      }
      // The last field uses * 29 instead of the 37/53 step before unknownFields are added; equal
      // records must still give equal hashes, so this must match equals.
      hash = (extra.hashCode() + hash) * 29;
      // The unknown-field hash is added last and is not scaled, so records that differ only in
      // unknown fields usually hash differently, which agrees with equals.
      hash = this.unknownFields.hashCode() + hash;
      this.memoizedHashCode = hash;
      return hash;
   }

   /**
    * All strings start as "" rather than null, which lets equals, hashCode and the isStringEmpty
    * checks dereference them without null guards.
    */
   public ReportSDKLogReq() {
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
   }

   @Override
   public final boolean isInitialized() {
      // The memo starts at -1 (unknown); with no required fields the answer is always true, and
      // the result is cached as 1.
      byte isInitialized = this.memoizedIsInitialized;
      if(isInitialized == 1) {
         return true;
      } else if(isInitialized == 0) {
         return false;
      } else {
         this.memoizedIsInitialized = 1;
         return true;
      }
   }

   @Override
   public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
   }

   @Override
   public final int getSerializedSize() {
      // -1 means the size is not yet cached, and the result is memoized on the first call.
      int size = this.memoizedSize;
      if(size != -1) {
         return size;
      } else {
         size = 0;
         // Empty strings and a zero timestampMs are skipped, matching proto3 default omission; this must
         // stay in step with writeTo or the size will not match the bytes written.
         if(!isStringEmpty(this.sdkName)) {
            // computeStringSize counts the tag, the length varint and the UTF-8 bytes; every field
            // number here is 15 or less, so each tag is one byte, and sdkName "abc" adds 1 + 1 + 3
            // = 5.
            size += computeStringSize(1, this.sdkName);
         }

         if(!isStringEmpty(this.appKey)) {
            size += computeStringSize(2, this.appKey);
         }

         if(!isStringEmpty(this.platform)) {
            size += computeStringSize(3, this.platform);
         }

         if(!isStringEmpty(this.content)) {
            // A content string of 200 UTF-8 bytes needs a two-byte length varint, so it adds 1 + 2
            // + 200 = 203 bytes.
            size += computeStringSize(4, this.content);
         }

         if(!isStringEmpty(this.sdkVersion)) {
            size += computeStringSize(5, this.sdkVersion);
         }

         if(!isStringEmpty(this.appVersion)) {
            size += computeStringSize(6, this.appVersion);
         }

         if(!isStringEmpty(this.token)) {
            size += computeStringSize(7, this.token);
         }

         if(!isStringEmpty(this.osVersion)) {
            size += computeStringSize(8, this.osVersion);
         }

         if(!isStringEmpty(this.internalIp)) {
            size += computeStringSize(9, this.internalIp);
         }

         if(!isStringEmpty(this.timezone)) {
            size += computeStringSize(10, this.timezone);
         }

         // A negative timestampMs is encoded as a 10-byte varint because it is int64 rather than sint64.
         if(this.timestampMs != 0L) {
            // A timestampMs of 1 adds 2 bytes; a value just over 2^40 has 41 significant bits,
            // needs a 6-byte varint, and adds 7 bytes with the tag.
            size += CodedOutputStream.computeInt64Size(11, this.timestampMs);
         }

         if(!isStringEmpty(this.extra)) {
            size += computeStringSize(12, this.extra);
         }

         // Unknown fields are included so that round-tripped data keeps its exact length.
         size += this.unknownFields.getSerializedSize();
         // Nothing in this class clears the cache, so a field changed after the first call would
         // leave a stale size here.
         this.memoizedSize = size;
         return size;
      }
   }

   @Override
   public final Message.Builder newBuilderForType() {
      // Goes through toBuilder on the default instance, which always yields a new empty builder.
      return defaultInstance.toBuilder();
   }

   @Override
   public final ReportSDKLogReqBuilder toBuilder() {
      // The default instance gets a fresh builder, and any other record is merged into a new
      // builder, so the builder never shares state with the record.
      return this == defaultInstance?new ReportSDKLogReqBuilder():(new ReportSDKLogReqBuilder()).mergeReq(this);
   }

   @Override
   public final Message.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
      // A top-level builder cannot name protobuf's protected BuilderParent; this message is never
      // nested in another, so there is no parent to tell of changes.
      ReportSDKLogReqBuilder builder = new ReportSDKLogReqBuilder();
      return builder;
   }

   @Override
   public final Object newInstance(UnusedPrivateParameter unused) {
      // Gives protobuf's reflection a new all-defaults record, separate from defaultInstance.
      return new ReportSDKLogReq();
   }

   @Override
   public final void writeTo(CodedOutputStream output) throws IOException {
      // Fields are written in ascending field-number order, with timestampMs (11) before extra (12);
      // empty strings and a zero timestampMs are left off the wire.
      if(!isStringEmpty(this.sdkName)) {
         // writeString is the GeneratedMessageV3 helper that accepts a String or a ByteString and
         // writes the tag, length and UTF-8 bytes, the same parts computeStringSize counts.
         writeString(output, 1, this.sdkName);
      }

      if(!isStringEmpty(this.appKey)) {
         writeString(output, 2, this.appKey);
      }

      if(!isStringEmpty(this.platform)) {
         writeString(output, 3, this.platform);
      }

      if(!isStringEmpty(this.content)) {
         writeString(output, 4, this.content);
      }

      if(!isStringEmpty(this.sdkVersion)) {
         writeString(output, 5, this.sdkVersion);
      }

      if(!isStringEmpty(this.appVersion)) {
         writeString(output, 6, this.appVersion);
      }

      if(!isStringEmpty(this.token)) {
         writeString(output, 7, this.token);
      }

      if(!isStringEmpty(this.osVersion)) {
         writeString(output, 8, this.osVersion);
      }

      if(!isStringEmpty(this.internalIp)) {
         writeString(output, 9, this.internalIp);
      }

      if(!isStringEmpty(this.timezone)) {
         writeString(output, 10, this.timezone);
      }

      if(this.timestampMs != 0L) {
         output.writeInt64(11, this.timestampMs);
      }

      if(!isStringEmpty(this.extra)) {
         writeString(output, 12, this.extra);
      }

      // Unknown fields go last, after all known fields.
      this.unknownFields.writeTo(output);
   }
}
