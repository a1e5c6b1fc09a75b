/*
 * Adds or edits one delivery address. When the launching intent carries a ConsigneeAddressVO, the
 * screen is in edit mode and is prefilled from it; otherwise it is in add mode with the delete
 * button hidden. The region is chosen with an area picker shown in a dialog, which also fills in
 * the postcode. On save, verify checks the required fields, then the region, street and detail
 * texts are joined into one addr parameter and sent to the add or edit endpoint. Delete sends the
 * address id. Both requests show the server's result text and close the screen.
 */
package cn.velnorex.mobile.carservice.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.ConsigneeAddressVO;
import cn.velnorex.mobile.carservice.util.DialogUtil;
import cn.velnorex.mobile.carservice.util.MyActivityManager;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.service.R;

import com.loopj.android.http.RequestParams;
import com.mql.widget.areapicker.views.AreaPickerView;

import org.json.JSONObject;

/**   
 * @Description: 新增/修改收货地址
 */
public class Activity_Consignee_Detail extends Container implements View.OnClickListener{
	
	private static final String TAG = "Activity_Consignee_Detail";
	private TextView tv_diqu;
	private EditText et_jiedao;
	private EditText et_xiangxi;
	private EditText et_receiver;
	private EditText et_phone;
	private EditText et_postcode;
	private CheckBox cb_default_address;
	private Button btn_delete;
	private Button btn_save;
	/**
	 * Null in add mode. Whether it is set decides the header, whether delete is visible, the
	 * prefill, and which save endpoint is used.
	 */
	private ConsigneeAddressVO vo;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_consignee_detail);
		// 登记到Activity管理器
		MyActivityManager.getInstance().addActivity(this);
		userId = UtilPreference.getStringValue(mContext, "userId");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		initView();
		vo = (ConsigneeAddressVO) getIntent().getSerializableExtra("ConsigneeAddressVO");
		if(vo == null){
			((TextView)findViewById(R.id.tv_header)).setText("新增收货地址");
			btn_delete.setVisibility(View.GONE);
		}else
			((TextView)findViewById(R.id.tv_header)).setText("修改收货地址");
		// Runs after initView, so the fields it fills already exist.
		initData();
	}
	
	//初始化控件
	private void initView(){
		tv_diqu = textView(R.id.tv_diqu);
		et_jiedao = editText(R.id.et_jiedao);
		et_xiangxi = editText(R.id.et_xiangxi);
		et_receiver = editText(R.id.et_receiver);
		et_phone = editText(R.id.et_phone);
		et_postcode = editText(R.id.et_postcode);
		cb_default_address = (CheckBox) findViewById(R.id.cb_default_address);
		btn_delete = button(R.id.btn_delete);
		btn_delete.setOnClickListener(this);
		btn_save = button(R.id.btn_save);
		btn_save.setOnClickListener(this);
		findViewById(R.id.rl_diqu).setOnClickListener(this);
	}
	
	//初始化数据
	private void initData(){
		if(vo != null){
			String addr = vo.getADDR();
			if(!StringUtil.isBlank(addr)){
				// The stored address is one string, so it is split after the first "县", or failing
				// that after the first "区". The part up to and including that character becomes
				// the region: "A省B市C县D路1号" gives the region "A省B市C县" and the detail "D路1号". A
				// match at index 0 is not used as a split point.
				int xianIndex = addr.indexOf("县");
				if(xianIndex > 0){
					String diqu = addr.substring(0, xianIndex + 1);
					tv_diqu.setText(diqu);
					et_xiangxi.setText(addr.substring(xianIndex + 1));
				}else{
					int quIndex = addr.indexOf("区");
					if(quIndex > 0){
						String diqu = addr.substring(0, quIndex + 1);
						tv_diqu.setText(diqu);
						et_xiangxi.setText(addr.substring(quIndex + 1));
					}else{
						tv_diqu.setText("");
						et_xiangxi.setText(addr);
					}
				}
			}
			// Cleared because its text was already merged into the single stored address.
			et_jiedao.setText("");
			et_receiver.setText(vo.getNAME());
			et_phone.setText(vo.getTELE());
			et_postcode.setText(vo.getZIP_CODE());
			// Only the flag value "1" marks the default address.
			cb_default_address.setChecked("1".equals(vo.getFLAG()) ? true : false);
		}
	}
	
	@Override
	public void onClick(View v) {
		int v_id = v.getId();
		if(v_id == R.id.btn_delete){
			delAddress();
		}else if(v_id == R.id.btn_save){
			saveAddress();
		}else if(v_id == R.id.rl_diqu){
			String diqu = tv_diqu.getText().toString();
			String provice = null;
			String city = null;
			String district = null;
			if(!StringUtil.isBlank(diqu)){
				try {
					// Only a region with exactly three space-separated parts, as the picker writes
					// it, preselects the picker. Any other shape, such as a region split from a
					// stored address that contains no spaces, leaves all three names null.
					String[] diquArray = diqu.split(" ");
					if(diquArray.length == 3){
						provice = diquArray[0];
						city = diquArray[1];
						district = diquArray[2];
					}
				} catch (Exception e) {}
			}
			final AreaPickerView view = new AreaPickerView(mContext, provice, city, district);
			DialogUtil.showView(mContext, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String provice = view.getCurrentProviceName();
					String city = view.getCurrentCityName();
					String district = view.getCurrentDistrictName();
					String zipCode = view.getCurrentZipCode();
					// The region is written space-separated so that a later tap can split it back
					// into three parts for the picker.
					tv_diqu.setText(provice + " " + city + " " + district);
					et_postcode.setText(zipCode);
				}
			}, view, "选择所在地区", null);
		}
	}
	
	/**
	 * Reached only from the delete button, which is hidden in add mode, so vo is set here.
	 */
	private void delAddress(){
		RequestParams params = new RequestParams();
		params.add("userId", userId);
		params.add("addrId", vo.getADDR_ID());
		HttpUtil.get("http://api.carservice.example/delAddress.do", params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject jsObject = new JSONObject(response);
					JSONObject jsonObject = jsObject.getJSONObject("body");
					showErrorMsg(jsonObject.getString("result"));
					// Closing returns to the list screen, whose onResume reloads the addresses.
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					showErrorMsg("系统繁忙，请稍候再试");
				}
			}
			@Override
			public void failed(Throwable error) {
				error.printStackTrace();
				showErrorMsg("系统繁忙，请稍候再试");
			}
		});
	}
	
	private void saveAddress(){
		if(verify()){
			RequestParams params = new RequestParams();
			params.add("userId", userId);
			String url;
			if(vo == null){
				url = "http://api.carservice.example/addAddress.do";
			}else{
				url = "http://api.carservice.example/editAddress.do";
				params.add("addrId", vo.getADDR_ID());
			}
			params.add("name", et_receiver.getText().toString());
			params.add("tele", et_phone.getText().toString());
			// Region, street and detail are concatenated without separators into the single addr
			// value.
			params.add("addr", tv_diqu.getText() + et_jiedao.getText().toString() + et_xiangxi.getText().toString());
			params.add("zipCode", et_postcode.getText().toString());
			params.add("flag", cb_default_address.isChecked() ? "1":"0");
			HttpUtil.get(url ,params, new HttpUtil.RequestListener() {
				@Override
				public void success(String response) {
					try {
						JSONObject jsObject = new JSONObject(response);
						JSONObject jsonObject = jsObject.getJSONObject("body");
						showErrorMsg(jsonObject.getString("result"));
						finish();
					} catch (Exception e) {
						Log.e(TAG, String.valueOf(e.getMessage()));
						showErrorMsg("系统繁忙，请稍候再试");
					}
				}
				@Override
				public void failed(Throwable error) {
					Log.e(TAG, String.valueOf(error.getMessage()));
					showErrorMsg("系统繁忙，请稍候再试");
				}
			});
		}
	}
	
	/**
	 * The fields are checked in order, and only the first blank one is reported. The street field
	 * is not required.
	 */
	private boolean verify() {
		boolean isOk = false;
		if(StringUtil.isBlank(tv_diqu.getText().toString())){
			showErrorMsg("请选择收货地区");
		}else if(StringUtil.isBlank(et_xiangxi.getText().toString())){
			showErrorMsg("请输入详细地址");
		}else if(StringUtil.isBlank(et_receiver.getText().toString())){
			showErrorMsg("请输入收货人姓名");
		}else if(StringUtil.isBlank(et_phone.getText().toString())){
			showErrorMsg("请输入收货人手机");
		}else if(StringUtil.isBlank(et_postcode.getText().toString())){
			showErrorMsg("请输入邮编");
		}else{
			isOk = true;
		}
		return isOk;
	}

}
