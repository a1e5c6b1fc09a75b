/*
 * Posts the text typed in the comment box to appComment.do, together with the stored userId, but
 * only when the text is not blank. The server's result text is shown whenever the reply parses.
 * When it contains 成功 the box is also cleared, so a second tap is refused as blank instead of
 * resending.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/** 意见反馈: sends the user's text (appComment.do); an empty text is refused. */
public class ActivityComment extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		textView(R.id.tv_header).setText("意见反馈");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read at tap time and checked inside send.
				send(editText(R.id.et_comment).getText().toString());
			}
		});
	}

	private void send(String content) {
		// A blank text marks the field with an error and returns, so no progress dialog appears
		// and nothing is sent.
		if (StringUtil.isBlank(content)) {
			editText(R.id.et_comment).setError("意见不能为空");
			return;
		}
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(this, "userId"));
		params.add("content", content);
		showProgress("正在提交，请稍后...");
		HttpUtil.post("http://api.carapp.example/appComment.do", params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					String result = new JSONObject(response).getJSONObject("body").getString("result");
					if (result.contains("成功")) {
						editText(R.id.et_comment).setText("");
					}
					// The result is shown whether or not it reports success.
					showErrorMsg(result);
				} catch (JSONException e) {
					// A reply without body or result lands here, and the typed text is kept.
					showErrorMsg("提交失败！");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(error.getMessage());
			}
		});
	}
}
