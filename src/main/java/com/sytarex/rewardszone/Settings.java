/*
 * Both public methods write the bitmap through saveJpeg. Only SaveProfileImage also records the
 * written path, and only when the write worked, so a failed save leaves the previous
 * Final_image_path in place.
 */
package com.sytarex.rewardszone;

import android.graphics.Bitmap;

import com.sytarex.rewardszone.Utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves the user's picture as a JPEG in the app's picture folder (Utils.getIntenalSDCardPath).
 */
public class Settings {

	/**
	 * The file SaveProfileImage last wrote, which SignUp uploads. "" until then.
	 */
	public static String Final_image_path = "";

	/**
	 * Keeps a copy of the picture as name.jpg.
	 */
	public static void localsaving(String name, Bitmap bitmap) {
		saveJpeg(name, bitmap);
	}

	/**
	 * Writes the picture to upload as name.jpg and remembers its path in Final_image_path.
	 */
	public static void SaveProfileImage(String name, Bitmap bitmap) {
		String path = saveJpeg(name, bitmap);
		if (path != null)
			Final_image_path = path;
	}

	// The written file's path, or null when it could not be written
	private static String saveJpeg(String name, Bitmap bitmap) {
		String dir = Utils.getIntenalSDCardPath();
		// With no folder or no picture nothing is written and null is returned.
		if (dir == null || bitmap == null)
			return null;
		File file = new File(dir, name + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 90 on the 0–100 scale; the stream is closed before the path is
			// returned, and any failure returns null.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
