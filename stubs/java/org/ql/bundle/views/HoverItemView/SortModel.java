// Stand-in for the private org.ql.bundle library: a list entry that PinyinComparator can sort by its letter.
package org.ql.bundle.views.HoverItemView;

public interface SortModel {
    /** "A".."Z", or "#" for anything else. */
    String getSortLetters();
}
