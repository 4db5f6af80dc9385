/*
 * Serializable container for three lists of search output: dialog results, a mixed result array
 * and users, each with a getter and setter.
 */
package org.calnelor.ui.search;

import java.io.Serializable;
import java.util.ArrayList;

import org.calnelor.yknet.TLRPC;

public class SearchResultObject implements Serializable {
    private ArrayList<DialogSearchResult> searchResults;
    private java.util.ArrayList<java.lang.Object> resultArray;
    private ArrayList<TLRPC.User> encUsers;

    public ArrayList<DialogSearchResult> getSearchResults() {
        // A null field yields a new empty list that is not stored back, so items added to it are
        // lost; callers must use the setter.
        return searchResults == null ? new ArrayList<>() : searchResults;
    }

    public void setSearchResults(ArrayList<DialogSearchResult> searchResults) {
        this.searchResults = searchResults;
    }

    public ArrayList<java.lang.Object> getResultArray() {
        return resultArray == null ? new ArrayList<>() : resultArray;
    }

    public void setResultArray(ArrayList<java.lang.Object> resultArray) {
        this.resultArray = resultArray;
    }

    public ArrayList<TLRPC.User> getEncUsers() {
        return encUsers == null ? new ArrayList<>() : encUsers;
    }

    public void setEncUsers(ArrayList<TLRPC.User> encUsers) {
        this.encUsers = encUsers;
    }
}
