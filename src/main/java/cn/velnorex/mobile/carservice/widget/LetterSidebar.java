/*
 * Draws the letters in rows of equal height and maps a touch's y coordinate to a row index. The
 * attached ListView's SectionIndexer adapter turns that index into a list position. setListView
 * must come before the first touch, because onTouchEvent reads listView directly.
 */
package cn.velnorex.mobile.carservice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * 字母索引条：竖排显示列表各组的字母，按下或滑到一个字母时列表跳到该组（列表的 adapter 是 SectionIndexer）。
 */
public class LetterSidebar extends View {
	private List<String> letters = new ArrayList<String>();
	private ListView listView;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LetterSidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setLetters(List<String> letters) {
		// Stores a copy, so later changes to the caller's list do not alter what is drawn until
		// setLetters is called again.
		this.letters = new ArrayList<String>(letters);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (letters.isEmpty()) {
			return;
		}
		float h = (float) getHeight() / letters.size();
		for (int i = 0; i < letters.size(); i++) {
			// Each letter is centred in its row: the baseline sits at the row top plus half of
			// (row height + text size). With 40 px rows and 12 px text, letter 0's baseline is at
			// 26.
			canvas.drawText(letters.get(i), getWidth() / 2f, h * i + (h + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Uses the same row split as onDraw. With 26 letters on a 520 px view, y = 130 gives
		// 130*26/520 = 6.5, which truncates to 6. Indexes past the last row are ignored below.
		int i = (int) (event.getY() * letters.size() / getHeight());
		ListAdapter adapter = listView.getAdapter();
		if (i >= 0 && i < letters.size() && adapter instanceof SectionIndexer) {
			listView.setSelection(((SectionIndexer) adapter).getPositionForSection(i));
		}
		// Consuming every event keeps the following moves of a drag coming to this view.
		return true;
	}
}
