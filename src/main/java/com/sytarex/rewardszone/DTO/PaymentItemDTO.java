/*
 * Holds one package's id, name, price, duration and image as text. image has no getter, so only
 * the first four are read back.
 */
package com.sytarex.rewardszone.DTO;

/**
 * One subscription package. Price and duration are the server's text, not parsed.
 */
public class PaymentItemDTO {

    String id = "";
    String name = "";
    String price = "";
    String duration = "";
    String image = "";

    public PaymentItemDTO(String id, String name, String price, String duration, String image) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.duration = duration;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returned as sent, so the currency and the number of decimals are whatever the server wrote.
     */
    public String getPrice() {
        return price;
    }

    public String getDuration() {
        return duration;
    }
}
