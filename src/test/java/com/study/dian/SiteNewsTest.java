/*
 * Follows the news screen opened from the home grid. Tags load into a grid, and the selected tag's
 * news load into a pull-to-refresh list that pulls page through and that the tests read as
 * comma-joined titles. openNews logs in and waits for both loads; the helpers read tag names from
 * grid cells and titles from the list adapter. Other tests open the detail screen and its share
 * board, send an article and find it under its tag, show one item's detail, and check that the
 * waiting dialog closes after a failed request. Tests add or remove rows on the test server to
 * shape the next response.
 */
package com.study.dian;

import static com.study.dian.PullToRefreshTest.pullDown;
import static com.study.dian.PullToRefreshTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.study.dian.activity.MainActivity;
import com.study.dian.activity.SchoolClassNotificationDetailActivity;
import com.study.dian.activity.SendNewsActivity;
import com.study.dian.activity.SiteNewsActivity;
import com.study.dian.activity.SiteNewsDetailActivity;
import com.study.dian.model.SitNewsObj;
import com.study.dian.util.TimeFormater;
import com.study.dian.util.WXshareUtil;
import com.studycirclelistviewlibrary.listview.PullToRefreshListView;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Campus news (点点陪伴) from the home grid: tags, lists, detail, sharing and sending. */
public class SiteNewsTest extends AppTestBase {

	/** Logs in, taps the companion button and waits for the tags and the first tag's news. */
	private SiteNewsActivity openNews() throws Exception {
		MainActivity main = login("13800000001", "123456");
		main.findViewById(R.id.dianDianCompanion).performClick();
		SiteNewsActivity news = open(waitForStarted(main));
		// Waits for both requests: the tags set the grid's adapter, and the first tag's news give
		// at least one title.
		waitFor(() -> grid(news).getAdapter() != null && titles(news).length() > 0);
		return news;
	}

	private static GridView grid(SiteNewsActivity news) {
		return (GridView) news.findViewById(R.id.gridview);
	}

	private static PullToRefreshListView list(SiteNewsActivity news) {
		return (PullToRefreshListView) news.findViewById(R.id.refreshListview);
	}

	private static String titles(SiteNewsActivity news) {
		// Position 0 is not a news item, since the adapter counts 1 with no news loaded, so the
		// loop starts at 1. For example, three news rows give "a,b,c".
		ListAdapter adapter = list(news).getRefreshableView().getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < adapter.getCount(); i++) {
			sb.append(sb.length() == 0 ? "" : ",").append(((SitNewsObj) adapter.getItem(i)).getTitle());
		}
		return sb.toString();
	}

	private static String tag(SiteNewsActivity news, int i) {
		// getChildAt reads laid-out cells, so i must be a visible cell.
		View row = grid(news).getChildAt(i);
		return ((TextView) row.findViewById(R.id.tagname)).getText().toString();
	}

	@Test
	public void tagsThenTheFirstTagsNewsPagedAndAnotherTagsNews() throws Exception {
		// Nine more news under tag 1 make its list longer than one page: the first load shows ten
		// titles, and a pull up appends the rest.
		for (int i = 1; i <= 9; i++) {
			JsonObject n = new JsonObject();
			n.addProperty("id", String.valueOf(100 + i));
			n.addProperty("tag_id", "1");
			n.addProperty("title", "旧闻" + i);
			n.addProperty("body", "正文");
			n.addProperty("created_at", "1717000000");
			server.table("news").add(n);
		}
		SiteNewsActivity news = openNews();
		assertEquals("点点陪伴", ((TextView) news.findViewById(R.id.title)).getText().toString());
		assertEquals(3, grid(news).getAdapter().getCount());
		assertEquals("校园新闻", tag(news, 0));
		assertEquals("亲子活动", tag(news, 2));
		// The last added item leads, followed by the one added before it.
		assertTrue(titles(news).startsWith("旧闻9,旧闻8"));
		assertEquals(10, titles(news).split(",").length);
		pullUp(list(news));
		waitFor(() -> titles(news).endsWith("旧闻1,图书馆新书上架,校园足球联赛落幕,第二中学科技节开幕,实验小学获评文明校园"));
		// Tapping the second tag replaces the list with that tag's news.
		shadowOf(grid(news)).performItemClick(1);
		waitFor(() -> titles(news).equals("如何培养孩子阅读习惯,新学期家庭教育指南"));
		pullUp(list(news));
		// A further pull up on this short list finds nothing more and only toasts.
		waitForToast("没有更多数据了");
		// After news id 6 is removed on the server, a pull down reloads the list from the first
		// page without it.
		server.table("news").removeIf(n -> "6".equals(n.get("id").getAsString()));
		pullDown(list(news));
		waitFor(() -> titles(news).equals("新学期家庭教育指南"));
	}

	@Test
	public void anotherTagLeavesNoOldRowToTapWhileItsNewsLoad() throws Exception {
		SiteNewsActivity news = openNews();
		shadowOf(grid(news)).performItemClick(1);
		// Right after the tap, before the new news arrive, the old rows are already gone and only
		// position 0 remains.
		assertEquals(1, list(news).getRefreshableView().getCount());
	}

	@Test
	public void aNewsItemsDetailSharesToWeChatQQAndSms() throws Exception {
		SiteNewsActivity news = openNews();
		// Position 1 is the first news item. Tapping it starts the shared detail screen with type,
		// url and name extras.
		shadowOf(list(news).getRefreshableView()).performItemClick(1);
		Intent toDetail = shadowOf(news).getNextStartedActivity();
		String url = "http://admin.newsportal.example/site_news/4";
		assertEquals("siteNews", toDetail.getStringExtra("type"));
		assertEquals(url, toDetail.getStringExtra("url"));
		assertEquals("图书馆新书上架", toDetail.getStringExtra("name"));
		SchoolClassNotificationDetailActivity detail = open(toDetail);
		assertEquals("点点陪伴详情", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		// Every share target sends the title followed directly by the URL.
		String message = "图书馆新书上架" + url;

		share(detail, R.id.qqshare);
		assertEquals(message, Tencent.getLastShare().getString(QQShare.SHARE_TO_QQ_SUMMARY));
		assertEquals(url, Tencent.getLastShare().getString(QQShare.SHARE_TO_QQ_TARGET_URL));

		share(detail, R.id.smsshare);
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(message, sms.getStringExtra("sms_body"));

		// Until the chat app's screens exist, the chat share only toasts. Once installWeChat has
		// run, weixinshare1 starts the chat screen and weixinshare2 the timeline screen, each with
		// the message as EXTRA_TEXT.
		share(detail, R.id.weixinshare1);
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
		installWeChat(detail);
		share(detail, R.id.weixinshare1);
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(WXshareUtil.WX_CHAT_UI, chat.getComponent().getClassName());
		assertEquals(message, chat.getStringExtra(Intent.EXTRA_TEXT));
		share(detail, R.id.weixinshare2);
		Intent moments = shadowOf(detail).getNextStartedActivity();
		assertEquals(WXshareUtil.WX_TIMELINE_UI, moments.getComponent().getClassName());
		assertEquals(message, moments.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** WeChat's two share screens, taking plain text. */
	private static void installWeChat(Context context) throws Exception {
		// Registers both screens with an ACTION_SEND text/plain filter in the shadow package
		// manager, so intent resolution finds them.
		for (String screen : new String[] { WXshareUtil.WX_CHAT_UI, WXshareUtil.WX_TIMELINE_UI }) {
			ComponentName name = new ComponentName(WXshareUtil.WX_PACKAGE, screen);
			IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
			filter.addDataType("text/plain");
			shadowOf(context.getPackageManager()).addActivityIfNotPresent(name);
			shadowOf(context.getPackageManager()).addIntentFilterForActivity(name, filter);
		}
	}

	/** Taps "分享" and then one target of the share board, which closes it. */
	private static void share(SchoolClassNotificationDetailActivity detail, int target) {
		TextView shareBtn = (TextView) detail.findViewById(R.id.right_btn);
		assertEquals("分享", shareBtn.getText().toString());
		shareBtn.performClick();
		// The share board is a popup. Each target tap must both act and dismiss it, so that share
		// can be called again.
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(board.isShowing());
		board.getContentView().findViewById(target).performClick();
		assertFalse(board.isShowing());
	}

	@Test
	public void aSentArticleShowsInItsTagsList() throws Exception {
		SiteNewsActivity news = openNews();
		TextView contribute = (TextView) news.findViewById(R.id.right_btn);
		assertEquals("投稿", contribute.getText().toString());
		contribute.performClick();
		SendNewsActivity send = open(shadowOf(news).getNextStartedActivity());
		Spinner tags = (Spinner) send.findViewById(R.id.tagSpinner);
		// The spinner lists the same three tags as the grid.
		assertEquals(3, tags.getAdapter().getCount());
		send.findViewById(R.id.send_btn).performClick();
		// The title is checked before the content, each with its own synchronous toast.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.titleEdit)).setText("亲子阅读会报名");
		send.findViewById(R.id.send_btn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// Index 2 picks the third tag; after sending, that tag's list shows the new article first.
		tags.setSelection(2);
		((EditText) send.findViewById(R.id.contentEdit)).setText("周六上午在图书馆举行。");
		send.findViewById(R.id.send_btn).performClick();
		waitFor(send::isFinishing);
		assertEquals("投稿成功", ShadowToast.getTextOfLatestToast());
		shadowOf(grid(news)).performItemClick(2);
		waitFor(() -> titles(news).equals("亲子阅读会报名,周末亲子徒步活动"));
	}

	@Test
	public void theNewsDetailScreenShowsAnItemAndALongPressCopiesItsBody() throws Exception {
		SiteNewsActivity news = openNews();
		// Passes the first news object itself as the obj extra, bypassing the list tap.
		SitNewsObj item = (SitNewsObj) list(news).getRefreshableView().getAdapter().getItem(1);
		SiteNewsDetailActivity detail = Robolectric.buildActivity(SiteNewsDetailActivity.class,
				new Intent(news, SiteNewsDetailActivity.class).putExtra("obj", item)).setup().get();
		assertEquals("图书馆新书上架", ((TextView) detail.findViewById(R.id.contenttitle)).getText().toString());
		assertEquals("图书馆新书上架。这里是正文内容。", ((TextView) detail.findViewById(R.id.content)).getText().toString());
		// The expected time comes from the app's own TimeFormater applied to the item's seconds
		// string, so it follows that formatter's format and time zone.
		assertEquals(TimeFormater.formatLongStrToTimeStr("1717228800"),
				((TextView) detail.findViewById(R.id.time)).getText().toString());
		detail.findViewById(R.id.content).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button copies the body. Idling the looper lets the click's work finish
		// before the clipboard is read.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("图书馆新书上架。这里是正文内容。", cm.getText().toString());
		assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedTagRequestClosesTheWaitingDialog() throws Exception {
		MainActivity main = login("13800000001", "123456");
		// A changed token makes the tag request fail, and the waiting dialog shown on opening must
		// then close along with the error toast.
		server.user("13800000001").addProperty("token", "expired");
		main.findViewById(R.id.dianDianCompanion).performClick();
		open(waitForStarted(main));
		waitForToast("登录已失效，请重新登录");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
