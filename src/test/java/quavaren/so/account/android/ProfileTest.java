/*
 * Tests the profile screens: editing the name and sex, showing them, logging out, and uploading a
 * photo taken with the camera or picked from the gallery. Screens started for a result are opened
 * from the caller's recorded intent with startForResult, and their result is handed back with
 * back, so each test follows the full round trip. Changes are read back from the server through
 * DataHelper and from the stored profile in ShareInfoManager. loginWithProfile stores the server's
 * profile the way the login screen does, so the screens have a name, sex and photo to show.
 */
package quavaren.so.account.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.user.CameraView;
import quavaren.so.account.android.user.PaiZaoActivity;
import quavaren.so.account.android.user.SelectPicPopupWindow;
import quavaren.so.account.android.user.UserInfoSetActivity;
import quavaren.so.account.android.user.UserNameSetActivity;
import quavaren.so.account.android.user.UserNameSexSetActivity;
import quavaren.so.com.android.R;

public class ProfileTest extends AppHarness {
	@Test
	public void nameAndSexAreSavedToServerAndShownThenLogout() throws Exception {
		loginWithProfile();
		UserInfoSetActivity info = Robolectric.setupActivity(UserInfoSetActivity.class);
		assertEquals("演示用户", text(info, R.id.btn_name));
		assertEquals("男", text(info, R.id.btn_sex));

		info.findViewById(R.id.btn_name).performClick();
		// The name editor saves to the server first and finishes only when that succeeds, so the
		// test waits for it to finish.
		UserNameSetActivity name = (UserNameSetActivity) startForResult(info, UserNameSetActivity.class);
		((EditText) name.findViewById(R.id.btn_name)).setText("张三");
		name.findViewById(R.id.btn_confirm).performClick();
		waitFor(name::isFinishing);
		back(info, name, 1);
		assertEquals("张三", text(info, R.id.btn_name));

		info.findViewById(R.id.btn_sex).performClick();
		UserNameSexSetActivity sex = (UserNameSexSetActivity) startForResult(info, UserNameSexSetActivity.class);
		sex.findViewById(R.id.btn_wuman).performClick();
		waitFor(sex::isFinishing);
		back(info, sex, 1);
		assertEquals("女", text(info, R.id.btn_sex));
		// The server is read directly to prove that both edits were saved there and not only
		// shown.
		JSONObject server = DataHelper.getUserInfo(context()).data;
		assertEquals("张三", server.getString("user_name"));
		assertEquals("女", server.getString("sex"));

		// Logging out clears the stored login flag and returns code 1 to the caller.
		info.findViewById(R.id.btn_login_out).performClick();
		assertFalse(ShareInfoManager.getIsLogin(context()));
		assertEquals(1, shadowOf(info).getResultCode());
		assertTrue(info.isFinishing());
	}

	@Test
	public void storedSexIsShownAsWordAndSentAsCode() throws Exception {
		login();
		UserNameSexSetActivity sex = Robolectric.setupActivity(UserNameSexSetActivity.class);
		// The sex is changed while only logged in, so nothing is stored on the device until the
		// next login fetches the profile.
		sex.findViewById(R.id.btn_wumanex).performClick();
		waitFor(sex::isFinishing);
		// a new login stores what getInfo answers for the code 2
		loginWithProfile();
		assertEquals("女", text(Robolectric.setupActivity(UserInfoSetActivity.class), R.id.btn_sex));
		UserNameSexSetActivity again = Robolectric.setupActivity(UserNameSexSetActivity.class);
		// The female option is checked by comparing the drawable resource it was created from.
		assertEquals(R.drawable.schecked, shadowOf(((ImageView) again.findViewById(R.id.btn_wumanex)).getDrawable())
				.getCreatedFromResId());
		// a name change sends the stored sex along as its code, so it stays female
		UserNameSetActivity name = Robolectric.setupActivity(UserNameSetActivity.class);
		((EditText) name.findViewById(R.id.btn_name)).setText("李四");
		name.findViewById(R.id.btn_confirm).performClick();
		waitFor(name::isFinishing);
		assertEquals("女", DataHelper.getUserInfo(context()).data.getString("sex"));
		// Picking male on the editor opened earlier must still send the change and finish.
		again.findViewById(R.id.btn_man).performClick();
		waitFor(again::isFinishing);
		assertEquals("男", DataHelper.getUserInfo(context()).data.getString("sex"));
	}

	@Test
	public void sexStaysAWordAfterReturningFromAnEditor() {
		login();
		UserInfoSetActivity info = Robolectric.setupActivity(UserInfoSetActivity.class);
		assertEquals("男", text(info, R.id.btn_sex));
		info.findViewById(R.id.btn_name).performClick();
		// A cancelled editor returns no data, and the sex must keep showing as a word and not as
		// its code.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("男", text(info, R.id.btn_sex));
	}

	@Test
	public void closedCameraScreenStopsAskingForFocus() throws Exception {
		// The camera screen is set up and torn down at once, with no surface ever created.
		PaiZaoActivity cam = Robolectric.buildActivity(PaiZaoActivity.class).setup().pause().stop().destroy().get();
		java.lang.reflect.Field handler = PaiZaoActivity.class.getDeclaredField("mHandler");
		handler.setAccessible(true);
		// focus is asked for every 3 s
		Thread.sleep(3200);
		// After the wait, no focus message may still be queued on the screen's handler.
		assertFalse(((Handler) handler.get(cam)).hasMessages(51));
	}

	@Test
	public void photoTakenWithTheCameraIsUploaded() throws Exception {
		loginWithProfile();
		UserInfoSetActivity info = Robolectric.setupActivity(UserInfoSetActivity.class);
		info.findViewById(R.id.btn_photo).performClick();
		SelectPicPopupWindow pop = (SelectPicPopupWindow) startForResult(info, SelectPicPopupWindow.class);
		pop.findViewById(R.id.btn_take_photo).performClick();
		PaiZaoActivity cam = (PaiZaoActivity) startForResult(pop, PaiZaoActivity.class);
		// the device makes the preview surface, and the camera delivers a frame
		CameraView view = (CameraView) ((FrameLayout) cam.findViewById(R.id.camara_layout)).getChildAt(0);
		// Robolectric creates no surface by itself, so the test calls the holder callbacks the
		// device would call.
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), 0, 320, 240);
		// 240 * 320 * 3 / 2 = 115,200 bytes, which is one 320x240 preview frame at 12 bits per
		// pixel.
		byte[] frame = new byte[240 * 320 * 3 / 2];
		for (int i = 0; i < frame.length; i++)
			frame[i] = (byte) (i % 251);
		// The frame is delivered through the shadow camera's preview callback, as the device would
		// deliver it.
		shadowOf(view.GetCamera()).invokePreviewCallback(frame);
		cam.findViewById(R.id.btn_pic).performClick();
		cam.findViewById(R.id.btn_updata).performClick();
		// Pressing upload finishes the camera screen with code 1. The popup then passes the result
		// on to the profile screen.
		assertTrue(cam.isFinishing());
		back(pop, cam, 1);
		assertTrue(pop.isFinishing());
		back(info, pop, 1);
		// The upload runs in the background, so the test waits until the stored photo address
		// points at the uploads path.
		waitFor(() -> ShareInfoManager.getUserPic(context()).startsWith("http://api.example/public/uploads/"));
		assertEquals(ShareInfoManager.getUserPic(context()), DataHelper.getUserInfo(context()).data.getString("img"));
	}

	@Test
	public void pickedPhotoIsUploaded() throws Exception {
		loginWithProfile();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The resolver answers the picked content URI with a small PNG image, so the app can open
		// and decode it.
		shadowOf(context().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		UserInfoSetActivity info = Robolectric.setupActivity(UserInfoSetActivity.class);
		info.findViewById(R.id.btn_photoex).performClick();
		SelectPicPopupWindow pop = (SelectPicPopupWindow) startForResult(info, SelectPicPopupWindow.class);
		pop.findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(pop).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The gallery answer is faked with RESULT_OK and the picked URI as its data.
		shadowOf(pop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		back(info, pop, 1);
		waitFor(() -> ShareInfoManager.getUserPic(context()).startsWith("http://api.example/public/uploads/"));
		assertEquals(ShareInfoManager.getUserPic(context()), DataHelper.getUserInfo(context()).data.getString("img"));
	}

	/** Logs in and stores the profile as the login screen does. */
	private static void loginWithProfile() throws Exception {
		login();
		// The profile is read from the server and stored locally, as the login screen would store
		// it.
		JSONObject d = DataHelper.getUserInfo(context()).data;
		ShareInfoManager.setUserPic(context(), d.getString("img"));
		ShareInfoManager.setUserSex(context(), d.getString("sex"));
		ShareInfoManager.setUserName(context(), d.getString("user_name"));
	}

	/** Starts the screen the caller started for a result. */
	private static Activity startForResult(Activity caller, Class<? extends Activity> screen) {
		// This fails if the caller started no screen for a result, or started a different one.
		Intent it = shadowOf(caller).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(screen, it).setup().get();
	}

	/** Hands the finished screen's result back to its caller. */
	private static void back(Activity caller, Activity done, int code) {
		// The finished screen's intent is used as the request intent so that receiveResult can
		// match it to the start that was recorded.
		assertEquals(code, shadowOf(done).getResultCode());
		shadowOf(caller).receiveResult(done.getIntent(), code, shadowOf(done).getResultIntent());
	}
}
