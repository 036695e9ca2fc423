/*
 * AlertDialog builder that swaps the platform dialog body for an inflated custom layout with a
 * title, a message, a content area and a button row. The standard setTitle and setMessage
 * overloads are routed to the layout's text views, and buttons are added as inflated views in the
 * button row. create stretches the dialog window to full screen width.
 */
package com.mitara.clock.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draberen.clock.R;

public class CustomDialogBuilder extends AlertDialog.Builder {

    /**
     * Root of the custom layout, set as the dialog view; findViewById searches within it.
     */
    private View contentView;
    private LinearLayout buttonLayout;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView messageView;
    /**
     * Holds only the most recently added button.
     */
    private Button button;
    private LayoutInflater inflater;
    private Context context;

    public CustomDialogBuilder(Context context) {
        super(context);
        this.context = context;
        // The context field must be assigned first, because initViews reads it to get the
        // inflater.
        initViews();
    }

    /**
     * Wraps the context in the device-default light theme so the inflated layout and the dialog
     * take on that theme.
     */
    public static CustomDialogBuilder createThemed( Context context) {
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context,
                android.R.style.Theme_DeviceDefault_Light);
        return new CustomDialogBuilder(themedContext);
    }

    private void initViews() {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.custom_dialog, null);
        setView(contentView);
        titleView = (TextView) contentView
                .findViewById(R.id.custom_dialog_title);
        contentLayout = (LinearLayout) contentView
                .findViewById(R.id.custom_dialog_content);
        messageView = (TextView) contentView
                .findViewById(R.id.custom_dialog_message);
        buttonLayout = (LinearLayout) contentView
                .findViewById(R.id.custom_dialog_buttons);
    }

    /**
     * Overridden so the title goes into the custom title view, not the platform title area; the
     * other setTitle and setMessage overrides do the same.
     */
    @Override
    public AlertDialog.Builder setTitle(int titleId) {
        return setTitleText(titleId);
    }

    public CustomDialogBuilder setTitleText(int titleId) {
        titleView.setText(titleId);
        return this;
    }

    /**
     * Each call inflates a new button and appends it to the row, so buttons appear in call order.
     * Inflating with attachToRoot false applies the row's layout params without attaching the
     * button twice.
     */
    public CustomDialogBuilder addButton(int textId,
            View.OnClickListener listener) {
        button = (Button) inflater.inflate(R.layout.custom_dialog_button,
                buttonLayout, false);
        button.setText(textId);
        button.setOnClickListener(listener);
        buttonLayout.addView(button);
        return this;
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        return setTitleText(title);
    }

    public CustomDialogBuilder setTitleText(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(int messageId) {
        return setMessageText(messageId);
    }

    public CustomDialogBuilder setMessageText(int messageId) {
        messageView.setText(messageId);
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        return setMessageText(message);
    }

    public CustomDialogBuilder setMessageText(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public CustomDialogBuilder setContentLayout(int layoutId) {
        // Clears earlier content first, so repeated calls replace the inner layout rather than
        // stacking it.
        contentLayout.removeAllViews();
        ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(layoutId, contentLayout, true);
        return this;
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        Window window = dialog.getWindow();
        // Set after super.create so it applies to the created dialog's window: full width, with
        // height fitted to content.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }
}
