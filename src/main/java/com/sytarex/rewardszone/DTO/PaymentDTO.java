/*
 * Holds the subscription reply. Aboutus checks getStatus for "1", then reads getPaymentItemDTOs
 * for the list or getMessage for the error toast.
 */
package com.sytarex.rewardszone.DTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the subscription reply: status, message and every package.
 */
public class PaymentDTO {

    String status = "";
    String message = "";
    /**
     * The constructor's list replaces this default, so the adapter receives exactly the list the
     * caller passed in.
     */
    List<PaymentItemDTO> paymentItemDTOs = new ArrayList<PaymentItemDTO>();

    public PaymentDTO(String status, String message, List<PaymentItemDTO> paymentItemDTOs) {
        this.status = status;
        this.message = message;
        this.paymentItemDTOs = paymentItemDTOs;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<PaymentItemDTO> getPaymentItemDTOs() {
        return paymentItemDTOs;
    }
}
