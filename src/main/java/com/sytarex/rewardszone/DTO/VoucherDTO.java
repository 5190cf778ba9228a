/*
 * Holds one voucher list reply and its items. The constructor stores them once, and the getters
 * return them unchanged, so a caller gets the same list object the constructor was given.
 */
package com.sytarex.rewardszone.DTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one voucher list reply: the status, totalrecords (used as a page count) and message, plus
 * every voucher item.
 */
public class VoucherDTO {

    String status = "";
    /**
     * Kept as the server's text, so any page arithmetic must parse it and fails there on a
     * non-numeric value.
     */
    String totalrecords = "";
    String message = "";
    List<VoucherItemDTO> voucherItemDTOs = new ArrayList<VoucherItemDTO>();

    public VoucherDTO(String status, String totalrecords, String message, List<VoucherItemDTO> voucherItemDTOs) {
        this.status = status;
        this.totalrecords = totalrecords;
        this.message = message;
        this.voucherItemDTOs = voucherItemDTOs;
    }

    /**
     * Returns the reply's status, "1" on success.
     */
    public String getSuccess() {
        return status;
    }

    public String getTotalrecords() {
        return totalrecords;
    }

    public String getmessage() {
        return message;
    }

    public List<VoucherItemDTO> getVoucherItemDTOs() {
        return voucherItemDTOs;
    }
}
