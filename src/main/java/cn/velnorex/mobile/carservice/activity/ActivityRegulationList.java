/*
 * Lists the traffic violations of one car, taken from the CarViolationVO passed in the intent,
 * under a header with plate, brand, icon and a count, fine and points summary. No request is made,
 * since the records come inside the passed object. The records are copied into the list that backs
 * AdapterRegulation. Tapping a row opens the detail screen with that record.
 */
package cn.velnorex.mobile.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.adapter.AdapterRegulation;
import cn.velnorex.mobile.carservice.model.CarViolationVO;
import cn.velnorex.mobile.carservice.model.ViolationRegulationVO;
import cn.velnorex.mobile.carservice.util.MyActivityManager;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.service.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ActivityRegulationList extends Container {
	private final String TAG = "ActivityRegulationList";

	private CarViolationVO carViolationVO;
	private ListView listview;
	private AdapterRegulation adapter;
	/**
	 * Same instance handed to the adapter, so adding to it and notifying refreshes the rows, and a
	 * click position indexes straight into it.
	 */
	private List<ViolationRegulationVO> list;
	private TextView tv_plate, tv_brand, tv_time_new, tv_violation_msg;
	private ImageView iv_list_img;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_regulation_list);

		MyActivityManager.getInstance().addActivity(this);

		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		carViolationVO = (CarViolationVO) getIntent().getSerializableExtra("carViolationVO");
		// onCreate keeps running after onBackPressed, so initData checks for null itself.
		if (carViolationVO == null) {
			showErrorMsg("数据有误");
			onBackPressed();
		}

		initView();
		initData();
	}

	private void initView() {
		TextView tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("车辆违章列表");

		tv_plate = (TextView) findViewById(R.id.tv_plate);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		tv_violation_msg = (TextView) findViewById(R.id.tv_violation_msg);
		tv_time_new = (TextView) findViewById(R.id.tv_time_new);
		iv_list_img = imageView(R.id.iv_list_img);

		listview = (ListView) findViewById(R.id.listview);
		list = new ArrayList<ViolationRegulationVO>();
		adapter = new AdapterRegulation(mContext, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position matches the list index because the adapter is backed by this same
				// list.
				startActivity(new Intent(mContext, ActivityViolationRegulationDetail.class).putExtra("regulation", list.get(position)));
			}
		});
	}

	private void initData() {
		if (carViolationVO != null) {
			// The icon path from the object is appended to the fixed host to form the image URL.
			String img_url = "http://shop-api.example" + carViolationVO.getiCONURL();
			if (!StringUtil.isBlank(img_url))
				ImageLoader.getInstance().displayImage(img_url, iv_list_img);
			
			tv_plate.setText(carViolationVO.getcHEPAI());
			tv_brand.setText(carViolationVO.getbRAND_NAME());
			// The latest-time field is cleared and not filled from the data.
			tv_time_new.setText("");

			// The count is 0 when there is no violation info. For example, 3 records, a fine of
			// 200 and 6 points read "违章3条 / 罚200元 / 扣6分".
			tv_violation_msg.setText("违章" + (carViolationVO.getVoiltionInfo() == null ? 0 : carViolationVO.getVoiltionInfo().getViolationrecordnum()) + "条 / 罚" + carViolationVO.getViolationPrice() + "元 / 扣"
					+ carViolationVO.getViolationDegree() + "分");

			View view_loading = findViewById(R.id.view_loading);
			viewSwitch(view_loading, listview, DATA_LOAD_ING);
			
			// The records are already in memory, so the loading view is switched to complete
			// straight after being shown.
			List<ViolationRegulationVO> violationrecord = carViolationVO.getVoiltionInfo() == null ? null : carViolationVO.getVoiltionInfo().getViolationrecord();
			viewSwitch(view_loading, listview, DATA_LOAD_COMPLETE);

			TextView tv_not_data = textView(R.id.tv_not_data);
			// A null or empty record list hides the list and shows the no-data text instead.
			if (violationrecord != null && violationrecord.size() > 0) {
				listview.setVisibility(View.VISIBLE);
				tv_not_data.setVisibility(View.GONE);

				list.addAll(violationrecord);
				// The adapter is told only after the shared list is filled, so it redraws with all
				// records at once.
				adapter.notifyDataSetChanged();
			} else {
				listview.setVisibility(View.GONE);
				tv_not_data.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Only logs the lifecycle step before handing on to Container.
	 */
	public void onResume() {
		Log.d(TAG, "onResume()");
		super.onResume();
	}

	/**
	 * Only logs before the superclass teardown; the list and adapter need no release here.
	 */
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		super.onDestroy();
	}
}
