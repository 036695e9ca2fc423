/*
 * Pairs arrays of attribute ids with index constants into them: each Name_attr constant is a
 * position in the array called Name, the pattern used for TypedArray lookups after
 * obtainStyledAttributes. Every array lists its values in ascending order. Each set of indices
 * covers its array exactly once, from 0 to length minus one.
 */
package mitara.widget;

public final class WidgetStyleable {

    /**
     * Indices into the Title array declared at the end. Title_screenTitle = 0 selects 0x7f0100e4,
     * and Title_okTextSize = 8 selects the last entry, 0x7f0100ec.
     */
    public static final int Title_backText = 3;
    public static final int Title_backTextColor = 4;
    public static final int Title_backTextSize = 5;
    public static final int Title_okText = 6;
    public static final int Title_okTextColor = 7;
    public static final int Title_okTextSize = 8;
    public static final int Title_screenTitle = 0;
    public static final int Title_titleColor = 1;
    public static final int Title_titleSize = 2;

    /**
     * Six entries for indices 0 to 5; for example, ItemCheck_itemCheckSummary = 3 selects
     * 0x7f010045. Reordering the array would silently shift which attribute each index reads.
     */
    public static final int[] ItemCheck = {
        0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046,
        0x7f010047
    };
    public static final int ItemCheck_itemCheckGravity = 0;
    public static final int ItemCheck_itemCheckIcon = 1;
    public static final int ItemCheck_itemCheckSummary = 3;
    public static final int ItemCheck_itemCheckSummarySize = 5;
    public static final int ItemCheck_itemCheckTitle = 2;
    public static final int ItemCheck_itemCheckTitleSize = 4;

    public static final int[] ItemSwitch = {
            0x7f010048, 0x7f010049,
            0x7f01004a, 0x7f01004b,
            0x7f01004c, 0x7f01004d,
            0x7f01004e
    };

    /**
     * Index order differs from declaration order: IsEnable is 3 and TitleSize is 4, so IsEnable
     * reads ItemSwitch[3] = 0x7f01004b.
     */
    public static final int ItemSwitch_itemSwitchIcon = 0;
    public static final int ItemSwitch_itemSwitchSummary = 2;
    public static final int ItemSwitch_itemSwitchTitle = 1;
    public static final int ItemSwitch_itemSwitchTitleSize = 4;
    public static final int ItemSwitch_itemSwitchIsEnable = 3;
    public static final int ItemSwitch_itemSwitchSummarySize=5;
    public static final int ItemSwitch_itemSwitchTitleColor=6;

    public static final int[] ItemText = {
        0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052,
        0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056,
        0x7f010057, 0x7f010058
    };
    /**
     * Ten indices, 0 to 9, for the ten-entry ItemText array; ItemText_itemTextClickable = 9
     * selects the last entry, 0x7f010058.
     */
    public static final int ItemText_itemTextArrow = 7;
    public static final int ItemText_itemTextClickable = 9;
    public static final int ItemText_itemTextGravity = 0;
    public static final int ItemText_itemTextIcon = 1;
    public static final int ItemText_itemTextShowArrow = 4;
    public static final int ItemText_itemTextSubTitle = 5;
    public static final int ItemText_itemTextSubTitleFontSize = 6;
    public static final int ItemText_itemTextSummary = 3;
    public static final int ItemText_itemTextTitle = 2;
    public static final int ItemText_itemTextTitleMaxWidth = 8;

    public static final int[] Title = {
            0x7f0100e4, 0x7f0100e5, 0x7f0100e6, 0x7f0100e7,
            0x7f0100e8, 0x7f0100e9, 0x7f0100ea, 0x7f0100eb,
            0x7f0100ec
    };
}
