/*
 * Describes one category by id, title, icon and content id, with a list of integer cat ids and an
 * optional nested Categories of subcategories. getSubCatIds gathers the ids of those direct
 * subcategories.
 */
package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

public class Category {
    private static final String TAG = Container.class.getCanonicalName();

    private String id = "", title = "", icon = "", content_id = "";
    private Categories subcategories;
    private boolean isSubCategory = false;
    private ArrayList<Integer> cat_ids = new ArrayList<>();

    /**
     * Returns the stored list itself, so callers that modify it change this category. It is null
     * only after setCat_ids(null).
     */
    public ArrayList<Integer> getCatIds() {
        return cat_ids;
    }

    public String getContent_id() {
        return content_id == null ? "" : content_id;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    /**
     * The size check goes through getSubcategories, which yields an empty Categories when the
     * field is null, so the loop only runs on a non-null field. Each child's ids are inserted at
     * the front, giving reversed group order: children with [4] then [5, 6] give [5, 6, 4].
     */
    public ArrayList<Integer> getSubCatIds() {
        ArrayList<Integer> catIds = new ArrayList<>();
        if (getSubcategories().size() > 0) {
            for (int i = 0; i < subcategories.size(); i++) {
                catIds.addAll(0,getSubcategory(i).getCatIds());
            }
        }
        return catIds;
    }

    public Categories getSubcategories() {
        return subcategories == null ? new Categories() : subcategories;
    }

    /**
     * Returns null when i is past the end instead of throwing, but needs subcategories to be set.
     */
    public Category getSubcategory(int i) {
        return subcategories.getCategories().size() > i ? subcategories.getCategories().get(i) : null;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public boolean isSubCategory() {
        return isSubCategory;
    }

    public void setCat_ids(ArrayList<Integer> cat_ids) {
        this.cat_ids = cat_ids;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSubCategory(boolean subCategory) {
        isSubCategory = subCategory;
    }

    public void setSubcategories(Categories subcategories) {
        this.subcategories = subcategories;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "Category {" +
                "id=\'" + id + "\", " +
                "contentId=\'" + content_id + "\", " +
                "title=\'" + title + "\", " +
                "icon=\'" + icon + "\"" +
                '}';
    }
}
