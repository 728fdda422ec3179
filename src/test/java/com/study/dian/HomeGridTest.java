/*
 * Robolectric tests for the screens reached from the home grid: class and school notices,
 * homework, the area banner and "more", plus direct calls to the detail API. Each list screen
 * wraps a PullToRefreshListView whose inner adapter holds one extra item at position 0, so titles,
 * rows and waitForCount skip it or add it back in. pullUp and pullDown from PullToRefreshTest
 * drive paging and refresh. publish runs the whole send form and relies on the notice list
 * reloading once the form returns RESULT_OK. Server tables are edited before or during a test to
 * produce empty lists and failures.
 */
package com.study.dian;

import static com.study.dian.PullToRefreshTest.pullDown;
import static com.study.dian.PullToRefreshTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.study.dian.activity.AreaListActivity;
import com.study.dian.activity.ClassNotificationActivity;
import com.study.dian.activity.DianDianContext;
import com.study.dian.activity.MoreActivity;
import com.study.dian.activity.WorkActivity;
import com.study.dian.model.ClassRoomObj;
import com.study.dian.model.WorkObj;
import com.study.dian.net.DianDianApi;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.activity.MainActivity;
import com.study.dian.activity.SchoolClassNotificationDetailActivity;
import com.study.dian.activity.SendNotification;
import com.study.dian.model.ClassNotificationObj;
import com.study.dian.model.SchoolNotificationObj;
import com.studycirclelistviewlibrary.listview.PullToRefreshListView;

import org.junit.Test;

/** The home grid's class notices, school notices, homework and "more". */
public class HomeGridTest extends AppTestBase {

	/** Taps a grid button of the home screen and opens the screen it starts. */
	private static <T extends Activity> T tap(MainActivity main, int button) throws Exception {
		main.findViewById(button).performClick();
		// The click's started intent is awaited rather than read at once, then opened as the
		// target screen.
		return open(waitForStarted(main));
	}

	private static PullToRefreshListView list(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.refreshListview);
	}

	/** The titles the list shows, in order (the inner list's header row left out). */
	private static String titles(Activity a) {
		ListView inner = list(a).getRefreshableView();
		ListAdapter adapter = inner.getAdapter();
		StringBuilder sb = new StringBuilder();
		// The loop starts at 1 to skip the position-0 item. Any item that is not a
		// ClassNotificationObj is cast to SchoolNotificationObj, so this works only on those two
		// lists. For example, items [extra, 班级通知12, 班级通知11] give "班级通知12,班级通知11".
		for (int i = 1; i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			sb.append(sb.length() == 0 ? "" : ",").append(o instanceof ClassNotificationObj
					? ((ClassNotificationObj) o).getTitle() : ((SchoolNotificationObj) o).getTitle());
		}
		return sb.toString();
	}

	private static void waitForCount(Activity a, final int items) throws Exception {
		final ListView inner = list(a).getRefreshableView();
		// The +1 covers the position-0 item: waitForCount(notices, 12) waits for 13.
		waitFor(() -> inner.getAdapter().getCount() == items + 1);
	}

	@Test
	public void classNoticesPageByLastIdAndOpenTheirDetail() throws Exception {
		MainActivity main = login("13800000001", "123456");
		ClassNotificationActivity notices = tap(main, R.id.classNotification);
		assertEquals("班级动态", ((TextView) notices.findViewById(R.id.title)).getText().toString());
		// The first page holds 10 notices, newest first.
		assertEquals(10, list(notices).getRefreshableView().getAdapter().getCount() - 1);
		assertTrue(titles(notices).startsWith("班级通知12,班级通知11"));
		// Pulling up loads the older notices after the last shown id, bringing the total to 12 and
		// ending at 班级通知1. A second pull finds nothing and shows the toast, and pulling down
		// reloads just the first 10.
		pullUp(list(notices));
		waitForCount(notices, 12);
		assertTrue(titles(notices).endsWith("班级通知3,班级通知2,班级通知1"));
		pullUp(list(notices));
		waitForToast("没有更多数据了");
		pullDown(list(notices));
		waitForCount(notices, 10);
		// Position 2 is the second title, 班级通知11, so the detail URL ends in posts/11 and its type
		// is "class".
		shadowOf(list(notices).getRefreshableView()).performItemClick(2);
		Intent detail = shadowOf(notices).getNextStartedActivity();
		assertEquals(SchoolClassNotificationDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://admin.example/posts/11", detail.getStringExtra("url"));
		assertEquals("class", detail.getStringExtra("type"));
		assertEquals("班级通知详情", ((TextView) open(detail).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aClassManagerPublishesANoticeThatTheListThenShows() throws Exception {
		MainActivity main = login("13800000001", "123456");
		ClassNotificationActivity notices = tap(main, R.id.classNotification);
		// Type "1" with id "1" names the class; school notices use type "0".
		publish(notices, "1", "1", "三年级二班");
		assertTrue(titles(notices).startsWith("明天春游,班级通知12"));
	}

	@Test
	public void schoolNoticesOpenTheirDetailAndAManagerPublishesForTheSchool() throws Exception {
		MainActivity main = login("13800000001", "123456");
		Activity notices = tap(main, R.id.schoolNotification);
		assertEquals("校园动态", ((TextView) notices.findViewById(R.id.title)).getText().toString());
		assertEquals("期中考试时间表,校园安全教育周,开学典礼安排", titles(notices));
		// Position 3 is the third title, 开学典礼安排, whose detail URL ends in posts/13.
		shadowOf(list(notices).getRefreshableView()).performItemClick(3);
		Intent detail = shadowOf(notices).getNextStartedActivity();
		assertEquals("http://admin.school-app.example/posts/13", detail.getStringExtra("url"));
		assertEquals("school", detail.getStringExtra("type"));
		assertEquals("校园通知详情", ((TextView) open(detail).findViewById(R.id.title)).getText().toString());
		publish(notices, "0", "1", "实验小学");
		assertEquals("明天春游,期中考试时间表,校园安全教育周,开学典礼安排", titles(notices));
	}

	@Test
	public void aClassWithoutNoticesOpensItsNoticesToPublishTheFirst() throws Exception {
		// Removing every type-1 post starts the class list empty, and publish must still work and
		// reload to show the first notice.
		server.table("posts").removeIf(p -> "1".equals(p.get("type").getAsString()));
		MainActivity main = login("13800000001", "123456");
		publish(tap(main, R.id.classNotification), "1", "1", "三年级二班");
	}

	@Test
	public void anAreaWithoutAdsEmptiesTheBannerThoughAGridButtonWasTapped() throws Exception {
		// Only area 2's ads are removed. The home banner first shows two pages, and after the area
		// at list position 1 is chosen it must end with none, even though a grid button is tapped
		// after the switch.
		server.table("ads").removeIf(a -> "2".equals(a.get("area_id").getAsString()));
		MainActivity main = login("13800000001", "123456");
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp);
		waitFor(() -> pager.getChildCount() == 2);
		main.findViewById(R.id.locationName).performClick();
		Intent toAreas = waitForStarted(main);
		AreaListActivity areas = open(toAreas);
		ListView list = (ListView) areas.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(1);
		shadowOf(main).receiveResult(toAreas, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
		main.findViewById(R.id.classNotification).performClick();
		// Both the laid-out pages and the adapter must reach zero.
		waitFor(() -> pager.getChildCount() == 0 && pager.getAdapter().getCount() == 0);
	}

	@Test
	public void aRefreshThatFindsNoNoticesLeftEmptiesTheList() throws Exception {
		MainActivity main = login("13800000001", "123456");
		ClassNotificationActivity notices = tap(main, R.id.classNotification);
		// The posts are removed after the first load, so the refresh finds none; the toast shows
		// and only the position-0 item is left, giving a count of 1.
		server.table("posts").removeIf(p -> "1".equals(p.get("type").getAsString()));
		pullDown(list(notices));
		waitForToast("没有更多数据了");
		assertEquals(1, list(notices).getRefreshableView().getCount());
	}

	@Test
	public void homeworkListsUnderMonthTitlesAndATapMarksItRead() throws Exception {
		MainActivity main = login("13800000001", "123456");
		WorkActivity works = tap(main, R.id.homeworkNotification);
		// Month title rows come before their subjects. Tapping position 3 (数学) marks it read,
		// takes it out of the unread list and adds user "1" to read_by of the homework at index 1.
		// readedBtn then shows the read list, "6月份,数学".
		waitFor(() -> rows(works).equals("6月份,英语,数学,5月份,语文"));
		assertEquals("6月份", ((TextView) list(works).getRefreshableView().getChildAt(1).findViewById(R.id.titlemonth))
				.getText().toString());
		shadowOf(list(works).getRefreshableView()).performItemClick(3);
		waitForToast("已标记为已读");
		assertEquals("6月份,英语,5月份,语文", rows(works));
		assertTrue(server.table("homeworks").get(1).getAsJsonArray("read_by").toString().contains("\"1\""));
		works.findViewById(R.id.readedBtn).performClick();
		waitFor(() -> rows(works).equals("6月份,数学"));
	}

	@Test
	public void twoHomeworksTappedBeforeTheFirstAnswerBothLeaveTheUnreadList() throws Exception {
		MainActivity main = login("13800000001", "123456");
		WorkActivity works = tap(main, R.id.homeworkNotification);
		waitFor(() -> rows(works).equals("6月份,英语,数学,5月份,语文"));
		// Positions 3 and 2 (数学, then 英语) are tapped before either answer arrives. Both must go,
		// and the June title goes with them, leaving "5月份,语文".
		shadowOf(list(works).getRefreshableView()).performItemClick(3);
		shadowOf(list(works).getRefreshableView()).performItemClick(2);
		waitFor(() -> rows(works).equals("5月份,语文"));
	}

	private static String rows(Activity works) {
		ListAdapter adapter = list(works).getRefreshableView().getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < adapter.getCount(); i++) {
			WorkObj w = (WorkObj) adapter.getItem(i);
			// Title rows show as the month plus "月份", and other rows as their subject.
			sb.append(sb.length() == 0 ? "" : ",").append(w.isTitle() ? w.getMonth() + "月份" : w.getSubject());
		}
		return sb.toString();
	}

	@Test
	public void moreShowsTheUsersMoreLink() throws Exception {
		MainActivity main = login("13800000001", "123456");
		MoreActivity more = tap(main, R.id.more);
		// The link is built from the fake server's base URL and both put in the intent and loaded
		// into the WebView.
		assertEquals(server.url() + "/api/v1/site_ad.html", more.getIntent().getStringExtra("url"));
		assertEquals(server.url() + "/api/v1/site_ad.html",
				shadowOf((WebView) more.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void homeworkAndPostDetailsAnswerWithTheStoredItems() throws Exception {
		login("13800000001", "123456");
		// The three slots are filled by callbacks and polled by waitFor until none is null. A
		// failure stores its message, so post "99", which does not exist, yields the server's
		// failure text.
		final Object[] answers = new Object[3];
		String token = DianDianContext.getInstance().getUserFromCache().getToken();
		DianDianApi api = DianDianContext.getInstance().getDemoApi();
		// The raw ApiCallback casts let one Object callback serve calls with different result
		// types, which is why the rawtypes and unchecked warnings are suppressed.
		api.getWorkDetail(token, "2", (ApiCallback) answerInto(answers, 0));
		api.getPostDetail(token, "13", (ApiCallback) answerInto(answers, 1));
		api.getPostDetail(token, "99", (ApiCallback) answerInto(answers, 2));
		waitFor(() -> answers[0] != null && answers[1] != null && answers[2] != null);
		assertEquals("数学", ((WorkObj) answers[0]).getSubject());
		assertEquals("完成练习册第12页", ((WorkObj) answers[0]).getContent());
		assertTrue(answers[1] instanceof ClassRoomObj);
		assertEquals("通知不存在", answers[2]);
	}

	/** Keeps a request's result, or its failure's message, in answers[i]. */
	private static ApiCallback<Object> answerInto(final Object[] answers, final int i) {
		return new ApiCallback<Object>() {
			public void onComplete(AbstractHttpRequestProcess<Object> request, Object result) {
				answers[i] = result;
			}

			public void onFailure(AbstractHttpRequestProcess<Object> request, BaseException e) {
				answers[i] = e.getMessage();
			}
		};
	}

	/** "发布" on a notice list: the form refuses an empty text, sends, returns RESULT_OK and the list reloads. */
	private void publish(Activity notices, String type, String id, String name) throws Exception {
		TextView publish = (TextView) notices.findViewById(R.id.right_btn);
		assertEquals("发布", publish.getText().toString());
		publish.performClick();
		// The form gets the notice type, target id and target name as extras.
		Intent toSend = shadowOf(notices).getNextStartedActivityForResult().intent;
		assertEquals(type, toSend.getStringExtra("type"));
		assertEquals(id, toSend.getStringExtra("id"));
		assertEquals(name, toSend.getStringExtra("name"));
		SendNotification send = open(toSend);
		((EditText) send.findViewById(R.id.titleEdit)).setText("明天春游");
		send.findViewById(R.id.send_btn).performClick();
		// With only a title filled in, the form shows "请输入内容" at once, read without any wait.
		assertEquals("请输入内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.contentEdit)).setText("早上八点校门口集合");
		send.findViewById(R.id.send_btn).performClick();
		// The form finishes by itself after a successful send. The result is then delivered by
		// hand with null data, which triggers the list reload that the last wait checks.
		waitFor(send::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
		shadowOf(notices).receiveResult(toSend, Activity.RESULT_OK, null);
		waitFor(() -> titles(notices).startsWith("明天春游"));
	}
}
