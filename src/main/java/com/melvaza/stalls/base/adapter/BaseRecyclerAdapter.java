package com.melvaza.stalls.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvaza.stalls.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base. Subclasses create and bind the rows of their items; this class keeps the
 * items, reports item clicks and long clicks, and in footer mode adds a load-state row after the
 * items (before them in reverse mode, where more data loads at the top).
 * <p>
 * Positions handed to subclasses and listeners are indexes into the item list. The footer row
 * is only in the list while its state shows something, so with state 5 (hidden) getItemCount()
 * equals getCount().
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Constructor modes. Only these two are used: no adapter here has a header row.
     */
    public static final int NEITHER = 0;
    public static final int ONLY_FOOTER = 2;

    /**
     * Footer states passed to setState.
     */
    public static final int STATE_NO_MORE = 1;
    public static final int STATE_LOAD_MORE = 2;
    public static final int STATE_HIDE = 5;
    public static final int STATE_LOADING = 8;

    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_FOOTER = -2;

    protected List<T> mItems;

    protected Context mContext;

    protected LayoutInflater mInflater;

    private final int mMode;

    private int mState = STATE_HIDE;

    private boolean mIsReverse = false;

    private OnItemClickListener mOnItemClickListener;

    private OnItemLongClickListener mOnItemLongClickListener;

    public BaseRecyclerAdapter(Context context, int mode) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mMode = mode;
        mItems = new ArrayList<>();
    }

    protected abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int type);

    protected abstract void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            return new FooterViewHolder(mInflater.inflate(R.layout.list_footer_view, parent, false));
        }
        final RecyclerView.ViewHolder holder = onCreateDefaultViewHolder(parent, viewType);
        // The holder is kept in the row's tag, so a row view leads back to its holder (used by
        // OnLongClickListener and by drag handling in the product editor).
        holder.itemView.setTag(holder);
        // The position is read at click time, so rows moved since binding report where they are
        // now. Subclasses that set their own listeners on itemView replace these.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(getItemIndex(position), holder.getItemId());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(int position, long itemId, View v) {
                if (mOnItemLongClickListener == null) {
                    return false;
                }
                mOnItemLongClickListener.onLongClick(position, itemId, v);
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).bind(mState);
            return;
        }
        int index = getItemIndex(position);
        onBindDefaultViewHolder(holder, mItems.get(index), index);
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterShown() && position == getFooterPosition()) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_NORMAL;
    }

    /**
     * Rows in the list, footer included.
     */
    @Override
    public int getItemCount() {
        return mItems.size() + (isFooterShown() ? 1 : 0);
    }

    /**
     * Number of items, without the footer.
     */
    public int getCount() {
        return mItems.size();
    }

    /**
     * Returns null for an index outside the list (callers look up the neighbours of the first and
     * last item this way).
     */
    public T getItem(int position) {
        if (position < 0 || position >= mItems.size()) {
            return null;
        }
        return mItems.get(position);
    }

    public List<T> getItems() {
        return mItems;
    }

    /**
     * There is no header row, so this is always null.
     */
    public View getHeaderView() {
        return null;
    }

    /**
     * Replaces all items; a null list leaves the adapter empty.
     */
    public void resetItem(List<T> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = getAdapterPosition(mItems.size());
        mItems.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void addItem(T item) {
        mItems.add(item);
        notifyItemInserted(getAdapterPosition(mItems.size() - 1));
    }

    public void addItem(int position, T item) {
        mItems.add(position, item);
        notifyItemInserted(getAdapterPosition(position));
    }

    /**
     * An index outside the list (e.g. RecyclerView.NO_POSITION) is ignored.
     */
    public void removeItem(int position) {
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        mItems.remove(position);
        notifyItemRemoved(getAdapterPosition(position));
    }

    /**
     * Removes the first item equal to the given one, if any. This does not go through
     * removeItem(int), so subclasses overriding that are not re-entered.
     */
    public void removeItem(T item) {
        int position = mItems.indexOf(item);
        if (position < 0) {
            return;
        }
        mItems.remove(position);
        notifyItemRemoved(getAdapterPosition(position));
    }

    /**
     * An index outside the list is ignored.
     */
    public void replaceItem(int position, T item) {
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        mItems.set(position, item);
        notifyItemChanged(getAdapterPosition(position));
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * In reverse mode more data loads at the top of the list, so the footer row moves there.
     */
    public void setIsReverse(boolean isReverse) {
        if (mIsReverse == isReverse) {
            return;
        }
        mIsReverse = isReverse;
        notifyDataSetChanged();
    }

    /**
     * Sets the footer state: 1 no more data, 2 more can be loaded, 5 hidden, 8 loading. Other
     * values hide the footer. Adding or removing the footer row is always announced to the list;
     * isUpdate only decides whether a footer that stays is redrawn now or at its next binding.
     * Adapters without footer mode keep the value and show nothing.
     */
    public void setState(int state, boolean isUpdate) {
        boolean wasShown = isFooterShown();
        mState = state;
        if (!hasFooter()) {
            return;
        }
        boolean shown = isFooterShown();
        if (wasShown && !shown) {
            notifyItemRemoved(getFooterPosition());
        } else if (!wasShown && shown) {
            notifyItemInserted(getFooterPosition());
        } else if (shown && isUpdate) {
            notifyItemChanged(getFooterPosition());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    private boolean hasFooter() {
        return (mMode & ONLY_FOOTER) != 0;
    }

    private boolean isFooterShown() {
        return hasFooter() && FooterViewHolder.getStateText(mState) != null;
    }

    /**
     * Footer row position: first in reverse mode, otherwise after the last item.
     */
    private int getFooterPosition() {
        return mIsReverse ? 0 : mItems.size();
    }

    /**
     * Item index of a list position: only a footer shown at the top shifts the items.
     */
    int getItemIndex(int adapterPosition) {
        return isFooterShown() && mIsReverse ? adapterPosition - 1 : adapterPosition;
    }

    private int getAdapterPosition(int itemIndex) {
        return isFooterShown() && mIsReverse ? itemIndex + 1 : itemIndex;
    }

    /**
     * The load-state row: a spinner while loading and a line of text.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        private final ProgressBar progressBar;
        private final TextView stateTxt;

        FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_footer);
            stateTxt = itemView.findViewById(R.id.txt_footer_state);
        }

        void bind(int state) {
            progressBar.setVisibility(state == STATE_LOAD_MORE || state == STATE_LOADING ? View.VISIBLE : View.GONE);
            stateTxt.setText(getStateText(state));
        }

        /**
         * Text of a state, or null for a state that hides the footer.
         */
        static String getStateText(int state) {
            switch (state) {
                case STATE_NO_MORE:
                    return "没有更多数据了";
                case STATE_LOAD_MORE:
                    return "加载更多…";
                case STATE_LOADING:
                    return "正在加载…";
                default:
                    return null;
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, long itemId);
    }

    public interface OnItemLongClickListener {
        void onLongClick(int position, long itemId, View view);
    }

    /**
     * A long-click listener for a row view that reports the row's item index and id. The row
     * view must carry its ViewHolder as tag, which this adapter sets on every item row.
     */
    public static abstract class OnLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            if (!(v.getTag() instanceof RecyclerView.ViewHolder)) {
                return false;
            }
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            if (holder.getBindingAdapter() instanceof BaseRecyclerAdapter) {
                position = ((BaseRecyclerAdapter<?>) holder.getBindingAdapter()).getItemIndex(position);
            }
            return onLongClick(position, holder.getItemId(), v);
        }

        public abstract boolean onLongClick(int position, long itemId, View v);
    }
}
