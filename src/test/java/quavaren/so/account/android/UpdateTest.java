package quavaren.so.account.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import quavaren.so.account.android.activitys.MainActivity;
import quavaren.so.account.android.update.DownAppServer;

/** Job 28: the update check at start, the download service and what MainActivity does with its outcome. */
public class UpdateTest extends AppHarness {
	private static final String APK = "http://api.example/public/download/app.apk";
	private static final String MISSING = "http://api.example/public/download/old.apk";
	private static final String INFO = "新版本修正了下单和支付的问题";

	@Test
	public void namedUpdateIsOfferedDownloadedAndInstalled() throws Exception {
		server.setUpdate(update(0, APK, MISSING));
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		waitForDialog(INFO);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		download(a);
		waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertInstalled();
		// the download's notification shows the app's icon and, tapped, asks to open the file
		Notification n = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertTrue(n.icon != 0);
		assertEquals(DownAppServer.openFile, shadowOf(n.contentIntent).getSavedIntent().getAction());
	}

	@Test
	public void flagOneDownloadsAtOnceFromTheBackupUrlWhenTheFirstFails() throws Exception {
		server.setUpdate(update(1, MISSING, APK));
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> shadowOf(a).peekNextStartedService() != null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		download(a);
		waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertInstalled();
	}

	@Test
	public void failedDownloadOpensTheUrlInTheBrowser() throws Exception {
		server.setUpdate(update(1, MISSING, "http://api.example/public/download/bak.apk"));
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> shadowOf(a).peekNextStartedService() != null);
		download(a);
		waitFor(() -> {
			Intent it = shadowOf(a).peekNextStartedActivity();
			return it != null && Intent.ACTION_VIEW.equals(it.getAction());
		});
		assertEquals(MISSING, shadowOf(a).getNextStartedActivity().getDataString());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noUpdateNoDialogAndInfoWithoutUrlOnlyInforms() throws Exception {
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		a.run(); // the start's check, here on the test's thread
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.setUpdate(update(0, "", ""));
		a = Robolectric.setupActivity(MainActivity.class);
		a.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(INFO, dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedService());
	}

	private static JSONObject update(int flag, String url, String bak) throws Exception {
		return new JSONObject().put("Name", "1.1").put("Code", 7).put("Info", INFO).put("UpdateUrl", url)
				.put("BakUpdateUrl", bak).put("Flag", flag).put("OpenAd", 0).put("PinPaiUrl", "").put("Size", 30);
	}

	/** Runs the download service MainActivity asked for. */
	private static void download(MainActivity a) {
		Intent intent = shadowOf(a).getNextStartedService();
		assertEquals(DownAppServer.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(DownAppServer.class, intent).create().startCommand(0, 1);
	}

	/** The installer was handed the downloaded file, which holds what the server served. */
	private static void assertInstalled() throws Exception {
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith(".apk"));
		assertArrayEquals("backend stand-in update file\n".getBytes(StandardCharsets.UTF_8),
				Files.readAllBytes(Paths.get(install.getData().getPath())));
	}
}
