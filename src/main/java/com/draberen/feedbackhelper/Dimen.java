/*
 * Holds a flat table of public int constants that give the rest of the program a symbolic name for
 * each fixed number in the range 2131361812 to 2131362089. Nothing here is computed or mutable.
 * Callers read a field by name and pass the number on. Each field is a static final int with a
 * literal initializer, so it is a constant expression: the compiler copies its value into every
 * class that reads it, and an edited value reaches those callers only after they are recompiled
 * too.
 */
package com.draberen.feedbackhelper;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but with only static members an instance adds nothing.
 */
public final class Dimen {
    /**
     * The SOCIALSHARING_ names form one unbroken run, each one more than the entry above it:
     * LabelWidgetPad is 2131361915 and WidgetGroupPad is 2131361946, which is 2131361915 + 31, for
     * 32 entries. Because these are constant expressions they can serve as switch case labels, and
     * two equal values in one switch would fail to compile.
     */
    public static final int SOCIALSHARING_LabelWidgetPad = 2131361915;
    public static final int SOCIALSHARING_NotifyUploadProgress_ImgThumbHeight = 2131361916;
    public static final int SOCIALSHARING_NotifyUploadProgress_ImgThumbWidth = 2131361917;
    public static final int SOCIALSHARING_NotifyUploadProgress_MessageHeight = 2131361918;
    public static final int SOCIALSHARING_NotifyUploadProgress_PadBottom = 2131361919;
    public static final int SOCIALSHARING_NotifyUploadProgress_PadLeft = 2131361920;
    public static final int SOCIALSHARING_NotifyUploadProgress_PadRight = 2131361921;
    public static final int SOCIALSHARING_NotifyUploadProgress_PadTop = 2131361922;
    public static final int SOCIALSHARING_NotifyUploadProgress_ProgressHeight = 2131361923;
    public static final int SOCIALSHARING_OverlayText_PadBottom = 2131361924;
    public static final int SOCIALSHARING_PhotoPreviewSize = 2131361925;
    public static final int SOCIALSHARING_ShareAlbum_ImgPreviewHeight = 2131361926;
    public static final int SOCIALSHARING_ShareAlbum_ImgPreviewWidth = 2131361927;
    public static final int SOCIALSHARING_ShareAlbum_ImgPreview_PadLeft_l = 2131361928;
    public static final int SOCIALSHARING_ShareAlbum_ImgPreview_PadRight = 2131361929;
    public static final int SOCIALSHARING_ShareAlbum_ImgPreview_PadTop = 2131361930;
    public static final int SOCIALSHARING_SharePhoto_ImgPreviewHeight = 2131361931;
    public static final int SOCIALSHARING_SharePhoto_ImgPreviewWidth = 2131361932;
    public static final int SOCIALSHARING_SharePhoto_ImgPreview_PadLeft_l = 2131361933;
    public static final int SOCIALSHARING_SharePhoto_ImgPreview_PadTop = 2131361934;
    public static final int SOCIALSHARING_SharePhoto_PadBottom = 2131361935;
    public static final int SOCIALSHARING_SharePhoto_PadLeft = 2131361936;
    public static final int SOCIALSHARING_SharePhoto_PadRight = 2131361937;
    public static final int SOCIALSHARING_SharePhoto_PadTop = 2131361938;
    public static final int SOCIALSHARING_Share_ImgPreview_PadBottom = 2131361939;
    public static final int SOCIALSHARING_UploadErrorDlg_ImgHeight = 2131361940;
    public static final int SOCIALSHARING_UploadErrorDlg_ImgWidth = 2131361941;
    public static final int SOCIALSHARING_UploadErrorDlg_PadBottom = 2131361942;
    public static final int SOCIALSHARING_UploadErrorDlg_PadLeft = 2131361943;
    public static final int SOCIALSHARING_UploadErrorDlg_PadRight = 2131361944;
    public static final int SOCIALSHARING_UploadErrorDlg_PadTop = 2131361945;
    public static final int SOCIALSHARING_WidgetGroupPad = 2131361946;
    /**
     * The pair here is 2131361995 and 2131361996, and the next entry jumps to 2131361999, so
     * 2131361997 and 2131361998 are not named anywhere in this class.
     */
    public static final int custom_edittext_height = 2131361995;
    public static final int custom_edittext_width = 2131361996;
    public static final int drag_list_item_height = 2131361999;
    /**
     * The edit_status_ names run without gaps from 2131362000 to 2131362009, ten values in the
     * same order as the names.
     */
    public static final int edit_status_edit_text = 2131362000;
    public static final int edit_status_pad = 2131362001;
    public static final int edit_status_provider_area_1 = 2131362002;
    public static final int edit_status_provider_area_2 = 2131362003;
    public static final int edit_status_provider_area_3 = 2131362004;
    public static final int edit_status_provider_area_more = 2131362005;
    public static final int edit_status_status_height = 2131362006;
    public static final int edit_status_status_pad = 2131362007;
    public static final int edit_status_status_text = 2131362008;
    public static final int edit_status_status_width = 2131362009;
    /**
     * The feedback_ names run from 2131362015 to 2131362022, eight consecutive values.
     */
    public static final int feedback_account_info_text_size = 2131362015;
    public static final int feedback_edit_item_title_left_margin = 2131362016;
    public static final int feedback_edit_item_title_right_margin = 2131362017;
    public static final int feedback_edit_item_top_bottom_margin = 2131362018;
    public static final int feedback_register_edit_text_padding_left = 2131362019;
    public static final int feedback_register_email_edittext_width = 2131362020;
    public static final int feedback_start_button_margintop = 2131362021;
    public static final int feedback_start_text_size3 = 2131362022;
    public static final int fragment_report_text_size = 2131362026;
    public static final int fragment_report_title_size = 2131362027;
    /**
     * Names are listed in character order, not numeric order. For example, item_block_gap is
     * 2131361899, well below its neighbours 2131362027 above and 2131362034 below, so a value
     * cannot be inferred from where its name sits in the list.
     */
    public static final int item_block_gap = 2131361899;
    public static final int item_check_icon_left_margin = 2131362034;
    public static final int item_icon_right_margin = 2131362035;
    public static final int item_sub_title_size = 2131362036;
    public static final int item_text_right_arrow_margin = 2131362037;
    public static final int lock_screen_mode_item_check_right_margin = 2131362043;
    public static final int lock_screen_wallpaper_grid_column_width = 2131362044;
    public static final int lock_screen_wallpaper_grid_padding_bottom = 2131362045;
    public static final int lock_screen_wallpaper_grid_padding_left = 2131362046;
    public static final int lock_screen_wallpaper_grid_padding_right = 2131362047;
    public static final int lock_screen_wallpaper_grid_padding_top = 2131362048;
    public static final int lock_screen_wallpaper_grid_space = 2131362049;
    /**
     * Like item_block_gap, this value (2131361902) is far below the 2131362043 to 2131362056
     * values around it.
     */
    public static final int menu_dialog_multi_list_height = 2131361902;
    public static final int name_avatar_font_offset_left = 2131362054;
    public static final int name_avatar_font_offset_top = 2131362055;
    public static final int name_avatar_font_size = 2131362056;
    /**
     * The quickbar names are eleven consecutive values, 2131361812 to 2131361822, and they hold
     * the lowest numbers in the class.
     */
    public static final int quickbar_font_size = 2131361812;
    public static final int quickbar_font_x = 2131361813;
    public static final int quickbar_font_y = 2131361814;
    public static final int quickbar_highlight_x = 2131361815;
    public static final int quickbar_highlight_y = 2131361816;
    public static final int quickbar_iconme_x = 2131361817;
    public static final int quickbar_iconme_y = 2131361818;
    public static final int quickbar_starting_x = 2131361819;
    public static final int quickbar_width = 2131361820;
    public static final int quickbar_x = 2131361821;
    public static final int quickbartable_width = 2131361822;
    public static final int report_item_top_bottom_margin = 2131362060;
    /**
     * Despite its name, the field is only the fixed number 2131362061. Nothing here measures or
     * computes a width.
     */
    public static final int screen_width = 2131362061;
    public static final int setting_item_text_subtitle_margin_left = 2131362066;
    public static final int setting_item_title_max_width_def = 2131362067;
    public static final int settings_item_icon_left_margin = 2131362068;
    public static final int settings_item_icon_right_margin = 2131362069;
    public static final int settings_item_right_arrow_margin = 2131362070;
    public static final int settings_item_right_widget_margin = 2131362071;
    public static final int settings_item_sub_title_size = 2131362072;
    public static final int settings_item_tips_text_size = 2131362073;
    public static final int settings_item_title_size = 2131362074;
    public static final int settings_list_item_gap_right = 2131362075;
    public static final int setup_basic_edit_margin_right = 2131362076;
    public static final int setup_basic_text_margin_left = 2131362077;
    public static final int setup_basic_text_width = 2131362078;
    public static final int setup_type_text_margin_left = 2131362079;
    public static final int setup_type_text_margin_right = 2131362080;
    public static final int setup_type_text_margin_top = 2131362081;
    /**
     * The two switch_ values are 2131362082 and 2131362083. The next in-sequence number,
     * 2131362084, is skipped, because tab_height below holds the much lower 2131361848.
     */
    public static final int switch_title_max_width = 2131362082;
    public static final int switch_title_size = 2131362083;
    public static final int tab_height = 2131361848;
    public static final int tips_max_width = 2131362085;
    public static final int title_back_btn_max_width = 2131362086;
    public static final int title_bar_btn_text_size = 2131362087;
    public static final int title_bar_title_text_size = 2131362088;
    public static final int title_place_holder_min_width = 2131362089;
}
