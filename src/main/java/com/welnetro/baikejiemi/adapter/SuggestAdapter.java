/*
 * Feeds a filterable list from its own suggestions list rather than the ArrayAdapter's internal
 * items, overriding getCount and getItem to read that list. Each filter run replaces the list and
 * returns it in the results. publishResults then refreshes the attached view when there are
 * entries and invalidates it when there are none. Rows use the itemview_suggest_list_item layout
 * with tvSuggestItem as their text view.
 */
package com.welnetro.baikejiemi.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.gson.Gson;
import com.welnetro.baikejiemi.R;

import java.util.Arrays;
import java.util.List;

public class SuggestAdapter extends ArrayAdapter implements Filterable{
    /**
     * Null until the first filter run, so getCount reports 0 and no rows show before any
     * filtering.
     */
    private List<String> suggestions;
    private Gson gson = new Gson();
    @Override
    public int getCount() {
        return suggestions == null ? 0 : suggestions.size();
    }

    public String getSuggestion(int position) {
        return suggestions == null ? "" : suggestions.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getSuggestion(i);
    }

    public SuggestAdapter(Context context) {
        super(context, R.layout.itemview_suggest_list_item, R.id.tvSuggestItem);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Fixed sample suggestions, independent of the typed text
                suggestions = Arrays.asList("aa", "bb", "cc");

                if (suggestions == null || suggestions.isEmpty()) {
                    filterResults.values = null;
                    filterResults.count = 0;
                } else {
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
