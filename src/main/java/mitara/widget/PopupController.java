package mitara.widget;

/**
 * Lets a caller control a popup without depending on its concrete class.
 */
public interface PopupController {
  /**
   * Shows the popup window.
   */
  public void show();
  /**
   * Hide the popup window
   */
  public void hide();
  /**
   * Update the popup window
   */
  public void refresh();
}
