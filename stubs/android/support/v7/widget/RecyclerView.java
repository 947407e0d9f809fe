/*
 * Stand-in for the support library's RecyclerView: a scrolling grid of the adapter's item views,
 * handed on to the platform's GridView, in the layout manager's columns, each item padded by the
 * decorations' offsets.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerView extends GridView {

    public abstract static class Adapter {
        public abstract int getItemCount();

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        final int columns;

        LayoutManager(int columns) {
            this.columns = columns;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        }
    }

    private final ArrayList<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
    private final HashMap<View, ViewHolder> holders = new HashMap<View, ViewHolder>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** All items here have the same size already; the hint changes nothing. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        setNumColumns(layoutManager.columns);
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
    }

    public void setAdapter(final Adapter adapter) {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // onCreateViewHolder always gets view type 0; this Adapter has no getItemViewType,
                // unlike the library's.
                ViewHolder holder = convertView == null ? null : holders.get(convertView);
                if (holder == null) {
                    holder = adapter.onCreateViewHolder(RecyclerView.this, 0);
                    holders.put(holder.itemView, holder);
                }
                holder.position = position;
                Rect offsets = new Rect();
                Rect decorationOffsets = new Rect();
                for (ItemDecoration decoration : decorations) {
                    decorationOffsets.setEmpty();
                    decoration.getItemOffsets(decorationOffsets, holder.itemView, RecyclerView.this);
                    offsets.left += decorationOffsets.left;
                    offsets.top += decorationOffsets.top;
                    offsets.right += decorationOffsets.right;
                    offsets.bottom += decorationOffsets.bottom;
                }
                // Decoration offsets become the item view's padding, replacing any padding it had.
                // The library instead insets the item's bounds and leaves its padding alone.
                holder.itemView.setPadding(offsets.left, offsets.top, offsets.right, offsets.bottom);
                adapter.onBindViewHolder(holder, position);
                return holder.itemView;
            }
        });
    }
}
