/*
 * Callback for receiving the name of the section that has become current.
 */
package com.mitara.clock.pickcity;

public interface SectionChangeListener {
    void onSectionChanged(String sectionName);
}
