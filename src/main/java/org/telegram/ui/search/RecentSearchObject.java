/*
 * Serializable record of one recent search entry: its TL object, date and long dialog id.
 */
package org.telegram.ui.search;

import java.io.Serializable;

import org.telegram.tgnet.TLObject;

/**
 * 最近搜索
 */
public class RecentSearchObject implements Serializable {
    public TLObject object;
    public int date;
    public long did;
}
