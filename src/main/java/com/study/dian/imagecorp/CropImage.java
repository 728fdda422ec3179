package com.study.dian.imagecorp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.study.dian.R;
import com.study.dian.activity.BaseActivity;

/**
 * 裁剪图片: loads the picture of the intent's data Uri, cuts the largest centred piece with the
 * requested aspectX:aspectY, scales it to outputX x outputY (with scale false it is only ever
 * made smaller) and, when extra circleCrop is "true", keeps only the inscribed circle. The
 * result is shown; 保存 returns it as the Bitmap extra "data" with RESULT_OK.
 */
public class CropImage extends BaseActivity {

	private ImageView mImageView;
	private Bitmap mCropped;

	@Override
	protected int setContentViewResId() {
		return R.layout.crop_image_layout;
	}

	@Override
	protected void initView() {
		mTitleView.setText("裁剪图片");
		mRightBtn.setText("保存");
		mRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
		mImageView = (ImageView) findViewById(R.id.image);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		Uri uri = intent.getData();
		Bundle extras = intent.getExtras();
		if (extras == null) {
			extras = new Bundle();
		}
		Bitmap source = null;
		if (uri != null) {
			source = BitmapCacheUtils.fullSizeBitmap(this, IImage.CROP_IMAGE_TARGET_SIZE,
					IImage.THUMBNAIL_MAX_NUM_PIXELS, IImage.ROTATE_AS_NEEDED, IImage.NO_NATIVE,
					uri, getContentResolver());
		}
		if (source == null) {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		mCropped = crop(source, extras.getInt("aspectX"), extras.getInt("aspectY"),
				extras.getInt("outputX"), extras.getInt("outputY"),
				extras.getBoolean("scale", true), "true".equals(extras.getString("circleCrop")));
		mImageView.setImageBitmap(mCropped);
	}

	/**
	 * Without an aspect (either side 0) the output size gives it, and without that the whole
	 * picture is kept.
	 */
	private static Bitmap crop(Bitmap source, int aspectX, int aspectY, int outputX, int outputY,
			boolean scale, boolean circle) {
		int width = source.getWidth();
		int height = source.getHeight();
		if ((aspectX <= 0 || aspectY <= 0) && outputX > 0 && outputY > 0) {
			aspectX = outputX;
			aspectY = outputY;
		}
		int cropWidth = width;
		int cropHeight = height;
		if (aspectX > 0 && aspectY > 0) {
			if ((long) width * aspectY > (long) height * aspectX) {
				cropWidth = Math.max(1, height * aspectX / aspectY);
			} else {
				cropHeight = Math.max(1, width * aspectY / aspectX);
			}
		}
		int outWidth = cropWidth;
		int outHeight = cropHeight;
		if (outputX > 0 && outputY > 0 && (scale || outputX < cropWidth || outputY < cropHeight)) {
			outWidth = outputX;
			outHeight = outputY;
		}
		Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		Rect src = new Rect((width - cropWidth) / 2, (height - cropHeight) / 2,
				(width - cropWidth) / 2 + cropWidth, (height - cropHeight) / 2 + cropHeight);
		Rect dst = new Rect(0, 0, outWidth, outHeight);
		if (circle) {
			// The circle is drawn first; SRC_IN then keeps the picture only where it lies.
			canvas.drawCircle(outWidth / 2f, outHeight / 2f, Math.min(outWidth, outHeight) / 2f,
					paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		}
		canvas.drawBitmap(source, src, dst, paint);
		source.recycle();
		return result;
	}

	private void save() {
		if (mCropped == null) {
			return;
		}
		Intent data = new Intent();
		data.putExtra("data", mCropped);
		setResult(RESULT_OK, data);
		finish();
	}

	public void back(View v) {
		onBackPressed();
	}
}
