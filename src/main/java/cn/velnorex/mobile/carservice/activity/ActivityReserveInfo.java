/*
 * Shows a reservation form for one service at one shop, filled from the launching intent's extras,
 * and posts the reservation to the server. The date and time dialogs write the chosen moment into
 * the time field as year-MM-dd followed by H:mm. submit sends that field along with user and car
 * ids read from preferences. On a reply whose body is 1, the activity returns maintainflag "1" to
 * its caller and closes. When the extras say the service is already reserved, the submit button is
 * replaced by the reserved-state layout.
 */
package cn.velnorex.mobile.carservice.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.carservice.model.Constants;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.service.R;

import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约服务
 */
public class ActivityReserveInfo extends Container {
	
	protected static final String TAG = "预约服务";
	
	/**
	 * True once a date has been picked and no time has been appended yet. The time listener
	 * appends only while this is true and then clears it, so a second time pick cannot add a
	 * second time after the date.
	 */
	private boolean isTimeInit = true;
	private EditText tv_time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve_info);
		
		initViews();
		
		initMaintain();
	}

	private void initViews() {
		mContext = this;
		
		String service_name = "--";
		// A missing extra keeps the "--" placeholder, so the field is never left blank.
		if (getIntent().getExtras().getString("service_name") != null) {
			service_name = getIntent().getExtras().getString("service_name");
		}
		String busi_name = "--";
		if (getIntent().getExtras().getString("busi_name") != null) {
			busi_name = getIntent().getExtras().getString("busi_name");
		}
		textView(R.id.tv_header).setText("预约服务");
		textView(R.id.et_order_servicename).setText(service_name);
		textView(R.id.et_order_shopname).setText(busi_name);
		tv_time = editText(R.id.et_order_time);
	}
	
	private void initMaintain(){
		String maintainflag = getIntent().getExtras().getString("maintainflag");
		Log.d(TAG, "服务预约状态："+maintainflag+",[注:0未预约;其他已预约]");
		// Any value other than "0", including a missing extra, counts as already reserved and
		// hides the submit button.
		if(!"0".equals(maintainflag)){
			findViewById(R.id.submit).setVisibility(View.GONE);
			findViewById(R.id.ll_maintain).setVisibility(View.VISIBLE);
		}
	}

	public void submit(View v){
		if(!verity()){
			return;
		}
		String url = "http://carapi.example/carMaintainBusiService.do";
		
		RequestListener listener = new RequestListener() {
			@Override
			public void success(String retString) {
				Log.d(TAG, retString);
				try{
					JSONObject json = new JSONObject(retString);
					// getInt throws JSONException when body is absent or not a number; that case
					// is only printed and no message is shown.
					int body = json.getInt("body");
					if(body == 1){
						showErrorMsg("预约成功！");
						// The caller gets maintainflag "1", the same key initMaintain reads, so it
						// can mark the service as reserved.
						setResult(Constants.RESULT_CODE, new Intent().putExtra("maintainflag", "1"));
						finish();
					}else{
						showErrorMsg("预约失败");
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
			@Override
			public void failed(Throwable error) {
				Log.d(TAG, String.valueOf(error.getMessage()));
				showErrorMsg("预约失败，错误："+error.getMessage());
			}
		};
		HttpUtil.post(url, params(), listener);
	}
	
	
	private RequestParams params(){
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
		params.add("lat", getIntent().getExtras().getString("lat"));
		params.add("lon", getIntent().getExtras().getString("lon"));
		params.add("serviceId", getIntent().getExtras().getString("serviceId"));
		// Sends the field text exactly as the dialogs wrote it; nothing is reformatted here.
		params.add("serviceTime",textView(R.id.et_order_time).getText().toString());
		params.add("applyContent",textView(R.id.et_order_remark).getText().toString());
		
		return params;
	}
	
	private boolean verity(){
		boolean isOk = false;
		if(getIntent().getExtras()==null){
			showErrorMsg("缺少参数，无法预约");
		}else if(TextUtils.isEmpty(textView(R.id.et_order_time).getText())){
			showErrorMsg("请选择时间！");
		}else{
			isOk = true;
		}
		
		return isOk;
	}

	
	public void comeBack(View v){
		finish();
	}
	
	public void selectTime(View v){
		dateDialog();
	}

	public void dateDialog(){
		 final Calendar mCalendar = Calendar.getInstance();  
		 DatePickerDialog dialog = new DatePickerDialog(this,  
		                new DatePickerDialog.OnDateSetListener() {  
		  
		                    @Override  
		                    public void onDateSet(DatePicker view, int year,  
		                            int monthOfYear, int dayOfMonth) {
		                    	isTimeInit = true;
		                    	// monthOfYear is zero-based, so 2 becomes "03". Single-digit
		                    	// months and days get a leading zero.
		                    	String mmTime = (monthOfYear+1)<10?("0"+(monthOfYear + 1)):((monthOfYear + 1)+"");
		                    	String ddTime = dayOfMonth<10?("0"+dayOfMonth):dayOfMonth+"";
		                    	String time = year + "-"  
			                                + mmTime + "-" + ddTime;
		                    	tv_time.setText(time);
		                    }  
		  
		                }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),  
		                mCalendar.get(Calendar.DAY_OF_MONTH)); 
		 // The time dialog is shown first and the date dialog after it, so the date dialog lies on
		 // top and is answered first. Its listener then sets isTimeInit, so the picked time is
		 // appended to the new date.
		 timeDialog();
		 dialog.show();
	}
	
	public void timeDialog(){
		final Calendar mCalendar = Calendar.getInstance();
		TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
		    public void onTimeSet(TimePicker timerPicker, int hourOfDay,  
		            int minute ) {  
				if (isTimeInit) {
					String time = tv_time.getText().toString();
					// Only the minute is padded: hour 9, minute 7 appends " 9:07", and hour 14,
					// minute 30 appends " 14:30".
					if(minute<10){
						time += " " + hourOfDay +":0"+minute;
					}else{
						time += " " + hourOfDay +":"+minute;
					}
					isTimeInit = false;
					tv_time.setText(time);
				}
		    }
		};
		// The false argument selects a 12-hour picker, but hourOfDay in the listener still runs
		// from 0 to 23.
		Dialog dialog = new TimePickerDialog(mContext , timeListener, 
				mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), false);
		dialog.show();
	}
}
