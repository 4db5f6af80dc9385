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
 * wire; the int64 count is field 11 and notes is field 12, so field order differs from declaration
 * order.
 */
public final class ReportSDKLogReq extends GeneratedMessageV3 implements MessageOrBuilder {
   public static final ReportSDKLogReq defaultInstance = new ReportSDKLogReq();
   public static final ReportSDKLogReqParser PARSER = new ReportSDKLogReqParser();
   public byte memoizedIsInitialized = -1;
   public volatile String title;
   public volatile String summary;
   public volatile String owner;
   public volatile String type;
   public volatile String status;
   public volatile String comment;
   public volatile String level;
   public volatile String source;
   public volatile String category;
   public volatile String tag;
   public volatile String notes;
   public long count;

   public ReportSDKLogReq(ReportSDKLogReqBuilder builder) {
      super(builder);
   }

   public static UnknownFieldSet unknownFieldsOf(ReportSDKLogReq record) {
      return record.unknownFields;
   }

   @Override
   public final Message getDefaultInstanceForType() {
      return defaultInstance;
   }

   @Override
   public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return LogProto.fieldAccessorTable.ensureFieldAccessorsInitialized(ReportSDKLogReq.class, (Class) ReportSDKLogReqBuilder.class);
   }

   public ReportSDKLogReq(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      this();
      // A null registry is rejected before any input is read.
      if(extensionRegistry == null) {
         throw new NullPointerException();
      } else {
         UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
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
                     this.title = input.readStringRequireUtf8();
                     break;
                  case 18:
                     this.summary = input.readStringRequireUtf8();
                     break;
                  case 26:
                     this.owner = input.readStringRequireUtf8();
                     break;
                  case 34:
                     this.type = input.readStringRequireUtf8();
                     break;
                  case 42:
                     this.status = input.readStringRequireUtf8();
                     break;
                  case 50:
                     this.comment = input.readStringRequireUtf8();
                     break;
                  case 58:
                     this.level = input.readStringRequireUtf8();
                     break;
                  case 66:
                     this.source = input.readStringRequireUtf8();
                     break;
                  case 74:
                     this.category = input.readStringRequireUtf8();
                     break;
                  case 82:
                     this.tag = input.readStringRequireUtf8();
                     break;
                  // A repeated field number overwrites the earlier value, so the last occurrence
                  // on the wire wins.
                  case 88:
                     this.count = input.readInt64();
                     break;
                  case 98:
                     this.notes = input.readStringRequireUtf8();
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
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
         } finally {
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
      if(o == this) {
         return true;
      }
      if(!(o instanceof ReportSDKLogReq)) {
         // Any non-ReportSDKLogReq falls back to the superclass comparison instead of returning false
         // directly.
         return super.equals(o);
      }
      ReportSDKLogReq other = (ReportSDKLogReq)o;
      String title = this.title;
      // These branches only run if the field holds a ByteString, which is converted to a String
      // once and cached back into the field; equals and hashCode can therefore write to both
      // records.
      if(!(title instanceof String)) {
         title = ((ByteString)(Object)title).toStringUtf8();
         this.title = title;
      }
      String otherTitle = other.title;
      if(!(otherTitle instanceof String)) {
         otherTitle = ((ByteString)(Object)otherTitle).toStringUtf8();
         other.title = otherTitle;
      }
      if(!title.equals(otherTitle)) {
         return false;
      }
      String summary = this.summary;
      if(!(summary instanceof String)) {
         summary = ((ByteString)(Object)summary).toStringUtf8();
         this.summary = summary;
      }
      String otherSummary = other.summary;
      if(!(otherSummary instanceof String)) {
         otherSummary = ((ByteString)(Object)otherSummary).toStringUtf8();
         other.summary = otherSummary;
      }
      if(!summary.equals(otherSummary)) {
         return false;
      }
      String owner = this.owner;
      if(!(owner instanceof String)) {
         owner = ((ByteString)(Object)owner).toStringUtf8();
         this.owner = owner;
      }
      String otherOwner = other.owner;
      if(!(otherOwner instanceof String)) {
         otherOwner = ((ByteString)(Object)otherOwner).toStringUtf8();
         other.owner = otherOwner;
      }
      if(!owner.equals(otherOwner)) {
         return false;
      }
      String type = this.type;
      if(!(type instanceof String)) {
         type = ((ByteString)(Object)type).toStringUtf8();
         this.type = type;
      }
      String otherType = other.type;
      if(!(otherType instanceof String)) {
         otherType = ((ByteString)(Object)otherType).toStringUtf8();
         other.type = otherType;
      }
      if(!type.equals(otherType)) {
         return false;
      }
      String status = this.status;
      if(!(status instanceof String)) {
         status = ((ByteString)(Object)status).toStringUtf8();
         this.status = status;
      }
      String otherStatus = other.status;
      if(!(otherStatus instanceof String)) {
         otherStatus = ((ByteString)(Object)otherStatus).toStringUtf8();
         other.status = otherStatus;
      }
      if(!status.equals(otherStatus)) {
         return false;
      }
      String comment = this.comment;
      if(!(comment instanceof String)) {
         comment = ((ByteString)(Object)comment).toStringUtf8();
         this.comment = comment;
      }
      String otherComment = other.comment;
      if(!(otherComment instanceof String)) {
         otherComment = ((ByteString)(Object)otherComment).toStringUtf8();
         other.comment = otherComment;
      }
      if(!comment.equals(otherComment)) {
         return false;
      }
      String level = this.level;
      if(!(level instanceof String)) {
         level = ((ByteString)(Object)level).toStringUtf8();
         this.level = level;
      }
      String otherLevel = other.level;
      if(!(otherLevel instanceof String)) {
         otherLevel = ((ByteString)(Object)otherLevel).toStringUtf8();
         other.level = otherLevel;
      }
      if(!level.equals(otherLevel)) {
         return false;
      }
      String source = this.source;
      if(!(source instanceof String)) {
         source = ((ByteString)(Object)source).toStringUtf8();
         this.source = source;
      }
      String otherSource = other.source;
      if(!(otherSource instanceof String)) {
         otherSource = ((ByteString)(Object)otherSource).toStringUtf8();
         other.source = otherSource;
      }
      if(!source.equals(otherSource)) {
         return false;
      }
      String category = this.category;
      if(!(category instanceof String)) {
         category = ((ByteString)(Object)category).toStringUtf8();
         this.category = category;
      }
      String otherCategory = other.category;
      if(!(otherCategory instanceof String)) {
         otherCategory = ((ByteString)(Object)otherCategory).toStringUtf8();
         other.category = otherCategory;
      }
      if(!category.equals(otherCategory)) {
         return false;
      }
      String tag = this.tag;
      if(!(tag instanceof String)) {
         tag = ((ByteString)(Object)tag).toStringUtf8();
         this.tag = tag;
      }
      String otherTag = other.tag;
      if(!(otherTag instanceof String)) {
         otherTag = ((ByteString)(Object)otherTag).toStringUtf8();
         other.tag = otherTag;
      }
      if(!tag.equals(otherTag)) {
         return false;
      }
      // count is compared in its wire-order position between tag and notes.
      if(this.count != other.count) {
         return false;
      }
      String notes = this.notes;
      if(!(notes instanceof String)) {
         notes = ((ByteString)(Object)notes).toStringUtf8();
         this.notes = notes;
      }
      String otherNotes = other.notes;
      if(!(otherNotes instanceof String)) {
         otherNotes = ((ByteString)(Object)otherNotes).toStringUtf8();
         other.notes = otherNotes;
      }
      if(!notes.equals(otherNotes)) {
         return false;
      }
      // Two records with the same known fields but different unknown fields are unequal.
      if(!this.unknownFields.equals(other.unknownFields)) {
         return false;
      }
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
      String title = this.title;
      if(!(title instanceof String)) {
         title = ((ByteString)(Object)title).toStringUtf8();
         this.title = title;
      }
      hash = ((title.hashCode() + hash) * 37 + 2) * 53;
      String summary = this.summary;
      if(!(summary instanceof String)) {
         summary = ((ByteString)(Object)summary).toStringUtf8();
         this.summary = summary;
      }
      hash = ((summary.hashCode() + hash) * 37 + 3) * 53;
      String owner = this.owner;
      if(!(owner instanceof String)) {
         owner = ((ByteString)(Object)owner).toStringUtf8();
         this.owner = owner;
      }
      hash = ((owner.hashCode() + hash) * 37 + 4) * 53;
      String type = this.type;
      if(!(type instanceof String)) {
         type = ((ByteString)(Object)type).toStringUtf8();
         this.type = type;
      }
      hash = ((type.hashCode() + hash) * 37 + 5) * 53;
      String status = this.status;
      if(!(status instanceof String)) {
         status = ((ByteString)(Object)status).toStringUtf8();
         this.status = status;
      }
      hash = ((status.hashCode() + hash) * 37 + 6) * 53;
      String comment = this.comment;
      if(!(comment instanceof String)) {
         comment = ((ByteString)(Object)comment).toStringUtf8();
         this.comment = comment;
      }
      hash = ((comment.hashCode() + hash) * 37 + 7) * 53;
      String level = this.level;
      if(!(level instanceof String)) {
         level = ((ByteString)(Object)level).toStringUtf8();
         this.level = level;
      }
      hash = ((level.hashCode() + hash) * 37 + 8) * 53;
      String source = this.source;
      if(!(source instanceof String)) {
         source = ((ByteString)(Object)source).toStringUtf8();
         this.source = source;
      }
      hash = ((source.hashCode() + hash) * 37 + 9) * 53;
      String category = this.category;
      if(!(category instanceof String)) {
         category = ((ByteString)(Object)category).toStringUtf8();
         this.category = category;
      }
      hash = ((category.hashCode() + hash) * 37 + 10) * 53;
      String tag = this.tag;
      if(!(tag instanceof String)) {
         tag = ((ByteString)(Object)tag).toStringUtf8();
         this.tag = tag;
      }
      hash = ((tag.hashCode() + hash) * 37 + 11) * 53;
      // Internal.hashLong folds the 64-bit count into an int so that large values still spread
      // across the hash.
      hash = ((Internal.hashLong(this.count) + hash) * 37 + 12) * 53;
      String notes = this.notes;
      if(!(notes instanceof String)) {
         notes = ((ByteString)(Object)notes).toStringUtf8();
         this.notes = notes;
      }
      // The last field uses * 29 instead of the 37/53 step before unknownFields are added; equal
      // records must still give equal hashes, so this must match equals.
      hash = (notes.hashCode() + hash) * 29;
      hash = this.unknownFields.hashCode() + hash;
      this.memoizedHashCode = hash;
      return hash;
   }

   /**
    * All strings start as "" rather than null, which lets equals, hashCode and the isStringEmpty
    * checks dereference them without null guards.
    */
   public ReportSDKLogReq() {
      this.title = "";
      this.summary = "";
      this.owner = "";
      this.type = "";
      this.status = "";
      this.comment = "";
      this.level = "";
      this.source = "";
      this.category = "";
      this.tag = "";
      this.notes = "";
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
         // Empty strings and a zero count are skipped, matching proto3 default omission; this must
         // stay in step with writeTo or the size will not match the bytes written.
         if(!isStringEmpty(this.title)) {
            size += computeStringSize(1, this.title);
         }

         if(!isStringEmpty(this.summary)) {
            size += computeStringSize(2, this.summary);
         }

         if(!isStringEmpty(this.owner)) {
            size += computeStringSize(3, this.owner);
         }

         if(!isStringEmpty(this.type)) {
            size += computeStringSize(4, this.type);
         }

         if(!isStringEmpty(this.status)) {
            size += computeStringSize(5, this.status);
         }

         if(!isStringEmpty(this.comment)) {
            size += computeStringSize(6, this.comment);
         }

         if(!isStringEmpty(this.level)) {
            size += computeStringSize(7, this.level);
         }

         if(!isStringEmpty(this.source)) {
            size += computeStringSize(8, this.source);
         }

         if(!isStringEmpty(this.category)) {
            size += computeStringSize(9, this.category);
         }

         if(!isStringEmpty(this.tag)) {
            size += computeStringSize(10, this.tag);
         }

         // A negative count is encoded as a 10-byte varint because it is int64 rather than sint64.
         if(this.count != 0L) {
            size += CodedOutputStream.computeInt64Size(11, this.count);
         }

         if(!isStringEmpty(this.notes)) {
            size += computeStringSize(12, this.notes);
         }

         // Unknown fields are included so that round-tripped data keeps its exact length.
         size += this.unknownFields.getSerializedSize();
         this.memoizedSize = size;
         return size;
      }
   }

   @Override
   public final Message.Builder newBuilderForType() {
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
      return new ReportSDKLogReq();
   }

   @Override
   public final void writeTo(CodedOutputStream output) throws IOException {
      // Fields are written in ascending field-number order, with count (11) before notes (12);
      // empty strings and a zero count are left off the wire.
      if(!isStringEmpty(this.title)) {
         writeString(output, 1, this.title);
      }

      if(!isStringEmpty(this.summary)) {
         writeString(output, 2, this.summary);
      }

      if(!isStringEmpty(this.owner)) {
         writeString(output, 3, this.owner);
      }

      if(!isStringEmpty(this.type)) {
         writeString(output, 4, this.type);
      }

      if(!isStringEmpty(this.status)) {
         writeString(output, 5, this.status);
      }

      if(!isStringEmpty(this.comment)) {
         writeString(output, 6, this.comment);
      }

      if(!isStringEmpty(this.level)) {
         writeString(output, 7, this.level);
      }

      if(!isStringEmpty(this.source)) {
         writeString(output, 8, this.source);
      }

      if(!isStringEmpty(this.category)) {
         writeString(output, 9, this.category);
      }

      if(!isStringEmpty(this.tag)) {
         writeString(output, 10, this.tag);
      }

      if(this.count != 0L) {
         output.writeInt64(11, this.count);
      }

      if(!isStringEmpty(this.notes)) {
         writeString(output, 12, this.notes);
      }

      // Unknown fields go last, after all known fields.
      this.unknownFields.writeTo(output);
   }
}
