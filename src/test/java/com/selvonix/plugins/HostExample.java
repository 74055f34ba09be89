/*
 * Runs the plugin once through its three hosts under Robolectric and prints each result rather
 * than asserting it. The Intent that PluginModule.show starts from a page Activity is reused to
 * open MainActivity, where a foreign tag and then the book's tag are tapped in turn. Destroying
 * the screen then shows whether the book's tag was let go, and each WeChat callback is resolved
 * through the manifest and built to see whether it finishes.
 */
package com.selvonix.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HexFormat;

/**
 * The start: does the hosts' part (uni-app, Android with an NFC tag, WeChat) once and prints each step.
 * Run: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInTag.RealTagTechnology.class)
public class HostExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Set before either activity is built, so NFC is reported present when the page and the
		// screen look up the adapter.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		StandInTag book = new StandInTag(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });

		// uni-app: a page instance, the module attached to it, and the call JS makes.
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		PluginModule module = new PluginModule();
		// show takes its Context from this instance; PluginTest shows that a module with no
		// instance starts nothing.
		module.mWXSDKInstance = new WXSDKInstance(page);
		module.show(book.id, "Little Bear");
		// Only the first Intent the page started is read, and it carries the uId bytes and
		// bookName given to show.
		Intent sent = shadowOf(page).getNextStartedActivity();
		System.out.println("started " + sent.getComponent().getClassName() + " uId="
				+ Arrays.toString(sent.getByteArrayExtra("uId")) + " bookName=" + sent.getStringExtra("bookName"));

		// Android: the activity, then two taps through foreground dispatch's pending intent.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, sent).setup();
		// The foreign tag goes first, so its warning dialog and empty exchange list show up before
		// the book's tag closes the screen.
		for (StandInTag tag : new StandInTag[] { new StandInTag(new byte[] { 9, 9, 9, 9, 9, 9, 9, 9 }), book }) {
			tag.tapOn(screen);
			// Null when this tap raised no dialog, which the printout shows as none.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("tapped tag " + Arrays.toString(tag.id) + ": dialog "
					+ (dialog == null ? "none" : "'" + shadowOf(dialog).getMessage() + "'"));
			// Cleared so that the next tap's lookup finds only a dialog that tap raised.
			ShadowAlertDialog.reset();
			for (byte[][] exchange : tag.exchanges) {
				// exchange[0] is the frame the tag got and exchange[1] its answer, which is null,
				// printed as nothing, when the tag stayed silent.
				System.out.println("  tag received " + hex(exchange[0]) + ", answered " + hex(exchange[1]));
			}
			System.out.println("  frames received: " + tag.exchanges.size() + ", screen closed: "
					+ screen.get().isFinishing());
		}
		screen.destroy();
		System.out.println("screen destroyed, tag still connected: " + book.connected);

		// WeChat: each callback opened by package and class name, as the manifest declares it.
		for (String name : new String[] { "WXEntryActivity", "WXPayEntryActivity" }) {
			Intent call = new Intent().setClassName("com.selvonix.hnst", "com.selvonix.hnst.wxapi." + name);
			// declared is the class name the manifest gives for this package and class pair;
			// resolveActivity finds nothing if the manifest does not declare it.
			String declared = app.getPackageManager().resolveActivity(call, 0).activityInfo.name;
			// Class.forName fails if the declared class is not on the test classpath, and
			// asSubclass fails if it is not an Activity.
			Activity callback = Robolectric.buildActivity(Class.forName(declared).asSubclass(Activity.class), call)
					.setup().get();
			System.out.println("WeChat opened " + declared + ", ended: " + callback.isFinishing());
		}
	}

	private static String hex(byte[] bytes) {
		// For the bytes {1, 2, 10} this gives "01 02 0A".
		return bytes == null ? "nothing" : HexFormat.ofDelimiter(" ").withUpperCase().formatHex(bytes);
	}
}
