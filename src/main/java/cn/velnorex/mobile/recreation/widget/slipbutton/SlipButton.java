/*
 * Draws a pill-shaped switch and flips it on every click. setChecked redraws without notifying
 * anyone, while onClick both redraws and reports the new state to the listener.
 */
package cn.velnorex.mobile.recreation.widget.slipbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关：点击切换开/关，绿色为开、灰色为关，滑块在右为开、在左为关。
 */
public class SlipButton extends View implements View.OnClickListener {
	private boolean isChecked = false;
	private OnChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
		invalidate();
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		setChecked(!isChecked);
		if (listener != null) {
			listener.OnChanged(isChecked);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		paint.setColor(isChecked ? Color.rgb(76, 175, 80) : Color.GRAY);
		canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob's center sits half the height in from either end, and its radius is 2 px less
		// than half the height. For example, a 100×40 view puts the knob at x 80 when on and x 20
		// when off, with radius 18.
		canvas.drawCircle(isChecked ? w - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
	}
}
