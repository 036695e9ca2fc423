/*
 * Maps between section indexes and flat list positions. It takes the section names and each
 * section's item count in list order; section i starts at the sum of the counts before it.
 */
package com.mitara.clock.pickcity;

import android.widget.SectionIndexer;

import java.util.Arrays;

public class CountedSectionIndexer implements SectionIndexer {
    private final String[] sectionNames;
    private final int[] positions;
    private final int totalCount;

    public CountedSectionIndexer(String[] names, int[] counts) {
        if (names == null || counts == null) {
            throw new NullPointerException();
        }

        if (names.length != counts.length) {
            throw new IllegalArgumentException("The sections and counts arrays must have the same length");
        }

        // The caller's names array is kept and changed in place: nulls become "" and other names
        // are trimmed.
        sectionNames = names;
        positions = new int[counts.length];
        int offset = 0;
        for (int i = 0; i < counts.length; i++) {
            if (sectionNames[i] == null) {
                sectionNames[i] = "";
            } else {
                sectionNames[i] = sectionNames[i].trim();
            }
            // Example: counts {2,3,1} give positions {0,2,5} and totalCount 6.
            positions[i] = offset;
            offset += counts[i];
        }
        totalCount = offset;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Out-of-range indexes, including names.length, give -1; PinnedSectionAdapter uses this to
        // detect the last section.
        if (sectionIndex >= 0 && sectionIndex < sectionNames.length) {
            return positions[sectionIndex];
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= totalCount) {
            return -1;
        }
        // An exact hit is the first item of a section. Otherwise binarySearch returns -(insertion
        // point)-1, and -index-2 is the section before that point. Example: position 3 in {0,2,5}
        // inserts at 2, giving -3 and then section 1. With zero counts, several sections share a
        // start, and binarySearch may return any of them.
        int index = Arrays.binarySearch(positions, position);
        if (index < 0) {
            index = -index - 2;
        }
        return index;
    }

    @Override
    public Object[] getSections() {
        return sectionNames;
    }
}
