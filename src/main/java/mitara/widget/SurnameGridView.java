/*
 * Extends GridView to report press changes to a SelectionListener. A down reports the item under
 * the finger. A move keeps that item only while the finger stays on it and reports -1 otherwise,
 * and any other action reports -1.
 */
package mitara.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class SurnameGridView extends GridView {
    private int downPosition = -1;
    private int lastPosition = -1;
    private SelectionListener pressChangeListener;

    public SurnameGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pos = pointToPosition((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPosition = pos;
                pos = downPosition;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.downPosition != pos) {
                    pos = -1;
                } else {
                    pos = this.downPosition;
                }
                break;
            default:
                pos = -1;
                break;
        }
        // Reports only changes, so repeated moves over one item notify once. The listener must be
        // set before the first touch.
        if (lastPosition != pos) {
            pressChangeListener.onSelected(pos);
            lastPosition = pos;
        }
        return super.onTouchEvent(event);
    }

    public void setOnPressChangeListener(SelectionListener listener) {
        pressChangeListener = listener;
    }
}
