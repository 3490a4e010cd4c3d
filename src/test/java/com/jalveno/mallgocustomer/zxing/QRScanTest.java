package com.jalveno.mallgocustomer.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalveno.mallgocustomer.BackendTestCase;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.MGMWebActivity;
import com.jalveno.mallgocustomer.detail.MGMStoreDetailActivity;
import com.jalveno.mallgocustomer.zxing.activity.CaptureActivity;
import com.jalveno.mallgocustomer.zxing.activity.ResultActivity;

import com.jalveno.common.util.PreferenceUtils;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;

import java.util.Arrays;

/** QR scan: the camera's frames are read by CaptureActivity, ResultActivity asks the backend. */
public class QRScanTest extends BackendTestCase {

	/** An NV21 frame of the preview size, white, holding a QR code of text unless it is null. */
	private static byte[] frame(Camera.Size size, String text) throws Exception {
		// NV21 is a full-size luminance plane followed by interleaved chroma at quarter
		// resolution, so 640x480 needs 307200 + 153600 bytes; 128 leaves the chroma neutral.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		BitMatrix m = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				nv21[y * size.width + x] = (byte) (m != null && m.get(x, y) ? 0 : 255);
		return nv21;
	}

	/** ResultActivity as CaptureActivity starts it; returns the screen it opened. */
	private Intent result(Intent fromCapture) {
		final ResultActivity r = Robolectric.buildActivity(ResultActivity.class, fromCapture).setup().get();
		// Waited for because, as the second test shows, a store code goes through a backend call
		// before any screen opens.
		waitFor("the scan's screen", () -> shadowOf(r).peekNextStartedActivity() != null);
		assertTrue(r.isFinishing());
		return shadowOf(r).getNextStartedActivity();
	}

	@Test
	public void aStoresCodeInTheCameraOpensThatStore() throws Exception {
		// as the scan button of MGMNearbyMainFragment / MGMCategoryMainFragment builds it
		CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class, new Intent(app, CaptureActivity.class)).setup().get();
		// The activity's own Camera, read reflectively, so frames reach the preview callback it
		// registered.
		Camera camera = ReflectionHelpers.getField(c, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame(size, null));
		assertNull(shadowOf(c).getNextStartedActivity());
		assertFalse(c.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(size, "mgm://store/7"));
		Intent scanned = shadowOf(c).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), scanned.getComponent().getClassName());
		assertEquals("mgm://store/7", scanned.getStringExtra("result"));
		assertTrue(c.isFinishing());

		Intent store = result(scanned);
		assertEquals(MGMStoreDetailActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(7, store.getIntExtra("store_id", 0));
	}

	@Test
	public void otherTextOpensInTheWebScreenAndBackOrFailedRetriesLeaveTheResult() throws Exception {
		Intent web = result(new Intent(app, ResultActivity.class).putExtra("result", "http://example.com/a?b=1"));
		assertEquals(MGMWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://example.com/a?b=1", web.getStringExtra("webUrl"));

		// a server that takes the connection and says nothing: back leaves while the answer is due
		ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		PreferenceUtils.setString(app, MGMHttpEngine.SETTING_API_SERVER, "127.0.0.1:" + silent.getLocalPort());
		final Activity r = Robolectric.buildActivity(ResultActivity.class,
				new Intent(app, ResultActivity.class).putExtra("result", "mgm://store/1")).setup().get();
		r.findViewById(R.id.imagebtn_back).performClick();
		assertTrue(r.isFinishing());
		// Closing the socket drops the waiting connection and refuses retries, so the failure path
		// still runs after the activity has finished, yet it starts nothing.
		silent.close();
		waitFor("gives up", () -> "访问失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(r).getNextStartedActivity());
	}
}
