/*
 * Writes the help URL and title into its own intent before WebActivity.onCreate reads them, so the
 * two lines must stay in this order.
 */
package quavaren.so.account.android.activitys;

import android.os.Bundle;

import quavaren.so.account.android.config.ConfigInfo;

/**
 * 客户中心: the help page in a WebActivity.
 */
public class HelpActivity extends WebActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", ConfigInfo.http_help_url).putExtra("title", "客户中心");
		super.onCreate(savedInstanceState);
	}
}
