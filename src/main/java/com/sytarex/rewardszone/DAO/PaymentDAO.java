/*
 * Loads subscription packages and submits card payments to the backend, then parses the JSON
 * replies. getSubscription posts a body with no parts and hands the reply to parseAboutUs, which
 * builds one PaymentDTO of PaymentItemDTO rows from the subscription array. sendPayment places the
 * card and package fields in the multipart body and repeats user, expiry and package in the query.
 * parseSendPayment reduces that reply to a status and message pair. Both paths go through
 * makeConnection, which returns null for any failed request, and both overwrite the serviceUrl and
 * json fields.
 */
package com.sytarex.rewardszone.DAO;

import android.content.Context;
import android.util.Log;

import com.sytarex.rewardszone.BaseActivity;
import com.sytarex.rewardszone.DTO.PaymentDTO;
import com.sytarex.rewardszone.DTO.PaymentItemDTO;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PaymentDAO {
	private String json = null;
	private String serviceUrl = null;

	String TAG = getClass().getSimpleName();
	Context mContext;

	public PaymentDAO(Context context) {
		this.mContext = context;

	}

	/**
	 * Posts mEntity with a new client on each call and reads the body as UTF-8. Any exception or
	 * OutOfMemoryError is printed and results in a null return.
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

			// the query may carry card data, so only the part before it is logged
			Log.i(TAG, "makeConnection completeURL: " + baseURL.split("\\?")[0] + "&" + completeURL);
			HttpResponse res = httpclient.execute(post);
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
		// The full reply is logged only when the request succeeds.
		Log.i(TAG, "makeConnection response :: " + jsonResponse);
		return jsonResponse;
	}

	public List<PaymentDTO> getSubscription() {
		serviceUrl = BaseActivity.Base_Url + "subscription";
		MultipartEntity mEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		json = makeConnection(serviceUrl, mEntity);
		return parseAboutUs(json);
	}

	/**
	 * Reads the subscription reply into a one-element list with status, message and the package
	 * rows. It returns null when the top value is not a JSON object, and an empty list when
	 * parsing throws, because the add comes after the loop.
	 */
	public List<PaymentDTO> parseAboutUs(String response) {
		String status = "", message = "";
		String id = "", name = "", price = "", duration = "", image = "";
		List<PaymentDTO> paymentDTO = new ArrayList<PaymentDTO>();
		List<PaymentItemDTO> paymentItemDTO = new ArrayList<PaymentItemDTO>();
		try {
			Object objects = new JSONTokener(response).nextValue();
			if (objects instanceof JSONObject) {

				JSONObject jobj = new JSONObject(response);
				if (jobj.has("status"))
					status = jobj.getString("status");
				if (jobj.has("message"))
					message = jobj.getString("message");
				if (jobj.has("subscription")) {
					JSONArray jarray = jobj.getJSONArray("subscription");
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject jobj2 = jarray.getJSONObject(i);
						// Reset per package, so a missing key gives an empty string rather than
						// the previous package's value.
						id = name = price = duration = image = "";
						if (jobj2.has("id"))
							id = jobj2.getString("id");
						if (jobj2.has("name"))
							name = jobj2.getString("name");
						if (jobj2.has("price"))
							price = jobj2.getString("price");
						if (jobj2.has("duration"))
							duration = jobj2.getString("duration");
						if (jobj2.has("image"))
							image = jobj2.getString("image");

						paymentItemDTO.add(new PaymentItemDTO(id, name, price, duration, image));
					}
				}
				paymentDTO.add(new PaymentDTO(status, message, paymentItemDTO));
			} else {
				paymentDTO = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return paymentDTO;
	}

	/**
	 * cardcvv and cardnumber travel only in the multipart body, while the other four values go
	 * both in the query and as body parts. Returns the status and message pair produced by
	 * parseSendPayment.
	 */
	public String[] sendPayment(String cardcvv, String cardnumber, String userid, String exmonth, String exyear,
			String packageid) {
		serviceUrl = BaseActivity.Base_Url + "paymentinfo?userid=" + userid + "&exmonth=" + exmonth + "&exyear="
				+ exyear + "&packageid=" + packageid;
		MultipartEntity mEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		try {
			mEntity.addPart("cardcvv", new StringBody(cardcvv));
			mEntity.addPart("cardnumber", new StringBody(cardnumber));
			mEntity.addPart("userid", new StringBody(userid));
			mEntity.addPart("exmonth", new StringBody(exmonth));
			mEntity.addPart("exyear", new StringBody(exyear));
			mEntity.addPart("packageid", new StringBody(packageid));
			json = makeConnection(serviceUrl, mEntity);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return parseSendPayment(json);
	}

	/**
	 * Returns [status, message], with empty strings for absent keys: a reply of {"status":"1"}
	 * gives ["1", ""]. A reply whose top value is not an object gives null. A throw while parsing
	 * leaves both slots null, because the array is created before the try.
	 */
	public String[] parseSendPayment(String response) {
		String[] arr = new String[2];
		String status = "", message = "";

		try {
			Object objects = new JSONTokener(response).nextValue();
			if (objects instanceof JSONObject) {

				JSONObject jobj = new JSONObject(response);
				if (jobj.has("status"))
					status = jobj.getString("status");
				if (jobj.has("message"))
					message = jobj.getString("message");
				arr[0] = status;
				arr[1] = message;
			} else {
				arr = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return arr;
	}

}
