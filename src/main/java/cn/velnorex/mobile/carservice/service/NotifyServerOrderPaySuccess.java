/*
 * Notifies the server that one order has been paid, on its own thread, and reports the result to a
 * caller's Handler. run() prepares a Looper, sends orderCode and orderTotal by GET through
 * HttpUtil, and then blocks in Looper.loop(). A header code of "0" leads to message 0. Any other
 * code, an unreadable response or a failed request waits five seconds and leads to message 1. Each
 * callback then quits the current Looper, which lets run() return.
 */
package cn.velnorex.mobile.carservice.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.velnorex.mobile.carservice.http.HttpUtil;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 在支付宝支付成功后通知服务器更改订单状态。通知失败时等待5秒后通过Handler发送重试消息
 */
public class NotifyServerOrderPaySuccess extends Thread {

    private static final String TAG = "NotifyServerOrderPaySuccess";
    /**
     * Receives what 0 on success and what 1 when another attempt is needed; both paths call it, so
     * it must not be null.
     */
    private Handler mHandler;
    private String orderCode;
    private String orderTotal;

    public NotifyServerOrderPaySuccess(String orderCode, String orderTotal, Handler mHandler) {
        super();
        this.orderCode = orderCode;
        this.orderTotal = orderTotal;
        this.mHandler = mHandler;
    }

    @Override
    public void run() {
        //消息队列都被限制在了创建他的线程中，所以消息队列在线程启动时必须先new Looper以创建消息队列
        Looper.prepare();
        Log.d(TAG, "CurrentThreadID = " + Thread.currentThread().getId());

        RequestParams params = new RequestParams();
        params.put("orderCode", orderCode);
        params.put("orderTotal", orderTotal);
        HttpUtil.get("http://api.shop.example/alipayS.do", params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject resData = new JSONObject(response);
                    JSONObject header = resData.getJSONObject("header");
                    // A response without a header object or a code string throws here and lands in
                    // the catch block, which asks for a retry just as a non-zero code does.
                    String code = header.getString("code");
                    if ("0".equals(code)) {//成功
                        Log.i(TAG, "通知服务器支付状态->成功");
                        mHandler.sendEmptyMessage(0);
                    } else {//返回失败
                        Log.d(TAG, "通知失败；5秒后重试");
                        Thread.sleep(5000);
                        sendRetryMessageToUI();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "通知服务器订单状态出错：" + e.getMessage());
                    try {
                        Log.e(TAG, "通知失败；5秒后重试");
                        Thread.sleep(5000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    sendRetryMessageToUI();
                }
                // Stopping the loop lets run() return, so each thread makes one attempt; any
                // further attempt depends on how message 1 is handled.
                Looper.myLooper().quit(); // 本次通知已结束，线程随之结束
            }

            @Override
            public void failed(Throwable t) {
                Log.e(TAG, "通知服务器订单状态出错：" + t.getMessage());
                try {
                    Log.e(TAG, "通知失败；5秒后重试");
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sendRetryMessageToUI();
                Looper.myLooper().quit();
            }
        });

        //进入loop中的循环，查看消息队列
        Looper.loop();
    }

    /**
     * Copies the order code and total into the message Bundle under the same keys as the request,
     * so the handler of message 1 has the input for another attempt.
     */
    private void sendRetryMessageToUI() {
        Message msg = Message.obtain();//获得一个msg对象
        msg.what = 1;//重试标志
        Bundle b = msg.getData();//bundle存放处理的数据
        b.putString("orderCode", orderCode);
        b.putString("orderTotal", orderTotal);
        mHandler.sendMessage(msg);//通知Handler进行重试
    }
}
