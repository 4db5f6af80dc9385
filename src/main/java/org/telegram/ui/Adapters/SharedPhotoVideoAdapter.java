/*
 * A grid adapter for a dialog's shared photos and videos that can filter them by message text.
 * setNewData stores a snapshot in allResult, and search fills searchResult, which is what the rows
 * show. Each row holds columnsCount items, an extra shimmer row is added while more history can
 * load, and an empty stub fills the list when nothing is found and nothing is loading. notifyData
 * must run before cells are created, because it supplies the cell caches and the selection arrays.
 * Clicks and long clicks travel from each cell's delegate to searchAdapterI.
 */
package org.telegram.ui.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.MessagesStorage;
import org.telegram.ui.Cells.SharedPhotoVideoCell;
import org.telegram.ui.Components.FlickerLoadingView;
import org.telegram.ui.Components.RecyclerListView;
import org.telegram.ui.Components.SharedMediaLayout;
import org.telegram.ui.delegate.SearchAdapterI;
import org.telegram.ui.tools.utils.ViewUtils;

public class SharedPhotoVideoAdapter extends RecyclerListView.SelectionAdapter {
    private long dialog_id;
    private SearchAdapterI searchAdapterI;
    private Context mContext;
    private int columnsCount;
    private ArrayList<SharedPhotoVideoCell> cache;
    private ArrayList<SharedPhotoVideoCell> cellCache;
    private Runnable searchRunnable;
    private ArrayList<MessageObject> searchResult = new ArrayList<>();
    private ArrayList<MessageObject> allResult = new ArrayList<>();
    private SharedMediaLayout.SharedMediaData sharedMediaData;
    private boolean isActionModeShowed;
    private SparseArray<MessageObject>[] selectedFiles;
    private boolean scrolling;

    public SharedPhotoVideoAdapter(Context mContext, int columnsCount, long dialog_id, SearchAdapterI searchAdapterI) {
        this.mContext = mContext;
        this.columnsCount = columnsCount;
        this.dialog_id = dialog_id;
        this.searchAdapterI = searchAdapterI;
    }

    /**
     * Always replaces the snapshot, but only refreshes the visible list when isAllResult is true;
     * otherwise the current filter stays shown until the next search.
     */
    public void setNewData(SharedMediaLayout.SharedMediaData sharedMediaData, String query, boolean isAllResult){
        this.sharedMediaData = sharedMediaData;
        allResult.clear();
        if(sharedMediaData != null){
            allResult.addAll(sharedMediaData.messages);
        }
        if(isAllResult) {
            this.searchResult.clear();
            this.searchResult.addAll(allResult);
            notifyDataSetChanged();
        }
    }
    /**
     * Maps an item index to its row, e.g. with 3 columns index 7 gives row 2.
     */
    public int getPositionForIndex(int i){
        return i / columnsCount;
    }

    /**
     * E.g. 7 results in 3 columns give ceil(7/3) = 3 rows, plus 1 shimmer row if either side's end
     * isn't reached, for 4. No results and not loading give 1 row for the empty stub; no results
     * while loading give 0.
     */
    @Override
    public int getItemCount() {
        if (searchResult.size() == 0 && !sharedMediaData.loading) {
            return 1;
        }
        int count = (int) Math.ceil(searchResult.size() / (float) columnsCount);
        if (count != 0 && (!sharedMediaData.endReached[0] || !sharedMediaData.endReached[1])) {
            count++;
        }
        return count;
    }

    /**
     * Rows aren't selectable by the list itself; taps reach the cell delegate instead.
     */
    @Override
    public boolean isEnabled(RecyclerView.ViewHolder holder) {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                // Takes a cached cell when one exists; it must first be detached from its old
                // parent, since a view can't be added to a second parent.
                if (!cellCache.isEmpty()) {
                    view = cellCache.get(0);
                    cellCache.remove(0);
                    ViewGroup p = (ViewGroup) view.getParent();
                    if (p != null) {
                        p.removeView(view);
                    }
                } else {
                    view = new SharedPhotoVideoCell(mContext);
                }
                SharedPhotoVideoCell cell = (SharedPhotoVideoCell) view;
                cell.setDelegate(new SharedPhotoVideoCell.SharedPhotoVideoCellDelegate() {
                    @Override
                    public void didClickItem(SharedPhotoVideoCell cell, int index, MessageObject messageObject, int a) {
                        if(searchAdapterI == null)return;
                        searchAdapterI.onItemClickFromAdapter(index, cell, messageObject, a, 0);
                    }

                    @Override
                    public boolean didLongClickItem(SharedPhotoVideoCell cell, int index, MessageObject messageObject, int a) {
                        // In action mode a long click acts as a plain click, so it toggles
                        // selection.
                        if (isActionModeShowed) {
                            didClickItem(cell, index, messageObject, a);
                            return true;
                        }
                        if(searchAdapterI == null)return false;
                        return searchAdapterI.onItemLongClickFromAdapter(messageObject, cell, a);
                    }
                });
                // Every created cell is recorded in the shared cache list handed over by
                // notifyData.
                cache.add(cell);
                break;
            case 1:
                FlickerLoadingView flickerLoadingView = new FlickerLoadingView(mContext) {
                    @Override
                    public int getColumnsCount() {
                        // Reads the adapter's column count each time, so the shimmer follows the
                        // grid.
                        return SharedPhotoVideoAdapter.this.columnsCount;
                    }
                };
                flickerLoadingView.setIsSingleCell(true);
                flickerLoadingView.setViewType(2);
                view = flickerLoadingView;
                break;
            default:
                // Returns early so the stub keeps MATCH_PARENT height instead of the WRAP_CONTENT
                // set below.
                view = ViewUtils.createEmptyStubView(mContext, 0);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerListView.Holder(view);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerListView.Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 1:
                FlickerLoadingView flickerLoadingView = (FlickerLoadingView) holder.itemView;
                int photoVideoWithOutHeaderCount = (int) Math.ceil(searchResult.size() / (float) columnsCount);
                // Equals the number of items in the last row: 7 items in 3 columns give 3 - (9 -
                // 7) = 1; 6 items give 3; no items give 3.
                int add = columnsCount - (photoVideoWithOutHeaderCount * columnsCount - searchResult.size());
                flickerLoadingView.skipDrawItemsCount(add);
                break;
            case 0:
                SharedPhotoVideoCell cell = (SharedPhotoVideoCell) holder.itemView;
                cell.setItemsCount(columnsCount);
                cell.setIsFirst(position == 0);
                for (int a = 0; a < columnsCount; a++) {
                    // Flattens row and column into a result index; slots past the end get a null
                    // item.
                    int index = position * columnsCount + a;
                    if (index < searchResult.size()) {
                        MessageObject messageObject = searchResult.get(index);
                        cell.setItem(a, searchResult.indexOf(messageObject), messageObject);
                        if (isActionModeShowed) {
                            // The first selection array holds this dialog's messages and the
                            // second holds the rest, keyed by message id; the check animates only
                            // while not scrolling.
                            cell.setChecked(a, selectedFiles[messageObject.getDialogId() == dialog_id ? 0 : 1].indexOfKey(messageObject.getId()) >= 0, !scrolling);
                        } else {
                            cell.setChecked(a, false, !scrolling);
                        }
                    } else {
                        cell.setItem(a, index, null);
                    }
                }
                cell.requestLayout();
                break;
        }
    }

    /**
     * Matches getItemCount: 2 for the empty stub, 0 for rows with items, 1 for the trailing
     * shimmer row.
     */
    @Override
    public int getItemViewType(int position) {
        if (searchResult.size() == 0 && !sharedMediaData.loading) {
            return 2;
        }
        int count = (int) Math.ceil(searchResult.size() / (float) columnsCount);
        if (position < count) {
            return 0;
        } else {
            return 1;
        }
    }
    public void search(String key, boolean hasProgress) {
        // Cancels a queued query so only the latest key is filtered.
        if (searchRunnable != null) {
            AndroidUtilities.cancelRunOnUIThread(searchRunnable);
            searchRunnable = null;
        }
        // An empty key restores the full snapshot straight away.
        if (TextUtils.isEmpty(key)) {
            updateSearchResults(allResult);
            return;
        }

        if (searchAdapterI != null) {
            searchAdapterI.showProgress(0, hasProgress);
        }

        AndroidUtilities.runOnUIThread(searchRunnable = () -> {
            String search1 = key.trim().toLowerCase();
            // A key of only spaces trims to empty and yields no results, unlike an empty key,
            // which shows everything.
            if (search1.length() == 0) {
                updateSearchResults(new ArrayList<>());
                return;
            }
            String search2 = LocaleController.getInstance().getTranslitString(search1);
            // The transliterated form is used as a second term only if it is non-empty and differs
            // from the first.
            if (search1.equals(search2) || search2.length() == 0) search2 = null;
            String[] search = new String[1 + (search2 != null ? 1 : 0)];
            search[0] = search1;
            if (search2 != null) search[1] = search2;

            ArrayList<MessageObject> resultArray = new ArrayList<>();
            // Iterates over a copy, so a later setNewData doesn't change the list during the loop.
            ArrayList<MessageObject> copy = new ArrayList<>(allResult);

            for(int i = 0; i < copy.size(); i++){
                MessageObject messageObject = copy.get(i);
                for (int b = 0; b < search.length; b++) {
                    boolean ok = false;

                    String name = search[b];
                    if (name != null) {
                        String tName = MessagesStorage.getLocalMessage(messageObject.messageOwner);
                        // A message with no local text is skipped for every term.
                        if(TextUtils.isEmpty(tName))break;
                        if (tName.toLowerCase().contains(name)) {
                            ok = true;
                        }

                        if (ok) {
                            resultArray.add(messageObject);
                            // Stops after the first matching term, so a message is added at most
                            // once.
                            break;
                        }
                    }
                }
            }
            updateSearchResults(resultArray);
        });
    }

    /**
     * Posts to the UI thread; the row counts before and after the swap are reported with type 0,
     * then the whole list is redrawn.
     */
    private void updateSearchResults(ArrayList<MessageObject> arrayList) {
        AndroidUtilities.runOnUIThread(() -> {
            int oldItemCount = getItemCount();
            searchResult.clear();
            searchResult.addAll(arrayList);
            int newItemCount = getItemCount();
            if(searchAdapterI != null) {
                searchAdapterI.updateSearchResults(0, oldItemCount, newItemCount);
            }
            notifyDataSetChanged();
        });
    }

    public void notifyData(SparseArray<MessageObject>[] selectedFiles, boolean scrolling, boolean isActionModeShowed,  ArrayList<SharedPhotoVideoCell> cellCache, ArrayList<SharedPhotoVideoCell> cache, String padString, boolean hasMediaFilter) {
        // The passed lists are emptied before being adopted as this adapter's caches, so created
        // cells are recorded in a list that starts empty.
        if(cellCache != null){
            cellCache.clear();
        }
        if(cache != null){
            cache.clear();
        }
        this.cache = cache;
        this.cellCache = cellCache;
        this.selectedFiles = selectedFiles;
        this.scrolling = scrolling;
        this.isActionModeShowed = isActionModeShowed;
    }

    /**
     * Changes only the flag; rows show new check states at their next bind.
     */
    public void setIsActionModeShowed(boolean showing) {
        this.isActionModeShowed = showing;
    }
}
