/*
 * Holds a flat table of public int constants naming fixed numbers from 2130837578 to 2130838044.
 * All the fields are static final int literals, so they are compile-time constants. Every class
 * that reads one gets the number copied in when it is compiled, and it sees a change only when
 * rebuilt. The class has no behaviour, state or call order to keep.
 */
package com.draberen.feedbackhelper;

/**
 * A final class with no declared constructor. Java gives it a public no-argument one, but since
 * every member is static there is nothing to instantiate for.
 */
public final class Drawable2 {
    /**
     * b2g_item_solo, at 2130837578, is the lowest value in the class. Entries are sorted by name,
     * so numbers jump around, e.g. badge_bg 2130837583 then contact_picture 2130837646.
     */
    public static final int b2g_item_solo = 2130837578;
    public static final int badge_bg = 2130837583;
    public static final int contact_picture = 2130837646;
    public static final int detail_note_text_cursor = 2130837655;
    /**
     * Each of the six plain names fb, pyq, qzone, twitter, weibo and wx is paired with a name
     * ending in _invail whose value is exactly one higher. For example, fb is 2130837661 and
     * fb_invail 2130837662, and wx is 2130838040 and wx_invail 2130838041.
     */
    public static final int fb = 2130837661;
    public static final int fb_invail = 2130837662;
    /**
     * The feedback_ names form one unbroken run from 2130837663 to 2130837686, 24 consecutive
     * values matching their listed order.
     */
    public static final int feedback_add = 2130837663;
    public static final int feedback_add_down = 2130837664;
    public static final int feedback_background_light_bg = 2130837665;
    public static final int feedback_delete = 2130837666;
    public static final int feedback_delete_down = 2130837667;
    public static final int feedback_edit_text = 2130837668;
    public static final int feedback_email_text_cursor = 2130837669;
    public static final int feedback_photo_unmask = 2130837670;
    public static final int feedback_popup_bg = 2130837671;
    public static final int feedback_sdk_background = 2130837672;
    public static final int feedback_selector_button = 2130837673;
    public static final int feedback_title_btn_back = 2130837674;
    public static final int feedback_title_btn_back_highlight = 2130837675;
    public static final int feedback_title_btn_back_light_normal = 2130837676;
    public static final int feedback_title_btn_back_light_normal_down = 2130837677;
    public static final int feedback_title_btn_ok = 2130837678;
    public static final int feedback_title_btn_ok_both_disabled = 2130837679;
    public static final int feedback_title_btn_ok_highlight = 2130837680;
    public static final int feedback_title_btn_ok_light = 2130837681;
    public static final int feedback_title_btn_ok_light_down = 2130837682;
    public static final int feedback_title_button_back = 2130837683;
    public static final int feedback_title_button_back_light = 2130837684;
    public static final int feedback_title_button_ok = 2130837685;
    public static final int feedback_title_light_button_ok = 2130837686;
    public static final int item_text_arrow = 2130837719;
    public static final int item_text_arrow_highlight = 2130837720;
    /**
     * The menu_ run counts up from 2130837782 but is not gapless. menu_button_red_down is
     * 2130837790 and menu_cancel_button jumps to 2130837794, and menu_dialog_head_background
     * 2130837806 is followed by 2130837808, so 2130837791 to 2130837793 and 2130837807 are not
     * named here.
     */
    public static final int menu_background = 2130837782;
    public static final int menu_bg = 2130837783;
    public static final int menu_btn_back = 2130837784;
    public static final int menu_btn_cancel = 2130837785;
    public static final int menu_btn_red_back = 2130837786;
    public static final int menu_button = 2130837787;
    public static final int menu_button_down = 2130837788;
    public static final int menu_button_red = 2130837789;
    public static final int menu_button_red_down = 2130837790;
    public static final int menu_cancel_button = 2130837794;
    public static final int menu_cancel_button_down = 2130837795;
    public static final int menu_dialog_background = 2130837796;
    public static final int menu_dialog_button_gray = 2130837797;
    public static final int menu_dialog_button_gray_normal = 2130837798;
    public static final int menu_dialog_button_gray_pressed = 2130837799;
    public static final int menu_dialog_button_red = 2130837800;
    public static final int menu_dialog_button_red_normal = 2130837801;
    public static final int menu_dialog_button_red_pressed = 2130837802;
    public static final int menu_dialog_cancel_button = 2130837803;
    public static final int menu_dialog_cancel_button_normal = 2130837804;
    public static final int menu_dialog_cancel_button_pressed = 2130837805;
    public static final int menu_dialog_head_background = 2130837806;
    public static final int menu_dialog_multi_item_bg_down = 2130837808;
    public static final int menu_dialog_multi_item_bg_normal = 2130837809;
    public static final int menu_dialog_multi_item_selector = 2130837810;
    public static final int menu_dialog_multi_list_bg = 2130837811;
    public static final int menu_head = 2130837812;
    public static final int multi_sim_sub_1_selector = 2130837823;
    public static final int multi_sim_sub_2_selector = 2130837824;
    /**
     * These three, 2130837847 to 2130837849, are consecutive even though their names are
     * unrelated, which shows that value order follows neither name prefixes nor grouping.
     */
    public static final int progress_medium_mitara_dark = 2130837847;
    public static final int pyq = 2130837848;
    public static final int pyq_invail = 2130837849;
    public static final int quickbar_bg = 2130837850;
    public static final int quickbar_bg_down = 2130837851;
    public static final int quickbar_dot = 2130837852;
    public static final int quickbar_highlight = 2130837853;
    public static final int qzone = 2130837857;
    public static final int qzone_invail = 2130837858;
    public static final int report_fragment_add = 2130837862;
    public static final int report_fragment_delete = 2130837863;
    public static final int roundphotobg = 2130837865;
    public static final int selected = 2130837878;
    public static final int selected_highlight = 2130837879;
    public static final int selected_light = 2130837880;
    /**
     * The selector_item_ names run from 2130837883 to 2130837889 without gaps, and the two
     * selector_title_button_ names follow at 2130837894 and 2130837895.
     */
    public static final int selector_item_check_bg_bottom = 2130837883;
    public static final int selector_item_check_bg_middle = 2130837884;
    public static final int selector_item_check_bg_single = 2130837885;
    public static final int selector_item_check_bg_top = 2130837886;
    public static final int selector_item_check_icon = 2130837887;
    public static final int selector_item_check_icon_light = 2130837888;
    public static final int selector_item_text_arrow = 2130837889;
    public static final int selector_title_button_back = 2130837894;
    public static final int selector_title_button_ok = 2130837895;
    public static final int setting_share_cancel = 2130837900;
    public static final int share_bg = 2130837904;
    public static final int share_cancel = 2130837908;
    public static final int share_cancel_down = 2130837909;
    public static final int share_title_bar = 2130837910;
    /**
     * Four consecutive values, 2130837911 to 2130837914, alternate between a plain name and its
     * _pressed name.
     */
    public static final int sim_1 = 2130837911;
    public static final int sim_1_pressed = 2130837912;
    public static final int sim_2 = 2130837913;
    public static final int sim_2_pressed = 2130837914;
    public static final int smartisan_progress_dialog_bg = 2130837937;
    public static final int spinner_48_outer_mitara_dark = 2130837940;
    /**
     * The twelve sub_item_back_ground_ names are consecutive from 2130837956 to 2130837967. They
     * come in four groups of three (bottom, middle, single, top), each with plain, _disabled and
     * _highlight forms in that order.
     */
    public static final int sub_item_back_ground_bottom = 2130837956;
    public static final int sub_item_back_ground_bottom_disabled = 2130837957;
    public static final int sub_item_back_ground_bottom_highlight = 2130837958;
    public static final int sub_item_back_ground_middle = 2130837959;
    public static final int sub_item_back_ground_middle_disabled = 2130837960;
    public static final int sub_item_back_ground_middle_highlight = 2130837961;
    public static final int sub_item_back_ground_single = 2130837962;
    public static final int sub_item_back_ground_single_disabled = 2130837963;
    public static final int sub_item_back_ground_single_highlight = 2130837964;
    public static final int sub_item_back_ground_top = 2130837965;
    public static final int sub_item_back_ground_top_disabled = 2130837966;
    public static final int sub_item_back_ground_top_highlight = 2130837967;
    /**
     * The surname_ names run from 2130837970 to 2130837983, and the switch_ex_ names continue
     * directly at 2130837984 to 2130837987, 18 consecutive values in total.
     */
    public static final int surname_mask_bottom = 2130837970;
    public static final int surname_mask_top = 2130837971;
    public static final int surname_popup_arrow_bottom = 2130837972;
    public static final int surname_popup_arrow_up = 2130837973;
    public static final int surname_popup_background = 2130837974;
    public static final int surname_popup_item_left = 2130837975;
    public static final int surname_popup_item_left_normal = 2130837976;
    public static final int surname_popup_item_middle = 2130837977;
    public static final int surname_popup_item_middle_normal = 2130837978;
    public static final int surname_popup_item_press = 2130837979;
    public static final int surname_popup_item_right = 2130837980;
    public static final int surname_popup_item_right_normal = 2130837981;
    public static final int surname_popup_item_special = 2130837982;
    public static final int surname_second_popup_bg = 2130837983;
    public static final int switch_ex_bottom = 2130837984;
    public static final int switch_ex_frame = 2130837985;
    public static final int switch_ex_mask = 2130837986;
    public static final int switch_ex_unpressed = 2130837987;
    /**
     * The title_ entries count up from 2130838004 but skip 2130838010 and 2130838012 between
     * title_btn_ok_highlight (2130838011) and title_light_shadow (2130838013).
     */
    public static final int title_bar_bg = 2130838004;
    public static final int title_bar_shadow = 2130838005;
    public static final int title_btn_back = 2130838006;
    public static final int title_btn_back_highlight = 2130838007;
    public static final int title_btn_ok = 2130838008;
    public static final int title_btn_ok_disabled = 2130838009;
    public static final int title_btn_ok_highlight = 2130838011;
    public static final int title_light_shadow = 2130838013;
    public static final int titlebar_light = 2130838020;
    /**
     * transparent_drawable is 2130838044, the highest value in the class, yet it sits between
     * 2130838020 and 2130838029 because the list is ordered by name.
     */
    public static final int transparent_drawable = 2130838044;
    public static final int twitter = 2130838029;
    public static final int twitter_invail = 2130838030;
    public static final int weibo = 2130838034;
    public static final int weibo_invail = 2130838035;
    public static final int win_background = 2130838036;
    public static final int wx = 2130838040;
    public static final int wx_invail = 2130838041;
}
