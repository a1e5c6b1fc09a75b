/*
 * Fetches and shows three independent lists: the car's maintenance reminders, the dealer's market
 * news and the dealer's cars for sale. The car id is read from preferences first, because both the
 * reminder request and the bill screen use it. Reminders go to a ListView with an empty-state
 * label, and each news type goes into a ViewNew added to its own frame.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.activity.ActivityBillList;
import cn.velnorex.mobile.owner.activity.ActivityNoticeService;
import cn.velnorex.mobile.owner.adapter.AdapterMessageNotice;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.MessageVO;
import cn.velnorex.mobile.owner.model.NewMarketVO;
import cn.velnorex.mobile.owner.model.NewSaleVO;
import cn.velnorex.mobile.owner.model.NewVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ViewNew;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The house keeper's notices: the car's maintenance reminders (a row opens its service item or
 * its bills), the market news and the cars for sale of the dealer.
 */
public class FragmentNotice extends AbstractFragment {
	private String carId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_notice, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		carId = UtilPreference.getStringValue(mContext, "carId");
		loadNotices();
		// The anonymous TypeToken subclass keeps the element type, so Gson builds NewMarketVO or
		// NewSaleVO objects rather than generic maps.
		loadNews(0, R.id.fl_new_market, new TypeToken<List<NewMarketVO>>() {}.getType());
		loadNews(1, R.id.fl_new_sale, new TypeToken<List<NewSaleVO>>() {}.getType());
	}

	private void loadNotices() {
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		HttpUtil.get("http://mobileapi.example/appMaintenWarnList.do", params, new HttpUtil.RequestListener() {
			public void success(String result) {
				try {
					JSONObject body = new JSONObject(result).getJSONObject("body");
					List<MessageVO> list = new ArrayList<MessageVO>();
					// A body without "results" counts as no reminders, so the empty label is still
					// shown.
					if (body.has("results")) {
						for (MessageVO vo : (List<MessageVO>) new Gson().fromJson(body.getString("results"),
								new TypeToken<List<MessageVO>>() {}.getType())) {
							// Reminders without an mId are dropped, because a row's dialog needs
							// the mId to open its service item or its bills.
							if (vo.getmId() != null) {
								list.add(vo);
							}
						}
					}
					showNotices(list);
				} catch (Exception e) {
					showErrorMsg("保养提醒加载失败！");
				}
			}

			public void failed(Throwable error) {
				showErrorMsg("保养提醒加载失败：" + error.getMessage());
			}
		});
	}

	private void showNotices(final List<MessageVO> list) {
		ListView lv = (ListView) fragment.findViewById(R.id.lv_notice);
		lv.setAdapter(new AdapterMessageNotice(mContext, list));
		findTextViewById(R.id.tv_not_data).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final String mId = list.get(position).getmId();
				AlertUtils.alert(mContext, new String[] {"保养项目", "保养票据"}, list.get(position).getTitle(),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Choice 0 opens the service item by mId; the other choice opens
								// the bill list, which also receives the car id.
								startActivity(which == 0
										? new Intent(mContext, ActivityNoticeService.class).putExtra("mId", mId)
										: new Intent(mContext, ActivityBillList.class).putExtra("carId", carId)
												.putExtra("mId", mId));
							}
						});
			}
		});
	}

	/** The dealer's news of the type (0 market, 1 cars for sale) in a ViewNew list. */
	private void loadNews(final int newType, int frameId, final Type listType) {
		// The view is added to its frame before the request is sent, so it is already on screen
		// while the news loads.
		final ViewNew view = new ViewNew(mContext);
		((FrameLayout) fragment.findViewById(frameId)).addView(view);
		RequestParams params = new RequestParams();
		params.add("agentId", UtilPreference.getStringValue(mContext, "agentId"));
		params.add("newType", String.valueOf(newType));
		HttpUtil.get("http://mobileapi.example/appNewList.do", params, new HttpUtil.RequestListener() {
			public void success(String result) {
				try {
					String news = new JSONObject(result).getJSONObject("body").getString("results");
					// Gson's list of the subtype is copied into a list of NewVO, so ViewNew takes
					// one list type for both kinds of news.
					view.loadDatas(new ArrayList<NewVO>((List<NewVO>) new Gson().fromJson(news, listType)), newType);
				} catch (Exception e) {
					// A parse error and a failed request both hand the view an empty list, so the
					// view gets data exactly once either way.
					view.loadDatas(new ArrayList<NewVO>(), newType);
				}
			}

			public void failed(Throwable error) {
				view.loadDatas(new ArrayList<NewVO>(), newType);
			}
		});
	}
}
