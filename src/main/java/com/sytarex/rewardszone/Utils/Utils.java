/*
 * Holds static fields that screens use to pass values to each other, plus file helpers. All the
 * file helpers resolve the same profile folder under external storage through profileDir, so the
 * folder Settings writes into is the one get_bitmap_image reads from.
 */
package com.sytarex.rewardszone.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Patterns;

import com.sytarex.rewardszone.DTO.PartnersDetailDTO;

import java.io.File;
import java.util.List;

/**
 * Shared helpers and the values screens hand to each other.
 */
public class Utils {

	/**
	 * The partners Profile last loaded for the partner search.
	 */
	public static List<PartnersDetailDTO> partnersDetailDTOsList = null;
	/**
	 * The user's picture URL, as Profile last showed it.
	 */
	public static String IMAGE_URL = "";

	public static boolean isValidEmail(String email) {
		// A null email is rejected before matching.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * The app's picture folder (Android/data/com.sytarex.rewardszone/profile on the storage), made
	 * if missing. The camera writes Profile.jpg there. null when it can't be made.
	 */
	public static String getIntenalSDCardPath() {
		File dir = profileDir();
		// An existing folder is returned without calling mkdirs; mkdirs also makes any missing
		// parent folders.
		if (dir.isDirectory() || dir.mkdirs())
			return dir.getAbsolutePath();
		return null;
	}

	/**
	 * Decodes the Profile.jpg the camera wrote; null when there is none.
	 */
	public static Bitmap get_bitmap_image(Context context) {
		File file = new File(profileDir(), "Profile.jpg");
		if (!file.exists())
			return null;
		// decodeFile gives null when the file cannot be decoded.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	private static File profileDir() {
		return new File(Environment.getExternalStorageDirectory(), "Android" + File.separator + "data"
				+ File.separator + "com.sytarex.rewardszone" + File.separator + "profile");
	}
}
