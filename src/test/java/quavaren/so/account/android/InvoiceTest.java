/*
 * Exercises the invoice flow. KaiPiaoListActivity lists the orders still waiting for an invoice,
 * sums the ticked ones, and starts KaiPiaoActivity with the amount and the comma-joined order
 * numbers; the form then submits to the harness's server. Tests read the server's state back
 * through DataHelper or change its order list directly through field. rows counts list rows
 * without the pull-to-refresh header and footer views.
 */
package quavaren.so.account.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import quavaren.so.account.android.activitys.SetActivity;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.data.model.SetModel;
import quavaren.so.account.android.order.KaiPiaoActivity;
import quavaren.so.account.android.order.KaiPiaoListActivity;
import quavaren.so.com.android.R;

public class InvoiceTest extends AppHarness {
	/** Job 24: tick an unbilled order, fill the invoice form, the server marks the order billed. */
	@Test
	public void tickedOrderIsInvoiced() throws Exception {
		login();
		SetActivity set = Robolectric.setupActivity(SetActivity.class);
		ListView menu = set.findViewById(R.id.com_listview);
		// The menu row is found by its title, so the test does not depend on where 开票信息 sits in
		// the settings list.
		int at = 0;
		while (!"开票信息".equals(((SetModel) menu.getAdapter().getItem(at)).mTitle))
			at++;
		menu.performItemClick(null, at, 0);
		Intent open = shadowOf(set).getNextStartedActivity();
		KaiPiaoListActivity list = Robolectric.buildActivity(KaiPiaoListActivity.class, open).setup().get();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.com_lv)).getRefreshableView();
		waitFor(() -> rows(lv) == 1);
		// ListView positions include header views, so the first order sits at getHeaderViewsCount.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		list.findViewById(R.id.btn_next).performClick();
		Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
		// With one order ticked, bill_money is that order's amount and bill_nos its number alone.
		assertEquals("19.99", next.getStringExtra("bill_money"));
		assertEquals("10004", next.getStringExtra("bill_nos"));

		KaiPiaoActivity form = Robolectric.buildActivity(KaiPiaoActivity.class, next).setup().get();
		assertEquals("19.99", text(form, R.id.txt_money));
		((EditText) form.findViewById(R.id.txt_title)).setText("测试公司");
		((EditText) form.findViewById(R.id.txt_no)).setText("91110000000000000A");
		((EditText) form.findViewById(R.id.txt_mail)).setText("bill@example.com");
		((EditText) form.findViewById(R.id.txt_addr)).setText("北京市");
		form.findViewById(R.id.btn_dianzi).performClick();
		form.findViewById(R.id.btn_next).performClick();
		waitForDialog("开票信息已提交");
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(form::isFinishing);
		// After the dialog's OK the form finishes with result code 1.
		assertEquals(1, shadowOf(form).getResultCode());

		JSONObject bills = DataHelper.getKaiPiaoList(context(), 0).data;
		// The only unbilled order is billed now, so the unbilled list is empty and 10004 appears
		// at index 1 of the billed list with the typed title.
		assertEquals(0, bills.getJSONArray("bill_issue_off").length());
		JSONObject billed = bills.getJSONArray("bill_issue_on").getJSONObject(1);
		assertEquals("10004", billed.getString("order_num"));
		assertEquals("测试公司", billed.getString("bill_title"));
	}

	/** Job 24: nothing ticked is refused; ticking all sums every unbilled order's amount. */
	@Test
	public void nothingTickedIsRefusedAndAllSums() {
		login();
		// the rating finishes 10003 (36.80), so two orders wait for an invoice
		DataHelper.upComment(context(), "10003", 3, "13700000001", 4, "好");
		KaiPiaoListActivity list = Robolectric.setupActivity(KaiPiaoListActivity.class);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.com_lv)).getRefreshableView();
		waitFor(() -> rows(lv) == 2);
		list.findViewById(R.id.btn_next).performClick();
		// With nothing ticked the sum is zero, which is refused with a dialog instead of opening
		// the form.
		waitForDialog("选中的开票金额为零");

		list.findViewById(R.id.btn_all).performClick();
		list.findViewById(R.id.btn_next).performClick();
		Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
		// 19.99 + 36.80 = 56.79; the numbers are joined with a comma, 10004 first.
		assertEquals("56.79", next.getStringExtra("bill_money"));
		assertEquals("10004,10003", next.getStringExtra("bill_nos"));
	}

	/** Job 24: a full first page of unbilled orders lets the end of the list fetch the next page. */
	@Test
	@SuppressWarnings("unchecked")
	public void fullPageFetchesTheNextAtTheEnd() throws Exception {
		login();
		List<JSONObject> orders = (List<JSONObject>) field(field(server, "calls"), "orders");
		for (int i = 0; i < 9; i++) // nine more finished, unbilled orders like 10004
			orders.add(new JSONObject(orders.get(3).toString()).put("order_num", "2000" + i));
		KaiPiaoListActivity list = Robolectric.setupActivity(KaiPiaoListActivity.class);
		PullToRefreshListView pull = list.findViewById(R.id.com_lv);
		// 10004 plus the nine copies makes ten rows, a full first page.
		waitFor(() -> rows(pull.getRefreshableView()) == 10);
		reachEnd(pull);
		// Reaching the end after a full page must fetch the next page instead of reporting that
		// the last page is reached.
		assertNotEquals("已经更新到最后一页了", ShadowToast.getTextOfLatestToast());
	}

	/** Job 24: switching to the billed tab while the first tab loads shows the billed order once. */
	@Test
	public void quickTabSwitchShowsEachOrderOnce() throws Exception {
		login();
		KaiPiaoListActivity list;
		synchronized (field(server, "calls")) { // a slow server: both tabs' fetches are under way
			list = Robolectric.setupActivity(KaiPiaoListActivity.class);
			// This tap switches to the billed tab while the first tab's fetch is still held.
			list.findViewById(R.id.txt_qinghuoche).performClick();
		}
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.com_lv)).getRefreshableView();
		Thread.sleep(500); // both answers are back before the main thread handles the first
		waitFor(() -> rows(lv) >= 1);
		// One billed order exists, so a second row would be a duplicate or the first tab's late
		// answer.
		assertEquals(1, rows(lv));
	}

	private static int rows(ListView lv) {
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}
}
