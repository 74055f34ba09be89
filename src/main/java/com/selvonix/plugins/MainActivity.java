/*
 * Checks that a tapped NFC-V tag carries the expected UID and then sends it one addressed command.
 * The expected UID and a book title come from the launching intent. onCreate prepares foreground
 * dispatch for NfcV and onResume enables it, so taps arrive in onNewIntent. That method warns on a
 * wrong tag, or connects, sends the frame and finishes once a reply returns.
 */
package com.selvonix.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import java.io.IOException;
import java.util.Arrays;

public class MainActivity extends Activity {

	private PendingIntent mPendingIntent;
	private NfcAdapter mAdapter;
	private IntentFilter[] mFilters;
	private String[][] mTechLists;
	private String bookName;
	/**
	 * Expected tag UID, compared with each tapped tag's ID and copied into the command frame.
	 */
	private byte[] UID;
	private NfcV nfcv = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		Intent intent = getIntent();
		UID = intent.getByteArrayExtra("uId");
		bookName = intent.getStringExtra("bookName");
		mAdapter = NfcAdapter.getDefaultAdapter(this);
		// SINGLE_TOP makes dispatched tags return to this running instance through onNewIntent
		// instead of starting a new one.
		mPendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		IntentFilter filter = new IntentFilter(
				NfcAdapter.ACTION_TECH_DISCOVERED);
		mFilters = new IntentFilter[] { filter };
		mTechLists = new String[][] { new String[] { NfcV.class.getName() } };
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("\u542f\u52a8==============================");
		mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters,
				mTechLists);
		System.out.println("\u542f\u52a8==============================end");

	}

	@Override
	public void onNewIntent(Intent intent) {
		// Intent数据从这里传进来
		if (intent.getAction().trim()
				.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			nfcv = NfcV.get(tag);
			// On a mismatch the user is warned with the book title and nothing is sent.
			if (!Arrays.equals(UID, tag.getId())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("\u8b66\u544a");
				builder.setMessage("\u8bf7\u626b\u63cf\n\u300a" + bookName + "\u300b\n\u7684\u5185\u9875\u56fe\u6807");
				builder.setPositiveButton("\u662f", null);
				builder.show();
				return;
			}
		}

		try {
			// Drops any connection left open so that connect below starts from a closed handle.
			if (nfcv.isConnected()) {
				nfcv.close();
			}
			nfcv.connect();
			// 寻址方式的命令帧：Flags、两个命令字节，随后是标签UID
			byte[] cmd = new byte[11];
			cmd[0] = (byte) 0x22;// Flags
			cmd[1] = (byte) 0xA3;
			cmd[2] = (byte) 0x04;
			// An 8-byte UID fills bytes 3 through 10 exactly; a longer one makes arraycopy throw.
			System.arraycopy(UID, 0, cmd, 3, UID.length);
			byte readData[] = null;
			try {
				// A lost tag leaves readData null, so the activity stays open for another tap.
				readData = nfcv.transceive(cmd);
			} catch (TagLostException e) {
				e.printStackTrace();
			}
			if (readData != null) {
				Log.d("---read---", readData.toString());
				finish();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("\u5173\u95ed==============================");
		System.out.println("\u5173\u95ed==============================end");
	}

	@Override
	protected void onDestroy() {
		if (null != nfcv && nfcv.isConnected()) {
			try {
				nfcv.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		super.onDestroy();
	}
}
