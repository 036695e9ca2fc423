/*
 * Holds fixed int layout identifiers in the 0x7f03 range, each inlined into its callers at compile
 * time.
 */
package mitara.widget;

public final class WidgetLayout {
    public static final int item_check_layout = 0x7f030030;
    public static final int item_switch_layout = 0x7f030031;
    public static final int item_text_layout = 0x7f030032;
    /**
     * menu_dialog and its three companions take the consecutive values 0x7f03003f to 0x7f030042.
     */
    public static final int menu_dialog = 0x7f03003f;
    public static final int menu_dialog_cancel_button =  0x7f030040;
    public static final int menu_dialog_list_item = 0x7f030041;
    public static final int menu_dialog_list_multi_item = 0x7f030042;
    public static final int smartisan_progress_dialog = 0x7f03005d;
    public static final int title_layout = 0x7f030067;

    // Share:
    public static final int setting_share = 0x7f03005c;


    /**
     * By value the order is popup 0x7f030060, popup_item 0x7f030061, second_popup 0x7f030062,
     * which differs from the listing order.
     */
    public static final int surname_popup = 0x7f030060;
    public static final int surname_second_popup = 0x7f030062;
    public static final int surname_popup_item = 0x7f030061;
}
