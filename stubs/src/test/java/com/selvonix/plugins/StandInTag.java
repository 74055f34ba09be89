package com.selvonix.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.ErrorCodes;
import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for an NfcV (ISO 15693) tag, a device. While the tag lies in the field, its tag service
 * answers a frame addressed to its own id with the one byte 00; otherwise it answers nothing (a lost tag).
 */
public class StandInTag {

	public final byte[] id;
	public boolean inField = true;
	public boolean connected;
	/** Each frame received, and its answer (null for none). */
	public final List<byte[][]> exchanges = new ArrayList<>();

	public StandInTag(byte[] id) {
		this.id = id;
	}

	/** A tap on the screen: the NFC service sends a new Tag for this tag through its foreground dispatch. */
	public void tapOn(ActivityController<?> screen) {
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(screen.get().getApplicationContext());
		Intent dispatched = shadowOf(shadowOf(adapter).getIntent()).getSavedIntent();
		screen.newIntent(new Intent(dispatched).setAction(NfcAdapter.ACTION_TECH_DISCOVERED)
				.putExtra(NfcAdapter.EXTRA_TAG, tap()));
	}

	/** A new Tag object for this tag, as the NFC service hands over at each tap. */
	private Tag tap() {
		INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(),
				new Class<?>[] { INfcTag.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "isTagUpToDate":
						return true;
					case "isPresent":
						return inField;
					case "connect":
						connected = true;
						return ErrorCodes.SUCCESS;
					case "reconnect": // what close() asks for
						connected = false;
						return ErrorCodes.SUCCESS;
					case "transceive":
						byte[] frame = (byte[]) args[1];
						// Only the length and the bytes after the third are checked, so any three
						// leading bytes pass; a real NfcV tag also acts on the flags and command
						// bytes.
						boolean addressed = frame.length == 3 + id.length
								&& Arrays.equals(id, Arrays.copyOfRange(frame, 3, frame.length));
						byte[] answer = inField && addressed ? new byte[] { 0 } : null;
						exchanges.add(new byte[][] { frame, answer });
						return new TransceiveResult(answer != null ? TransceiveResult.RESULT_SUCCESS
								: TransceiveResult.RESULT_TAGLOST, answer);
					default:
						return null;
					}
				});
		return new Tag(id, new int[] { TagTechnology.NFC_V }, new Bundle[] { new Bundle() }, 1, 1L, service);
	}

	/** Robolectric shadow that leaves android.nfc.tech's real code to talk to the tag service. */
	@Implements(className = "android.nfc.tech.BasicTagTechnology")
	public static class RealTagTechnology {
	}
}
