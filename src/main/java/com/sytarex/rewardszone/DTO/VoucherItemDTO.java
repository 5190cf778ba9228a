/*
 * Holds one voucher entry as ten Strings, all assigned by the constructor in argument order, with
 * a plain getter and setter for each field. The empty-string initializers never outlast
 * construction, and no accessor parses or checks its value.
 */
package com.sytarex.rewardszone.DTO;

public class VoucherItemDTO {

    String id = "";
    String userId  = "";
    String catId  = "";
    String vname  = "";
    String vdiscount  = "";
    String vImage  = "";
    String stdate  = "";
    String exdate  = "";
    String disc = "";
    String vCount = "";


    /**
     * The arguments are positional Strings: id, userId and catId first, then vname, vdiscount,
     * vImage, the stdate and exdate pair, disc and vCount; swapping neighbours compiles silently
     * and crosses their values.
     */
    public VoucherItemDTO(String id, String userId, String catId,String vname, String vdiscount, String vImage, String stdate, String exdate,String disc,String vCount) {
        this.id = id;
        this.userId = userId;
        this.catId = catId;
        this.vname = vname;
        this.vdiscount = vdiscount;
        this.vImage = vImage;
        this.stdate = stdate;
        this.exdate = exdate;
        this.disc = disc;
        this.vCount = vCount;
    }

    /**
     * vCount and vImage keep their lower-case v in the accessor names, so callers use getvCount
     * and getvImage rather than a capitalised form.
     */
    public String getvCount() {
        return vCount;
    }

    public void setvCount(String vCount) {
        this.vCount = vCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getvImage() {
        return vImage;
    }

    public void setvImage(String vImage) {
        this.vImage = vImage;
    }

    public String getStdate() {
        return stdate;
    }

    public void setStdate(String stdate) {
        this.stdate = stdate;
    }

    public String getExdate() {
        return exdate;
    }

    public void setExdate(String exdate) {
        this.exdate = exdate;
    }

    public String getDisc() {
        return disc;
    }

    public void setDisc(String disc) {
        this.disc = disc;
    }
}
