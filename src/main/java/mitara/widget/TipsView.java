/*
 * TextView that re-checks its alignment whenever its text, text appearance or text size changes.
 * It measures the text and left-aligns it when it is wider than the tips_max_width dimension;
 * otherwise it centres it.
 */
package mitara.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class TipsView extends TextView {
	private float getTextWidth() {
		// A fresh Paint carries only the text size, so the width depends on size and characters
		// alone; null text measures 0 and ends up centred.
		Paint paint = new Paint();
		paint.setTextSize(this.getTextSize());
		return this.getText() == null ? 0.0f : paint
				.measureText(this.getText().toString());
	}

	private void updateGravity() {
		float minWidth = this.getContext().getResources()
				.getDimensionPixelSize(ResourceIds.tips_max_width);
		if (this.getTextWidth() > minWidth) {
			this.setGravity(Gravity.LEFT);
		} else {
			this.setGravity(Gravity.CENTER);
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		updateGravity();
	}

	@Override
	public void setTextAppearance(Context context, int resid) {
		super.setTextAppearance(context, resid);
		updateGravity();
	}

	@Override
	public void setTextSize(int unit, float size) {
		// TextView's one-argument setTextSize routes through this overload, so both forms update
		// the gravity.
		super.setTextSize(unit, size);
		updateGravity();
	}

	public TipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
