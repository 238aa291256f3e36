package quavaren.so.account.android.order;

import android.os.Bundle;

import quavaren.so.account.android.activitys.WebActivity;

/**
 * The pay page of extra "url". Closing it returns to the caller, which reloads the order whatever
 * the result code.
 */
public class PayActivity extends WebActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("title", "在线支付");
		super.onCreate(savedInstanceState);
	}
}
