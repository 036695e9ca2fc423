/*
 * Edit-mode contract for an item: enter edit, finish editing, delete; each call gets a title-bar
 * fade flag.
 */
package com.mitara.clock;

public interface EditableItem {
    void enterEdit(boolean fadeTitleBar);

    void editOver(boolean fadeTitleBar);

    boolean delete(boolean fadeTitleBar);
}
