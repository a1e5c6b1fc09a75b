/*
 * Lets the user book a service at a branch. The screen shows the service and shop names passed in
 * the launching intent's extras, collects a date and then a time through two picker dialogs, and
 * posts the booking on submit. The date listener writes the date into the time field and re-arms
 * isTimeInit. The time listener appends the hour and minute only while that flag is set, so each
 * round of picking yields one date followed by one time. submit runs verity on the extras and the
 * time field before building the request in params.
 */
package cn.velnorex.mobile.carservice.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.service.R;

import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 预约服务
 * */
public class Activity_BranchOrder extends Container 
{
	protected static final String TAG = "预约服务";
	/**
	 * Set true by each date pick and cleared by the first time pick after it, so a second time
	 * pick without a new date cannot append another time.
	 */
	private boolean isTimeInit = true;
	private EditText tv_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_branchorder);
		initViews();
	}
	
	private void initViews()
	{
		mContext = this;
		String service_name = "--";
		// A missing name is shown as "--" instead of null.
		if(getIntent().getExtras().getString("service_name")!=null)
			service_name = getIntent().getExtras().getString("service_name");
		String busi_name = "--";
		if(getIntent().getExtras().getString("busi_name")!=null)
			busi_name = getIntent().getExtras().getString("busi_name");
		// 设置TItle	
		textView(R.id.tv_header).setText("预约服务");
		// 设置内容
		textView(R.id.et_order_servicename).setText(service_name);
		textView(R.id.et_order_shopname).setText(busi_name);
		tv_time = editText(R.id.et_order_time);
	}
	
	public void submit(View v)
	{
		if(verity())
		{
			// The reply's "body" field is read as an integer. A value of 1 shows the success
			// message and closes the screen, any other value shows a failure message, and an
			// unparsable reply is only printed.
			HttpUtil.post("http://api.carservice.example/carMaintainBusiService.do", params(), new HttpUtil.RequestListener() {
				@Override
				public void success(String response) {
					Log.d(TAG, response);
					try {
						int state = new JSONObject(response).getInt("body");
						if(state == 1){
							showErrorMsg("预约成功！");
							Activity_BranchOrder.this.finish();
						}else
							showErrorMsg("预约失败");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void failed(Throwable error) {
					Log.d(TAG, error.getMessage());
					showErrorMsg("预约失败，错误："+error.getMessage());
				}
			});
		}
	}
	
	/**
	 * Combines the user and car ids from preferences, the branch position and service id from the
	 * intent extras, and the chosen time and remark from the form.
	 */
	private RequestParams params()
	{
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));// 用户Id
		params.add("carId", UtilPreference.getStringValue(mContext, "carId"));// 车辆Id
		params.add("lat", getIntent().getExtras().getString("lat"));//场站纬度
		params.add("lon", getIntent().getExtras().getString("lon"));//场站经度
		params.add("serviceId", getIntent().getExtras().getString("serviceId"));//服务Id
		params.add("serviceTime", textView(R.id.et_order_time).getText().toString());//预约时间
		params.add("applyContent", textView(R.id.et_order_remark).getText().toString());//预约备注
		return params;
	}
	
	private boolean verity()
	{
		boolean flag = false;
		// The checks run in order, and only the first problem is reported.
		if(getIntent().getExtras() == null)
		{
			showErrorMsg("缺少参数，无法预约");
		}
		else if(TextUtils.isEmpty(textView(R.id.et_order_time).getText()))
		{
			showErrorMsg("请选择时间！");
		}
		else
			flag = true;
		return flag;
	}
	
	public void comeBack(View v)
	{
		finish();
	}
	
	public void selectTime(View v)
	{
		dateDialog();
	}
	
	public void dateDialog()
	{
		Calendar mCalendar = Calendar.getInstance();
		DatePickerDialog dialog=new DatePickerDialog(
				this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,int month, int dayOfMonth) 
					{
						isTimeInit = true;
						// DatePicker months are zero-based, so a picked month of 2 becomes 3 and
						// is padded to "03"; a day of 5 becomes "05".
						month+=1;
						tv_time.setText(year + "-"
								+ (month < 10?"0"+month:""+month) + "-"
								+ (dayOfMonth < 10?"0"+dayOfMonth:""+dayOfMonth));
					}
		}, mCalendar.get(Calendar.YEAR)  // 传入年份
				, mCalendar.get(Calendar.MONTH)  // 传入月份
				, mCalendar.get(Calendar.DAY_OF_MONTH)  // 传入天数
		);
		// The time dialog is shown before the date dialog, so the date dialog opens on top of it
		// and is answered first. The time listener then finds the date already in the field.
		timeDialog();
		dialog.show();
	}
	public void timeDialog()
	{
		Calendar mCalendar = Calendar.getInstance();
		
		// 监听函数
		TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener()
		{
			@Override
			public void onTimeSet(TimePicker timerPicker, int hourOfDay,int minute) 
			{
				if(isTimeInit)
				{
					String time = tv_time.getText().toString() ;
					// Only the minute is zero-padded: hour 9 and minute 5 append " 9:05", and the
					// hour stays unpadded.
					if(minute < 10)
					{
						time = time + " " + hourOfDay + ":" + 0 + minute;
					}
					else
						time = time + " " + hourOfDay + ":" + minute;
					isTimeInit = false;
					tv_time.setText(time);
				}
			}
		};
		Dialog dialog = new TimePickerDialog(mContext,
				timeListener, mCalendar.get(Calendar.HOUR_OF_DAY),
				mCalendar.get(Calendar.MINUTE), false);
		dialog.show();
	}
	
}
