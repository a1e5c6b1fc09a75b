/*
 * Runs a four-step sign-up wizard on one screen: phone number, SMS code, password, then car plate
 * with car brand, series and model. Only one step panel is visible at a time. Typing an 11-digit
 * number asks the server whether the account exists, and the answer enables or disables the first
 * button. That button requests a code and moves to step two, whose button compares the typed code
 * with the one the server returned. Car choices come back from picker screens through
 * onActivityResult, and the plate prefix is filled by whichever of the device location and the
 * server prefix list arrives last.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.carservice.activity.ActivityCarBrandSelect;
import cn.velnorex.mobile.carservice.activity.ActivityCarModelSelect;
import cn.velnorex.mobile.carservice.activity.ActivityCarSeriesSelect;
import cn.velnorex.mobile.carservice.model.CarModelSeriesVO;
import cn.velnorex.mobile.carservice.model.Constants;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.CarPlatePrefix;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.BaiduMapView;
import cn.velnorex.mobile.owner.widget.MyCountDownTimer;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegister extends Container implements View.OnClickListener
{

	private static final String TAG = "ActivityRegister";

	/**
	 * The four step panels; switchTab hides one and shows the next, so the wizard moves 1→2→3→4
	 * only through the step buttons.
	 */
	private View ll_step1;
	private View ll_step2;
	private View ll_step3;
	private View ll_step4;
	
	/**
	 * Step labels; the active step is drawn in the highlight colour and the step just left in
	 * black.
	 */
	private TextView tv_step1;
	private TextView tv_step2;
	private TextView tv_step3;
	private TextView tv_step4;
	
	private TextView tv_car_brand;
	private TextView tv_car_series;
	private TextView tv_car_model;
	private TextView tv_send_tip;
	/**
	 * Plate prefix label; its text is put in front of et_car_plate when the form is built, and it
	 * is set from the location, from the prefix list or from selectPrefix.
	 */
	private TextView tv_plate_pre;
	
	private EditText et_telephone; //手机号
	private EditText et_valid_code; //验证码
	private EditText et_car_plate; //车牌号
	private EditText et_nick;
	private EditText et_name;
	private EditText et_password;
	private EditText et_config_pwd;
	
	/**
	 * Start empty rather than null, so the StringUtil.isBlank checks in loadCarPlate and
	 * telephoneLocation read as "location not yet known".
	 */
	private String province = "";
	private String city = "";
	
	/**
	 * Filled from the server reply in getValidCode; step two passes only when the typed code
	 * equals it, so it stays null until a reply arrives.
	 */
	private String validCode; //验证码
	/**
	 * Set through the picker screens; choosing a brand clears series and model, and choosing a
	 * series clears model, so a lower level never belongs to an old higher one.
	 */
	private CarModelSeriesVO brand;	//汽车品牌
	private CarModelSeriesVO series;	//汽车车系
	private CarModelSeriesVO model;	//汽车车型
	/**
	 * Set only after the prefix list downloads; selectPrefix refuses to open while it is null.
	 */
	private CarPlatePrefix prefix;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_chat_register);	
		((TextView)findViewById(R.id.tv_header)).setText("用户注册");
		MyActivityManager.getInstance().addActivity(this);

		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				ActivityRegister.this.onBackPressed();				
			}
		});
		
		// initView must run before the location lookup and the prefix load, since both of their
		// callbacks write tv_plate_pre.
		initView();
		baiduMap = new BaiduMapView();
		// The result arrives in mapCallback.telephoneLocation, either before or after the prefix
		// list from loadCarPlate.
		baiduMap.telephoneLocation(mContext, mapCallback);
		loadCarPlate();
	}
	
	private void initView()
	{
		ll_step1 = findViewById(R.id.ll_register_step1);
		ll_step2 = findViewById(R.id.ll_register_step2);
		ll_step3 = findViewById(R.id.ll_register_step3);
		ll_step4 = findViewById(R.id.ll_register_step4);
		
		
		tv_step1 = textView(R.id.tv_step1);
		tv_step2 = textView(R.id.tv_step2);
		tv_step3 = textView(R.id.tv_step3);
		tv_step4 = textView(R.id.tv_step4);
		
		findViewById(R.id.btn_step1).setOnClickListener(this);
		findViewById(R.id.btn_step2).setOnClickListener(this);
		findViewById(R.id.btn_step3).setOnClickListener(this);
		findViewById(R.id.btn_step4).setOnClickListener(this);
		
		findViewById(R.id.ll_car_brand).setOnClickListener(this);
		findViewById(R.id.ll_car_series).setOnClickListener(this);
		findViewById(R.id.ll_car_model).setOnClickListener(this);
		findViewById(R.id.btn_again).setOnClickListener(this);
		
		tv_car_brand = textView(R.id.tv_car_brand);
		tv_car_series = textView(R.id.tv_car_series);
		tv_car_model = textView(R.id.tv_car_model);
		tv_send_tip = textView(R.id.tv_send_tip);
		tv_plate_pre = textView(R.id.tv_plate_pre);
		tv_plate_pre.setOnClickListener(this);
		
		et_telephone = editText(R.id.et_telephone);
		et_telephone.addTextChangedListener(txtWatch);
		et_valid_code = editText(R.id.et_valid_code);
		et_car_plate = editText(R.id.et_car_plate);
		et_nick = editText(R.id.et_nick);
		et_name = editText(R.id.et_name);
		et_password = editText(R.id.et_password);
		et_config_pwd = editText(R.id.et_config_pwd);
		et_config_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Warns as soon as the confirm field loses focus while blank or different from the
				// password; it does not block moving on, because btn_step3 checks again.
				if(!hasFocus){//失去焦点
					String pwd = et_password.getText().toString();
					String cfg = et_config_pwd.getText().toString();
					if(StringUtil.isBlank(cfg) || !cfg.equals(pwd)){
						showErrorMsg("确认密码与密码不一致！");
					}
				}
			}
		});
		
	}
	
	/**
	 * Checks the account only when the field holds exactly 11 characters, so a 10th or 12th
	 * character sends nothing; each edit that lands back on 11 sends a new request.
	 */
	private TextWatcher txtWatch = new TextWatcher(){
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			String phone = s.toString();
			if(phone.length() == 11)
			{
				validPhone(phone);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	/**
	 * Disables the first-step button before asking; it is enabled again only when the header code
	 * is not "1", so a failed request or an unparsable reply leaves it disabled.
	 */
	private void validPhone(String phone)
	{
		String url = "http://api.app.example/checkUser.do";
		RequestParams params = new RequestParams();
		params.add("account", phone);
		findViewById(R.id.btn_step1).setEnabled(false);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() 
		{
			@Override
			public void success(String data) 
			{
				try
				{
					JSONObject obj = new JSONObject(data);
					String result = obj.getJSONObject("header").getString("code");
					if(result.equals("1"))//帐号已存在
					{
						et_telephone.requestFocus();
						et_telephone.setError("该帐号已注册不能再注册！");
					}
					else
					{
						findViewById(R.id.btn_step1).setEnabled(true);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Throwable error) 
			{
				showErrorMsg(error.getMessage());
			}
		});
	}
	
	private void getValidCode(String phone)
	{
		// The resend button is driven by a 60-second countdown that ticks every second; the step
		// switch and the tip happen at once, before the server answers.
		MyCountDownTimer countDowntimer = new MyCountDownTimer(60000L, 1000L, findViewById(R.id.btn_again));
		countDowntimer.start();
		switchTab(ll_step1, ll_step2, tv_step1, tv_step2);        
		tv_send_tip.setText("验证码已经发送到" + phone + "，请注意查收。");
		
		RequestParams params = new RequestParams();
		params.add("tele", phone);
		HttpUtil.get("http://api.app.example/smsValdate.do", params, new HttpUtil.RequestListener() 
		{
			@Override
			public void success(String data) 
			{
				try
				{
					JSONObject obj = new JSONObject(data);
					// Keeps the code from the body's result field for the step-two comparison; on
					// a parse error the previous value stays.
					validCode = obj.getJSONObject("body").getString("result");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Throwable error) 
			{
				showErrorMsg(error.getMessage());
			}
		});
	}
	
	private void loadCarPlate()
	{
		String url = "http://api.app.example/loadChePaiCodeList.do";
		RequestParams params = new RequestParams();
		HttpUtil.get(url, params, new HttpUtil.RequestListener() 
		{
			@Override
			public void success(String data) 
			{
				// Whichever of this and telephoneLocation finishes second fills the prefix: here
				// only if province and city are already known, there only if the list is already
				// loaded.
				prefix = new CarPlatePrefix(data);
				if(!StringUtil.isBlank(province) && !StringUtil.isBlank(city))
				{
					String prefixStr = prefix.getPPFixByProvince(province, city);
					tv_plate_pre.setText(prefixStr);
				}
			}
			
			@Override
			public void failed(Throwable error) 
			{
				showErrorMsg(error.getMessage());
			}
		});
	}
	
	/**
	 * Builds the registration form, or shows one message and returns null when brand, then model,
	 * then series is missing; the checks nest in that order, so only the first missing item is
	 * reported.
	 */
	private RequestParams getRegisterParams()
	{
		RequestParams params = new RequestParams();
		//车牌
		params.add("chePai", tv_plate_pre.getText().toString() + et_car_plate.getText().toString());
		params.add("account", et_telephone.getText().toString());
		if(brand != null)
		{
			params.add("carBrandId", brand.getId());
			if(model != null)
			{
				params.add("carModelId", model.getId());
				if(series != null)
				{
					params.add("carSeriesId", series.getId());
					params.add("custName", et_name.getText().toString());
					String nickName = et_nick.getText().toString();
					if(!StringUtil.isBlank(nickName))
					{
						params.add("nickName", nickName);
					}
					else
					{
						// A blank nickname falls back to the phone number.
						params.add("nickName", et_telephone.getText().toString());
					}
					
					params.add("password", et_password.getText().toString());
					params.add("tele", et_telephone.getText().toString());
				}
				else
				{
					showErrorMsg("车系不能为空！");
					params = null;
				}
			}
			else
			{
				showErrorMsg("车型不能为空！");
				params = null;
			}
		}
		else
		{
			showErrorMsg("车品牌不能为空！");
			params = null;
		}
		return params;
	}
	
	private void doSubmit(RequestParams params)
	{
		// Posted rather than fetched with get, and over https, unlike the other requests in this
		// screen.
		String url = "https://api.app.example/registerUser.do";
		
		HttpUtil.post(url, params, new HttpUtil.RequestListener() 
		{
			@Override
			public void success(String data) 
			{
				try
				{
					JSONObject obj = new JSONObject(data);
					JSONObject body = obj.getJSONObject("body");
					String result = body.getString("result");
					// Success is detected by the result text containing the success word rather
					// than by a code; any other text is shown in an alert that closes nothing.
					if(result.contains("成功"))
					{
						result = body.getString("result") + "\n帐号:" + body.getString("account");
						// The phone and password are saved under "userName" and "password", and
						// the screen is closed, only after the user dismisses this alert.
						DialogUtil.showAlert(mContext, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								dialog.dismiss();
								String phone = et_telephone.getText().toString();
								String pwd = et_password.getText().toString();
								UtilPreference.saveString(mContext, "userName", phone);
								UtilPreference.saveString(mContext, "password", pwd);
								ActivityRegister.this.onBackPressed();	
							}
						}, "提示", result);						
					}
					else
					{
						DialogUtil.showAlert(mContext, null, "提示", result);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void failed(Throwable error) 
			{
				showErrorMsg(error.getMessage());
			}
		});
	}
	
	/**
	 * preView and nextView are step panels and preTxt and nextTxt their labels; nothing but
	 * visibility records the current step.
	 */
	private void switchTab(View preView, View nextView, TextView preTxt, TextView nextTxt)
	{
		preView.setVisibility(View.GONE);
		nextView.setVisibility(View.VISIBLE);
		preTxt.setTextColor(Color.BLACK);
		nextTxt.setTextColor(Color.rgb(246, 162, 2));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_step1: //发送验证码
		{
			String phone = et_telephone.getText().toString();
			// Only a number passing StringUtil.isCellPhone requests a code; the server check from
			// the text watcher only controls whether this button is enabled.
			if(StringUtil.isCellPhone(phone))
			{
				getValidCode(phone);
			}
			else
			{
				et_telephone.requestFocus();
				et_telephone.setError("输入手机号格式不正确！");
			}
			et_valid_code.requestFocus();
			break;
		}
		case R.id.btn_again: //重新获取验证码
		{
			// Resends to whatever the phone field holds now, without the format check used by
			// btn_step1, and starts a new countdown.
			String phone = et_telephone.getText().toString();
			getValidCode(phone);
			break;
		}
		case R.id.btn_step2:
		{
			String code = et_valid_code.getText().toString();
			// A blank entry or any mismatch fails, including when no code reply has arrived yet
			// and validCode is still null.
			if(StringUtil.isBlank(code) || !code.equals(validCode))
			{
				et_valid_code.requestFocus();
				et_valid_code.setError("输入验证码错误！");
				
			}
			else
			{
				switchTab(ll_step2, ll_step3, tv_step2, tv_step3);
				et_nick.requestFocus();
			}
			break;
		}
		case R.id.btn_step3: //设置密码
		{
			String password = et_password.getText().toString();
			String cfg_pwd = et_config_pwd.getText().toString();
			// Checked in order: not blank, at least six characters, then equal to the confirm
			// field; the first rule that fails sets the error.
			if(StringUtil.isBlank(password))
			{
				et_password.requestFocus();
				et_password.setError("密码不能为空！");
			}
			else if(password.length() < 6)
			{
				et_password.requestFocus();
				et_password.setError("密码位数不能低于6！");
			}
			else if(!password.equals(cfg_pwd))
			{
				et_config_pwd.requestFocus();
				et_config_pwd.setError("密码跟确认密码不匹配！");
			}
			else
			{
				switchTab(ll_step3, ll_step4, tv_step3, tv_step4);
				et_car_plate.requestFocus();
			}
			break;
		}
		case R.id.btn_step4: //设置汽车信息
		{
			// getRegisterParams has already shown a message when it returns null, so nothing more
			// is done here.
			RequestParams params = getRegisterParams();
			if(params != null)
			{
				doSubmit(params);
			}
			break;
		}
		case R.id.ll_car_brand: //选择品牌
		{
			Intent intent = new Intent(mContext, ActivityCarBrandSelect.class);
			// All three pickers use request code 1 and the isNextLevel flag; onActivityResult
			// tells them apart by result code only, and a picker may also return the lower levels.
			intent.putExtra("isNextLevel", true);
			startActivityForResult(intent, 1);
			break;
		}
		case R.id.ll_car_series: //选择车系
		{
			// Series needs a brand and model needs a series, which matches the clearing rules in
			// onActivityResult.
			if(brand == null)
			{
				showErrorMsg("请先选择车品牌！");
			}
			else
			{
				Bundle b = new Bundle();
				b.putSerializable("brand", brand);
				Intent intent = new Intent(mContext, ActivityCarSeriesSelect.class );
				intent.putExtras(b).putExtra("isNextLevel", true);
				startActivityForResult(intent, 1);
			}
			
			break;
		}
		case R.id.ll_car_model: //选择车型
		{
			if(series == null)
			{
				showErrorMsg("请先选择车系！");
			}
			else
			{
				Bundle b = new Bundle();
				b.putSerializable("series", series);
				Intent intent = new Intent(mContext, ActivityCarModelSelect.class );
				intent.putExtras(b).putExtra("isNextLevel", true);
				startActivityForResult(intent, 1);
			}
			break;
		}
		case R.id.tv_plate_pre: //车牌前缀
			selectPrefix(null);
			break;
		}
	}
	
	/**
	 * Two-level picker. Called with null, it lists province prefixes; choosing one calls it again
	 * with that choice to list that province's city parts. Choosing from the second list sets the
	 * label to both joined, so "A" then "B" gives "AB".
	 */
	private void selectPrefix(final String proprefix)
	{
		if(prefix == null)
		{
			showErrorMsg("数据加载失败！");
		}
		else
		{
			final String[] ss = StringUtil.isBlank(proprefix)?prefix.getProPFArr():prefix.getCityPFArr(proprefix);
			DialogUtil.showDialogList(mContext, ss, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int postion) {
					String propf = ss[postion];
					if(!StringUtil.isBlank(proprefix))
					{
						tv_plate_pre.setText(new StringBuilder(proprefix).append(propf).toString());
					}
					else
					{
						selectPrefix(propf);
					}
				}
			}, "车牌前缀", "请选择！");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode because every request used code 1; a brand result resets series
		// and model, then takes any series or model the picker also returned.
		if(resultCode == Constants.CAR_BRAND_RESULT)
		{
			brand = (CarModelSeriesVO) data.getSerializableExtra("brand");
			tv_car_brand.setText(brand.getText());
			tv_car_series.setText("");
			tv_car_model.setText("");
			series = null;
			model = null;
			if(data.hasExtra("series"))
			{
				series = (CarModelSeriesVO) data.getSerializableExtra("series");
				tv_car_series.setText(series.getText());
			}
			if(data.hasExtra("model"))
			{
				model = (CarModelSeriesVO) data.getSerializableExtra("model");
				tv_car_model.setText(model.getText());
			}
		}
		// A series result keeps the brand and resets only the model.
		if(resultCode == Constants.CAR_SERIES_RESULT)
		{
			series = (CarModelSeriesVO) data.getSerializableExtra("series");
			tv_car_series.setText(series.getText());
			tv_car_model.setText("");
			model = null;
			if(data.hasExtra("model"))
			{
				model = (CarModelSeriesVO) data.getSerializableExtra("model");
				tv_car_model.setText(model.getText());
			}
		}
		if(resultCode == Constants.CAR_MODEL_RESULT)
		{
			model = (CarModelSeriesVO) data.getSerializableExtra("model");
			tv_car_model.setText(model.getText());
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	private BaiduMapView baiduMap;
	/**
	 * Only telephoneLocation does anything; the other callbacks are left empty.
	 */
	private BaiduMapView.MapCallBack mapCallback = new BaiduMapView.MapCallBack() 
	{
		@Override
		public void carInfo(DevicestatusVO devicest) 
		{  } 
		@Override
		public void interestSearch(PoiResult results, int type) 
		{  }
		
		@Override
		public void telephoneLocation(BDLocation location)
		{
			if(!StringUtil.isBlank(location.getProvince()) && !StringUtil.isBlank(location.getCity()))
			{
				// Only the first location that has both a province and a city is used; later fixes
				// are ignored, so they do not replace the prefix shown.
				if(StringUtil.isBlank(province) || StringUtil.isBlank(city))
				{
					province = location.getProvince();
					city = location.getCity();
					
					Log.i(TAG, "所在地省份：" + province + ",市:" + city);
					if(prefix != null)
					{
						String prefixStr = prefix.getPPFixByProvince(province, city);
						tv_plate_pre.setText(prefixStr);
					}
				}
			}
		}
		
		@Override
		public void suggestionSearch(SuggestionResult suggestionresult) {
		}
		
		@Override
		public void navigationStatus(Boolean status) {
		}
		
		@Override
		public void address(BDLocation location) {
		}

		@Override
		public void address(ReverseGeoCodeResult result) {
		}
	};
	
}
