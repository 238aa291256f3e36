/*
 * Checks MainActivity's four tabs and the screens they open, mostly while logged out. The selected
 * tab is read from the bar icons: its button shows the drawable with the ex suffix, compared by
 * resource id. openTab builds MainActivity, switches tab and drains every activity started so far,
 * so next returns only the intent from the step under test. fragment finds a tab's fragment by
 * class, and swipe feeds a touch drag through the view so the pager's own gesture handling picks
 * the page.
 */
package quavaren.so.account.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import quavaren.so.account.android.Fragment.ChatFragment;
import quavaren.so.account.android.Fragment.UserFragment;
import quavaren.so.account.android.activitys.AboutActivity;
import quavaren.so.account.android.activitys.HelpActivity;
import quavaren.so.account.android.activitys.MainActivity;
import quavaren.so.account.android.activitys.MenuActivity;
import quavaren.so.account.android.activitys.SetActivity;
import quavaren.so.account.android.activitys.WebActivity;
import quavaren.so.account.android.config.ConfigInfo;
import quavaren.so.account.android.config.DBHelper;
import quavaren.so.account.android.note.AdviceListActivity;
import quavaren.so.account.android.note.NoteListActivity;
import quavaren.so.account.android.order.KaiPiaoListActivity;
import quavaren.so.account.android.user.UserLoginExActivity;
import quavaren.so.com.android.R;

/** Jobs 7, 25, 26 (logged out, logout), 27: the main screen's tabs and the screens its tabs open. */
public class MainScreenTest extends AppHarness {
	/**
	 * Tab buttons in bar order: TABS[i] is the button for pager page i.
	 */
	private static final int[] TABS = { R.id.btn_tag0, R.id.btn_tag1, R.id.btn_tag2, R.id.btn_tag3 };

	@Test
	public void tabsFollowBarAndSwipeAndTheDatabaseOpensWithItsTables() {
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		// Idling lets the pager and fragments finish their posted setup before the icons are read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) a.findViewById(R.id.vPager);
		assertIcons(a, R.drawable.tab1ex, R.drawable.tab2, R.drawable.tab3, R.drawable.tab4);

		swipe(pager, 0.9f, 0.1f); // finger to the left: the next page
		assertEquals(1, pager.getCurrentItem());
		assertIcons(a, R.drawable.tab1, R.drawable.tab2ex, R.drawable.tab3, R.drawable.tab4);

		a.findViewById(R.id.btn_tag3).performClick();
		assertEquals(3, pager.getCurrentItem());
		assertIcons(a, R.drawable.tab1, R.drawable.tab2, R.drawable.tab3, R.drawable.tab4ex);

		// The database opened with MainActivity must already hold both tables; the query counts
		// the sqlite_master rows matching the two names.
		Cursor c = DBHelper.sddatabase.rawQuery("select name from sqlite_master where type='table' and name in (?,?)",
				new String[] { DBHelper.mClassTableName, DBHelper.mTypeTableName });
		assertEquals(2, c.getCount());
		c.close();
	}

	@Test
	public void userTabLoggedOutShowsSoAndEveryEntryAsksForLogin() {
		MainActivity a = openTab(3);
		View page = fragment(a, UserFragment.class).getView();
		assertEquals("未登录", text(page, R.id.txt_no));
		assertEquals(View.GONE, page.findViewById(R.id.btn_login_out).getVisibility());
		// Every entry of both grids and of the list must send a logged-out user to login, and
		// next(a) takes each start in turn.
		for (int list : new int[] { R.id.gv_menu, R.id.gv_menu1, R.id.com_listview }) {
			AdapterView<?> v = (AdapterView<?>) page.findViewById(list);
			for (int i = 0; i < v.getAdapter().getCount(); i++) {
				v.performItemClick(null, i, i);
				assertEquals(UserLoginExActivity.class.getName(), next(a).getComponent().getClassName());
			}
		}
	}

	@Test
	public void serviceTabOpensMessagesAndFeedback() {
		MainActivity a = openTab(1);
		AdapterView<?> list = (AdapterView<?>) fragment(a, ChatFragment.class).getView().findViewById(R.id.com_listview);
		// Row 0 of the service list opens messages, row 1 feedback.
		list.performItemClick(null, 0, 0);
		assertEquals(NoteListActivity.class.getName(), next(a).getComponent().getClassName());
		list.performItemClick(null, 1, 1);
		assertEquals(AdviceListActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void menuEntriesSettingsAndAbout() {
		MainActivity a = openTab(1);
		fragment(a, ChatFragment.class).getView().findViewById(R.id.btn_set).performClick();
		Intent menu = next(a);
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());

		int[] buttons = { R.id.btn_note, R.id.btn_advice, R.id.btn_set, R.id.layout_bg };
		Class<?>[] opens = { NoteListActivity.class, AdviceListActivity.class, SetActivity.class, null };
		for (int i = 0; i < buttons.length; i++) {
			// Each button finishes the menu, so a fresh MenuActivity is built from the same intent
			// for each one.
			MenuActivity m = Robolectric.buildActivity(MenuActivity.class, menu).setup().get();
			m.findViewById(buttons[i]).performClick();
			Intent started = next(m);
			// layout_bg starts nothing, so null is expected there, but the menu must still finish.
			assertEquals(opens[i] == null ? null : opens[i].getName(),
					started == null ? null : started.getComponent().getClassName());
			assertTrue(m.isFinishing());
		}

		SetActivity set = Robolectric.setupActivity(SetActivity.class);
		assertEquals("设置", text(set, R.id.title));
		AdapterView<?> rows = (AdapterView<?>) set.findViewById(R.id.com_listview);
		// Row 0 of the settings list opens About, row 1 the invoice list.
		rows.performItemClick(null, 0, 0);
		Intent about = next(set);
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		rows.performItemClick(null, 1, 1);
		assertEquals(KaiPiaoListActivity.class.getName(), next(set).getComponent().getClassName());
		AboutActivity ab = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("关于", text(ab, R.id.title));
		ab.findViewById(R.id.btn_cancel).performClick();
		assertTrue(ab.isFinishing());
	}

	@Test
	public void customerCentreAndShopPagesShowTheirTitleAndUrl() {
		login();
		MainActivity a = openTab(3);
		View page = fragment(a, UserFragment.class).getView();
		((AdapterView<?>) page.findViewById(R.id.com_listview)).performItemClick(null, 0, 0);
		Intent help = next(a);
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		assertPage(Robolectric.buildActivity(HelpActivity.class, help).setup().get(), "客户中心", ConfigInfo.http_help_url);

		AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.gv_menu);
		// Each entry gives grid position, expected title and url; positions 1 to 3 open web pages.
		String[][] pages = { { "1", "我的收藏", ConfigInfo.http_shop_shouchang_url },
				{ "2", "兑换商城", ConfigInfo.http_shop_index_url }, { "3", "购物车", ConfigInfo.http_shop_gouwuche_url } };
		for (String[] p : pages) {
			grid.performItemClick(null, Integer.parseInt(p[0]), 0);
			Intent web = next(a);
			assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
			WebActivity w = Robolectric.buildActivity(WebActivity.class, web).setup().get();
			assertPage(w, p[1], p[2]);
			w.findViewById(R.id.btn_cancel).performClick();
			assertTrue(w.isFinishing());
		}
	}

	private static void assertPage(WebActivity w, String title, String url) {
		assertEquals(title, text(w, R.id.title));
		// The url comes from the WebView shadow's last loaded url, so this checks what the page
		// really loaded, not only the intent extra.
		assertEquals(url, shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	private static MainActivity openTab(int tab) {
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		a.findViewById(TABS[tab]).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		while (next(a) != null) // the orders tab, built beside it, asks a logged-out user to log in
			;
		return a;
	}

	private static Fragment fragment(MainActivity a, Class<? extends Fragment> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return f;
		// A missing fragment fails the test with its class name instead of a null pointer later.
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(View page, int id) {
		// Reads text from a view such as a fragment's page, not from an activity.
		return ((android.widget.TextView) page.findViewById(id)).getText().toString();
	}

	private static void assertIcons(Activity a, int... icons) {
		// icons[i] is the drawable expected on TABS[i]; the message names the tab that differs.
		for (int i = 0; i < TABS.length; i++)
			assertEquals("tab " + i, icons[i],
					shadowOf(((ImageView) a.findViewById(TABS[i])).getDrawable()).getCreatedFromResId());
	}

	/** Drags a finger across the view, from and to fractions of its width. */
	private static void swipe(View v, float from, float to) {
		// Every event shares the down time t and each move is 10 ms later; with from 0.9 and to
		// 0.1, move i = 5 puts the finger at 0.5 of the width.
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * v.getWidth(), y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					(from + (to - from) * i / 10) * v.getWidth(), y, 0));
		// The up comes at t + 110, 10 ms after the last move, at the end fraction.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to * v.getWidth(), y, 0));
		// Idling lets the pager finish settling on a page before the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
