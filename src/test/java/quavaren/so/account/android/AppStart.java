/*
 * Runs the app's launch path under Robolectric and prints what the user would see, without
 * asserting anything. start resolves the launcher activity through the package manager and shows
 * it. When that activity finishes itself after starting another, the next one is shown too. show
 * builds each activity through its full setup and hands the window's root view to print, which
 * walks the view tree depth first and writes each visible text view's class, id name, text and
 * hint.
 */
package quavaren.so.account.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (README; not a test of surefire's default run): starts the backend replacement,
 * starts the launcher activity the manifest names and prints what its screen shows.
 */
public class AppStart extends AppHarness {
	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context().getPackageName());
		// The first activity that answers the launcher intent is used; its class name is then set
		// on the intent so show can load that class by name.
		ActivityInfo info = context().getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo;
		intent.setClassName(info.packageName, info.name);
		System.out.println("backend replacement on 127.0.0.1:" + server.port());
		Activity a = show(intent);
		Intent next = shadowOf(a).getNextStartedActivity();
		if (a.isFinishing() && next != null) // a stored login goes on to the main screen
			show(next);
	}

	private static Activity show(Intent intent) throws Exception {
		Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		waitFor(() -> true);
		System.out.println("== " + intent.getComponent().getClassName() + " \"" + a.getTitle() + "\"");
		print(a.getWindow().getDecorView());
		return a;
	}

	private static void print(View v) {
		// An invisible or gone view is skipped together with all of its children, so hidden parts
		// of a screen print nothing.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// A view without an id prints no name, only its class.
			String id = v.getId() == View.NO_ID ? "" : " " + v.getResources().getResourceEntryName(v.getId());
			System.out.println("  " + v.getClass().getSimpleName() + id + ": \"" + t.getText() + "\""
					+ (t.getHint() == null ? "" : " (hint \"" + t.getHint() + "\")"));
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
