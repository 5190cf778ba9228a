/*
 * Holds one explore-list partner as twelve Strings set once by position. The getters expose the
 * names, the coordinates, the voucher id and the icon; id, address, avatar, categoryName, email
 * and contact_no have no getter.
 */
package com.sytarex.rewardszone.DTO;

/**
 * One partner of the explore list, with its coordinates as text.
 */
public class PartnerListItemDTO {

    String id = "";
    String firstName = "";
    String lastName = "";
    String lat = "";
    String lang = "";
    String address = "";
    String avatar = "";
    String categoryName = "";
    String email = "";
    String contact_no = "";
    String voucherID = "";
    String icon = "";

    public PartnerListItemDTO(String id, String firstName, String lastName, String lat, String lang, String address,
            String avatar, String categoryName, String email, String contact_no, String voucherID, String icon) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.lat = lat;
        this.lang = lang;
        this.address = address;
        this.avatar = avatar;
        this.categoryName = categoryName;
        this.email = email;
        this.contact_no = contact_no;
        this.voucherID = voucherID;
        this.icon = icon;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Text, not a number, so a caller must parse lat and lang itself; an empty or malformed value
     * makes Double.parseDouble throw.
     */
    public String getLat() {
        return lat;
    }

    public String getLang() {
        return lang;
    }

    public String getVoucherID() {
        return voucherID;
    }

    public String getIcon() {
        return icon;
    }
}
