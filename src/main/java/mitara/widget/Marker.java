/*
 * Declares an interface with no members, which only tags implementing types.
 */
package mitara.widget;

public interface Marker {
}
