/*
 * Receives WeChat OAuth callbacks; all handling comes from the inherited base class.
 */
package com.selvonix.hnst.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

}
