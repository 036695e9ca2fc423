/*
 * Callback pair: validate takes a text and an int sim and answers a boolean; dismiss takes no
 * arguments.
 */
package mitara.widget;

public interface ItemCallback {
    public boolean validate(String sourceText, int sim);
    public void dismiss();
}
