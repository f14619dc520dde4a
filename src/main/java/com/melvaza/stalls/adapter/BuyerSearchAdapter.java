/*
 * Keeps a private copy of the full item list and a separate list of the items shown. The filter
 * matches against the full copy on a worker thread. Then, on the main thread, it swaps the matches
 * in as the shown list and notifies the drop-down. getCount, getItem and getView read only the
 * shown list, which starts empty, so nothing appears until a filter has run.
 */
package com.melvaza.stalls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Drop-down suggestions for an AutoCompleteTextView. The filter keeps the items whose text
 * (toString) contains the typed text, ignoring case, in their original order and at most
 * maxCount of them; empty text keeps the first maxCount items. Each row is the given layout,
 * whose root must be a TextView.
 */
public class BuyerSearchAdapter<T> extends BaseAdapter implements Filterable {

    private final LayoutInflater mInflater;
    private final int mResource;
    /**
     * Copied in the constructor, so later changes to the caller's list are not seen here.
     */
    private final List<T> mAllItems;
    /**
     * A value of zero or less means nothing ever matches, because the size check stops the loop
     * before the first item.
     */
    private final int mMaxCount;
    /**
     * publishResults replaces this list rather than changing it in place.
     */
    private List<T> mShownItems;
    private Filter mFilter;

    public BuyerSearchAdapter(Context context, int resource, List<T> items, int maxCount) {
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        mAllItems = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        mMaxCount = maxCount;
        mShownItems = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mShownItems.size();
    }

    @Override
    public T getItem(int position) {
        return mShownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a place in the current shown list rather than an
        // item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; the cast fails if the layout's root is not a
        // TextView.
        TextView view = (TextView) (convertView != null ? convertView : mInflater.inflate(mResource, parent, false));
        // Uses the same toString text that the filter matched against, so the row shows exactly
        // what was searched.
        view.setText(String.valueOf(getItem(position)));
        return view;
    }

    @Override
    public Filter getFilter() {
        // One filter per adapter, created on first request and reused for every keystroke.
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Runs on a worker thread; it only reads mAllItems, which never changes.
                    String keyword = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                    List<T> matches = new ArrayList<>();
                    for (T item : mAllItems) {
                        // Checked before each item, so scanning stops as soon as mMaxCount matches
                        // are found. With maxCount 5 and 100 items, the loop ends at the fifth
                        // match.
                        if (matches.size() >= mMaxCount) {
                            break;
                        }
                        if (item != null && item.toString().toLowerCase(Locale.ROOT).contains(keyword)) {
                            matches.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mShownItems = (List<T>) results.values;
                    // With no matches, the adapter reports its data invalidated rather than merely
                    // changed.
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
        return mFilter;
    }
}
