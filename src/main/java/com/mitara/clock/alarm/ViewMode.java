/*
 * The two ways the alarms can be shown: as a list or as pages.
 */
package com.mitara.clock.alarm;

enum ViewMode {
    LIST_VIEW,
    VIEW_PAGER
}
