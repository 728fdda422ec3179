/*
 * Logs in through the real launcher against the stub server, with the phone and password taken
 * from system properties. It then prints the screen reached, the current user and area, and every
 * visible non-empty text in that screen's view tree.
 */
package com.study.dian;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.study.dian.activity.DianDianContext;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the stub server and the launcher under Robolectric, logging in with -Dphone and -Dpassword;
 * prints the screen it reaches. Run: mvn test -Dtest=AppStart -Dphone=13800000001 -Dpassword=123456
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity screen;
		try {
			// A missing property becomes an empty string. A failed login starts no next screen, so
			// login's wait times out with an AssertionError.
			screen = login(System.getProperty("phone", ""), System.getProperty("password", ""));
		} catch (AssertionError e) {
			// The latest toast is the login screen's reason for staying.
			System.out.println("Stayed on LoginActivity: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		// The sleep gives late worker-thread answers time to reach the main looper, and the
		// always-true wait then idles it once to run them.
		Thread.sleep(500);
		waitFor(() -> true);
		System.out.println("Reached " + screen.getClass().getSimpleName() + " as "
				+ DianDianContext.getInstance().getCurrentUser().getName() + ", area "
				+ DianDianContext.getInstance().getCurrentArea().getName());
		print(screen.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// A hidden or gone view ends the walk for its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			// Children print two spaces deeper than their parent, so the output shows the nesting.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
