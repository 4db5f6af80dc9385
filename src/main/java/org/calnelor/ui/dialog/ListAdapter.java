/*
 * Binds a list into SharedDocumentCell rows and reports row clicks to an optional listener with
 * the item and its position. A ListItem entry with an icon is drawn as an icon row, and one
 * without is drawn as a file row with an extension badge and a thumbnail.
 */
package org.calnelor.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.calnelor.ui.Cells.SharedDocumentCell;
import org.calnelor.ui.Components.RecyclerListView;

public class ListAdapter<T> extends RecyclerListView.SelectionAdapter {
    private Context mContext;
    private List<T> items;
    private OnItemClickListener onItemClickListener;

    public ListAdapter(Context context, List<T> items){
        this.mContext = context;
        this.items = items;
    }

    @Override
    public boolean isEnabled(RecyclerView.ViewHolder holder) {
        // Only holders of view type 1 count as enabled for selection by RecyclerListView.
        return holder.getItemViewType() == 1;
    }

    /**
     * Returns null for positions at or past the end instead of throwing.
     */
    public T getItem(int position){
        if(position < items.size()){
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same cell.
        View view = new SharedDocumentCell(mContext, 1);
        RecyclerListView.Holder holder = new RecyclerListView.Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        T item = getItem(position);
        SharedDocumentCell itemView = (SharedDocumentCell)holder.itemView;

        if(item instanceof ListItem){
            ListItem icon = (ListItem) item;
            // Icon rows draw a divider on every row but the last. With 3 items, rows 0 and 1 get
            // one.
            if(icon.getIcon() != 0){
                itemView.setTextAndValueAndTypeAndThumb(icon.getTitle(), icon.getSubtitle(), null, null, icon.getIcon(), position != items.size() - 1);
            } else {
                // File rows show the extension upper-cased and cut to four characters, so "jpeg2"
                // becomes "JPEG" and "pdf" becomes "PDF". These rows get no divider.
                String ext = icon.getExt().toUpperCase().substring(0, Math.min(icon.getExt().length(), 4));
                itemView.setTextAndValueAndTypeAndThumb(icon.getTitle(), icon.getSubtitle(), ext, icon.getThumb(), 0, false);
            }
        }

        // The listener captures this bind's item and position, and a later bind of the same cell
        // replaces it.
        itemView.setOnClickListener(v -> {
            if(onItemClickListener == null) return;
            onItemClickListener.onClick(item, position);
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener<T>{
        void onClick(T item, int position);
    }
}
