/*
 * Drives the orders tab, the user centre's order list, the order detail screen and the driver
 * screens end to end against the server fixtures reached through DataHelper. Each test logs in
 * first, then opens screens with Robolectric and waits with waitFor until the asynchronous answers
 * have reached the views. Server state is changed or read back through DataHelper, so each step's
 * effect is checked on the server and not only on screen. Some tests move the JVM-wide default
 * time zone to fake the time of day, and an @After hook puts the zone back.
 */
package quavaren.so.account.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quavaren.so.account.android.Fragment.OrderFragment;
import quavaren.so.account.android.Fragment.UserFragment;
import quavaren.so.account.android.activitys.MainActivity;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.model.OrderModel;
import quavaren.so.account.android.config.model.UserModel;
import quavaren.so.account.android.data.model.SetModel;
import quavaren.so.account.android.me.MyOrderListActivity;
import quavaren.so.account.android.order.CommentSiJiActivity;
import quavaren.so.account.android.order.InfoMapActivity;
import quavaren.so.account.android.order.OrderInfoActivity;
import quavaren.so.account.android.order.OrderInfoBGActivity;
import quavaren.so.account.android.order.PayActivity;
import quavaren.so.account.android.order.SiJiInfoActivity;
import quavaren.so.com.android.R;

public class OrderTest extends AppHarness {
	/**
	 * JUnit makes a new instance for each test, so this holds the zone as it was before that test
	 * ran.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	/**
	 * TimeZone.setDefault is JVM-wide, so without this the zone set by clockAt would stay in force
	 * for every later test.
	 */
	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Job 13: the orders tab lists the user's orders, filters them, refreshes and opens details. */
	@Test
	public void ordersTabFiltersRefreshesAndOpensDetails() throws Exception {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View page = ordersTab(main);
		PullToRefreshListView pull = page.findViewById(R.id.com_listview);
		ListView lv = pull.getRefreshableView();
		// The fixture gives the logged-in user five orders to start with.
		waitFor(() -> rows(lv).size() == 5);

		// A count of zero could be seen before the filtered answer arrives, so this waits for the
		// wait dialog to close instead of waiting on the row count.
		settle(() -> page.findViewById(R.id.txt_no).performClick());
		assertEquals(0, rows(lv).size());
		page.findViewById(R.id.txt_yijie).performClick();
		waitFor(() -> rows(lv).size() == 1);
		assertEquals("已接单", rows(lv).get(0).statusText);
		page.findViewById(R.id.txt_yihui).performClick();
		waitFor(() -> rows(lv).size() == 1 && "待评价".equals(rows(lv).get(0).statusText));

		page.findViewById(R.id.txt_all).performClick();
		waitFor(() -> rows(lv).size() == 5);
		// The new parcel order exists only on the server, so the list shows a sixth row only if
		// the pull really fetches again.
		DataHelper.upBaoGuo(context(), new UserModel(), "顺丰");
		pull(pull);
		assertTrue(pull.isRefreshing());
		waitFor(() -> rows(lv).size() == 6 && !pull.isRefreshing());

		// The order added last is listed first, so row 0 is the parcel order and row 1 is an
		// ordinary one.
		assertEquals("小件包裹", rows(lv).get(0).typeText);
		Intent parcel = click(main, lv, 0);
		assertEquals(OrderInfoBGActivity.class.getName(), parcel.getComponent().getClassName());
		Intent detail = click(main, lv, 1);
		assertEquals(OrderInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(rows(lv).get(1).no, detail.getStringExtra("order_num"));
	}

	/** Job 13: a full page asks for the next, a quick tab switch shows one tab's rows, a pull offline ends. */
	@Test
	public void ordersTabPagesSwitchesQuicklyAndEndsAPullOffline() throws Exception {
		login();
		// Five more orders on top of the fixture's five make exactly ten, which the test treats as
		// one full page.
		for (int i = 0; i < 5; i++)
			DataHelper.upBaoGuo(context(), new UserModel(), "顺丰");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View page = ordersTab(main);
		PullToRefreshListView pull = page.findViewById(R.id.com_listview);
		ListView lv = pull.getRefreshableView();
		waitFor(() -> rows(lv).size() == 10);
		// Reaching the end of a full page must ask for the next page; a refusal would show a
		// toast.
		reachEnd(pull);
		assertNull(ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.txt_yijie).performClick();
		page.findViewById(R.id.txt_all).performClick();
		// The condition is ">= 10" and not "== 10" because rows from the abandoned filtered tab
		// could still be appended.
		waitFor(() -> rows(lv).size() >= 10);
		Thread.sleep(500); // the other tab's fetch has returned by now too
		waitFor(() -> true);
		// Exactly ten rows after the wait shows that the late answer from the other tab was not
		// mixed into the list.
		assertEquals(10, rows(lv).size());

		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pull(pull);
		// This advances the main looper's clock by two seconds, so any delayed end of the refresh
		// gets its turn to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(pull.isRefreshing());
	}

	/** Job 17: the user centre's 待评价 entry lists the orders of status 4 only. */
	@Test
	public void myOrdersByStatusFromUserCentre() {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_tag3).performClick();
		GridView grid = main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof UserFragment).findFirst().get().getView().findViewById(R.id.gv_menu);
		// The loop finds the grid position titled 待评价 by scanning. If no item has that title,
		// getItem runs past the end and the test fails.
		int at = 0;
		while (!"待评价".equals(((SetModel) grid.getAdapter().getItem(at)).mTitle))
			at++;
		grid.performItemClick(null, at, 0);
		Intent it = shadowOf(main).getNextStartedActivity();
		MyOrderListActivity a = Robolectric.buildActivity(MyOrderListActivity.class, it).setup().get();
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.com_lv)).getRefreshableView();
		waitFor(() -> rows(lv).size() == 1);
		assertEquals("10003", rows(lv).get(0).no);
		assertEquals("待评价", text(a, R.id.title));
	}

	/** Job 17: after a full page of orders the next page is asked for, not refused at once. */
	@Test
	public void myOrdersAskForTheNextPageAfterAFullOne() throws Exception {
		login();
		for (int i = 0; i < 10; i++)
			DataHelper.upOrder(context(), new OrderModel());
		PullToRefreshListView pull = (PullToRefreshListView) Robolectric.setupActivity(MyOrderListActivity.class)
				.findViewById(R.id.com_lv);
		waitFor(() -> rows(pull.getRefreshableView()).size() == 10);
		reachEnd(pull);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Job 14: status 2 confirms dispatch (→3), 3 confirms receipt (→4), 4 opens the rating; the
	 * server moves the status each time.
	 */
	@Test
	public void detailMovesOrderThroughStatuses() {
		login();
		OrderInfoActivity a = detail("10001", 1);
		assertEquals("确认发货", text(a, R.id.btn_receive));
		assertEquals("王师傅:13700000001", text(a, R.id.txt_title));
		a.findViewById(R.id.btn_receive).performClick();
		waitFor(() -> "确认收货".equals(text(a, R.id.btn_receive)));
		// The button's text alone does not prove the move, so the status is also read back from
		// the server.
		assertEquals(3, serverStatus("10001", 1));
		a.findViewById(R.id.btn_receive).performClick();
		waitFor(() -> "去评价".equals(text(a, R.id.btn_receive)));
		assertEquals(4, serverStatus("10001", 1));
		a.findViewById(R.id.btn_receive).performClick();
		Intent rate = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentSiJiActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals("13700000001", rate.getStringExtra("driver_phone"));
	}

	/** Job 14: an unpaid order offers paying and cancelling; cancelled and finished show no actions. */
	@Test
	public void unpaidOrderPaysOrCancelsAndEndedOrdersOfferNothing() {
		login();
		// upOrder answers with the new order's number. A newly made order is still unpaid.
		String num = DataHelper.upOrder(context(), new OrderModel()).data.optString("order_num");
		OrderInfoActivity a = detail(num, 1);
		assertEquals("继续支付", text(a, R.id.btn_receive));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_cancel_order).getVisibility());
		// An unpaid order has no driver yet, so the call button is expected to be disabled.
		assertTrue(!a.findViewById(R.id.btn_phone).isEnabled());
		a.findViewById(R.id.btn_receive).performClick();
		Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("url").contains("order_num=" + num));

		a.findViewById(R.id.btn_cancel_order).performClick();
		// Hiding the whole button row is how the screen shows that the cancel went through.
		waitFor(() -> a.findViewById(R.id.layout_btn).getVisibility() == View.GONE);
		assertEquals(-1, serverStatus(num, 1));

		// In the fixture, order 10004 is finished.
		OrderInfoActivity done = detail("10004", 1);
		assertEquals(View.GONE, done.findViewById(R.id.layout_btn).getVisibility());
	}

	/** Job 14: a taken order can be cancelled only within 5 minutes of its order time (09:30). */
	@Test
	public void takenOrderCancelsOnlyWithinFiveMinutes() {
		login();
		// 9 * 60 + 33 = 573 minutes puts the local time at 09:33, three minutes after the 09:30
		// order time. 9 * 60 + 36 puts it at 09:36, six minutes after.
		clockAt(9 * 60 + 33);
		OrderInfoActivity near = detail("10001", 1);
		assertEquals(View.VISIBLE, near.findViewById(R.id.btn_cancel_order).getVisibility());
		clockAt(9 * 60 + 36);
		OrderInfoActivity late = detail("10001", 1);
		assertEquals(View.GONE, late.findViewById(R.id.btn_cancel_order).getVisibility());

		// The screen opened at 09:33 still shows its cancel button, and the server must still
		// accept the cancel even though the clock has since moved past the limit.
		near.findViewById(R.id.btn_cancel_order).performClick();
		waitFor(() -> near.findViewById(R.id.layout_btn).getVisibility() == View.GONE);
		assertEquals(-1, serverStatus("10001", 1));
	}

	/** Job 14: a move the server refuses (the order moved on elsewhere) shows its reason. */
	@Test
	public void refusedStatusMoveShowsServerReason() {
		login();
		OrderInfoActivity a = detail("10001", 1);
		// The order is moved to status 3 on the server behind the open screen, so the screen still
		// offers the status 2 action, which the server then refuses.
		DataHelper.upOrderStatus(context(), "10001", 1, 3, "test");
		a.findViewById(R.id.btn_receive).performClick();
		waitForDialog("订单当前状态不能执行此操作");
	}

	/** Job 14: driver info, driver map (markers and route) and calling the driver. */
	@Test
	public void driverInfoMapAndCall() throws Exception {
		login();
		OrderInfoActivity a = detail("10001", 1);
		a.findViewById(R.id.btn_phone).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13700000001", dial.getDataString());

		a.findViewById(R.id.btn_info).performClick();
		SiJiInfoActivity info = Robolectric.buildActivity(SiJiInfoActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		waitFor(() -> "128单".equals(text(info, R.id.txt_num)));
		assertEquals("轻货车", text(info, R.id.txt_type));
		assertEquals("白色", text(info, R.id.txt_info));
		assertEquals("京A12345", text(info, R.id.txt_no));
		assertEquals("5星", text(info, R.id.txt_pingjia));

		a.findViewById(R.id.btn_site).performClick();
		Intent mapIntent = shadowOf(a).getNextStartedActivity();
		// without the order's copy, the current marker comes from the driver-info request
		mapIntent.removeExtra("lat2");
		InfoMapActivity map = Robolectric.buildActivity(InfoMapActivity.class, mapIntent).setup().get();
		// The overlays are read by reflection from the map object's "overlays" field; field is the
		// harness's reflection helper.
		List<?> overlays = overlays(map);
		// start, end and driver markers, then the route's line and its two markers
		waitFor(() -> overlays.size() == 6);
		assertTrue(overlays.stream().anyMatch(o -> o.getClass().getSimpleName().equals("Polyline")));
		Object now = field(map, "mnowLatLng");
		assertEquals(39.915119, (double) field(now, "latitude"), 1e-6);
		assertEquals(116.403963, (double) field(now, "longitude"), 1e-6);
	}

	/** Job 14: the driver map left before its location fix arrives takes no more fixes. */
	@Test
	public void driverMapLeftAtOnceStopsLocating() throws Exception {
		login();
		ActivityController<InfoMapActivity> c = Robolectric.buildActivity(InfoMapActivity.class,
				new Intent(context(), InfoMapActivity.class).putExtra("driver_phone", "13700000001")).create().start().resume();
		Object baidu = field(c.get(), "mBaiduMap");
		// The screen is torn down straight after resume, before any location fix has been
		// delivered.
		c.pause().stop().destroy();
		// Running the pending main-looper tasks gives any fix that is still queued a chance to
		// arrive.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(field(baidu, "locationData"));
	}

	/** Runs the action and waits until the wait dialog it opens has closed. */
	private static void settle(Runnable action) {
		// A reference to the newest dialog is kept so that a dialog already shown before the
		// action is not taken for the new one.
		Dialog before = ShadowDialog.getLatestDialog();
		action.run();
		// Both conditions are needed: a new dialog must have appeared, and it must no longer be
		// showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> true);
	}

	private OrderInfoActivity detail(String num, int type) {
		Intent it = new Intent(context(), OrderInfoActivity.class).putExtra("order_num", num).putExtra("type", type);
		OrderInfoActivity a = Robolectric.buildActivity(OrderInfoActivity.class, it).setup().get();
		// The type text is filled in only after the detail answer has arrived, so an empty text
		// means the screen is not ready yet.
		waitFor(() -> !text(a, R.id.txt_type).isEmpty());
		return a;
	}

	private static int serverStatus(String num, int type) {
		// optInt gives 0 when order_status is missing, so a missing status never matches 3, 4 or
		// -1.
		return DataHelper.getOrderDetail(context(), num, type).data.optInt("order_status");
	}

	/** Sets the default zone so that the local time of day is the given minute. */
	private static void clockAt(int minuteOfDay) {
		// This is the offset that makes UTC time of day plus offset equal the wanted minute. For
		// 573 minutes (34,380,000 ms) at 01:00 UTC (3,600,000 ms), the offset is 30,780,000 ms,
		// which is +8:33.
		long offset = minuteOfDay * 60000L - System.currentTimeMillis() % 86400000L;
		// This folds the offset into the range from -12 h up to +12 h. At 20:00 UTC the raw offset
		// of -37,620,000 ms (-10:27) comes out unchanged, and an offset of +13 h would become -11
		// h.
		offset = Math.floorMod(offset + 43200000L, 86400000L) - 43200000L;
		// SimpleTimeZone with a fixed offset has no daylight saving, so the offset holds all day.
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "T"));
	}

	/** Opens the orders tab and gives its page. */
	private static View ordersTab(MainActivity main) {
		main.findViewById(R.id.btn_tag2).performClick();
		return main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof OrderFragment).findFirst().get().getView();
	}

	/**
	 * Only OrderModel items are collected, so any other item the adapter gives, such as for
	 * headers, is left out of the count.
	 */
	private static List<OrderModel> rows(ListView lv) {
		List<OrderModel> out = new ArrayList<OrderModel>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) instanceof OrderModel)
				out.add((OrderModel) lv.getAdapter().getItem(i));
		return out;
	}

	private static Intent click(Activity a, ListView lv, int row) {
		// The item position counts the header views, so their number is added to turn a data row
		// into a list position.
		lv.performItemClick(null, lv.getHeaderViewsCount() + row, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	private static List<?> overlays(InfoMapActivity map) throws Exception {
		Object baidu = field(map, "mBaiduMap");
		return (List<?>) field(baidu, "overlays");
	}
}
