/*
 * Decides, for a string and an int, whether an entry passes.
 */
package com.mitara.clock.view;

public interface ResolveFilter {
    boolean filter(String str, int i);
}
