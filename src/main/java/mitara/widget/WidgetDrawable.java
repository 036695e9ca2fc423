/*
 * Holds fixed int identifiers in the 0x7f02xxxx range, one per named image. They are sorted by
 * name, and their values rise in the same order, so no two collide. Nothing is computed; each
 * field is a literal read directly by other code. Related names share a stem and differ by a
 * suffix such as _down, _pressed, _highlight, _disabled, _normal or _invail, and those families
 * mostly sit on consecutive values.
 */
package mitara.widget;

/**
 * Every field is a constant expression, so javac copies its value into each class that reads it.
 * After changing a number here, recompile those classes, or they keep the old one.
 */
public final class WidgetDrawable {
    public static final int badge_bg = 0x7f02004f;
    public static final int contact_picture = 0x7f02008e;
    /**
     * fb and fb_invail take adjacent values, 0x7f02009d and 0x7f02009e. The same base-plus-one
     * pattern holds for pyq, qzone, twitter, weibo and wx.
     */
    public static final int fb = 0x7f02009d;
    public static final int fb_invail = 0x7f02009e;
    public static final int item_text_arrow = 0x7f0200d7;
    public static final int item_text_arrow_highlight = 0x7f0200d8;
    /**
     * menu_background through menu_button_red_down form one unbroken run of nine values, from
     * 0x7f020116 to 0x7f02011e; the next entry jumps to 0x7f020122.
     */
    public static final int menu_background = 0x7f020116;
    public static final int menu_bg = 0x7f020117;
    public static final int menu_btn_back = 0x7f020118;
    public static final int menu_btn_cancel = 0x7f020119;
    public static final int menu_btn_red_back = 0x7f02011a;
    public static final int menu_button = 0x7f02011b;
    public static final int menu_button_down = 0x7f02011c;
    public static final int menu_button_red = 0x7f02011d;
    public static final int menu_button_red_down = 0x7f02011e;
    public static final int menu_cancel_button = 0x7f020122;
    public static final int menu_cancel_button_down = 0x7f020123;
    public static final int menu_dialog_background = 0x7f020124;
    /**
     * The gray, red and cancel dialog buttons each have a base, a _normal and a _pressed entry,
     * and these nine values run unbroken from 0x7f020125 to 0x7f02012d.
     */
    public static final int menu_dialog_button_gray = 0x7f020125;
    public static final int menu_dialog_button_gray_normal = 0x7f020126;
    public static final int menu_dialog_button_gray_pressed = 0x7f020127;
    public static final int menu_dialog_button_red = 0x7f020128;
    public static final int menu_dialog_button_red_normal = 0x7f020129;
    public static final int menu_dialog_button_red_pressed = 0x7f02012a;
    public static final int menu_dialog_cancel_button = 0x7f02012b;
    public static final int menu_dialog_cancel_button_normal = 0x7f02012c;
    public static final int menu_dialog_cancel_button_pressed = 0x7f02012d;
    public static final int menu_dialog_head_background = 0x7f02012e;
    public static final int menu_dialog_multi_item_bg_down = 0x7f020130;
    public static final int menu_dialog_multi_item_bg_normal = 0x7f020131;
    public static final int menu_dialog_multi_item_selector = 0x7f020132;
    public static final int menu_dialog_multi_list_bg = 0x7f020133;
    public static final int menu_head = 0x7f020134;
    public static final int multi_sim_sub_1_selector = 0x7f02013f;
    public static final int multi_sim_sub_2_selector = 0x7f020140;
    public static final int progress_medium_mitara_dark = 0x7f020157;
    public static final int pyq = 0x7f020158;
    public static final int pyq_invail = 0x7f020159;
    /**
     * The four quickbar entries are consecutive, from 0x7f02015a to 0x7f02015d.
     */
    public static final int quickbar_bg = 0x7f02015a;
    public static final int quickbar_bg_down = 0x7f02015b;
    public static final int quickbar_dot = 0x7f02015c;
    public static final int quickbar_highlight = 0x7f02015d;
    public static final int qzone = 0x7f020161;
    public static final int qzone_invail = 0x7f020162;
    public static final int roundphotobg = 0x7f020169;
    /**
     * selected, selected_highlight and selected_light are consecutive, from 0x7f020176 to
     * 0x7f020178.
     */
    public static final int selected = 0x7f020176;
    public static final int selected_highlight = 0x7f020177;
    public static final int selected_light = 0x7f020178;
    /**
     * The six selector_item_check entries and selector_item_text_arrow form one run from
     * 0x7f02017b to 0x7f020181. The four _bg_ names cover the top, middle, bottom and single
     * positions.
     */
    public static final int selector_item_check_bg_bottom = 0x7f02017b;
    public static final int selector_item_check_bg_middle = 0x7f02017c;
    public static final int selector_item_check_bg_single = 0x7f02017d;
    public static final int selector_item_check_bg_top = 0x7f02017e;
    public static final int selector_item_check_icon = 0x7f02017f;
    public static final int selector_item_check_icon_light = 0x7f020180;
    public static final int selector_item_text_arrow = 0x7f020181;
    public static final int selector_title_button_back = 0x7f020186;
    public static final int selector_title_button_ok = 0x7f020187;
    public static final int setting_share_cancel = 0x7f02018c;
    public static final int share_bg = 0x7f020190;
    public static final int share_cancel = 0x7f020194;
    public static final int share_cancel_down = 0x7f020195;
    public static final int share_title_bar = 0x7f020196;
    /**
     * sim_1, sim_1_pressed, sim_2 and sim_2_pressed take four consecutive values starting at
     * 0x7f020197, each pressed entry one above its base.
     */
    public static final int sim_1 = 0x7f020197;
    public static final int sim_1_pressed = 0x7f020198;
    public static final int sim_2 = 0x7f020199;
    public static final int sim_2_pressed = 0x7f02019a;
    public static final int smartisan_progress_dialog_bg = 0x7f0201b1;
    public static final int spinner_48_outer_mitara_dark = 0x7f0201b4;
    /**
     * Each of four positions (bottom, middle, single, top) has a plain, a _disabled and a
     * _highlight entry. That gives twelve consecutive values from 0x7f0201c4 to 0x7f0201cf,
     * grouped by position.
     */
    public static final int sub_item_back_ground_bottom = 0x7f0201c4;
    public static final int sub_item_back_ground_bottom_disabled = 0x7f0201c5;
    public static final int sub_item_back_ground_bottom_highlight = 0x7f0201c6;
    public static final int sub_item_back_ground_middle = 0x7f0201c7;
    public static final int sub_item_back_ground_middle_disabled = 0x7f0201c8;
    public static final int sub_item_back_ground_middle_highlight = 0x7f0201c9;
    public static final int sub_item_back_ground_single = 0x7f0201ca;
    public static final int sub_item_back_ground_single_disabled = 0x7f0201cb;
    public static final int sub_item_back_ground_single_highlight = 0x7f0201cc;
    public static final int sub_item_back_ground_top = 0x7f0201cd;
    public static final int sub_item_back_ground_top_disabled = 0x7f0201ce;
    public static final int sub_item_back_ground_top_highlight = 0x7f0201cf;
    /**
     * The fourteen surname entries are consecutive, from 0x7f0201d2 to 0x7f0201df, and the four
     * switch_ex entries continue straight on from 0x7f0201e0.
     */
    public static final int surname_mask_bottom = 0x7f0201d2;
    public static final int surname_mask_top = 0x7f0201d3;
    public static final int surname_popup_arrow_bottom = 0x7f0201d4;
    public static final int surname_popup_arrow_up = 0x7f0201d5;
    public static final int surname_popup_background = 0x7f0201d6;
    public static final int surname_popup_item_left = 0x7f0201d7;
    public static final int surname_popup_item_left_normal = 0x7f0201d8;
    public static final int surname_popup_item_middle = 0x7f0201d9;
    public static final int surname_popup_item_middle_normal = 0x7f0201da;
    public static final int surname_popup_item_press = 0x7f0201db;
    public static final int surname_popup_item_right = 0x7f0201dc;
    public static final int surname_popup_item_right_normal = 0x7f0201dd;
    public static final int surname_popup_item_special = 0x7f0201de;
    public static final int surname_second_popup_bg = 0x7f0201df;
    public static final int switch_ex_bottom = 0x7f0201e0;
    public static final int switch_ex_frame = 0x7f0201e1;
    public static final int switch_ex_mask = 0x7f0201e2;
    public static final int switch_ex_unpressed = 0x7f0201e3;
    public static final int title_bar_bg = 0x7f0201f4;
    public static final int title_btn_back = 0x7f0201f6;
    public static final int title_btn_back_highlight = 0x7f0201f7;
    public static final int title_btn_ok = 0x7f0201f8;
    public static final int title_btn_ok_disabled = 0x7f0201f9;
    public static final int title_btn_ok_highlight = 0x7f0201fb;
    public static final int twitter = 0x7f02020d;
    public static final int twitter_invail = 0x7f02020e;
    public static final int weibo = 0x7f020212;
    public static final int weibo_invail = 0x7f020213;
    public static final int wx = 0x7f020218;
    public static final int wx_invail = 0x7f020219;

}
