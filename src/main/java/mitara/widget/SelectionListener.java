/*
 * Single callback that receives the int position of a selection.
 */
package mitara.widget;

public interface SelectionListener {
    public void onSelected(int position);
}
