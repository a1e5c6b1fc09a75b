/*
 * Collects a text review and a star rating for both the service and the installation of one order,
 * and posts them. submit vibrates, checks that intent extras exist and that both text fields are
 * filled, then builds the parameters from the views and sends them. The reply is judged by its
 * "body" value: 1 means success and closes the screen. The anonymous toggle keeps its state as a
 * "1" or "0" string in the image view's tag, which params() sends as isAnonymous.
 */
package cn.velnorex.mobile.carservice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.carservice.widget.AZUtil;
import cn.velnorex.mobile.service.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评价页面
 */
public class ActivityOrderEvaluate extends Container {

    private static final String TAG = "订单评价";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_evaluate);
        // initViews also sets mContext, which submit and params() rely on.
        initViews();
    }

    /**
     * 提交评价
     */
    public void submit(View v) {
        AZUtil.vibrator(mContext);
        // Nothing is sent when validation fails; verity has already shown the reason or logged the
        // missing extras.
        if (verity()) {
            HttpUtil.post("http://api.carservice.example/carBusiServiceEvaAction.do",
                    params(), new HttpUtil.RequestListener() {

                        @Override
                        public void success(String response) {
                            parseDatas(response);
                        }

                        @Override
                        public void failed(Throwable error) {
                            showErrorMsg("评价失败!");
                        }
                    });
        }

    }

    protected void parseDatas(String response) {
        try {
            JSONObject jb = new JSONObject(response);
            // A missing or non-integer "body" throws and is reported as a failure, the same as any
            // value other than 1.
            int result = jb.getInt("body");
            if (result == 1) {
                showErrorMsg("评价成功");
                finish();
            } else {
                showErrorMsg("评价失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showErrorMsg("评价失败");
        }
    }

    /**
     * 封装参数
     *
     * @return RequestParams
     */
    public RequestParams params() {
        RequestParams params = new RequestParams();
        // Depends on verity having confirmed that the extras bundle is present.
        params.add("orderId", getIntent().getExtras().getString("orderId"));
        params.add("userId",
                UtilPreference.getStringValue(mContext, "userId"));
        params.add("serviceAttitude", textView(R.id.service_evaluate).getText()
                .toString());
        params.add("installEva", textView(R.id.install_evaluate).getText()
                .toString());
        // Star ratings are doubled before sending, so 3.5 stars becomes "7.0"; the value is sent
        // as a float string, not an integer.
        params.add("serviceScore", (((RatingBar) findViewById(R.id.service_rank))
                .getRating() * 2) + "");
        params.add("installScore", ((((RatingBar) findViewById(R.id.install_rank))
                .getRating() * 2) + ""));
        // Sends the tag string set by anonymous(): "1" for anonymous, "0" otherwise.
        params.add("isAnonymous", imageView(R.id.anonymous).getTag().toString());
        params.add("evaType", "1");
        return params;
    }

    /**
     * 是否匿名评价
     */
    public void anonymous(View v) {
        ImageView iv = (ImageView) v;
        // Flips the tag and swaps the checkbox image together so the two stay in step; any tag
        // other than "1" becomes "1".
        if (iv.getTag().equals("1")) {
            iv.setTag("0");
            iv.setImageResource(R.drawable.checked_not);
        } else {
            iv.setTag("1");
            iv.setImageResource(R.drawable.checked);
        }
    }

    /**
     * 验证输入信息
     *
     * @return
     */
    private boolean verity() {
        if (getIntent().getExtras() == null) {
            Log.d(TAG, "getIntent().getExtras() isnull");
            return false;
        }

        // Each empty field shows its own content description as the prompt, and checking stops at
        // the first empty one.
        if (TextUtils.isEmpty(editText(R.id.service_evaluate).getText())) {
            showErrorMsg(editText(R.id.service_evaluate).getContentDescription()
                    .toString());
            return false;
        }
        if (TextUtils.isEmpty(editText(R.id.install_evaluate).getText())) {
            showErrorMsg(editText(R.id.install_evaluate).getContentDescription()
                    .toString());
            return false;
        }

        return true;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mContext = ActivityOrderEvaluate.this;
        textView(R.id.tv_header).setText("订单评价");
    }

    public void comeBack(View v) {
        finish();
    }

}
