/*
 * Serializable bundle of three search result lists; each getter returns a fresh empty list when
 * its field has not been set.
 */
package org.telegram.ui.search;

import java.io.Serializable;
import java.util.ArrayList;

import org.telegram.tgnet.TLRPC;

public class SearchResultObject implements Serializable {
    /**
     * 搜索结果
     */
    private ArrayList<DialogSearchResult> searchResults;
    private ArrayList<Object> resultArray;
    /**
     * 安全聊天列表
     */
    private ArrayList<TLRPC.User> encUsers;

    public ArrayList<DialogSearchResult> getSearchResults() {
        // While the field is null, each call makes a new empty list, so items added to that list
        // are lost. Once a list is set, that same list is returned, and changes to it are shared
        // with the stored field.
        return searchResults == null ? new ArrayList<>() : searchResults;
    }

    public void setSearchResults(ArrayList<DialogSearchResult> searchResults) {
        this.searchResults = searchResults;
    }

    public ArrayList<Object> getResultArray() {
        return resultArray == null ? new ArrayList<>() : resultArray;
    }

    public void setResultArray(ArrayList<Object> resultArray) {
        this.resultArray = resultArray;
    }

    public ArrayList<TLRPC.User> getEncUsers() {
        return encUsers == null ? new ArrayList<>() : encUsers;
    }

    public void setEncUsers(ArrayList<TLRPC.User> encUsers) {
        this.encUsers = encUsers;
    }
}
