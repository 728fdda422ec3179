/*
 * Tests the circle screen reached from the home screen's third tab: loading and paging its posts,
 * copying and deleting them, and publishing text with pictures. The static helpers read posts from
 * the pull-to-refresh list's adapter, scroll rows into view and send finger drags that pull the
 * list down or up. Each helper idles the main looper so the views reflect the latest data before a
 * check. addPost seeds the stub server's timeline table before a screen loads it, and Bimp is
 * cleared after every test.
 */
package com.study.dian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.study.dian.activity.DianDianQuanActivity;
import com.study.dian.activity.ImagePagerActivity;
import com.study.dian.activity.MainActivity;
import com.study.dian.activity.SelectPicActivity;
import com.study.dian.model.DianDianQuanObj;
import com.study.dian.send.Bimp;
import com.study.dian.send.PublishedActivity;
import com.study.dian.stub.StubServer;
import com.study.dian.view.TabView;
import com.studycirclelistviewlibrary.listview.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CircleTest extends AppTestBase {

	@After
	public void forgetPictures() {
		// Bimp's fields are static and outlive a test's activities, and one test changes
		// Bimp.maxcount.
		Bimp.clear();
	}

	/** Logs in as 张三 and opens the find_news tab: his own circle. */
	private DianDianQuanActivity openCircle() throws Exception {
		MainActivity main = login("13800000001", "123456");
		((TabView) main.findViewById(R.id.tab_view)).onClickAtIndex(2);
		Intent intent = waitForStarted(main);
		assertEquals(DianDianQuanActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(main.findViewById(R.id.fragment_container).isShown());
		DianDianQuanActivity circle = open(intent);
		// Posts arrive only after the timeline request answers.
		waitFor(() -> posts(circle).size() > 0);
		return circle;
	}

	static ListView list(Activity circle) {
		// getRefreshableView gives the inner ListView, and idling afterwards runs pending layout
		// and adapter updates before the caller reads it.
		ListView list = ((PullToRefreshListView) circle.findViewById(R.id.refreshListview)).getRefreshableView();
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/** The posts the list shows under its header row, in order. */
	static List<DianDianQuanObj> posts(Activity circle) {
		ListView list = list(circle);
		List<DianDianQuanObj> l = new ArrayList<DianDianQuanObj>();
		// The adapter test sits in the loop condition because the list has no adapter until data
		// arrives. Null items, such as the header row at item 1, are skipped.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o != null) {
				l.add((DianDianQuanObj) o);
			}
		}
		return l;
	}

	/** The row view of the post with this content (scrolled into view). */
	static View row(Activity circle, String content) {
		ListView list = list(circle);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o != null && content.equals(((DianDianQuanObj) o).getContent())) {
				// setSelection scrolls, and the second list() call idles so the row gets laid out.
				list.setSelection(i);
				list = list(circle);
				// Children are counted from the first visible row: a post at item 7, with item 5
				// first visible, is child 2.
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no post " + content);
	}

	static void toEnd(Activity circle) {
		ListView list = list(circle);
		// The last item must be on screen for an upward drag to ask for the next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		list(circle);
	}

	/** A finger drag over the circle's list from y0 to y1. */
	static void drag(Activity circle, float y0, float y1) {
		View v = circle.findViewById(R.id.refreshListview);
		long t = SystemClock.uptimeMillis();
		// From 400 to 50 this gives y 400, 225, 50 and 50: a press, two moves and a lift, 50 ms
		// apart at x 100. An upward drag at the end loads more, and a downward one at the top
		// refreshes.
		float[] ys = { y0, (y0 + y1) / 2, y1, y1 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
			v.dispatchTouchEvent(e);
			// Returns the event to MotionEvent's pool once it has been dispatched.
			e.recycle();
		}
	}

	static void addPost(StubServer s, String id, String content) {
		addPost(s, id, "1", content);
	}

	static void addPost(StubServer s, String id, String user, String content) {
		JsonObject p = new JsonObject();
		p.addProperty("id", id);
		p.addProperty("user_id", user);
		p.addProperty("content", content);
		p.add("images", new JsonArray());
		// The timestamp grows with the id, so id 16 (1717300016) is newer than id 6 and shows
		// first.
		p.addProperty("created_at", String.valueOf(1717300000 + Integer.parseInt(id)));
		// Writes under the server's monitor, the lock the tests' reads also take.
		synchronized (s) {
			s.table("timeline").add(p);
		}
	}

	@Test
	public void theTabShowsMyAndFriendsPostsUnderMyHeaderAndPullsPageBothWays() throws Exception {
		for (int i = 6; i <= 16; i++) {
			addPost(server, String.valueOf(i), "动态" + i);
		}
		final DianDianQuanActivity circle = openCircle();
		ListView list = list(circle);
		// Item 1 is the header row with the user's own name, not a post.
		assertNull(list.getAdapter().getItem(1));
		assertEquals("张三", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
		assertEquals(View.VISIBLE, circle.findViewById(R.id.right_btn).getVisibility());
		// The first page holds 10 posts, newest first.
		assertEquals(10, posts(circle).size());
		assertEquals("动态16", posts(circle).get(0).getContent());

		toEnd(circle);
		drag(circle, 400, 50);
		// The second page brings the remaining 5, since the 11 added posts and the 4 others make
		// 15.
		waitFor(() -> posts(circle).size() == 15);
		assertEquals("今天带孩子去了植物园，天气真好！", posts(circle).get(14).getContent());
		assertEquals("李四", posts(circle).get(11).getUsername());

		toEnd(circle);
		drag(circle, 400, 50);
		// A third pull finds nothing and only shows the toast.
		waitForToast("没有更多数据了");
		assertEquals(15, posts(circle).size());

		addPost(server, "17", "刚发的");
		list(circle).setSelection(0);
		list(circle);
		drag(circle, 50, 400);
		// Pulling down at the top reloads a first page of 10, now led by post 17.
		waitFor(() -> posts(circle).size() == 10 && "刚发的".equals(posts(circle).get(0).getContent()));
	}

	@Test
	public void aLongPressCopiesAPostAndMyOwnPostCanBeDeleted() throws Exception {
		final DianDianQuanActivity circle = openCircle();
		assertEquals(4, posts(circle).size());
		row(circle, "推荐一本好书：《窗边的小豆豆》").performLongClick();
		AlertDialog copy = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button of the long-press dialog is the copy action.
		copy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager cm = (ClipboardManager) circle.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("推荐一本好书：《窗边的小豆豆》", cm.getText().toString());
		assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());

		// Another user's post keeps its delete button invisible; only the user's own posts show
		// it.
		assertEquals(View.INVISIBLE, row(circle, "班级运动会拿了第一名！").findViewById(R.id.del_item).getVisibility());
		View delete = row(circle, "推荐一本好书：《窗边的小豆豆》").findViewById(R.id.del_item);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> posts(circle).size() == 3);
		for (DianDianQuanObj p : posts(circle)) {
			assertFalse(p.getContent().contains("小豆豆"));
		}
		synchronized (server) {
			for (JsonObject p : server.table("timeline")) {
				// The deleted post had id 3 on the server.
				assertFalse("3".equals(p.get("id").getAsString()));
			}
		}
	}

	@Test
	public void deletingTheLastPostWarnsThenPullingUpAsksFromTheStart() throws Exception {
		// This is user 4's only post, so his circle holds exactly one.
		addPost(server, "6", "4", "唯一的一条");
		MainActivity main = login("13800000004", "123456");
		((TabView) main.findViewById(R.id.tab_view)).onClickAtIndex(2);
		final DianDianQuanActivity circle = open(waitForStarted(main));
		waitFor(() -> posts(circle).size() == 1);
		row(circle, "唯一的一条").findViewById(R.id.del_item).performClick();
		// The confirmation for the last post carries an icon.
		ImageView icon = (ImageView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.icon);
		assertNotNull(icon.getDrawable());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> posts(circle).isEmpty());
		toEnd(circle);
		drag(circle, 400, 50);
		// Pulling up on the now empty list still ends in the no-more toast.
		waitForToast("没有更多数据了");
	}

	/** Picks one of the device's pictures through SelectPicActivity and the system picker. */
	private void pickPicture(PublishedActivity published, int color) throws Exception {
		GridView grid = (GridView) published.findViewById(R.id.gridview);
		// The last grid cell is the add cell.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, add, add);
		// Both screens are started for a result, so their intents come from the result queue.
		Intent toSelect = shadowOf(published).getNextStartedActivityForResult().intent;
		assertEquals(SelectPicActivity.class.getName(), toSelect.getComponent().getClassName());
		SelectPicActivity select = open(toSelect);
		Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The colour ends the URI, so each call gets its own picture.
		Uri uri = Uri.parse("content://media/external/images/media/" + color);
		shadowOf(select.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue(select.isFinishing());
		// The result code and intent go back to the publish screen as the answer to the add cell.
		shadowOf(published).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	@Test
	public void publishingTextAndPicturesReloadsTheCircleAndAPictureOpensThePager() throws Exception {
		final DianDianQuanActivity circle = openCircle();
		circle.findViewById(R.id.right_btn).performClick();
		PublishedActivity published = open(waitForStarted(circle));
		// 9 is the starting picture limit.
		assertEquals(9, Bimp.maxcount);
		((EditText) published.findViewById(R.id.contentEdit)).setText("春游照片");
		pickPicture(published, 0xFF00FF00);
		pickPicture(published, 0xFF0000FF);
		// Two pictures plus the add cell make 3.
		assertEquals(3, ((GridView) published.findViewById(R.id.gridview)).getAdapter().getCount());
		published.findViewById(R.id.right_btn).performClick();
		// The circle reloads after publishing, so 4 posts become 5.
		waitFor(() -> posts(circle).size() == 5);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(published.isFinishing());
		DianDianQuanObj mine = posts(circle).get(0);
		assertEquals("春游照片", mine.getContent());
		assertEquals(2, mine.getImages().size());
		// Uploaded pictures come back as URLs under the server's /files/.
		assertTrue(mine.getImages().get(1).startsWith(server.url() + "/files/"));

		GridView pics = (GridView) row(circle, "春游照片").findViewById(R.id.gridview);
		// Tapping the second picture opens the pager at index 1 with all of the post's URLs.
		pics.performItemClick(null, 1, 1);
		Intent toPager = shadowOf(circle).getNextStartedActivity();
		assertEquals(mine.getImages(), toPager.getSerializableExtra("image_urls"));
		ImagePagerActivity pager = open(toPager);
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
		// The title counts from 1, so item 1 of 2 reads 2/2.
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void anEmptyPostIsRefusedAndTheAddCellGoesAtMaxcount() throws Exception {
		final DianDianQuanActivity circle = openCircle();
		circle.findViewById(R.id.right_btn).performClick();
		PublishedActivity published = open(waitForStarted(circle));
		published.findViewById(R.id.right_btn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// With the limit at 1, one picture fills it and the add cell goes away.
		Bimp.maxcount = 1;
		pickPicture(published, 0xFFFF0000);
		assertEquals(1, ((GridView) published.findViewById(R.id.gridview)).getAdapter().getCount());
		synchronized (server) {
			// The refused empty post never reached the server's timeline.
			assertEquals(5, server.table("timeline").size());
		}
	}
}
