/*
 * Supplies two raw Comparators that cast both arguments to Channel: one orders by name ignoring
 * case, the other newest-first by lastUpdate text.
 */
package com.synerex.iptv.utils;

import com.synerex.iptv.model.entity.Channel;

import java.util.Comparator;

public class SortObject {
    public static class SortByName implements Comparator {
        public int compare(Object a, Object b) {
            // A ClassCastException is thrown if either element is not a Channel.
            Channel s1 = (Channel) a;
            Channel s2 = (Channel) b;
            return s1.getName().compareToIgnoreCase(s2.getName());
        }
    }

    public static class SortByLastOnline  implements Comparator {
        public int compare(Object a, Object b) {
            Channel s1 = (Channel) a;
            Channel s2 = (Channel) b;

            // Descending order of last update
            return s2.getLastUpdate().compareToIgnoreCase(s1.getLastUpdate());
        }
    }
}
