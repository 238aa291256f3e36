/*
 * Drives the booking screens end to end against the harness's server. Helpers fake the place
 * picker, the dialogs and the coupon screen, and submit reads the stored order back from the
 * server to compare its fields. Each test logs in first. It then either walks the chain
 * OrderCreate or OrderCreateEx, OrderCreate1, OrderCreate2 and pay, or starts OrderCreate2
 * directly with type, car, distance and address extras to check the price. Each next activity is
 * built from the intent the previous one really started, so a step sees only the extras that
 * screen put.
 */
package quavaren.so.account.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.config.model.YouHuiModel;
import quavaren.so.account.android.order.BaoGuoActivity;
import quavaren.so.account.android.order.EidtSiteActivity;
import quavaren.so.account.android.order.FeeInfoActivity;
import quavaren.so.account.android.order.OrderCreate1Activity;
import quavaren.so.account.android.order.OrderCreate2Activity;
import quavaren.so.account.android.order.OrderCreateActivity;
import quavaren.so.account.android.order.OrderCreateExActivity;
import quavaren.so.account.android.order.OrderInfoActivity;
import quavaren.so.account.android.order.OrderInfoBGActivity;
import quavaren.so.account.android.order.PayActivity;
import quavaren.so.account.android.order.SiteMapActivity;
import quavaren.so.account.android.order.YouHuiActivity;
import quavaren.so.com.android.R;

/** Jobs 10-12: whole-vehicle, pooled / express and parcel orders, and the price and coupon rules. */
public class BookingTest extends AppHarness {
	private static final String START = "北京市东城区东长安街";

	/** A place as SiteMapActivity returns it. */
	private static Intent place(String addr, String lat, String lng) {
		// Name, phone and an empty remark ride along, so the order's contact fields are filled the
		// way the picker fills them.
		return new Intent().putExtra("addr", addr).putExtra("lat", lat).putExtra("lng", lng)
				.putExtra("username", "张三").putExtra("userphone", "13912345678").putExtra("remark", "");
	}

	/** Start 天安门广场 and end 国贸大厦, 5254 m apart. */
	private static void pickBoth(Activity a) {
		pick(a, R.id.txt_start, place(START, "39.906", "116.3975"));
		pick(a, R.id.txt_end, place("北京市朝阳区建国门外大街1号", "39.9087", "116.459"));
		// The distance label changes only after both places are set, so it is awaited; 5254 m
		// shows as 5.2公里.
		waitFor(() -> text(a, R.id.txt_distance).equals("5.2公里"));
	}

	private static void pick(Activity a, int id, Intent place) {
		a.findViewById(id).performClick();
		// The click must start SiteMapActivity for a result; the place is fed back as the answer
		// to that request, with result code 1.
		shadowOf(a).receiveResult(next(a, SiteMapActivity.class), 1, place);
	}

	private static Intent next(Activity a, Class<?> expected) {
		// Takes the next activity started for a result and fails unless it is of the expected
		// class.
		Intent it = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(expected.getName(), it.getComponent().getClassName());
		return it;
	}

	private static <T extends Activity> T start(Class<T> c, Intent it) {
		return Robolectric.buildActivity(c, it).setup().get();
	}

	/** Taps a dialog's OK button; the dialog hands the tap on through the main looper. */
	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Without idling the main looper, the dialog's listener would not yet have run when the
		// caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void setText(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Submits the order and returns it as the server stored it, after the pay page was opened. */
	private static JSONObject submit(OrderCreate2Activity o2, int type) throws Exception {
		o2.findViewById(R.id.btn_next).performClick();
		// Submitting is asynchronous, so the pay screen's start is awaited before its intent is
		// taken.
		waitFor(() -> shadowOf(o2).peekNextStartedActivityForResult() != null);
		Intent pay = next(o2, PayActivity.class);
		// The new order's number travels only in the pay page url, as its order_num query
		// parameter.
		String num = Uri.parse(pay.getStringExtra("url")).getQueryParameter("order_num");
		JSONObject order = DataHelper.getOrderDetail(context(), num, type).data;
		assertEquals(0, order.getInt("order_status"));
		// the amount due is in the list rows only
		JSONObject row = DataHelper.getOrderList(context(), 0, 0).datas.getJSONObject(0);
		// Row 0 of the order list must be the order just placed, or the copied amount would belong
		// to another order.
		assertEquals(num, row.getString("order_num"));
		order.put("reality_money", row.getString("reality_money"));
		// Cancelling the pay screen is what moves OrderCreate2Activity on to the order detail
		// screen, which the first test then opens.
		shadowOf(o2).receiveResult(pay, Activity.RESULT_CANCELED, null);
		return order;
	}

	private static OrderCreate2Activity priced(int type, int carType, int distance, String addr, String money) {
		OrderCreate2Activity o2 = start(OrderCreate2Activity.class, new Intent(context(), OrderCreate2Activity.class)
				.putExtra("type", type).putExtra("car_type", carType).putExtra("distance", distance).putExtra("addr", addr));
		// Blocks until the price label reaches the expected text, since the price appears only
		// after loading.
		waitFor(() -> text(o2, R.id.txt_money).equals(money));
		return o2;
	}

	private static int couponRow(ListView lv, String id) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			// Only rows holding a YouHuiModel are coupons and other rows are skipped; -1 means no
			// coupon has that id.
			if (item instanceof YouHuiModel && ((YouHuiModel) item).coupon_id.equals(id))
				return i;
		}
		return -1;
	}

	private static int coupons(ListView lv) {
		int n = 0;
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) instanceof YouHuiModel)
				n++;
		return n;
	}

	/** Feeds OrderCreate2Activity the coupon the way YouHuiActivity hands it over. */
	private static void applyCoupon(OrderCreate2Activity o2, String type, String num) {
		o2.findViewById(R.id.txt_youhuijuan).performClick();
		Intent req = next(o2, YouHuiActivity.class);
		// OrderCreate2Activity takes the chosen coupon from the static currItem, not from the
		// result intent, which is why the data is null; the field must be set before
		// receiveResult.
		YouHuiActivity.currItem = new YouHuiModel();
		YouHuiActivity.currItem.coupon_id = "9";
		YouHuiActivity.currItem.coupon_type = type;
		YouHuiActivity.currItem.coupon_num = num;
		shadowOf(o2).receiveResult(req, 1, null);
	}

	@Test
	public void wholeVehicleOrderIsPricedSubmittedUnpaidAndShownAsToBePaid() throws Exception {
		login();
		ShareInfoManager.setUserName(context(), "演示用户");
		OrderCreateActivity o = start(OrderCreateActivity.class,
				new Intent(context(), OrderCreateActivity.class).putExtra("type", 1));
		pickBoth(o);
		o.findViewById(R.id.txt_qinghuoche).performClick();
		o.findViewById(R.id.btn_next).performClick();
		Intent it1 = next(o, OrderCreate1Activity.class);
		// The tapped car button must reach OrderCreate1Activity as car_type 2.
		assertEquals(2, it1.getIntExtra("car_type", 0));

		OrderCreate1Activity o1 = start(OrderCreate1Activity.class, it1);
		// The contact fields start from the stored user name and the logged-in phone.
		assertEquals("演示用户", text(o1, R.id.txt_username));
		assertEquals(PHONE, text(o1, R.id.txt_userphone));
		o1.findViewById(R.id.btn_wu).performClick();
		o1.findViewById(R.id.btn_banyun).performClick();
		o1.findViewById(R.id.txt_time).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0, so month 5 is June; the stored haulage_time reads
		// 2030-06-01.
		date.updateDate(2030, 5, 1);
		ok(date);
		// The time dialog opens only after the date dialog's OK, so getLatestDialog returns it
		// here.
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(14, 30);
		ok(time);
		Intent it2 = next(o1, OrderCreate2Activity.class);

		// 北京市 light truck: 45 yuan, then 3 yuan a km beyond 5 km: 0.254 km gives 0.76
		OrderCreate2Activity o2 = start(OrderCreate2Activity.class, it2);
		// 45 + 3 × 0.254 = 45.762, shown as 45.76.
		waitFor(() -> text(o2, R.id.txt_money).equals("45.76"));
		o2.findViewById(R.id.txt_youhuijuan).performClick();
		Intent coupons = next(o2, YouHuiActivity.class);
		YouHuiActivity y = start(YouHuiActivity.class, coupons);
		ListView lv = y.findViewById(android.R.id.list);
		// The coupon list comes from the server, so the row with id "1" is awaited before its
		// position is clicked.
		waitFor(() -> couponRow(lv, "1") >= 0);
		shadowOf(lv).performItemClick(couponRow(lv, "1"));
		// YouHuiActivity's own result code is passed back, so OrderCreate2Activity reacts as it
		// would to the real screen: coupon 1 takes 10 off 45.76.
		shadowOf(o2).receiveResult(coupons, shadowOf(y).getResultCode(), null);
		assertEquals("35.76", text(o2, R.id.txt_money));
		// This payment choice is stored as order_pay "2".
		o2.findViewById(R.id.txt_zhifubao).performClick();

		JSONObject order = submit(o2, 1);
		assertEquals("35.76", order.getString("reality_money"));
		assertEquals("2030-06-01 14:30:00", order.getString("haulage_time"));
		assertEquals(" 搬运", order.getString("rest_thing"));
		assertEquals("2", order.getString("order_pay"));

		// After the pay screen is cancelled, the detail screen is started for a result; for an
		// unpaid order its status label must read 待付款.
		Intent info = shadowOf(o2).getNextStartedActivityForResult().intent;
		assertEquals(OrderInfoActivity.class.getName(), info.getComponent().getClassName());
		OrderInfoActivity detail = start(OrderInfoActivity.class, info);
		waitFor(() -> text(detail, R.id.txt_order_status).equals("待付款"));
	}

	@Test
	public void pooledRideCarriesGoodsAndLabelsAndCostsAThirdMore() throws Exception {
		login();
		OrderCreateExActivity ex = start(OrderCreateExActivity.class,
				new Intent(context(), OrderCreateExActivity.class).putExtra("type", 2));
		pickBoth(ex);
		setText(ex, R.id.txt_name, "家具");
		setText(ex, R.id.txt_weight, "300");
		setText(ex, R.id.txt_net, "2");
		// The cargo value joins name, weight in KG, volume in 立方米 and count in 件 with commas:
		// 家具,300KG,2立方米,5件.
		setText(ex, R.id.txt_num, "5");
		ex.findViewById(R.id.txt_type1).performClick();
		ex.findViewById(R.id.txt_type4).performClick();
		// This choice is stored as is_cold "1".
		ex.findViewById(R.id.txt_huanjing2).performClick();
		ex.findViewById(R.id.btn_next).performClick();
		OrderCreate1Activity o1 = start(OrderCreate1Activity.class, next(ex, OrderCreate1Activity.class));
		setText(o1, R.id.txt_username, "李四");
		o1.findViewById(R.id.btn_next).performClick();

		// 北京市 pooled ride: (20 + 1.5 × 0.254) × 1.3 = 26.49
		OrderCreate2Activity o2 = start(OrderCreate2Activity.class, next(o1, OrderCreate2Activity.class));
		assertEquals("顺路拼车", text(o2, R.id.title));
		waitFor(() -> text(o2, R.id.txt_money).equals("26.49"));
		o2.findViewById(R.id.txt_moneydetail).performClick();
		FeeInfoActivity fee = start(FeeInfoActivity.class, next(o2, FeeInfoActivity.class));
		assertEquals("20.00", text(fee, R.id.txt_baseMoney));
		// The distance part 1.5 × 0.254 = 0.381 is rounded to 0.38 before the mark-up, so (20.00 +
		// 0.38) × 1.3 = 26.494 gives 26.49, and the 6.11 shown is 26.49 − 20.38.
		assertEquals("0.38", text(fee, R.id.txt_distanceMoney));
		assertEquals("6.11", text(fee, R.id.txt_baozhengMoney));

		JSONObject order = submit(o2, 2);
		// Each ticked label is stored with a space before it, so two labels give " 易燃 贵重"; the 搬运
		// extra earlier is stored the same way.
		assertEquals(" 易燃 贵重", order.getString("label"));
		assertEquals("家具,300KG,2立方米,5件", order.getString("cargo"));
		assertEquals("1", order.getString("is_cold"));
		assertEquals("李四", order.getString("order_people"));
	}

	@Test
	public void parcelOrderIsStoredForTheCourierAndCanBeCancelledWhileNew() throws Exception {
		login();
		SiteMapActivity map = start(SiteMapActivity.class,
				new Intent(context(), SiteMapActivity.class).putExtra("type", 10));
		waitFor(() -> START.equals(text(map, R.id.txt_addr)));
		map.findViewById(R.id.btn_edit_site).performClick();
		Intent edit = next(map, EidtSiteActivity.class);
		EidtSiteActivity e = start(EidtSiteActivity.class, edit);
		setText(e, R.id.txt_username, "张三");
		setText(e, R.id.txt_userphone, "13912345678");
		e.findViewById(R.id.btn_ok).performClick();
		// The edit screen's own result intent is handed back, so the map screen takes the contact
		// exactly as typed.
		shadowOf(map).receiveResult(edit, 1, shadowOf(e).getResultIntent());

		// Confirming the contact makes the map screen start the parcel screen for a result.
		BaoGuoActivity bg = start(BaoGuoActivity.class, next(map, BaoGuoActivity.class));
		// Tapping row 0 submits the parcel order; after the success dialog's OK the detail screen
		// is started.
		shadowOf((ListView) bg.findViewById(R.id.com_listview)).performItemClick(0);
		waitForDialog("订单提交成功");
		ok(ShadowAlertDialog.getLatestAlertDialog());
		OrderInfoBGActivity info = start(OrderInfoBGActivity.class, next(bg, OrderInfoBGActivity.class));
		waitFor(() -> text(info, R.id.txt_kuaidiyuan).equals("顺丰快递:"));
		assertEquals("张三", text(info, R.id.txt_username));
		assertEquals(START, text(info, R.id.txt_addr));

		info.findViewById(R.id.btn_phone).performClick();
		// The phone button makes a plain ACTION_DIAL start, not a start for a result.
		assertEquals(Intent.ACTION_DIAL, shadowOf(info).getNextStartedActivity().getAction());
		info.findViewById(R.id.btn_receive).performClick();
		waitForDialog("订单已取消");
		// Once the order is cancelled, the cancel button is hidden, so cancelling is offered only
		// while the order is new.
		waitFor(() -> info.findViewById(R.id.btn_receive).getVisibility() == View.GONE);
	}

	@Test
	public void priceComesFromTheStartCityTableByTypeCarAndDistance() {
		// Each priced call builds a fresh screen: 150 + 6 × 7.345 = 194.07, 27.5 × 1.3 = 35.75 and
		// 32.6 × 1.3 = 42.38.
		login();
		// 北京市 container truck: 150 + 6 × (12.345 − 5) km
		priced(1, 5, 12345, START, "194.07");
		// within the start distance only the base is due
		priced(1, 1, 4000, START, "30.00");
		// pooled ride in 北京市: (20 + 1.5 × 5) × 1.3
		priced(2, 1, 10000, START, "35.75");
		// domestic express from 上海市 (no table: the default one): (20 + 1.8 × 7) × 1.3
		priced(3, 1, 10000, "上海市黄浦区人民大道", "42.38");
	}

	@Test
	public void cashAndDiscountCouponsReduceTheAmountDueButNotBelowZero() {
		login();
		OrderCreate2Activity o2 = priced(1, 2, 5254, START, "45.76");
		// A later coupon replaces the earlier one instead of stacking: the 8.5 rate below is
		// applied to 45.76, not to 35.76.
		applyCoupon(o2, "1", "10");
		assertEquals("35.76", text(o2, R.id.txt_money));
		// 8.5 means 85 %: 15 % of 45.76 off
		applyCoupon(o2, "2", "8.5");
		// 45.76 × 0.85 = 38.896, shown as 38.90.
		assertEquals("38.90", text(o2, R.id.txt_money));
		// a discount coupon without a rate takes nothing off
		applyCoupon(o2, "2", "");
		assertEquals("45.76", text(o2, R.id.txt_money));
		applyCoupon(o2, "1", "100");
		// 100 off 45.76 would be negative, so the amount due stops at 0.00.
		assertEquals("0.00", text(o2, R.id.txt_money));
		// 9折 on 32.00 takes off 3.20 to the fen
		OrderCreate2Activity bus = priced(1, 1, 5800, START, "32.00");
		applyCoupon(bus, "2", "9");
		// The label shows the amount taken off: 32.00 × 0.1 = 3.20.
		assertEquals("优惠金额:3.20", text(bus, R.id.txt_youhuijuan));

		o2.findViewById(R.id.txt_moneydetail).performClick();
		FeeInfoActivity fee = start(FeeInfoActivity.class, next(o2, FeeInfoActivity.class));
		// The fee screen shows the coupon's full face value, 100.00, even though only 45.76 was
		// due.
		assertEquals("100.00", text(fee, R.id.txt_youhuiMoney));
		assertEquals("0.00", text(fee, R.id.txt_payMoney));
	}

	/** Job 16: a pull while the list loads shows each coupon once; a pull offline stops spinning. */
	@Test
	public void couponListPulledWhileLoadingOrOfflineEndsRight() throws Exception {
		login();
		YouHuiActivity y;
		// The monitor of the server's calls object is held while the screen loads and the pull
		// fires, so both requests are out before either can be answered.
		synchronized (field(server, "calls")) { // a slow server: both fetches are under way
			y = start(YouHuiActivity.class, new Intent(context(), YouHuiActivity.class));
			pull(y.findViewById(R.id.com_listview));
		}
		PullToRefreshListView pull = y.findViewById(R.id.com_listview);
		ListView lv = pull.getRefreshableView();
		Thread.sleep(500); // both answers are back before the main thread handles the first
		waitFor(() -> coupons(lv) >= 2 && !pull.isRefreshing());
		// Exactly two coupons after both answers means the later answer replaced the list instead
		// of being appended to it.
		assertEquals(2, coupons(lv));

		// With no active network the pull cannot fetch, yet the spinner must stop within two
		// seconds of main-looper time.
		shadowOf(y.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		pull(pull);
		assertTrue(pull.isRefreshing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void orderScreensRefuseMissingPlacesShortTripsEmptyGoodsAndUnagreedTerms() {
		login();
		OrderCreateActivity o = start(OrderCreateActivity.class,
				new Intent(context(), OrderCreateActivity.class).putExtra("type", 1));
		o.findViewById(R.id.btn_next).performClick();
		// Next with no places set shows a dialog and starts nothing.
		assertEquals("请选择起始位置和终点位置!", dialogMessage());
		pick(o, R.id.txt_start, place(START, "39.906", "116.3975"));
		pick(o, R.id.txt_end, place("北京市东城区", "39.9087", "116.3975"));
		// The end is about 0.3 km from the start, which the next tap refuses as too short.
		waitFor(() -> text(o, R.id.txt_distance).equals("0.3公里"));
		o.findViewById(R.id.btn_next).performClick();
		assertEquals("收发距离太近，不需要货运!", dialogMessage());
		assertEquals(null, shadowOf(o).getNextStartedActivityForResult());

		OrderCreateExActivity ex = start(OrderCreateExActivity.class,
				new Intent(context(), OrderCreateExActivity.class).putExtra("type", 3));
		pickBoth(ex);
		setText(ex, R.id.txt_name, "家具");
		setText(ex, R.id.txt_weight, "300");
		// The volume field is left empty, so the goods check refuses the form although the other
		// goods fields are filled.
		setText(ex, R.id.txt_num, "5");
		ex.findViewById(R.id.btn_next).performClick();
		assertEquals("货物信息不能为空", dialogMessage());
		assertFalse(ex.isFinishing());
		assertEquals(null, shadowOf(ex).getNextStartedActivityForResult());

		OrderCreate2Activity o2 = priced(1, 1, 6000, START, "32.50");
		// This tap leaves the terms unagreed, so next must show the agreement dialog and start
		// nothing.
		o2.findViewById(R.id.btn_checked).performClick();
		o2.findViewById(R.id.btn_next).performClick();
		assertEquals("请阅读并同意货物托运服务协议", dialogMessage());
		assertEquals(null, shadowOf(o2).getNextStartedActivityForResult());
	}
}
