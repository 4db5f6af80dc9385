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
}
