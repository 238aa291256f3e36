package quavaren.so.account.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import quavaren.so.account.android.activitys.MainActivity;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.user.UserLoginActivity;
import quavaren.so.com.android.R;

public class StartTest extends AppHarness {
	@Test
	public void launcherShowsLoginFormWithStoredPhone() {
		ShareInfoManager.setUserPhone(context(), PHONE);
		UserLoginActivity a = Robolectric.setupActivity(UserLoginActivity.class);
		assertEquals(PHONE, text(a, R.id.edit_login_phone_num));
		assertTrue(!a.isFinishing());
	}

	@Test
	public void storedLoginGoesStraightToMain() {
		ShareInfoManager.setIsLogin(context(), true);
		UserLoginActivity a = Robolectric.setupActivity(UserLoginActivity.class);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
