/*
 * Robolectric tests for the profile, messages and redeem screens, reusing PartnersTest's row
 * helpers. Each test first writes data for user "1" through the DAOs: a favourite, voucher visits,
 * an uploaded picture, or redeemed vouchers. Then it starts the screen and waits until it shows
 * those effects. redeem returns the code element of redeemGetVouchers' reply.
 */
package com.sytarex.rewardszone;

import static com.sytarex.rewardszone.PartnersTest.row;
import static com.sytarex.rewardszone.PartnersTest.rows;
import static com.sytarex.rewardszone.PartnersTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.sytarex.rewardszone.DAO.UserDAO;
import com.sytarex.rewardszone.DAO.VoucherDAO;
import com.sytarex.rewardszone.Utils.AppSession;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

public class ProfileTest extends AppTestBase {

	private String redeem(String voucherId) {
		return new VoucherDAO(app).redeemGetVouchers("1", voucherId)[2];
	}

	@Test
	public void profileShowsTheUserAndItsFavouritesAndNewsTabs() throws Exception {
		loginSeededUser();
		new VoucherDAO(app).makeVouchersFavourite("1", "2", "1");
		// Two GetVoucherDetails calls for different vouchers come before the expected visit count
		// of "2".
		new VoucherDAO(app).GetVoucherDetails("1", "1");
		new VoucherDAO(app).GetVoucherDetails("1", "3");
		File picture = File.createTempFile("avatar", ".jpg");
		// Three bytes are enough, since only the stored image path is checked, and it must name
		// the avatar of user 1.
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		new UserDAO(app).uploadUserImage("1", picture.getPath());

		Profile screen = start(Profile.class);
		waitUntil(() -> screen.tvName.getText().toString().equals("Sam Tester"));
		assertEquals("Free", screen.tvPremium.getText().toString());
		assertEquals("1", screen.tvSaved.getText().toString());
		assertEquals("2", screen.tvVisits.getText().toString());
		assertTrue(new AppSession(app).getUserImage(), new AppSession(app).getUserImage().contains("/images/avatar_1_"));
		// the partners around the device's place (country "United Arab Emirates", sent as it is)
		assertTrue(com.sytarex.rewardszone.Utils.Utils.partnersDetailDTOsList.size() > 0);

		waitRows(this, screen.listView, 2);
		String favs = rows(screen.listView);
		assertTrue(favs, favs.contains("Olive Grove|") && favs.contains("Calm Waters|"));
		// Row order is not fixed, so Calm Waters' index is taken from the first row.
		int calm = row(screen.listView, 0).startsWith("Calm Waters|") ? 0 : 1;
		screen.listView.performItemClick(null, calm, calm);
		Intent next = nextStarted();
		assertEquals(PartnerDetails.class.getName(), next.getComponent().getClassName());
		// A favourite row opens PartnerDetails with the partner's id, here "5".
		assertEquals("5", next.getStringExtra("id"));

		screen.ivNews.performClick();
		waitRows(this, screen.listView, 3);
		assertTrue(rows(screen.listView), rows(screen.listView).contains("Dining week|"));
	}

	@Test
	public void vouchersTabLoadsPage2ThroughTheListsScrollListener() throws Exception {
		loginSeededUser();
		// Seven redeemed vouchers are more than the vouchers tab's first page.
		for (int i = 1; i <= 7; i++)
			redeem("" + i);
		Profile screen = start(Profile.class);
		waitRows(this, screen.listView, 2);
		// The listener is read from the ListView's private field to prove the screen registered
		// itself; it is then used to trigger paging.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(screen.listView, "mOnScrollListener");
		assertSame(screen, listener);

		screen.ivVouchers.performClick();
		PartnersTest.scrollForMore(this, screen.listView, listener, 7);
		// The seventh row, index 6, is voucher 7, and tapping it opens that voucher's details.
		assertTrue(row(screen.listView, 6), row(screen.listView, 6).startsWith("Tailored shirt|"));
		screen.listView.performItemClick(null, 6, 6);
		Intent next = nextStarted();
		assertEquals(VoucherDetails.class.getName(), next.getComponent().getClassName());
		assertEquals("7", next.getStringExtra("id"));
	}

	@Test
	public void messagesListsTheChatRows() throws Exception {
		loginSeededUser();
		Messages screen = start(Messages.class);
		waitRows(this, screen.listView, 3);
		assertTrue(rows(screen.listView), rows(screen.listView).contains("Welcome! Try our weekend brunch.|"));

		// the server's answer for an unknown user, then no answer at all
		new AppSession(app).storeUserId("99");
		// The server does not know user "99", and the screen shows the server's message as it is.
		TextView none = (TextView) start(Messages.class).findViewById(R.id.tv_nocontent);
		waitUntil(() -> none.getText().toString().equals("User not found."));
		// Nothing listens on port 1, so the next screen's request fails and it shows the network
		// error string.
		BaseActivity.Base_Url_v1 = "http://127.0.0.1:1/api/v1/";
		TextView offline = (TextView) start(Messages.class).findViewById(R.id.tv_nocontent);
		waitUntil(() -> offline.getText().toString().equals(app.getString(R.string.NETWORK_ERROR)));
		assertEquals(View.VISIBLE, offline.getVisibility());
	}

	@Test
	public void redeemListShowsTheRedeemedVoucherWithItsCode() throws Exception {
		loginSeededUser();
		String code = redeem("5");
		RedeemList screen = start(RedeemList.class);
		waitRows(this, screen.listView, 1);
		String shown = row(screen.listView, 0);
		// Codes for voucher 5 begin with "V5-", and the row shows that same code as one of its
		// texts.
		assertTrue(shown, code.startsWith("V5-") && shown.contains("Seafood platter|") && shown.contains(code + "|"));
	}
}
