/*
 * Holds one category entry as four Strings, and CategoryDTO carries a list of these.
 */
package com.sytarex.rewardszone.DTO;

public class CategoryItemDTO {
    /**
     * All four fields are public, so any code can read or write them directly as well as through
     * the accessors; catImg and catName have no initializer, but the constructor sets them, and it
     * takes id third, after catImg and catName.
     */
    public String id = "";
    public String catDescription = "";
     public String catImg ;
    public String catName ;
    public CategoryItemDTO(String catImg, String catName,String id,String catDescription) {
        this.catImg = catImg;
        this.catName = catName;
        this.id=id;
        this.catDescription=catDescription;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCatDescription() {
        return catDescription;
    }

    public void setCatDescription(String catDescription) {
        this.catDescription = catDescription;
    }

    public String getCatImg() {
        return catImg;
    }

    public void setCatImg(String catImg) {
        this.catImg = catImg;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}
