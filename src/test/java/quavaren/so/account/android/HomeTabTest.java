/*
 * Checks the home tab of MainActivity: the ad pager filled from the server and turned by a timer,
 * the menu tiles that send a logged-out user to login and a logged-in one to the order screens,
 * and the shop button. The second test rebuilds the home tab's view by moving the tab pager away
 * and back, then checks that the ads were loaded once and not added twice.
 */
package quavaren.so.account.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import quavaren.so.account.android.Fragment.HomeFragment;
import quavaren.so.account.android.activitys.MainActivity;
import quavaren.so.account.android.activitys.WebActivity;
import quavaren.so.account.android.config.ConfigInfo;
import quavaren.so.account.android.order.OrderCreateActivity;
import quavaren.so.account.android.order.OrderCreateExActivity;
import quavaren.so.account.android.order.SiteMapActivity;
import quavaren.so.account.android.user.UserLoginExActivity;
import quavaren.so.com.android.R;

public class HomeTabTest extends AppHarness {
	@Test
	public void adsRotateTilesNeedLoginAndShopOpens() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof HomeFragment)
				home = f.getView();
		ViewPager pager = (ViewPager) home.findViewById(R.id.ad_pager);
		// the server's two ads, turning every 6 s, their images downloaded from the server
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		// With two ads, six seconds of main-looper time turn to item 1, and six more wrap back to
		// item 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(1, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(0, pager.getCurrentItem());
		// A page's background is set only once its image has been downloaded, so this is awaited
		// separately from the adapter.
		waitFor(() -> pager.getChildCount() > 0 && pager.getChildAt(0).getBackground() != null);

		// Drains the activities started while MainActivity was built, so next(a) below returns
		// only what the tile tap starts.
		while (shadowOf(a).getNextStartedActivity() != null)
			;
		GridView tiles = (GridView) home.findViewById(R.id.gv_menu);
		// Before login, tile 0 opens the login screen instead of an order screen.
		tiles.performItemClick(null, 0, 0);
		assertEquals(UserLoginExActivity.class.getName(), next(a).getComponent().getClassName());

		login();
		Class<?>[] screens = { OrderCreateActivity.class, OrderCreateExActivity.class, SiteMapActivity.class,
				OrderCreateExActivity.class };
		int[] types = { 1, 2, 10, 3 };
		// Tile i must open screens[i] with the type extra types[i]; tiles 1 and 3 share a screen
		// and differ only in type.
		for (int i = 0; i < 4; i++) {
			tiles.performItemClick(null, i, i);
			Intent it = next(a);
			assertEquals(screens[i].getName(), it.getComponent().getClassName());
			assertEquals(types[i], it.getIntExtra("type", 0));
		}

		home.findViewById(R.id.btn_shop).performClick();
		Intent shop = next(a);
		assertEquals(WebActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(ConfigInfo.http_shop_index_url, shop.getStringExtra("url"));
	}

	@Test
	public void adsLoadOnceWhenTheTabsViewIsBuiltAgain() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager tabs = (ViewPager) a.findViewById(R.id.vPager);
		waitFor(() -> ads(a).getAdapter() != null);
		tabs.setCurrentItem(3, false); // the home tab's view is dropped
		shadowOf(Looper.getMainLooper()).idle();
		tabs.setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = ads(a);
		waitFor(() -> pager.getAdapter() != null);
		// Still two pages after the rebuild; had the ads been fetched and appended again there
		// would be four.
		assertEquals(2, pager.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// The rotation timer still turns the new pager after the rebuild.
		assertEquals(1, pager.getCurrentItem());
	}

	private static ViewPager ads(MainActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof HomeFragment && f.getView() != null)
				return (ViewPager) f.getView().findViewById(R.id.ad_pager);
		return null;
	}

	private static Intent next(MainActivity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
