/*
 * Dialog that lists share choices in a grid filled by ShareAdapter, under a title and between two
 * buttons that both only dismiss it. The constructor stores the context before calling init,
 * because init uses it to build the adapter and read the grid limits. init also pins the window to
 * the bottom of the screen at full width.
 */
package com.mitara.clock.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.draberen.clock.R;

public class ShareDialog extends Dialog {
    private GridView gridView;
    private ShareAdapter adapter;
    private int maxItems;
    private int maxColumns;
    private int maxRows;
    private TextView title;
    private View.OnClickListener clickListener;
    private TextView leftButton;
    private TextView rightButton;
    private Context context;

    public ShareDialog(final Context context) {
        super(context, R.style.MenuDialogTheme);
        this.rightButton = null;
        this.leftButton = null;
        // The dismiss listener has to exist before init, which attaches it to both buttons.
        this.clickListener = new ShareDialogDismissListener(this);
        this.context = context;
        this.init();
    }

    private void init() {
        this.setContentView(R.layout.resolver_layout);
        this.title = (TextView)this.findViewById(R.id.title);
        this.title.setText(R.string.share);
        this.rightButton = (TextView)this.findViewById(R.id.btn_right);
        this.rightButton.setOnClickListener(this.clickListener);
        this.leftButton = (TextView)this.findViewById(R.id.btn_left);
        this.leftButton.setOnClickListener(this.clickListener);
        this.gridView = (GridView)this.findViewById(R.id.gridView);
        this.adapter = new ShareAdapter(this.context, this);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setVisibility(View.VISIBLE);
        this.maxColumns = this.context.getResources().getInteger(R.integer.maxGridColumns);
        this.maxRows = this.context.getResources().getInteger(R.integer.maxGridRows);
        // maxItems is the grid capacity; for example, 4 columns by 2 rows gives 8.
        this.maxItems = this.maxColumns * this.maxRows;
        this.updateButtons();
        // Gravity 80 is Gravity.BOTTOM, and the layout of -1 by -2 means MATCH_PARENT width by
        // WRAP_CONTENT height.
        this.getWindow().setGravity(80);
        this.getWindow().setLayout(-1, -2);
        // 262144 is WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH and 131072 is
        // FLAG_ALT_FOCUSABLE_IM.
        this.getWindow().addFlags(262144);
        this.getWindow().addFlags(131072);
    }

    private void updateButtons() {
        // Only the right button is shown; INVISIBLE keeps the left button's space in the layout.
        this.leftButton.setVisibility(View.INVISIBLE);
        this.rightButton.setVisibility(View.VISIBLE);
    }
}
