package quavaren.so.account.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.order.CommentSiJiActivity;
import quavaren.so.account.android.order.FeeInfoActivity;
import quavaren.so.account.android.order.YouHuiActivity;
import quavaren.so.com.android.R;

public class RatingTest extends AppHarness {
	/** Job 15: stars and text are sent; the server finishes the order; a second rating is refused. */
	@Test
	public void ratingFinishesOrderAndCannotBeRepeated() {
		login();
		CommentSiJiActivity a = rate("10003");
		a.findViewById(R.id.img_icon4).performClick();
		((EditText) a.findViewById(R.id.txt_info)).setText("准时");
		a.findViewById(R.id.btn_save).performClick();
		waitForDialog("评价成功");
		assertEquals(5, DataHelper.getOrderDetail(context(), "10003", 3).data.optInt("order_status"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);

		CommentSiJiActivity again = rate("10003");
		again.findViewById(R.id.btn_save).performClick();
		waitForDialog("订单当前不能评价");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(again.isFinishing());
	}

	/** Job 16: the user's coupons are listed; a tap hands one back. */
	@Test
	public void couponsListed() {
		login();
		YouHuiActivity a = Robolectric.setupActivity(YouHuiActivity.class);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.com_listview)).getRefreshableView();
		waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
		lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
		assertEquals("8.5", YouHuiActivity.currItem.coupon_num);
		assertEquals(1, shadowOf(a).getResultCode());
	}

	/** Fee detail: guarantee is total − base − distance; the amount due never goes below 0. */
	@Test
	public void feeBreakdown() {
		Intent it = new Intent(context(), FeeInfoActivity.class).putExtra("money", 5000).putExtra("basemoney", 3000)
				.putExtra("distancemoney", 1500).putExtra("youhuimoney", 6000);
		FeeInfoActivity a = Robolectric.buildActivity(FeeInfoActivity.class, it).setup().get();
		assertEquals("50.00", text(a, R.id.txt_Money));
		assertEquals("5.00", text(a, R.id.txt_baozhengMoney));
		assertEquals("0.00", text(a, R.id.txt_payMoney));
	}

	private static CommentSiJiActivity rate(String num) {
		Intent it = new Intent(context(), CommentSiJiActivity.class).putExtra("order_num", num)
				.putExtra("order_type", 3).putExtra("driver_phone", "13700000001");
		return Robolectric.buildActivity(CommentSiJiActivity.class, it).setup().get();
	}
}
