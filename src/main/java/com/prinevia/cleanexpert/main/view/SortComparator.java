/*
 * Orders SortModel items by their section string alone, placing "@" before every other section and
 * "#" after every other section; items with equal sections compare as 0, with no tie-break on the
 * title.
 */
package com.prinevia.cleanexpert.main.view;

import java.util.Comparator;

/**
 * Sort comparator
 */
public class SortComparator implements Comparator {

    public int compareByLabel(SortModel o1, SortModel o2) {
        // "@" sorts first, "#" sorts last
        if (o1.getSection().equals(o2.getSection())) {
            return 0;
        } else if (o1.getSection().equals("@") || o2.getSection().equals("#")) {
            return -1;
        } else if (o1.getSection().equals("#") || o2.getSection().equals("@")) {
            return 1;
        } else {
            // Otherwise plain case-sensitive String order, so "B" comes before "a".
            return o1.getSection().compareTo(o2.getSection());
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByLabel((SortModel) lhs, (SortModel) rhs);
    }
}
