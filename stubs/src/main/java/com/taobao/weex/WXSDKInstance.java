package com.taobao.weex;

import android.content.Context;

/**
 * Stand-in for the Weex/uni-app host's page instance: it holds the Context the page runs in.
 */
public class WXSDKInstance {

	private final Context mContext;

	public WXSDKInstance(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}
}
