/*
 * Holds one user record as 24 Strings set by position and read through a few getters. After a
 * login, Login stores the first entry's id and avatar in AppSession and saves the whole list as
 * connections, which is why the class is Serializable. Most fields, such as the profile and
 * notification settings, have no getter.
 */
package com.sytarex.rewardszone.DTO;

import java.io.Serializable;

/**
 * One login reply (or the location-only record SignUp keeps). Serializable, because AppSession
 * stores a list of these as the user's connections.
 */
public class UserDTO implements Serializable {

    /**
     * Fixed at 1, so lists AppSession has already written keep deserializing; an incompatible
     * field change breaks reading them back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The server's flag as text; Login treats only "1" as a successful login.
     */
    String success = "";
    String msg = "";
    String paymentStatus = "";
    String id = "";
    String userName = "";
    String password = "";
    String email = "";
    String fbID = "";
    String firstName = "";
    String lastName = "";
    String avatar = "";
    String age = "";
    String gender = "";
    String contact_no = "";
    String zip_code = "";
    String city = "";
    String region = "";
    String lat = "";
    String lang = "";
    String favorite = "";
    String partner_notify = "";
    String location_alert = "";
    String location = "";
    String range = "";

    /**
     * Takes 24 positional Strings in the order UserDAO reads the login reply. The last one, range,
     * is not in that reply, and both callers pass "".
     */
    public UserDTO(String success, String msg, String paymentStatus, String id, String userName, String password, String email, String fbID, String firstName, String lastName, String avatar, String age, String gender, String contact_no,
            String zip_code, String city, String region, String lat, String lang, String favorite, String partner_notify, String location_alert, String location, String range) {
        // Positional like PartnerItemDTO: a swapped pair of Strings still compiles, so the
        // parameter order and every caller must change together.
        this.success = success;
        this.msg = msg;
        this.paymentStatus = paymentStatus;
        this.id = id;
        this.userName = userName;
        this.password = password;
        this.email = email;
        this.fbID = fbID;
        this.firstName = firstName;
        this.lastName = lastName;
        this.avatar = avatar;
        this.age = age;
        this.gender = gender;
        this.contact_no = contact_no;
        this.zip_code = zip_code;
        this.city = city;
        this.region = region;
        this.lat = lat;
        this.lang = lang;
        this.favorite = favorite;
        this.partner_notify = partner_notify;
        this.location_alert = location_alert;
        this.location = location;
        this.range = range;
    }

    public String getSuccess() {
        return success;
    }

    /**
     * Login shows this text as it is when success is not "1".
     */
    public String getMsg() {
        return msg;
    }

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLat() {
        return lat;
    }

    public String getLang() {
        return lang;
    }

    /**
     * Comma-separated ids of the user's favourite partners.
     */
    public String getFavorite() {
        return favorite;
    }
}
