/*
 * Menu screen listing five notification categories. Each row opens ActivityAlarmDetail with a
 * title and a warn_level code that decides which list and which controls that screen shows:
 * notices "0", maintenance "4", accident "1", security "2", driving behaviour "3".
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;

/**
 * 信息通知相关的页面
 */
public class ActivityAlarms extends  Container implements android.view.View.OnClickListener{
	
	private Context mContext;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_alarms);
		MyActivityManager.getInstance().addActivity(this);
	
		TextView header = (TextView) findViewById(R.id.tv_header);
		header.setText("信息中心");
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		initView();
	}
	
	
	/**
	 * The activity itself handles clicks on all five rows, so a row added here also needs a
	 * matching case in onClick; otherwise its click falls to the default branch and does nothing.
	 */
	private void initView(){
		findViewById(R.id.rl_alarm_notice).setOnClickListener(this);
		findViewById(R.id.rl_maintain_notice).setOnClickListener(this);
		findViewById(R.id.rl_alarm_accident).setOnClickListener(this);
		findViewById(R.id.rl_alarm_security).setOnClickListener(this);
		findViewById(R.id.rl_alarm_behavior).setOnClickListener(this);
	}
	
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.rl_alarm_notice: // 信息通知
			Intent notice = new Intent(mContext , ActivityAlarmDetail.class) ;
			notice.putExtra("title", "信息通知");
			notice.putExtra("warn_level", "0");
			mContext.startActivity(notice);
			break;
		// Code "4" makes ActivityAlarmDetail use the maintenance endpoint and skip the date
		// picker, while it still decodes into the message list.
		case R.id.rl_maintain_notice: // 保养提醒(其实就是信息列表，只是接口变了而已)
			Intent maintain = new Intent(mContext , ActivityAlarmDetail.class) ;
			maintain.putExtra("title", "保养提醒");
			maintain.putExtra("warn_level", "4");
			mContext.startActivity(maintain);
			break;
		// Codes "1" to "3" all open the dated warning list, and each code is sent to the server as
		// the warning-type filter.
		case R.id.rl_alarm_accident: // 重大事故告警
			Intent accident = new Intent(mContext , ActivityAlarmDetail.class) ;
			accident.putExtra("title", "重大事故告警");
			accident.putExtra("warn_level", "1");
			mContext.startActivity(accident);
			break;
		case R.id.rl_alarm_security: // 安全监控告警
			Intent security = new Intent(mContext , ActivityAlarmDetail.class) ;
			security.putExtra("title", "安全监控告警");
			security.putExtra("warn_level", "2");
			mContext.startActivity(security);
			break;
		case R.id.rl_alarm_behavior: // 驾驶行为告警
			Intent behavior = new Intent(mContext , ActivityAlarmDetail.class) ;
			behavior.putExtra("title", "驾驶行为告警");
			behavior.putExtra("warn_level", "3");
			mContext.startActivity(behavior);
			break;
		default:
			break;
		}
		
	}
	
	

}
