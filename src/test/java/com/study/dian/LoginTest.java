/*
 * Robolectric tests of signing in, choosing an area, automatic login with a saved password, the ad
 * banner and locked accounts, for seed users in the fake server. login from the base class runs
 * the whole flow. Tests that need to stop partway build LoginActivity themselves, fill in number
 * and password, click login and follow the screens it starts. Results pass between screens through
 * receiveResult, and the DianDianContext singleton holds the current user, the area and the saved
 * preferences that the assertions read.
 */
package com.study.dian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.study.dian.activity.AreaListActivity;
import com.study.dian.activity.DianDianContext;
import com.study.dian.activity.GuangGaoDetailActivity;
import com.study.dian.activity.LoginActivity;
import com.study.dian.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	@Test
	public void loginChoosesTheFirstAreaThenOpensHome() throws Exception {
		MainActivity main = login("13800000001", "123456");
		// After login the context holds 张三, the first area 沈阳 is shown, the password is kept in
		// shared preferences and "autoflag" in the "auto" preferences is 1.
		assertEquals("张三", DianDianContext.getInstance().getCurrentUser().getName());
		assertEquals("沈阳", ((TextView) main.findViewById(R.id.locationName)).getText().toString());
		assertEquals("123456", DianDianContext.getInstance().getSharedPreferences().getString("password", ""));
		assertEquals(1, main.getSharedPreferences("auto", 0).getInt("autoflag", 0));
	}

	@Test
	public void backBeforeTheCitiesArriveChoosesNoArea() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.input_number)).setText("13800000001");
		((EditText) login.findViewById(R.id.input_password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		// Login opens the area list before home. Pressing back before the cities load leaves the
		// current area null.
		AreaListActivity areas = open(waitForStarted(login));
		areas.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(DianDianContext.getInstance().getCurrentArea());
	}

	@Test
	public void wrongPasswordShowsTheServerMessageAndStays() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.input_number)).setText("13800000001");
		((EditText) login.findViewById(R.id.input_password)).setText("wrong1");
		login.findViewById(R.id.login_btn).performClick();
		waitForToast("密码错误");
		// A server error starts no screen and leaves the login screen open, showing the server's
		// message.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void savedPasswordLogsInByItselfUnlessIsAutoIsFalse() throws Exception {
		login("13800000001", "123456");
		// isAuto=false turns off automatic login. The sleep and the main-looper idle give any
		// delayed start time to run before the test asserts that nothing started.
		LoginActivity manual = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("isAuto", false)).setup().get();
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(manual).getNextStartedActivity());
		// Without the extra, the password saved by the earlier login starts MainActivity with no
		// click.
		LoginActivity auto = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), waitForStarted(auto).getComponent().getClassName());
	}

	@Test
	public void choosingAnotherAreaShowsItsNameAndItsAds() throws Exception {
		MainActivity main = login("13800000001", "123456");
		final ViewPager pager = (ViewPager) main.findViewById(R.id.vp);
		// The first area has two ads. Choosing list position 1 switches to 北京, which has one.
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		main.findViewById(R.id.locationName).performClick();
		Intent toAreas = waitForStarted(main);
		com.study.dian.activity.AreaListActivity areas = open(toAreas);
		final android.widget.ListView list = (android.widget.ListView) areas.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(1);
		shadowOf(main).receiveResult(toAreas, android.app.Activity.RESULT_OK, shadowOf(areas).getResultIntent());
		assertEquals("北京", ((TextView) main.findViewById(R.id.locationName)).getText().toString());
		assertEquals("北京", DianDianContext.getInstance().getCurrentArea().getName());
		waitFor(() -> pager.getAdapter().getCount() == 1);
		assertEquals("北京科技馆免费开放日", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void tappingAnAdOpensItsLink() throws Exception {
		MainActivity main = login("13800000001", "123456");
		final ViewPager pager = (ViewPager) main.findViewById(R.id.vp);
		waitFor(() -> pager.getAdapter() != null);
		// Clicking item_vp on the first banner page opens the ad's link, built from the fake
		// server's URL.
		pager.getChildAt(0).findViewById(R.id.item_vp).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(GuangGaoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(server.url() + "/ads/1.html", detail.getStringExtra("link"));
	}

	@Test
	public void aLockedUserGetsTheLockedMessageOnAnyGridTap() throws Exception {
		// User "13800000003" is locked: each grid tap shows the locked toast and starts nothing,
		// so a second tap brings the toast count to at least 2.
		MainActivity main = login("13800000003", "123456");
		main.findViewById(R.id.whereChild).performClick();
		assertEquals("您的账号处于锁定状态，请与管理员联系", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.homeworkNotification).performClick();
		assertTrue(ShadowToast.shownToastCount() >= 2);
	}
}
