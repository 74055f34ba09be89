package com.taobao.weex;

/**
 * Stand-in for the Weex/uni-app host's engine: only the module base class that PluginModule extends.
 */
public class WXSDKEngine {

	public abstract static class DestroyableModule {
		/** Set by the host to the instance the module is attached to; null when none is. */
		public WXSDKInstance mWXSDKInstance;

		public abstract void destroy();
	}
}
