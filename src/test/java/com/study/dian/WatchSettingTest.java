/*
 * Drives the watch settings screen, opened from cell 5 of the watch grid, through its dialogs, and
 * checks two things after each confirm: the toast the reply gives and what the test server stored
 * for device 10001. Every test calls openSettings first, because the helpers read the mSettings
 * field it sets. dialog taps a row and takes the latest alert dialog. confirm presses that
 * dialog's positive button, drains the main looper and waits for the toast. Further tests cover
 * the six-character password rules, the detail and rename screens, and unbinding, whose result is
 * handed back to the watch screen.
 */
package com.study.dian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.study.dian.activity.DeviceDetailActivity;
import com.study.dian.activity.DeviceListActivity;
import com.study.dian.activity.FindChildSettingActivity;
import com.study.dian.activity.UpdateWatchName;
import com.study.dian.activity.WatchActivity;
import com.studycirclelistviewlibrary.listview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WatchSettingTest extends AppTestBase {

	/**
	 * Kept so that unbinding can hand the settings screen's result back to the watch screen that
	 * started it.
	 */
	private WatchActivity mWatch;
	/**
	 * The intent that opened the settings; receiveResult needs it to match the result to its
	 * request.
	 */
	private Intent mToSettings;
	private FindChildSettingActivity mSettings;

	/** The settings of the seed watch (grid cell 5), once the stored settings have come. */
	private void openSettings() throws Exception {
		mWatch = WatchTest.openWatch();
		mToSettings = WatchTest.tapCell(mWatch, 5);
		mSettings = open(mToSettings);
		// Waits until the latest dialog, shown while the stored settings load, is no longer
		// showing, so each row's dialog opens with those values filled in.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps a setting row and returns the dialog it shows. */
	private AlertDialog dialog(int id) {
		mSettings.findViewById(id).performClick();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static EditText edit(AlertDialog d, int id) {
		return (EditText) d.findViewById(id);
	}

	/** Confirms the dialog and waits for the toast the reply gives. */
	private static void confirm(AlertDialog d, String toast) throws Exception {
		// Old toasts are cleared first because most confirms expect the same success text; without
		// this, waitForToast could match the previous step's toast.
		ShadowToast.reset();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitForToast(toast);
	}

	private static RadioButton radio(AlertDialog d, int id) {
		return (RadioButton) d.findViewById(id);
	}

	private JsonObject settings() {
		return server.device("10001").getAsJsonObject("settings");
	}

	@Test
	public void theStoredSettingsFillEachDialogAndCommandsChangeThem() throws Exception {
		openSettings();
		AlertDialog d = dialog(R.id.mainControlNumArrow);
		assertEquals("13800000001", edit(d, R.id.maintel_edit).getText().toString());
		edit(d, R.id.maintel_edit).setText("13911112222");
		confirm(d, "操作成功");
		assertEquals("13911112222", settings().get("centerPhone").getAsString());

		d = dialog(R.id.setSosPhoneArrow);
		assertEquals("13800000002", edit(d, R.id.sostel_edit2).getText().toString());
		edit(d, R.id.sostel_edit2).setText("13700000000");
		confirm(d, "操作成功");
		assertEquals("13700000000", settings().get("sos2").getAsString());

		d = dialog(R.id.whileNameListArrow);
		assertEquals("13800000002", edit(d, R.id.white_edit2).getText().toString());
		edit(d, R.id.white_edit3).setText("13600000000");
		confirm(d, "操作成功");
		// The stored white list puts a comma after every entry: the two seeded numbers plus the
		// new third give "13800000001,13800000002,13600000000,".
		assertEquals("13800000001,13800000002,13600000000,", settings().get("bmd").getAsString());

		d = dialog(R.id.gpsDataUplaodArrow);
		assertTrue(radio(d, R.id.biaozhun_btn).isChecked());
		radio(d, R.id.shendian_btn).setChecked(true);
		confirm(d, "操作成功");
		// Switching the upload mode from the checked default radio to the other one stores an
		// uploadTime of "3600".
		assertEquals("3600", settings().get("uploadTime").getAsString());

		d = dialog(R.id.releasewarnlayout);
		assertTrue(radio(d, R.id.open_btn).isChecked());
		radio(d, R.id.colose_btn).setChecked(true);
		confirm(d, "操作成功");
		assertEquals("0", settings().get("remove").getAsString());

		// Confirming the close-watch dialog sets the device state to "3"; after that, a command
		// such as the main number change is refused with a toast instead.
		confirm(dialog(R.id.colosewatchlayout), "操作成功");
		assertEquals("3", server.device("10001").get("state").getAsString());
		confirm(dialog(R.id.mainControlNumArrow), "当前设备状态下不能发送指令");
	}

	private void changePass(String old, String pass, String again, String toast) throws Exception {
		AlertDialog d = dialog(R.id.changepasslayout);
		edit(d, R.id.oldpass_edit).setText(old);
		edit(d, R.id.newpass_edit).setText(pass);
		edit(d, R.id.newpass_edit2).setText(again);
		confirm(d, toast);
	}

	@Test
	public void theWatchPasswordChangesWithSixCharacters() throws Exception {
		openSettings();
		// Each of the first four calls breaks one rule: a five-character old password, a
		// five-character new one, a mismatched repeat, and a wrong old password that the server
		// refuses. The stored "123456" stays until the fifth call.
		changePass("12345", "111111", "111111", "请输入6位原密码");
		changePass("123456", "11111", "11111", "请输入6位新密码");
		changePass("123456", "111111", "111112", "两次密码不一致");
		changePass("000000", "111111", "111111", "密码修改失败,请确认原密码是否正确");
		assertEquals("123456", server.device("10001").get("password").getAsString());
		changePass("123456", "111111", "111111", "操作成功");
		assertEquals("111111", server.device("10001").get("password").getAsString());
	}

	@Test
	public void deviceDetailsAndRename() throws Exception {
		openSettings();
		mSettings.findViewById(R.id.deviceInfoArrow).performClick();
		// The details text fills in after a server reply, so the test waits for it to be non-empty
		// before checking the name, alias and serial lines.
		final DeviceDetailActivity detail = open(shadowOf(mSettings).getNextStartedActivity());
		waitFor(() -> WatchTest.text(detail, R.id.detailtext).length() > 0);
		assertTrue(WatchTest.text(detail, R.id.detailtext).startsWith(
				"设备名称 ：GT02儿童手表\n设备别称：小明的手表\n设备编号：SN20150001\n"));

		mSettings.findViewById(R.id.updatename).performClick();
		UpdateWatchName rename = open(shadowOf(mSettings).getNextStartedActivity());
		assertEquals("小明的手表", ((EditText) rename.findViewById(R.id.input_name)).getText().toString());
		// update takes the clicked View, but null is passed here; with the phone field empty it
		// toasts at once, so no wait is needed.
		rename.update(null);
		assertEquals("请输入手表号码", ShadowToast.getTextOfLatestToast());
		((EditText) rename.findViewById(R.id.input_name)).setText("小明");
		((EditText) rename.findViewById(R.id.input_tel)).setText("13900019999");
		rename.update(null);
		waitForToast("操作成功");
		// A successful rename finishes the rename screen and writes the new name into the first
		// row of the watches table.
		assertTrue(rename.isFinishing());
		assertEquals("小明", server.table("watches").get(0).get("name").getAsString());
	}

	@Test
	public void unbindingTakesTheWatchOffTheList() throws Exception {
		openSettings();
		mSettings.findViewById(R.id.relievewatch).performClick();
		waitForToast("操作成功");
		// RESULT_OK is then delivered by hand to the watch screen, which reloads and finds no
		// watch bound.
		assertEquals(Activity.RESULT_OK, shadowOf(mSettings).getResultCode());
		ShadowToast.reset();
		shadowOf(mWatch).receiveResult(mToSettings, Activity.RESULT_OK, shadowOf(mSettings).getResultIntent());
		waitForToast("您还没有绑定手表");
		DeviceListActivity list = open(WatchTest.tapCell(mWatch, 4));
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.refreshListview)).getRefreshableView();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, rows.getCount());
	}
}
