/*
 * Plain value object for one tree row: an id, a hash, a display name and the type string that
 * picks the row's binder and layout.
 */
package org.calnelor.componentviews;

/**
 * One node of the organisation tree as shown: an organisation ("root", "branch") or a user
 * ("leaf").
 */
public class TreeNodeInfo {
    public long id;
    public long hash;
    public String name;
    public String type;

    public TreeNodeInfo(long id, long hash, String name, String type) {
        this.id = id;
        this.hash = hash;
        this.name = name;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    /** The id as a user id (leaf nodes hold users, whose ids are int). */
    public int getIntId() {
        // The cast keeps only the low 32 bits, so ids above Integer.MAX_VALUE wrap.
        return (int) id;
    }

    public long getHash() {
        return hash;
    }

    public String getName() {
        return name;
    }

    /** "root", "branch" or "leaf". */
    public String getBranchFlag() {
        // The same value as the type field.
        return type;
    }
}
