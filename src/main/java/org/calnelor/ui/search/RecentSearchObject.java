/*
 * Serializable recent-search entry: a TL object, its dialog id and a date.
 */
package org.calnelor.ui.search;

import java.io.Serializable;

import org.calnelor.yknet.TLObject;

public class RecentSearchObject implements Serializable {
    public TLObject object;
    public long did;
    public int date;
}
