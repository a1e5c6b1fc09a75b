package cn.velnorex.mobile.owner.widget;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/** Keeps the "send the code again" button disabled while it counts down, with the seconds left on it. */
public class MyCountDownTimer extends CountDownTimer {
	private final View target;
	private final CharSequence text;

	public MyCountDownTimer(long millisInFuture, long countDownInterval, View target) {
		super(millisInFuture, countDownInterval);
		this.target = target;
		// The label is read once, so each tick appends to the original text and onFinish restores
		// it.
		this.text = target instanceof TextView ? ((TextView) target).getText() : null;
		// The view is disabled as soon as the timer is built, even before start(); only onFinish
		// enables it again.
		target.setEnabled(false);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (target instanceof TextView) {
			((TextView) target).setText(text + "(" + millisUntilFinished / 1000 + "s)");
		}
	}

	@Override
	public void onFinish() {
		target.setEnabled(true);
		if (target instanceof TextView) {
			((TextView) target).setText(text);
		}
	}
}
