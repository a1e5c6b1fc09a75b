/*
 * Turns a long press into a drag. The long-click handler records the pressed cell and asks the
 * listener to show delete marks; while a cell is held, onTouchEvent consumes the moves. Each time
 * the finger crosses into another cell, the listener gets the old and new positions and the held
 * position follows. The listener must move the data itself for the grid to reorder. Lifting or
 * cancelling the touch ends the drag.
 */
package cn.velnorex.mobile.recreation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 可拖动排序的GridView：长按一项进入编辑（onShowDel）并拿起该项，手指移到另一项上时
 * 通知 onChange(from, to)，抬起手指放下。
 */
public class DragGridView extends GridView {
	/** 正在拖动的项，INVALID_POSITION 表示没有拖动 */
	private int dragPosition = INVALID_POSITION;
	private OnChanageListener onChanageListener;
	private OnGridLongClickListener gridLongClickListener;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				dragPosition = position;
				if (gridLongClickListener != null) {
					gridLongClickListener.onShowDel();
				}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition != INVALID_POSITION) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int position = pointToPosition((int) ev.getX(), (int) ev.getY());
				// pointToPosition gives INVALID_POSITION over gaps between cells. Those moves, and
				// moves within the held cell, send nothing.
				if (position != INVALID_POSITION && position != dragPosition) {
					if (onChanageListener != null) {
						onChanageListener.onChange(dragPosition, position);
					}
					dragPosition = position;
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragPosition = INVALID_POSITION;
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	public void setOnChangeListener(OnChanageListener onChanageListener) {
		this.onChanageListener = onChanageListener;
	}

	public void setGridLongClickListener(OnGridLongClickListener gridLongClickListener) {
		this.gridLongClickListener = gridLongClickListener;
	}

	public interface OnChanageListener {
		public void onChange(int from, int to);
	}

	public interface OnGridLongClickListener {
		public void onShowDel();
	}
}
