/*
 * Tests the place picker: SiteMapActivity lists nearby places once a location fix arrives, and
 * KeyWordActivty finds places by city and keyword. Either choice leads to the EidtSiteActivity
 * contact form. Results are passed between the screens by hand with receiveResult, the way the
 * platform would pass them, so each test follows the whole round trip back to the picker's own
 * result. It also checks that bad input is refused and that a closed picker takes no fix.
 */
package quavaren.so.account.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import quavaren.so.account.android.data.model.SetModel;
import quavaren.so.account.android.order.EidtSiteActivity;
import quavaren.so.account.android.order.KeyWordActivty;
import quavaren.so.account.android.order.SiteMapActivity;
import quavaren.so.com.android.R;

/** Job 9: picking a place on SiteMapActivity, by location fix or by keyword, and its contact form. */
public class PlaceTest extends AppHarness {
	/** Device at 39.9087,116.3975: nine places of the map stand-in lie within 20 km, the nearest on 东长安街. */
	private static SiteMapActivity located() {
		// The type extra is set to 1. The screen counts as located only once the list has rows and
		// the address shows the nearest place.
		SiteMapActivity map = Robolectric.buildActivity(SiteMapActivity.class,
				new Intent(context(), SiteMapActivity.class).putExtra("type", 1)).setup().get();
		ListView list = map.findViewById(R.id.com_listview);
		waitFor(() -> list.getAdapter().getCount() > 0 && "北京市东城区东长安街".equals(text(map, R.id.txt_addr)));
		// Idling the main looper once more runs the work queued behind the fix, so the list is
		// stable before the tests count it.
		shadowOf(Looper.getMainLooper()).idle();
		return map;
	}

	private static Intent next(Activity a, Class<?> expected) {
		// This takes the next activity started for a result and checks that it opens the expected
		// screen.
		Intent it = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(expected.getName(), it.getComponent().getClassName());
		return it;
	}

	private static EidtSiteActivity contactForm(Intent it, String name, String phone) {
		EidtSiteActivity e = Robolectric.buildActivity(EidtSiteActivity.class, it).setup().get();
		((EditText) e.findViewById(R.id.txt_username)).setText(name);
		((EditText) e.findViewById(R.id.txt_userphone)).setText(phone);
		((EditText) e.findViewById(R.id.txt_remark)).setText("东门");
		// Pressing OK either finishes the form with its result or, on bad input, leaves it open
		// and shows a dialog.
		e.findViewById(R.id.btn_ok).performClick();
		return e;
	}

	@Test
	public void locationFixListsNearbyPlacesOnceAndARowReturnsPlaceWithContact() {
		SiteMapActivity map = located();
		ListView list = map.findViewById(R.id.com_listview);
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("北京市东城区东长安街", ((SetModel) list.getAdapter().getItem(0)).mTitle);

		shadowOf(list).performItemClick(0);
		Intent edit = next(map, EidtSiteActivity.class);
		// The row gives its own latitude to the form, not the device's 39.9087.
		assertEquals("39.906", edit.getStringExtra("lat"));
		EidtSiteActivity e = contactForm(edit, "张三", "13912345678");
		ShadowActivity se = shadowOf(e);
		// The form returns result code 1, not RESULT_OK. The picker reacts only once this result
		// is handed back to it.
		assertEquals(1, se.getResultCode());
		shadowOf(map).receiveResult(edit, se.getResultCode(), se.getResultIntent());

		// Once the contact result arrives, the picker finishes, returning the place together with
		// the contact fields.
		assertTrue(map.isFinishing());
		Intent back = shadowOf(map).getResultIntent();
		assertEquals(1, shadowOf(map).getResultCode());
		assertEquals("北京市东城区东长安街", back.getStringExtra("addr"));
		assertEquals("116.3975", back.getStringExtra("lng"));
		assertEquals("张三", back.getStringExtra("username"));
		assertEquals("13912345678", back.getStringExtra("userphone"));
		assertEquals("东门", back.getStringExtra("remark"));
	}

	@Test
	public void keywordSearchFindsPlacesOfThatCityAndGoesOnToTheContactForm() {
		SiteMapActivity map = located();
		map.findViewById(R.id.btn_ok).performClick();
		Intent search = next(map, KeyWordActivty.class);
		KeyWordActivty k = Robolectric.buildActivity(KeyWordActivty.class, search).setup().get();
		((EditText) k.findViewById(R.id.btn_city)).setText("上海");
		((EditText) k.findViewById(R.id.btn_key)).setText("广场");
		k.findViewById(R.id.btn_confirm).performClick();
		ListView list = k.findViewById(R.id.com_listview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// Searching 广场 in 上海 is expected to find exactly one place.
		assertEquals(1, list.getAdapter().getCount());

		shadowOf(list).performItemClick(0);
		// Choosing a search row returns code 1 at once. The picker then goes on to the contact
		// form itself, carrying that place's address and latitude.
		assertEquals(1, shadowOf(k).getResultCode());
		shadowOf(map).receiveResult(search, 1, shadowOf(k).getResultIntent());
		Intent edit = next(map, EidtSiteActivity.class);
		assertEquals("上海市黄浦区人民大道", edit.getStringExtra("addr"));
		assertEquals("31.2304", edit.getStringExtra("lat"));
	}

	@Test
	public void searchAndContactFormRefuseEmptyOrBadInput() {
		KeyWordActivty k = Robolectric.setupActivity(KeyWordActivty.class);
		k.findViewById(R.id.btn_confirm).performClick();
		// The city is checked before the keyword, so with both fields empty only the city prompt
		// shows.
		assertEquals("请输入城市", ShadowToast.getTextOfLatestToast());
		((EditText) k.findViewById(R.id.btn_city)).setText("北京");
		k.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

		Intent it = new Intent(context(), EidtSiteActivity.class);
		assertFalse(contactForm(it, "", "13912345678").isFinishing());
		assertEquals("联系人不能为空", dialogMessage());
		// Both numbers are 11 characters or fewer and are refused: the first starts with 2 and the
		// second has only 10 digits.
		for (String phone : new String[] { "23912345678", "1391234567" }) {
			assertFalse(contactForm(it, "张三", phone).isFinishing());
			assertEquals("电话号码不正确!", dialogMessage());
		}
	}

	/** Job 9: a place screen closed before its location fix arrives stops locating and takes none. */
	@Test
	public void placeScreenClosedBeforeItsFixTakesNone() {
		// The screen is destroyed right after resume, before any location fix has been delivered.
		ActivityController<SiteMapActivity> c = Robolectric.buildActivity(SiteMapActivity.class).create().start().resume();
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// The latitude is left null when no fix was taken after the screen closed.
		assertNull(c.get().mlat);
	}
}
