/*
 * Stand-in for the adapter library's base adapter, whose names are obfuscated and which no registry
 * serves. It has only the members that the app calls, written from those calls: a header row,
 * load-more, item clicks and a scale-in animation.
 */
package com.chad.library.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.List;

public abstract class a_2<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Asks for the next page. */
    public interface c_2 {
        void a();
    }

    /** Item click; i is the index into the data list, not the adapter position. */
    public interface a_3 {
        void a(View view, int i);
    }

    private static final int TYPE_HEADER = 1;

    private final int layoutId;
    private final List<T> data;
    private View header;
    private c_2 loadMoreListener;
    private a_3 clickListener;
    private int pageSize;
    private boolean loadMoreEnabled;
    private boolean hasNext = true;
    private boolean loading;
    private boolean animate;
    /** Highest data index that has been scaled in; each row animates only the first time. */
    private int lastAnimated = -1;

    protected a_2(int layoutId, List<T> data) {
        this.layoutId = layoutId;
        this.data = data;
    }

    /** Fills one data row. */
    protected abstract void convert(View row, T item, int i);

    public void a(c_2 listener) {
        loadMoreListener = listener;
    }

    public void a(a_3 listener) {
        clickListener = listener;
    }

    public void a(int pageSize, boolean enable) {
        this.pageSize = pageSize;
        loadMoreEnabled = enable;
    }

    /** Ends the current load; hasNext allows or stops further load-more. */
    public void b(boolean hasNext) {
        this.hasNext = hasNext;
        loading = false;
        notifyDataSetChanged();
    }

    /** Turns on the item animation. Only the scale-in, type 2, is asked for. */
    public void b(int type) {
        // The type argument is ignored here and a scale-in is always used, whereas the library
        // chooses the animation by type.
        animate = true;
    }

    public void b(View header) {
        this.header = header;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return header == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // No load-more footer row is counted in this stub, unlike the library, which adds one
        // while load-more is enabled.
        return headerCount() + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(header) {
            };
        }
        View row = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row) {
        };
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.a(v, holder.getAdapterPosition() - headerCount());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int i = position - headerCount();
        if (i < 0) {
            return;
        }
        convert(holder.itemView, data.get(i), i);
        if (animate && i > lastAnimated) {
            lastAnimated = i;
            holder.itemView.startAnimation(new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        }
        if (i == data.size() - 1 && loadMoreEnabled && hasNext && !loading
                && data.size() >= pageSize && loadMoreListener != null) {
            loading = true;
            loadMoreListener.a();
        }
    }
}
