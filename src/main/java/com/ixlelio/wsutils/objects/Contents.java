package com.ixlelio.wsutils.objects;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * List of Content objects that can be sorted by distance and filtered by a Contents.Filter.
 */
public class Contents extends CacheableData
{
	/**
	 * tag for logging
	 */
	static final private String TAG = Contents.class.getName();
	private ArrayList<Content> contents = new ArrayList<>();

	public Contents()
	{
		this.contents = new ArrayList<>();
	}

	public Contents(ArrayList<Content> contents)
	{
		// The passed list is kept by reference, not copied, so later changes by the caller show up
		// here.
		this.contents = contents;
	}

	public void addContent(Content content)
	{
		contents.add(content);
	}

	public ArrayList<Content> getContents()
	{
		return contents;
	}

	public void setContents(ArrayList<Content> contents)
	{
		this.contents = contents;
	}

	/**
	 * Computes each entry's distance to the given point and reorders the list: located entries
	 * nearest first, then all entries without coordinates in their previous order.
	 */
	public void setDistances(double latitude, double longitude)
	{
		ArrayList<Content> keptcontents = new ArrayList<>();
		ArrayList<Content> removedcontents = new ArrayList<>();
		for (int i = 0; i < contents.size(); i++)
		{
			Content content = contents.get(i);
			// An entry at exactly 0/0 counts as having no position; it gets no distance and is
			// moved to the end.
			if ((content.getLatitude() == 0) && (content.getLongitude() == 0))
			{
				removedcontents.add(content);
			}
			else
			{
				content.setDistance(latitude, longitude);
				keptcontents.add(content);
			}
		}
		// Only kept entries are sorted, so entries without a position never take part in the
		// distance comparison.
		Collections.sort(keptcontents, Content.distanceComparator);
		keptcontents.addAll(removedcontents);
		// The field now refers to a new list; references obtained earlier from getContents no
		// longer see the new order.
		contents = keptcontents;
	}

	@Override
	public String toString()
	{
		return new StringBuilder().append("Contents {").append("contents='")
				.append(contents).append("'").
				append(",fingerprint='").append(getFingerprint()).
				append("'").
				append("}").
				toString();
	}

	/**
	 * Diese Klasse ist ein {@link Filter}, mit welchem die Suche innerhalb der
	 * Contents eingegrenzt wird. Diese ermöglicht eine vordefinierte Suche
	 * anhand von Kategorien und Zeitangabe.
	 */
	public static class Filter
	{

		public static class DateItem
		{

			/**
			 * Defaults to the current date and time when the item is created; the filter ignores
			 * it until enabled is set.
			 */
			private Calendar date = Calendar.getInstance();
			private boolean enabled = false;

			public DateItem()
			{

			}

			public Calendar getDate()
			{
				return date;
			}

			public boolean isEnabled()
			{
				return enabled;
			}

			public void setDate(Calendar date)
			{
				this.date = date;
			}

			public void setDay(int year, int month, int day)
			{
				date.set(Calendar.YEAR, year);
				// Calendar.MONTH counts from 0, so January is 0 and December is 11.
				date.set(Calendar.MONTH, month);
				date.set(Calendar.DAY_OF_MONTH, day);
			}

			public void setEnabled(boolean enabled)
			{
				this.enabled = enabled;
			}

			public void setTime(int hour, int minute)
			{
				date.set(Calendar.HOUR_OF_DAY, hour);
				date.set(Calendar.MINUTE, minute);
			}
		}

		private DateItem filterDate;
		private ArrayList<Group> catGroups;

		/**
		 * Erstellt einen Contents.Filter, mit welchem Inhalte nach Kategorien
		 * ({@link Group}) und Datum gefiltert werden können. Anschließend kann
		 * der Filter auf ein {@link Contents} Objekt angewendet werden, wobei
		 * alle nicht zutreffenden Inhalte ausgefiltert werden.
		 */
		public Filter()
		{
			filterDate = new DateItem();
			catGroups = new ArrayList<>();
		}

		public void addCatGroup(String title, ArrayList<Contents.Filter.Item> filterItems)
		{
			Group g = new Group(title);
			g.setCatFilters(filterItems);
			catGroups.add(g);
		}

		/**
		 * Filtert eine Liste von {@link Contents}, anhand des Filters und gibt
		 * ein gefiltertes Array zurück.
		 * <p>
		 *
		 * @param contentsList
		 * Beliebige Liste von Contents die gefiltert werden sollen.
		 * @return Liste von gefilterten Contents.
		 */
		public Contents filterContent(Contents contentsList)
		{
			// Time filtering runs first, then category filtering on its result; both steps return
			// their input unchanged when they are inactive.
			ArrayList<Integer> enabledCatIds = getEnabledCatIds();
			contentsList = filterContentByTime(contentsList, filterDate);
			contentsList = filterContentByCategories(contentsList, enabledCatIds);
			return contentsList;
		}

		/**
		 * Filtert eine Liste von Contents nach einer Liste von Kategorien Ids.
		 * <p>
		 *
		 * @param contentsList
		 * Liste von Content.
		 * @param enabledCatIds
		 * Liste von Kategorien Ids.
		 * @return Liste von gefilterten Content.
		 */
		public Contents filterContentByCategories(Contents contentsList,
				ArrayList<Integer> enabledCatIds)
		{
			// With no enabled categories, the list passes through unchanged instead of becoming
			// empty.
			if (enabledCatIds.size() > 0)
			{
				Contents filteredList = new Contents();
				if (contentsList != null)
				{
					for (int i = 0; i < contentsList.getContents().size(); i++)
					{
						Content content = contentsList.getContents().get(i);
						ArrayList<Integer> contentCatIds = content.getCategoryIds();
						if (enabledCatIds.size() > 0)
						{
							// An entry is kept if it shares at least one category id with the
							// enabled ones, for example enabled [2, 5] and entry [5, 9].
							if (!Collections.disjoint(contentCatIds, enabledCatIds))
							{
								filteredList.addContent(content);
							}
						}
					}
				}
				return filteredList;
			}
			return contentsList;
		}

		/**
		 * Filtert Contents, welche zum Datum des Filters nicht geöffnet sind.
		 * <p>
		 *
		 * @param contentsList
		 * Liste vom Content.
		 * @param filterDate
		 * Datum und Zeitfilter.
		 * @return Liste von Content.
		 */
		public Contents filterContentByTime(Contents contentsList,
				DateItem filterDate)
		{
			// The time filter applies only when the date item exists, has a date and is enabled;
			// otherwise the input is returned as it is.
			if ((filterDate != null) && (filterDate.getDate() != null) && (filterDate.isEnabled()))
			{
				Contents filteredList = new Contents();
				// Unlike the category step, this loop has no null check on contentsList, so a null
				// list must not reach an enabled time filter.
				for (int i = 0; i < contentsList.getContents().size(); i++)
				{
					Content content = contentsList.getContents().get(i);
					if (content.isOpened(filterDate.getDate()))
					{
						filteredList.addContent(content);
					}
				}
				return filteredList;
			}
			return contentsList;
		}

		/**
		 * Liefert die Kategoriegruppen.
		 * <p>
		 *
		 * @return {@link ArrayList}
		 */
		public ArrayList<Contents.Filter.Group> getCatGroups()
		{
			return catGroups;
		}

		/**
		 * Liefert die Liste der IDs der aktiven Kategorien.
		 * <p>
		 *
		 * @return {@link ArrayList}<{@link Integer}> Liste der aktiven
		 * Kategorien Ids.
		 */
		public ArrayList<Integer> getEnabledCatIds()
		{
			ArrayList<Integer> catIdList = new ArrayList<>();
			for (int i = 0; i < catGroups.size(); i++)
			{
				ArrayList<Contents.Filter.Item> catFilters = catGroups.get(i).getCatFilters();
				for (int j = 0; j < catFilters.size(); j++)
				{
					Contents.Filter.Item item = catFilters.get(j);
					// Ids are collected in group order; an id enabled in two groups appears twice.
					if (Contents.Filter.Item.isEnabledOf(item))
					{
						catIdList.add(Contents.Filter.Item.getCatIdOf(item));
					}
				}
			}
			return catIdList;
		}

		/**
		 * Liefert die Date-Info des Filters.
		 * <p>
		 *
		 * @return {@link DateItem}
		 */
		public DateItem getFilterDateItem()
		{
			return filterDate;
		}

		public ArrayList<Contents.Filter.Item> getSectionedList()
		{
			ArrayList<Contents.Filter.Item> out = new ArrayList<>();
			for (int i = 0; i < catGroups.size(); i++)
			{
				Group g = catGroups.get(i);
				// Each group is turned into a header entry with category id 0 that is always
				// disabled, placed before the group's own items.
				out.add(new Item(g.getTitle(), 0, false));
				ArrayList<Item> filters = g.getCatFilters();
				for (int j = 0; j < filters.size(); j++)
				{
					out.add(filters.get(j));
				}
			}
			return out;
		}

		/**
		 * Setzt den Filter auf Default-Werte zurück.
		 */
		public void resetFilter()
		{
			for (int i = 0; i < catGroups.size(); i++)
			{
				ArrayList<Contents.Filter.Item> catFilters = catGroups.get(i).getCatFilters();
				for (int j = 0; j < catFilters.size(); j++)
				{
					catFilters.get(j).disable();
				}
			}
			// Resetting gives the date the current time and disables it again, so the next enabled
			// filter starts from now.
			filterDate.setDate(Calendar.getInstance());
			filterDate.setEnabled(false);
		}

		public void setCatFilterItemState(Contents.Filter.Item item, boolean state)
		{
			Contents.Filter.Item.setEnabledOf(item, state);
		}

		public void setFilterDate(Calendar date)
		{
			// Only the date is replaced; the enabled flag stays as it was.
			filterDate.setDate(date);
		}

		public static class Group
		{

			private String title = "";
			private ArrayList<Contents.Filter.Item> catFilters = new ArrayList<>();

			public Group(String title)
			{
				this.title = title;
			}

			public void addCatFilterItem(String title, int catId, boolean enabled)
			{
				Contents.Filter.Item item = new Contents.Filter.Item(title, catId, enabled);
				catFilters.add(item);
			}

			public ArrayList<Item> getCatFilters()
			{
				return catFilters;
			}

			public String getTitle()
			{
				return title;
			}

			public void setCatFilters(ArrayList<Item> catFilters)
			{
				// The list is stored by reference, so items enabled or disabled later also change
				// the caller's list.
				this.catFilters = catFilters;
			}

			public void setTitle(String title)
			{
				this.title = title;
			}

		}

		public static class Item
		{

			public static int getCatIdOf(Item item)
			{
				return item.catId;
			}

			public static boolean isEnabledOf(Item item)
			{
				return item.enabled;
			}

			public static void setEnabledOf(Item item, boolean enabled)
			{
				item.enabled = enabled;
			}

			private int catId;
			private String title;

			private boolean enabled;

			public Item(String title, int catId, boolean enabled)
			{
				this.title = title;
				this.catId = catId;
				this.enabled = enabled;
			}

			public void disable()
			{
				enabled = false;
			}

			public void enable()
			{
				enabled = true;
			}

			public int getCatId()
			{
				return catId;
			}

			public String getTitle()
			{
				return title;
			}

			public boolean isEnabled()
			{
				return enabled;
			}

		}
	}
}
