/*
 * Covers the tutor and class screens opened from the home grid. It checks lists ordered by
 * distance or popularity, search by subject or text, and the school and tutor detail screens with
 * their star toggle, map and picture pager, plus one direct call through the API layer. The
 * helpers read rows straight from list adapters and wait with waitFor, because each list fills
 * after an asynchronous request to the test server. Tests that move the location set the
 * diandian.location system property, which the @After hook clears. Stars are checked both in the
 * server's teachers table and in the list, once the detail's result has been handed back.
 */
package com.study.dian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.study.dian.activity.ClassRoomActivity;
import com.study.dian.activity.ClassRoomAttr;
import com.study.dian.activity.ClassRoomDetailActivity;
import com.study.dian.activity.DianDianContext;
import com.study.dian.activity.ImagePagerActivity;
import com.study.dian.activity.MainActivity;
import com.study.dian.activity.PerToPerDetailActivity;
import com.study.dian.activity.TeacherActivity;
import com.study.dian.activity.TeacherSearchActivity;
import com.study.dian.model.TeacherObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Find a tutor, search, classes, the detail screens with their star, map and pictures (issue 6). */
public class TeacherTest extends AppTestBase {

	@After
	public void clearLocation() {
		// Runs even when a test fails, so a moved location never reaches the next test.
		System.clearProperty("diandian.location");
	}

	/** Logs in and taps a grid button of the home screen; returns the screen it opens. */
	static <T extends Activity> T fromHome(int button) throws Exception {
		// Each call logs in afresh as the same seeded user.
		MainActivity main = login("13800000001", "123456");
		main.findViewById(button).performClick();
		return open(waitForStarted(main));
	}

	/** The list of a TeacherActivity page (0 schools, 1 one-to-one): the pager's pages in the order they were added. */
	static ListView page(TeacherActivity teacher, int index) throws Exception {
		final ViewPager pager = (ViewPager) teacher.findViewById(R.id.viewPager);
		// The pager adds its pages asynchronously, so index means anything only once both pages
		// exist: 0 is the schools page and 1 the one-to-one tutors page.
		waitFor(() -> pager.getChildCount() == 2);
		return (ListView) pager.getChildAt(index).findViewById(R.id.list);
	}

	static ListView filled(final ListView list) throws Exception {
		// Blocks in waitFor until an adapter with at least one row is set.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	static TeacherObj row(ListView list, int i) {
		return (TeacherObj) list.getAdapter().getItem(i);
	}

	static List<String> names(ListView list) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			l.add(row(list, i).getName());
		}
		return l;
	}

	private static String rowText(ListView list, int i, int id) {
		// Builds a fresh row view from the adapter instead of reading a laid-out child, so it also
		// works for rows that are off screen.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The view (under root) that shows exactly this text. */
	static View byText(View root, String text) {
		// Searches depth-first and returns the first match in child order, or null when nothing
		// under root shows exactly this text.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = byText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private boolean staredOnServer(String id) {
		// Holds the server's monitor while reading its table. Ids are 1-based and stored in order,
		// so id 1 is index 0, and the star counts as set when star_by's JSON contains the string
		// "1".
		synchronized (server) {
			JsonObject t = server.tables.get("teachers").get(Integer.parseInt(id) - 1);
			return t.getAsJsonArray("star_by").toString().contains("\"1\"");
		}
	}

	@Test
	public void findATutorListsNearbySchoolsThenTutorsThenHot() throws Exception {
		TeacherActivity teacher = fromHome(R.id.findFamilyTeacher);
		assertEquals("点点名师", text(teacher, R.id.title));
		ListView schools = filled(page(teacher, 0));
		// default fix 41.80,123.43: nearest first, metres under 1 km, whole km above
		assertEquals("[博学教育, 启航培训学校, 星火课堂]", names(schools).toString());
		// The nearest school is under 1 km and shows as a three-digit number of metres; the next
		// is farther and shows in whole kilometres.
		assertTrue(rowText(schools, 0, R.id.distance).matches("9\\d\\d米"));
		assertEquals("4公里", rowText(schools, 1, R.id.distance));
		assertEquals("小班辅导，名师授课", rowText(schools, 0, R.id.time));

		teacher.findViewById(R.id.yiduiyi).performClick();
		ListView tutors = filled(page(teacher, 1));
		assertEquals(1, ((ViewPager) teacher.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals("[孙老师, 陈老师, 刘老师]", names(tutors).toString()); // hot: no stars, newest first
		assertNull(row(tutors, 0).getDistance());

		// elsewhere, "nearby" on the tutor page orders the tutors from there
		System.setProperty("diandian.location", "41.85,123.40");
		teacher.findViewById(R.id.nearby).performClick();
		// Distances now run from the new fix, and the first tutor sits exactly there, at 0 m.
		waitFor(() -> "孙老师".equals(row(tutors, 0).getName()) && row(tutors, 0).getDistance() != null);
		assertEquals("0米", rowText(tutors, 0, R.id.distance));

		// Back on the schools tab, hot ordering clears every distance, and the rendered row's
		// distance text is empty.
		teacher.findViewById(R.id.Jiajiao).performClick();
		teacher.findViewById(R.id.hotby).performClick();
		waitFor(() -> row(schools, 0).getDistance() == null);
		assertEquals("博学教育", row(schools, 0).getName()); // hot: the starred school first
		// Idles so the list lays out its children before child 0 is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(schools.getChildCount() > 0);
		assertEquals("", ((TextView) schools.getChildAt(0).findViewById(R.id.distance)).getText().toString());

		teacher.findViewById(R.id.left_btn).performClick();
		assertTrue(teacher.isFinishing());
	}

	@Test
	public void nearbyTappedTwiceBeforeAFixLocatesOnce() throws Exception {
		for (int button : new int[] { R.id.findFamilyTeacher, R.id.findSpecialityClass }) {
			Activity a = fromHome(button);
			// Waits for the opening load's dialog to close, so the later counts see only dialogs
			// caused by nearby.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			a.findViewById(R.id.nearby).performClick();
			a.findViewById(R.id.nearby).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			int shown = ShadowDialog.getShownDialogs().size();
			// Advances the looper 11 s. The dialog count must stay the same, meaning the second
			// tap started no second locate.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
			assertEquals(shown, ShadowDialog.getShownDialogs().size());
		}
	}

	@Test
	public void aSwipeToTheTutorPageDoesWhatItsTabDoes() throws Exception {
		TeacherActivity teacher = fromHome(R.id.findFamilyTeacher);
		filled(page(teacher, 0));
		((ViewPager) teacher.findViewById(R.id.viewPager)).setCurrentItem(1);
		assertTrue(teacher.findViewById(R.id.yiduiyi).isSelected());
		ListView tutors = filled(page(teacher, 1));
		teacher.findViewById(R.id.nearby).performClick();
		waitFor(() -> row(tutors, 0).getDistance() != null);
	}

	@Test
	public void searchBySubjectOrTextAndItsMessages() throws Exception {
		TeacherActivity teacher = fromHome(R.id.findFamilyTeacher);
		filled(page(teacher, 0));
		teacher.findViewById(R.id.right_btn).performClick();
		Intent toSearch = waitForStarted(teacher);
		// The tutor screen passes type "1"; the classes screen's search is told apart by its title
		// instead.
		assertEquals("1", toSearch.getStringExtra("type"));
		TeacherSearchActivity search = open(toSearch);
		assertEquals("查询家教机构", text(search, R.id.title));

		GridView subjects = (GridView) search.findViewById(R.id.serarchgridview);
		// Tapping subject 0 fills the search box and runs the search straight away.
		shadowOf(subjects).performItemClick(0);
		assertEquals("数学", text(search, R.id.searchEdit));
		ListView list = filled((ListView) search.findViewById(R.id.list));
		assertEquals("[博学教育]", names(list).toString());

		((TextView) search.findViewById(R.id.searchEdit)).setText("作文");
		search.findViewById(R.id.right_btn).performClick();
		waitFor(() -> "启航培训学校".equals(row(list, 0).getName()));

		((TextView) search.findViewById(R.id.searchEdit)).setText("钢琴"); // a tutor's subject, not a school's
		search.findViewById(R.id.right_btn).performClick();
		// When nothing matches, the previous results stay and a toast appears.
		waitForToast("没有查到您搜索的结果");
		assertEquals("[启航培训学校]", names(list).toString());

		((TextView) search.findViewById(R.id.searchEdit)).setText("");
		search.findViewById(R.id.right_btn).performClick();
		assertEquals("请输入查询类型", ShadowToast.getTextOfLatestToast());

		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(ClassRoomDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail receives the tapped row as the obj parcelable; row 0 here has id 2.
		assertEquals("2", ((TeacherObj) detail.getParcelableExtra("obj")).getId());
	}

	@Test
	public void classesListNearbyAndHotAndSearchForClasses() throws Exception {
		ClassRoomActivity classes = fromHome(R.id.findSpecialityClass);
		assertEquals("点点特长", text(classes, R.id.title));
		ListView list = filled((ListView) classes.findViewById(R.id.list));
		assertEquals("[小天鹅舞蹈班, 墨香书法班, 少儿围棋班]", names(list).toString());
		assertTrue(rowText(list, 0, R.id.distance).endsWith("米"));

		classes.findViewById(R.id.hotby).performClick();
		// Hot ordering puts a different class first and clears its distance.
		waitFor(() -> "少儿围棋班".equals(row(list, 0).getName()));
		assertNull(row(list, 0).getDistance());

		classes.findViewById(R.id.right_btn).performClick();
		TeacherSearchActivity search = open(waitForStarted(classes));
		assertEquals("查询特长班", text(search, R.id.title));
		((TextView) search.findViewById(R.id.searchEdit)).setText("书法");
		search.findViewById(R.id.right_btn).performClick();
		assertEquals("[墨香书法班]", names(filled((ListView) search.findViewById(R.id.list))).toString());
	}

	@Test
	public void schoolDetailStarsOnTheServerAndTheListFollows() throws Exception {
		TeacherActivity teacher = fromHome(R.id.findFamilyTeacher);
		ListView schools = filled(page(teacher, 0));
		assertFalse(row(schools, 0).isStared());
		shadowOf(schools).performItemClick(0);
		Intent toDetail = waitForStarted(teacher);
		ClassRoomDetailActivity detail = open(toDetail);
		assertEquals("家教机构详情", text(detail, R.id.title));
		assertEquals("博学教育", text(detail, R.id.name));
		assertEquals("数学 英语", text(detail, R.id.classType));
		assertEquals("沈阳市和平区青年大街10号", text(detail, R.id.address));
		assertEquals("周一至周五 18:00-20:00", text(detail, R.id.workTime));
		assertEquals("024-22220001", text(detail, R.id.phone));
		assertEquals("乘2路公交车到青年大街站", text(detail, R.id.navigation_text));
		// For a school, noPerToPerLayout is visible and the view pager holds two pictures.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.noPerToPerLayout).getVisibility());
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());

		// right_btn toggles the star on the server and sets a result intent whose iscollected
		// extra carries the new state. Handing that result to the list screen updates the row.
		detail.findViewById(R.id.right_btn).performClick();
		waitFor(() -> shadowOf(detail).getResultIntent() != null);
		assertTrue(staredOnServer("1"));
		shadowOf(teacher).receiveResult(toDetail, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertTrue(row(schools, 0).isStared());

		detail.findViewById(R.id.right_btn).performClick();
		// A result intent already exists from the first tap, so the test waits until it reports
		// false.
		waitFor(() -> !shadowOf(detail).getResultIntent().getBooleanExtra("iscollected", true));
		assertFalse(staredOnServer("1"));
		shadowOf(teacher).receiveResult(toDetail, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertFalse(row(schools, 0).isStared());

		// byText finds the map link by its text.
		byText(detail.getWindow().getDecorView(), "查看地图").performClick();
		Intent toMap = shadowOf(detail).getNextStartedActivity();
		// latlng holds longitude, then latitude, separated by a space. The map centres on that
		// point and places a single marker there.
		assertEquals("123.432 41.808", toMap.getStringExtra("latlng"));
		ClassRoomAttr map = open(toMap);
		assertEquals("博学教育", text(map, R.id.title));
		BaiduMap baidu = ((MapView) map.findViewById(R.id.resource_map)).getMap();
		assertEquals(41.808, baidu.getMapStatus().target.latitude, 1e-9);
		assertEquals(123.432, baidu.getMapStatus().target.longitude, 1e-9);
		assertEquals(1, baidu.getOverlays().size());
		assertEquals(41.808, ((Marker) baidu.getOverlays().get(0)).getPosition().latitude, 1e-9);
	}

	@Test
	public void tutorDetailStarsAndItsAvatarOpensThePictures() throws Exception {
		TeacherActivity teacher = fromHome(R.id.findFamilyTeacher);
		filled(page(teacher, 0));
		teacher.findViewById(R.id.yiduiyi).performClick();
		ListView tutors = filled(page(teacher, 1));
		// Tutor row 2 opens the tutor detail, whose star and result behave as the school's do.
		shadowOf(tutors).performItemClick(2);
		Intent toDetail = waitForStarted(teacher);
		assertEquals(PerToPerDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		PerToPerDetailActivity detail = open(toDetail);
		assertEquals("教师资料", text(detail, R.id.title));
		assertEquals("刘老师", text(detail, R.id.name));
		assertEquals("女", text(detail, R.id.perSexTxt));
		assertEquals("硕士", text(detail, R.id.perStudyLevel));
		assertEquals("13900000004", text(detail, R.id.perPhoneTxt));
		assertEquals("重点中学数学教师，教龄十年", text(detail, R.id.perProfileTxt));

		detail.findViewById(R.id.right_btn).performClick();
		waitFor(() -> shadowOf(detail).getResultIntent() != null);
		assertTrue(staredOnServer("4"));
		shadowOf(teacher).receiveResult(toDetail, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertTrue(row(tutors, 2).isStared());

		detail.findViewById(R.id.perPhoneTxt).performClick();
		// Tapping the phone starts a tel: intent for that number.
		assertEquals("tel:13900000004", shadowOf(detail).getNextStartedActivity().getData().toString());

		detail.findViewById(R.id.avatar).performClick();
		Intent toPictures = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), toPictures.getComponent().getClassName());
		// The avatar opens the pager at index 0 with a one-item URL list, so the title reads 1/1.
		assertEquals(0, toPictures.getIntExtra("image_index", -1));
		ImagePagerActivity pictures = open(toPictures);
		assertEquals("1/1", text(pictures, R.id.title));
		assertEquals(server.url() + "/files/avatar1.png",
				((ArrayList<?>) toPictures.getSerializableExtra("image_urls")).get(0));
	}

	@Test
	public void picturesPageFromTheGivenIndex() throws Exception {
		login("13800000001", "123456");
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(server.url() + "/files/class1.png");
		urls.add(server.url() + "/files/class2.png");
		ImagePagerActivity pictures = open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				ImagePagerActivity.class).putExtra("image_urls", urls).putExtra("image_index", 1));
		ViewPager pager = (ViewPager) pictures.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", text(pictures, R.id.title));
		pager.setCurrentItem(0);
		assertEquals("1/2", text(pictures, R.id.title));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theTeacherListCallsAnswerThroughTheNetworkLayer() throws Exception {
		login("13800000001", "123456");
		// got[0] takes the first callback's value and got[1] the second, whether result or
		// exception, since both requests share cb.
		final Object[] got = new Object[2];
		ApiCallback cb = new ApiCallback() {
			public void onComplete(AbstractHttpRequestProcess r, Object l) {
				got[got[0] == null ? 0 : 1] = l;
			}

			public void onFailure(AbstractHttpRequestProcess r, BaseException e) {
				got[got[0] == null ? 0 : 1] = e;
			}
		};
		String token = DianDianContext.getInstance().getUserFromCache().getToken();
		DianDianContext.getInstance().getDemoApi().getTeacherList(token, cb);
		waitFor(() -> got[0] != null);
		// The search starts only after the list has answered, so each slot matches its call.
		DianDianContext.getInstance().getDemoApi().searchTeacherList(token, cb, "物理");
		waitFor(() -> got[1] != null);
		// The full list holds three rows, and the search for this subject returns the one school.
		assertEquals(3, ((List<?>) got[0]).size());
		assertEquals("星火课堂", ((TeacherObj) ((List<?>) got[1]).get(0)).getName());
		assertEquals(1, ((List<?>) got[1]).size());
	}
}
