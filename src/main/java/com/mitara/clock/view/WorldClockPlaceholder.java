/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.mitara.clock.view;

class WorldClockPlaceholder {
}
