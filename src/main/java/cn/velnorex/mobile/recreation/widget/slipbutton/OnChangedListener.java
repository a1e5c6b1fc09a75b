/*
 * Callback that receives a SlipButton's new state after each user toggle.
 */
package cn.velnorex.mobile.recreation.widget.slipbutton;

/**
 * SlipButton 开关状态改变监听
 */
public interface OnChangedListener {
	public void OnChanged(boolean CheckState);
}
