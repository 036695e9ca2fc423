/*
 * Holds fixed int string identifiers in the 0x7f08 range, each inlined into its callers at compile
 * time. The Share block has one label per share target plus cancel_text and share_text.
 */
package mitara.widget;

public final class WidgetString {

    public static final int emergency_call_dialog_number_for_display = 0x7f0800eb;

    public static final int missing_name =  0x7f0800ed;

    public static final int default_sim_name = 0x7f0800ea;

    // Title:
    public static final int title_button_text_back = 0x7f0800d3;

    // Share.
    public static final int cancel_text = 0x7f0800e4;
    public static final int share_text = 0x7f0800f6;
    /**
     * we_chat, we_chat_timeline and weibo are consecutive, from 0x7f0800fe to 0x7f080100.
     */
    public static final int we_chat = 0x7f0800fe;
    public static final int we_chat_timeline = 0x7f0800ff;
    public static final int weibo = 0x7f080100;
    public static final int qzone = 0x7f0800ef;
    public static final int facebook = 0x7f08010a;
    public static final int twitter = 0x7f080116;
}
