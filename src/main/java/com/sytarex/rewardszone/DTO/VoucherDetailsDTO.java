/*
 * Holds the full details of one voucher as thirteen Strings, from a status and message through the
 * dates, redeemcode, favourite_status and partner_id. The constructor assigns every field by
 * position, so the empty-string initializers never survive construction, and each field then has a
 * plain getter and setter. Values such as redeemstatus and favourite_status stay as text, and
 * nothing here parses or checks them.
 */
package com.sytarex.rewardszone.DTO;

public class VoucherDetailsDTO {

    String status = "";
    String message = "";
    String redeemstatus = "";
    String voucheroffer = "";
    String voucherImage = "";
    String category = "";
    String Vouchername = "";
    String vDiscount = "";
    String vstartdate = "";
    String vendDate = "";
    String redeemcode="";
    String favourite_status ="";
    String partner_id = "";

    /**
     * Arguments follow field order, with vouchername going to the capitalised Vouchername;
     * vstartdate and vendDate sit next to each other as plain Strings, so swapping them compiles
     * but crosses the values.
     */
    public VoucherDetailsDTO(String status, String message, String redeemstatus, String voucheroffer, String voucherImage, String category,String vouchername, String vDiscount,String vstartdate,String vendDate,String redeemcode,String favourite_status,String partner_id) {
        this.status = status;
        this.message = message;
        this.redeemstatus = redeemstatus;
        this.voucheroffer = voucheroffer;
        this.voucherImage = voucherImage;
        this.category= category;
        // The this. prefix is optional on this line because the parameter vouchername and the
        // field Vouchername differ in case, but it is needed on the other lines, where parameter
        // and field share a name.
        this.Vouchername= vouchername;
        this.vDiscount= vDiscount;
        this.vstartdate= vstartdate;
        this.vendDate= vendDate;
        this.redeemcode= redeemcode;
        this.favourite_status= favourite_status;
        this.partner_id= partner_id;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(String partner_id) {
        this.partner_id = partner_id;
    }

    public String getFavourite_status() {
        return favourite_status;
    }

    public void setFavourite_status(String favourite_status) {
        this.favourite_status = favourite_status;
    }

    public String getRedeemcode() {
        return redeemcode;
    }

    public void setRedeemcode(String redeemcode) {
        this.redeemcode = redeemcode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRedeemstatus() {
        return redeemstatus;
    }

    public void setRedeemstatus(String redeemstatus) {
        this.redeemstatus = redeemstatus;
    }

    public String getVoucheroffer() {
        return voucheroffer;
    }

    public void setVoucheroffer(String voucheroffer) {
        this.voucheroffer = voucheroffer;
    }

    public String getVoucherImage() {
        return voucherImage;
    }

    public void setVoucherImage(String voucherImage) {
        this.voucherImage = voucherImage;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getVouchername() {
        return Vouchername;
    }

    /**
     * Writes the Vouchername field, whose capital V differs from the parameter name.
     */
    public void setVouchername(String vouchername) {
        Vouchername = vouchername;
    }

    /**
     * The accessors for vDiscount keep the lower-case v after get and set, so their names are
     * getvDiscount and setvDiscount.
     */
    public String getvDiscount() {
        return vDiscount;
    }

    public void setvDiscount(String vDiscount) {
        this.vDiscount = vDiscount;
    }

    public String getVstartdate() {
        return vstartdate;
    }

    public void setVstartdate(String vstartdate) {
        this.vstartdate = vstartdate;
    }

    public String getVendDate() {
        return vendDate;
    }

    public void setVendDate(String vendDate) {
        this.vendDate = vendDate;
    }
}
