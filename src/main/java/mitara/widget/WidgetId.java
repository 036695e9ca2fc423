/*
 * Holds fixed int view identifiers in the 0x7f0f range, grouped under section comments rather than
 * by value, so listing order and numeric order differ. Each literal is inlined into its callers at
 * compile time.
 */
package mitara.widget;

public final class WidgetId {
    public static final int place_holder = 0x7f0f0192;

    /**
     * Written in decimal, unlike its neighbours; in hex it is 0x7f0f0174, which falls between
     * share_cancel (0x7f0f0173) and message (0x7f0f0175).
     */
    public static final int progress_dialog_title = 2131689844;

    public static final int tv_title = 0x7f0f0193;


    // ItemCheck:
    public static final int item_check_left_icon = 0x7f0f00d3;
    public static final int item_check_icon =  0x7f0f00d4;
    public static final int item_check_text_layout =  0x7f0f00d5;
    public static final int item_check_title =  0x7f0f00d6;
    public static final int item_check_summary =  0x7f0f00d7;

    // ItemSwitch:
    public static final int item_switch_icon = 0x7f0f00d9;
    public static final int item_switch_summary =  0x7f0f00da;
    /**
     * Listed third but numbered lowest: the ItemSwitch ids run title 0x7f0f00d8, icon 00d9,
     * summary 00da, switch 00db.
     */
    public static final int item_switch_title =  0x7f0f00d8;
    public static final int item_switch =  0x7f0f00db;

    // ItemText:
    public static final int item_text_title_summary_layout = 0x7f0f00dc;
    public static final int item_text_subtitle = 0x7f0f00e0;

    // Title:
    public static final int btn_back = 0x7f0f0191;
    public static final int btn_ok =  0x7f0f012b;

    // Share:
    public static final int layout_share =  0x7f0f00e9;

    /**
     * These three continue the ItemText group above: layout 0x7f0f00dc, title 00dd, summary 00de,
     * arrow 00df, subtitle 00e0.
     */
    public static final int item_text_title = 0x7f0f00dd;
    public static final int item_text_summary= 0x7f0f00de;
    public static final int item_text_arrow =  0x7f0f00df;

    /**
     * bottom, middle, single and top take the consecutive values 0x7f0f0018 to 0x7f0f001b, with
     * middle declared further down.
     */
    public static final int bottom = 0x7f0f0018;
    public static final int title = 0x7f0f0034;
    public static final int single = 0x7f0f001a;
    public static final int top = 0x7f0f001b;

    public static final int message = 0x7f0f0175;
    public static final int middle = 0x7f0f0019;
    public static final int btn_cancel_left = 0x7f0f0128;
    public static final int btn_cancel_right = 0x7f0f0129;
    public static final int content_list = 0x7f0f012a;

    /**
     * The six share targets run consecutively from 0x7f0f00ea to 0x7f0f00ef, directly after
     * layout_share at 0x7f0f00e9.
     */
    public static final int share_weibo =  0x7f0f00ea;
    public static final int share_weixin =  0x7f0f00eb;
    public static final int share_twitter =  0x7f0f00ec;
    public static final int share_qzone =  0x7f0f00ed;
    public static final int share_weixin_timeline =  0x7f0f00ee;
    public static final int share_facebook =  0x7f0f00ef;
    public static final int share_cancel = 0x7f0f0173;
    public static final int share_title = 0x7f0f0172;

    /**
     * The six surname ids are consecutive, from 0x7f0f0177 to 0x7f0f017c, with container numbered
     * before content.
     */
    public static final int surname_content = 0x7f0f0178;
    public static final int surname_container = 0x7f0f0177;
    public static final int surname_top_mask = 0x7f0f0179;
    public static final int surname_bottom_mask = 0x7f0f017a;
    public static final int surname_popup_bottom_arrow = 0x7f0f017b;
    public static final int surname_popup_top_arrow = 0x7f0f017c;
}
