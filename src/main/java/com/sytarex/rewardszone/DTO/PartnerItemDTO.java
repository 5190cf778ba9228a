/*
 * Holds one partner as the server sent it. The 25-argument constructor fills it by position, and
 * getters read it back. Only selected changes after construction, through setSelected. password,
 * email, lastName, gender, description, lat, lang, partnercategories and selected have no getter,
 * so outside this package only the other fields can be read.
 */
package com.sytarex.rewardszone.DTO;

/**
 * One partner row. Every value is kept as the text the server sent; a null argument stays null
 * (parseCategory passes null for address, catId, catName, favCount and partnerview).
 */
public class PartnerItemDTO {

    /**
     * The constructor overwrites every field, so these "" defaults are never seen.
     */
    String id = "";
    String userName = "";
    String password = "";
    String email = "";
    String firstName = "";
    String lastName = "";
    String avatar = "";
    String gender = "";
    String contact_no = "";
    String zip_code = "";
    String city = "";
    String region = "";
    String description = "";
    String lat = "";
    String lang = "";
    String partnercategories = "";
    String totalviewed = "";
    String address = "";
    String catId = "";
    String catName = "";
    String favCount = "";
    String partnerview = "";
    String discount = "";
    String distance = "";
    String voucher_id = "";
    /**
     * Not from the server: set when the partner is one of the user's favourites.
     */
    boolean selected = false;

    /**
     * Takes 25 positional Strings in the order the PartnerDAO parsers read them.
     */
    public PartnerItemDTO(String id, String userName, String password, String email, String firstName, String lastName, String avatar,
            String gender, String contact_no, String zip_code, String city, String region, String description, String lat, String lang,
            String partnercategories, String totalviewed, String address, String catId, String catName, String favCount,
            String partnerview, String discount, String distance, String voucher_id) {
        // Arguments are matched by position only, so two swapped Strings still compile and land in
        // the wrong fields. A parameter can be added or moved only together with every caller.
        this.id = id;
        this.userName = userName;
        this.password = password;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.avatar = avatar;
        this.gender = gender;
        this.contact_no = contact_no;
        this.zip_code = zip_code;
        this.city = city;
        this.region = region;
        this.description = description;
        this.lat = lat;
        this.lang = lang;
        this.partnercategories = partnercategories;
        this.totalviewed = totalviewed;
        this.address = address;
        this.catId = catId;
        this.catName = catName;
        this.favCount = favCount;
        this.partnerview = partnerview;
        this.discount = discount;
        this.distance = distance;
        this.voucher_id = voucher_id;
    }

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContact_no() {
        return contact_no;
    }

    public String getZip_code() {
        return zip_code;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getTotalviewed() {
        return totalviewed;
    }

    public String getAddress() {
        return address;
    }

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public String getFavCount() {
        return favCount;
    }

    public String getPartnerview() {
        return partnerview;
    }

    /**
     * Returned as sent; any percentage or currency formatting is left to the caller.
     */
    public String getDiscount() {
        return discount;
    }

    /**
     * Returned as text; no unit is attached and no number is parsed here.
     */
    public String getDistance() {
        return distance;
    }

    public String getVoucher_id() {
        return voucher_id;
    }

    /**
     * The constructor takes no selected argument and leaves it false, so a caller sets it
     * afterwards; this class offers no getter for it.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
