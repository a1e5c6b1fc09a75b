/*
 * Lists news items in a ListView, with a no-data text for an empty list, and opens
 * ActivityNewDetail for the tapped row. loadDatas is fed from outside with a list and a type. A
 * click reads back the tags left on each row's title and time views, serialises the item with
 * GsonUtil and passes it on as an extra.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.activity.ActivityNewDetail;
import cn.velnorex.mobile.owner.adapter.AdapterNew;
import cn.velnorex.mobile.owner.model.NewMarketVO;
import cn.velnorex.mobile.owner.model.NewSaleVO;
import cn.velnorex.mobile.owner.model.NewVO;
import cn.velnorex.mobile.owner.util.GsonUtil;

import java.util.List;

public class ViewNew extends LinearLayout {
	private Context mContext;
	private ListView lv_new;
	private TextView tv_not_data;// 无数据时布局

	public ViewNew(Context context) {
		super(context);
		this.mContext = context;

		View view = LayoutInflater.from(mContext).inflate(R.layout.view_new,
				null);

		lv_new = (ListView) view.findViewById(R.id.lv_new);
		lv_new.setOnItemClickListener(myOnItemClickListener);
		tv_not_data = (TextView) view.findViewById(R.id.tv_not_data);

		this.addView(view);
	}

	private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			TextView tv_data = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_type = (TextView) view.findViewById(R.id.tv_time);
			// The time view's tag must be an Integer; a missing tag fails on unboxing. Type 0
			// reads the title tag as NewMarketVO, type 1 as NewSaleVO, and any other type sends an
			// empty dataStr.
			int new_type = (Integer) tv_type.getTag();
			Log.i("ViewNew", "选择资讯类型:"+new_type);
			String data = "";
			if (new_type == 0) {
				NewMarketVO vo = (NewMarketVO) tv_data.getTag();
				data = GsonUtil.getInstance().convertObjectToJsonString(vo);
			}
			if (new_type == 1) {
				NewSaleVO vo = (NewSaleVO) tv_data.getTag();
				data = GsonUtil.getInstance().convertObjectToJsonString(vo);
			}
			Log.i("ViewNew", "进入资讯详情页面:"+data);
			Intent intent = new Intent(mContext, ActivityNewDetail.class);
			intent.putExtra("dataStr", data);
			intent.putExtra("new_type", new_type);
			mContext.startActivity(intent);
		}
	};

	/**
	 * list must not be null; the adapter is set even for an empty list, and its size alone picks
	 * which view is visible.
	 */
	public void loadDatas(List<NewVO> list, int newType) {
		lv_new.setAdapter(new AdapterNew(mContext, list, lv_new, newType));
		if (list.size() > 0) {
			tv_not_data.setVisibility(GONE);
			lv_new.setVisibility(VISIBLE);
		} else {
			tv_not_data.setVisibility(VISIBLE);
			lv_new.setVisibility(GONE);
		}
	}
}
