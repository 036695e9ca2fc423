/*
 * A list row with an icon, a title, an optional summary and a check icon. Checking shows or hides
 * the check icon without reflowing the row. Each layout pass shifts the content view right to
 * clear the check drawable when one is set. The getters expose the child views so callers can
 * style them directly.
 */
package mitara.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ItemCheck extends LinearLayout {
    private View contentView;
    private Drawable checkDrawable;
    private ImageView checkIcon;
    private ImageView icon;
    private TextView summaryView;
    private TextView titleView;

    public ImageView getIcon() {
        return icon;
    }

    public TextView getSummaryView() {
        return summaryView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ItemCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * After the normal layout, moves contentView right by the check drawable's width plus the left
     * margin; for example, a 24 px check and an 8 px margin shift it 32 px. A translation leaves
     * the measured layout unchanged.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (checkDrawable != null) {
            int checkWidth = checkDrawable.getIntrinsicWidth();
            int margin = getResources().getDimensionPixelOffset(Dimens.item_check_icon_left_margin);
            contentView.setTranslationX((float) (checkWidth + margin));
        }
    }

    public void setChecked(boolean checked) {
        // 0 is VISIBLE and 4 is INVISIBLE, so an unchecked row keeps the icon's space and the text
        // does not jump.
        checkIcon.setVisibility(checked ? 0 : 4);
    }

    public void setCheckedIconLight(boolean light) {
        if (light) {
            checkIcon.setImageResource(Drawables.selector_item_check_icon_light);
        } else {
            checkIcon.setImageResource(Drawables.selector_item_check_icon);
        }
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setSummary(CharSequence text) {
        summaryView.setText(text);
        // Null or empty text hides the summary with GONE (8), so the row collapses to the title
        // alone; any other text shows it (0).
        summaryView.setVisibility(TextUtils.isEmpty(text) ? 8 : 0);
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }
}
