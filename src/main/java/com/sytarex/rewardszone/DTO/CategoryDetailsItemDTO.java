/*
 * Describes one row of a category's details list, and CategoryDetailsDTO holds a list of these.
 * The twelve-argument constructor fills every field, replacing the empty-string initializers, and
 * the getters and setters then read or replace single fields without converting or checking
 * anything.
 */
package com.sytarex.rewardszone.DTO;

public class CategoryDetailsItemDTO {

    String Voucher_name = "";
    String DiscountItem = "";
    String voucher_image = "";
    String voucher_time = "";
    String favourites = "";
    String Likes = "";
    String userImage="";
    String voucherId="";
    String lat="";
    String lng="";
    String icon="";
    String patnerId="";


    /**
     * All twelve arguments are Strings taken by position, so swapping two neighbours, such as lat
     * and lng, compiles without warning and silently crosses the values.
     */
    public CategoryDetailsItemDTO(String voucher_name, String discountItem, String voucher_image, String voucher_time,String favourites, String likes,String userImage,String voucherId,String lat,String lng,String icon,String patnerId) {
        this.Voucher_name = voucher_name;
        this.DiscountItem = discountItem;
        this.voucher_image = voucher_image;
        this.voucher_time = voucher_time;
        this.favourites= favourites;
        // Fields such as Likes and Voucher_name begin with a capital letter while their parameters
        // do not, so the this. prefix is optional on those lines but needed where the names match,
        // as for userImage.
        this.Likes= likes;
        this.userImage=userImage;
        this.voucherId=voucherId;
        this.lat=lat;
        this.lng=lng;
        this.icon=icon;
        this.patnerId=patnerId;
    }

    /**
     * Accessor names follow the field spelling patnerId with a lower-case p after get and set, so
     * callers must use getpatnerId and setpatnerId exactly.
     */
    public String getpatnerId() {
        return patnerId;
    }

    public void setpatnerId(String patnerId) {
        this.patnerId = patnerId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getVoucher_name() {
        return Voucher_name;
    }

    public void setVoucher_name(String voucher_name) {
        this.Voucher_name = voucher_name;
    }

    public String getDiscountItem() {
        return DiscountItem;
    }

    public void setDiscountItem(String discountItem) {
        this.DiscountItem = discountItem;
    }

    public String getVoucher_image() {
        return voucher_image;
    }

    public void setVoucher_image(String voucher_image) {
        this.voucher_image = voucher_image;
    }

    public String getVoucher_time() {
        return voucher_time;
    }

    public void setVoucher_time(String voucher_time) {
        this.voucher_time = voucher_time;
    }
    public String getFavourites() {
        return favourites;
    }

    public void setFavourites(String favourites) {
        this.favourites = favourites;
    }

    public String getLikes() {
        return Likes;
    }

    public void setLikes(String likes) {
        Likes = likes;
    }


}
