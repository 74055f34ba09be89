/*
 * Exposes a UI-thread method to Weex JavaScript that opens MainActivity, passing the UID and book
 * title as intent extras.
 */
package com.selvonix.plugins;

import android.content.Intent;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;

public class PluginModule extends WXSDKEngine.DestroyableModule {

	@JSMethod(uiThread = true)
	public void show(byte[] uId, String bookName) {
		System.out.println(uId);
		if (mWXSDKInstance != null) {
			Intent intent = new Intent(mWXSDKInstance.getContext(), MainActivity.class);
			// Extra keys must match the names MainActivity reads in onCreate.
			intent.putExtra("uId", uId);
			intent.putExtra("bookName", bookName);
			mWXSDKInstance.getContext().startActivity(intent);
		}
	}

	@Override
	public void destroy() {
	}
}
