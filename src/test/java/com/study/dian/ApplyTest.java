/*
 * Checks class join requests. One test agrees to a pending request on screen and confirms that the
 * stub server's class gained the member. The other calls the network API directly for one user's
 * classes and a join, then logs in as a second user to see that join as a pending request. Answer
 * hands the API's callbacks to the polling test thread, and openRequests reaches the requests list
 * from the home screen.
 */
package com.study.dian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.study.dian.activity.AddApplyActivity;
import com.study.dian.activity.DianDianContext;
import com.study.dian.activity.MainActivity;
import com.study.dian.model.UserObj;
import com.study.dian.net.DianDianApi;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class ApplyTest extends AppTestBase {

	/** Waits for one answer of the network layer. */
	static class Answer<T> implements ApiCallback<T> {
		/**
		 * The fields are volatile because the callback may run on a thread other than the one
		 * polling done.
		 */
		volatile T result;
		volatile BaseException error;
		volatile boolean done;

		public void onComplete(AbstractHttpRequestProcess<T> request, T t) {
			result = t;
			// done is written after result, so a reader that sees done also sees the result;
			// onFailure keeps the same order for error.
			done = true;
		}

		public void onFailure(AbstractHttpRequestProcess<T> request, BaseException e) {
			error = e;
			done = true;
		}

		Answer<T> await() throws Exception {
			// Polls while idling the main looper, so callbacks posted there run too. It returns
			// this so a call can chain .result or .error.
			waitFor(() -> done);
			return this;
		}
	}

	/** The join requests screen as 班级申请 on the my tab opens it, once its list shows. */
	private AddApplyActivity openRequests(MainActivity main) throws Exception {
		// Tab index 3 is the my tab; the tap starts the requests screen, which is then built from
		// that intent.
		AddApplyActivity requests = open(tap(main, 3, R.id.class_apply));
		final ListView list = (ListView) requests.findViewById(R.id.refreshListview);
		// Rows appear only after the list's request answers.
		waitFor(() -> list.getChildCount() > 0);
		return requests;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void agreeingToAJoinRequestAddsTheMemberToTheClass() throws Exception {
		AddApplyActivity requests = openRequests(login("13800000001", "123456"));
		View row = ((ListView) requests.findViewById(R.id.refreshListview)).getChildAt(0);
		assertEquals("赵六", text(row, R.id.name));
		assertEquals("申请加入：三年级二班", text(row, R.id.classroom_name));
		row.findViewById(R.id.tongyibtn).performClick();
		waitForToast("成功");
		// Holds the server's monitor, the same lock CircleTest's addPost takes when it writes a
		// table.
		synchronized (server) {
			boolean member = false;
			for (JsonElement m : server.table("classrooms").get(0).getAsJsonArray("members")) {
				// ORs over every member, so the check does not depend on where member 4 sits in
				// the array.
				member |= "4".equals(m.getAsString());
			}
			assertTrue(member);
		}
	}

	@Test
	public void theAreaCallsAnswerAndAJoinRequestReachesTheClassManager() throws Exception {
		login("13800000001", "123456");
		DianDianApi api = DianDianContext.getInstance().getDemoApi();
		String token = DianDianContext.getInstance().getCurrentUser().getToken();
		Answer<ArrayList<UserObj.ClassRoom>> mine = new Answer<ArrayList<UserObj.ClassRoom>>();
		api.getMyClass(token, mine);
		assertEquals("三年级二班", mine.await().result.get(0).getName());
		assertEquals("实验小学", mine.result.get(0).getSchool().getName());
		Answer<ArrayList<UserObj.ClassRoom>> contants = new Answer<ArrayList<UserObj.ClassRoom>>();
		api.getContants(token, contants);
		assertEquals(1, contants.await().result.size());
		Answer<com.study.dian.model.ClassRoomObj> name = new Answer<com.study.dian.model.ClassRoomObj>();
		api.getClassName(token, "2", name);
		// Comparing the serialized object checks both the id and the name that came back.
		assertEquals("{\"id\":\"2\",\"name\":\"初一(3)班\"}", new Gson().toJson(name.await().result));
		Answer<com.study.dian.model.JoinResultObj> again = new Answer<com.study.dian.model.JoinResultObj>();
		api.joinClassRoom(token, "1", again);
		// Class 1 already holds this user, so the join comes back through onFailure carrying the
		// server's message.
		assertEquals("您已在该班级中", again.await().error.getMessage());
		Answer<com.study.dian.model.JoinResultObj> join = new Answer<com.study.dian.model.JoinResultObj>();
		api.joinClassRoom(token, "2", join);
		assertNotNull(join.await().result);

		// Clears the preferences file named auto, so the second login starts without what the
		// first login saved there.
		RuntimeEnvironment.getApplication().getSharedPreferences("auto", 0).edit().clear().commit();
		AddApplyActivity requests = openRequests(login("13800000002", "123456"));
		View row = ((ListView) requests.findViewById(R.id.refreshListview)).getChildAt(0);
		// The first pending row is the join 张三 just sent for class 2, now seen by that class's
		// manager.
		assertEquals("张三", text(row, R.id.name));
		assertEquals("申请加入：初一(3)班", text(row, R.id.classroom_name));
	}
}
