/*
 * The two display modes of the world clock fragment: the clock list, or one clock per pager page.
 */
package com.mitara.clock.alarm;

public enum WorldViewMode {
    LIST_VIEW,
    VIEW_PAGER
}
