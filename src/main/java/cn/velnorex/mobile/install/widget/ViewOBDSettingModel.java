/*
 * Lets the user pick a standard car model, then sends it as a model setting. Tapping the select
 * label shows progress and requests the model list. On success, the reply's results fill two
 * parallel arrays of names and values, which appear in a choice dialog. A pick sets the label text
 * and stores the matching value in parameter. The next button sends whatever parameter holds, and
 * that is null until a pick is made.
 */
package cn.velnorex.mobile.install.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.install.R;
import cn.velnorex.mobile.install.activity.ActivityBindOBD;
import cn.velnorex.mobile.install.http.HttpUtil;
import cn.velnorex.mobile.install.model.Constants;
import cn.velnorex.mobile.install.util.AlertUtils;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewOBDSettingModel extends LinearLayout {
	private Context mContext;
	private final String TAG = "ViewOBDSettingModel";
	/**
	 * Both callbacks dismiss the progress first, so it never stays open.
	 */
	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {

        @Override
        public void success(String response) {
            ((ActivityBindOBD) mContext).disShowProgress();
            try {
                JSONObject data = new JSONObject(response).getJSONObject("body");
                // A body with results is a model list; a body with only result carries a message
                // that is shown as an error.
                if(data.has("results"))
                {
                
                	JSONArray datas = data.getJSONArray("results");
                	// Both arrays are rebuilt together on every load, so a dialog index matches
                	// the latest list.
                	CarItem = new String[datas.length()] ;
                	CarValue = new String[datas.length()] ;
                	for(int i=0 ; i< datas.length() ; i++)
                	{
                	
	                	CarItem[i] = datas.getJSONObject(i).getString("name"); 
	                	CarValue[i] = datas.getJSONObject(i).getString("value"); 
                	}
                	AlertUtils.alert(mContext, CarItem, "操作", myOnClickListener);

                }
                else if(data.has("result"))
                {
                	 ((ActivityBindOBD) mContext).showErrorMsg(data.getString("result"));
                }
                
            } catch (JSONException e) {
            	// Parse errors are only logged, and the user sees no message.
            	Log.e(TAG, "loadDataByParams() Exception: " + e.getMessage());
            } catch (Exception e) {
            	Log.e(TAG, "loadDataByParams() Exception: " + e.getMessage());
            }
        }

        @Override
        public void failed(Throwable error) {
            ((ActivityBindOBD) mContext).disShowProgress();
            ((ActivityBindOBD) mContext).showErrorMsg(error.getMessage());
        }
    } ;
    
	private DialogInterface.OnClickListener myOnClickListener = new DialogInterface.OnClickListener() {
		@Override        
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			tv_select.setText(CarItem[which]);
			// which is the tapped row, and it indexes both arrays at the same position.
			parameter = CarValue[which];
		}
	};		
	TextView tv_select;
	String[] CarItem;
	
	String[] CarValue;
	/**
	 * Null until a model is picked from the dialog.
	 */
	String parameter;
	public ViewOBDSettingModel(Context context) {
		
		super(context);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_install_setting_obd_model, null);
		Button nextBtn = (Button)view.findViewById(R.id.doNext);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				((ActivityBindOBD)mContext).doSetting(Constants.HC_MODEL_COMMANDTYPE, parameter);
			}
        });
		// Kept as a field so the dialog listener can show the chosen name.
		tv_select = (TextView)view.findViewById(R.id.tv_model_selectlist);
		tv_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap fetches the list again.
				loadStandardModel();
			}
        });
		addView(view);
	}
	
    private void loadStandardModel() {
        ((ActivityBindOBD) mContext).showProgress("正在加载数据，请稍后...");

        RequestParams params = new RequestParams();
        String url = "http://service.example/loadCarType.do";
        HttpUtil.get(url, params, requestListener);
    }
}
