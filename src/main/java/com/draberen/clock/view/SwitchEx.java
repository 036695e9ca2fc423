/*
 * A SmartisanItemSwitch whose constructors, after the parent's setup, call prepare() on the view
 * returned by getSwitchView().
 */
package com.draberen.clock.view;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchEx extends SmartisanItemSwitch {
	public SwitchEx(Context context) {
		this(context, null);
	}

	public SwitchEx(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public SwitchEx(Context context, AttributeSet attr, int defStyleAttr) {
		super(context, attr, defStyleAttr);
		getSwitchView().prepare();
	}
}
