/*
 * Robolectric tests of the home screen's contacts tab and of the friend action dialog for seed
 * user "13800000001", checked against the friends arrays in the fake server. contacts switches to
 * tab 1 and waits until both the adapter and the laid-out children reach the expected count.
 * friendActions builds on contacts: it taps the only friend, 李四, and opens the MyDialog that the
 * tap starts. Each test then runs search, add, chat, look or delete and asserts the toast, both
 * users' friend lists and whether the dialog is finishing.
 */
package com.study.dian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.study.dian.activity.AddFriendActivity;
import com.study.dian.activity.DianDianQuanActivity;
import com.study.dian.activity.MainActivity;
import com.study.dian.model.DianDianQuanObj;
import com.study.dian.view.MyDialog;
import com.study.dian.view.TabView;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class FriendTest extends AppTestBase {

	private List<String> friendsOf(String mobile) {
		List<String> l = new ArrayList<String>();
		// The copy is made while holding the server's monitor, and plain strings are returned, so
		// later assertions never touch the live array.
		synchronized (server) {
			for (JsonElement e : server.user(mobile).getAsJsonArray("friends")) {
				l.add(e.getAsString());
			}
		}
		return l;
	}

	/** The contacts tab of the home screen, once its list has this many rows. */
	private static ListView contacts(MainActivity main, final int rows) throws Exception {
		((TabView) main.findViewById(R.id.tab_view)).onClickAtIndex(1);
		final ListView list = (ListView) main.findViewById(R.id.list);
		// Waiting on getChildCount as well as the adapter count ensures the rows are laid out,
		// because callers read them with getChildAt.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows);
		return list;
	}

	/** 张三 logs in and taps his friend 李四 on the contacts tab. */
	private MyDialog friendActions(MainActivity main) throws Exception {
		ListView list = contacts(main, 1);
		assertEquals("李四", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
		shadowOf(list).performItemClick(0);
		Intent intent = waitForStarted(main);
		// The tap passes the friend's id "2" and an avatar URL built from the fake server's base
		// URL.
		assertEquals("2", intent.getStringExtra("id"));
		assertEquals(server.url() + "/files/avatar2.png", intent.getStringExtra("avatar"));
		return open(intent);
	}

	@Test
	public void theContactsTabListsTheFriendsAndAddFindsAUserByMobileAndAddsThem() throws Exception {
		MainActivity main = login("13800000001", "123456");
		contacts(main, 1);
		Intent intent = tap(main, 1, R.id.add);
		assertEquals(AddFriendActivity.class.getName(), intent.getComponent().getClassName());
		AddFriendActivity find = open(intent);
		EditText edit = (EditText) find.findViewById(R.id.searchEdit);
		View search = find.findViewById(R.id.right_btn);
		// A ten-digit number fails the local check; the toast is read straight away with no
		// waitFor, so this check runs before any request.
		edit.setText("1380000000");
		search.performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// A well-formed number the server does not know comes back as the server's "用户不存在" toast.
		edit.setText("13900000000");
		search.performClick();
		waitForToast("用户不存在");

		edit.setText("13800000004");
		search.performClick();
		final ListView list = (ListView) find.findViewById(R.id.list);
		waitFor(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("赵六", ((TextView) row.findViewById(R.id.name)).getText().toString());
		row.findViewById(R.id.add).performClick();
		waitForToast("添加好友成功");
		// Adding is mutual: user 1's list gains "4" and user 4's list gains "1".
		assertTrue(friendsOf("13800000001").contains("4"));
		assertTrue(friendsOf("13800000004").contains("1"));
		// The tab is now awaited at two rows, with the new friend second.
		ListView friends = contacts(main, 2);
		assertEquals("赵六", ((TextView) friends.getChildAt(1).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void chatHandsTheFriendToRongIM() throws Exception {
		MyDialog actions = friendActions(login("13800000001", "123456"));
		assertEquals("李四", ((TextView) actions.findViewById(R.id.name)).getText().toString());
		actions.findViewById(R.id.chat).performClick();
		// Chat passes the friend's id and name to RongIM and closes the dialog.
		assertEquals("2", RongIM.getLastTargetUserId());
		assertEquals("李四", RongIM.getLastTitle());
		assertTrue(actions.isFinishing());
	}

	@Test
	public void lookOpensOnlyTheFriendsPostsWithoutPublish() throws Exception {
		MyDialog actions = friendActions(login("13800000001", "123456"));
		actions.findViewById(R.id.look).performClick();
		assertTrue(actions.isFinishing());
		final DianDianQuanActivity circle = open(shadowOf(actions).getNextStartedActivity());
		// The feed holds only the friend's two posts, and right_btn (publish) is hidden because
		// the feed is not the viewer's own.
		waitFor(() -> CircleTest.posts(circle).size() == 2);
		for (DianDianQuanObj p : CircleTest.posts(circle)) {
			assertEquals("2", p.getUser_id());
		}
		assertEquals(View.GONE, circle.findViewById(R.id.right_btn).getVisibility());
		ListView list = CircleTest.list(circle);
		assertEquals("李四", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void deleteEndsTheFriendshipOnTheServerAndTheContactsTabShowsNoRows() throws Exception {
		MainActivity main = login("13800000001", "123456");
		MyDialog actions = friendActions(main);
		actions.findViewById(R.id.delFriend).performClick();
		// The progress view shows as soon as the button is clicked, before the answer comes back.
		assertEquals(View.VISIBLE, actions.findViewById(R.id.progress).getVisibility());
		waitForToast("取消好友成功");
		assertTrue(actions.isFinishing());
		// Deleting is mutual: "2" leaves user 1's list and "1" leaves user 2's.
		assertFalse(friendsOf("13800000001").contains("2"));
		assertFalse(friendsOf("13800000002").contains("1"));
		// Waits until the contacts list is empty.
		contacts(main, 0);
	}

	@Test
	public void aFailedDeleteGivesTheNameBackAndStays() throws Exception {
		MyDialog actions = friendActions(login("13800000001", "123456"));
		// Replacing the stored token makes the token the client sends no longer match, so the
		// delete request fails.
		server.user("13800000001").addProperty("token", "another");
		actions.findViewById(R.id.delFriend).performClick();
		waitForToast("取消好友失败");
		// Idling lets the failure handler restore the views before they are asserted: the name
		// shows again, the progress is hidden and the dialog stays open.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, actions.findViewById(R.id.name).getVisibility());
		assertEquals(View.GONE, actions.findViewById(R.id.progress).getVisibility());
		assertFalse(actions.isFinishing());
	}
}
