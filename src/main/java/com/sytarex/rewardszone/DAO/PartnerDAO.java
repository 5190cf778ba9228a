/*
 * Fetches partner data from the backend over HTTP and turns the JSON replies into DTO lists. Each
 * public fetch method puts its parameters in the query string, posts a multipart body with no
 * parts through makeConnection, keeps the raw reply in the json field and passes it to the
 * matching parser. parseCategory and parsePartnerAll both build PartnerDTO lists of PartnerItemDTO
 * rows, from the partner and BrandData arrays respectively. parsePartnerList builds PartnerListDTO
 * rows from the partners array. The serviceUrl and json fields are overwritten by every request,
 * so they only ever describe the latest one.
 */
package com.sytarex.rewardszone.DAO;

import android.content.Context;
import android.util.Log;

import com.sytarex.rewardszone.BaseActivity;
import com.sytarex.rewardszone.DTO.PartnerDTO;
import com.sytarex.rewardszone.DTO.PartnerItemDTO;
import com.sytarex.rewardszone.DTO.PartnerListDTO;
import com.sytarex.rewardszone.DTO.PartnerListItemDTO;
import com.sytarex.rewardszone.Utils.AppSession;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PartnerDAO {
	/**
	 * Raw reply of the latest request. partnersCounter leaves its reply here and does not parse
	 * it.
	 */
	private String json = null;
	/**
	 * Full URL, query string included, of the latest request. Every fetch method rebuilds it.
	 */
	private String serviceUrl = null;

	String TAG = getClass().getSimpleName();
	/**
	 * Used by getPartnerList to read the logged-in user id through AppSession.
	 */
	Context mContext;

	public PartnerDAO(Context context) {
		this.mContext = context;

	}

	/**
	 * Posts mEntity to baseURL with a new DefaultHttpClient on each call and returns the reply
	 * body decoded as UTF-8. Each caught exception, and an OutOfMemoryError, is printed and turned
	 * into a null return. Callers therefore receive null for a failed request, and the response
	 * log line below runs only on success.
	 */
	public String makeConnection(String baseURL, MultipartEntity mEntity) {
		String jsonResponse = null;
		String completeURL = "";

		HttpPost post = null;
		String urlStr = baseURL;
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			post = new HttpPost(urlStr);

			post.setEntity(mEntity);

			// completeURL stays empty, so this logs the full URL followed by a trailing ampersand.
			Log.i(TAG, "makeConnection completeURL: " + baseURL + "&" + completeURL);
			HttpResponse res = httpclient.execute(post);
			// EntityUtils.toString reads the whole body into one string, so a very large reply is
			// where the OutOfMemoryError handled below can arise.
			jsonResponse = EntityUtils.toString(res.getEntity(), "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return jsonResponse;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return jsonResponse;
		} catch (IOException e) {
			e.printStackTrace();
			return jsonResponse;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return jsonResponse;
		} catch (Exception e) {
			e.printStackTrace();
			return jsonResponse;
		}
		Log.i(TAG, "makeConnection response :: " + jsonResponse);
		return jsonResponse;
	}

	/**
	 * Lists partners of a category. Every parameter travels in the query string, and parseCategory
	 * reads the reply from its partner array.
	 */
	public List<PartnerDTO> getPartners(String uId, String catId, String page) {
		serviceUrl = BaseActivity.Base_Url + "categorypartner?userid=" + uId + "&catid=" + catId + "&page=" + page;
		// The entity gets no parts. It only supplies the POST body, because all parameters are
		// already in the URL.
		MultipartEntity mEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		json = makeConnection(serviceUrl, mEntity);
		return parseCategory(json);
	}

	/**
	 * Uses Base_Url_v1 rather than Base_Url. parsePartnerAll reads the reply from its BrandData
	 * array.
	 */
	public List<PartnerDTO> getAllPartnersNew(String userId, String page) {

		serviceUrl = BaseActivity.Base_Url_v1 + "favorite_partner?user_id=" + userId + "&page=" + page;

		MultipartEntity mEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		json = makeConnection(serviceUrl, mEntity);
		return parsePartnerAll(json);
	}

	/**
	 * methodName picks the endpoint under Base_Url, so one method serves several listings that
	 * share the BrandData reply shape. city and thisUserId must be non-null, because equals is
	 * called on them.
	 */
	public List<PartnerDTO> getAllPartnersNew(String methodName, String catId, String page, String city, String lat,
			String lang, String thisUserId) {

		serviceUrl = BaseActivity.Base_Url + methodName + "?catid=" + catId + "&page=" + page;

		// A non-empty city replaces the coordinates. For example, catId 3, page 1, an empty city,
		// lat 12.9 and lang 77.5 give the query ?catid=3&page=1&lat=12.9&lang=77.5. A non-empty
		// thisUserId then appends &id= with that value.
		if (!city.equals("")) {
			serviceUrl = serviceUrl + "&city=" + VoucherDAO.encodeParam(city);
		} else {
			serviceUrl = serviceUrl + "&lat=" + lat + "&lang=" + lang;
		}
		if (!thisUserId.equals("")) {
			serviceUrl = serviceUrl + "&id=" + thisUserId;
		}
		MultipartEntity mEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		json = makeConnection(serviceUrl, mEntity);
		return parsePartnerAll(json);
	}

	/**
	 * Returns a one-element list holding status, totalrecords, message and every parsed row. It
	 * returns null when the reply's top value is not a JSON object. It returns an empty list when
	 * parsing throws, because the single add happens only after the loop. Keys missing from the
	 * reply stay as empty strings.
	 */
	public List<PartnerDTO> parseCategory(String response) {
		String status = "", totalrecords = "", message = "";
		List<PartnerDTO> partnerDTO = new ArrayList<PartnerDTO>();
		List<PartnerItemDTO> partnerItemDTO = new ArrayList<PartnerItemDTO>();
		String id = "", userName = "", password = "", email = "", firstName = "", lastName = "", avatar = "", gender = "",
				contact_no = "", zip_code = "", city = "", region = "", description = "", lat = "", lang = "",
				partnercategories = "", totalviewed = "", discount = "", distance = "", voucher_id = "";
		try {
			// Peeks at the top value first. A reply whose top value is an array, string or number
			// therefore gives null, rather than the empty list the catch would leave.
			Object objects = new JSONTokener(response).nextValue();
			if (objects instanceof JSONObject) {

				JSONObject jobj = new JSONObject(response);
				if (jobj.has("status"))
					status = jobj.getString("status");
				if (jobj.has("totalrecords"))
					totalrecords = jobj.getString("totalrecords");
				if (jobj.has("message"))
					message = jobj.getString("message");
				if (jobj.has("partner")) {
					JSONArray jarray = jobj.getJSONArray("partner");
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject jobj2 = jarray.getJSONObject(i);
						// Every field is reset before each row, so a key missing from one row
						// cannot carry over the previous row's value. For example, if row 0 has
						// discount 10 and row 1 has no discount key, row 1 gets an empty discount.
						id = userName = password = email = firstName = lastName = avatar = gender = contact_no = zip_code = city = region
								= description = lat = lang = partnercategories = totalviewed = discount = distance = voucher_id = "";
						if (jobj2.has("id"))
							id = jobj2.getString("id");
						if (jobj2.has("userName"))
							userName = jobj2.getString("userName");
						if (jobj2.has("password"))
							password = jobj2.getString("password");
						if (jobj2.has("email"))
							email = jobj2.getString("email");
						if (jobj2.has("firstName"))
							firstName = jobj2.getString("firstName");
						if (jobj2.has("lastName"))
							lastName = jobj2.getString("lastName");
						if (jobj2.has("avatar"))
							avatar = jobj2.getString("avatar");
						if (jobj2.has("gender"))
							gender = jobj2.getString("gender");
						if (jobj2.has("contact_no"))
							contact_no = jobj2.getString("contact_no");
						if (jobj2.has("zip_code"))
							zip_code = jobj2.getString("zip_code");
						if (jobj2.has("city"))
							city = jobj2.getString("city");
						if (jobj2.has("region"))
							region = jobj2.getString("region");
						if (jobj2.has("description"))
							description = jobj2.getString("description");
						if (jobj2.has("lat"))
							lat = jobj2.getString("lat");
						if (jobj2.has("lang"))
							lang = jobj2.getString("lang");
						if (jobj2.has("partnercategories"))
							partnercategories = jobj2.getString("partnercategories");
						if (jobj2.has("totalviewed"))
							totalviewed = jobj2.getString("totalviewed");
						if (jobj2.has("discount"))
							discount = jobj2.getString("discount");
						if (jobj2.has("distance"))
							distance = jobj2.getString("distance");

						if (jobj2.has("voucher_id"))
							voucher_id = jobj2.getString("voucher_id");
						// The five nulls sit in the positions where parsePartnerAll passes
						// Address, catId, catName, favCount and partnerview. Rows from this parser
						// carry null there, not empty strings.
						partnerItemDTO.add(new PartnerItemDTO(id, userName, password, email, firstName, lastName,
								avatar, gender, contact_no, zip_code, city, region, description, lat, lang,
								partnercategories, totalviewed, null, null, null, null, null, discount, distance,
								voucher_id));
					}
				}

				// Added even when the partner key is absent, which gives a wrapper with an empty
				// row list.
				partnerDTO.add(new PartnerDTO(status, totalrecords, message, partnerItemDTO));

			} else {
				partnerDTO = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return partnerDTO;
	}

	/**
	 * Follows the same contract as parseCategory: a one-element list, null for a non-object reply,
	 * and an empty list when parsing throws. Here the rows come from BrandData and also carry
	 * address, catId, catName, favCount and partnerview.
	 */
	public List<PartnerDTO> parsePartnerAll(String response) {
		String status = "", totalrecords = "", message = "";
		List<PartnerDTO> partnerDTO = new ArrayList<PartnerDTO>();
		List<PartnerItemDTO> partnerItemDTO = new ArrayList<PartnerItemDTO>();
		String id = "", userName = "", password = "", email = "", firstName = "", lastName = "", avatar = "", gender = "",
				contact_no = "", zip_code = "", city = "", region = "", description = "", lat = "", lang = "",
				partnercategories = "", totalviewed = "", Address = "", catId = "", catName = "", favCount = "",
				partnerview = "", discount = "", distance = "", voucher_id = "";
		try {
			Object objects = new JSONTokener(response).nextValue();
			if (objects instanceof JSONObject) {

				JSONObject jobj = new JSONObject(response);
				if (jobj.has("status"))
					status = jobj.getString("status");
				if (jobj.has("totalrecords"))
					totalrecords = jobj.getString("totalrecords");
				if (jobj.has("message"))
					message = jobj.getString("message");
				if (jobj.has("BrandData")) {
					JSONArray jarray = jobj.getJSONArray("BrandData");
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject jobj2 = jarray.getJSONObject(i);
						// Reset per row as in parseCategory, this time also covering the five
						// extra fields.
						id = userName = password = email = firstName = lastName = avatar = gender = contact_no = zip_code = city = region
								= description = lat = lang = partnercategories = totalviewed = Address = catId = catName = favCount = partnerview
								= discount = distance = voucher_id = "";
						if (jobj2.has("id"))
							id = jobj2.getString("id");
						if (jobj2.has("userName"))
							userName = jobj2.getString("userName");
						if (jobj2.has("password"))
							password = jobj2.getString("password");
						if (jobj2.has("email"))
							email = jobj2.getString("email");
						if (jobj2.has("firstName"))
							firstName = jobj2.getString("firstName");
						if (jobj2.has("lastName"))
							lastName = jobj2.getString("lastName");
						if (jobj2.has("avatar"))
							avatar = jobj2.getString("avatar");
						if (jobj2.has("gender"))
							gender = jobj2.getString("gender");
						if (jobj2.has("contact_no"))
							contact_no = jobj2.getString("contact_no");
						if (jobj2.has("zip_code"))
							zip_code = jobj2.getString("zip_code");
						if (jobj2.has("city"))
							city = jobj2.getString("city");
						if (jobj2.has("region"))
							region = jobj2.getString("region");
						if (jobj2.has("description"))
							description = jobj2.getString("description");
						if (jobj2.has("lat"))
							lat = jobj2.getString("lat");
						if (jobj2.has("lang"))
							lang = jobj2.getString("lang");
						if (jobj2.has("partnercategories"))
							partnercategories = jobj2.getString("partnercategories");
						if (jobj2.has("totalviewed"))
							totalviewed = jobj2.getString("totalviewed");
						// The reply key is lowercase address, while the local variable is Address.
						if (jobj2.has("address"))
							Address = jobj2.getString("address");
						if (jobj2.has("avatar"))
							avatar = jobj2.getString("avatar");
						if (jobj2.has("catId"))
							catId = jobj2.getString("catId");
						if (jobj2.has("catName"))
							catName = jobj2.getString("catName");
						if (jobj2.has("contact_no"))
							contact_no = jobj2.getString("contact_no");
						if (jobj2.has("description"))
							description = jobj2.getString("description");
						if (jobj2.has("favCount"))
							favCount = jobj2.getString("favCount");
						if (jobj2.has("firstName"))
							firstName = jobj2.getString("firstName");
						if (jobj2.has("id"))
							id = jobj2.getString("id");
						if (jobj2.has("lastName"))
							lastName = jobj2.getString("lastName");
						if (jobj2.has("partnerview"))
							partnerview = jobj2.getString("partnerview");
						if (jobj2.has("discount"))
							discount = jobj2.getString("discount");
						if (jobj2.has("distance"))
							distance = jobj2.getString("distance");

						if (jobj2.has("voucher_id"))
							voucher_id = jobj2.getString("voucher_id");
						partnerItemDTO.add(new PartnerItemDTO(id, userName, password, email, firstName, lastName, avatar,
								gender, contact_no, zip_code, city, region, description, lat, lang, partnercategories,
								totalviewed, Address, catId, catName, favCount, partnerview, discount, distance,
								voucher_id));
					}
				}
				// Built even without a BrandData key, so the wrapper can hold zero rows.
				partnerDTO.add(new PartnerDTO(status, totalrecords, message, partnerItemDTO));
			} else {
				partnerDTO = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return partnerDTO;
	}

	/**
	 * Sends the partner id to partner_count. The reply is kept in json and is neither parsed nor
	 * returned, so the caller gets no result.
	 */
	public void partnersCounter(String id) {

		serviceUrl = BaseActivity.Base_Url + "partner_count?id=" + id;
		MultipartEntity mEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		json = makeConnection(serviceUrl, mEntity);
	}

	/**
	 * Builds the explore query from the session user id plus partnerId, coordinates, city, state,
	 * country, nearest and pageno. The state value is sent under the region key. city, state and
	 * country pass through VoucherDAO.encodeParam, while the other values are appended as given.
	 */
	public List<PartnerListDTO> getPartnerList(String range, String user_name, String lat, String lang,
			String address, String partnerId, String city, String country, String state, String nearest, int pageno) {
		// A new AppSession is built from mContext on each call to read the current user id.
		AppSession aSession = new AppSession(mContext);
		String userId = aSession.getUserId();
		serviceUrl = BaseActivity.Base_Url_v1 + "explore?partner_id=" + partnerId + "&user_id=" + aSession.getUserId()
				+ "&lat=" + lat + "&lang=" + lang + "&city=" + VoucherDAO.encodeParam(city) + "&region=" + VoucherDAO.encodeParam(state) + "&country=" + VoucherDAO.encodeParam(country)
				+ "&nearest=" + nearest + "&page=" + pageno;

		// Logs the complete query, coordinates included.
		Log.i("getPartnerList", serviceUrl);
		MultipartEntity mEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		json = makeConnection(serviceUrl, mEntity);
		return parsePartnerList(json);
	}

	/**
	 * Returns one PartnerListDTO with status, totalrecords, out_of and the rows of the partners
	 * array. It returns null when the top value is not a JSON object. It returns an empty list
	 * when parsing throws, because the add comes last in the try.
	 */
	public List<PartnerListDTO> parsePartnerList(String jsonResponse) {
		String status = "", totalrecords = "", out_of = "";
		List<PartnerListDTO> partnerListDTO = new ArrayList<PartnerListDTO>();
		List<PartnerListItemDTO> partnerListItemDTO = new ArrayList<PartnerListItemDTO>();
		String id = "", firstName = "", lastName = "", lat = "", lang = "", address = "", avatar = "",
				categoryName = "", email = "", contact_no = "", voucherID = "", icon = "";

		try {
			Object objects = new JSONTokener(jsonResponse).nextValue();
			if (objects instanceof JSONObject) {

				JSONObject jobj = new JSONObject(jsonResponse);
				if (jobj.has("status"))
					status = jobj.getString("status");
				if (jobj.has("totalrecords"))
					totalrecords = jobj.getString("totalrecords");
				if (jobj.has("out_of"))
					out_of = jobj.getString("out_of");

				if (jobj.has("partners")) {
					JSONArray jarray = jobj.getJSONArray("partners");
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject jobj2 = jarray.getJSONObject(i);
						// Reset per row, so absent keys yield empty strings instead of the
						// previous row's values.
						id = firstName = lastName = lat = lang = address = avatar = categoryName = email = contact_no = voucherID = icon = "";
						if (jobj2.has("id"))
							id = jobj2.getString("id");
						if (jobj2.has("firstName"))
							firstName = jobj2.getString("firstName");
						if (jobj2.has("lastName"))
							lastName = jobj2.getString("lastName");
						if (jobj2.has("lat"))
							lat = jobj2.getString("lat");
						if (jobj2.has("lang"))
							lang = jobj2.getString("lang");
						if (jobj2.has("avatar"))
							avatar = jobj2.getString("avatar");
						if (jobj2.has("address"))
							address = jobj2.getString("address");
						if (jobj2.has("categoryName"))
							categoryName = jobj2.getString("categoryName");
						if (jobj2.has("email"))
							email = jobj2.getString("email");
						if (jobj2.has("contact_no"))
							contact_no = jobj2.getString("contact_no");
						if (jobj2.has("voucherID"))
							voucherID = jobj2.getString("voucherID");
						if (jobj2.has("icon"))
							icon = jobj2.getString("icon");
						partnerListItemDTO.add(new PartnerListItemDTO(id, firstName, lastName, lat, lang, address,
								avatar, categoryName, email, contact_no, voucherID, icon));

					}
				}

				// Added even when the partners key is missing, so callers can get a wrapper with
				// no rows.
				partnerListDTO.add(new PartnerListDTO(status, totalrecords, out_of, partnerListItemDTO));

			} else {
				partnerListDTO = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return partnerListDTO;
	}

}
