/*
 * Holds one store-location reply and its stores. The constructor stores everything as given and
 * the getters hand it back; totalrecords is stored but never returned.
 */
package com.sytarex.rewardszone.DTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one store-location reply: status, totalrecords and message, plus every store.
 */
public class PartnetDTO {

    String status = "";
    String totalrecords = "";
    String message = "";
    /**
     * The constructor's argument replaces this default, so a null list passed in stays null.
     */
    List<PartnerStoreDTO> partnerStoreDTOs = new ArrayList<PartnerStoreDTO>();

    public PartnetDTO(String status, String totalrecords, String message, List<PartnerStoreDTO> partnerStoreDTOs) {
        this.status = status;
        this.totalrecords = totalrecords;
        this.message = message;
        this.partnerStoreDTOs = partnerStoreDTOs;
    }

    /**
     * Returns the reply's status, "1" on success.
     */
    public String getSuccess() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the stores, despite the name.
     */
    public List<PartnerStoreDTO> getpartnerItemDTOs() {
        return partnerStoreDTOs;
    }
}
