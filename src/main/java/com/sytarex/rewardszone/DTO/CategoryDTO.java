/*
 * Holds a category-list response made of a success flag, a record count and a message, each kept
 * as a String, plus the CategoryItemDTO entries that belong to it. The one constructor assigns
 * every field, so the initial values on the declarations are always replaced, and a null argument
 * stays null.
 */
package com.sytarex.rewardszone.DTO;

import java.util.ArrayList;
import java.util.List;

public class CategoryDTO {

    String success;
    String totalrecords = "";
    String message = "";
    /**
     * The getter returns this list and the setter stores one by reference, so changes a caller
     * makes to the list show up here.
     */
    List<CategoryItemDTO> categoryItemDTOs = new ArrayList<CategoryItemDTO>();
    public CategoryDTO(String success, String totalrecords,String message, List<CategoryItemDTO> categoryItemDTOs) {
        this.success = success;
        this.totalrecords = totalrecords;
        this.message = message;
        this.categoryItemDTOs = categoryItemDTOs;
    }

    public String getmessage() {
        return message;
    }

    public void setmessage(String message) {
        this.message = message;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getTotalrecords() {
        return totalrecords;
    }

    public void setTotalrecords(String totalrecords) {
        this.totalrecords = totalrecords;
    }

    public List<CategoryItemDTO> getCategoryItemDTOs() {
        return categoryItemDTOs;
    }

    public void setCategoryItemDTOs(List<CategoryItemDTO> categoryItemDTOs) {
        this.categoryItemDTOs = categoryItemDTOs;
    }
}
