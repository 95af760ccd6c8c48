/*
 * Orders Content items with higher isLiked values first. Ties are ordered by position ascending
 * when the type is "POS ASC", and otherwise by case-insensitive title.
 */
package com.ixlelio.wsutils.objects.comparators;

import com.ixlelio.wsutils.objects.Content;

import java.util.Comparator;

public class ContentComparator implements Comparator {

    private static final String TAG = ContentComparator.class.getName();
    private String mType;

    public ContentComparator(String type) {
        mType = type;
    }

    private int resolveType(Content content1, Content content2) {
        int comparison = Double.compare(content2.isLiked(), content1.isLiked());
        if (comparison != 0) {
            return comparison;
        }
        // A null type or title throws inside this try and is printed. The pair then compares
        // equal, because comparison is 0 at that point.
        try {
            switch (mType) {
                default:
                    return String.CASE_INSENSITIVE_ORDER.compare(content1.getTitle(), content2.getTitle());
                case "POS ASC":
                    return Integer.compare(content1.getPosition(), content2.getPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return comparison;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // The cast sits outside the try, so non-Content arguments throw ClassCastException.
        return resolveType(((Content) o1), ((Content) o2));
    }
}
