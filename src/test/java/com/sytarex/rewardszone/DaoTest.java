/*
 * Drives the DAO classes directly against the backend the app reaches, and feeds their parsers
 * hand-written JSON. The first test chains writes and reads for user "1", so each later read
 * checks an earlier write: settings, profile edit, favourite brands, the view counter, redeem
 * codes, a favourite voucher, then geocoding. The second test gives each parser an object, a
 * non-object and broken text, and expects a filled list, null, and an empty list or null fields in
 * turn.
 */
package com.sytarex.rewardszone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.sytarex.rewardszone.DAO.CategoryDAO;
import com.sytarex.rewardszone.DAO.PartnerDAO;
import com.sytarex.rewardszone.DAO.ProfileDAO;
import com.sytarex.rewardszone.DAO.SettingDAO;
import com.sytarex.rewardszone.DAO.UserDAO;
import com.sytarex.rewardszone.DAO.VoucherDAO;
import com.sytarex.rewardszone.DTO.PartnerDTO;
import com.sytarex.rewardszone.DTO.PartnerItemDTO;
import com.sytarex.rewardszone.DTO.PartnerListItemDTO;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The DAO calls that no screen makes, and the parsers' three outcomes. */
public class DaoTest extends AppTestBase {

	/**
	 * Collects the ids of the first PartnerDTO's items and sorts them, so comparing with a fixed
	 * list does not depend on the server's order; an empty outer list throws
	 * IndexOutOfBoundsException.
	 */
	private static List<String> ids(List<PartnerDTO> partners) {
		List<String> ids = new ArrayList<String>();
		for (PartnerItemDTO item : partners.get(0).getPartnerItemDTOs())
			ids.add(item.getId());
		Collections.sort(ids);
		return ids;
	}

	/**
	 * Searches the first PartnerDTO's items linearly; throwing AssertionError instead of returning
	 * null makes a missing partner fail with its id in the message.
	 */
	private static PartnerItemDTO partner(List<PartnerDTO> partners, String id) {
		for (PartnerItemDTO item : partners.get(0).getPartnerItemDTOs())
			if (item.getId().equals(id))
				return item;
		throw new AssertionError("no partner " + id);
	}

	@Test
	public void callsNoScreenMakesWorkAgainstTheBackend() throws Exception {
		UserDAO users = new UserDAO(app);
		SettingDAO settings = new SettingDAO(app);
		PartnerDAO partners = new PartnerDAO(app);
		VoucherDAO vouchers = new VoucherDAO(app);

		// settings are stored: with both alerts off there is nothing to notify
		assertTrue(users.getChatNotification("1").size() > 0);
		// The call must return non-null, and afterwards the notification list must be empty; the
		// non-empty check before it shows the settings write is what changed it.
		assertNotNull(settings.settings("1", "0", "0", "Dubai Marina", "30", "male", "25.08", "55.14", "10", "Dubai", "Dubai", "United Arab Emirates"));
		assertEquals(0, users.getChatNotification("1").size());

		// profile update and the favourite set replace what later reads show
		assertEquals("1", users.editProfile("1", "Samuel", "secret2", "31", "male", "Dubai", "sam@example.com")[0]);
		assertEquals("Samuel", new ProfileDAO(app).getProfile("1", "").get(0).getFirstName());
		// Logging in with the new email and password shows editProfile stored those too, not only
		// the name.
		assertEquals("1", users.loginUser("sam@example.com", "secret2", "", 25.2, 55.27, "", "", "").get(0).getSuccess());
		assertEquals("1", users.favoriteBrandsSave("1", "2,3")[0]);
		// favoriteBrandsSave takes the ids as one comma-separated string, and the favourites
		// listing must then hold exactly 2 and 3.
		assertEquals(java.util.Arrays.asList("2", "3"), ids(partners.getAllPartnersNew("1", "1")));

		// partners of a category (parseCategory), and the view counter
		String viewed = partner(partners.getPartners("1", "1", "1"), "3").getTotalviewed();
		// The counter is compared as parsed integers: if partner 3 showed "4" before, it must show
		// "5" after one partnersCounter call.
		partners.partnersCounter("3");
		assertEquals(Integer.parseInt(viewed) + 1, Integer.parseInt(partner(partners.getPartners("1", "1", "1"), "3").getTotalviewed()));

		// a redeem code is made once and reported again
		String[] none = vouchers.redeemVouchers("1", "5");
		// Element 2 is later compared with "1" and element 3 with the code; before any code is
		// made, element 2 must differ from "1".
		assertNotEquals("1", none[2]);
		String code = vouchers.redeemGetVouchers("1", "5")[2];
		String[] redeemed = vouchers.redeemVouchers("1", "5");
		assertEquals("1", redeemed[2]);
		// The second redeemVouchers reports the code made by redeemGetVouchers, so a code is made
		// once per user and voucher and then reused.
		assertEquals(code, redeemed[3]);

		// a favourite voucher counts as saved in the profile
		String saves = new ProfileDAO(app).getProfile("1", "").get(0).getSaves();
		assertEquals("1", vouchers.makeVouchersFavourite("1", "7", "1")[0]);
		assertEquals(Integer.parseInt(saves) + 1, Integer.parseInt(new ProfileDAO(app).getProfile("1", "").get(0).getSaves()));

		// geocoding from the setting's service
		LatLng mall = new CategoryDAO(app).getLatLangAdress("Dubai Mall");
		// A tolerance of 0.1 degrees accepts any point close to the expected place.
		assertEquals(25.2, mall.latitude, 0.1);
		assertEquals(55.3, mall.longitude, 0.1);
		// An address the service cannot resolve gives null, not a default LatLng.
		assertNull(new CategoryDAO(app).getLatLangAdress("Nowhere Town"));
		// no reply from the service (nothing listens on the port) gives no position either
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// Geocode_Url is static, so the new value holds for every CategoryDAO made after this
		// line.
		BaseActivity.Geocode_Url = "http://127.0.0.1:" + closed.getLocalPort() + "/maps/api/geocode/json";
		assertNull(new CategoryDAO(app).getLatLangAdress("Dubai Mall"));
	}

	@Test
	public void parsersTellAnObjectFromANonObjectAndABrokenReply() {
		CategoryDAO categories = new CategoryDAO(app);
		// Two category objects in the array give two items; the "totalrecords" value of "3" does
		// not size the list.
		assertEquals(2, categories.parseCategory("{\"status\":\"1\",\"totalrecords\":\"3\",\"category\":[{\"id\":\"4\",\"catName\":\"A\"},{\"id\":\"5\"}]}")
				.get(0).getCategoryItemDTOs().size());
		// A top-level array gives null, while unparseable text on the next line gives an empty
		// list, so callers can tell the two apart.
		assertNull(categories.parseCategory("[]"));
		assertEquals(0, categories.parseCategory("{broken").size());

		PartnerDAO partners = new PartnerDAO(app);
		assertEquals("9", partners.parseCategory("{\"status\":\"1\",\"partner\":[{\"id\":\"9\"}]}").get(0).getPartnerItemDTOs().get(0).getId());
		assertNull(partners.parseCategory("\"text\""));
		// an item without a key gets "" for it, not the previous item's value
		String two = "[{'id':'1','discount':'20','voucher_id':'5','address':'A','voucherID':'5','icon':'i.png'},{'id':'2'}]";
		// The JSON uses single quotes, which the parser accepts; the second item has only an id,
		// so its discount must be "" and not the first item's "20".
		assertEquals("", partners.parseCategory("{'partner':" + two + "}").get(0).getPartnerItemDTOs().get(1).getDiscount());
		PartnerItemDTO brand = partners.parsePartnerAll("{'BrandData':" + two + "}").get(0).getPartnerItemDTOs().get(1);
		// Joining with "|" checks two fields in one assertion: exactly "|" means both are empty.
		assertEquals("|", brand.getAddress() + "|" + brand.getVoucher_id());
		PartnerListItemDTO listed = partners.parsePartnerList("{'partners':" + two + "}").get(0).getPartnerListItemDTOs().get(1);
		assertEquals("|", listed.getVoucherID() + "|" + listed.getIcon());

		UserDAO users = new UserDAO(app);
		assertEquals("7", users.parseSignup("{\"status\":\"1\",\"userid\":\"7\"}")[2]);
		// A top-level array gives null for the whole result, but broken text gives an array whose
		// element 0 is null.
		assertNull(users.parseSignup("[1]"));
		assertNull(users.parseSignup("{broken")[0]);
	}
}
