/*
 * Robolectric tests that drive the seed watch "10001" through its fence list, edit screen and map
 * picker against the fake server from the base class. openFences reorders that watch's stored
 * geofences, opens the list through the WatchTest helpers and waits for the load. Screens pass
 * data through intents started for a result: startedForResult captures each one and finishInto
 * delivers the finished screen's result back. saveAndReload needs an edit screen opened from its
 * own toEdit intent while mList is still open. Changes are checked both in the list rows and in
 * the server's stored array.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.study.dian.activity.PalingEditActivity;
import com.study.dian.activity.PalingListActivity;
import com.study.dian.activity.PalingMapActivity;
import com.studycirclelistviewlibrary.listview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class FenceTest extends AppTestBase {

	/**
	 * Set by openFences, which every test calls first; row, saveAndReload and the assertions all
	 * read it.
	 */
	private PalingListActivity mList;
	/**
	 * The adapter has one more row than there are fences: after a delete it holds 2 rows while the
	 * server keeps 1 fence, so fences sit from position 1 on.
	 */
	private ListView mRows;

	/** The fence list of the seed watch, reached from the home grid (cell 2). */
	private void openFences() throws Exception {
		// the watch server hands the fences unsorted: 2 before 1
		JsonArray fences = server.device("10001").getAsJsonArray("geofences");
		// Moving the first element to the end reverses a two-element array, so the list gets the
		// fences out of order and the test on row order has something to check.
		fences.add(fences.remove(0));
		mList = open(WatchTest.tapCell(WatchTest.openWatch(), 2));
		mRows = ((PullToRefreshListView) mList.findViewById(R.id.refreshListview)).getRefreshableView();
		// The list loads asynchronously; 3 rows means the two seeded fences plus the leading row.
		waitFor(() -> mRows.getCount() == 3);
	}

	private String row(int position, int id) {
		// Passing a null convertView makes the adapter build a fresh row, so the text comes from
		// the adapter's data and not from rows already laid out.
		View v = mRows.getAdapter().getView(position, null, mRows);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The screen a started for a result (a plain start would get no result back). */
	private static Intent startedForResult(Activity a) {
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		// Activity.startActivity records request code -1, so a value of 0 or more proves the
		// screen was started for a result and will get its answer back.
		assertTrue(started.requestCode >= 0);
		return started.intent;
	}

	/** Hands a screen's result back to the one that started it for a result. */
	private static void finishInto(Activity from, Intent request, Activity to) {
		// The source must have set RESULT_OK; receiveResult then hands its result intent to the
		// target's onActivityResult, matched through the original request intent.
		assertEquals(Activity.RESULT_OK, shadowOf(from).getResultCode());
		shadowOf(to).receiveResult(request, Activity.RESULT_OK, shadowOf(from).getResultIntent());
	}

	/** Saves the fence and waits for the list to reload with the name at that row. */
	private void saveAndReload(PalingEditActivity edit, Intent toEdit, String toast, int position, String name)
			throws Exception {
		// right_btn is the save button here, and the toast text tells an add from an edit.
		edit.findViewById(R.id.right_btn).performClick();
		waitForToast(toast);
		finishInto(edit, toEdit, mList);
		// The count is checked first so that row(position, ...) never indexes past an adapter that
		// is still reloading.
		waitFor(() -> mRows.getCount() > position && row(position, R.id.item_text).equals(name));
	}

	@Test
	public void theListIsSortedAndLabelsLatitudeAndLongitude() throws Exception {
		openFences();
		// "学校" is at row 1 although the server now sends it second, which shows the list sorts the
		// fences.
		assertEquals("学校", row(1, R.id.item_text));
		assertEquals("纬度:41.806000   经度:123.431000  半径:500", row(1, R.id.item_detail));
		assertEquals("家", row(2, R.id.item_text));
	}

	@Test
	public void addAFenceOnTheMapAroundTheWatchWithinTheRadiusBounds() throws Exception {
		openFences();
		mList.findViewById(R.id.right_btn).performClick();
		Intent toEdit = startedForResult(mList);
		PalingEditActivity edit = open(toEdit);
		((EditText) edit.findViewById(R.id.palingnametext)).setText("公园");
		// Tapping the latitude field opens the map picker for a result.
		edit.findViewById(R.id.palinglat).performClick();
		Intent toMap = startedForResult(edit);
		final PalingMapActivity map = open(toMap);
		// The null argument takes the place of the View a click handler would get; one step up and
		// one step down leave the radius at "100".
		map.increaseDistance(null);
		waitForToast("获取手表位置成功");
		assertEquals(41.806, WatchTest.map(map).getMapStatus().target.latitude, 1e-9);
		map.reduceDistance(null);
		assertEquals("100", WatchTest.text(map, R.id.distancetext));
		// Fifty steps would go far past 5000, but the radius stops at 5000, its upper bound.
		for (int i = 0; i < 50; i++) {
			map.increaseDistance(null);
		}
		assertEquals("5000", WatchTest.text(map, R.id.distancetext));
		// The map centre sets the new point; right_btn returns that centre and the radius to the
		// edit screen.
		WatchTest.map(map).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(41.81, 123.44)));
		map.findViewById(R.id.right_btn).performClick();
		finishInto(map, toMap, edit);
		assertEquals("41.81", WatchTest.text(edit, R.id.palinglat));
		assertEquals("5000", WatchTest.text(edit, R.id.palingradius));
		// The new fence appears at row 3, after the leading row and the two seeded fences.
		saveAndReload(edit, toEdit, "添加栅栏成功", 3, "公园");
		assertEquals("纬度:41.81   经度:123.44  半径:5000", row(3, R.id.item_detail));
	}

	@Test
	public void editAFenceThenDeleteOneWithALongPress() throws Exception {
		openFences();
		// Row 2 is "家"; tapping it opens the fence in the edit screen for a result.
		shadowOf(mRows).performItemClick(2);
		Intent toEdit = startedForResult(mList);
		PalingEditActivity edit = open(toEdit);
		assertEquals("家", ((EditText) edit.findViewById(R.id.palingnametext)).getText().toString());
		assertEquals("300", WatchTest.text(edit, R.id.palingradius));
		edit.findViewById(R.id.palingradius).performClick();
		// The map opens with the fence's stored radius of 300 and its centre latitude of 41.799.
		// It is only inspected here, and the edit is saved without its result.
		PalingMapActivity map = open(shadowOf(edit).getNextStartedActivity());
		assertEquals("300", WatchTest.text(map, R.id.distancetext));
		assertEquals(41.799, WatchTest.map(map).getMapStatus().target.latitude, 1e-9);
		((EditText) edit.findViewById(R.id.palingnametext)).setText("姥姥家");
		saveAndReload(edit, toEdit, "修改栅栏成功", 2, "姥姥家");

		// A long press on row 1 ("学校") asks for confirmation, and the positive button deletes that
		// fence.
		mRows.getOnItemLongClickListener().onItemLongClick(mRows, null, 1, 0);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the dialog click posted before the test waits for
		// the toast.
		shadowOf(Looper.getMainLooper()).idle();
		waitForToast("删除成功");
		waitFor(() -> mRows.getCount() == 2);
		assertEquals("姥姥家", row(1, R.id.item_text));
		assertEquals(1, server.device("10001").getAsJsonArray("geofences").size());
	}

}
