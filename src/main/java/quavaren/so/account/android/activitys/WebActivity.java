/*
 * Shows one web page under a title bar. onCreate reads the "url" and "title" extras from the
 * starting intent, hides the confirm button and makes cancel close the screen. It then skins the
 * title bar and loads the page with JavaScript enabled.
 */
package quavaren.so.account.android.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.skin.SkinManager;
import quavaren.so.com.android.R;

/**
 * Shows the page of extra "url" under the title of extra "title".
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
	FrameLayout title_layout;
	WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_web_activity);
		((Button) findViewById(R.id.btn_ok)).setVisibility(View.GONE);
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		title_layout = (FrameLayout) findViewById(R.id.title_layout);
		// changeSkin reads title_layout, so it must come after the lookup above.
		changeSkin();
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// Links open in this WebView instead of the browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		// Only the cancel button is given this listener, since btn_ok is hidden.
		if (v.getId() == R.id.btn_cancel) {
			finish();
		}
	}

	@Override
	public void changeSkin() {
		// Reads the skin type stored for the app on each call, so a later call picks up a changed
		// skin.
		int type = ShareInfoManager.getSkType(this);
		SkinManager.setTitleBg(title_layout, type);
	}
}
