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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class FriendTest extends AppTestBase {

	private List<String> friendsOf(String mobile) {
		List<String> l = new ArrayList<String>();
		synchronized (server) {
			for (JsonElement e : server.user(mobile).getAsJsonArray("friends")) {
				l.add(e.getAsString());
			}
		}
		return l;
	}

	/** 张三 logs in and opens the actions for the friend with this id and name. */
	private MyDialog friendActions(String id, String name) throws Exception {
		login("13800000001", "123456");
		return open(new Intent(RuntimeEnvironment.getApplication(), MyDialog.class).putExtra("id", id)
				.putExtra("name", name).putExtra("avatar", server.url() + "/files/avatar2.png"));
	}

	@Test
	public void theContactsTabFindsAUserByMobileAndAddsThemAsFriend() throws Exception {
		MainActivity main = login("13800000001", "123456");
		((TabView) main.findViewById(R.id.tab_view)).onClickAtIndex(1);
		Intent intent = waitForStarted(main);
		assertEquals(AddFriendActivity.class.getName(), intent.getComponent().getClassName());
		AddFriendActivity find = open(intent);
		EditText edit = (EditText) find.findViewById(R.id.searchEdit);
		View search = find.findViewById(R.id.right_btn);
		edit.setText("1380000000");
		search.performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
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
		assertTrue(friendsOf("13800000001").contains("4"));
		assertTrue(friendsOf("13800000004").contains("1"));
	}

	@Test
	public void chatHandsTheFriendToRongIM() throws Exception {
		MyDialog actions = friendActions("2", "李四");
		assertEquals("李四", ((TextView) actions.findViewById(R.id.name)).getText().toString());
		actions.findViewById(R.id.chat).performClick();
		assertEquals("2", RongIM.getLastTargetUserId());
		assertEquals("李四", RongIM.getLastTitle());
		assertTrue(actions.isFinishing());
	}

	@Test
	public void lookOpensOnlyTheFriendsPostsWithoutPublish() throws Exception {
		MyDialog actions = friendActions("2", "李四");
		actions.findViewById(R.id.look).performClick();
		assertTrue(actions.isFinishing());
		final DianDianQuanActivity circle = open(shadowOf(actions).getNextStartedActivity());
		waitFor(() -> CircleTest.posts(circle).size() == 2);
		for (DianDianQuanObj p : CircleTest.posts(circle)) {
			assertEquals("2", p.getUser_id());
		}
		assertEquals(View.GONE, circle.findViewById(R.id.right_btn).getVisibility());
		ListView list = CircleTest.list(circle);
		assertEquals("李四", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void deleteEndsTheFriendshipOnTheServerAndSendsRefreshFriend() throws Exception {
		MyDialog actions = friendActions("2", "李四");
		actions.findViewById(R.id.delFriend).performClick();
		assertEquals(View.VISIBLE, actions.findViewById(R.id.progress).getVisibility());
		waitForToast("取消好友成功");
		assertTrue(actions.isFinishing());
		assertFalse(friendsOf("13800000001").contains("2"));
		assertFalse(friendsOf("13800000002").contains("1"));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("refreshFriend", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void aFailedDeleteGivesTheNameBackAndStays() throws Exception {
		MyDialog actions = friendActions("99", "无名");
		actions.findViewById(R.id.delFriend).performClick();
		waitForToast("取消好友失败");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, actions.findViewById(R.id.name).getVisibility());
		assertEquals(View.GONE, actions.findViewById(R.id.progress).getVisibility());
		assertFalse(actions.isFinishing());
	}
}
