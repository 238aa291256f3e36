package quavaren.so.account.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import quavaren.so.account.android.Fragment.UserFragment;
import quavaren.so.account.android.activitys.HelpActivity;
import quavaren.so.account.android.activitys.MainActivity;
import quavaren.so.account.android.activitys.WebActivity;
import quavaren.so.account.android.config.ConfigInfo;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.me.ChongZhiActivity;
import quavaren.so.account.android.me.MyJiFenActivity;
import quavaren.so.account.android.me.MyLevelActivity;
import quavaren.so.account.android.me.MyMoneyActivity;
import quavaren.so.account.android.me.MySiJiActivity;
import quavaren.so.account.android.me.YaoQingActivity;
import quavaren.so.account.android.note.AdviceActivity;
import quavaren.so.account.android.note.AdviceListActivity;
import quavaren.so.account.android.note.NoteListActivity;
import quavaren.so.account.android.user.UserInfoSetActivity;
import quavaren.so.account.android.user.UserLoginActivity;
import quavaren.so.com.android.R;

public class UserCentreTest extends AppHarness {
	@Test
	public void walletShowsBalanceAsSentAndRechargeOpensPage() {
		login();
		MyMoneyActivity money = Robolectric.setupActivity(MyMoneyActivity.class);
		// the server sends "128.50": shown as sent, not as a number ("128.5")
		waitFor(() -> text(money, R.id.txt_money).equals("128.50"));
		tap((ListView) money.findViewById(R.id.com_listview), 0);
		ChongZhiActivity charge = (ChongZhiActivity) start(money);
		((EditText) charge.findViewById(R.id.txt_money)).setText("50");
		charge.findViewById(R.id.btn_confirm).performClick();
		Intent page = shadowOf(charge).getNextStartedActivity();
		assertEquals(ConfigInfo.http_chongzhi_url + "?money=50", page.getStringExtra("url"));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		MyJiFenActivity points = Robolectric.setupActivity(MyJiFenActivity.class);
		waitFor(() -> text(points, R.id.txt_jifen).equals("320"));
		MyLevelActivity level = Robolectric.setupActivity(MyLevelActivity.class);
		waitFor(() -> text(level, R.id.txt_level).equals("2"));
	}

	@Test
	public void invitesShowCodeCountRewardAndUsers() {
		login();
		YaoQingActivity a = Robolectric.setupActivity(YaoQingActivity.class);
		ListView list = (ListView) a.findViewById(R.id.com_lv);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("QV8K2M", text(a, R.id.txt_yaoqingma));
		assertEquals("邀请人数\r\n2", text(a, R.id.txt_usercount));
		assertEquals("获得奖励\r\n20", text(a, R.id.txt_money));
		assertEquals("13900000001", rowText(list, 0, R.id.txt_userphone));
	}

	@Test
	public void tappingACollectedDriverUncollectsItAndReloads() {
		login();
		MySiJiActivity a = Robolectric.setupActivity(MySiJiActivity.class);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.com_lv)).getRefreshableView();
		waitFor(() -> rows(lv) == 2);
		tap(lv, 0);
		waitFor(() -> rows(lv) == 1 && "13700000002".equals(rowText(lv, 0, R.id.txt_userphone)));
		assertEquals(1, DataHelper.getDriverList(context(), 0).datas.length());
	}

	/** Jobs 20 and 21: after a full first page the next page is asked for, not refused at once. */
	@Test
	@SuppressWarnings("unchecked")
	public void fullFirstPageLetsTheNextPageBeAskedFor() throws Exception {
		login();
		Object calls = field(server, "calls");
		JSONObject user = ((Map<String, JSONObject>) field(calls, "users")).get(PHONE);
		for (int i = 0; i < 8; i++) {
			((Map<String, JSONObject>) field(calls, "drivers")).put("1360000000" + i, new JSONObject()
					.put("driver_phone", "1360000000" + i).put("driver_name", "司机" + i).put("driver_img", ""));
			user.getJSONArray("collected").put("1360000000" + i);
		}
		for (int i = 0; i < 7; i++)
			((JSONArray) field(calls, "messages")).put(new JSONObject().put("message", "消息" + i)
					.put("time", "2026-01-01 10:00").put("status", "0"));
		for (Class<? extends Activity> screen : Arrays.asList(MySiJiActivity.class, NoteListActivity.class)) {
			PullToRefreshListView pull = (PullToRefreshListView) Robolectric.setupActivity(screen).findViewById(R.id.com_lv);
			waitFor(() -> rows(pull.getRefreshableView()) == 10);
			reachEnd(pull);
			assertNull(ShadowToast.getTextOfLatestToast());
		}
	}

	/** Jobs 20 and 22: a pull while the first fetch still runs shows each row once. */
	@Test
	public void pullDuringTheFirstFetchShowsEachRowOnce() throws Exception {
		login();
		for (Class<? extends Activity> screen : Arrays.asList(MySiJiActivity.class, AdviceListActivity.class)) {
			PullToRefreshListView pull = (PullToRefreshListView) Robolectric.buildActivity(screen).create().get()
					.findViewById(R.id.com_lv);
			pull(pull);
			waitFor(() -> rows(pull.getRefreshableView()) > 0);
			Thread.sleep(500);
			waitFor(() -> true);
			assertEquals(screen == MySiJiActivity.class ? 2 : 1, rows(pull.getRefreshableView()));
		}
	}

	/** Jobs 20 and 21: a pull without a network ends its spinner. */
	@Test
	public void pullWithoutNetworkEndsTheSpinner() throws Exception {
		login();
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (Class<? extends Activity> screen : Arrays.asList(MySiJiActivity.class, NoteListActivity.class)) {
			PullToRefreshListView pull = (PullToRefreshListView) Robolectric.setupActivity(screen).findViewById(R.id.com_lv);
			waitFor(() -> rows(pull.getRefreshableView()) > 0);
			pull(pull);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertFalse(pull.isRefreshing());
		}
	}

	@Test
	public void messagesListTheSystemMessages() {
		login();
		NoteListActivity a = Robolectric.setupActivity(NoteListActivity.class);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.com_lv)).getRefreshableView();
		waitFor(() -> rows(lv) == 3);
		assertEquals("欢迎使用，首单立减10元。", rowText(lv, 0, R.id.txt_info));
	}

	@Test
	public void feedbackIsSentAndShowsInTheHistory() {
		login();
		AdviceListActivity list = Robolectric.setupActivity(AdviceListActivity.class);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.com_lv)).getRefreshableView();
		waitFor(() -> rows(lv) == 1);
		assertEquals("感谢反馈，夜间配送已在规划中。", rowText(lv, 0, R.id.txt_remark));
		list.findViewById(R.id.btn_ok).performClick();
		AdviceActivity advice = (AdviceActivity) start(list);
		// two characters are enough
		((EditText) advice.findViewById(R.id.txt_info)).setText("很好");
		advice.findViewById(R.id.btn_save).performClick();
		waitForDialog("反馈已提交");
		assertFalse(advice.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(advice::isFinishing);

		AdviceListActivity again = Robolectric.setupActivity(AdviceListActivity.class);
		ListView lv2 = ((PullToRefreshListView) again.findViewById(R.id.com_lv)).getRefreshableView();
		waitFor(() -> rows(lv2) == 2);
		assertEquals("很好", rowText(lv2, 0, R.id.txt_info));
	}

	@Test
	public void feedbackOfOneCharacterIsRefused() {
		login();
		AdviceActivity advice = Robolectric.setupActivity(AdviceActivity.class);
		((EditText) advice.findViewById(R.id.txt_info)).setText("好");
		advice.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入你的忠实意见", dialogMessage());
		assertEquals(1, DataHelper.getAdviceList(context()).datas.length());
	}

	@Test
	public void userCentreShowsLoginAndOpensEntriesAndLogsOut() {
		login();
		ShareInfoManager.setUserName(context(), "演示用户");
		ShareInfoManager.setUserPic(context(), "http://api.example/public/uploads/ad1.png");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_tag3).performClick();
		View user = userTab(main);
		assertEquals("演示用户:13800000000", ((TextView) user.findViewById(R.id.txt_no)).getText().toString());
		waitFor(() -> user.findViewById(R.id.myPhotoImage).getBackground() != null);

		while (shadowOf(main).getNextStartedActivity() != null)
			;
		tap((AdapterView<?>) user.findViewById(R.id.gv_menu), 0);
		assertEquals(MyMoneyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tap((AdapterView<?>) user.findViewById(R.id.gv_menu1), 1);
		assertEquals(MySiJiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tap((AdapterView<?>) user.findViewById(R.id.gv_menu1), 4);
		assertEquals(UserInfoSetActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		tap((AdapterView<?>) user.findViewById(R.id.com_listview), 0);
		assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		user.findViewById(R.id.btn_login_out).performClick();
		assertFalse(ShareInfoManager.getIsLogin(context()));
		assertTrue(main.isFinishing());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static View userTab(MainActivity main) {
		waitFor(() -> true);
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof UserFragment)
				return f.getView();
		return null;
	}

	/** Starts the activity the given one started last. */
	private static Activity start(Activity from) {
		Intent it = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the row of the adapter's item (list headers skipped). */
	private static void tap(AdapterView<?> list, int item) {
		int pos = item + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		list.performItemClick(null, pos, pos);
	}

	private static int rows(ListView lv) {
		ListView l = lv;
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static String rowText(ListView lv, int item, int id) {
		int pos = item + lv.getHeaderViewsCount();
		View row = lv.getAdapter().getView(pos, null, lv);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
