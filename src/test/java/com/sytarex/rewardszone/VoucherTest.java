/*
 * Exercises the voucher screens, whose content arrives asynchronously, so every assertion on
 * loaded data first waits through waitUntil for an expected title, text or row count. Small
 * helpers read texts by id, identify button drawables by resource id and run one redeem-dialog
 * round trip. With them, the tests can compare what two screens show for the same voucher and
 * check state through PartnerDAO as well as the views.
 */
package com.sytarex.rewardszone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarex.rewardszone.DAO.PartnerDAO;
import com.sytarex.rewardszone.DTO.PartnerItemDTO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** VoucherDetails, Vouchers and TermsAndConditions. */
public class VoucherTest extends AppTestBase {

	/**
	 * Casts the found view to TextView, so an id of another kind of view throws
	 * ClassCastException, and an id that is not found throws NullPointerException.
	 */
	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits for the redeem dialog, reads its code and closes it. */
	private String redeemCode(final View redeem) throws Exception {
		// The dialog shown before the click is remembered so the wait ignores it and only a newly
		// opened redeem dialog counts. Without this, a dialog left from an earlier call would
		// satisfy the wait at once.
		final Dialog before = ShadowDialog.getLatestDialog();
		redeem.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != before && d != null && d.findViewById(R.id.msg_yesno) != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		String msg = text(dialog.getWindow().getDecorView(), R.id.msg_yesno);
		// The pattern pins the code's shape to V5- plus six upper-case letters or digits, so this
		// helper only fits voucher 5.
		assertTrue(msg, msg.matches("Your redeemed code is:\nV5-[A-Z0-9]{6}"));
		// Pressing the no button must dismiss the dialog. The returned message contains the code,
		// so two calls can be compared for equality.
		dialog.findViewById(R.id.no_yesno).performClick();
		assertFalse(dialog.isShowing());
		return msg;
	}

	private int background(View v) {
		// Robolectric records the resource a drawable was inflated from, so button states are
		// compared by drawable id rather than by pixels.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private VoucherDetails openVoucher5() throws Exception {
		// The screen is opened with id 5 and an empty desc extra. The wait on the header title is
		// the sign that the details have loaded.
		final VoucherDetails screen = start(VoucherDetails.class,
				new Intent(app, VoucherDetails.class).putExtra("id", "5").putExtra("desc", ""));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(screen.getWindow().getDecorView(), R.id.tv_title_headerMenu).equals("Seafood platter");
			}
		});
		return screen;
	}

	@Test
	public void voucherDetailsRedeemTermsAndFavourite() throws Exception {
		loginSeededUser();
		VoucherDetails screen = openVoucher5();
		View root = screen.getWindow().getDecorView(), redeem = screen.findViewById(R.id.btn_redeem_vDetails);
		assertEquals("Dining", text(root, R.id.tv_category_vDetails));
		assertEquals("35% off Platter for four", text(root, R.id.tv_discount_vDetails));
		assertEquals(R.drawable.redeem_btn, background(redeem));

		String code = redeemCode(redeem);
		// After the first redeem, the button shows redeemed_btn, and a second tap must show the
		// same code rather than a new one.
		assertEquals(R.drawable.redeemed_btn, background(redeem));
		assertEquals(code, redeemCode(redeem));
		// the server keeps one code per user and voucher: a new screen shows the same one
		VoucherDetails again = openVoucher5();
		View redeemAgain = again.findViewById(R.id.btn_redeem_vDetails);
		assertEquals(R.drawable.redeemed_btn, background(redeemAgain));
		assertEquals(code, redeemCode(redeemAgain));

		screen.findViewById(R.id.terms_vDetails).performClick();
		// Only the started intent's target class and its partnerId extra are checked. The terms
		// screen itself is not opened here; the extra carries 5, the id this screen was opened
		// with.
		Intent terms = nextStarted();
		assertEquals(TermsAndConditions.class.getName(), terms.getComponent().getClassName());
		assertEquals("5", terms.getStringExtra("partnerId"));

		screen.findViewById(R.id.addFav_vDetails).performClick();
		waitForToast("Partner added to favourites.");
		List<String> favourites = new ArrayList<String>();
		// The favourite is read back through a fresh PartnerDAO call with "1", "1", taking the
		// first group's items, rather than from the screen. The toast alone therefore does not
		// pass the test.
		for (PartnerItemDTO p : new PartnerDAO(app).getAllPartnersNew("1", "1").get(0).getPartnerItemDTOs())
			favourites.add(p.getId());
		assertTrue(favourites.toString(), favourites.contains("3"));
	}

	@Test
	public void vouchersListPagesOnScrollAndOpensDetailsLoggedOut() throws Exception {
		// not made visible: a laid-out list showing every row would itself report its end
		Vouchers screen = Robolectric.buildActivity(Vouchers.class, new Intent(app, Vouchers.class)).create().start().resume().get();
		final ListView list = (ListView) screen.findViewById(R.id.listview_vouchers);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The first load must give exactly five rows.
				return list.getAdapter() != null && list.getAdapter().getCount() == 5;
			}
		});
		assertEquals(View.GONE, screen.findViewById(R.id.tv_nocontent).getVisibility());
		// The list is not laid out, so the row is built straight from the adapter instead of being
		// read as a child view.
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(text(row, R.id.tv_eye_listitem_vouchers).endsWith("% off"));
		// onScroll is called by hand with first visible row 0, 5 rows visible and 5 in total, so
		// the last row counts as in view. That should fetch the next page, and the count must then
		// reach 10.
		screen.onScroll(list, 0, 5, 5);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 10;
			}
		});

		// a logged-out user taps a voucher: its details come as a guest's
		list.performItemClick(row, 0, 0);
		// The intent the tap started is taken and its activity built. Its header must then show
		// the tapped row's title.
		final VoucherDetails details = start(VoucherDetails.class, nextStarted());
		final String name = text(row, R.id.tv_title_listitem_vouchers);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(details.getWindow().getDecorView(), R.id.tv_title_headerMenu).equals(name);
			}
		});
		assertEquals("20% off Three courses for two", text(details.getWindow().getDecorView(), R.id.tv_discount_vDetails));
	}

	@Test
	public void vouchersLoadWithoutAGeocoderService() throws Exception {
		// HostGeocoder.available is a static flag seen by every test, so it is restored in finally
		// even when the wait times out.
		HostGeocoder.available = false;
		try {
			Vouchers screen = Robolectric.buildActivity(Vouchers.class, new Intent(app, Vouchers.class)).create().start().resume().get();
			final ListView list = (ListView) screen.findViewById(R.id.listview_vouchers);
			waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		} finally {
			HostGeocoder.available = true;
		}
	}

	@Test
	public void termsAndConditionsShowTheVoucherTerms() throws Exception {
		final TermsAndConditions screen = start(TermsAndConditions.class,
				new Intent(app, TermsAndConditions.class).putExtra("partnerId", "5"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(screen.getWindow().getDecorView(), R.id.tv_terms_cond).equals("Terms\nBook a day ahead. Up to four guests.");
			}
		});
		// Id 99 is not expected to be found, so only the toast is checked, not any text on that
		// screen.
		start(TermsAndConditions.class, new Intent(app, TermsAndConditions.class).putExtra("partnerId", "99"));
		waitForToast("Voucher not found.");
	}
}
