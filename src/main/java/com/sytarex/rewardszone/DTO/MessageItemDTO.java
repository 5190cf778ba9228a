/*
 * Keeps one chat message's sender id, partner id, text, time and avatar as the server's text.
 * user_ID has no getter, so only the other four are read back.
 */
package com.sytarex.rewardszone.DTO;

/**
 * One chat message. image is the sender's avatar URL.
 */
public class MessageItemDTO {

    String user_ID = "";
    String partner_id = "";
    String message = "";
    String time = "";
    String image = "";

    public MessageItemDTO(String user_ID, String partner_id, String message, String time, String image) {
        this.user_ID = user_ID;
        this.partner_id = partner_id;
        this.message = message;
        this.time = time;
        this.image = image;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public String getImage() {
        return image;
    }
}
