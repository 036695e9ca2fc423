/*
 * A text view that, once wider than minWidth, swallows touches landing within edgeSlop of its left
 * or right edge, so only the middle band reacts to presses and clicks.
 */
package mitara.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class MenuDialogTextView extends TextView {
    private float edgeSlop;
    private int minWidth;

    public MenuDialogTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth();
        // At or below minWidth there is no edge band, and every event gets normal text view
        // handling.
        if (width <= minWidth) {
            return super.onTouchEvent(event);
        }

        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touches on the side edges are consumed without reaching the text view
                if (x < edgeSlop || x > width - edgeSlop) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // A gesture that drifts into an edge band loses its pressed look and is consumed
                // here, so a release there never reaches the text view as a click.
                if (x < edgeSlop || x > width - edgeSlop) {
                    setPressed(false);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
