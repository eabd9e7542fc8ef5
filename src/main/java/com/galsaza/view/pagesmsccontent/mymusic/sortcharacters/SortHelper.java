/*
 * Compares two entries first by section letter and then, for equal letters, by the cached pinyin
 * sort key of their names.
 */
package com.galsaza.view.pagesmsccontent.mymusic.sortcharacters;

import java.util.Comparator;

/**
 * Orders letter-sectioned entries: by section letter, with "#" after "Z", then by the spelling
 * of their names.
 */
public class SortHelper implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        // A null letter counts as "#", so it sorts with the other "#" entries.
        String l1 = o1.getSortLatters() == null ? "#" : o1.getSortLatters();
        String l2 = o2.getSortLatters() == null ? "#" : o2.getSortLatters();
        if (!l1.equals(l2)) {
            if ("#".equals(l1)) {
                return 1;
            }
            if ("#".equals(l2)) {
                return -1;
            }
            // Other letters compare as plain strings, so "A" comes before "B".
            return l1.compareTo(l2);
        }
        CharacterSorter sorter = CharacterSorter.getInstance();
        // A name with no spelling gets the key "#", which sorts before lower-case pinyin, so such
        // names come first within their section.
        return sorter.getSortKey(o1.getName()).compareTo(sorter.getSortKey(o2.getName()));
    }
}
