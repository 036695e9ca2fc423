/*
 * A settings row with a title, a summary and a SwitchEx toggle. Enabling or disabling the row
 * carries over to all three children. A checked-change listener is kept on the row and handed to
 * the switch. Setting a summary always makes it visible.
 */
package mitara.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitara.clock.view.SwitchEx;

public class ItemSwitch extends LinearLayout {
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    protected SwitchEx switchButton;
    protected TextView summaryView;
    protected TextView titleView;

    public SwitchEx getSwitch() {
        return switchButton;
    }

    public ItemSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonDrawable(int resId) {
        switchButton.setButtonDrawable(resId);
    }

    /**
     * Goes straight to the switch, so an attached checked-change listener fires whenever the state
     * actually changes, as it would for a user toggle.
     */
    public void setChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    /**
     * The row's own state is set first; each child is null-checked, so this also works before the
     * child views are assigned.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (summaryView != null) {
            summaryView.setEnabled(enabled);
        }
        if (switchButton != null) {
            switchButton.setEnabled(enabled);
        }
        if (titleView != null) {
            titleView.setEnabled(enabled);
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Stored here and attached to switchButton when it exists.
        checkedChangeListener = listener;
        if (switchButton != null) {
            switchButton.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    public void setSummary(int resId) {
        // Setting any summary makes it VISIBLE, including an empty one.
        summaryView.setVisibility(View.VISIBLE);
        summaryView.setText(resId);
    }

    /**
     * Like the resource form, even null or empty text leaves the summary visible.
     */
    public void setSummary(CharSequence text) {
        summaryView.setVisibility(View.VISIBLE);
        summaryView.setText(text);
    }
}
