/*
 * Groups brand rows by header, hands the headers to the LetterSidebar and serves them to the
 * list's fast scroll through SectionIndexer. notifyDataSetChanged rebuilds sections and starts
 * from the current rows before refreshing, so section lookups are valid only after it has run.
 */
package cn.velnorex.mobile.carservice.adapter;

import android.content.Context;
import android.widget.SectionIndexer;

import cn.velnorex.mobile.carservice.model.CarModelSeriesVO;
import cn.velnorex.mobile.carservice.widget.LetterSidebar;

import java.util.ArrayList;
import java.util.List;

/**
 * 车品牌列表：按拼音首字母（header）分组，各组字母交给字母索引条，索引条点到的字母跳到该组第一行。
 */
public class AdapterCarBrand extends AdapterCarSeriesModel implements SectionIndexer {
	private LetterSidebar sidebar;
	private List<String> sections = new ArrayList<String>();
	/**
	 * Parallel to sections: starts.get(k) is the row index of the first row whose header is
	 * sections.get(k).
	 */
	private List<Integer> starts = new ArrayList<Integer>();

	public AdapterCarBrand(Context context, int resource, List<CarModelSeriesVO> list, LetterSidebar sidebar) {
		super(context, resource, list);
		this.sidebar = sidebar;
	}

	@Override
	public void notifyDataSetChanged() {
		sections.clear();
		starts.clear();
		for (int i = 0; i < getCount(); i++) {
			String header = getItem(i).getHeader();
			// Only a header's first appearance counts: headers A, A, B, A give sections [A, B] and
			// starts [0, 2].
			if (!sections.contains(header)) {
				sections.add(header);
				starts.add(i);
			}
		}
		sidebar.setLetters(sections);
		super.notifyDataSetChanged();
	}

	@Override
	public Object[] getSections() {
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// A section index outside sections throws IndexOutOfBoundsException.
		return starts.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return sections.indexOf(getItem(position).getHeader());
	}
}
