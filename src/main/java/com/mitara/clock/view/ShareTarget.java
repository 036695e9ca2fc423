/*
 * Holds one or more candidate components for a share destination and returns the one at
 * selectedIndex. Both constructors start selectedIndex at -1, so getComponent returns null until
 * an index is chosen.
 */
package com.mitara.clock.view;

import android.content.ComponentName;

public class ShareTarget {
    private ComponentName[] components;
    final ShareHelper owner;
    private int selectedIndex;

    public ShareTarget(final ShareHelper owner, final ComponentName component) {
        this.owner = owner;
        this.components = new ComponentName[] { null };
        this.selectedIndex = -1;
        this.components[0] = component;
    }

    public ShareTarget(final ShareHelper owner, final ComponentName[] components) {
        this.owner = owner;
        this.components = new ComponentName[] { null };
        this.selectedIndex = -1;
        // A null array keeps the one-slot array holding null rather than storing null.
        if (components != null) {
            this.components = components;
        }
    }

    public ComponentName getComponent() {
        // An unset index, or one past the end, yields null; for example, index 2 of a two-element
        // array.
        if (this.components != null && this.selectedIndex != -1 && this.selectedIndex < this.components.length) {
            return this.components[this.selectedIndex];
        }
        return null;
    }
}
