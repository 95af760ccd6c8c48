/*
 * Wraps a list of Category objects, which may hold nested Categories of their own. It can gather
 * the id lists of that second level into one list.
 */
package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

public class Categories {
    private static final String TAG = Vouchers.class.getCanonicalName();

    private ArrayList<Category> categories;

    public Categories() {
        categories = new ArrayList<>();
    }

    public void addCategory(Category category) {
        categories.add(category);
    }

    /**
     * For each category, inserts the cat_ids of each direct subcategory at the front, so later
     * groups come first. For example, subcategory lists [1, 2] then [3] give [3, 1, 2]. Duplicates
     * are kept.
     */
    public ArrayList<Integer> getAllSubcatIds() {
        ArrayList<Integer> catIds = new ArrayList<>();
        if (categories.size() > 0) {
            for (int i = 0; i < categories.size(); i++) {
                Category cat = categories.get(i);
                for (int j = 0; j < cat.getSubcategories().size(); j++) {
                    catIds.addAll(0, cat.getSubcategories().getCategories().get(j).getCatIds());
                }
            }
        }

        return catIds;
    }

    public ArrayList<Category> getCategories() {
        return categories == null ? new ArrayList<Category>() : categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    /**
     * Reads the field directly, so this method and addCategory need a non-null list.
     */
    public int size() {
        return categories.size();
    }

    @Override
    public String toString() {
        return "Categories{" +
                "categories=\'" + categories + "\'" +
                '}';
    }
}
