package quavaren.so.account.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.config.model.ResultModel;

/** Starts the backend replacement for each test and points the app's HTTP at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	public static final String PHONE = "13800000000";
	public static final String PASSWORD = "123456";
	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs the demo user in through the app's own call and stores the login as the login screen does. */
	protected static void login() {
		ResultModel rlt = DataHelper.Login(context(), PHONE, PASSWORD);
		ShareInfoManager.setIsLogin(context(), true);
		ShareInfoManager.setToken(context(), rlt.Token);
		ShareInfoManager.setUserPhone(context(), PHONE);
	}

	/** Runs the main looper (and advances its clock a little) until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting");
	}

	/** The message of the newest dialog, or null. */
	protected static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Waits for a dialog with this message. */
	protected static void waitForDialog(String message) {
		waitFor(() -> message.equals(dialogMessage()));
	}

	protected static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A pull released past the header: the list goes refreshing and its listener is called. */
	@SuppressWarnings("unchecked")
	protected static void pull(PullToRefreshListView pull) throws Exception {
		pull.setRefreshing(false);
		((PullToRefreshBase.OnRefreshListener<ListView>) field(pull, "mOnRefreshListener")).onRefresh(pull);
	}

	/** The list scrolled to its last row: its end listener is called. */
	protected static void reachEnd(PullToRefreshListView pull) throws Exception {
		((PullToRefreshBase.OnLastItemVisibleListener) field(pull, "mOnLastItemVisibleListener")).onLastItemVisible();
	}

	protected static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look further up
			}
		}
		throw new NoSuchFieldException(name);
	}
}
