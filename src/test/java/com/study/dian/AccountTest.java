/*
 * Drives the account screens under Robolectric: registration, resetting a forgotten password with
 * an SMS code, changing the password, and the local form checks that must stop a request before it
 * is sent. Fields are filled with setText and buttons are clicked directly. Replies from the base
 * class's test server arrive later, so the tests wait for conditions or toasts. They read the
 * server's recorded codes and users to type real codes and to show that nothing was stored.
 */
package com.study.dian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.study.dian.activity.ChangePassActivity;
import com.study.dian.activity.DianDianContext;
import com.study.dian.activity.GetBackPassActivity;
import com.study.dian.activity.LoginActivity;
import com.study.dian.activity.MainActivity;
import com.study.dian.activity.RegisterActivity;
import com.study.dian.activity.SchoolClassNotificationDetailActivity;
import com.study.dian.fragment.SchoolTouchFragment;
import com.study.dian.fragment.getpassfragments.GetBackPassFragment;
import com.study.dian.fragment.getpassfragments.GetVerificationFragment;
import com.study.dian.net.exception.BaseException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Register, get back a password, change the password (issue 3). */
public class AccountTest extends AppTestBase {

	/**
	 * root may be a decor view or a fragment's view, so the same helper fills activity and
	 * fragment forms.
	 */
	private static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * setup() runs the lifecycle through resume, so the views are ready; each call builds a new
	 * login screen.
	 */
	private static LoginActivity launcher() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** The registration screen as the login screen opens it. */
	private RegisterActivity openRegister(LoginActivity login, Intent[] started) throws Exception {
		// The started intent is returned through the array, so the caller can later hand the
		// registration result back to the login screen.
		login.findViewById(R.id.register).performClick();
		started[0] = waitForStarted(login);
		return open(started[0]);
	}

	/** Clicks and checks that only the local message shows: no answer from the server follows. */
	private static void clickShows(View button, String message) throws Exception {
		// The local check shows its toast at once. After a pause and draining the main looper, any
		// reply from the server would have replaced it, so the same text both times means no reply
		// came.
		button.performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Depth-first search for the first TextView whose text contains text, used for links without
	 * an id; returns null when none matches.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void registerWithTheSmsCodeFillsTheLoginFormAndTheNewUserLogsIn() throws Exception {
		LoginActivity login = launcher();
		Intent[] toRegister = new Intent[1];
		final RegisterActivity reg = openRegister(login, toRegister);
		View root = reg.getWindow().getDecorView();
		type(root, R.id.input_number, "13900000009");
		reg.findViewById(R.id.getcodebtn).performClick();
		// The button stays disabled while the code request runs.
		assertFalse(reg.findViewById(R.id.getcodebtn).isEnabled());
		// The code is read from the server once it records one for this number, then typed as a
		// user would.
		waitFor(() -> server.lastCode("13900000009") != null);
		type(root, R.id.verificationcode, server.lastCode("13900000009"));
		type(root, R.id.input_password, "abc123");
		type(root, R.id.repeat_password, "abc123");
		// Ticks the agreement box; without it registration stops with the agreement message, as
		// the next test shows.
		reg.findViewById(R.id.selecticon).performClick();
		reg.findViewById(R.id.register_btn).performClick();
		waitFor(() -> reg.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Robolectric does not pass results between activities by itself, so the registration
		// result is delivered to the login screen here.
		shadowOf(login).receiveResult(toRegister[0], shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		assertEquals("13900000009", text(login, R.id.input_number));
		assertEquals("abc123", text(login, R.id.input_password));
		login.findViewById(R.id.login_btn).performClick();
		waitForStarted(login);
		assertEquals("用户0009", DianDianContext.getInstance().getCurrentUser().getName());
	}

	@Test
	public void registerChecksShowTheirMessageAndSendNothing() throws Exception {
		RegisterActivity reg = openRegister(launcher(), new Intent[1]);
		View root = reg.getWindow().getDecorView();
		View send = reg.findViewById(R.id.register_btn);
		type(root, R.id.input_number, "12900000009");
		// The number is refused before any request: no code is recorded and the button stays
		// enabled.
		clickShows(reg.findViewById(R.id.getcodebtn), "请输入正确手机号码");
		assertTrue(reg.findViewById(R.id.getcodebtn).isEnabled());
		assertNull(server.lastCode("12900000009"));
		type(root, R.id.input_number, "13900000009");
		type(root, R.id.verificationcode, "123456");
		type(root, R.id.input_password, "abc123");
		type(root, R.id.repeat_password, "abc123");
		// Each click changes one field, so the messages show the order of the checks: agreement,
		// then a five-digit code, then a five-character password, then differing passwords.
		clickShows(send, "阅读注册协议后请，请勾选已读状态");
		reg.findViewById(R.id.selecticon).performClick();
		type(root, R.id.verificationcode, "12345");
		clickShows(send, "请正确输入验证码");
		type(root, R.id.verificationcode, "123456");
		type(root, R.id.input_password, "abc12");
		type(root, R.id.repeat_password, "abc12");
		clickShows(send, "请填入六位或以上密码");
		type(root, R.id.input_password, "abc123");
		type(root, R.id.repeat_password, "abc124");
		clickShows(send, "两次密码不一致");
		assertNull(server.user("13900000009"));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void theAgreementLinkOpensThePolicyPage() throws Exception {
		RegisterActivity reg = openRegister(launcher(), new Intent[1]);
		find(reg.getWindow().getDecorView(), "用户协议").performClick();
		SchoolClassNotificationDetailActivity detail = open(shadowOf(reg).getNextStartedActivity());
		assertEquals("用户协议", text(detail, R.id.title));
	}

	@Test
	public void getBackPassResetsThePasswordWithTheSmsCode() throws Exception {
		LoginActivity login = launcher();
		login.findViewById(R.id.forget_pass).performClick();
		final GetBackPassActivity back = open(waitForStarted(login));
		// The two steps are fragments tagged "ONE" and "two"; the second is filled only once it
		// has been added and has a view.
		View one = back.getSupportFragmentManager().findFragmentByTag("ONE").getView();
		type(one, R.id.input_number, "13800000004");
		one.findViewById(R.id.getver_btn).performClick();
		waitFor(() -> back.getSupportFragmentManager().findFragmentByTag("two") != null
				&& back.getSupportFragmentManager().findFragmentByTag("two").getView() != null);
		Fragment two = back.getSupportFragmentManager().findFragmentByTag("two");
		View form = two.getView();
		String code = server.lastCode("13800000004");
		type(form, R.id.input_number, "13800000004");
		// Picks a code that surely differs from the real one: 111111 if the real one is 000000,
		// else 000000.
		type(form, R.id.input_ver, code.equals("000000") ? "111111" : "000000");
		type(form, R.id.input_password, "newpass");
		type(form, R.id.repeat_password, "newpass");
		form.findViewById(R.id.changepass_btn).performClick();
		// A wrong code keeps the reset screen open.
		waitForToast("验证码错误或已失效");
		assertFalse(back.isFinishing());
		type(form, R.id.input_ver, code);
		form.findViewById(R.id.changepass_btn).performClick();
		waitFor(() -> back.isFinishing());
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());

		// A fresh login screen shows the old password is refused, then the new one logs in.
		LoginActivity old = launcher();
		type(old.getWindow().getDecorView(), R.id.input_number, "13800000004");
		type(old.getWindow().getDecorView(), R.id.input_password, "123456");
		old.findViewById(R.id.login_btn).performClick();
		waitForToast("密码错误");
		login("13800000004", "newpass");
	}

	/** A reply that comes after its screen was left finds no activity and is dropped. */
	@Test
	public void aReplyAfterItsScreenWasLeftIsDropped() {
		// The fragments are never attached and these callbacks receive nulls; the test passes if
		// none of them throws.
		BaseException e = new BaseException("网络请求失败");
		new GetVerificationFragment().onComplete(null, null);
		new GetVerificationFragment().onFailure(null, e);
		new GetBackPassFragment().onComplete(null, null);
		new GetBackPassFragment().onFailure(null, e);
		new SchoolTouchFragment().onComplete(null, new java.util.ArrayList<Object>());
		new SchoolTouchFragment().onFailure(null, e);
	}

	@Test
	public void changePassClosesEveryScreenAndOpensLoginWithoutAutoLogin() throws Exception {
		MainActivity main = login("13800000002", "123456");
		final ChangePassActivity change = open(tap(main, 3, R.id.change_pass));
		// The forgot-password link on this screen starts the reset screen.
		find(change.getWindow().getDecorView(), "忘记密码").performClick();
		assertEquals(GetBackPassActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		View root = change.getWindow().getDecorView();
		View send = change.findViewById(R.id.register_btn);
		// A five-character old password is refused locally, before any request.
		type(root, R.id.input_orderpass, "12345");
		type(root, R.id.input_password, "abcdef");
		type(root, R.id.repeat_password, "abcdef");
		clickShows(send, "请正确输入原密码");
		// A wrong six-character old password reaches the server, which refuses it, and the main
		// screen stays open.
		type(root, R.id.input_orderpass, "654321");
		send.performClick();
		waitForToast("原密码错误");
		assertFalse(main.isFinishing());
		type(root, R.id.input_orderpass, "123456");
		send.performClick();
		waitFor(() -> change.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Success closes the main screen as well as this one.
		assertTrue(main.isFinishing());
		// The saved password is cleared and the auto-login flag set to 0, so the next login screen
		// must not log in by itself.
		assertEquals("", DianDianContext.getInstance().getSharedPreferences().getString("password", "x"));
		assertEquals(0, change.getSharedPreferences("auto", 0).getInt("autoflag", 1));
		Intent next = shadowOf(change).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("isAuto", true));
		LoginActivity again = open(next);
		assertEquals("", text(again, R.id.input_password));
		// The new login screen starts no activity, so there is no automatic login.
		assertNull(shadowOf(again).getNextStartedActivity());
		login("13800000002", "abcdef");
	}
}
