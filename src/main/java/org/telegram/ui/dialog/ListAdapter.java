/*
 * Generic RecyclerView adapter that shows items in SharedDocumentCell rows and reports row taps to
 * an optional listener. ListItem instances fill the cell either with an icon or with an extension
 * label and a thumbnail, while items of other types leave the cell unbound.
 */
package org.telegram.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.telegram.ui.Cells.SharedDocumentCell;
import org.telegram.ui.Components.RecyclerListView;

public class ListAdapter<T> extends RecyclerListView.SelectionAdapter {

    private List<T> items;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public ListAdapter(Context context, List<T> items) {
        mContext = context;
        this.items = items;
    }

    @Override
    public boolean isEnabled(RecyclerView.ViewHolder holder) {
        // A row counts as enabled only when its view type is 1.
        return holder.getItemViewType() == 1;
    }

    public T getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new SharedDocumentCell(mContext, 1);
        return new RecyclerListView.Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T item = getItem(position);
        SharedDocumentCell cell = (SharedDocumentCell) holder.itemView;
        if (item instanceof ListItem) {
            ListItem listItem = (ListItem) item;
            if (listItem.getIcon() != 0) {
                // Icon rows draw a divider on every row except the last. With 3 items, rows 0 and
                // 1 get a divider and row 2 does not.
                cell.setTextAndValueAndTypeAndThumb(listItem.getTitle(), listItem.getSubtitle(), null, null, listItem.getIcon(), position != items.size() - 1);
            } else {
                // The extension is upper-cased and cut to at most 4 characters. For example,
                // "docx" gives "DOCX" and "backup" gives "BACK".
                String ext = listItem.getExt().toUpperCase().substring(0, Math.min(listItem.getExt().length(), 4));
                cell.setTextAndValueAndTypeAndThumb(listItem.getTitle(), listItem.getSubtitle(), ext, listItem.getThumb(), 0, false);
            }
        }
        // The listener is read at tap time, so it can be set after binding. The item and position
        // are those captured at bind time.
        cell.setOnClickListener(view -> {
            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onClick(item, position);
        });
    }

    public interface OnItemClickListener<T> {
        void onClick(T item, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
