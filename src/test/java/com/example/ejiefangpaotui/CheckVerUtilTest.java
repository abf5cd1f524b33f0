/*
 * Drives CheckVerUtil's update dialog against a throwaway local HTTP server that serves a fixed
 * byte payload. setUp starts the server and an empty activity, marks external storage as mounted
 * and clears earlier toasts. Each test then opens the dialog through offer, presses a button and
 * waits for the outcome. A successful upgrade must save the payload into the app's external files
 * directory and start a package-installer view intent. A missing file or unmounted storage must
 * both give the same failure toast.
 */
package com.example.ejiefangpaotui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.example.ejiefangpaotui.util.CheckVerUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckVerUtilTest {
	private static final byte[] APK = "an update package".getBytes();
	private HttpServer files;
	private String base;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; the real port is read back when base is built.
		files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/update.apk");
			// Only /update.apk exists and everything else gets a 404. A length of -1 tells the
			// server that the response has no body.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? APK.length : -1);
			if (found) {
				exchange.getResponseBody().write(APK);
			}
			exchange.close();
		});
		files.start();
		base = "http://127.0.0.1:" + files.getAddress().getPort() + "/";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Storage must look mounted for the download to be written; the failure test later
		// switches it to removed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowToast.reset();
	}

	@After
	public void tearDown() {
		files.stop(0);
	}

	private AlertDialog offer(String path) {
		new CheckVerUtil(activity, base + path, "app", APK.length).showVersionDlg(activity, "2.0", "修复了已知问题");
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void upgrade(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the click posted before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void upgradeDownloadsAndOpensTheInstaller() throws Exception {
		AlertDialog dialog = offer("update.apk");
		assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
		assertEquals("修复了已知问题", shadowOf(dialog).getMessage().toString());
		upgrade(dialog);
		// The download completes asynchronously, so the test polls until the install intent has
		// been started.
		Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(activity.getExternalFilesDir(null), "HealthCabin.apk");
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void failedDownloadsToastAndCancelCloses() throws Exception {
		upgrade(offer("missing.apk"));
		assertEquals("抱歉，下载安装包失败，请稍后重试", Host.waitForToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Without this reset, the latest toast would still hold the first failure's text and
		// waitForToast would return at once.
		ShadowToast.reset();
		upgrade(offer("update.apk"));
		assertEquals("抱歉，下载安装包失败，请稍后重试", Host.waitForToast());
		AlertDialog dialog = offer("update.apk");
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
