/*
 * Robolectric tests for the home menu, the contact form, the about-us package list with payment,
 * and the shared headers. Tests start screens, click views, run queued work with idle, and read
 * the next started intent with nextStarted. The helper opens does all three and keeps the intent
 * in last, so its extras can be checked afterwards. Screens that load over the network show a
 * progress dialog, and waitLoaded polls until it is hidden. Most tests call loginSeededUser first;
 * the contact test runs without a login.
 */
package com.sytarex.rewardszone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarex.rewardszone.DAO.UserDAO;
import com.sytarex.rewardszone.DTO.MessageItemDTO;
import com.sytarex.rewardszone.Utils.AppSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** HomeNew, ContactUs, About us with PaymentInfo, and the headers. */
public class HomeNewTest extends AppTestBase {

	/**
	 * Set by every opens call; it is null when the click started nothing, so reading extras after
	 * such a call throws.
	 */
	private Intent last;

	/** Clicks the view and returns the class name of the screen it started (kept in last), or null. */
	private String opens(Activity screen, int id) {
		// Clicking, then idling, lets posted work finish before the started intent is read.
		screen.findViewById(id).performClick();
		idle();
		last = nextStarted();
		return last == null ? null : last.getComponent().getClassName();
	}

	private void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Waits for the screen's AsyncTask: its progress dialog is gone. */
	private void waitLoaded() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Reads the latest dialog on each poll, so the screen must already have shown one.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	@Test
	public void homeNewControlsOpenTheirScreens() {
		loginSeededUser();
		HomeNew home = start(HomeNew.class);
		assertEquals(Categories.class.getName(), opens(home, R.id.iv_categories_homenew));
		assertEquals(AllPartners.class.getName(), opens(home, R.id.iv_partners_homenew));
		assertEquals(Favorite.class.getName(), opens(home, R.id.iv_favorite_homenew));
		// Favourites and edit profile open the same Favorite screen; only the isEditProfile extra,
		// "0" or "1", tells them apart.
		assertEquals("0", last.getStringExtra("isEditProfile"));
		assertEquals(Favorite.class.getName(), opens(home, R.id.iv_editprofie_homenew));
		assertEquals("1", last.getStringExtra("isEditProfile"));
		assertEquals(RedeemList.class.getName(), opens(home, R.id.iv_redeem_homenew));
		assertEquals(ViewMap.class.getName(), opens(home, R.id.iv_map_homenew));
		assertEquals(ContactUs.class.getName(), opens(home, R.id.iv_contact_homenew));
	}

	@Test
	public void withoutLocationFixPartnersAndMapShowTheSettingsAlert() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Clearing the last known location of both providers leaves the screen with no fix at all.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		loginSeededUser();
		HomeNew home = start(HomeNew.class);
		for (int id : new int[] { R.id.iv_partners_homenew, R.id.iv_map_homenew }) {
			// No screen is started; the alert is dismissed so that the next click's alert is the
			// latest one.
			assertNull(opens(home, id));
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
	}

	@Test
	public void logoutAsksThenClosesHomeScreensClearsSessionAndOpensHome() throws Exception {
		loginSeededUser();
		// A second HomeNew is started first, so the test can check that logout finishes every home
		// screen, not only the one clicked.
		HomeNew other = start(HomeNew.class);
		HomeNew home = start(HomeNew.class);
		home.findViewById(R.id.iv_logout_homenew).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Do you want to logout?", ((TextView) ask.findViewById(R.id.msg_yesno)).getText().toString());
		// Answering no closes the dialog and keeps the stored user id "1".
		ask.findViewById(R.id.no_yesno).performClick();
		assertFalse(ask.isShowing());
		assertEquals("1", new AppSession(app).getUserId());

		home.findViewById(R.id.iv_logout_homenew).performClick();
		// The first click only asks; nothing is started before yes is chosen.
		assertNull(nextStarted());
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_yesno).performClick();
		idle();
		assertTrue(home.isFinishing());
		assertTrue(other.isFinishing());
		assertEquals("", new AppSession(app).getUserId());
		assertTrue(new AppSession(app).getConnections().isEmpty());
		assertEquals(Home.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(Login.class.getName(), landing()); // the next start asks for a login again
	}

	@Test
	public void headersShowTitleAndOpenHomeOrMessages() throws Exception {
		loginSeededUser();
		Messages messages = start(Messages.class);
		waitLoaded();
		assertEquals("Messages", ((TextView) messages.findViewById(R.id.tv_title_headerMenu)).getText().toString());
		assertEquals(HomeNew.class.getName(), opens(messages, R.id.iv_menu_headerMenu));
		assertEquals(Messages.class.getName(), opens(messages, R.id.iv_messages_headerMenu));
		ContactUs contact = start(ContactUs.class);
		assertEquals(HomeNew.class.getName(), opens(contact, R.id.iv_slide_header));

		// With the user id reset, the same header buttons on screens already open lead to Home
		// instead of HomeNew, so the session is read when the button is clicked.
		new AppSession(app).resetUserId();
		assertEquals(Home.class.getName(), opens(messages, R.id.iv_menu_headerMenu));
		assertEquals(Home.class.getName(), opens(contact, R.id.iv_slide_header));
	}

	@Test
	public void contactUsValidatesThenSendsAndShowsTheReply() throws Exception {
		// Started with id "1" as an extra and without loginSeededUser.
		ContactUs contact = start(ContactUs.class, new Intent(app, ContactUs.class).putExtra("id", "1"));
		String[] toasts = { "Please enter Name.", "Please enter Email.", "Invalid Email address!",
				"Please enter Country.", "Please enter Message." };
		int[] fields = { R.id.et_name_contactUs, R.id.et_email_contactUs, R.id.et_email_contactUs,
				R.id.et_country_contactUs, R.id.et_msg_contactUs };
		String[] values = { "Sam", "sam@", EMAIL, "UAE", "Where is my code?" };
		// Each round submits the form as filled so far, expects the toast for the first missing or
		// bad field, then fills that field. The email field comes twice: "sam@" brings the
		// invalid-address toast, then EMAIL is typed.
		for (int i = 0; i < fields.length; i++) {
			contact.findViewById(R.id.btn_submit_contactUs).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			type(contact, fields[i], values[i]);
		}
		contact.findViewById(R.id.btn_submit_contactUs).performClick();
		// The reply dialog is recognised by its msg_yesno view, since the latest dialog may still
		// be another one.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().findViewById(R.id.msg_yesno) != null;
			}
		});
		Dialog reply = ShadowDialog.getLatestDialog();
		assertEquals("Thank you, Sam. Your message has been received.",
				((TextView) reply.findViewById(R.id.msg_yesno)).getText().toString());
		// Dismissing the reply with the no button also finishes ContactUs.
		reply.findViewById(R.id.no_yesno).performClick();
		assertTrue(contact.isFinishing());
		boolean kept = false;
		// The sent message must be among user "1"'s chat messages, the id given as the extra.
		for (MessageItemDTO m : new UserDAO(app).getChatMessages("1").get(0).getMessageItemDTO())
			kept |= m.getMessage().equals("Where is my code?");
		assertTrue(kept);
	}

	@Test
	public void aboutUsListsPackagesAndPaymentIsDeclinedUntilBillingAccepts() throws Exception {
		loginSeededUser();
		Aboutus about = start(Aboutus.class);
		final ListView list = (ListView) about.findViewById(R.id.listview_aboutus);
		// The test treats a set adapter as the end of loading.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		ListAdapter rows = list.getAdapter();
		assertEquals(3, rows.getCount());
		String[][] expected = { { "Monthly", "$9.99" }, { "Quarterly", "$24.99" }, { "Yearly", "$79.99" } };
		View row = null;
		// After the loop, row holds the last (Yearly) row, whose pay button is clicked next.
		for (int i = 0; i < 3; i++) {
			row = rows.getView(i, null, list);
			assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.tv_packageName_payment)).getText().toString());
			assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.tv_price_payment)).getText().toString());
		}
		row.findViewById(R.id.tv_payNow_payment).performClick();
		Intent pay = nextStarted();
		assertEquals(PaymentInfo.class.getName(), pay.getComponent().getClassName());
		// The Yearly package passes id "3" on to PaymentInfo.
		assertEquals("3", pay.getStringExtra("id"));

		PaymentInfo payment = start(PaymentInfo.class, pay);
		type(payment, R.id.et_cardNumber_paymentInfo, "4111111111111111");
		type(payment, R.id.et_cvv_paymentInfo, "123");
		type(payment, R.id.et_month_paymentInfo, "12");
		type(payment, R.id.et_year_paymentInfo, "2030");
		payment.findViewById(R.id.btn_pay_paymentInfo).performClick();
		// While the server declines payments, the screen shows the decline toast and stays open.
		waitForToast("Payment declined: card payments are not available.");
		assertFalse(payment.isFinishing());
		// Only the server's answer changes; the same filled form is sent again, and the screen
		// finishes this time.
		server.setPaymentsAccepted(true);
		payment.findViewById(R.id.btn_pay_paymentInfo).performClick();
		waitForToast("Payment accepted: Yearly subscription is active.");
		assertTrue(payment.isFinishing());
	}
}
