/*
 * Shows the user's subscribed program modules in a draggable grid and the unsubscribed ones in a
 * list below it, reloading both from the server on every resume. loadData empties and refills list
 * and gridlist in place, because those same lists back AdapterSubscript and GridSubscript.
 * Dragging reorders gridlist only in memory. The operate button switches edit mode on and off, and
 * leaving edit mode sends the grid order to the server and then reloads. Subscribing from the list
 * sends an add request and then reloads.
 */
package cn.velnorex.mobile.recreation.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.recreation.R;
import cn.velnorex.mobile.recreation.adapter.AdapterSubscript;
import cn.velnorex.mobile.recreation.adapter.GridSubscript;
import cn.velnorex.mobile.recreation.http.HttpUtil;
import cn.velnorex.mobile.recreation.model.SubscriptTypeVO;
import cn.velnorex.mobile.recreation.model.SubscriptVO;
import cn.velnorex.mobile.recreation.service.MusicPlayService;
import cn.velnorex.mobile.recreation.service.MusicPlayServiceProxy;
import cn.velnorex.mobile.recreation.utils.StringUtil;
import cn.velnorex.mobile.recreation.utils.UtilPreference;
import cn.velnorex.mobile.recreation.widget.DragGridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节目订阅界面
 */
public class FragmentWhole extends AbstractFragment implements View.OnClickListener {
	private static final String TAG = "FragmentWhole";
	private ListView listview;
	private TextView tv_subscript_operate;
	private AdapterSubscript adapter;
	/**
	 * Backing list of AdapterSubscript, holding the items with flag "0". It is cleared and
	 * refilled rather than replaced, so the adapter keeps the same reference.
	 */
	private List<SubscriptVO> list = new ArrayList<SubscriptVO>();
	/**
	 * Backing list of the drag grid, kept in display order; doSetOrder derives each module's
	 * position from this order.
	 */
	private List<SubscriptVO> gridlist = new ArrayList<SubscriptVO>();
	private DragGridView mDragGridView;
	private GridSubscript gridAdapter;
	private String userId;
	/**
	 * True while the grid is in sort/delete mode; onClick and the long-press callback keep it in
	 * step with the button text and the list visibility.
	 */
	private boolean isShowDelete = false;
	/**
	 * Fetched lazily in onResume; doSetOrder's success callback calls onReset on it.
	 */
	private MusicPlayService mService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_whole, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read before initView and sent as a parameter with every request this screen makes.
		userId = UtilPreference.getStringValue(mContext, "userId");
		initView();
	}

	private void initView() {
		tv_subscript_operate = (TextView) fragment
				.findViewById(R.id.tv_subscript_operate);
		tv_subscript_operate.setOnClickListener(this);

		listview = (ListView) fragment.findViewById(R.id.list);
		adapter = new AdapterSubscript(mContext, R.layout.item_subscribe, list,
				subscriptListener);
		listview.setAdapter(adapter);

		mDragGridView = (DragGridView) fragment
				.findViewById(R.id.dragGridView);
		gridAdapter = new GridSubscript(mContext, gridlist);
		mDragGridView.setAdapter(gridAdapter);
		mDragGridView.setOnChangeListener(myChanageListener);
		mDragGridView.setGridLongClickListener(gridLongClickListener);

	}

	@Override
	public void onResume() {
		if (mService == null) {
			mService = MusicPlayServiceProxy.getInstance(mContext)
					.getmService();
		}
		// Runs on every resume, so returning to the screen always shows fresh server state.
		refresh();
		super.onResume();
	}

	private void refresh() {
		loadData();
	}

	private void loadData() {
		showProgress("正在加载数据...");
		String url = "http://api.example/appLoadShowDetailList.do";
		RequestParams params = new RequestParams();
		params.add("userId", userId);

		HttpUtil.get(url, params,
				new HttpUtil.RequestListener() {
					@Override
					public void success(String response) {
						disShowProgress();
						// Both lists are emptied before parsing, so a JSON failure leaves the
						// views empty once the catch block notifies the adapters.
						list.clear();
						gridlist.clear();
						try {
							JSONObject result = new JSONObject(response);
							Gson gson = new Gson();

							List<SubscriptTypeVO> datas = gson.fromJson(
									result.getString("body"),
									new TypeToken<List<SubscriptTypeVO>>() {
									}.getType());

							// Only the first item of each run of items from the same category gets
							// a typeName; for a category A with list items x and y, x gets "A" and
							// y gets none.
							String lastTypeName = "";
							for (SubscriptTypeVO type : datas) {
								List<SubscriptVO> contents = type.getContent();
								for (int i = 0; i < contents.size(); i++) {
									SubscriptVO vo = contents.get(i);
									if (vo.getModules_flag().equals("1")) {
										// Items with modules_flag "1" always go to the grid,
										// whatever their flag value.
										gridlist.add(0, vo);
									} else {
										if (vo.getFalg().equals("0")) {
											if (!lastTypeName.equals(type.getName())) {
												lastTypeName = type.getName();
												vo.setTypeName(type.getName());
											}
											list.add(vo);
										} else {
											gridlist.add(vo);
										}
									}
								}
							}

							// Compares orders as integers, so "10" sorts after "2".
							// Collections.sort is stable, so items with equal orders keep their
							// insertion order.
							Collections.sort(gridlist,
									new Comparator<SubscriptVO>() {
										@Override
										public int compare(SubscriptVO lhs,
												SubscriptVO rhs) {
											return Integer.valueOf(lhs.getOrders())
													.compareTo(Integer.valueOf(
															rhs.getOrders()));
										}
									});

							adapter.notifyDataSetChanged();
							gridAdapter.notifyDataSetChanged();

						} catch (JSONException e) {
							e.printStackTrace();
							adapter.notifyDataSetChanged();
							gridAdapter.notifyDataSetChanged();
							showErrorMsg(e.getMessage());
						}
					}

					@Override
					public void failed(Throwable error) {
						disShowProgress();
						showErrorMsg(error.getMessage());
					}
				});
	}

	private void doSetOrder() {
		String url = "http://api.example/setPlayOrder.do";
		RequestParams params = new RequestParams();
		params.add("userId", userId);

		JSONObject json = new JSONObject();
		try {
			// Positions are 1-based and keyed by module id; a grid [m5, m2] is sent as
			// {"m5":"1","m2":"2"}.
			for (int i = 0; i < gridlist.size(); i++) {
				json.put(gridlist.get(i).getModules_id(),
						StringUtil.valueOf(i + 1));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.add("playOrderMap", json.toString());

		HttpUtil.get(url, params,
				new HttpUtil.RequestListener() {
					@Override
					public void success(String response) {
						// After the server accepts the order, the play service is reset, the
						// screen reloads, and a stored preference string is cleared.
						mService.onReset();
						refresh();
						UtilPreference.saveString(mContext, "fistLoadChannelDate", "");
					}

					@Override
					public void failed(Throwable error) {
						showErrorMsg(error.getMessage());
					}
				});
	}

	private DragGridView.OnChanageListener myChanageListener = new DragGridView.OnChanageListener() {
		@Override
		public void onChange(int from, int to) {
			// Adjacent swaps carry the dragged item to the target and shift each item in between
			// by one. For example, from=1 and to=3 turn [a,b,c,d] into [a,c,d,b]. The set then
			// writes the dragged item into slot to.
			SubscriptVO temp = gridlist.get(from);
			if (from < to) {
				for (int i = from; i < to; i++) {
					Collections.swap(gridlist, i, i + 1);
				}
			} else if (from > to) {
				for (int i = from; i > to; i--) {
					Collections.swap(gridlist, i, i - 1);
				}
			}
			gridlist.set(to, temp);
			gridAdapter.notifyDataSetChanged();
		}
	};

	private DragGridView.OnGridLongClickListener gridLongClickListener = new DragGridView.OnGridLongClickListener() {
		@Override
		public void onShowDel() {
			// A long press enters edit mode like the button does. The order is still sent only
			// when the button is tapped to leave edit mode.
			Log.i(TAG, "长按回调执行。。。。");
			tv_subscript_operate.setText("完成");
			listview.setVisibility(ListView.GONE);
			isShowDelete = true;
			gridAdapter.setIsShowDelete(isShowDelete);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_subscript_operate:
			// Leaving edit mode shows the list again and sends the current grid order.
			if (isShowDelete) {
				tv_subscript_operate.setText("排序/删除");
				listview.setVisibility(ListView.VISIBLE);
				isShowDelete = false;
				// 重新排列
				doSetOrder();
			} else {
				tv_subscript_operate.setText("完成");
				listview.setVisibility(ListView.GONE);
				isShowDelete = true;
			}

			gridAdapter.setIsShowDelete(isShowDelete);
			break;
		default:
			break;
		}
	}

	private AdapterSubscript.OnSubscriptListener subscriptListener = new AdapterSubscript.OnSubscriptListener() {
		@Override
		public void onSubscript(String modulesId) {
			String url = "http://api.example/addPlayOrder.do";
			RequestParams params = new RequestParams();
			params.add("userId", userId);
			params.add("modulesId", modulesId);

			HttpUtil.get(url, params,
					new HttpUtil.RequestListener() {
						@Override
						public void success(String response) {
							refresh();
							UtilPreference.saveString(mContext, "fistLoadChannelDate", "");
						}

						@Override
						public void failed(Throwable error) {
							showErrorMsg(error.getMessage());
						}
					});
		}
	};

}
