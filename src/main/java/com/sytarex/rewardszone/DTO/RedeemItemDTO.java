/*
 * Holds one entry of a redeem list as thirteen Strings, and RedeemDTO carries a list of them. The
 * constructor fills every field by position, replacing the empty-string initializers, and plain
 * getters and setters then read or replace single fields. Nothing here parses st_date, ex_date or
 * voucher_clicks, so whatever format the caller supplies is kept as it is.
 */
package com.sytarex.rewardszone.DTO;

public class RedeemItemDTO {

    String voucherId = "" ;
    String userId  = "";
    String catId  = "";
    String brandName  = "";
    String vImage  = "";
    String vname  = "";
    String vdiscount  = "";
    String st_date  = "";
    String ex_date  = "";
    String voucher_clicks  = "";
    String redeemcode = "";
    String additional_info  = "";
    String description  = "";

    /**
     * Thirteen String arguments in a fixed order: the ids first, then brandName and the voucher
     * values, the two dates, voucher_clicks, redeemcode, additional_info and description last; a
     * swapped neighbour such as st_date and ex_date compiles but crosses the two values.
     */
    public RedeemItemDTO(String voucherId, String userId, String catId,String brandName, String vImage, String vname,String vdiscount, String st_date,String ex_date,String voucher_clicks,String redeemcode,String additional_info,String description) {
        this.voucherId = voucherId;
        this.userId = userId;
        this.catId = catId;
        this.brandName = brandName;
        this.vImage = vImage;
        this.vname= vname;
        this.vdiscount= vdiscount;
        this.st_date= st_date;
        this.ex_date= ex_date;
        this.voucher_clicks= voucher_clicks;
        this.redeemcode=redeemcode;
        this.additional_info= additional_info;
        this.description=description;
    }
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    /**
     * The accessors for vImage are getvImage and setvImage, keeping the lower-case v from the
     * field name.
     */
    public String getvImage() {
        return vImage;
    }

    public void setvImage(String vImage) {
        this.vImage = vImage;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getVdiscount() {
        return vdiscount;
    }

    public void setVdiscount(String vdiscount) {
        this.vdiscount = vdiscount;
    }

    public String getSt_date() {
        return st_date;
    }

    public void setSt_date(String st_date) {
        this.st_date = st_date;
    }

    public String getEx_date() {
        return ex_date;
    }

    public void setEx_date(String ex_date) {
        this.ex_date = ex_date;
    }

    public String getVoucher_clicks() {
        return voucher_clicks;
    }

    public void setVoucher_clicks(String voucher_clicks) {
        this.voucher_clicks = voucher_clicks;
    }

    public String getRedeemcode() {
        return redeemcode;
    }

    /**
     * redeemcode is stored and returned as given; this class neither generates nor checks it, so
     * an empty or null code passes through.
     */
    public void setRedeemcode(String redeemcode) {
        this.redeemcode = redeemcode;
    }

    public String getAdditional_info() {
        return additional_info;
    }

    public void setAdditional_info(String additional_info) {
        this.additional_info = additional_info;
    }
}
