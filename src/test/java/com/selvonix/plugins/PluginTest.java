/*
 * Checks under Robolectric how the plugin meets each host: show's Intent, MainActivity's NFC
 * setup, a foreign and the right tag, tag release on destroy, and both WeChat callbacks. Before
 * every test, openScreenFromShow turns NFC on, calls show with UID and "Bear", and builds
 * MainActivity from the Intent that show started, so each test begins on a screen opened as the
 * host would open it. The assertions read the StandInTag devices' connected flag and recorded
 * frames.
 */
package com.selvonix.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcV;
import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInTag.RealTagTechnology.class)
public class PluginTest {

	/**
	 * The book's id, which every frame addressed to the book must end with.
	 */
	private static final byte[] UID = { 1, 2, 3, 4, 5, 6, 7, 8 };
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new PluginTest for each test, so every test gets an unconnected tag with no
	 * exchanges.
	 */
	private final StandInTag book = new StandInTag(UID);
	private Intent shown;
	private ActivityController<MainActivity> screen;

	@Before
	public void openScreenFromShow() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		PluginModule module = new PluginModule();
		module.mWXSDKInstance = new WXSDKInstance(page);
		module.show(UID, "Bear");
		shown = shadowOf(page).getNextStartedActivity();
		screen = Robolectric.buildActivity(MainActivity.class, shown).setup();
	}

	@Test
	public void showStartsTheScreenWithUidAndBookName() {
		assertEquals(MainActivity.class.getName(), shown.getComponent().getClassName());
		assertArrayEquals(UID, shown.getByteArrayExtra("uId"));
		assertEquals("Bear", shown.getStringExtra("bookName"));
		// A module never attached to a page instance must start nothing at all, not even through
		// the application.
		new PluginModule().show(UID, "Bear");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void screenShowsThePromptAndTakesNfcVTags() {
		assertTrue(screen.get().findViewById(R.id.imageView) instanceof ImageView);
		ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(app));
		assertSame(screen.get(), nfc.getEnabledActivity());
		// Foreground dispatch must use exactly one tech list, and that list must name only NfcV.
		assertArrayEquals(new String[][] { { NfcV.class.getName() } }, nfc.getTechLists());
		// The pending intent must lead back to MainActivity with SINGLE_TOP, so a tap reaches the
		// screen already on top through newIntent instead of starting a second one.
		Intent self = shadowOf(nfc.getIntent()).getSavedIntent();
		assertEquals(MainActivity.class.getName(), self.getComponent().getClassName());
		assertTrue((self.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
	}

	@Test
	public void wrongTagWarnsAndSendsNothing() {
		StandInTag other = new StandInTag(new byte[] { 9, 9, 9, 9, 9, 9, 9, 9 });
		other.tapOn(screen);
		// The warning must name the expected book, here "Bear".
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Bear"));
		// Together these show that the foreign tag is never connected, gets no frame and does not
		// close the screen.
		assertFalse(other.connected);
		assertTrue(other.exchanges.isEmpty());
		assertFalse(screen.get().isFinishing());
	}

	@Test
	public void rightTagGetsTheAddressedFrameAndClosesTheScreen() {
		// Out of the field the tag still records the frame but answers nothing, so the screen must
		// stay open; that is why two exchanges are counted after the second tap.
		book.inField = false;
		book.tapOn(screen);
		assertFalse(screen.get().isFinishing());
		book.inField = true;
		book.tapOn(screen);
		assertEquals(2, book.exchanges.size());
		assertArrayEquals(new byte[] { 0x22, (byte) 0xA3, 0x04, 1, 2, 3, 4, 5, 6, 7, 8 }, book.exchanges.get(1)[0]);
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void closingTheScreenClosesTheTag() {
		// The right tag stays connected after its tap until the screen is destroyed.
		book.tapOn(screen);
		assertTrue(book.connected);
		screen.destroy();
		assertFalse(book.connected);
	}

	@Test
	public void weChatOpensBothCallbacksByName() throws Exception {
		for (String name : new String[] { "WXEntryActivity", "WXPayEntryActivity" }) {
			Intent call = new Intent().setClassName("com.selvonix.hnst", "com.selvonix.hnst.wxapi." + name);
			ActivityInfo declared = app.getPackageManager().resolveActivity(call, 0).activityInfo;
			// Both callbacks must be exported so that another app can start them.
			assertTrue(declared.exported);
			// The class is loaded from the name the manifest resolved, so a callback declared
			// under a different name fails here.
			assertTrue(Robolectric.buildActivity(Class.forName(declared.name).asSubclass(Activity.class), call)
					.setup().get().isFinishing());
		}
	}
}
