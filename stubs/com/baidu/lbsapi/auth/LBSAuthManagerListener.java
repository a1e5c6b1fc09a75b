/* Stand-in for the Baidu LBS key check listener (com.baidu.lbsapi.auth), which is not on Maven Central: status 0 = the key is valid. */
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
    void onAuthResult(int status, String msg);
}
