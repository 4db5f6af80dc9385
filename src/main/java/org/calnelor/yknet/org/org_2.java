/*
 * Defines the binary request and response messages for fetching organizations and their members.
 * Each request writes a 32-bit constructor id and its arguments, then hands the reply to a static
 * TLDeserialize factory. Each factory reads nothing itself: it maps the constructor id it is given
 * to a subclass and calls that subclass's readParams, which reads fields in a fixed order, many of
 * them gated by bits of a flags word. Lists are framed as a vector marker, a count, and then
 * elements that each carry their own constructor id, so nested organizations recurse through
 * Organization.TLDeserialize. Each serializeToStream must write fields in exactly the order the
 * matching readParams reads them.
 */
package org.calnelor.yknet.org;

import java.util.ArrayList;
import java.util.List;

import org.calnelor.yknet.AbstractSerializedData;
import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

/**
 * Serves as a namespace for the nested static message classes, which share the vector marker
 * below.
 */
public class org_2 {

    /**
     * Marker written before each list's count and checked on every list read; a mismatch throws
     * when exception is true, otherwise the enclosing readParams returns early.
     */
    private static int TLVector = 0x1cb5c415;

    /**
     * Writes only its constructor id and adds no readParams, so this class fills none of its
     * inherited fields.
     */
    public static class organizationsNotModified extends OrganizationsBase {
        public static int constructor = -260802100;


        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }
    /**
     * Body is a flags word and a 64-bit hash, then a vector of organizations only when bit 1
     * (value 2) of flags is set.
     */
    public static class rootOrganizations extends OrganizationsBase {
        public static int constructor = 467857938;


        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // The flags word must be read before the hash and tested only after it, because the
            // optional vector sits after the hash in the stream.
            flags = stream.readInt32(exception);
            hash = stream.readInt64(exception);
            if((flags & 2) != 0){
                int magic = stream.readInt32(exception);
                if(magic != TLVector){
                    if(exception){
                        // With exception false the method returns with orgs left empty and the
                        // stream positioned just after the bad marker.
                        throw new RuntimeException(String.format("wrong Vector magic, got Organization %x",magic));
                    }
                    return;
                }

                int count = stream.readInt32(exception);
                // Each element starts with its own constructor id, so one list can mix
                // OrganizationBase, OrganizationUser and OrganizationInfo entries.
                for(int i =0;i < count;i++){
                    int magic2 = stream.readInt32(exception);
                    Organization org = Organization.TLDeserialize(stream,magic2,exception);
                    // An unknown element id yields null only when exception is false; reading
                    // stops there and keeps the elements already added, leaving the rest of the
                    // vector unread.
                    if(org == null){
                        return;
                    }
                    orgs.add(org);
                }
            }
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // The bit is derived from the list rather than trusted, so the reader sees a vector
            // exactly when one follows; for example, flags 0 with three orgs writes flags 2, the
            // hash, the marker, 3 and the three organizations.
            if(orgs.size() > 0){
                flags |= 2;
            }
            stream.writeInt32(flags);
            stream.writeInt64(hash);

            if(orgs.size() > 0){
                stream.writeInt32(TLVector);
                int size = orgs.size();

                stream.writeInt32(size);
                for(int i =0;i<size;i++){
                    Organization org = orgs.get(i);
                    // Each organization writes its own constructor id first, matching the
                    // per-element id the reader consumes before dispatching.
                    org.serializeToStream(stream);
                }
            }
        }
    }
    /**
     * Request carrying only a user reference; its reply is parsed as one of the two
     * UserOrganizationsBase variants.
     */
    public static class getUserOrganizations extends TLObject {
        public static int constructor = 1115150801;

        public TLRPC.InputUser user_id;



        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            // The constructor parameter is the reply's id read by the caller, and it shadows this
            // class's static request id.
            return UserOrganizationsBase.TLDeserialize(stream,constructor,exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);

            // user_id must be set before sending, otherwise dereferencing it throws a
            // NullPointerException.
            this.user_id.serializeToStream(stream);
        }
    }
    /**
     * Common type for the two user-organization replies; both expose orgs, so callers can iterate
     * the result without checking which variant arrived.
     */
    public static class UserOrganizationsBase extends TLObject{
        public ArrayList<Organization> orgs = new ArrayList<>();

        public static UserOrganizationsBase TLDeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            UserOrganizationsBase result = null;
            switch(constructor){
                case -1443847657:
                    result = new UserOrganizations();
                    break;
                case -787061331:
                    result = new UserOrganizationsIsEmpty();
                    break;
            }
            // An unrecognised id throws when exception is true; otherwise null is returned and
            // nothing more is read from the stream.
            if(result == null && exception){
                throw new RuntimeException(String.format("can't parse magic %x in UserOrganizationsBase",constructor));
            }
            if(result != null){
                result.readParams(stream,exception);
            }
            return result;
        }

    }
    /**
     * Carries no body, so orgs stays the empty list the base class creates.
     */
    public static class UserOrganizationsIsEmpty extends UserOrganizationsBase{
        public static int constructor = -787061331;
        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
        }
    }
    /**
     * Body is a bare vector of organizations with no flags word in front of it.
     */
    public static class UserOrganizations extends UserOrganizationsBase{
        public static int constructor = -1443847657;

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // The marker check is not gated by any flag, because this variant always carries the
            // list.
            int magic = stream.readInt32(exception);
            if(magic != TLVector){
                if(exception){
                    throw new RuntimeException(String.format("wrong Vector magic, got UserOrganizations %x",magic));
                }
                return;
            }

            int count = stream.readInt32(exception);
            for(int i = 0;i <count;i++){
                int magic2 = stream.readInt32(exception);
                Organization org = Organization.TLDeserialize(stream,magic2,exception);
                if(org == null){
                    // An element that fails to parse ends the read early, keeping only the
                    // organizations before it.
                    return;
                }
                orgs.add(org);

            }

        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(TLVector);
            // The vector is always written, even when empty; an empty list produces the
            // constructor id, the marker and a count of 0.
            stream.writeInt32(orgs.size());

            int size = orgs.size();
            for(int i = 0;i < size;i++){
                Organization org = orgs.get(i);
                org.serializeToStream(stream);
            }
        }
    }

    /**
     * Request identified by an organization id and a 64-bit hash; the reply may be any of the
     * three OrganizationsBase variants.
     */
    public static class getOrganizations extends TLObject {
        public static int constructor = -703152956;

        public long org_id;
        public long hash;


        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return OrganizationsBase.TLDeserialize(stream,constructor,exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // Both values are written as 64-bit integers, org_id first, so the receiver must read
            // them in that order.
            stream.writeInt64(org_id);
            stream.writeInt64(hash);
        }
    }
    /**
     * Member entry holding a numeric role, its display name and the user it belongs to; it has a
     * single constructor id.
     */
    public static class OrganizationMember extends TLObject{
        public static int constructor = 661999645;
        public int role;
        public String role_name;
        public TLRPC.User user;


        public static OrganizationMember TLDeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            OrganizationMember result = null;
            // With only one possible shape, the factory checks for equality with that id instead
            // of switching over several ids.
            if(OrganizationMember.constructor == constructor){
                result = new OrganizationMember();
            }
            if(result == null && exception){
                throw new RuntimeException(String.format("can't parse magic %x in OrganizationMember",constructor));
            }
            if(result != null){
                result.readParams(stream,exception);
            }
            return result;
        }


        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            role = stream.readInt32(exception);
            role_name = stream.readString(exception);
            // The user's own constructor id is read here and passed on, so User.TLdeserialize can
            // choose the user variant.
            int magic = stream.readInt32(exception);

            user = TLRPC.User.TLdeserialize(stream,magic,exception);

        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(role);
            stream.writeString(role_name);
            // No id is written for the user at this point, yet the reader expects one, so the
            // user's own serialization has to supply it.
            user.serializeToStream(stream);
        }
    }
    /**
     * Holds the superset of fields used by all three organization variants; each subclass reads
     * and writes only the fields its flag bits select, and the rest keep their default values.
     */
    public static class Organization extends TLObject{
        public int flags;
        public String org_Name;
        public int org_type;
        public long org_id;
        public TLRPC.ChatPhoto photo;
        public String domain_user;
        public String corp_name;
        /**
         * Only OrganizationInfo fills this list, under bit 5 of its flags.
         */
        public ArrayList<Organization> next_orgs = new ArrayList<>();
        public long corp_id;
        public long hash;


        /**
         * Dispatches on the id alone; the caller must already have consumed that id from the
         * stream.
         */
        public static Organization TLDeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            Organization result = null;
            switch(constructor){
                case 1868436172:
                    result = new OrganizationBase();
                    break;
                case 1759961542:
                    result = new OrganizationUser();
                    break;
                case -1617131204:
                    result = new OrganizationInfo();
                    break;
            }
            if(result == null && exception){
                throw new RuntimeException(String.format("can't parse magic %x in Organizations",constructor));
            }
            if(result != null){
                result.readParams(stream,exception);
            }
            return result;
        }

    }


    /**
     * Shares the common header (flags, org_id, hash, org_type); bit 0 adds the name, bit 1 adds a
     * photo and bit 5 adds child organizations.
     */
    public static class OrganizationInfo extends  Organization{
        public static int constructor = -1617131204;


        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            flags = stream.readInt32(exception);
            org_id = stream.readInt64(exception);
            hash = stream.readInt64(exception);
            org_type = stream.readInt32(exception);

            if((flags & 1) != 0){
                org_Name = stream.readString(exception);
            }

            if((flags & 2) != 0){
                int magic = stream.readInt32(exception);
                photo = TLRPC.ChatPhoto.TLdeserialize(stream,magic,exception);
            }

            // Bit 5 equals 32, so flags 33 means a name plus children with no photo; because
            // children can be OrganizationInfo too, the tree can nest to any depth.
            if((flags & 1<<5) != 0){
               int magic = stream.readInt32(exception);
               if(magic != TLVector){
                   if(exception){
                       throw new RuntimeException(String.format("wrong Vector magic, got Organization %x",magic));
                   }
                   return;
               }
               int count = stream.readInt32(exception);
               for(int i = 0;i < count;i++){
                   int magic2 = stream.readInt32(exception);
                   Organization org = Organization.TLDeserialize(stream,magic2,exception);
                   // A child that cannot be parsed stops the loop, keeping the children read so
                   // far.
                   if(org == null){
                       return;
                   }
                   next_orgs.add(org);
               }
            }
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // Unlike the list-bearing responses, flags are written as stored and not recomputed
            // from the fields, so callers must keep the bits consistent with the fields they set.
            stream.writeInt32(flags);
            stream.writeInt64(org_id);
            stream.writeInt64(hash);
            stream.writeInt32(org_type);

            if((flags & 1) != 0){
                stream.writeString(org_Name);
            }
            if((flags & 2) != 0){
                // When bit 1 is set, photo must be non-null here or the call throws a
                // NullPointerException.
                photo.serializeToStream(stream);
            }
            if((flags & 1<<5) != 0){
                stream.writeInt32(TLVector);

                int size = next_orgs.size();
                stream.writeInt32(size);
                for(int i =0;i < size;i++){
                    Organization org = next_orgs.get(i);
                    org.serializeToStream(stream);
                }

            }
        }
    }
    /**
     * Same header as the other variants, then bit 2 adds corp_id, bit 3 domain_user and bit 4
     * corp_name; for example, flags 25 (bits 0, 3 and 4) carries name, domain_user and corp_name,
     * with no photo or corp_id.
     */
    public static class OrganizationUser extends Organization{
        public static int constructor = 1759961542;


        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            flags = stream.readInt32(exception);
            org_id = stream.readInt64(exception);
            hash = stream.readInt64(exception);
            org_type = stream.readInt32(exception);
            if((flags & 1) != 0){
                org_Name = stream.readString(exception);
            }
            if((flags & 2) != 0){
                int magic = stream.readInt32(exception);
                photo = TLRPC.ChatPhoto.TLdeserialize(stream,magic,exception);
            }
            // corp_id is read as a 64-bit value; skipping or reordering any of these conditional
            // reads would shift every field that follows it.
            if((flags & 1<<2) != 0){
                corp_id = stream.readInt64(exception);
            }
            if((flags & 1<< 3) != 0){
                domain_user = stream.readString(exception);
            }
            if((flags & 1<<4) != 0){
                corp_name = stream.readString(exception);
            }
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(flags);
            stream.writeInt64(org_id);
            stream.writeInt64(hash);
            stream.writeInt32(org_type);
            if((flags & 1) != 0){
                stream.writeString(org_Name);
            }
            if((flags & 2) != 0){
                photo.serializeToStream(stream);
            }

            if((flags & 1<<2) != 0){
                stream.writeInt64(corp_id);
            }
            if((flags & 1<<3) != 0){
                stream.writeString(domain_user);
            }
            if((flags & 1<<4) != 0){
               stream.writeString(corp_name);
            }
        }
    }
    /**
     * Matches OrganizationUser except that it has no bit-3 domain_user field; that bit is ignored
     * on both read and write, so both sides stay aligned.
     */
    public static class OrganizationBase extends Organization{

        public static int constructor = 1868436172;


        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            flags = stream.readInt32(exception);
            org_id = stream.readInt64(exception);
            hash = stream.readInt64(exception);
            org_type = stream.readInt32(exception);
            if((flags &1) != 0){
                org_Name = stream.readString(exception);
            }
            if((flags & 2) != 0){
                int magic = stream.readInt32(exception);
                photo = TLRPC.ChatPhoto.TLdeserialize(stream,magic,exception);
            }
            if((flags & 1<<2) != 0){
                corp_id = stream.readInt64(exception);
            }
            // Bit 4 is tested directly after bit 2, because this variant has no field under bit 3.
            if((flags & 1<< 4) != 0){
                corp_name = stream.readString(exception);
            }
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(flags);
            stream.writeInt64(org_id);
            stream.writeInt64(hash);
            stream.writeInt32(org_type);
            if((flags & 1) != 0){
                stream.writeString(org_Name);
            }
            if((flags & 2) != 0){
                photo.serializeToStream(stream);
            }
            if((flags & 1<<2) != 0){
                stream.writeInt64(corp_id);
            }
            if((flags & 1<<4) != 0){
                stream.writeString(corp_name);
            }
        }
    }
    /**
     * Request with only a hash; its reply uses the same OrganizationsBase factory as
     * getOrganizations.
     */
    public static class getAllOrganizations extends TLObject{
        public static int constructor = 1008375999;
        public long hash;

        @Override
        public TLObject deserializeResponse(AbstractSerializedData stream, int constructor, boolean exception) {
            return OrganizationsBase.TLDeserialize(stream,constructor,exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);

            stream.writeInt64(hash);
        }
    }

    /**
     * Base for the three organization-list replies; it holds the fields of every variant, and each
     * subclass uses only its own.
     */
    public static class OrganizationsBase extends TLObject{
        public List<OrganizationMember> users = new ArrayList<>();
        public List<Organization> orgs = new ArrayList<>();
        /**
         * Package-private, unlike its siblings; subclasses both read it and recompute it before
         * writing.
         */
        int flags;
        public Organization org_3;
        public long hash;

        /**
         * The id decides the shape; for example, 1328390827 selects OrganizationsSingle, whose
         * readParams then consumes the body.
         */
        public static OrganizationsBase TLDeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            OrganizationsBase result = null;
            switch(constructor){
                case -260802100:
                    result = new organizationsNotModified();
                    break;
                case 467857938:
                    result = new rootOrganizations();
                    break;
                case 1328390827:
                    result = new OrganizationsSingle();
                    break;
            }
            if(result == null && exception){
                throw new RuntimeException(String.format("can't parse magic %x in Organizations",constructor));
            }
            if(result != null){
                result.readParams(stream,exception);
            }
            return result;
        }

    }
    /**
     * Body is a flags word and one organization with no flag guarding it, then an optional member
     * vector (bit 0) and an optional organization vector (bit 1), in that order.
     */
    public static class OrganizationsSingle extends OrganizationsBase{
        public static int constructor = 1328390827;


        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            flags = stream.readInt32(exception);
            int magic = stream.readInt32(exception);
            // The organization carries its own constructor id, read just before it, so any of the
            // three organization variants can appear here.
            org_3 = Organization.TLDeserialize(stream,magic,exception);
            if((flags & 1) !=0){
                int magic2 = stream.readInt32(exception);
                if(magic2 != TLVector){
                    if(exception){
                        throw new RuntimeException(String.format("wrong Vector magic, got OrganizationMember %x",magic2));
                    }
                    return;
                }
                int count = stream.readInt32(exception);
                for(int i = 0;i < count;i++){
                    int magic3 = stream.readInt32(exception);
                    OrganizationMember member = OrganizationMember.TLDeserialize(stream,magic3,exception);
                    // A member that fails to parse returns at once, so the organization vector
                    // under bit 1 is not read either.
                    if(member == null){
                        return;
                    }
                    users.add(member);
                }
            }
            if((flags & 1<<1) !=0){
                int magic2 = stream.readInt32(exception);
                if(magic2 != TLVector){
                    if(exception){
                        throw new RuntimeException(String.format("wrong Vector magic, got Organization %x",magic2));

                    }
                    return;
                }
                int count = stream.readInt32(exception);
                for(int i = 0;i < count;i++){
                    int magic3 = stream.readInt32(exception);
                    Organization organization = Organization.TLDeserialize(stream,magic3,exception);
                    if(organization == null){
                        return;
                    }
                    orgs.add(organization);

                }
            }
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            stream.writeInt32(constructor);
            // The bits are derived from the list sizes; two members and no organizations give
            // flags 1, so only the member vector follows.
            if(users.size() > 0){
                flags |= 1;
            }
            if(orgs.size() > 0){
                flags |= 1<<1;
            }
            stream.writeInt32(flags);
            // org_3 is always written and must be non-null, because the reader expects it with no
            // flag guarding it.
            org_3.serializeToStream(stream);
            if(users.size() > 0){
                stream.writeInt32(TLVector);
                int count = users.size();
                stream.writeInt32(count);
                for(int i = 0;i < count;i++){
                    users.get(i).serializeToStream(stream);
                }
            }
            if(orgs.size() > 0){
                stream.writeInt32(TLVector);
                int count = orgs.size();
                stream.writeInt32(count);
                for(int i = 0;i < count;i++){
                    orgs.get(i).serializeToStream(stream);
                }
            }

        }
    }
}
