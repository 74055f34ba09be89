/*
 * Receives WeChat Pay callbacks; all handling comes from the inherited base class.
 */
package com.selvonix.hnst.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {

}
