/*
 * Callback interface for a plain action and for an item selected by string and int.
 */
package mitara.widget;

public interface QuickBarCallback
{

    public abstract void onAction();

    public abstract boolean onItemSelected(String s, int i);
}
