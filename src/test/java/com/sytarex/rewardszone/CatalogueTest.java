/*
 * Covers the logged-out home screen, the paged categories grid, and the category details screen
 * with its totals, hot brand, voucher map and per-store drawer map. Screens run against the local
 * backend, and lists are polled until their adapter holds the expected row count. Loading the next
 * page is triggered by calling onScroll as if the last row were visible. Maps are read from their
 * fragments, and clicks on their info windows must open the matching voucher.
 */
package com.sytarex.rewardszone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sytarex.rewardszone.DTO.CategoryDetailsItemDTO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Home (logged out), Categories and CategoryDetails with its maps. */
public class CatalogueTest extends AppTestBase {

	private void waitForCount(final android.widget.AdapterView<?> view, final int n) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the first page arrives, so both conditions are
				// checked.
				return view.getAdapter() != null && view.getAdapter().getCount() == n;
			}
		});
	}

	private void waitForMarkers(final GoogleMap map, final int n) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return map.markers.size() == n;
			}
		});
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private void assertOpened(Class<?> screen, String voucherId) {
		Intent next = nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// A null voucher id checks only which screen opened.
		if (voucherId != null)
			assertEquals(voucherId, next.getStringExtra("id"));
	}

	@Test
	public void homeImageControlsOpenTheirScreens() {
		Home home = start(Home.class);
		int[] ids = { R.id.iv_categories_home, R.id.iv_vouchers_home, R.id.iv_partners_home, R.id.iv_aboutus_home,
				R.id.iv_signup_home, R.id.iv_login_home };
		Class<?>[] screens = { Categories.class, Vouchers.class, AllPartners.class, Aboutus.class, SignUp.class, Login.class };
		// ids and screens are matched by index, so the two arrays must stay in the same order.
		for (int i = 0; i < ids.length; i++) {
			home.findViewById(ids[i]).performClick();
			assertOpened(screens[i], null);
		}
	}

	@Test
	public void categoriesPageOnScrollAndOpenDetailsOnlyWhenLoggedIn() throws Exception {
		// not made visible: a laid-out grid showing every cell would itself report its end
		Categories screen = Robolectric.buildActivity(Categories.class).create().start().resume().get();
		GridView grid = (GridView) screen.findViewById(R.id.gv_categorylist);
		waitForCount(grid, 5);
		// first 0 plus 5 visible equals the 5 total, which marks the end of the list and loads
		// page 2. The second call does the same at 10.
		screen.onScroll(grid, 0, 5, 5);
		waitForCount(grid, 10);
		screen.onScroll(grid, 5, 5, 10);
		// 5 + 5 + 2 = 12 rows over 3 pages, after which there is nothing left to load.
		waitForCount(grid, 12);
		// totalrecords (3 pages) reached: loading stops
		assertFalse(screen.bLoadMore);
		assertEquals(3, screen.page);

		// logged out: the login prompt, whose yes opens Login
		grid.performItemClick(null, 0, 0);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("Please login to view information.", text(prompt.getWindow().getDecorView(), R.id.msg_yesno));
		prompt.findViewById(R.id.yes_yesno).performClick();
		assertOpened(Login.class, null);
		assertFalse(prompt.isShowing());

		loginSeededUser();
		grid.performItemClick(null, 0, 0);
		Intent details = nextStarted();
		assertEquals(CategoryDetails.class.getName(), details.getComponent().getClassName());
		// The details screen gets the category's id, name, description and image through these
		// extras.
		assertEquals("1", details.getStringExtra("catId"));
		assertEquals("Dining", details.getStringExtra("catName"));
		assertEquals("Eat out for less", details.getStringExtra("catDesc"));
		assertTrue(details.getStringExtra("catImg").endsWith("/images/cat_dining.png"));
	}

	@Test
	public void categoryDetailsListTotalsHotBrandAndMaps() throws Exception {
		loginSeededUser();
		Intent intent = new Intent(app, CategoryDetails.class).putExtra("catId", "1").putExtra("catName", "Dining")
				.putExtra("catDesc", "Eat out for less").putExtra("catImg", "");
		// made visible: the drawer's delayed steps run on its attached views
		CategoryDetails screen = start(CategoryDetails.class, intent);
		ListView list = (ListView) screen.findViewById(R.id.list_cDetails);
		waitForCount(list, 5);
		View row = list.getAdapter().getView(0, null, list), root = screen.getWindow().getDecorView();
		CategoryDetailsItemDTO first = (CategoryDetailsItemDTO) list.getAdapter().getItem(0);
		assertEquals(first.getVoucher_name(), text(row, R.id.tv_partnerName_listitem_cDetails));
		assertEquals(first.getDiscountItem(), text(row, R.id.tv_discount_listitem_cDetails));
		assertEquals("Dining", text(root, R.id.tv_title_headerMenu));
		assertEquals("320", text(root, R.id.tv_original_cDetails));
		assertEquals("35%", text(root, R.id.tv_discount_cDetails));
		// 320 at 35% off saves 320 × 0.35 = 112.
		assertEquals("112", text(root, R.id.tv_save_cDetails));
		assertEquals("HOT: Harbour Grill", text(root, R.id.btn_hotBrands_cDetails));
		screen.findViewById(R.id.btn_hotBrands_cDetails).performClick();
		assertOpened(VoucherDetails.class, "5");

		// the map of the vouchers: one marker per voucher; its info window opens that voucher
		screen.findViewById(R.id.iv_location_cDetails).performClick();
		GoogleMap map = ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map_cDetails)).getMap();
		waitForMarkers(map, 5);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.maplayout).getVisibility());
		// Opening the voucher map sets zoom 10, with one marker per voucher.
		assertEquals(10f, map.camera.zoom, 0);
		Marker third = map.markers.get(2);
		CategoryDetailsItemDTO item = (CategoryDetailsItemDTO) list.getAdapter().getItem(2);
		assertEquals(item.getVoucher_name(), text(map.infoWindowAdapter.getInfoContents(third), R.id.tv_address_window));
		map.onInfoWindowClickListener.onInfoWindowClick(third);
		assertOpened(VoucherDetails.class, item.getVoucherId());

		// a row's stores in the drawer map: partner 3 (voucher 5) has 2 stores
		screen.findViewById(R.id.iv_list_cDetails).performClick();
		int pos = 0;
		// Rows are searched by voucher id, so the test does not depend on row order.
		while (!((CategoryDetailsItemDTO) list.getAdapter().getItem(pos)).getVoucherId().equals("5"))
			pos++;
		list.performItemClick(null, pos, 0);
		// Advances the looper 600 ms so the drawer's delayed steps run before its map is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		GoogleMap drawer = ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map_cDetails1)).getMap();
		waitForMarkers(drawer, 2);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sliding_layout).getVisibility());
		assertEquals("Harbour Grill Jumeirah", drawer.markers.get(0).options.title);
		assertEquals("Harbour Grill Bay", text(drawer.infoWindowAdapter.getInfoContents(drawer.markers.get(1)), R.id.tv_address_window));
		drawer.onInfoWindowClickListener.onInfoWindowClick(drawer.markers.get(1));
		assertOpened(VoucherDetails.class, "5");
		// partner 1 (voucher 1): its delivery store has no place, so its two other stores are marked
		pos = 0;
		while (!((CategoryDetailsItemDTO) list.getAdapter().getItem(pos)).getVoucherId().equals("1"))
			pos++;
		list.performItemClick(null, pos, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// Partner 1 has three stores, but only the two with a place get a marker.
		waitForMarkers(drawer, 2);
		assertEquals("Olive Grove Marina", drawer.markers.get(1).options.title);
		assertEquals("Olive Grove Marina", text(drawer.infoWindowAdapter.getInfoContents(drawer.markers.get(1)), R.id.tv_address_window));

		// the paged list: a scroll to the end appends page 2 (category 1 has 6 vouchers)
		screen.onScroll(list, 0, 5, 5);
		waitForCount(list, 6);
		assertFalse(screen.bLoadMore);
		assertEquals(2, screen.page);

		// a page-2 row's stores lead to that row's voucher
		list.performItemClick(null, 5, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// Only presence is awaited here, since the number of stores for this row is not fixed by
		// the test.
		waitUntil(() -> drawer.markers.size() > 0);
		// The info window is built before the click, as a real tap would show it first.
		drawer.infoWindowAdapter.getInfoContents(drawer.markers.get(0));
		drawer.onInfoWindowClickListener.onInfoWindowClick(drawer.markers.get(0));
		assertOpened(VoucherDetails.class, ((CategoryDetailsItemDTO) list.getAdapter().getItem(5)).getVoucherId());
	}

	@Test
	public void categoriesAndDetailsLoadWithoutAGeocoderService() throws Exception {
		loginSeededUser();
		// The flag is static and outlives this test, so finally restores it even when an assertion
		// fails.
		HostGeocoder.available = false;
		try {
			Categories categories = Robolectric.buildActivity(Categories.class).create().start().resume().get();
			waitForCount((GridView) categories.findViewById(R.id.gv_categorylist), 5);
			CategoryDetails details = start(CategoryDetails.class,
					new Intent(app, CategoryDetails.class).putExtra("catId", "1").putExtra("catName", "Dining"));
			waitForCount((ListView) details.findViewById(R.id.list_cDetails), 5);
		} finally {
			HostGeocoder.available = true;
		}
	}

	@Test
	public void boundsZoomLevel() {
		LatLng dubai = new LatLng(25.2048, 55.2708);
		// a single point has no span: the zoom is capped at 21
		assertEquals(21, CategoryDetails.getBoundsZoomLevel(dubai, dubai, 720, 1280));
		int city = CategoryDetails.getBoundsZoomLevel(new LatLng(25.27, 55.31), new LatLng(25.08, 55.14), 720, 1280);
		int country = CategoryDetails.getBoundsZoomLevel(new LatLng(25.35, 55.42), new LatLng(24.45, 54.38), 720, 1280);
		assertEquals(12, city);
		assertEquals(9, country);
		// the whole world in one 256 px tile is zoom 0
		assertEquals(0, CategoryDetails.getBoundsZoomLevel(new LatLng(85, 180), new LatLng(-85, -180), 256, 256));
		// bounds across the 180th meridian span eastward: 170 E to 170 W is 20 degrees, not 340
		assertEquals(CategoryDetails.getBoundsZoomLevel(new LatLng(1, 20), new LatLng(0, 0), 720, 720),
				CategoryDetails.getBoundsZoomLevel(new LatLng(1, -170), new LatLng(0, 170), 720, 720));
		// 170 E to 170 W spans 20 degrees eastward, the same as 0 to 20, which fits at zoom 5 on a
		// 720 px map.
		assertEquals(5, CategoryDetails.getBoundsZoomLevel(new LatLng(1, -170), new LatLng(0, 170), 720, 720));
		// the smaller side limits: a tall span on a wide map
		assertTrue(CategoryDetails.getBoundsZoomLevel(new LatLng(30, 55), new LatLng(20, 55), 720, 200)
				< CategoryDetails.getBoundsZoomLevel(new LatLng(30, 55), new LatLng(20, 55), 720, 1280));
	}
}
