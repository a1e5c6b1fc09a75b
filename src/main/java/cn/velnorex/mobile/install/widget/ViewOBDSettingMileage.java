/*
 * Shows the mileage input page and, when its next button is tapped, passes the typed text to the
 * host ActivityBindOBD as a mileage setting; if the context is not that activity, the cast fails
 * on click.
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

public class ViewOBDSettingMileage extends LinearLayout{
	
	private Context mContext;
	
	public ViewOBDSettingMileage(Context context) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_install_setting_obd_mileage, null);
		Button nextBtn = (Button)view.findViewById(R.id.doNext);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Searched from this layout rather than the inflated view, which works because the
				// view is added before any tap can happen.
				EditText et_mileage = (EditText)findViewById(R.id.et_mileage);
				String parameter = et_mileage.getText().toString();
				((ActivityBindOBD)mContext).doSetting(Constants.HC_MILEAGE_COMMANDTYPE, parameter);
			}
        });
		addView(view);
	}
}
