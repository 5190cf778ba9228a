/*
 * Holds one partner list reply. The constructor stores the reply's fields, and the getters return
 * them unchanged; the list is returned as the same object, so every caller shares it.
 */
package com.sytarex.rewardszone.DTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one partner list reply: the status, totalrecords (used as a page count) and message, plus
 * every partner item.
 */
public class PartnerDTO {

    String status = "";
    /**
     * Kept as the server's text, so any paging arithmetic has to start by parsing it.
     */
    String totalrecords = "";
    String message = "";
    List<PartnerItemDTO> partnerItemDTOs = new ArrayList<PartnerItemDTO>();

    public PartnerDTO(String status, String totalrecords, String message, List<PartnerItemDTO> partnerItemDTOs) {
        this.status = status;
        this.totalrecords = totalrecords;
        this.message = message;
        this.partnerItemDTOs = partnerItemDTOs;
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

    public List<PartnerItemDTO> getPartnerItemDTOs() {
        return partnerItemDTOs;
    }
}
