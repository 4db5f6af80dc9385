package org.calnelor.ui.Components;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose item taps go to one OnItemClickListener with the item's position, on
 * every item: the group page's member strip takes taps on tiles its adapter calls not enabled.
 */
public class RecyclerListView extends RecyclerView {
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class Holder extends ViewHolder {
        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /** A holder that keeps the view binding of its item. */
    public static class BindHolder<T extends androidx.viewbinding.ViewBinding> extends ViewHolder {
        public final T binding;

        public BindHolder(@NonNull T binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public abstract static class SelectionAdapter extends Adapter<ViewHolder> {
        public abstract boolean isEnabled(ViewHolder holder);
    }

    /** An adapter of a list with a fast scroll: the item at a scroll fraction and its letter. */
    public abstract static class FastScrollAdapter extends SelectionAdapter {
        public abstract String getLetter(int position);

        public abstract int getPositionForScrollProgress(float progress);
    }

    /** Pressed items show no highlight: no list draws one here, so nothing changes. */
    public void setDisableHighlightState(boolean value) {
    }

    public RecyclerListView(Context context) {
        this(context, null);
    }

    public RecyclerListView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // An item that handles its own taps keeps them; isEnabled only decides the
                // pressed highlight, so the listener hears of taps on every item.
                if (onItemClickListener != null && !view.hasOnClickListeners()) {
                    view.setOnClickListener(v -> {
                        int position = getChildAdapterPosition(v);
                        if (position != NO_POSITION && onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, position);
                        }
                    });
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private View emptyView;
    private int sectionsType;
    private boolean fastScrollVisible;
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter<?> old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        checkIfEmpty();
    }

    /** The view shown instead of the items while the adapter has none. */
    public void setEmptyView(View view) {
        emptyView = view;
        checkIfEmpty();
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setAnimateEmptyView(boolean animate, int emptyViewAnimationType) {
    }

    private void checkIfEmpty() {
        if (emptyView == null) {
            return;
        }
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? INVISIBLE : VISIBLE);
    }

    public void setSectionsType(int type) {
        sectionsType = type;
    }

    public void setFastScrollVisible(boolean value) {
        fastScrollVisible = value;
    }

    /** The fast-scroll handle: its visibility is kept by setFastScrollVisible. */
    public void setFastScrollEnabled() {
    }

    /** Redraws every shown row. */
    public void invalidateViews() {
        for (int a = 0; a < getChildCount(); a++) {
            getChildAt(a).invalidate();
        }
    }
}
