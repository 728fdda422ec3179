/*
 * Drives the profile screen reached from the my tab, the circle-crop helpers, the gallery pick,
 * the feedback and scanner screens, the big-image screen and the update check, all against the
 * test server inherited from AppTestBase. Each test logs in, opens screens with tap and open, and
 * then waits with waitFor or waitForToast, because server answers arrive asynchronously. Avatar
 * checks sample the pixel at the centre of whatever the ImageView draws, so they do not depend on
 * the view's size. The profile saves files under a relative directory, and these are removed after
 * each test so no saved avatar carries over into the next test.
 */
package com.study.dian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.study.dian.activity.BitImagActivity;
import com.study.dian.activity.DianDianContext;
import com.study.dian.activity.MainActivity;
import com.study.dian.activity.PersonSettingActivity;
import com.study.dian.activity.ScanCodeActivity;
import com.study.dian.imagecorp.CropImage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

/** The my tab: the profile, the small screens and the version check. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestBase {
	/** Where PersonSettingActivity saves the cropped avatar: relative, so under the working directory here. */
	private static final File SAVED = new File("data/data/com.study.dian");

	/**
	 * Deletes the saved tree first and then its two parents, data/data and then data. File.delete
	 * only removes empty directories, so the child must go before each parent.
	 */
	@After
	public void removeSavedAvatar() {
		delete(SAVED);
		SAVED.getParentFile().delete();
		SAVED.getParentFile().getParentFile().delete();
	}

	/**
	 * Deletes depth-first, removing children before the directory itself. listFiles returns null
	 * for a plain file or a missing path, and that null ends the recursion.
	 */
	private static void delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}

	/** True when the middle of what the view shows has this colour (within RGB_565's steps). */
	private static boolean shows(ImageView view, int rgb) {
		int c = centerColor(view.getDrawable());
		// Compares blue, green and red one byte at a time (shifts 0, 8 and 16) and ignores alpha.
		// For example, with rgb 0x00ACC1 the blue byte 0xC1 (193) accepts any value from 185 to
		// 201.
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((c >> shift & 0xFF) - (rgb >> shift & 0xFF)) > 8) {
				return false;
			}
		}
		return true;
	}

	private static int centerColor(Drawable d) {
		// A view with no drawable yet yields 0, transparent black, so a wait on any non-black
		// colour keeps polling.
		if (d == null) {
			return 0;
		}
		// Renders at least 64 px square, so a drawable with no intrinsic width (-1) still draws.
		// The sampled pixel is then (size/2, size/2), for example (32, 32) when size is 64.
		int size = Math.max(d.getIntrinsicWidth(), 64);
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, b.getWidth(), b.getHeight());
		d.draw(new Canvas(b));
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The profile as 个人资料 on the my tab opens it. */
	private static PersonSettingActivity openProfile(MainActivity main) throws Exception {
		Intent intent = tap(main, 3, R.id.person_info);
		// Checks the target before starting it, so a wrong row fails here rather than somewhere
		// inside open.
		assertEquals(PersonSettingActivity.class.getName(), intent.getComponent().getClassName());
		return open(intent);
	}

	/** Opens the photo menu and taps one of its rows; returns the intent that row started. */
	private static Intent choose(PersonSettingActivity p, int row) {
		// The avatar row shows a popup menu instead of starting a screen. The application's latest
		// popup is that menu, and tapping a row must dismiss it before the row's intent is read.
		p.findViewById(R.id.avatarLayout).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(row).performClick();
		assertFalse(menu.isShowing());
		// getNextStartedActivity consumes the intent, so successive calls return successive
		// started screens.
		return shadowOf(p).getNextStartedActivity();
	}

	@Test
	public void profileShowsTheUserAndUploadsANewNameAndACroppedPhoto() throws Exception {
		// Marks external storage as mounted before login, for the camera branch used below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final MainActivity main = login("13800000001", "123456");
		final PersonSettingActivity p = openProfile(main);
		assertEquals("张三", text(main, R.id.name));
		assertEquals("张三", text(p, R.id.name));
		final ImageView avatar = (ImageView) p.findViewById(R.id.avatar);
		// The avatar loads asynchronously, so the test waits for its expected centre colour before
		// replacing it.
		waitFor(() -> shows(avatar, 0x8E24AA));

		Intent camera = choose(p, R.id.from_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Acts as the camera: writes a seeded image's bytes to the file that EXTRA_OUTPUT named,
		// then delivers RESULT_OK with no data intent.
		FileOutputStream out = new FileOutputStream(photo.getPath());
		out.write(server.files.get("avatar2.png"));
		out.close();
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
		// The profile sends that same file to the crop screen. Confirming there with right_btn
		// sets the crop screen's result, which the test then hands back to the profile by hand.
		Intent toCrop = shadowOf(p).getNextStartedActivity();
		assertEquals(photo, toCrop.getData());
		CropImage crop = open(toCrop);
		crop.findViewById(R.id.right_btn).performClick();
		shadowOf(p).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		// The cropped picture shows at once, before any upload happens.
		assertTrue(shows(avatar, 0x00ACC1));

		((TextView) p.findViewById(R.id.name)).setText("小张");
		// Upload sends the edited name together with the cropped photo, and the profile finishes
		// only once the server has answered.
		p.findViewById(R.id.upload).performClick();
		waitFor(() -> p.isFinishing());
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		JsonObject stored = server.user("13800000001");
		assertEquals("小张", stored.get("name").getAsString());
		String url = stored.get("avatar").getAsString();
		assertTrue(url.startsWith(server.url() + "/files/"));
		// The uploaded file's key is the last path segment of the stored avatar URL. The image
		// must be 200 px wide, with the opaque colour at its centre (100, 100).
		BufferedImage sent = ImageIO.read(new ByteArrayInputStream(server.files.get(url.substring(url.lastIndexOf('/') + 1))));
		assertEquals(200, sent.getWidth());
		assertEquals(0xFF00ACC1, sent.getRGB(100, 100));
		// The cached current user, the my tab's name and the my tab's avatar all follow the
		// upload, and reopening the profile shows the new name.
		assertEquals(url, DianDianContext.getInstance().getCurrentUser().getAvatar());
		assertEquals("小张", text(main, R.id.name));
		waitFor(() -> shows((ImageView) main.findViewById(R.id.avatar), 0x00ACC1));
		assertEquals("小张", text(openProfile(main), R.id.name));
	}

	@Test
	public void aWidePictureIsCutToTheCircleOfItsShorterSide() {
		// Both toCircleBitmap copies cut a 300×200 bitmap to its shorter side, 200. The first is
		// checked as a 200×200 square; the second is checked only for its height.
		Bitmap circle = com.study.dian.imagecorp.BitmapCacheUtils.toCircleBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
		assertEquals(200, circle.getWidth());
		assertEquals(200, circle.getHeight());
		circle = com.study.dian.util.BitmapCacheUtils.toCircleBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
		assertEquals(200, circle.getHeight());
	}

	@Test
	public void aPictureFromTheGalleryGoesToTheCropScreen() throws Exception {
		// The picked file is never written; only its path travels. The fake media store returns
		// that path for any query, and the profile must turn the content URI into a file URI for
		// the crop screen.
		final File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
		// Registers Gallery under the media store's authority, so queries on EXTERNAL_CONTENT_URI
		// reach it.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Gallery.path = picked.getPath();
		PersonSettingActivity p = openProfile(login("13800000001", "123456"));
		Intent pick = choose(p, R.id.from_picture);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		Intent toCrop = shadowOf(p).getNextStartedActivity();
		assertEquals(CropImage.class.getName(), toCrop.getComponent().getClassName());
		assertEquals(Uri.fromFile(picked), toCrop.getData());
		// The circle crop is requested through a string extra with the value "true", not through a
		// boolean extra.
		assertEquals("true", toCrop.getStringExtra("circleCrop"));
	}

	@Test
	public void anEmptyNameIsRefusedAndAnErrorBodyShowsItsMessage() throws Exception {
		final PersonSettingActivity p = openProfile(login("13800000001", "123456"));
		((TextView) p.findViewById(R.id.name)).setText("  ");
		p.findViewById(R.id.upload).performClick();
		assertEquals("名子不能为空", ShadowToast.getTextOfLatestToast());
		// Changing the stored token makes the server reject the next request. Its message is
		// toasted, the profile stays open and the stored name keeps its old value.
		server.user("13800000001").addProperty("token", "another");
		((TextView) p.findViewById(R.id.name)).setText("小张");
		p.findViewById(R.id.upload).performClick();
		waitForToast("登录已失效，请重新登录");
		assertFalse(p.isFinishing());
		assertEquals("张三", server.user("13800000001").get("name").getAsString());
	}

	@Test
	public void feedBackAndTheScannersTextOpenFromTheMyTabAndBigImageShowsItsPicture() throws Exception {
		MainActivity main = login("13800000001", "123456");
		assertEquals("意见反馈", text(open(tap(main, 3, R.id.feed_back)), R.id.title));
		// The property is set only while the scanner opens. The scanner's result then carries this
		// text back to the main screen.
		System.setProperty("diandian.scan", "http://example.com/class/7");
		Intent toScanner = tap(main, 3, R.id.scan);
		Activity scanner = open(toScanner);
		System.clearProperty("diandian.scan");
		shadowOf(main).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		// From the scanner's result, the main screen starts ScanCodeActivity, which shows the text
		// as its content.
		ScanCodeActivity scan = open(waitForStarted(main));
		assertEquals("http://example.com/class/7", text(scan, R.id.content));
		// BitImagActivity takes its picture URL from the image extra and loads it asynchronously.
		BitImagActivity big = Robolectric.buildActivity(BitImagActivity.class,
				new Intent().putExtra("image", server.url() + "/files/ad1.png")).setup().get();
		final ImageView image = (ImageView) big.findViewById(R.id.image);
		waitFor(() -> shows(image, 0xE53935));
	}

	@Test
	public void checkUpdateDownloadsANewerVersionElseSaysItIsTheNewest() throws Exception {
		MainActivity main = login("13800000001", "123456");
		// Switches to the my tab, where check_update sits.
		main.findViewById(R.id.my).performClick();
		main.findViewById(R.id.check_update).performClick();
		// The seeded server version is newer than the app, so the check queues exactly one
		// download of the app file.
		waitForToast("开始下载");
		DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertEquals(Uri.parse(server.url() + "/files/app.apk"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
		// With version_code set to 1, the app counts as current. The second check only toasts and
		// queues no further download.
		server.seed.getAsJsonObject("version").addProperty("version_code", "1");
		main.findViewById(R.id.check_update).performClick();
		waitForToast("已是最新版本");
		assertEquals(1, shadowOf(downloads).getRequestCount());
	}

	/** The media store as far as the gallery pick reads it: the file path of the picked image. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static state, set by the test before the pick and read by every query.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers any query with a single row that holds path under the caller's projection,
			// ignoring uri, selection and order.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
