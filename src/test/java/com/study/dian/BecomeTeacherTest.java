/*
 * Tests the form for signing up as a tutor or as a tutoring school. openForm logs in and taps the
 * home screen's entry, then the tests fill fields and tap submit. pickPicture stands in for the
 * device gallery by serving a generated PNG through the content resolver. submit returns the toast
 * each tap gives, so the form's checks can be walked one failing field at a time. After an upload,
 * lastTeacher reads the stub server's new row, and the tutor and school lists, opened from the
 * saved home screen, must show the new entry.
 */
package com.study.dian;

import static com.study.dian.TeacherTest.byText;
import static com.study.dian.TeacherTest.filled;
import static com.study.dian.TeacherTest.names;
import static com.study.dian.TeacherTest.page;
import static com.study.dian.TeacherTest.row;
import static com.study.dian.TeacherTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.study.dian.activity.BecomeTeacherActivity;
import com.study.dian.activity.ClassRoomDetailActivity;
import com.study.dian.activity.MainActivity;
import com.study.dian.activity.SchoolClassNotificationDetailActivity;
import com.study.dian.activity.SelectPicActivity;
import com.study.dian.activity.TeacherActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

/** Becoming a tutor or a tutoring school: the form's checks, its pictures and its upload (issue 6). */
public class BecomeTeacherTest extends AppTestBase {
	/**
	 * Set by openForm so a test can go back to the home screen after the form finishes.
	 */
	private MainActivity mMain;

	private BecomeTeacherActivity openForm() throws Exception {
		mMain = login("13800000001", "123456");
		mMain.findViewById(R.id.becomeFamilyTeacher).performClick();
		return open(waitForStarted(mMain));
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The toast a tap on the submit button gives (the checks answer at once). */
	private static String submit(Activity a, int id) {
		// Resetting first means a null result is a tap that gave no toast, not an earlier toast
		// returned again.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Taps a picture row: SelectPicActivity opens the device's pictures, the user picks one (a content
	 * URI the media store serves, here a PNG of w x h), and the form gets its path back.
	 */
	private static void pickPicture(BecomeTeacherActivity form, int row, int w, int h) throws Exception {
		form.findViewById(row).performClick();
		// The row tap starts SelectPicActivity, and its intent is taken from the form's started
		// queue.
		Intent toSelect = shadowOf(form).getNextStartedActivity();
		SelectPicActivity select = open(toSelect);
		Intent pick = shadowOf(select).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The width ends the URI, so pictures of different widths get different URIs.
		Uri picture = Uri.parse("content://media/external/images/media/" + w);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// ImageIO on the JVM writes a black w x h image, so no Android bitmap is needed.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
		// Once registered, opening that URI through the resolver returns this PNG's bytes.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		// Answers the picker as the system would, after which SelectPicActivity must finish with
		// RESULT_OK.
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// Its result intent goes back to the form as the answer to the row tap's request.
		shadowOf(form).receiveResult(toSelect, Activity.RESULT_OK, shadowOf(select).getResultIntent());
	}

	private JsonObject lastTeacher() {
		// Reads under the server's monitor; the newest row is the last one.
		synchronized (server) {
			List<JsonObject> l = server.tables.get("teachers");
			return l.get(l.size() - 1);
		}
	}

	@Test
	public void aTutorSignsUpWithPicturesAndThenShowsAmongTheTutors() throws Exception {
		BecomeTeacherActivity form = openForm();
		pickPicture(form, R.id.head_layout, 2400, 1200);
		assertEquals(View.VISIBLE, form.findViewById(R.id.HeadImg).getVisibility());
		Bitmap head = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.HeadImg)).getDrawable()).getBitmap();
		// 2400/4 = 600 and 1200/4 = 300, while halving alone would still leave a 1200-pixel side.
		assertEquals(600, head.getWidth()); // sampled down by 4 so that no side exceeds 1000
		assertEquals(300, head.getHeight());
		pickPicture(form, R.id.certificate_layout, 100, 80);
		assertEquals(View.VISIBLE, form.findViewById(R.id.CertificateImg).getVisibility());
		type(form, R.id.name, "吴老师");
		type(form, R.id.mobile, "13912345678");
		type(form, R.id.IDCard, "21010219900101122X"); // 17th digit 2: a woman
		// Choosing 女 matches the ID's sex digit, which the submit check compares with the chosen
		// sex.
		form.findViewById(R.id.nv).performClick();
		assertEquals("女", text(form, R.id.sexTxt));
		type(form, R.id.age, "26");
		type(form, R.id.classType, "化学");
		type(form, R.id.studyLevel, "本科");
		type(form, R.id.perProfileText, "化学竞赛辅导");
		form.findViewById(R.id.selecticon).performClick();
		form.findViewById(R.id.commit).performClick();
		waitForToast("提交成功");
		assertTrue(form.isFinishing());

		JsonObject t = lastTeacher();
		// Type 0 is the tutor form, and gender 1 below is what the form sent for 女.
		assertEquals("0", t.get("type").getAsString());
		assertEquals("吴老师", t.get("name").getAsString());
		assertEquals("1", t.get("gender").getAsString());
		assertEquals("21010219900101122X", t.get("IDCard").getAsString());
		assertEquals(2, t.getAsJsonArray("images").size()); // avatar and certificate
		// The avatar is a URL the stub server serves under /files/.
		assertTrue(t.get("avatar").getAsString().startsWith(server.url() + "/files/"));

		mMain.findViewById(R.id.findFamilyTeacher).performClick();
		TeacherActivity teacher = open(waitForStarted(mMain));
		// Page 0 is filled first; the yiduiyi tab then shows page 1, the tutors, with the new
		// sign-up first.
		filled(page(teacher, 0));
		teacher.findViewById(R.id.yiduiyi).performClick();
		ListView tutors = filled(page(teacher, 1));
		assertEquals("吴老师", row(tutors, 0).getName());
		assertEquals("化学", row(tutors, 0).getCurriculum());
	}

	@Test
	public void aSchoolSignsUpAndThenShowsAmongTheSchoolsWithItsMap() throws Exception {
		BecomeTeacherActivity form = openForm();
		// The organization switch hides the personal fields and shows the school ones.
		form.findViewById(R.id.organization).performClick();
		assertEquals(View.GONE, form.findViewById(R.id.perLayout).getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(R.id.orgLayout).getVisibility());
		pickPicture(form, R.id.org_head_layout, 64, 64);
		assertEquals(View.VISIBLE, form.findViewById(R.id.orgHeadImg).getVisibility());
		type(form, R.id.orgName, "育才学堂");
		type(form, R.id.orgMobile, "15912345678");
		type(form, R.id.questionPhone, "024-88886666");
		type(form, R.id.classAddress, "沈阳市皇姑区黄河大街1号");
		type(form, R.id.orgClassType, "奥数");
		form.findViewById(R.id.orgselecticon).performClick();
		form.findViewById(R.id.orgCommit).performClick();
		waitForToast("提交成功");

		JsonObject t = lastTeacher();
		assertEquals("1", t.get("type").getAsString());
		assertEquals("024-88886666", t.get("phone").getAsString());
		// Only the one school picture was picked.
		assertEquals(1, t.getAsJsonArray("images").size());

		mMain.findViewById(R.id.findFamilyTeacher).performClick();
		TeacherActivity teacher = open(waitForStarted(mMain));
		ListView schools = filled(page(teacher, 0));
		// The list can fill before the new school is in it, so the wait is on its name.
		waitFor(() -> names(schools).contains("育才学堂"));
		assertEquals("育才学堂", row(schools, 3).getName()); // no real position: after the placed ones
		shadowOf(schools).performItemClick(3);
		// Tapping the school opens its detail screen, where the 查看地图 text starts the map screen.
		ClassRoomDetailActivity detail = open(waitForStarted(teacher));
		byText(detail.getWindow().getDecorView(), "查看地图").performClick();
		Intent toMap = shadowOf(detail).getNextStartedActivity();
		assertEquals("9990 7788", toMap.getStringExtra("latlng")); // the position the form sent
		// Building the map screen from that intent must not fail.
		open(toMap);
	}

	@Test
	public void theTutorFormChecksInOrder() throws Exception {
		BecomeTeacherActivity form = openForm();
		// With nothing filled in, the agreement tick is checked first.
		assertEquals("阅读注册协议后请，请勾选已读状态", submit(form, R.id.commit));
		form.findViewById(R.id.selecticon).performClick();
		assertEquals("请输入名字", submit(form, R.id.commit));
		type(form, R.id.name, "吴老师");
		// An empty phone field fails the phone check.
		assertEquals("请填写正确的手机号码", submit(form, R.id.commit));
		type(form, R.id.mobile, "15412345678"); // 154 is not a mobile prefix
		assertEquals("请填写正确的手机号码", submit(form, R.id.commit));
		type(form, R.id.mobile, "18912345678");
		// The ID check is reached only once a valid phone is in.
		assertEquals("请填写正确的身份证号码", submit(form, R.id.commit));
		type(form, R.id.IDCard, "2101021990010112");
		assertEquals("请填写正确的身份证号码", submit(form, R.id.commit));
		type(form, R.id.IDCard, "21010280010112X"); // a 15-digit ID has no check letter
		assertEquals("请填写正确的身份证号码", submit(form, R.id.commit));
		type(form, R.id.IDCard, "210102800101122"); // last digit even: a woman, but 男 is chosen
		// 男 is the form's starting choice, so the mismatch shows without any tap.
		assertEquals("您填写的身份证号码与所选性别不符", submit(form, R.id.commit));
		type(form, R.id.IDCard, "21010219900101123X"); // 17th digit odd: a man
		form.findViewById(R.id.nv).performClick();
		assertEquals("您填写的身份证号码与所选性别不符", submit(form, R.id.commit));
		form.findViewById(R.id.nan).performClick();
		// Null means every check passed and no toast came at once; the success toast arrives when
		// the upload answers.
		assertEquals(null, submit(form, R.id.commit));
		waitForToast("提交成功"); // no pictures are asked for
		// The stub server gives the new row id 13, and with no picture the avatar is empty.
		assertEquals("13", lastTeacher().get("id").getAsString());
		assertEquals("", lastTeacher().get("avatar").getAsString());
	}

	@Test
	public void theSchoolFormChecksAgreementNameAndPhone() throws Exception {
		BecomeTeacherActivity form = openForm();
		form.findViewById(R.id.organization).performClick();
		assertEquals("阅读注册协议后请，请勾选已读状态", submit(form, R.id.orgCommit));
		form.findViewById(R.id.orgselecticon).performClick();
		form.findViewById(R.id.orgselecticon).performClick(); // ticked, then unticked again
		assertEquals("阅读注册协议后请，请勾选已读状态", submit(form, R.id.orgCommit));
		form.findViewById(R.id.orgselecticon).performClick();
		// With the box ticked again, the name check comes next.
		assertEquals("请填写机构名称", submit(form, R.id.orgCommit));
		type(form, R.id.orgName, "育才学堂");
		type(form, R.id.orgMobile, "024-88886666");
		// A landline number fails the check on the school's phone field, and the form stays open.
		assertEquals("请填写正确的电话号码", submit(form, R.id.orgCommit));
		assertFalse(form.isFinishing());
	}

	@Test
	public void theAgreementLinkShowsTheAgreementPage() throws Exception {
		BecomeTeacherActivity form = openForm();
		// The agreement sentence inside the tutor layout acts as the link.
		byText(form.findViewById(R.id.perLayout), "我已阅读并同意《成为家教用户协议》").performClick();
		Intent toPolicy = shadowOf(form).getNextStartedActivity();
		assertEquals("becometeacher", toPolicy.getStringExtra("type"));
		SchoolClassNotificationDetailActivity policy = open(toPolicy);
		assertEquals("成为家教用户协议", text(policy, R.id.title));
		// The page loads from the app's own assets.
		assertEquals("file:///android_asset/teacheragreement.html",
				shadowOf((android.webkit.WebView) policy.findViewById(R.id.webview)).getLastLoadedUrl());
		InputStream in = policy.getAssets().open("teacheragreement.html");
		// The \A delimiter makes the whole stream one token, so next() returns the full file.
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertNotNull(page);
		assertTrue(page.contains("成为家教用户协议"));
	}
}
