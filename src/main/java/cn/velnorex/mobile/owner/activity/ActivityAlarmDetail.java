/*
 * Shows one category of owner notifications, chosen by the "warn_level" extra: "0" is a general
 * message list with delete actions, "4" is a maintenance-reminder list, and any other value is a
 * dated list of car warnings filtered by that level. onCreate sets up the header button or the
 * date picker for the level, reads the user, car and device ids from preferences, may send a
 * clear-warning command, and then loads today's data. loadData picks the endpoint and parameters,
 * loadDataByParams shows a progress dialog and sends the request, and the shared requestListener
 * decodes the reply into messageList or warnList and switches between the list and the empty-state
 * text. Deletes edit messageList in place and then refresh msgAdapter.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.install.model.Constants;
import cn.velnorex.mobile.owner.adapter.AdapterAlarm;
import cn.velnorex.mobile.owner.adapter.AdapterMessageNotice;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.MessageVO;
import cn.velnorex.mobile.owner.model.WarnVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ViewSelectDate;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息通知相关的页面
 */
public class ActivityAlarmDetail extends  Container{
	
	private Context mContext;
	private String userId;
	private String carId;
	private String deviceNo;
	/**
	 * Level code from the launching intent, compared as a string in onCreate, the item click
	 * handler, loadData and the response listener, so all four branch on the same value.
	 */
	private String warn_level;
	
	private final String TAG = "ActivityAlarmDetail";
	/**
	 * Levels "0" and "4" fill messageList; every other level fills warnList.
	 */
	private List<WarnVO> warnList = new  ArrayList<WarnVO>(); // 根据warn_level的值，对 页面表示结构VO本列表的使用有不同（实际用到的只有messageList 或者是 warnList）
	private List<MessageVO> messageList = new  ArrayList<MessageVO>();
	private ListView lvAlarm;
	/**
	 * Assigned only when a non-empty message reply arrives; deleteMessage edits messageList and
	 * then tells this adapter to redraw.
	 */
	private AdapterMessageNotice msgAdapter ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_alarm_detail);
		MyActivityManager.getInstance().addActivity(this);
		
		Intent intent = getIntent();
		TextView header = (TextView) findViewById(R.id.tv_header);
		header.setText(intent.getStringExtra("title"));
		
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		Button btn_clear = (Button) findViewById(R.id.btn_common) ;
		warn_level = intent.getStringExtra("warn_level") ;
		// Level "0" turns the shared header button into a delete-all action behind a confirm
		// dialog; passing null to deleteMessage selects the delete-everything request.
		if("0".equals(warn_level)){
			btn_clear.setText("信息删除");
			btn_clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertUtils.alert("提示", "是否删除全部信息通知？", mContext, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteMessage(null);
						}
					}, null) ;
				}
			});
		}else{
			// For any level other than "0" the button text is left unchanged; level "4" keeps the
			// button visible, while the other levels hide it and show the date picker instead.
			if("4".equals(warn_level)){
				// 保养提醒不需要显示  加载数据时间的布局
			}else{
				LinearLayout ll_select_date = (LinearLayout) findViewById(R.id.ll_select_date) ;
				ll_select_date.setVisibility(View.VISIBLE); // 显示查询时间范围的选择控件
				// The picker calls back through onSelectDate, so choosing a date reloads the list
				// for that day.
				ViewSelectDate sdView = new ViewSelectDate(mContext, onSelectDate, true, false);
				ll_select_date.addView(sdView);
				btn_clear.setVisibility(View.GONE);
			}
		}
		
		// carId feeds the maintenance and warning requests, userId feeds the message and delete
		// requests, and deviceNo is used only by the clear command.
		userId = UtilPreference.getStringValue(mContext, "userId");
		carId = UtilPreference.getStringValue(mContext, "carId");
		deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
		String isClear = intent.getStringExtra("isClear"); // 如果不是null，并且值为1，则清除故障告警
		// The isBlank check comes first so that a missing extra never reaches equals. Only the
		// exact string "1" sends the clear command, which is fired before, and independently of,
		// the list load below and reports its own reply.
		if(!StringUtil.isBlank(isClear) && isClear.equals("1")){
			clearWarn();
		}
		
		lvAlarm = (ListView) findViewById(R.id.lv_alarm);
		lvAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps act only on the message level; on warning and maintenance lists a click
				// does nothing. For "0" the row position indexes messageList directly, the same
				// list the adapter was built from.
				if("0".equals(warn_level)){
					final MessageVO vo = messageList.get(position);
					if(vo == null)
						return;
					AlertUtils.alert("提示", "是否删除本条信息？", mContext, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteMessage(vo);
						}
					}, null) ;
				}
			}
		});
		
		// The first load uses the current date; for levels "0" and "4" loadData does not use the
		// date.
		String warnTime = StringUtil.getCurrentDate() ;
		loadData(warnTime) ;
	}
	
	/**
	 * Date-picker callback; each selection starts a new request whose reply replaces the current
	 * list contents.
	 */
	private ViewSelectDate.OnSelectDate onSelectDate = new ViewSelectDate.OnSelectDate() {
		@Override
		public void reloadDatas(String selectDate) {
			loadData(selectDate) ;
		}
	} ;
	

	
	/**
	 * Chooses the endpoint by level: "0" sends userId, "4" sends carId, and every other level
	 * sends carId, the date and the level itself as warnType to one shared warning endpoint. For
	 * example, warn_level "2" with date d sends carId, warnTime=d and warnType=2.
	 */
	private void loadData(String warnTime){
		if("0".equals(warn_level)){
			RequestParams params = new RequestParams();
			params.add("userId", userId);
			String requestUrl = "http://mobileapi.example/appMsgSend.do" ;
			loadDataByParams(requestUrl, params) ;
		}else if("4".equals(warn_level)){
			RequestParams params = new RequestParams();
			params.add("carId", carId);
			String requestUrl = "http://mobileapi.example/appMaintenWarnList.do" ;
			loadDataByParams(requestUrl, params) ;
		}else{
			// 加载已经 选择时间控件指定的日期 的 故障信息  
			RequestParams params = new RequestParams();
			params.add("carId", carId);
			params.add("warnTime", warnTime);
			params.add("warnType", warn_level) ;
			String requestUrl = "http://mobileapi.example/appCarWarn.do" ;
			loadDataByParams(requestUrl, params) ;
		}
	}
	
	/**
	 * Every list request goes through here, so the progress dialog opened here is closed by
	 * requestListener on both success and failure.
	 */
	private void loadDataByParams(String requestUrl, RequestParams params){
		showProgress("正在加载数据，请稍后...");
		HttpUtil.get(requestUrl, params, requestListener) ;
	}
	
	/**
	 * Shared by all list loads. The reply is read as an object with a "body"; a "results" field
	 * carries the list as JSON text, and a "result" field carries a message. JSON or decoding
	 * errors are only logged after the dialog is closed, so the list keeps its previous state.
	 */
	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			disShowProgress();
			try {
				JSONObject obj = new JSONObject(response);
				JSONObject body = obj.getJSONObject("body");
				TextView tv_not_data = (TextView) findViewById(R.id.tv_not_data) ;
				if(body.has("results")){
					String datas = body.getString("results");
					Gson gson = new Gson() ;
					if("0".equals(warn_level) || "4".equals(warn_level) ){
						// Message and maintenance replies both decode into MessageVO. The list is
						// replaced wholesale, so messageList now refers to a new list and a new
						// adapter is built around it, which is the list deleteMessage later edits.
						messageList = gson.fromJson(datas, new TypeToken<List<MessageVO>>(){}.getType());
						// 字符串json格式 没有结果返回  这里判断已经是空的 ， 额外判断一下如号[{}]也是没有数据返回
						if(messageList == null || messageList.size() <= 0 || "[{}]".equals(datas)){
							lvAlarm.setVisibility(View.GONE);
							tv_not_data.setVisibility(View.VISIBLE);
						}else{
							lvAlarm.setVisibility(View.VISIBLE);
							tv_not_data.setVisibility(View.GONE);
							msgAdapter = new AdapterMessageNotice(mContext, messageList);
							lvAlarm.setAdapter(msgAdapter);							
						}
					}else{
						// Warning replies decode into WarnVO rows; a null or empty result shows
						// the empty-state text instead of the list.
						warnList = gson.fromJson(datas, new TypeToken<List<WarnVO>>(){}.getType());
						if(warnList != null && warnList.size() > 0){
							lvAlarm.setVisibility(View.VISIBLE);
							tv_not_data.setVisibility(View.GONE);
							lvAlarm.setAdapter(new AdapterAlarm(mContext, warnList));
						}else{
							lvAlarm.setVisibility(View.GONE);
							tv_not_data.setVisibility(View.VISIBLE);
						}
					}
				}else if(body.has("result")){
					String msg = body.getString("result");
					showErrorMsg(msg);
					lvAlarm.setVisibility(View.GONE);
					tv_not_data.setVisibility(View.VISIBLE);
				}
	        } catch (JSONException e) {
	            Log.e(TAG, "loadDataByParams() Exception: " + e.getMessage());
	        } catch (Exception e) {
	        	Log.e(TAG, "loadDataByParams() Exception: " + e.getMessage());
	        }
		}
		@Override
		public void failed(Throwable error) {
			disShowProgress();
			showErrorMsg(error.getMessage());
		}
	} ;
	
	
	/**
	 * Sends a clear-alarm command for the stored device. The reply is read as a JSON array, and
	 * the "reply" text of its first object, if present, is shown to the user; an empty array shows
	 * nothing.
	 */
	private void clearWarn(){
		RequestParams params = new RequestParams();
		String commandtype = Constants.HC_CLEAR_ALARM_COMMANDTYPE ; // ca 清除故障
		params.add("commandtype", commandtype);
		params.add("deviceNo", deviceNo);
		params.add("userId", userId);
		String url = "http://mobileapi.example/appOtherSet.do" ;
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONArray obj = new JSONArray(response);
					if(obj != null && obj.length() > 0){
						JSONObject data = obj.getJSONObject(0);
						if(data.has("reply")){
							showErrorMsg(data.getString("reply"));
						}						
					}
		        } catch (JSONException e) {
		            Log.e(TAG, "doRequest() Exception: " + e.getMessage());
		        } catch (Exception e) {
		        	Log.e(TAG, "doRequest() Exception: " + e.getMessage());
		        }
			}
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("清除告警失败：" + error.getMessage());
			}
		}) ;
	}
	
	// 删除信息
	private void deleteMessage(final MessageVO vo){
		// Deletes one message when vo is given, or all of the user's messages when vo is null; the
		// endpoint and the key parameter (msgId or userId) switch together.
		String url ;
		RequestParams params = new RequestParams() ;
		if(vo == null){
			url = "http://mobileapi.example/appDeleteAllMsg.do" ;
			params.add("userId", userId) ;
		}else{
			url = "http://mobileapi.example/appDeleteMsg.do" ;
			params.add("msgId", vo.getMsgId()) ;
		}
		showProgress("操作中") ;
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					// The reply carries a "header" with a code and a "body" with an optional
					// "result" message. The server message is shown first, and only code "0"
					// changes the local list.
					JSONObject obj = new JSONObject(response);
					if(obj != null){
						JSONObject header = obj.getJSONObject("header");
						JSONObject data = obj.getJSONObject("body");
						if(data.has("result")){
							showErrorMsg(data.getString("result"));
						}
						// On success the local list is edited instead of being reloaded: the
						// single row is removed by object match, or every row is cleared, and the
						// adapter is then told to redraw.
						if("0".equals(header.getString("code"))){
							if(vo != null){
								messageList.remove(vo) ;
							}else{
								messageList.clear() ;
							}
							showErrorMsg("信息已删除");
							msgAdapter.notifyDataSetChanged();
						}
					}
		        } catch (Exception e) {
		        	Log.e(TAG, "deleteMessage() Exception: " + e.getMessage());
		        }
			}
			@Override
			public void failed(Throwable error) {
				// A network failure leaves the list untouched and shows a generic message.
				disShowProgress();
				Log.e(TAG, "deleteMessage() Exception: " + error.getMessage());
				showErrorMsg("网络访问异常");
			}
		});
	}
	
	
	
}
