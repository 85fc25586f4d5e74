package com.altanex.app;

import android.widget.Filter;

/**
 * The filter that SearchAdapter hands out from getFilter. Its filtering is done by
 * SearchAdapter.filterList, so this one keeps every entry.
 */
public class CustomFilter extends Filter {

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        return new FilterResults();
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
    }
}
