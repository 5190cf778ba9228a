/*
 * Every instance opens the same private preferences file, so AppSession objects created on
 * different screens see the same values. Each store method commits straight away, so a new
 * instance created right after can read what was stored. Lists go through storeList and readList,
 * which turn them into Base64 text and back. The remember-me data is kept as three separate
 * strings.
 */
package com.sytarex.rewardszone.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.sytarex.rewardszone.DTO.PartnersDetailDTO;
import com.sytarex.rewardszone.DTO.UserDTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's session, kept in SharedPreferences. Lists are stored as Java-serialized
 * ArrayLists in Base64. A value never stored reads as "" (or an empty list).
 */
public class AppSession {

	private static final String PREFS_NAME = "RewardsZoneSession";
	private static final String USER_ID = "user_id";
	private static final String CONNECTIONS = "connections";
	private static final String CONNECTIONS_PARTNER = "connections_partner";
	private static final String REMEMBER_NAME = "remember_name";
	private static final String REMEMBER_PASSWORD = "remember_password";
	private static final String REMEMBER_FLAG = "remember_flag";
	private static final String USER_NAME = "user_name";
	private static final String USER_IMAGE = "user_image";
	private static final String USER_SUBSCRIPTION = "user_subscription";
	private static final String REG_ID = "reg_id";
	private static final String FROM_NOTIFICATION = "from_notification";
	private static final String VOUCHER_ID = "voucher_id";

	SharedPreferences pref;

	public AppSession(Context context) {
		pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return pref.getString(USER_ID, "");
	}

	public void storeUserId(String userId) {
		pref.edit().putString(USER_ID, userId).commit();
	}

	public void resetUserId() {
		pref.edit().remove(USER_ID).commit();
	}

	public void storeConnections(List<UserDTO> userDTOs) {
		storeList(CONNECTIONS, userDTOs);
	}

	@SuppressWarnings("unchecked")
	public List<UserDTO> getConnections() {
		// The cast is unchecked: the element type of the stored list is not verified when it is
		// read.
		return (List<UserDTO>) readList(CONNECTIONS);
	}

	public void resetConnections() {
		pref.edit().remove(CONNECTIONS).commit();
	}

	public void storeConnectionsPartner(List<PartnersDetailDTO> partnersDetailDTOs) {
		storeList(CONNECTIONS_PARTNER, partnersDetailDTOs);
	}

	/**
	 * Keeps {name, password, remember flag}.
	 */
	public void storeRemembarLoginData(String[] data) {
		// data must have at least three slots, in the order name, password, flag.
		pref.edit().putString(REMEMBER_NAME, data[0]).putString(REMEMBER_PASSWORD, data[1])
				.putString(REMEMBER_FLAG, data[2]).commit();
	}

	public String[] getRemembarLoginData() {
		// Returns the same three-slot order that storeRemembarLoginData takes, each slot "" when
		// unset.
		return new String[] { pref.getString(REMEMBER_NAME, ""), pref.getString(REMEMBER_PASSWORD, ""),
				pref.getString(REMEMBER_FLAG, "") };
	}

	public void storeUserName(String userName) {
		pref.edit().putString(USER_NAME, userName).commit();
	}

	public void storeUserImage(String userImage) {
		pref.edit().putString(USER_IMAGE, userImage).commit();
	}

	public String getUserImage() {
		return pref.getString(USER_IMAGE, "");
	}

	public void storeUserSubscription(String subscription) {
		pref.edit().putString(USER_SUBSCRIPTION, subscription).commit();
	}

	/**
	 * The push registration id. No push service is set up, so this stays "" unless stored.
	 */
	public String GetReg_id() {
		return pref.getString(REG_ID, "");
	}

	public String GetFromNotification() {
		return pref.getString(FROM_NOTIFICATION, "");
	}

	public void SetFromNotiFication(String fromNotification) {
		pref.edit().putString(FROM_NOTIFICATION, fromNotification).commit();
	}

	public String GetVoucherID() {
		return pref.getString(VOUCHER_ID, "");
	}

	// A null list removes the key
	private void storeList(String key, List<?> list) {
		if (list == null) {
			pref.edit().remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// Copied into an ArrayList, so the written object is always an ArrayList whatever list
			// type came in. Its elements must be serializable; otherwise the write throws, the
			// exception is printed, and the old value stays.
			out.writeObject(new ArrayList<Object>(list));
			out.close();
			// Base64 turns the bytes into text that a string preference can hold.
			pref.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// An empty list when nothing is stored or the value can't be read back
	private List<?> readList(String key) {
		String value = pref.getString(key, "");
		if (!value.equals("")) {
			try {
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
				// Any decode or cast failure falls through to the empty list below.
				List<?> list = (List<?>) in.readObject();
				in.close();
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new ArrayList<Object>();
	}
}
