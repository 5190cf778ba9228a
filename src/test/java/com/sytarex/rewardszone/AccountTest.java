/*
 * Drives the login, forgot-password and sign-up screens against the local backend and checks what
 * each leaves behind. That means the session, the repeating alarm, toasts, started screens and the
 * server's stored user. Each screen is started through AppTestBase, driven by typing and clicking,
 * then polled with waitUntil until its background work posts a result. The server's view of a user
 * is read back by logging in through UserDAO, so a test can see what a screen actually sent.
 * Sign-up runs the real crop screen on a real JPEG, so the image path is exercised end to end.
 */
package com.sytarex.rewardszone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;
import com.sytarex.rewardszone.AlarmReciever.AlarmReceiver;
import com.sytarex.rewardszone.DAO.UserDAO;
import com.sytarex.rewardszone.DTO.UserDTO;
import com.sytarex.rewardszone.Utils.AppSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Login (with the location alarm), forgot password and sign up. */
public class AccountTest extends AppTestBase {

	private void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Drains the main looper after the click, so synchronous validation toasts are already shown
	 * when the caller asserts.
	 */
	private void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	private Intent waitStarted() throws Exception {
		// A one-element array lets the anonymous Callable hand back the intent. Each nextStarted
		// call takes the intent off the queue, so this keeps the one that ended the wait.
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return (next[0] = nextStarted()) != null;
			}
		});
		return next[0];
	}

	private UserDTO serverView(String email, String password) {
		// Logs in again purely to read the record the server holds. Only the first user of the
		// returned list is used.
		return new UserDAO(app).loginUser(email, password, "", null, null, "", "", "").get(0);
	}

	@Test
	public void loginStoresSessionSchedulesLocationUploadAndOpensProfile() throws Exception {
		Login login = start(Login.class);
		type(login, R.id.et_email_login, EMAIL);
		type(login, R.id.et_password_login, PASSWORD);
		click(login, R.id.btn_login_login);
		assertEquals(Profile.class.getName(), waitStarted().getComponent().getClassName());
		assertTrue(login.isFinishing());
		AppSession session = new AppSession(app);
		assertEquals("1", session.getUserId());
		assertEquals("1", session.getConnections().get(0).getId());
		// Remember-me data is stored as e-mail, password, flag, in that order.
		assertArrayEquals(new String[] { EMAIL, PASSWORD, "true" }, session.getRemembarLoginData());
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The location upload repeats every fifteen minutes, and its pending intent must target
		// AlarmReceiver.
		assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.interval);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void loginRejectsWrongPasswordAndValidatesFieldsInOrder() throws Exception {
		Login login = start(Login.class);
		click(login, R.id.btn_login_login);
		assertEquals("Please enter Email.", ShadowToast.getTextOfLatestToast());
		// A malformed address passes the empty-email check. So the missing password is reported
		// first, and the format check runs only once both fields are filled.
		type(login, R.id.et_email_login, "sam@");
		click(login, R.id.btn_login_login);
		assertEquals("Please enter Password.", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_password_login, PASSWORD);
		click(login, R.id.btn_login_login);
		assertEquals("Invalid Email address!", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_email_login, EMAIL);
		type(login, R.id.et_password_login, "wrong");
		click(login, R.id.btn_login_login);
		// The wrong-password answer comes from the server asynchronously, hence the wait instead
		// of a direct toast check.
		waitForToast("Wrong password.");
		assertNull(nextStarted());
		// A failed login must leave no user id and no alarm behind, so nothing is uploaded for a
		// user who never signed in.
		assertEquals("", new AppSession(app).getUserId());
		assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
	}

	@Test
	public void alarmUploadsTheDevicesCurrentLocation() throws Exception {
		loginSeededUser();
		// Overrides the fix set in AppTestBase, so the uploaded coordinates can only have come
		// from this call.
		setLocation(24.4539, 54.3773);
		// Fires the receiver directly instead of waiting for the alarm.
		new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
		// The upload runs in the background, so the server's record is polled until the new
		// latitude appears.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "24.4539".equals(serverView(EMAIL, PASSWORD).getLat());
			}
		});
		// The server stores coordinates as the strings the device sent.
		assertEquals("54.3773", serverView(EMAIL, PASSWORD).getLang());
	}

	@Test
	public void forgotPasswordShowsTheServersAnswer() throws Exception {
		Login login = start(Login.class);
		type(login, R.id.et_email_login, EMAIL);
		click(login, R.id.tv_forgotPassword_login);
		waitForToast("This e-mail is registered.");
		// The same link gives the opposite answer for an address the server does not know.
		type(login, R.id.et_email_login, "nobody@example.com");
		click(login, R.id.tv_forgotPassword_login);
		waitForToast("This e-mail is not registered.");
	}

	private void submitShows(SignUp signUp, String toast) {
		click(signUp, R.id.btn_submit_signup);
		// Validation is synchronous, so the latest toast is already the one for this click.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signUpValidatesFieldsInOrder() {
		SignUp signUp = start(SignUp.class);
		// The expected order is name, email, password, repeat password, match, email format, then
		// image. Each step fills only the field the previous toast asked for.
		submitShows(signUp, "Please enter Name.");
		type(signUp, R.id.et_name_signup, "New User");
		submitShows(signUp, "Please enter Email.");
		type(signUp, R.id.et_email_signup, "new@");
		submitShows(signUp, "Please enter Password.");
		type(signUp, R.id.et_password_signup, "pw1");
		submitShows(signUp, "Please enter Repeat Password.");
		type(signUp, R.id.et_repeatpassword_signup, "pw2");
		submitShows(signUp, "Password not match.");
		type(signUp, R.id.et_repeatpassword_signup, "pw1");
		submitShows(signUp, "Invalid Email address!");
		type(signUp, R.id.et_email_signup, "new@example.com");
		submitShows(signUp, "Please select a user image.");
		// a crop that gives no picture, with no camera file to fall back on, says so
		signUp.onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK, null);
		assertEquals("Error while save image", ShadowToast.getTextOfLatestToast());
		// The failed crop leaves no image selected, and no screen may have been started.
		submitShows(signUp, "Please select a user image.");
		assertNull(nextStarted());
		// a cancelled camera starts no crop
		click(signUp, R.id.btn_choose_signup);
		// Item 0 of the chooser dialog is the camera, as pickAndCrop also relies on.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Answers the camera request with a cancellation, which must not lead to a crop request.
		shadowOf(signUp).receiveResult(shadowOf(signUp).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(signUp).getNextStartedActivityForResult());
	}

	/** Writes a real JPEG of a 200x200 picture, as the gallery or the camera would leave it. */
	private Uri jpeg(File file) throws Exception {
		// ImageIO.write returns false when no writer handles the format, so the assert stops a
		// missing file from failing later and less clearly.
		assertTrue(ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "jpg", file));
		return Uri.fromFile(file);
	}

	/** Picks a picture from the camera (item 0) or the gallery (item 1) and crops it on the real crop screen. */
	private void pickAndCrop(SignUp signUp, int item) throws Exception {
		click(signUp, R.id.btn_choose_signup);
		// Item 0 takes the camera path and item 1 the gallery path.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		IntentForResult pick = shadowOf(signUp).getNextStartedActivityForResult();
		Uri picked;
		if (item == 0) {
			assertEquals(1, pick.requestCode); // PICK_FROM_CAMERA
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.intent.getAction());
			// The camera writes to the file the app named in EXTRA_OUTPUT and returns no data, so
			// the JPEG is placed at that exact path.
			picked = jpeg(new File(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			shadowOf(signUp).receiveResult(pick.intent, Activity.RESULT_OK, null);
		} else {
			assertEquals(2, pick.requestCode); // PICK_FROM_FILE
			// The gallery request wraps the ACTION_PICK intent inside EXTRA_INTENT. The picked Uri
			// comes back as the result's data.
			assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
			picked = jpeg(new File(app.getCacheDir(), "picked.jpg"));
			shadowOf(signUp).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		}
		IntentForResult crop = shadowOf(signUp).getNextStartedActivityForResult();
		assertEquals(Crop.REQUEST_CROP, crop.requestCode);
		// Either way, the crop must be asked to crop exactly the file that was picked.
		assertEquals(picked, crop.intent.getData());
		// setup() runs the crop screen's full lifecycle, so it loads the picked JPEG as on a
		// device.
		final CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() { // DONE does nothing until the screen has laid out its crop frame
				cropScreen.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
				return cropScreen.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
		Uri cropped = Crop.getOutput(shadowOf(cropScreen).getResultIntent());
		// The crop must have written a non-empty output file before its result is passed on.
		assertTrue(new File(cropped.getPath()).length() > 0);
		// Hands the crop screen's own result intent back to sign-up, as the platform would.
		shadowOf(signUp).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
		// LEGACY graphics: the decoded bitmap names the Uri it was read from
		Bitmap shown = ((BitmapDrawable) signUp.findViewById(R.id.iv_user_signup).getBackground()).getBitmap();
		assertTrue(shadowOf(shown).getDescription().startsWith("Bitmap for " + cropped));
		// Drains queued starts so the caller's later waitStarted sees only the screen opened after
		// submit.
		while (nextStarted() != null) // the picker and the crop screen, checked above
			;
	}

	@Test
	public void signUpWithGalleryOrCameraPictureCropsRegistersUploadsAndOpensProfile() throws Exception {
		SignUp signUp = start(SignUp.class);
		pickAndCrop(signUp, 1);

		type(signUp, R.id.et_name_signup, "New User");
		type(signUp, R.id.et_email_signup, EMAIL);
		type(signUp, R.id.et_password_signup, "pw1");
		type(signUp, R.id.et_repeatpassword_signup, "pw1");
		click(signUp, R.id.btn_submit_signup);
		// The seeded user's address is refused by the server, and no screen opens.
		waitForToast("This e-mail is already registered.");
		assertNull(nextStarted());

		type(signUp, R.id.et_email_signup, "new@example.com");
		click(signUp, R.id.btn_submit_signup);
		assertEquals(Profile.class.getName(), waitStarted().getComponent().getClassName());
		assertTrue(ShadowToast.showedToast("Registration successful."));
		AppSession session = new AppSession(app);
		// The new user gets the next id after the seeded one, and the avatar name carries that id.
		// Here that is 2, giving avatar_2_1.jpg.
		assertEquals("2", session.getUserId());
		String avatar = serverView("new@example.com", "pw1").getAvatar();
		assertTrue(avatar, avatar.endsWith("/images/avatar_2_1.jpg"));
		// The session keeps the same avatar URL the server reports.
		assertEquals(avatar, session.getUserImage());

		signUp = start(SignUp.class);
		pickAndCrop(signUp, 0);
		type(signUp, R.id.et_name_signup, "Camera User");
		// an e-mail with "+" and a password with "#" and "&" reach the server as typed
		type(signUp, R.id.et_email_signup, "camera+user@example.com");
		type(signUp, R.id.et_password_signup, "pw#2&x");
		type(signUp, R.id.et_repeatpassword_signup, "pw#2&x");
		click(signUp, R.id.btn_submit_signup);
		assertEquals(Profile.class.getName(), waitStarted().getComponent().getClassName());
		// Logging in with the exact typed strings only works if "+", "#" and "&" reached the
		// server unaltered. In form encoding "+" becomes a space, "&" splits parameters and "#"
		// starts a fragment.
		String cameraAvatar = serverView("camera+user@example.com", "pw#2&x").getAvatar();
		// The third user's avatar name is fixed only up to its trailing number.
		assertTrue(cameraAvatar, cameraAvatar.matches(".*/images/avatar_3_[0-9]+\\.jpg"));
	}
}
