/*
 * Robolectric tests for the partner list, the category and city filters, favourites, partner
 * details and the map. Static helpers read list rows as text and wait for row counts, and
 * ProfileTest imports them. texts flattens a row's view tree into its TextView texts joined by
 * "|", rows does this for every row, and waitRows and scrollForMore poll through the base class's
 * waitUntil. Paged screens load more only when their scroll listener sees the list's end, so
 * scrollForMore calls onScroll itself. Several tests set static fields such as AllPartners.cityId
 * or BaseActivity.Base_Url_v1, which later screens read.
 */
package com.sytarex.rewardszone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.sytarex.rewardszone.DAO.VoucherDAO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.lang.reflect.Field;
import java.util.Map;

import backend.BackendServer;

public class PartnersTest extends AppTestBase {

	/** The texts a list row shows, joined by "|". */
	static String row(ListView lv, int i) {
		// Passing a null convertView makes the adapter build a fresh row, so the result does not
		// depend on recycled views.
		return texts(lv.getAdapter().getView(i, null, lv));
	}

	/**
	 * Depth-first: a TextView gives its text plus "|", a ViewGroup gives its children's texts in
	 * order, and any other view gives nothing. A row holding TextViews "A" and "B" gives "A|B|".
	 */
	private static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder sb = new StringBuilder();
		// The instanceof test in the loop condition ends the loop at once for a view that is not a
		// group.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** Every row's texts, one row a line. */
	static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		// An unset adapter gives an empty string instead of a NullPointerException.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			sb.append(row(lv, i)).append('\n');
		return sb.toString();
	}

	/** Waits until the list shows n rows. */
	static void waitRows(AppTestBase t, ListView lv, int n) throws Exception {
		// The count must be exactly n; a list that grows past n never ends the wait.
		t.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
	}

	/**
	 * Brings the list's end into view through the listener, as the ListView does (its own layout
	 * may do so too), until it shows n rows.
	 */
	static void scrollForMore(AppTestBase t, ListView lv, AbsListView.OnScrollListener l, int n) throws Exception {
		t.waitUntil(() -> {
			int count = lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
			// onScroll gets first visible 0 and a visible count equal to the total, meaning the
			// last row is on screen. With 10 rows loaded and n of 12 it is called as (0, 10, 10);
			// once the count reaches n, no more calls are made.
			if (count > 0 && count < n)
				l.onScroll(lv, 0, count, count);
			return count == n;
		});
	}

	private void waitText(TextView tv, String text) throws Exception {
		waitUntil(() -> tv.getText().toString().equals(text));
	}

	private void favourite(String... partnerIds) {
		// Marks each partner as a favourite of user "1" through the DAO, without going through any
		// screen.
		for (String id : partnerIds)
			new VoucherDAO(app).makePartnersFavourite("1", id, "1");
	}

	@Test
	public void loggedOutListsEveryPartnerWithoutCityOrToggle() throws Exception {
		AllPartners screen = start(AllPartners.class);
		// Logged out, all 12 partners are expected after paging, and both the toggle and the city
		// picker are hidden.
		scrollForMore(this, screen.listView, screen, 12);
		assertEquals(View.GONE, screen.findViewById(R.id.tv_morePartners).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.tv_selectCity).getVisibility());
		String shown = rows(screen.listView);
		// The shown text is the assertion message, so a failure prints the rows.
		assertTrue(shown, shown.startsWith("Olive Grove|") && shown.contains("Little|"));
	}

	@Test
	public void loggedInTogglesToMorePartnersAndLoadsPage2OnScroll() throws Exception {
		loginSeededUser();
		AllPartners screen = start(AllPartners.class);
		TextView toggle = (TextView) screen.findViewById(R.id.tv_morePartners);
		// Logged in, the screen opens on the two favourite partners.
		waitRows(this, screen.listView, 2);
		String favs = rows(screen.listView);
		assertTrue(favs, favs.contains("Olive Grove|") && favs.contains("Calm Waters|"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_selectCity).getVisibility());

		toggle.performClick();
		// After the toggle, the label names the favourites, the view one returns to, while the
		// list shows the other partners.
		assertEquals("FAVORITE PARTNERS", toggle.getText().toString());
		scrollForMore(this, screen.listView, screen, 10);
		String more = rows(screen.listView);
		assertFalse(more, more.contains("Olive Grove|") || more.contains("Calm Waters|"));
		assertTrue(more, more.contains("Wellness|") && more.contains("Spice Route|"));

		// toggling back starts the favourites again from their first page
		toggle.performClick();
		assertEquals("MORE PARTNERS", toggle.getText().toString());
		waitRows(this, screen.listView, 2);
		favs = rows(screen.listView);
		assertTrue(favs, favs.contains("Olive Grove|") && favs.contains("Calm Waters|"));
	}

	@Test
	public void categoryChoiceGivesAllOrTheChosenIds() throws Exception {
		AllPartners screen = start(AllPartners.class);
		// Waits for all 12 categories before reading the selection.
		waitUntil(() -> screen.categoryItemDTOs.size() == 12);
		assertEquals("all", screen.getSelectedCatIds());
		screen.categorySpinner.performClick();
		ListView choices = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
		// The dialog lists "All" before the 12 categories, hence 13 entries.
		assertEquals(13, choices.getAdapter().getCount());
		assertEquals("All", choices.getAdapter().getItem(0));
		assertEquals("Dining", choices.getAdapter().getItem(1));
		// Choosing positions 2 and 4 gives "2,4"; choosing position 0, All, then replaces that
		// with "all".
		choices.performItemClick(null, 2, 2);
		choices.performItemClick(null, 4, 4);
		assertEquals("2,4", screen.getSelectedCatIds());
		choices.performItemClick(null, 0, 0);
		assertEquals("all", screen.getSelectedCatIds());
	}

	@Test
	public void cityChoiceOpensSelectCityAndReloadsForThatCity() throws Exception {
		loginSeededUser();
		favourite("11", "12");
		// The controller is kept so the test can later take the screen through pause, stop and
		// restart.
		ActivityController<AllPartners> c = Robolectric.buildActivity(AllPartners.class, new Intent(app, AllPartners.class)).setup();
		AllPartners screen = c.get();
		// With partners 11 and 12 added to the seeded favourites, four rows are expected.
		waitRows(this, screen.listView, 4);
		screen.tvSelectCity.performClick();
		assertEquals(SelectCity.class.getName(), nextStarted().getComponent().getClassName());

		// cityId and cityName are statics, set here as SelectCity sets them; the restart makes the
		// screen reload with them.
		AllPartners.cityId = "2";
		AllPartners.cityName = "Sharjah";
		c.pause().stop().restart();
		waitRows(this, screen.listView, 2);
		assertEquals("Sharjah", screen.tvSelectCity.getText().toString());
		String shown = rows(screen.listView);
		assertTrue(shown, shown.contains("Wellness|") && shown.contains("Little|"));
	}

	@Test
	public void cityChoiceOnMorePartnersPastPage1ListsThatCitysMorePartners() throws Exception {
		loginSeededUser();
		ActivityController<AllPartners> c = Robolectric.buildActivity(AllPartners.class, new Intent(app, AllPartners.class)).setup();
		AllPartners screen = c.get();
		waitRows(this, screen.listView, 2);
		screen.tvMorePartners.performClick();
		// Waits until paging has moved past page 1, so the reload checks a city change made from a
		// later page.
		waitUntil(() -> screen.page > 1);
		AllPartners.cityId = "2";
		AllPartners.cityName = "Sharjah";
		c.pause().stop().restart();
		waitRows(this, screen.listView, 2);
		String shown = rows(screen.listView);
		assertTrue(shown, shown.contains("Wellness|") && shown.contains("Little|"));
	}

	@Test
	public void selectCityListsFiltersAndSetsTheTappedCity() throws Exception {
		loginSeededUser();
		SelectCity screen = start(SelectCity.class);
		waitRows(this, screen.listView, 3);
		EditText search = (EditText) screen.findViewById(R.id.et_search_selectCity);
		search.setText("xyz");
		// Text that matches no city empties the list, and "shar" leaves one row.
		waitRows(this, screen.listView, 0);
		search.setText("shar");
		waitRows(this, screen.listView, 1);
		assertEquals("Sharjah|", row(screen.listView, 0));
		// Tapping the row writes the city into AllPartners' statics and finishes SelectCity.
		screen.listView.performItemClick(null, 0, 0);
		assertEquals("2", AllPartners.cityId);
		assertEquals("Sharjah", AllPartners.cityName);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void favoritesArePagedAndATapOpensThePartnersVoucher() throws Exception {
		loginSeededUser();
		Intent intent = new Intent(app, Favorite.class).putExtra("isEditProfile", "0");
		Favorite screen = start(Favorite.class, intent);
		waitRows(this, screen.listView, 2);
		String shown = rows(screen.listView);
		assertTrue(shown, shown.contains("Olive Grove|") && shown.contains("Calm Waters|"));

		// Four more favourites make six, more than one page; starting the screen again makes it
		// load them.
		favourite("2", "3", "4", "6");
		screen = start(Favorite.class, intent);
		scrollForMore(this, screen.listView, screen, 6);
		// Row order is not fixed, so the test searches for Olive Grove's index.
		int olive = 0;
		while (!row(screen.listView, olive).startsWith("Olive Grove|"))
			olive++;
		screen.listView.performItemClick(null, olive, olive);
		Intent next = nextStarted();
		assertEquals(VoucherDetails.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id")); // Olive Grove's best voucher
	}

	@Test
	public void favoritesSayWhenTheServerCannotBeReached() throws Exception {
		loginSeededUser();
		// Nothing listens on local port 1, so every request from screens started afterwards fails.
		BaseActivity.Base_Url_v1 = "http://127.0.0.1:1/api/v1/";
		Favorite screen = start(Favorite.class, new Intent(app, Favorite.class).putExtra("isEditProfile", "0"));
		waitText(screen.tvnocontent, app.getString(R.string.NETWORK_ERROR));
		assertEquals(View.VISIBLE, screen.tvnocontent.getVisibility());
	}

	@Test
	public void partnerDetailsShowsThePartnerAndCallsOrMailsIt() throws Exception {
		loginSeededUser();
		PartnerDetails screen = start(PartnerDetails.class, new Intent(app, PartnerDetails.class).putExtra("id", "3"));
		waitText(screen.tv_name_partnersDetails, "Harbour Grill");
		assertEquals("Dining", screen.cate_name.getText().toString());
		assertEquals(" ( 2 )", screen.total_store.getText().toString());
		assertEquals(" ( 2 )", screen.totalVoucher.getText().toString());

		screen.btn_callus_partnersDetails.performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals(Uri.parse("tel:+97140000003"), call.getData());

		screen.btn_emailus_partnersDetails.performClick();
		// The mail intent comes wrapped in the started intent, and the ACTION_SEND intent is read
		// from its EXTRA_INTENT.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("harbour@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void partnerDetailsShowThePartnerWhoseImageDoesNotDecode() throws Exception {
		// Reflection reaches the backend's private image map to replace partner 3's picture with
		// bytes that are not an image.
		Field images = BackendServer.class.getDeclaredField("images");
		images.setAccessible(true);
		((Map<String, byte[]>) images.get(server)).put("partner_3.png", "not a picture".getBytes());
		// With invalid data disallowed, decoding those bytes fails, and the screen must still show
		// the name and the voucher count.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		loginSeededUser();
		PartnerDetails screen = start(PartnerDetails.class, new Intent(app, PartnerDetails.class).putExtra("id", "3"));
		waitText(screen.tv_name_partnersDetails, "Harbour Grill");
		assertEquals(" ( 2 )", screen.totalVoucher.getText().toString());
	}

	@Test
	public void viewMapMarksNearbyPartnersAndItsInfoWindowOpensTheVoucher() throws Exception {
		loginSeededUser();
		ViewMap screen = start(ViewMap.class);
		GoogleMap map = ((SupportMapFragment) screen.getSupportFragmentManager()
				.findFragmentById(R.id.map_viewMap)).getMap();
		// A set info-window listener marks the end of loading.
		waitUntil(() -> map.onInfoWindowClickListener != null);
		Marker harbour = null;
		StringBuilder titles = new StringBuilder();
		for (Marker m : map.markers) {
			titles.append(m.options.title).append('|');
			// Marker titles begin with the partner name; the marker for Harbour Grill is kept for
			// the click.
			if (m.options.title.startsWith("Harbour Grill"))
				harbour = m;
		}
		// Both pages of the 10 partners within the user's 10-mile range; two lie beyond it.
		assertEquals(titles.toString(), 10, map.markers.size());
		// The listener is called directly, as a tap on the info window would call it.
		map.onInfoWindowClickListener.onInfoWindowClick(harbour);
		Intent next = nextStarted();
		assertEquals(VoucherDetails.class.getName(), next.getComponent().getClassName());
		assertEquals("5", next.getStringExtra("id"));
	}
}
