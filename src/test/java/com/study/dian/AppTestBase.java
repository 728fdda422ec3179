package com.study.dian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.study.dian.activity.AreaListActivity;
import com.study.dian.activity.LoginActivity;
import com.study.dian.activity.MainActivity;
import com.study.dian.view.TabView;

import com.study.dian.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Starts the stub server on a free loopback port, points the app at it (diandian.server) and drives
 * the real screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(0);
		System.setProperty("diandian.server", server.url());
	}

	@After
	public void stopServer() {
		System.clearProperty("diandian.server");
		server.stop();
	}

	/** Runs the main looper until the condition holds (requests answer on worker threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Waits for the next screen the activity starts and returns its intent. */
	protected static Intent waitForStarted(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Logs in through the launcher and returns the home screen (the area is chosen first when none is saved). */
	protected static MainActivity login(String phone, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.input_number)).setText(phone);
		((EditText) login.findViewById(R.id.input_password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		Intent next = waitForStarted(login);
		if (next.getComponent().getClassName().equals(AreaListActivity.class.getName())) {
			AreaListActivity areas = open(next);
			final ListView list = (ListView) areas.findViewById(R.id.list);
			waitFor(() -> list.getAdapter() != null);
			shadowOf(list).performItemClick(0);
			shadowOf(login).receiveResult(next, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
			next = waitForStarted(login);
		}
		return open(next);
	}

	/** Taps a tab of the home screen, then a view of its page; returns the intent of the screen it opens. */
	protected static Intent tap(MainActivity main, int tab, int view) throws Exception {
		((TabView) main.findViewById(R.id.tab_view)).onClickAtIndex(tab);
		main.findViewById(view).performClick();
		return waitForStarted(main);
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
