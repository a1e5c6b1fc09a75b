/*
 * Stand-in for the Alipay mobile payment SDK's PayTask, which no public registry serves. It
 * answers every payment as not paid (resultStatus 6001, cancelled by the user) in the SDK's
 * result-string form; only a test's own call of answerPaid(true) makes it answer paid (9000),
 * echoing the order it was given.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** Makes later payments answer paid (true) or not paid (false). For tests only. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    /**
     * Fixed answer; the SDK opens a payment page.
     */
    public String pay(String orderInfo) {
        if (paid) {
            return "resultStatus={9000};memo={支付成功};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
