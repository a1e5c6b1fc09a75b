/*
 * Shows a form for adding or editing one vehicle (plate prefix, plate body, engine number, chassis
 * number and brand) and sends it to a remote service. A non-null carViolationVO extra switches to
 * edit mode: the fields are prefilled and the delete button is shown. The prefix list comes from
 * loadCarPlate while the map widget reports the phone's province and city. Whichever of these two
 * async results arrives second fills an empty prefix, and loadQueryCondition then fetches that
 * prefix's length rules for the engine and chassis fields. Saving fetches the rules again, checks
 * the input against them, then posts to the add or update endpoint.
 */
package cn.velnorex.mobile.carservice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.CarModelSeriesVO;
import cn.velnorex.mobile.carservice.model.CarPlatePrefix;
import cn.velnorex.mobile.carservice.model.CarViolationVO;
import cn.velnorex.mobile.carservice.model.Constants;
import cn.velnorex.mobile.carservice.util.DialogUtil;
import cn.velnorex.mobile.carservice.util.MyActivityManager;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.carservice.widget.BaiduMapView;
import cn.velnorex.mobile.service.R;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加车辆信息
 */
public class ActivityCarDetail extends Container implements View.OnClickListener {

	private final String TAG = "ActivityCarDetail";

	/**
	 * Null means add mode, non-null means edit mode; this choice drives the header, delete
	 * visibility, save endpoint and the id parameter.
	 */
	private CarViolationVO carViolationVO;
	private TextView tv_plate_pre;
	private TextView tv_brand;
	private EditText et_car_plate;
	private EditText et_car_engine;
	private EditText et_car_chassis;
	private Button btn_delete;
	private Button btn_save;

	/**
	 * Stays null until loadCarPlate succeeds; selectPrefix and mapCallback both check it before
	 * use.
	 */
	private CarPlatePrefix prefix;
	private CarModelSeriesVO brand;
	/**
	 * Must be non-blank before saving; comes from the edited record or from the brand picker's
	 * result.
	 */
	private String brandId;
	/**
	 * Empty until the first location fix with both province and city; mapCallback fills these
	 * once.
	 */
	private String province = "";
	private String city = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_car_detail);
		MyActivityManager.getInstance().addActivity(this);
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		carViolationVO = (CarViolationVO) getIntent()
				.getSerializableExtra("carViolationVO");
		initView();
		initData();

	}

	private void initView() {
		TextView tvHeader = (TextView) findViewById(R.id.tv_header);
		tv_plate_pre = (TextView) findViewById(R.id.tv_plate_pre);
		tv_plate_pre.setOnClickListener(this);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		tv_brand.setOnClickListener(this);
		et_car_plate = (EditText) findViewById(R.id.et_car_plate);
		et_car_plate.setHint("请输入车牌号");
		et_car_engine = (EditText) findViewById(R.id.et_car_engine);
		et_car_chassis = (EditText) findViewById(R.id.et_car_chassis);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(this);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		if (carViolationVO == null) {
			tvHeader.setText("添加车辆信息");
			btn_delete.setVisibility(View.GONE);
		} else {
			tvHeader.setText("车辆信息编辑");
		}

		// Starts the location request whose result reaches mapCallback; the view is released in
		// onDestroy.
		baiduMap = new BaiduMapView();
		baiduMap.telephoneLocation(mContext, mapCallback);

	}

	/**
	 * 根据车牌前缀加载车牌信息
	 */
	private void loadQueryCondition(String platePrefix) {
		String url = "http://carapi.example/getViolationQueryCondition.do";
		RequestParams params = new RequestParams();
		params.add("carnumberprefix", platePrefix);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				try {
					JSONObject json = new JSONObject(response);
					JSONObject body = json.getJSONObject("body");
					String result = body.getString("result");
					// Only result "1" updates the fields; any other value leaves the current hints
					// and input types unchanged.
					if ("1".equals(result)) {
						// Resets the input type before the switch, because an earlier prefix may
						// have set TYPE_NULL and left the field uneditable.
						et_car_engine.setInputType(InputType.TYPE_CLASS_TEXT);
						int carenginelen = StringUtil.getInt(body
								.getString("carenginelen"));
						// Length rule: 0 means the number is not needed, so the field is cleared
						// and locked; 99 means the full number; any other n means the last n
						// characters, so 6 gives the hint "请输入发动机号后6位".
						switch (carenginelen) {
						case 0:
							et_car_engine.setText("");
							et_car_engine.setHint("不填");
							et_car_engine.setInputType(InputType.TYPE_NULL);
							break;
						case 99:
							et_car_engine.setHint("请输入完整的发动机号");
							break;
						default:
							et_car_engine.setHint("请输入发动机号后" + carenginelen
									+ "位");
							break;
						}
						et_car_chassis.setInputType(InputType.TYPE_CLASS_TEXT);
						int carcodelen = StringUtil.getInt(body
								.getString("carcodelen"));
						switch (carcodelen) {
						case 0:
							et_car_chassis.setText("");
							et_car_chassis.setHint("不填");
							et_car_chassis.setInputType(InputType.TYPE_NULL);
							break;
						case 99:
							et_car_chassis.setHint("请输入完整的车架号");
							break;
						default:
							et_car_chassis
									.setHint("请输入车架号后" + carcodelen + "位");
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("系统繁忙,请稍候再试");
				}
			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg("系统繁忙,请稍候再试");
			}
		});
	}

	/**
	 * 编辑时初始化数据,并加载车牌前缀
	 */
	private void initData() {
		if (carViolationVO != null) {
			String chepai = carViolationVO.getcHEPAI();
			String vin = carViolationVO.getvIN();
			String engine_no = carViolationVO.geteNGINE_NO();
			if (!StringUtil.isBlank(chepai)) {
				// If CarPlatePrefix.hasNotCitys is true for the first character, the prefix is
				// that one character; otherwise it is the first two. A seven-character plate with
				// a two-character prefix leaves five characters, upper-cased, in et_car_plate.
				String frist = chepai.substring(0, 1);
				if (CarPlatePrefix.hasNotCitys(frist)) {
					tv_plate_pre.setText(chepai.substring(0, 1));
					et_car_plate.setText(chepai.substring(1).toUpperCase());
				} else {
					tv_plate_pre.setText(chepai.substring(0, 2));
					et_car_plate.setText(chepai.substring(2).toUpperCase());
				}
			}
			if (!StringUtil.isBlank(vin)) {
				et_car_chassis.setText(vin);
			}
			if (!StringUtil.isBlank(engine_no)) {
				et_car_engine.setText(engine_no);
			}
			brandId = carViolationVO.getbRAND_ID();
			tv_brand.setText(carViolationVO.getbRAND_NAME());
		}
		// Runs in both modes. In edit mode, a prefix already shown from the record blocks the
		// auto-fill in the callback, since the callback only replaces placeholder or empty text.
		loadCarPlate();
	}

	private void loadCarPlate() {
		String url = "http://carapi.example/loadChePaiCodeList.do";
		RequestParams params = new RequestParams();
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				prefix = new CarPlatePrefix(response);
				// Auto-fills only if the location already arrived; if not, mapCallback fills the
				// prefix when the location comes in.
				if (!StringUtil.isBlank(province) && !StringUtil.isBlank(city)) {
					String chepaiPrefix = prefix.getPPFixByProvince(province,
							city);
					// Replaces only the placeholder "请选择" or empty text, so a prefix the user
					// chose or the record held is kept.
					if ("请选择".equals(tv_plate_pre.getText().toString())
							|| StringUtil.isBlank(tv_plate_pre.getText()
									.toString())) {
						tv_plate_pre.setText(chepaiPrefix);
						loadQueryCondition(chepaiPrefix);
					}
				}
			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg(error.getMessage());
			}
		});
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume()");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		baiduMap.onDestory();
		baiduMap = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_plate_pre) {
			selectPrefix(null);
		} else if (id == R.id.tv_brand) {
			Intent intent = new Intent(mContext, ActivityCarBrandSelect.class);
			intent.putExtra("isNextLevel", false);
			startActivityForResult(intent, Constants.SELECT_CAR_BRAND);
		} else if (id == R.id.btn_delete) {
			deleteCarInfo();
		} else if (id == R.id.btn_save) {
			// This local shadows the prefix field; it holds the shown prefix text, not the loaded
			// prefix list.
			final String prefix = tv_plate_pre.getText().toString();
			String carPlate = et_car_plate.getText().toString();

			// A full plate has 7 characters, so the typed part must fill the rest: a two-character
			// prefix needs 5 typed characters, a one-character prefix needs 6.
			int needLen = 7 - prefix.length();
			if (carPlate.length() != needLen) {
				et_car_plate.setError("请输入" + needLen + "位车牌号");
				et_car_plate.requestFocus();
				return;
			}
			if (StringUtil.isBlank(brandId)) {
				showErrorMsg("请选择车品牌");
				return;
			}

			// Fetches the rules again instead of reusing earlier ones, so the check matches the
			// prefix shown now. saveCarInfo runs only if both checks pass, and a result other than
			// "1" ends the save without any message.
			String url = "http://carapi.example/getViolationQueryCondition.do";
			RequestParams params = new RequestParams();
			params.add("carnumberprefix", prefix);
			HttpUtil.get(url, params, new HttpUtil.RequestListener() {

				@Override
				public void success(String response) {
					try {
						JSONObject json = new JSONObject(response);
						JSONObject body = json.getJSONObject("body");
						String result = body.getString("result");
						if ("1".equals(result)) {
							int carenginelen = StringUtil.getInt(body
									.getString("carenginelen"));
							String engine_no = et_car_engine.getText()
									.toString();
							switch (carenginelen) {
							// When the number is not needed, the field is cleared so params()
							// sends an empty engine_no.
							case 0:
								et_car_engine.setText("");
								break;
							// With 99, any non-blank value passes; its length is not checked.
							case 99:
								if (StringUtil.isBlank(engine_no)) {
									et_car_engine.setError("请输入完整的发动机号");
									et_car_engine.requestFocus();
									return;
								}
								break;
							// Any other n needs exactly n characters; with n = 6, "12345" sets the
							// error and stops the save.
							default:
								if (carenginelen != engine_no.length()) {
									et_car_engine.setError("请输入发动机号后"
											+ carenginelen + "位");
									et_car_engine.requestFocus();
									return;
								}
								break;
							}

							int carcodelen = StringUtil.getInt(body
									.getString("carcodelen"));
							String chassis_no = et_car_chassis.getText()
									.toString();
							switch (carcodelen) {
							case 0:
								et_car_chassis.setText("");
								break;
							case 99:
								if (StringUtil.isBlank(chassis_no)) {
									et_car_chassis.setError("请输入完整的车架号");
									et_car_chassis.requestFocus();
									return;
								}
								break;
							default:
								if (carcodelen != chassis_no.length()) {
									et_car_chassis.setError("请输入车架号后"
											+ carcodelen + "位");
									et_car_chassis.requestFocus();
									return;
								}
								break;
							}
							saveCarInfo();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						showErrorMsg(e.getMessage());
					}
				}

				@Override
				public void failed(Throwable error) {
					showErrorMsg(error.getMessage());
				}
			});
		}
	}

	/**
	 * 根据层级选择车牌前缀(递归)
	 * 
	 * @param proprefix
	 *            如果第一次为空，为车牌前缀的父级
	 */
	private void selectPrefix(final String proprefix) {
		// Without a loaded prefix list there is nothing to offer, so only an error message is
		// shown.
		if (prefix == null) {
			showErrorMsg("数据加载失败！");
		} else {
			final String[] items;
			// Called first with null to show the top-level entries. Picking one for which
			// hasNotCitys is false calls this again with that entry, and the second list's choice
			// is appended to it, e.g. parent plus letter. A top-level entry for which hasNotCitys
			// is true is used alone.
			if (!StringUtil.isBlank(proprefix)) {
				items = prefix.getCityPFArr(proprefix);
			} else {
				items = prefix.getProPFArr();
			}
			DialogUtil.showDialogList(mContext, items,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int postion) {
							String propf = items[postion];
							if (!StringUtil.isBlank(proprefix)) {
								tv_plate_pre.setText(proprefix + propf);
								loadQueryCondition(proprefix + propf);
							} else if (CarPlatePrefix.hasNotCitys(propf)) {
								tv_plate_pre.setText(propf);
								loadQueryCondition(propf);
							} else {
								selectPrefix(propf);
							}
						}
					}, "车牌前缀", "请选择！");
		}

	}

	/**
	 * 删除车辆信息
	 */
	private void deleteCarInfo() {
		// Does nothing in add mode, where the delete button is hidden anyway.
		if (carViolationVO != null) {
			String url = "http://carapi.example/deleteViolation.do";
			RequestParams params = new RequestParams();
			params.add("id", carViolationVO.getiD());
			params.add("chepai", carViolationVO.getcHEPAI());
			params.add("phone",
					UtilPreference.getStringValue(mContext, "userName"));
			showProgress("操作中");
			HttpUtil.get(url, params, new HttpUtil.RequestListener() {

				@Override
				public void success(String response) {
					disShowProgress();
					// Any successful response closes the screen; the body is not inspected.
					onBackPressed();
				}

				@Override
				public void failed(Throwable error) {
					disShowProgress();
					error.printStackTrace();
					showErrorMsg("系统繁忙");
				}
			});
		}
	}

	/**
	 * 保存车辆信息
	 */
	private void saveCarInfo() {
		String url = "http://carapi.example/addViolationCar.do";
		// Edit mode posts to the update endpoint; params() adds the record id only in that case.
		if (carViolationVO != null) {
			url = "http://carapi.example/updateViolation.do";
		}
		showProgress("操作中");
		HttpUtil.post(url, params(), new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				try {
					JSONObject json = new JSONObject(response);
					JSONObject body = json.getJSONObject("body");
					// The server's tips text is shown only when present, but the screen closes in
					// both cases.
					if (body.has("tips")) {
						showMsgAndDisProgress(body.getString("tips"));
					}
					onBackPressed();
				} catch (Exception e) {
					e.printStackTrace();
					showMsgAndDisProgress("系统繁忙");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				error.printStackTrace();
				showErrorMsg("系统繁忙");
			}
		});
	}

	/**
	 * Builds the save request from user preferences and the current field text; chepai is the
	 * shown prefix plus the upper-cased plate body.
	 */
	private RequestParams params() {
		RequestParams params = new RequestParams();
		params.add("user_id",
				UtilPreference.getStringValue(mContext, "userId"));
		params.add("user_name",
				UtilPreference.getStringValue(mContext, "nickName"));
		params.add("phone",
				UtilPreference.getStringValue(mContext, "userName"));
		String tv_plate = tv_plate_pre.getText().toString();
		String et_plate = et_car_plate.getText().toString();
		if (et_plate != null) {
			et_plate = et_plate.toUpperCase();
		}
		params.add("chepai", tv_plate + et_plate);
		params.add("engine_no", et_car_engine.getText().toString());
		params.add("vin", et_car_chassis.getText().toString());
		params.add("brand_id", brandId);
		if (carViolationVO != null) {
			params.add("id", carViolationVO.getiD());
		}
		return params;
	}

	private BaiduMapView baiduMap;
	/**
	 * Only telephoneLocation does any work; the other callbacks are left empty.
	 */
	private BaiduMapView.MapCallBack mapCallback = new BaiduMapView.MapCallBack() {

		@Override
		public void telephoneLocation(BDLocation bdLocation) {
			if (!StringUtil.isBlank(bdLocation.getProvince())
					&& !StringUtil.isBlank(bdLocation.getCity())) {
				// Province and city are taken from the first fix that has both; later fixes are
				// ignored.
				if (StringUtil.isBlank(province) || StringUtil.isBlank(city)) {
					province = bdLocation.getProvince();
					city = bdLocation.getCity();
					Log.i(TAG, "所在地省份：" + province + ",市:" + city);
					// If the prefix list has not loaded yet, loadCarPlate's success callback does
					// the fill once it has.
					if (prefix != null) {
						String chepaiPrefix = prefix.getPPFixByProvince(
								province, city);
						if ("请选择".equals(tv_plate_pre.getText().toString())
								|| StringUtil.isBlank(tv_plate_pre.getText()
										.toString())) {
							tv_plate_pre.setText(chepaiPrefix);
							loadQueryCondition(chepaiPrefix);
						}
					}
				}
			}
		}

		@Override
		public void navigationStatus(boolean isSuccess) {
		}

		@Override
		public void address(BDLocation bdLocation) throws Exception {
		}

		@Override
		public void address(ReverseGeoCodeResult result) throws Exception {
		}

		@Override
		public void interestSearch(String latitude, String longitude,
				String address) throws Exception {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches on the CAR_BRAND_RESULT result code; a brand extra, if present, replaces both
		// brandId and the shown name.
		if (resultCode == Constants.CAR_BRAND_RESULT) {
			brand = (CarModelSeriesVO) data
					.getSerializableExtra("brand");
			if (brand != null) {
				brandId = brand.getId();
				tv_brand.setText(brand.getText());
			}
		}
	}
}
