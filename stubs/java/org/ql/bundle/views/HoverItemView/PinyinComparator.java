// Stand-in for the private org.ql.bundle library: orders entries by their sort letter, A to Z, with "#" last.
package org.ql.bundle.views.HoverItemView;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        String a = o1.getSortLetters();
        String b = o2.getSortLetters();
        boolean aHash = "#".equals(a);
        boolean bHash = "#".equals(b);
        if (aHash || bHash) {
            return aHash == bHash ? 0 : aHash ? 1 : -1;
        }
        return a.compareTo(b);
    }
}
