/*
 * Shows the sensor page, whose next button asks the host ActivityBindOBD to send a sensor setting;
 * if the context is not that activity, the cast fails on click.
 */
package cn.velnorex.mobile.install.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.velnorex.mobile.install.R;
import cn.velnorex.mobile.install.activity.ActivityBindOBD;
import cn.velnorex.mobile.install.model.Constants;

public class ViewOBDSettingSensor extends LinearLayout{
	
	private Context mContext;
	
	public ViewOBDSettingSensor(Context context) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_install_setting_obd_sensor, null);
		Button nextBtn = (Button)view.findViewById(R.id.doNext);
		// No input is read, so the setting carries a null parameter.
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				((ActivityBindOBD)mContext).doSetting(Constants.HC_SENSOR_COMMANDTYPE, null);
			}
        });
		addView(view);
	}
}
