/*
 * Drives the account screens against the backend AppHarness starts. It checks what each screen
 * leaves in ShareInfoManager and what the backend then accepts. SMS codes are read from the
 * backend's log: smsLog is attached to the "backend" logger before each test and removed after,
 * and it stores each phone and its code in codes. Helpers fill the form fields, open a screen
 * through a login-screen link, derive a code that differs from a real one, and send raw signed
 * posts to the backend.
 */
package quavaren.so.account.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import quavaren.so.account.android.activitys.MainActivity;
import quavaren.so.account.android.activitys.WebActivity;
import quavaren.so.account.android.config.ConfigInfo;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.account.android.user.UserFindPwdActivity;
import quavaren.so.account.android.user.UserLoginActivity;
import quavaren.so.account.android.user.UserLoginExActivity;
import quavaren.so.account.android.user.UserRegistActivity;
import quavaren.so.com.android.R;

/** Jobs 2–6: log in, enter without an account, SMS code, register, reset password; the account rules. */
public class AccountTest extends AppHarness {
	/**
	 * A phone the backend does not know yet, so registering it can succeed; PHONE is the existing
	 * account.
	 */
	private static final String NEW_PHONE = "13900000009";
	/**
	 * Concurrent, so the log handler can write from another thread while the test thread reads.
	 */
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final Handler smsLog = new Handler() {
		@Override
		public void publish(LogRecord r) {
			// The whole message must match. "SMS code for 13900000009: 123456" stores 123456 under
			// 13900000009, and a later code for the same phone replaces it.
			Matcher m = Pattern.compile("SMS code for (\\d+): (\\d+)").matcher(String.valueOf(r.getMessage()));
			if (m.matches())
				codes.put(m.group(1), m.group(2));
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};

	@Before
	public void readSms() {
		// Attached before each test so every code request is caught. stopSms removes it, so
		// handlers do not pile up across tests.
		Logger.getLogger("backend").addHandler(smsLog);
	}

	@After
	public void stopSms() {
		Logger.getLogger("backend").removeHandler(smsLog);
	}

	@Test
	public void loginStoresProfileAndOpensMain() {
		UserLoginActivity a = Robolectric.setupActivity(UserLoginActivity.class);
		fill(a, PHONE, PASSWORD);
		a.findViewById(R.id.btn_login).performClick();
		// The login result arrives later, so the main looper is idled until the screen finishes
		// itself.
		waitFor(a::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShareInfoManager.getIsLogin(a));
		// The token the backend issues is 32 characters long.
		assertEquals(32, ShareInfoManager.getToken(a).length());
		assertEquals(PHONE, ShareInfoManager.getUserPhone(a));
		assertEquals("演示用户", ShareInfoManager.getUserName(a));
		assertEquals("男", ShareInfoManager.getUserSex(a));
		assertEquals("", ShareInfoManager.getUserPic(a));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		UserLoginActivity a = Robolectric.setupActivity(UserLoginActivity.class);
		// An empty phone is refused at once with a dialog, with no request, so no wait is needed.
		fill(a, "", PASSWORD);
		a.findViewById(R.id.btn_login).performClick();
		assertEquals("账号不能为空", dialogMessage());
		// A password of a single space is refused as empty too.
		fill(a, PHONE, " ");
		a.findViewById(R.id.btn_login).performClick();
		assertEquals("密码不能为空", dialogMessage());
		fill(a, PHONE, "654321");
		a.findViewById(R.id.btn_login).performClick();
		// Wrong password and unknown phone are answered by the server, so these dialogs are waited
		// for.
		waitForDialog("密码错误");
		fill(a, "13900000001", PASSWORD);
		a.findViewById(R.id.btn_login).performClick();
		waitForDialog("用户不存在");
		// Failed attempts keep the screen open and store no login.
		assertFalse(a.isFinishing());
		assertFalse(ShareInfoManager.getIsLogin(a));
	}

	@Test
	public void loginScreenLeftDuringLoginShowsNoDialog() {
		ActivityController<UserLoginActivity> c = Robolectric.buildActivity(UserLoginActivity.class).setup();
		fill(c.get(), PHONE, PASSWORD);
		c.get().findViewById(R.id.btn_login).performClick();
		// The screen is destroyed while its request runs. The stored name shows the login still
		// completed, and no dialog may appear.
		c.pause().stop().destroy();
		waitFor(() -> "演示用户".equals(ShareInfoManager.getUserName(context())));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void withoutAccountATileAsksForLoginThatCloses() {
		UserLoginActivity a = Robolectric.setupActivity(UserLoginActivity.class);
		a.findViewById(R.id.btn_nologin).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(ShareInfoManager.getIsLogin(a));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		GridView tiles = (GridView) main.findViewById(R.id.gv_menu);
		// Clicks tile 0 using a freshly made view. With no login this opens the
		// UserLoginExActivity prompt.
		tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(UserLoginExActivity.class.getName(), next.getComponent().getClassName());

		UserLoginExActivity ex = Robolectric.buildActivity(UserLoginExActivity.class, next).setup().get();
		fill(ex, PHONE, PASSWORD);
		ex.findViewById(R.id.btn_login).performClick();
		// A successful login here closes the prompt and stores the same profile as the main login
		// screen.
		waitFor(ex::isFinishing);
		assertTrue(ShareInfoManager.getIsLogin(ex));
		assertEquals("演示用户", ShareInfoManager.getUserName(ex));
	}

	@Test
	public void smsCodeIsMadeAndButtonCountsDown() {
		UserFindPwdActivity f = Robolectric.setupActivity(UserFindPwdActivity.class);
		// The reset screen refuses a code request that has no phone before asking the server.
		f.findViewById(R.id.btn_yanzhengma).performClick();
		assertEquals("账号不能为空", dialogMessage());

		UserRegistActivity a = Robolectric.setupActivity(UserRegistActivity.class);
		Button btn = (Button) a.findViewById(R.id.btn_yanzhengma);
		((EditText) a.findViewById(R.id.edit_login_phone_num)).setText(NEW_PHONE);
		btn.performClick();
		waitForDialog("短信验证码获取成功");
		// Exactly one code was logged, and it is for the phone entered.
		assertEquals(1, codes.size());
		assertTrue(codes.containsKey(NEW_PHONE));
		// The button becomes a 60-second countdown and stays disabled. Each idle(1) moves the main
		// looper clock on one second.
		assertEquals("请等60S", btn.getText().toString());
		assertFalse(btn.isEnabled());
		idle(1);
		assertEquals("请等59S", btn.getText().toString());
		// 58 more seconds, 59 in all, bring the label to 请等1S. One more second restores 验证码 and
		// enables the button.
		for (int s = 2; s < 60; s++)
			idle(1);
		assertEquals("请等1S", btn.getText().toString());
		idle(1);
		assertEquals("验证码", btn.getText().toString());
		assertTrue(btn.isEnabled());
	}

	@Test
	public void registerCreatesAccountAndLogsIn() {
		UserRegistActivity a = (UserRegistActivity) fromLogin(R.id.btn_regisitex, UserRegistActivity.class);
		form(a, NEW_PHONE, askCode(a, NEW_PHONE), "abc123");
		a.findViewById(R.id.btn_login).performClick();
		waitFor(a::isFinishing);
		assertTrue(ShareInfoManager.getIsLogin(a));
		assertEquals(NEW_PHONE, ShareInfoManager.getUserPhone(a));
		// The register stores a token the server accepts, and the new password logs in.
		assertEquals(1, DataHelper.getUserInfo(a).Result);
		assertEquals(1, DataHelper.Login(a, NEW_PHONE, "abc123").Result);
	}

	@Test
	public void registerRefusals() {
		UserRegistActivity a = Robolectric.setupActivity(UserRegistActivity.class);
		// A code one digit off is refused.
		form(a, NEW_PHONE, wrong(askCode(a, NEW_PHONE)), "abc123");
		a.findViewById(R.id.btn_login).performClick();
		waitForDialog("验证码错误");
		// a code is good only for the phone it was sent to
		form(a, NEW_PHONE, askCode(a, "13900000008"), "abc123");
		a.findViewById(R.id.btn_login).performClick();
		waitForDialog("验证码错误");
		// a known phone cannot register again
		form(a, PHONE, askCode(a, PHONE), "abc123");
		a.findViewById(R.id.btn_login).performClick();
		waitForDialog("手机号已注册");
		// The refused registration left PHONE's password unchanged.
		assertEquals("密码错误", DataHelper.Login(a, PHONE, "abc123").Info);

		// Unticking the agreement makes the app refuse the form locally, so the dialog is there
		// without waiting.
		a.findViewById(R.id.btn_checked).performClick();
		a.findViewById(R.id.btn_login).performClick();
		assertEquals("需要同意用户安全协议", dialogMessage());
		assertFalse(a.isFinishing());
		assertFalse(ShareInfoManager.getIsLogin(a));

		a.findViewById(R.id.btn_xiyiex).performClick();
		// The agreement link opens WebActivity on the agreement URL.
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(ConfigInfo.http_xiyi_url, web.getStringExtra("url"));
	}

	@Test
	public void resetPasswordLogsInAndRetiresOldPassword() {
		UserFindPwdActivity a = (UserFindPwdActivity) fromLogin(R.id.btn_findpwdex, UserFindPwdActivity.class);
		form(a, PHONE, wrong(askCode(a, PHONE)), "newpass");
		a.findViewById(R.id.btn_login).performClick();
		waitForDialog("验证码错误");
		// A refused reset keeps the old password working.
		assertEquals(1, DataHelper.Login(a, PHONE, PASSWORD).Result);

		form(a, PHONE, askCode(a, PHONE), "newpass");
		a.findViewById(R.id.btn_login).performClick();
		waitFor(a::isFinishing);
		assertTrue(ShareInfoManager.getIsLogin(a));
		assertEquals("演示用户", ShareInfoManager.getUserName(a));
		// After the reset the old password fails and the new one works.
		assertEquals("密码错误", DataHelper.Login(a, PHONE, PASSWORD).Info);
		assertEquals(1, DataHelper.Login(a, PHONE, "newpass").Result);
	}

	@Test
	public void badTokenAndBadSignAreRefused() throws Exception {
		login();
		String token = ShareInfoManager.getToken(context());
		assertEquals(1, DataHelper.getUserInfo(context()).Result);
		// Every occurrence of the token's first character becomes another letter ('a' becomes 'b',
		// anything else becomes 'a'), so the token surely differs at position 0.
		ShareInfoManager.setToken(context(), token.replace(token.charAt(0), token.charAt(0) == 'a' ? 'b' : 'a'));
		ResultModel r = DataHelper.getUserInfo(context());
		assertEquals(0, r.Result);
		assertEquals("登录已失效", r.Info);

		ShareInfoManager.setToken(context(), token);
		long time = System.currentTimeMillis() / 1000;
		// The sign comes from the app's own getSigin for the current time in seconds, so the raw
		// post carries a valid sign.
		String sign = DataHelper.getSigin(context(), (int) time);
		JSONObject in = new JSONObject().put("phone", PHONE).put("token", token).put("time", "" + time);
		// JSONObject.put replaces "sign" in place, so the second post reuses the same fields with
		// only the sign changed.
		assertEquals(1, post("person/getInfo", in.put("sign", sign)).getInt("status"));
		// Flips the sign's first character ('0' becomes "1", anything else becomes "0"), which
		// makes it wrong at the same length.
		JSONObject out = post("person/getInfo", in.put("sign", (sign.charAt(0) == '0' ? "1" : "0") + sign.substring(1)));
		assertEquals(0, out.getInt("status"));
		assertEquals("签名错误", out.getString("reason"));
	}

	private static JSONObject post(String call, JSONObject in) throws Exception {
		// Swaps "person/" in the base URL for the call path, so "person/getInfo" gives the base
		// URL plus "getInfo". The request reaches the test backend through the proxy properties
		// AppHarness sets.
		HttpURLConnection c = (HttpURLConnection) new URL(ConfigInfo.http_base_person_url.replace("person/", call))
				.openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(in.toString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream is = c.getInputStream()) {
			is.transferTo(out);
		}
		// The body is read as UTF-8 and must be a single JSON object.
		return new JSONObject(out.toString("UTF-8"));
	}

	// the screen a link of the login screen opens
	private static Activity fromLogin(int link, Class<? extends Activity> screen) {
		// Goes through the real login screen and its link, so the test also covers the link's
		// target and extras.
		UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
		login.findViewById(link).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static void fill(Activity a, String phone, String password) {
		((EditText) a.findViewById(R.id.edit_login_phone_num)).setText(phone);
		((EditText) a.findViewById(R.id.edit_login_password)).setText(password);
	}

	// phone, SMS code (edit_login_password) and password (edit_pwd) of the register and reset screens
	private static void form(Activity a, String phone, String code, String password) {
		fill(a, phone, code);
		((EditText) a.findViewById(R.id.edit_pwd)).setText(password);
	}

	// asks for a code for this phone on the screen and reads it from the server's log
	private String askCode(Activity a, String phone) {
		((EditText) a.findViewById(R.id.edit_login_phone_num)).setText(phone);
		// Cleared first so the code returned comes from this request; if none is logged for the
		// phone, the result is null.
		codes.clear();
		a.findViewById(R.id.btn_yanzhengma).performClick();
		waitForDialog("短信验证码获取成功");
		return codes.get(phone);
	}

	private static String wrong(String code) {
		// Changes only the first digit: 9 becomes 0 and any other digit goes up by one, so 482913
		// becomes 582913. The length stays the same.
		String w = code.charAt(0) == '9' ? "0" + code.substring(1) : (char) (code.charAt(0) + 1) + code.substring(1);
		assertNotEquals(code, w);
		return w;
	}

	private static void idle(int seconds) {
		// Moves the paused main looper's clock and runs the countdown ticks due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
