/*
 * Wraps a redeem-list response made of a success String, a totalrecords String and the
 * RedeemItemDTO list, all assigned by the constructor.
 */
package com.sytarex.rewardszone.DTO;

import java.util.ArrayList;
import java.util.List;

public class RedeemDTO {

    /**
     * success has no initializer, unlike totalrecords, but the constructor always sets both
     * fields, so each starts as whatever the caller passes, null included.
     */
    String success;
    String totalrecords = "";
    List<RedeemItemDTO> redeemItemDTOs = new ArrayList<RedeemItemDTO>();
    public RedeemDTO(String success, String totalrecords,List<RedeemItemDTO> redeemItemDTOs) {
        this.success = success;
        this.totalrecords = totalrecords;
        this.redeemItemDTOs = redeemItemDTOs;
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

    public List<RedeemItemDTO> getRedeemItemDTOs() {
        return redeemItemDTOs;
    }

    public void setRedeemItemDTOs(List<RedeemItemDTO> redeemItemDTOs) {
        this.redeemItemDTOs = redeemItemDTOs;
    }
}
