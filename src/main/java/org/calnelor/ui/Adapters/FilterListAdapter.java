/*
 * Lists the chat filters as checkable rows and reports the picked filter to a listener. addNewData
 * replaces the list and the chat it is shown for, and drops a selection that is no longer in the
 * list. A row is locked as checked when its filter has id 0 or already contains the chat. Tapping
 * any other row toggles it as the single selection, and the whole list is redrawn.
 */
package org.calnelor.ui.Adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.MessagesController;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Components.RecyclerListView;

import java.util.ArrayList;

/**
 * The filters a chat can be added to: one can be picked (tapped again, none is); a filter that
 * already holds the chat, as "all chats" does, is shown checked and can't be picked.
 */
public class FilterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnFilterSelectListener {
        void onSelect(MessagesController.DialogFilter filter);
    }

    private final Context context;
    private final OnFilterSelectListener listener;
    /**
     * A copy of the caller's list, replaced as a whole by addNewData.
     */
    private final ArrayList<MessagesController.DialogFilter> filters = new ArrayList<>();
    private long dialogId;
    /**
     * The filter picked by the user, or null for none.
     */
    private MessagesController.DialogFilter selected;

    public FilterListAdapter(Context context, OnFilterSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void addNewData(ArrayList<MessagesController.DialogFilter> list, long dialogId) {
        filters.clear();
        filters.addAll(list);
        this.dialogId = dialogId;
        // contains compares with equals. When the selection is gone from the new list, the
        // listener hears null before the rows are redrawn.
        if (selected != null && !filters.contains(selected)) {
            selected = null;
            listener.onSelect(null);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckedTextView view = new CheckedTextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        view.setMinHeight(AndroidUtilities.dp(52));
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new RecyclerListView.Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessagesController.DialogFilter filter = filters.get(position);
        CheckedTextView view = (CheckedTextView) holder.itemView;
        // For example, a filter with id 0 is always locked, whatever its alwaysShow list holds.
        boolean holdsChat = filter.id == 0 || filter.alwaysShow.contains(dialogId);
        view.setText(filter.name);
        view.setEnabled(!holdsChat);
        view.setTextColor(Theme.getColor(holdsChat ? "uneableTextColor" : "dialogTextBlack"));
        view.setChecked(holdsChat || filter == selected);
        // Chosen after setChecked, so the mark always matches the checked state just set.
        view.setCheckMarkDrawable(view.isChecked() ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        // Locked rows get a null listener, because recycled holders would otherwise keep a click
        // listener left from an earlier row.
        view.setOnClickListener(holdsChat ? null : v -> {
            // Tapping the selected row again clears the selection. Tapping another row moves the
            // selection there.
            selected = selected == filter ? null : filter;
            listener.onSelect(selected);
            // Every row is rebound, so the previously selected row loses its check mark.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }
}
