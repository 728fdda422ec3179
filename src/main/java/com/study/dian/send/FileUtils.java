package com.study.dian.send;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files for pictures about to be uploaded.
 */
public class FileUtils {

	/**
	 * Writes bm as a JPEG (quality 80) to a new temporary file whose name starts with name, and
	 * returns that file. The platform keeps temporary files in the app's cache folder.
	 */
	public static File saveBitmapToTempFile(Bitmap bm, String name) throws IOException {
		if (bm == null) {
			throw new IOException("no bitmap to save");
		}
		File file = File.createTempFile(name + "_", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!bm.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
				throw new IOException("could not compress " + name);
			}
			out.flush();
		} finally {
			out.close();
		}
		return file;
	}
}
