// Stands in for org.teleal.cling.support.model.SortCriterion of the Cling UPnP support library:
// one property a Browse sorts by, "+dc:title" or "-dc:title".
package org.teleal.cling.support.model;

public class SortCriterion {

    private final boolean ascending;

    private final String propertyName;

    public SortCriterion(boolean ascending, String propertyName) {
        this.ascending = ascending;
        this.propertyName = propertyName;
    }

    public static String toString(SortCriterion[] criteria) {
        StringBuilder sb = new StringBuilder();
        if (criteria != null) {
            for (SortCriterion c : criteria) {
                if (c != null) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return (ascending ? "+" : "-") + propertyName;
    }
}
