/*
 * A settings row that inflates its own layout into itself and configures the icon, title, optional
 * summary, text sizes and starting switch state from styled attributes. Switch changes go to a
 * SwitchCheckListener built with this row; setListener stores the listener in a field.
 */
package com.draberen.clock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draberen.clock.AlarmSelectListener;
import com.draberen.clock.R;

/**
 * 设置界面上的开关设置项，包含可选的图标、标题、可选的Summary和开关
 */
public class SmartisanItemSwitch extends LinearLayout {

    /**
     * summary描述对应的TextView
     */
    private TextView summaryText;

    /**
     *  切换开关对应的控件
     */
    private SmartisanSwitchEx switchView;

    /**
     * 构造函数
     * @param context
     */
    public SmartisanItemSwitch(Context context) {
        // Delegates with no attributes, so the layout is inflated with default values.
        this(context, null);
    }

    public SmartisanItemSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartisanItemSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.smartisan_item_switch_layout, this, true);
        ImageView icon = (ImageView) view.findViewById(R.id.smartisan_item_switch_icon);
        TextView title = (TextView) view.findViewById(R.id.smartisan_item_switch_title);
        summaryText = (TextView) view.findViewById(R.id.samrtisan_item_switch_summary);
        switchView = (SmartisanSwitchEx) view.findViewById(R.id.smartisan_item_switch);
        // Indices as read below: 0 icon, 1 title, 2 summary, 3 checked, 4 title text size, 5
        // summary text size.
        TypedArray styleArray = context.obtainStyledAttributes(attrs, AlarmSelectListener.ITEM_SWITCH_STYLEABLE, defStyleAttr, 0);
        Drawable drawable = styleArray.getDrawable(0);
        // With no icon attribute, the icon is GONE so it takes no space.
        if (drawable == null) {
            icon.setVisibility(View.GONE);
        }else {
            icon.setImageDrawable(drawable);
        }
        // A default of -1 marks the size as unset; only positive sizes are applied, in pixels
        // (unit 0).
        int textSizeForTitle = styleArray.getDimensionPixelSize(4, -1);
        int textSizeForSummary = styleArray.getDimensionPixelSize(5, -1);
        if (textSizeForTitle > 0) {
            title.setTextSize(0, textSizeForTitle);
        }
        if (textSizeForSummary > 0) {
            summaryText.setTextSize(0, textSizeForSummary);
        }


        title.setText(styleArray.getText(1));
        CharSequence sum = styleArray.getText(2);
        // The summary is made visible only when text is given; otherwise the layout's own
        // visibility is kept.
        if (sum != null) {
            summaryText.setVisibility(View.VISIBLE);
            summaryText.setText(sum);
        }
        switchView.setChecked(styleArray.getBoolean(3, false));
        // Recycled after the last read; the array must not be used after this.
        styleArray.recycle();
        // Attached after the starting state is set, so setting the attribute value here does not
        // reach the listener.
        switchView.setOnCheckedChangeListener(new SwitchCheckListener(this));
    }

    /**
     * 获得Switch控件
     * @return
     */
    public final SmartisanSwitchEx getSwitchView() {
        return switchView;
    }

    /**
     * CompoundButton的监听事件
     */
    CompoundButton.OnCheckedChangeListener listener;

    /**
     * 设置开关状态变化的监听事件
     * @param listener
     */
    public final void setListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 设置Item对应的是否选中的状态
     * @param checked
     */
    public final void setChecked(boolean checked) {
        // Only changes the inner switch; its listener is the SwitchCheckListener set in the
        // constructor.
        switchView.setChecked(checked);
    }
}
