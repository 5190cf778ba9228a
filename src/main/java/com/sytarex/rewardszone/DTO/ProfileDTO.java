/*
 * Holds a user profile's id, names, avatar and six further values, each as a String. The
 * ten-argument constructor assigns every field, so the empty-string initializers never outlast
 * construction, and each field then has a plain getter and setter that neither parse nor check the
 * value.
 */
package com.sytarex.rewardszone.DTO;

public class ProfileDTO {

    String id = "";
    String firstName = "";
    String lastName = "";
    String avatar  = "";
    String Subscriber = "";
    String Notification = "";
    String Messages = "";
    String Vouchers = "";
    String saves= "";
    String visits= "";


    /**
     * Arguments are taken by position and all are Strings: id, names and avatar, then subscriber,
     * notification, messages, vouchers, saves and visits in that order, so a swapped pair compiles
     * and quietly crosses values.
     */
    public ProfileDTO(String id, String firstName, String lastName, String avatar, String subscriber,String notification,String messages,String vouchers,String saves,String visits) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.avatar = avatar;
        this.Subscriber = subscriber;
        this.Notification = notification;
        this.Messages = messages;
        this.Vouchers = vouchers;
        this.saves = saves;
        this.visits = visits;
    }

    public String getSaves() {
        return saves;
    }

    public void setSaves(String saves) {
        this.saves = saves;
    }

    public String getVisits() {
        return visits;
    }

    public void setVisits(String visits) {
        this.visits = visits;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSubscriber() {
        return Subscriber;
    }

    public void setSubscriber(String subscriber) {
        // The field is Subscriber with a capital S and the parameter is subscriber, so this bare
        // assignment reaches the field; the same holds for Notification, Messages and Vouchers
        // below.
        Subscriber = subscriber;
    }

    public String getNotification() {
        return Notification;
    }

    public void setNotification(String notification) {
        Notification = notification;
    }

    public String getMessages() {
        return Messages;
    }

    public void setMessages(String messages) {
        Messages = messages;
    }

    public String getVouchers() {
        return Vouchers;
    }

    public void setVouchers(String vouchers) {
        Vouchers = vouchers;
    }
}
