/*
 * Holds one chat reply. The constructor stores the success flag, the message and the item list,
 * and the getters return the message and that same list.
 */
package com.sytarex.rewardszone.DTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one chat reply: status, the server's message and every chat message.
 */
public class MessageDTO {

    String success = "";
    String msg = "";
    /**
     * The constructor always replaces this default, so a null argument leaves the list null.
     */
    List<MessageItemDTO> messageItemDTOs = new ArrayList<MessageItemDTO>();

    public MessageDTO(String success, String msg, List<MessageItemDTO> messageItemDTOs) {
        this.success = success;
        this.msg = msg;
        this.messageItemDTOs = messageItemDTOs;
    }

    /**
     * Returns the server's message for the whole reply.
     */
    public String getMessage() {
        return msg;
    }

    public List<MessageItemDTO> getMessageItemDTO() {
        return messageItemDTOs;
    }
}
