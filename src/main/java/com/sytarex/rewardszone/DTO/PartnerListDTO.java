/*
 * Wraps a partner-list response of three Strings and a list of PartnerListItemDTO entries, all set
 * by the constructor and exposed through getters.
 */
package com.sytarex.rewardszone.DTO;

import java.util.List;

public class PartnerListDTO {

    String status = "";
    String totalrecords= "";
    String outof =  "";

    /**
     * The null initializer never survives construction, since the constructor always assigns this
     * field; a null list remains only if the caller passes one.
     */
    List<PartnerListItemDTO> partnerListItemDTOs = null;

    public PartnerListDTO(String status,String totalrecords, String outof, List<PartnerListItemDTO> partnerListItemDTOs) {
        this.status = status;
        this.totalrecords=totalrecords;
        this.outof = outof;
        this.partnerListItemDTOs = partnerListItemDTOs;
    }

    public String getStatus() {
        return status;
    }

    /**
     * outof has a getter but no setter, so unlike status and totalrecords it cannot be replaced
     * through an accessor after construction.
     */
    public String getOutof() {
        return outof;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotalrecords() {
        return totalrecords;
    }

    public void setTotalrecords(String totalrecords) {
        this.totalrecords = totalrecords;
    }

    public List<PartnerListItemDTO> getPartnerListItemDTOs() {
        return partnerListItemDTOs;
    }

    public void setPartnerListItemDTOs(List<PartnerListItemDTO> partnerListItemDTOs) {
        this.partnerListItemDTOs = partnerListItemDTOs;
    }

}
