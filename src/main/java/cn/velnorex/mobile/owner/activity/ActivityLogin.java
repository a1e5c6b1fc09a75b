/*
 * Runs the owner login screen: onCreate wires the views and click handlers, onResume refills the
 * fields from saved preferences and builds a login-history dropdown, and doLogin validates the
 * input before posting the credentials. The shared requestListener handles the reply. It stores or
 * clears the remembered credentials, saves account fields to preferences by user type, and routes
 * to the next screen. The username and password fields carry the submitted values from doLogin
 * into the listener and saveHistory. Login history is kept in one preference string holding an
 * object with an "elements" array of username, password and avatar entries.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.carservice.model.Constants;
import cn.velnorex.mobile.install.activity.ActivityMain;
import cn.velnorex.mobile.owner.adapter.AdapterLoginHistory;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.LoginHistoryVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends Container implements View.OnClickListener {

	private final String TAG = "ActivityLogin";
	private String username, password;
	private EditText et_password;
	private AutoCompleteTextView atv_userName;
	private CheckBox cb_remenber;
	private CheckBox cb_read;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_login);
		((TextView) findViewById(R.id.tv_header)).setText("登录");
		atv_userName = (AutoCompleteTextView) findViewById(R.id.atv_userName);
		et_password = (EditText) findViewById(R.id.et_password);
		cb_read = (CheckBox) findViewById(R.id.cb_read_agreement);
		cb_remenber = (CheckBox) findViewById(R.id.cb_remenber_pwd);
		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.quit_button).setOnClickListener(this);
		findViewById(R.id.tv_read_agreement).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								ActivityAgreement.class);
						startActivity(intent);
					}
				});
	}

	/**
	 * Copies the remembered credentials back into the inputs. It runs on every resume, so values
	 * saved by an earlier successful login reappear.
	 */
	private void refresh() {
		username = UtilPreference.getStringValue(mContext, "userName");
		password = UtilPreference.getStringValue(mContext, "password");
		atv_userName.setText(username);
		et_password.setText(password);
	}

	@Override
	protected void onResume() {
		refresh();
		initAutoComplete(atv_userName);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			doLogin();
			break;
		case R.id.quit_button:
			finish();

		default:
			break;
		}
	}

	public void rigister(View v) {
		startActivity(new Intent(mContext, ActivityRegister.class));
	}

	/**
	 * The checks run in order: blank username, then blank password, then an unchecked agreement
	 * box. Only the first failing check is reported, and the request is sent only when all of them
	 * pass. The progress dialog shown here is dismissed in both the success and failed callbacks.
	 */
	private void doLogin() {
		username = atv_userName.getText().toString();
		password = et_password.getText().toString();
		if (StringUtil.isBlank(username)) {
			atv_userName.setError("用户名不能为空");
			atv_userName.requestFocus();
		} else if (StringUtil.isBlank(password)) {
			et_password.setError("密码不能为空");
			et_password.requestFocus();
		} else if (!cb_read.isChecked()) {
			showErrorMsg("请选中《本软件协议》");
		} else {
			showProgress("正在加载，请稍后...");
			RequestParams params = new RequestParams();
			params.add("userName", username);
			params.add("password", password);
			params.add("loginType", "2");
			params.add("version", "2");
			HttpUtil.post("https://api.carapp.example/appLogin.do", params, requestListener);
		}
	}

	/**
	 * One listener serves every login request, and it reads the username and password fields,
	 * which hold the values from the most recent doLogin.
	 */
	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {

		@Override
		public void success(String result) {
			disShowProgress();
			// Runs before the response is parsed, so credentials are stored or cleared even when
			// the server reports an error in body.result.
			if (cb_remenber.isChecked()) {
				UtilPreference.saveString(mContext, "userName", username);
				UtilPreference.saveString(mContext, "password", password);
			} else {
				UtilPreference.clearLocalValues(mContext);
			}
			try {
				JSONObject body = new JSONObject(result).getJSONObject("body");
				// A "result" key in body carries a server message, which is shown instead of the
				// reply being treated as a login.
				if (body.has("result")) {
					showErrorMsg(body.getString("result"));
				} else {
					String isLoginFlag = body.getString("isLoginFlag");
					String typeId = body.getString("typeId");
					// typeId is saved before branching, so it stays stored even for a type that
					// matches neither constant and ends in the wrong-credentials message.
					UtilPreference.saveString(mContext, "userTypeId", typeId);
					if (typeId.equals(Constants.HC_CAR_USER)) {
						UtilPreference.saveString(mContext, "userId",
								body.getString("userId"));
						UtilPreference.saveString(mContext, "custId",
								body.getString("custId"));
						UtilPreference.saveString(mContext, "agentId",
								body.getString("agentId"));
						// A car user without a non-blank channelId gets the account error and
						// stays on this screen, although userId, custId and agentId were already
						// saved above.
						if (body.has("channelId") && !StringUtil.isBlank(body.getString("channelId"))) {
							UtilPreference.saveString(mContext, "channelId",
									body.getString("channelId"));
							if(body.has("nickName")){
								UtilPreference.saveString(mContext, "nickName",
										body.getString("nickName"));
							}
							if (body.has("head_path")) {
								UtilPreference.saveString(mContext, "head_path",
										body.getString("head_path"));
								// History is written only for car users that have a channelId.
								// head_path is used as the avatar, and an empty string is stored
								// when it is absent.
								saveHistory(body.getString("head_path"));
							} else {
								saveHistory("");
							}
							JSONArray arr = body.getJSONArray("carInfo");
							// Only the first car in carInfo is stored. getJSONArray throws when
							// carInfo is missing, which goes to the catch and skips direct, so the
							// user stays here with only a log entry.
							if (arr != null && arr.length() > 0) {
								JSONObject car = arr.getJSONObject(0);
								UtilPreference.saveString(mContext, "carId",
										car.getString("carId"));
								UtilPreference.saveString(mContext, "deviceNo",
										car.getString("deviceNo"));
								UtilPreference
										.saveString(mContext, "isBandObd",
												car.getString("isBandObd"));
							}
							direct(isLoginFlag);
						}else{
							showErrorMsg("账号异常，请联系管理员处理！");
						}
					}else if(typeId.equals(Constants.HC_4S_USER)){
						UtilPreference.saveString(mContext, "userId",
								body.getString("userId"));
						UtilPreference.saveString(mContext, "agentId",
								body.getString("agentId"));
						Intent intent = new Intent(ActivityLogin.this,
								ActivityMain.class);
						startActivity(intent);
						finish();
					}else{
						showErrorMsg("用户名或密码不正确！");
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, "doLogin() Exception: " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "doLogin() Exception: " + e.getMessage());
			}
		}

		@Override
		public void failed(Throwable error) {
			disShowProgress();
			// The throwable's message is shown as the error text.
			showErrorMsg(error.getMessage());
		}
	};

	/**
	 * An isLoginFlag of "1" opens the home screen, and any other value, null included, opens car
	 * binding. Both paths finish this activity, so Back does not return to the login screen.
	 */
	private void direct(String isLoginFlag) {
		if ("1".equals(isLoginFlag)) {
			Intent intent = new Intent(this, ActivityHome.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ActivityBindCar.class);
			startActivity(intent);
		}
		this.finish();
	}

	public void forgetPassword(View v) {
		Intent intent = new Intent(mContext, ActivityForgotPwd.class);
		startActivity(intent);
	}

	/**
	 * A stored history that does not contain "elements" is reset to an empty string, so it is
	 * discarded rather than parsed. A threshold of 1 shows suggestions after one typed character,
	 * and tapping the field opens the full dropdown.
	 */
	private void initAutoComplete(AutoCompleteTextView auto) {
		String loginhistory = UtilPreference
				.getStringValue(mContext, "login_history");
		// The history holds stored passwords, so only its presence is logged
		Log.i(TAG, "最近登录过的账号：" + !StringUtil.isBlank(loginhistory));
		if(StringUtil.isBlank(loginhistory) || !loginhistory.contains("elements")){
			UtilPreference.saveString(mContext, "login_history", "");
			return;
		}
		String historyArr = getHistoryArr(loginhistory);
		if(StringUtil.isBlank(historyArr)){
			return;
		}
		// Deserialises the "elements" array string returned by getHistoryArr into LoginHistoryVO
		// items for the adapter.
		final List<LoginHistoryVO> list = (List<LoginHistoryVO>) GsonUtil.getInstance().convertJsonStringToList(historyArr, new TypeToken<List<LoginHistoryVO>>() {}.getType());
		AdapterLoginHistory adapter = new AdapterLoginHistory(mContext,R.layout.item_login_history, list);
		auto.setAdapter(adapter);
		auto.setThreshold(1);
		auto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				view.showDropDown();
			}
		});
		auto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking an entry fills both the username and the password from that history
				// record.
				LoginHistoryVO vo = (LoginHistoryVO) parent.getItemAtPosition(position);
				String username = vo.getUsername();
				atv_userName.setText(username);
				String pwd = vo.getPassword();
				et_password.setText(pwd);
			}
		});
	}

	/**
	 * Rebuilds the whole history array. Each stored entry is copied unchanged, and the current
	 * username is appended only when no entry has the same username, so an existing entry keeps
	 * its old password and avatar. For example, history [a, b] with a login as b stays [a, b], and
	 * a login as c gives [a, b, c]. When a stored value exists but yields no "elements" text,
	 * nothing is saved.
	 */
	private void saveHistory(String avatar) {
		String loginhistory = UtilPreference
				.getStringValue(mContext, "login_history");
		// The history holds stored passwords, so only its presence is logged
		Log.i(TAG, "本次登录前已经登录过的账号：" + !StringUtil.isBlank(loginhistory));
		JsonArray array = new JsonArray();
		if(!StringUtil.isBlank(loginhistory)){
			String historyArr = getHistoryArr(loginhistory);
			if(StringUtil.isBlank(historyArr)){
				return;
			}
			List<LoginHistoryVO> list = (List<LoginHistoryVO>) GsonUtil.getInstance().convertJsonStringToList(historyArr, new TypeToken<List<LoginHistoryVO>>() {}.getType());
			boolean ishas = false;
			for(LoginHistoryVO vo : list){
				JsonObject json = new JsonObject();
				json.addProperty("username", vo.getUsername());
				json.addProperty("password", vo.getPassword());
				json.addProperty("avatar", vo.getAvatar());
				array.add(json);
				if(vo.getUsername().equals(username)){
					ishas = true;
				}
			}
			if(!ishas){
				JsonObject json = new JsonObject();
				json.addProperty("username", username);
				json.addProperty("password", password);
				json.addProperty("avatar", avatar);
				array.add(json);
			}
		}else{
			JsonObject json = new JsonObject();
			json.addProperty("username", username);
			json.addProperty("password", password);
			json.addProperty("avatar", avatar);
			array.add(json);
		}
		// Wraps the array under "elements", the key that initAutoComplete and getHistoryArr look
		// for.
		JsonObject history = new JsonObject();
		history.add("elements", array);
		UtilPreference.saveString(mContext, "login_history",
				GsonUtil.getInstance().convertObjectToJsonString(history));
	}
	/**
	 * Returns the raw "elements" value as text, or "" when the input is not valid JSON or lacks
	 * the key. Both callers treat "" as having no history.
	 */
	private String getHistoryArr(String loginhistory) {
		String historyArr = "";
		try {
			JSONObject json = new JSONObject(loginhistory);
			if(json.has("elements")){
				historyArr = json.getString("elements");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return historyArr;
	}

}
