/*
 * Orders version strings by splitting each one on runs of characters that are not letters or
 * digits, then comparing the pieces left to right. Two pieces are compared by their numeric value
 * first and by String.compareTo when those values are equal. When one version is a prefix of the
 * other, the shorter version sorts first.
 */
package com.huawei.mediawork.core.update;

import com.huawei.mediawork.lib.tools.Utils;

import java.util.Comparator;

public class VersionStringComparator implements Comparator<String> {

    @Override
    public int compare(String lhs, String rhs) {
        int result = 0;
        // A null version sorts before any non-null one, and two nulls are equal.
        if (lhs == null && rhs == null) {
            return 0;
        }

        if (lhs == null) {
            return -1;
        }

        if (rhs == null) {
            return 1;
        }

        String[] v1Nums = lhs.split("[^a-zA-Z0-9]+");
        String[] v2Nums = rhs.split("[^a-zA-Z0-9]+");
        int cmpNum = Math.min(v1Nums.length, v2Nums.length);
        // The loop runs to cmpNum inclusive so that one extra step can tell which array ran out:
        // "1.2" against "1.2.3" gives 2 and 3 pieces, and at i = 2 only v1Nums is exhausted, so
        // the result is -1.
        for (int i = 0; i <= cmpNum; ++i) {
            if (i == v1Nums.length) {
                if (i == v2Nums.length) {
                    break;
                } else {
                    return -1;
                }
            } else if (i == v2Nums.length) {
                return 1;
            } else {
                // A piece that makes Utils.parseInt throw counts as Integer.MAX_VALUE, so it sorts
                // after any piece that parses.
                int num1 = Integer.MAX_VALUE;
                int num2 = Integer.MAX_VALUE;
                try {
                    num1 = Utils.parseInt(v1Nums[i]);
                } catch (Exception e) {
                    num1 = Integer.MAX_VALUE;
                }

                try {
                    num2 = Utils.parseInt(v2Nums[i]);
                } catch (Exception e) {
                    num2 = Integer.MAX_VALUE;
                }

                if (num1 != num2) {
                    return num1 - num2;
                }

                // This compares pieces with the same numeric value, including two pieces that both
                // failed to parse: "beta" against "alpha" both become MAX_VALUE and are then
                // ordered as strings, so the result is positive.
                int cmp = v1Nums[i].compareTo(v2Nums[i]);
                if (cmp != 0) {
                    return cmp;
                }
            }
        }

        return result;
    }

}
