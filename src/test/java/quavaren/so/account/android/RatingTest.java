/*
 * Tests rating a driver: a rating sends the stars and text, the server moves the order to status
 * 5, and a second rating of the same order is refused. The refusal is confirmed in a dialog and
 * the screen stays open. Each rating screen is opened with the order number, order type 3 and the
 * driver phone that CommentSiJiActivity expects.
 */
package quavaren.so.account.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.order.CommentSiJiActivity;
import quavaren.so.com.android.R;

public class RatingTest extends AppHarness {
	/** Job 15: stars and text are sent; the server finishes the order; a second rating is refused. */
	@Test
	public void ratingFinishesOrderAndCannotBeRepeated() {
		login();
		CommentSiJiActivity a = rate("10003");
		// The test taps the fifth star icon.
		a.findViewById(R.id.img_icon4).performClick();
		((EditText) a.findViewById(R.id.txt_info)).setText("准时");
		a.findViewById(R.id.btn_save).performClick();
		waitForDialog("评价成功");
		// The order must have reached status 5 on the server before the dialog is closed.
		assertEquals(5, DataHelper.getOrderDetail(context(), "10003", 3).data.optInt("order_status"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);

		CommentSiJiActivity again = rate("10003");
		again.findViewById(R.id.btn_save).performClick();
		waitForDialog("订单当前不能评价");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Unlike the successful rating, closing the refusal dialog does not close the screen.
		assertFalse(again.isFinishing());
	}

	private static CommentSiJiActivity rate(String num) {
		// The order type here is 3, and the server is read with the same type.
		Intent it = new Intent(context(), CommentSiJiActivity.class).putExtra("order_num", num)
				.putExtra("order_type", 3).putExtra("driver_phone", "13700000001");
		return Robolectric.buildActivity(CommentSiJiActivity.class, it).setup().get();
	}
}
