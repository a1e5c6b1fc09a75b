/*
 * Reuses the collection screen for recently played items. Only the title, the request URL and the
 * row mapping differ: the module name is the first line and the play description the second.
 */
package cn.velnorex.mobile.recreation.activity;

import cn.velnorex.mobile.recreation.config.ConfigApp;
import cn.velnorex.mobile.recreation.model.RecentlyVO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 最近播放
 */
public class ActivityRecently extends ActivityCollect {

	@Override
	protected String title() {
		return "最近播放";
	}

	@Override
	protected String url() {
		return ConfigApp.HC_GET_RECENTLY;
	}

	@Override
	protected void addRows(String body) {
		List<RecentlyVO> datas = new Gson().fromJson(body, new TypeToken<List<RecentlyVO>>() {}.getType());
		for (RecentlyVO vo : datas) {
			addRow(vo.getModules_name(), vo.getRecentlyPlay_desc());
		}
	}
}
