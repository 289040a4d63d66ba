package com.galnolix.sugeng.view.widget.discretescrollview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Wraps an adapter so that its items repeat without end in both directions; positions of this
 * adapter map back to the wrapped one with {@link #getRealPosition(int)}.
 */
public class ScrollPickerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Starting at the middle leaves about a billion positions in each direction.
     */
    private static final int ENDLESS_COUNT = Integer.MAX_VALUE;

    private final RecyclerView.Adapter<VH> wrapped;

    /**
     * Built through create.
     */
    private ScrollPickerAdapter(RecyclerView.Adapter<VH> wrapped) {
        this.wrapped = wrapped;
        // Each wrapped item repeats at many positions here, so every change is forwarded as a full
        // refresh.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public static <VH extends RecyclerView.ViewHolder> ScrollPickerAdapter<VH> create(RecyclerView.Adapter<VH> adapter) {
        return new ScrollPickerAdapter<>(adapter);
    }

    private boolean isEndless() {
        // With one item the list does not repeat; with zero it stays empty.
        return wrapped.getItemCount() > 1;
    }

    /** The wrapped adapter's position of the given position of this adapter. */
    public int getRealPosition(int position) {
        int count = wrapped.getItemCount();
        if (count == 0) {
            // This guards the modulo below against a zero count.
            return 0;
        }
        // For example, with 7 items, position 100 maps to 2.
        return position % count;
    }

    /** A position in the middle of the endless range that shows the wrapped adapter's first item. */
    int getStartPosition() {
        if (!isEndless()) {
            return 0;
        }
        int middle = ENDLESS_COUNT / 2;
        // Rounds the middle down to a multiple of the count. For example, with 10 items,
        // 1073741823 becomes 1073741820, which maps to item 0.
        return middle - getRealPosition(middle);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types and holders come from the wrapped adapter unchanged.
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        wrapped.onBindViewHolder(holder, getRealPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(getRealPosition(position));
    }

    @Override
    public int getItemCount() {
        return isEndless() ? ENDLESS_COUNT : wrapped.getItemCount();
    }
}
