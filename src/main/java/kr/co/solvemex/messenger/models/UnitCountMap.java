/*
 * Singleton, built through a holder class, that keeps running totals in a 5000-slot array. Each
 * set adds its count to the previous total, and getLast reads the newest total. When the array is
 * full, the last total moves to slot 0 and filling resumes at slot 1.
 */
package kr.co.solvemex.messenger.models;

import java.util.HashMap;

public class UnitCountMap {
    private static class InnerInstanceClazz {
        private final static UnitCountMap instance = new UnitCountMap();
    }

    public static UnitCountMap getInstance() {
        return InnerInstanceClazz.instance;
    }

    private HashMap<Long, Integer> countByUnit;
    private final int  MAX = 5000;
    private int[] counts;
    private int index;

    /**
     * Returns 0 before any set; after set(3) and then set(4) it returns 7.
     */
    public int getLast() {
        return index <= 0 ? counts[0] : counts[index-1];
    }

    public void set(int newCount) {

        if (index == MAX) {
            counts[0] = counts[MAX - 1];
            index = 1;
        }

        if (index == 0) {
            counts[index] = newCount;
        } else {
            counts[index] = counts[index - 1] + newCount;
        }

        ++index;
    }

    private UnitCountMap() {
        counts = new int[MAX];
        index = 0;
    }
}
