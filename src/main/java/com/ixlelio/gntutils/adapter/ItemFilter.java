package com.ixlelio.gntutils.adapter;

import android.widget.Filter;

import java.util.ArrayList;

/**
 * Filter that asks the adapter for matching items and swaps them in as the shown list.
 */
public final class ItemFilter extends Filter {

	final FilterableAdapter adapter;

	private ItemFilter(FilterableAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	// Used by the adapter; the int argument carries no data
	public ItemFilter(FilterableAdapter adapter, int ignored) {
		this(adapter);
	}

	@Override
	public Filter.FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();
		// Runs on a background thread, so filterData must not touch views; a null constraint
		// is treated as empty.
		final ArrayList<Object> nlist = adapter.filterData(constraint == null ? "" : constraint.toString());
		filterResults.values = nlist;
		filterResults.count = nlist.size();

		return filterResults;
	}

	@Override
	public void publishResults(CharSequence constraint, FilterResults results) {
		// Replaces the shown list without copying; mObjects is left unchanged.
		adapter.mObjectsFiltered = (ArrayList<Object>) results.values;
		adapter.notifyDataSetChanged();
	}
}
