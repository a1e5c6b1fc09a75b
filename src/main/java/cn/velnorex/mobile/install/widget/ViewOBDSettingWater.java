/*
 * Shows the water input page and, when its next button is tapped, hands the typed text to the host
 * ActivityBindOBD as a water setting; a context that is not that activity fails the cast.
 */
package cn.velnorex.mobile.install.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.velnorex.mobile.install.R;
import cn.velnorex.mobile.install.activity.ActivityBindOBD;
import cn.velnorex.mobile.install.model.Constants;

public class ViewOBDSettingWater extends LinearLayout{	
	private Context mContext;	
	public ViewOBDSettingWater(Context context) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_install_setting_obd_water, null);
		Button nextBtn = (Button)view.findViewById(R.id.doNext);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Found from this layout, which holds the inflated view once addView below has
				// run.
				EditText et_water = (EditText)findViewById(R.id.et_water);
				String parameter = et_water.getText().toString();
				((ActivityBindOBD)mContext).doSetting(Constants.HC_WATER_COMMANDTYPE, parameter);
			}
        });
		addView(view);
	}
}
