/*
 * Holds one notification's type, message and voucher id as Strings, set once by the constructor
 * and read through lower-case getters, with no setters to change them afterwards.
 */
package com.sytarex.rewardszone.DTO;

import java.util.ArrayList;
import java.util.List;

public class NotificationDTO {
    String Type = "";
    String message = "";
    String voucher_id = "";
    List<PartnerItemDTO> partnerItemDTOs = new ArrayList<PartnerItemDTO>();

    public NotificationDTO(String type, String message, String voucher_id) {
        this.Type = type;
        this.message = message;
        this.voucher_id= voucher_id;
    }

    public String getmessage() {
        return message;
    }
    public String gettype() {
        return Type;
    }
    public String getvoucher_id() {
        return voucher_id;
    }
}
