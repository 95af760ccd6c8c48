/*
 * Backs a RecyclerView with two lists: mObjects holds every item and mObjectsFiltered holds those
 * shown. ItemFilter replaces the shown list with the subclass's filterData result and then
 * refreshes the view. Add, remove and set change both lists and send the matching item
 * notification, while counts, lookups and binding read only the shown list. When mHasHeader is
 * true, the count includes an extra row at position 0 with its own view type. The static helpers
 * set or clear a row's top margin near the top of a list that has a header.
 */
package com.ixlelio.gntutils.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlelio.gntutils.DefaultSettings;

import recycler.BaseViewHolder;

import java.util.ArrayList;

public abstract class FilterableAdapter extends RecyclerView.Adapter implements Filterable {

	private static final String TAG = "com.ixlelio.gntutils.adapter.f";

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	protected ArrayList<Object> mObjects = new ArrayList<>();
	/**
	 * The shown list; positions passed to remove refer to it.
	 */
	public ArrayList<Object> mObjectsFiltered = new ArrayList<>();

	/**
	 * Created once per adapter, so getFilter returns the same filter each time.
	 */
	private Filter mFilter = new ItemFilter(this, 0);

	protected AdapterClickListener mItemClickListener;
	protected ItemLongClickListener mItemLongClickListener;
	public Boolean mHasHeader = false;


	@Override
	public int getItemViewType(int position) {
		if (mHasHeader && position == 0)
			return TYPE_HEADER;

		return TYPE_ITEM;
	}

	@Override
	public int getItemCount() {
		// A header still counts as one row when the shown list is null.
		if (mObjectsFiltered == null)
			return mHasHeader ? 1 : 0;

		return mHasHeader ? mObjectsFiltered.size() + 1 : mObjectsFiltered.size();
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	/**
	 * Returns the shown items for a search string, and a null constraint arrives as an empty
	 * string. The result must not be null, since its size is read.
	 */
	public abstract ArrayList<Object> filterData(String strInsert);

	/**
	 * Ignores an object already in the full list, unlike add(Object), which appends duplicates.
	 */
	public void add(int index, Object object) {

		if (mObjects.contains(object))
			return;

		// Clamped so a filtered-down list still accepts the item: index 8 with 3 shown items
		// inserts it at shown position 3.
		int filteredIndex = Math.min(index, mObjectsFiltered.size());
		mObjects.add(index, object);
		mObjectsFiltered.add(filteredIndex, object);

		notifyItemInserted(filteredIndex);
	}

	public void add(Object object) {
		mObjects.add(mObjects.size(), object);
		mObjectsFiltered.add(mObjectsFiltered.size(), object);

		// Reports the new item's adapter position, counting the header row when present.
		notifyItemInserted(mHasHeader ? mObjectsFiltered.size() : mObjectsFiltered.size() - 1);
	}

	public boolean contains(Object object) {
		return mObjectsFiltered.contains(object);
	}

	public Object get(int index) {
		return mObjectsFiltered.get(index);
	}

	public ArrayList<Object> getAll() {
		return mObjectsFiltered;
	}

	public int indexOf(Object object) {
		return mObjectsFiltered.contains(object) ? mObjectsFiltered.indexOf(object) : -1;
	}

	public void addAll(ArrayList<?> newObjects) {

		if (newObjects != null) {
			for (Object object : newObjects) {
				add(object);
			}
		}
	}

	public void clear() {

		int index = 0;
		// Removes shown items from the last index of the full list down to 0. With 5 items,
		// positions 4 to 0 are tried, and remove ignores any past the shown list's end. With an
		// empty list, remove(0) is tried once.
		int counter = mObjects.size() > 0 ? mObjects.size() - 1 : 0;

		while (counter >= index) {
			remove(counter);
			counter--;
		}
		// Items hidden by a filter are not at a shown position.
		mObjects.clear();
	}

	public void remove(int position) {

		// Removes the shown item at position from both lists. Out-of-range positions are ignored
		// silently.
		try {
			mObjects.remove(mObjectsFiltered.remove(position));
			notifyItemRemoved(position);
		} catch (Exception e) {
		}
	}

	/**
	 * On an empty list the object is appended instead of replaced, so index is ignored for that
	 * list.
	 */
	public void set(int index, Object object, boolean refreshAdapter) {
		if (mObjects.size() == 0)
			mObjects.add(object);
		else
			mObjects.set(index, object);

		if (mObjectsFiltered.size() == 0)
			mObjectsFiltered.add(object);
		else
			mObjectsFiltered.set(index, object);

		if (refreshAdapter)
			notifyItemChanged(index);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Every holder the subclass creates must be a BaseViewHolder, or binding throws
		// ClassCastException.
		onBindViewHolder((BaseViewHolder) holder, position);
	}

	public void onBindViewHolder(BaseViewHolder holder, int position) {
		holder.onBindViewHolder(mObjectsFiltered.get(position), position);
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		// Subclasses recycle through the BaseViewHolder overload, as with binding.
		onViewRecycled((BaseViewHolder) holder);
	}

	public void onViewRecycled(BaseViewHolder holder) {
		super.onViewRecycled(holder);
	}

	public void setOnItemClickListener(AdapterClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	public void setOnItemLongClickListener(ItemLongClickListener mItemLongClickListener) {
	}

	/**
	 * Applies the given top margin to rows before position size and clears it from later rows;
	 * without a header the view is left unchanged.
	 */
	public static void setMargin(Activity activity, View view, boolean hasHeader, int position, int margin, int size) {

		if (!hasHeader)
			return;

		if (position < size)
			setTopMargin(view, margin);
		else
			removeTopMargin(view);
	}


	/**
	 * Same rule, with the margin read from the shared settings for this activity.
	 */
	public static void setMargin(Activity activity, View view, boolean hasHeader, int position, int size) {

		if (!hasHeader)
			return;

		if (position < size)
			setTopMargin(view, activity);
		else
			removeTopMargin(view);
	}

	public static void setMargin(Activity activity, View view, boolean hasHeader, int position, int size, boolean hasFooter) {

		if (!hasHeader)
			return;

		if (position < size)
			setTopMargin(view, activity, hasFooter);
		else
			removeTopMargin(view);
	}

	/**
	 * Reads the margin from the shared settings, passing whether a footer is included; a null
	 * activity leaves the view unchanged.
	 */
	private static void setTopMargin(View mItemView, Activity activity, boolean includeFooter) {

		if (activity == null)
			return;

		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mItemView.getLayoutParams();
		params.topMargin = DefaultSettings.getInstance().getTopMargin(activity, includeFooter);

		mItemView.setLayoutParams(params);
	}

	private static void setTopMargin(View mItemView, int top) {

		if (mItemView == null)
			return;

		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mItemView.getLayoutParams();
		params.topMargin = top;

		mItemView.setLayoutParams(params);
	}

	public static void setTopMargin(View mItemView, Activity activity) {

		if (activity == null)
			return;

		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mItemView.getLayoutParams();
		params.topMargin = DefaultSettings.getInstance().getTopMargin(activity);

		mItemView.setLayoutParams(params);
	}

	public static void removeTopMargin(View view) {
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
		params.topMargin = 0;

		view.setLayoutParams(params);
	}
}
