package mitara.widget;

/**
 * Marker interface.
 */
public interface WidgetMarker {
}
