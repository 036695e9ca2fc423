/*
 * Empty class with no fields or methods.
 */
package com.mitara.clock.view;

class EmptyHolder {
}
