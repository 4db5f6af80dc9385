package org.calnelor.ui.Components;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose item taps go to one OnItemClickListener with the item's position; with a
 * SelectionAdapter only the items it calls enabled are tappable.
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

    public abstract static class SelectionAdapter extends Adapter<ViewHolder> {
        public abstract boolean isEnabled(ViewHolder holder);
    }

    public RecyclerListView(Context context) {
        this(context, null);
    }

    public RecyclerListView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                ViewHolder holder = getChildViewHolder(view);
                Adapter<?> adapter = getAdapter();
                boolean enabled = !(adapter instanceof SelectionAdapter) || ((SelectionAdapter) adapter).isEnabled(holder);
                if (onItemClickListener != null && enabled) {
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
}
