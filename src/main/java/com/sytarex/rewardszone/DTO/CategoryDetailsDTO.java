/*
 * Carries the header values for a category's details, each held as a String, together with the
 * CategoryDetailsItemDTO rows that belong to it. The constructor assigns every field, so the
 * empty-string initializers never survive construction and a null argument stays null. Plain
 * getters and setters then read and replace single fields, and none of them converts or checks a
 * value.
 */
package com.sytarex.rewardszone.DTO;

import java.util.List;

public class CategoryDetailsDTO {

    String status = "" ;
    String totalrecords = "";
    String Original = "";
    String Discount = "";
    String Save = "";
    String images = "";
    String lat = "";
    String lang = "";
    String BrandType ="";
    String voucherId = "";
    String message = "";

    /**
     * This list has no initializer, but the constructor always sets it, and the getter returns the
     * same list object the caller supplied.
     */
    List<CategoryDetailsItemDTO> categoryDetailsItemDTOs;

    /**
     * Takes eleven positional String arguments and then the item list. message comes third, before original, and swapping
     * neighbours compiles silently.
     */
    public CategoryDetailsDTO(String status, String totalrecords,String message, String original, String discount, String save, String images, String lat, String lang, String BrandType,String voucherId,List<CategoryDetailsItemDTO> categoryDetailsItemDTOs) {
        this.status = status;
        this.totalrecords = totalrecords;
        this.message = message;
        this.Original = original;
        this.Discount = discount;
        this.Save = save;
        this.images = images;
        this.lat = lat;
        this.lang = lang;
        // The this. prefix matters because the parameter BrandType has the same name as the field;
        // a bare assignment would copy the parameter onto itself and leave the field as the empty
        // string.
        this.BrandType=BrandType;
        this.voucherId=voucherId;
        this.categoryDetailsItemDTOs = categoryDetailsItemDTOs;
    }

    public String getmessage() {
        return message;
    }

    public void setmessage(String message) {
        this.message = message;
    }


    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public String getTotalrecords() {
        return totalrecords;
    }

    public void setTotalrecords(String totalrecords) {
        this.totalrecords = totalrecords;
    }

    public String getBrandType() {
        return BrandType;
    }

    public void setBrandType(String brandType) {
        // The parameter is brandType with a lower-case b, so the bare name here refers to the
        // field.
        BrandType = brandType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOriginal() {
        return Original;
    }

    /**
     * Original, Discount and Save are stored as given, and nothing here parses them as numbers, so
     * any text passes through unchanged.
     */
    public void setOriginal(String original) {
        Original = original;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getSave() {
        return Save;
    }

    public void setSave(String save) {
        Save = save;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public List<CategoryDetailsItemDTO> getCategoryDetailsItemDTOs() {
        return categoryDetailsItemDTOs;
    }

    public void setCategoryDetailsItemDTOs(List<CategoryDetailsItemDTO> categoryDetailsItemDTOs) {
        this.categoryDetailsItemDTOs = categoryDetailsItemDTOs;
    }


}
