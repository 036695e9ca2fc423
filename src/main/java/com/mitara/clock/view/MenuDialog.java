package com.mitara.clock.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.clock.R;

/**
 * A menu dialog shown at the bottom of the screen, with a title, cancel buttons, an OK button and a content list. The contents can be customized by developer.
 */
public class MenuDialog extends Dialog {

	/**
	 * The title view.
	 */
	private TextView titleView = null;

	/**
	 * The cancel buttons.
	 */
	private TextView btnCancelRight = null;
	/**
	 * Stays hidden by resetButtons, so only the right cancel button appears.
	 */
	private TextView btnCancelLeft = null;

	/**
	 * The list view, use to list contents.
	 */
	private ListView contentList = null;

	/**
	 * The dismiss listener. If user touch cancel button, we should dismiss the dialog. We use this listener to dismiss this dialog.
	 */
	private View.OnClickListener dismissListener = new DismissClickListener(this);

	/**
	 * The context of the Dialog
	 */
	private Context context;

	/**
	 * No listener is set until setOkButton or setButtonText is called.
	 */
	private TextView btnOk;

	/**
	 * Construct a Dialog, using a Style.
	 */
	public MenuDialog(Context context) {
		super(context, R.style.MenuDialogTheme);
		this.context = context;
		// Views are looked up here, so the setters can be used right after construction.
		initViews();
	}

	/**
	 * Init widgets in the Dialog's layout.
	 */
	private void initViews(){
		this.setContentView(R.layout.menu_dialog);
		titleView = (TextView)this.findViewById(R.id.title);

		btnCancelRight = (TextView)this.findViewById(R.id.btn_cancel_right);
		btnCancelRight.setOnClickListener(dismissListener);
		btnCancelLeft = (TextView) this.findViewById(R.id.btn_cancel_left);
		btnCancelLeft.setOnClickListener(dismissListener);
		// Runs after both cancel buttons are found, since it touches them.
		resetButtons();

		btnOk = (TextView) this.findViewById(R.id.btn_ok);

		contentList = (ListView)this.findViewById(R.id.content_list);
		contentList.setDividerHeight(0);

		this.getWindow().setGravity(Gravity.BOTTOM);
		// Full width and sized to its content, placed at the bottom of the screen.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		// Lets the dialog sit beside an input method without taking its focus.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	/**
	 * Run again whenever focus comes back, which undoes any visibility change made to the cancel
	 * buttons in between.
	 */
	private void resetButtons() {
			btnCancelLeft.setVisibility(View.INVISIBLE);
			btnCancelRight.setVisibility(View.VISIBLE);
	}

	/**
	 * Set button text
	 * @param resId text resource id
	 * @param onClickListener OnClickListener for this button
	 */
    public void setButtonText(int resId, View.OnClickListener onClickListener) {
        setOkButton(context.getText(resId), onClickListener);
    }

	/**
	 * Set the listener of both cancel buttons.
	 */
	public void setCancelListener(View.OnClickListener cancelListener){
		btnCancelRight.setOnClickListener(cancelListener);
		btnCancelLeft.setOnClickListener(cancelListener);
	}

	/**
	 * Set a list adapter to show the list contents.
	 */
	public void setMenuAdapter(MenuAdapter adapter){
		contentList.setVisibility(View.VISIBLE);
		contentList.setAdapter(adapter);
		contentList.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		contentList.setBackgroundResource(R.drawable.menu_dialog_background);
		// Lets the adapter close this dialog when a menu item is clicked.
		adapter.setDialog(this);
	}

	public void setOkButton(CharSequence text, View.OnClickListener listener){
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setText(text);
		// The dialog is always dismissed before the given listener runs.
		btnOk.setOnClickListener(new DismissThenClickListener(this, listener));
	}

	public void setOkButtonStyle(boolean isRed) {
        if (isRed) {
            btnOk.setBackgroundResource(R.drawable.menu_dialog_button_red);
        } else {
            btnOk.setBackgroundResource(R.drawable.menu_dialog_button_gray);
        }
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            resetButtons();
        }
    }

	@Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

}
